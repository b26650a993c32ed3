/*
 * Starts MainActivity with MainApplication under Robolectric and drives it as the JavaScript side
 * would. The tests check the timed white window background and that every
 * CustomActivityEventListener method reaches registered listeners. They also check the view
 * manager's CordovaComponent: that it registers itself, loads its page and is destroyed along with
 * the host. Finally, they check that the "CordovaActivity" module starts CustomCordovaActivity
 * with the right extras and calls back only on a matching result. Every test shares the activity,
 * controller and React instance that startApp builds before it.
 */
package com.dravivo.SprintrMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.WebView;

import com.dravivo.SprintrMobile.cordova.CordovaComponent;
import com.dravivo.SprintrMobile.cordova.CustomActivityEventListener;
import com.dravivo.SprintrMobile.cordova.CustomCordovaActivity;
import com.dravivo.SprintrMobile.cordova.RNCordovaLibraryModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.ref.Reference;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1 to 4: MainActivity started from the manifest with MainApplication, driven as the JavaScript would. */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeSideTest {
  private ActivityController<MainActivity> controller;
  private MainActivity activity;
  private ReactInstanceManager reactInstance;
  private final List<String> calls = new ArrayList<>();
  private CustomActivityEventListener listener;

  @Before
  public void startApp() {
    // setup() runs create, start and resume, so each test begins with a visible activity.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    // This is the same host the app uses, so its manager holds the modules and view managers from
    // MainApplication's package list.
    reactInstance = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  private boolean windowIsWhite() {
    Drawable background = activity.getWindow().getDecorView().getBackground();
    return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.WHITE;
  }

  @Test
  public void windowTurnsWhiteEightSecondsAfterStart() {
    // The two idles add up to 8.1 s. The background must still not be white at 7.9 s and must be
    // white by 8.1 s.
    ShadowLooper.idleMainLooper(7900, TimeUnit.MILLISECONDS);
    assertFalse(windowIsWhite());
    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    assertTrue(windowIsWhite());
  }

  @Test
  public void mainActivityHandsEachEventToRegisteredListeners() {
    // A dynamic proxy records the name of each listener method called on it. Object's own methods
    // are answered by identity rather than recorded, so the activity can keep the listener in a
    // collection without adding noise to calls.
    listener = (CustomActivityEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {CustomActivityEventListener.class}, (proxy, method, args) -> {
          if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
          }
          calls.add(method.getName());
          return null;
        });
    activity.registerActivityResultListener(listener);

    // This sequence fires onStop, onSaveInstanceState and onStart. The remaining interface methods
    // are called directly below.
    controller.pause().stop().saveInstanceState(new Bundle()).start();
    activity.onCreateOptionsMenu(null);
    activity.onPrepareOptionsMenu(null);
    activity.onOptionsItemSelected(null);
    activity.onConfigurationChanged(new Configuration());
    activity.onRequestPermissionsResult(1, new String[0], new int[0]);
    // With request code 7, this shows that startActivityForResult is also passed on to listeners.
    activity.startActivityForResult(new Intent(activity, CustomCordovaActivity.class), 7, null);

    List<String> expected = new ArrayList<>();
    // getMethods lists every public method, inherited ones included. containsAll ignores order and
    // repeats, so the test fails only when some method is never called, and the failure message
    // prints the calls actually seen.
    for (Method method : CustomActivityEventListener.class.getMethods()) {
      expected.add(method.getName());
    }
    assertTrue(calls.toString(), calls.containsAll(expected));
  }

  private CordovaComponent createCordovaComponent() {
    // The manager is found by the name it reports. The ThemedReactContext carries MainActivity, so
    // the new component registers with that activity.
    ViewManager manager = reactInstance.getViewManager("CordovaComponent");
    return (CordovaComponent) manager.createView(
        new ThemedReactContext(reactInstance.getCurrentReactContext(), activity));
  }

  @Test
  public void cordovaComponentIsRegisteredWithMainActivity() {
    CordovaComponent component = createCordovaComponent();
    Bundle state = new Bundle();
    // The "plugin" key can only appear if the component was registered as MainActivity's listener
    // and received this save event.
    controller.saveInstanceState(state);
    // CordovaInterfaceImpl saves its plugins' state when it gets the event
    assertTrue(state.containsKey("plugin"));
    Reference.reachabilityFence(component); // MainActivity holds its listeners weakly
  }

  private void start(ReadableMap payload, List<Object> results) {
    RNCordovaLibraryModule module = (RNCordovaLibraryModule) reactInstance.getNativeModule("CordovaActivity");
    // Each callback invocation adds one entry, so the size of results counts the callbacks.
    module.start(payload, args -> results.add("called"));
  }

  @Test
  public void startOpensCustomCordovaActivityAndCallsBackOnItsResult() {
    List<Object> results = new ArrayList<>();
    start(JavaOnlyMap.of("url", "https://app.example/", "username", "ann", "password", "secret",
        "offline", true), results);

    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    Intent intent = started.intent;
    assertEquals(CustomCordovaActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("https://app.example/", intent.getStringExtra("APP_URL"));
    assertEquals("ann", intent.getStringExtra("APP_USERNAME"));
    assertEquals("secret", intent.getStringExtra("APP_PASSWORD"));
    assertTrue(intent.getBooleanExtra("APP_OFFLINE", false));

    // A request code one higher than the real one must be ignored; receiveResult then supplies the
    // matching code.
    activity.onActivityResult(started.requestCode + 1, Activity.RESULT_OK, null);
    assertTrue(results.isEmpty());
    shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
    assertEquals(1, results.size());
  }

  @Test
  public void startWithOnlyAUrlPassesNoCredentialsAndOnline() {
    start(JavaOnlyMap.of("url", "https://app.example/"), new ArrayList<>());
    Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertNull(intent.getStringExtra("APP_USERNAME"));
    assertNull(intent.getStringExtra("APP_PASSWORD"));
    // The default passed here is true, so this assertion passes only if the module puts an
    // explicit false extra when the payload has no "offline" key.
    assertFalse(intent.getBooleanExtra("APP_OFFLINE", true));
  }

  @Test
  public void cordovaComponentLoadsItsPageAndFollowsTheHost() {
    CordovaComponent component = createCordovaComponent();
    WebView webView = (WebView) component.getChildAt(0);
    // Child 0 is the web view that CordovaComponent adds in its constructor.
    assertEquals("file:///android_asset/www/dravivo.html", shadowOf(webView).getLastLoadedUrl());

    // Destroying the host reaches the component's onHostDestroy, which calls handleDestroy and so
    // destroys the WebView.
    controller.pause().stop().destroy();
    assertTrue(shadowOf(webView).wasDestroyCalled());
  }
}
