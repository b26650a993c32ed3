/*
 * Walks one full launch through the real entry points and prints each step. After the manifest
 * launch, it calls the module from the JavaScript side and replays the recorded intent as
 * CustomCordovaActivity. It then simulates the page load, dismisses the exit help, opens the
 * three-finger menu and chooses Return. The two overlays are drawn to PNG files before being
 * closed. Finally, the finished activity's result is handed back to the launcher, so the
 * JavaScript callback prints.
 */
package com.dravivo.SprintrMobile.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import com.dravivo.SprintrMobile.R;
import com.dravivo.SprintrMobile.cordova.contextdialog.ContextDialogLayout;
import com.dravivo.SprintrMobile.cordova.contextdialog.ExitHelpLayout;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyMap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start (README): Android starts MainApplication and the manifest's launcher activity, then this
 * plays the JavaScript side once with -Dapp.url, -Dapp.username and -Dapp.password, and prints what the app did.
 * Not named *Test, so the plain `mvn test` run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    // The launcher is taken from the manifest, so this runs whichever activity the app declares.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    Activity main = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    System.out.println("Started " + main.getApplication().getClass().getName() + " and " + main.getClass().getName());

    RNCordovaLibraryModule module = (RNCordovaLibraryModule) ((ReactApplication) main.getApplication())
        .getReactNativeHost().getReactInstanceManager().getNativeModule("CordovaActivity");
    // Username and password default to empty, and Boolean.getBoolean is true only when app.offline
    // is exactly "true". With an empty password, sharing sends no credentials.
    module.start(JavaOnlyMap.of("url", System.getProperty("app.url", "https://app.example/"),
        "username", System.getProperty("app.username", ""), "password", System.getProperty("app.password", ""),
        "offline", Boolean.getBoolean("app.offline")),
        args -> System.out.println("JavaScript callback: CustomCordovaActivity returned"));

    // The module only asks main to start the activity. Robolectric records the request, so
    // CustomCordovaActivity is built by hand from the recorded intent.
    ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    System.out.println("Opened " + started.intent.getComponent().getClassName() + " for result " + started.requestCode);
    CustomCordovaActivity cordova = Robolectric.buildActivity(CustomCordovaActivity.class, started.intent).setup().get();
    WebView webView = cordova.findViewById(100);
    String url = shadowOf(webView).getLastLoadedUrl();
    System.out.println("Loaded " + url);
    // The simulated load makes the activity inject window.mxApp, which the next line prints.
    CordovaSideTest.finishLoading(webView, url);
    System.out.println("Injected " + shadowOf(webView).getLastEvaluatedJavascript());

    // The exit help overlay is up from the start and is dismissed before the menu is opened.
    View exitHelp = CordovaSideTest.windows(cordova, ExitHelpLayout.class).get(0);
    save(exitHelp, "target/exit-help.png");
    exitHelp.findViewById(R.id.btnDismiss).performClick();
    View menu = CordovaSideTest.touchWithThreeFingers(webView);
    save(menu, "target/context-menu.png");
    System.out.println("Shown: " + ExitHelpLayout.class.getSimpleName() + " and " + ContextDialogLayout.class.getSimpleName()
        + ", drawn to target/exit-help.png and target/context-menu.png");

    menu.findViewById(R.id.returnLayout).performClick();
    System.out.println("Return chosen; finishing: " + cordova.isFinishing());
    // The result is returned with the same intent so Robolectric can match it to the request code
    // and run the callback.
    shadowOf(main).receiveResult(started.intent, shadowOf(cordova).getResultCode(), shadowOf(cordova).getResultIntent());
  }

  private static void save(View view, String path) throws Exception {
    // The size comes from the view's layout; a view with zero width or height makes createBitmap
    // throw.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    // The target folder must already exist, or the FileOutputStream fails.
    try (FileOutputStream out = new FileOutputStream(path)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
