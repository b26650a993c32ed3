/*
 * Hosts the React Native root component and relays Android activity callbacks to listeners
 * registered through registerActivityResultListener. Each callback goes to every registered
 * listener in turn. Listener results are discarded, so the value the activity reports is always
 * the superclass's. A one-shot timer started in onCreate repaints the window background white
 * eight seconds after creation.
 */
package com.dravivo.SprintrMobile;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;

import com.facebook.react.ReactActivity;
import com.dravivo.SprintrMobile.cordova.CustomActivityEventEmitter;
import com.dravivo.SprintrMobile.cordova.CustomActivityEventListener;

import java.util.WeakHashMap;

public class MainActivity
    extends ReactActivity
    implements CustomActivityEventEmitter {

  /**
   * Used as a set of listeners, so the Integer value is always null. Weak keys mean the map does
   * not keep a listener alive: once nothing else references it, its entry drops out and it stops
   * receiving events.
   */
  private WeakHashMap<CustomActivityEventListener, Integer> listeners;

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "MxApp";
  }

  public MainActivity() {
    super();
    listeners = new WeakHashMap<>();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The timer runs 8000 ms with a 1000 ms tick interval. The ticks do nothing, so only onFinish
    // matters, and it fires once about eight seconds after onCreate.
    CountDownTimer timer = new CountDownTimer(8000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) { }

      @Override
      public void onFinish() {
        // switch to a white background after the timeout
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
      }
    };
    timer.start();
  }

  @Override
  protected void onStart() {
    super.onStart();
    for (CustomActivityEventListener l : listeners.keySet()) {
      l.onStart();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    for (CustomActivityEventListener l : listeners.keySet()) {
      l.onStop();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    for (CustomActivityEventListener l : listeners.keySet()) {
      l.onSaveInstanceState(outState);
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Listeners see the menu before the superclass prepares it. Their outcome is not consulted, so
    // the returned boolean comes solely from super.
    for (CustomActivityEventListener l : listeners.keySet()) {
      l.onPrepareOptionsMenu(menu);
    }

    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    for (CustomActivityEventListener l : listeners.keySet()) {
      l.onCreateOptionsMenu(menu);
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    for (CustomActivityEventListener l : listeners.keySet()) {
      l.onOptionsItemSelected(item);
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    for (CustomActivityEventListener l : listeners.keySet()) {
      l.onConfigurationChanged(newConfig);
    }
  }

  @Override
  public void registerActivityResultListener(CustomActivityEventListener listener) {
    // Registering the same listener twice keeps a single entry, so it is still notified only once
    // per event.
    listeners.put(listener, null);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    // Listeners are told about the launch before super actually starts the activity.
    for (CustomActivityEventListener l : listeners.keySet()) {
      l.startActivityForResult(intent, requestCode, options);
    }

    super.startActivityForResult(intent, requestCode, options);
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    for (CustomActivityEventListener l : listeners.keySet()) {
      l.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
