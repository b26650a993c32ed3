// Stand-in for React Native, which cannot run here (see README): called members only, no JavaScript.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /**
   * Unlike React Native, this only builds the view and applies no props or event emitters.
   */
  public T createView(ThemedReactContext reactContext) {
    return createViewInstance(reactContext);
  }
}
