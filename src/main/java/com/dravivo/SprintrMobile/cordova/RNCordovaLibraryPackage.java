/*
 * Registers the native side with React Native. It creates one RNCordovaLibraryModule, which the
 * tests look up as "CordovaActivity", and one CordovaComponentManager, looked up as
 * "CordovaComponent". Each call builds fresh instances for the given context.
 */
package com.dravivo.SprintrMobile.cordova;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class RNCordovaLibraryPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new RNCordovaLibraryModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new CordovaComponentManager(reactContext));
    }
}
