/*
 * Replaces Cordova's web view engine client so that, after each page load, the launch intent's
 * parameters are written into window.mxApp and window.loadMxApp is called if the page defines it.
 * init keeps the CordovaInterface that the client uses to reach the activity's intent, and it
 * wipes all web storage data.
 */
package com.dravivo.SprintrMobile.cordova;

import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;
import org.json.JSONObject;

public class CustomWebViewImpl extends CordovaWebViewImpl {

    private CordovaInterface cordova;

    public CustomWebViewImpl(CordovaWebViewEngine cordovaWebViewEngine) {
        super(cordovaWebViewEngine);
        setEngineClient(new CustomEngineClient());
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        super.init(cordova, pluginEntries, preferences);
        // This must be set before any page finishes loading, because onPageFinishedLoading reads
        // the intent through this field.
        this.cordova = cordova;
        WebStorage.getInstance().deleteAllData();
    }

    // Injects the app parameters into the page once it has finished loading
    protected class CustomEngineClient extends EngineClient {

        /**
         * Cleared after the first finished load, so credentials are injected only once. Later
         * loads, such as a refresh, receive just url and offline.
         */
        private boolean useProvidedCredentials = true;

        protected CustomEngineClient() {
            super();
        }

        @Override
        public void onPageFinishedLoading(String url) {
            super.onPageFinishedLoading(url);
            Map<String, Object> parameterMap = new HashMap<>();
            String appUrl = cordova.getActivity().getIntent().getStringExtra("APP_URL");
            parameterMap.put("url", appUrl);

            if(useProvidedCredentials) {
                String appUsername = cordova.getActivity().getIntent().getStringExtra("APP_USERNAME");
                String appPassword = cordova.getActivity().getIntent().getStringExtra("APP_PASSWORD");
                if (appUsername != null) {
                    parameterMap.put("username", appUsername);
                }
                if (appPassword != null) {
                    parameterMap.put("password", appPassword);
                }
            }

            boolean appOfflineMode = cordova.getActivity().getIntent().getBooleanExtra("APP_OFFLINE", false);
            parameterMap.put("offline", appOfflineMode);

            JSONObject jsonObject = new JSONObject(parameterMap);
            // For example, with url x, offline false and no credentials, window.mxApp becomes an
            // object holding url "x" and offline false (in either key order), and loadMxApp is
            // called if present.
            String js = String.format("window.mxApp = %s; if (window.loadMxApp) window.loadMxApp();", jsonObject);

            engine.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LOG.d("CustomCordovaActivity", "Injected Javascript code");
                }
            });

            useProvidedCredentials = false;
        }
    }


}
