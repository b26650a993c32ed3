/*
 * Exposes a native view named CordovaComponent to React Native. Each instance is registered for
 * the application context's activity and lifecycle events and immediately loads a bundled HTML
 * page.
 */
package com.dravivo.SprintrMobile.cordova;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class CordovaComponentManager extends ViewGroupManager<CordovaComponent> {
    ReactApplicationContext reactContext;
    public static final String REACT_CLASS = "CordovaComponent";

    public CordovaComponentManager(ReactApplicationContext context) {
        reactContext = context;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "url")
    public void setUrl(CordovaComponent view, String url) {
        // noop
    }

    @Override
    protected CordovaComponent createViewInstance(ThemedReactContext reactContext) {
        Activity activity = reactContext.getCurrentActivity();
        CordovaComponent cordova = new CordovaComponent(reactContext, activity);
        // The finally block means the page load still runs if either listener registration throws,
        // but the exception then propagates and the view is not returned.
        try {
            this.reactContext.addActivityEventListener(cordova);
            this.reactContext.addLifecycleEventListener(cordova);
        } finally {
            cordova.loadUrl("file:///android_asset/www/dravivo.html");
        }
        return cordova;
    }
}
