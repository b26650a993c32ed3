// Stand-in for React Native, which cannot run here (see README): called members only, no JavaScript.
// Builds the ReactApplicationContext and the packages' modules and view managers, and hands the host's events on.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
  private final ReactApplicationContext reactContext;
  private final Map<String, NativeModule> nativeModules = new HashMap<>();
  private final Map<String, ViewManager> viewManagers = new HashMap<>();

  ReactInstanceManager(Context context, List<ReactPackage> packages) {
    // The context is built at once, so getCurrentReactContext is never null here; React Native
    // builds it in the background and returns null until then.
    reactContext = new ReactApplicationContext(context);
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        nativeModules.put(module.getName(), module);
      }
      for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
        viewManagers.put(manager.getName(), manager);
      }
    }
  }

  public ReactApplicationContext getCurrentReactContext() {
    return reactContext;
  }

  public NativeModule getNativeModule(String name) {
    return nativeModules.get(name);
  }

  public ViewManager getViewManager(String name) {
    return viewManagers.get(name);
  }

  public void onHostResume(Activity activity) {
    reactContext.onHostResume(activity);
  }

  public void onHostPause() {
    reactContext.onHostPause();
  }

  public void onHostDestroy() {
    reactContext.onHostDestroy();
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    reactContext.onActivityResult(activity, requestCode, resultCode, data);
  }
}
