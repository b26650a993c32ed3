/*
 * A FrameLayout that holds one full-size Cordova web view. The web view is configured from
 * config.xml, both its preferences and its plugin entries. React Native's host lifecycle and
 * activity results reach it through the two React listener interfaces. The host activity's other
 * events arrive through CustomActivityEventListener: start, stop, saved state, configuration,
 * permissions and menus. Each event is passed on to the web view, to its plugin manager, or to
 * CordovaInterfaceImpl, which routes results back to the plugin that asked. Nothing loads until
 * loadUrl is called.
 */
package com.dravivo.SprintrMobile.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.json.JSONException;

/**
 * An embedded Cordova web view: it handles the host activity's events for its web view
 * the way Cordova's CordovaActivity does for its own.
 */
public class CordovaComponent extends FrameLayout
    implements ActivityEventListener, LifecycleEventListener, CustomActivityEventListener {

    private final CordovaInterfaceImpl cordovaInterface;
    private final CordovaWebView webView;
    private final boolean keepRunning;

    public CordovaComponent(Context context, Activity activity) {
        super(context);

        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        CordovaPreferences preferences = parser.getPreferences();
        // KeepRunning defaults to true when config.xml leaves it out. It is read only once, here,
        // and every later handlePause and handleResume gets this same value.
        keepRunning = preferences.getBoolean("KeepRunning", true);

        cordovaInterface = new CordovaInterfaceImpl(activity);
        // The engine and the web view share the preferences parsed above, so config.xml settings
        // reach both.
        webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, preferences));
        // init must run before the next line, because getPluginManager is only set up by init;
        // onCordovaInit needs that manager to reach the plugins.
        webView.init(cordovaInterface, parser.getPluginEntries(), preferences);
        cordovaInterface.onCordovaInit(webView.getPluginManager());
        // The web view is child 0 and fills the frame; the tests rely on that index to find it.
        addView(webView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Activities that do not implement this emitter never call the CustomActivityEventListener
        // methods, so start, stop, state, permission and menu events are lost for them.
        if (activity instanceof CustomActivityEventEmitter) {
            ((CustomActivityEventEmitter) activity).registerActivityResultListener(this);
        }
    }

    public void loadUrl(String url) {
        // The true argument asks Cordova to recreate its plugins for the new page.
        webView.loadUrlIntoView(url, true);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // CordovaInterfaceImpl sends the result to the plugin that is waiting for it, matched
        // against the request code recorded in startActivityForResult.
        cordovaInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Only the request code is recorded here; the activity is started by the host activity
        // itself, and this step lets the later result be matched.
        cordovaInterface.setActivityResultRequestCode(requestCode);
    }

    @Override
    public void onHostResume() {
        // keepRunning is passed in so that resume and pause treat the web view the same way.
        webView.handleResume(keepRunning);
    }

    @Override
    public void onHostPause() {
        webView.handlePause(keepRunning);
    }

    @Override
    public void onHostDestroy() {
        webView.handleDestroy();
    }

    @Override
    public void onStart() {
        webView.handleStart();
    }

    @Override
    public void onStop() {
        webView.handleStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        cordovaInterface.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only plugins hear of configuration changes; the web view itself is not told.
        webView.getPluginManager().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A JSONException is logged at debug level and swallowed, so a plugin waiting on that
        // permission request gets no answer.
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            LOG.d("CordovaComponent", "JSONException: Parameters fed into the method are not valid");
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Menu events are posted as named plugin messages. Their results are dropped, so plugins
        // can change the menu but cannot alter what the host activity returns.
        webView.getPluginManager().postMessage("onPrepareOptionsMenu", menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        webView.getPluginManager().postMessage("onCreateOptionsMenu", menu);
    }

    @Override
    public void onOptionsItemSelected(MenuItem menuItem) {
        webView.getPluginManager().postMessage("onOptionsItemSelected", menuItem);
    }
}
