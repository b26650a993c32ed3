/*
 * A native module exposed to JavaScript as CordovaActivity. Its start method launches
 * CustomCordovaActivity with the payload's url, credentials and offline flag as intent extras.
 * When an activity result arrives with this module's request code, the stored callback is invoked
 * without arguments, whatever the result code.
 */
package com.dravivo.SprintrMobile.cordova;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class RNCordovaLibraryModule extends ReactContextBaseJavaModule {
  private static final int CORDOVA_ACTIVITY_REQUEST_CODE = 467081;
  /**
   * Holds only the callback from the latest start call; an earlier pending callback is replaced.
   */
  private Callback callback;

  private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      if (requestCode == CORDOVA_ACTIVITY_REQUEST_CODE) {
        callback.invoke();
      }
    }
  };

  public RNCordovaLibraryModule(ReactApplicationContext reactContext) {
    super(reactContext);
    reactContext.addActivityEventListener(mActivityEventListener);
  }

  @ReactMethod
  public void start(ReadableMap payload, Callback callback) {
    this.callback = callback;
    ReactApplicationContext context = this.getReactApplicationContext();
    Activity currentActivity = getCurrentActivity();
    assert currentActivity != null;
    Intent intent = new Intent(context, CustomCordovaActivity.class);

    intent.putExtra("APP_URL", payload.getString("url"));
    // A missing username or password key becomes a null extra, which CustomWebViewImpl then leaves
    // out of window.mxApp. Offline defaults to false.
    intent.putExtra("APP_USERNAME", payload.hasKey("username") ? payload.getString("username") : null);
    intent.putExtra("APP_PASSWORD", payload.hasKey("password") ? payload.getString("password") : null);
    intent.putExtra("APP_OFFLINE", payload.hasKey("offline") && payload.getBoolean("offline"));

    currentActivity.startActivityForResult(intent, CORDOVA_ACTIVITY_REQUEST_CODE);
  }

  @Override
  public String getName() {
    return "CordovaActivity";
  }
}
