package com.dravivo.SprintrMobile.cordova;

/**
 * Emits activity events to registered {@link CustomActivityEventListener}s.
 */
public interface CustomActivityEventEmitter {
  /**
   * Registers a {@link CustomActivityEventListener} to get notified of activity events.
   */
  void registerActivityResultListener(CustomActivityEventListener listener);
}
