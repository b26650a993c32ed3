/*
 * Supplies the app's React Native host. Developer support follows the build's DEBUG flag, and
 * RNCordovaLibraryPackage is the only package, so its module and view manager are all that
 * JavaScript can reach.
 */
package com.dravivo.SprintrMobile;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.dravivo.SprintrMobile.cordova.RNCordovaLibraryPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  /**
   * There is one host per Application. The tests and StartApp reach this same instance through
   * getReactNativeHost.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return BuildConfig.DEBUG;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      return Arrays.<ReactPackage>asList(new RNCordovaLibraryPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
