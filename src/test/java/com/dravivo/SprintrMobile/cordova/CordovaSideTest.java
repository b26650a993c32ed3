/*
 * Starts CustomCordovaActivity with the extras that RNCordovaLibraryModule sends and drives it as
 * a user or the page would. Robolectric does not load pages or open real windows, so the static
 * helpers play page loads by hand and list overlay windows from the shadow window manager.
 * StartApp reuses these helpers. The bridge tests first call openBridge to obtain the bridge
 * secret, then call plugins through exec exactly as page JavaScript would. That lets them check
 * which File actions and paths are refused.
 */
package com.dravivo.SprintrMobile.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravivo.SprintrMobile.R;
import com.dravivo.SprintrMobile.cordova.contextdialog.ContextDialogLayout;
import com.dravivo.SprintrMobile.cordova.contextdialog.ExitHelpLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.BridgeFactory;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 5 to 9: CustomCordovaActivity started as RNCordovaLibraryModule starts it, driven as a user or the page would. */
@RunWith(RobolectricTestRunner.class)
public class CordovaSideTest {
  /**
   * This is the first page CustomCordovaActivity loads, and the page the menu's refresh returns
   * to.
   */
  static final String INDEX = "file:///android_asset/www/index.html";
  private static final String APP_URL = "https://app.example/start";
  private CustomCordovaActivity activity;
  private WebView webView;

  private void start(String password) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomCordovaActivity.class)
        .putExtra("APP_URL", APP_URL).putExtra("APP_USERNAME", "ann")
        .putExtra("APP_PASSWORD", password).putExtra("APP_OFFLINE", true);
    activity = Robolectric.buildActivity(CustomCordovaActivity.class, intent).setup().get();
    // The activity gives its web view the id 100.
    webView = activity.findViewById(100);
  }

  /**
   * Returns every view of the given type that has been added to the context's window manager,
   * which covers the exit help and the context menu.
   */
  static List<View> windows(Context context, Class<?> type) {
    List<View> found = new ArrayList<>();
    for (View view : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
      if (type.isInstance(view)) {
        found.add(view);
      }
    }
    return found;
  }

  /**
   * Plays the client callbacks a real load would give, started and then finished, which is the
   * point where the activity injects its script.
   */
  static void finishLoading(WebView webView, String url) {
    WebViewClient client = shadowOf(webView).getWebViewClient();
    client.onPageStarted(webView, url, null);
    client.onPageFinished(webView, url);
  }

  /**
   * Extracts the JSON object from the last injected script. The prefix is 15 characters and the
   * suffix is 43, so the JSON runs from index 15 up to length minus 43.
   */
  private JSONObject injectedApp() throws Exception {
    String js = shadowOf(webView).getLastEvaluatedJavascript();
    String prefix = "window.mxApp = ";
    String suffix = "; if (window.loadMxApp) window.loadMxApp();";
    assertTrue(js, js.startsWith(prefix) && js.endsWith(suffix));
    return new JSONObject(js.substring(prefix.length(), js.length() - suffix.length()));
  }

  @Test
  public void startLoadsIndexAfterCleaningUpAndShowsExitHelp() {
    Context app = RuntimeEnvironment.getApplication();
    // The offline database is created first, so its absence afterwards proves that start deleted
    // it.
    app.openOrCreateDatabase(Constants.OFFLINE_DATABASE_NAME, 0, null).close();
    start("secret");
    assertEquals(INDEX, shadowOf(webView).getLastLoadedUrl());
    assertFalse(app.getDatabasePath(Constants.OFFLINE_DATABASE_NAME).exists());
    assertEquals(1, windows(activity, ExitHelpLayout.class).size());
    assertEquals(Color.WHITE, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
  }

  @Test
  public void pageLoadsGetTheAppParametersAndCredentialsOnlyOnce() throws Exception {
    start("secret");
    finishLoading(webView, INDEX);
    JSONObject first = injectedApp();
    assertEquals(APP_URL, first.getString("url"));
    assertEquals("ann", first.getString("username"));
    assertEquals("secret", first.getString("password"));
    assertTrue(first.getBoolean("offline"));

    // A second finished load still gets the URL, but no credentials: they are injected only once.
    finishLoading(webView, APP_URL);
    JSONObject second = injectedApp();
    assertEquals(APP_URL, second.getString("url"));
    assertFalse(second.has("username") || second.has("password"));
  }

  /**
   * Sends a single ACTION_POINTER_DOWN for pointer index 2, the third finger, in an event with 3
   * pointers. The action is 5 | (2 << 8), which is 517. The looper is then idled so the menu that
   * the activity posts is actually shown. Returns that menu, or null if none is shown.
   */
  static View touchWithThreeFingers(WebView webView) {
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[3];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[3];
    for (int i = 0; i < 3; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
    }
    int action = MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 3, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    ShadowLooper.idleMainLooper();
    List<View> menus = windows(webView.getContext(), ContextDialogLayout.class);
    return menus.isEmpty() ? null : menus.get(0);
  }

  private void tap(View menu, int id) {
    menu.findViewById(id).performClick();
  }

  @Test
  public void thirdFingerOpensTheMenuOnceAndCloseOrBackHidesIt() {
    start("secret");
    View menu = touchWithThreeFingers(webView);
    // A second three-finger touch while the menu is open must not add another window.
    touchWithThreeFingers(webView);
    assertEquals(1, windows(activity, ContextDialogLayout.class).size());
    tap(menu, R.id.btnClose);
    assertTrue(windows(activity, ContextDialogLayout.class).isEmpty());

    menu = touchWithThreeFingers(webView);
    // The key events go to the menu view itself because it is its own window; both down and up are
    // sent.
    menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue(windows(activity, ContextDialogLayout.class).isEmpty());
  }

  @Test
  public void menuRefreshesTheLaunchPageAndReturnFinishes() {
    start("secret");
    // Loading APP_URL first makes the refresh back to INDEX observable.
    webView.loadUrl(APP_URL);
    tap(touchWithThreeFingers(webView), R.id.refreshLayout);
    assertEquals(INDEX, shadowOf(webView).getLastLoadedUrl());
    assertTrue(windows(activity, ContextDialogLayout.class).isEmpty());

    tap(touchWithThreeFingers(webView), R.id.returnLayout);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void menuOpensTheAppInABrowserAndSharesItWithDemoCredentials() throws Exception {
    start("secret");
    tap(touchWithThreeFingers(webView), R.id.openInBrowserLayout);
    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals(APP_URL, browser.getDataString());

    tap(touchWithThreeFingers(webView), R.id.shareAppLayout);
    String[] text = sharedText().split("\n");
    Uri shared = Uri.parse(text[2]);
    assertEquals("true", shared.getQueryParameter("offline"));
    // demo_creds is Base64 of a JSON object holding user and password.
    JSONObject credentials = new JSONObject(new String(Base64.decode(shared.getQueryParameter("demo_creds"), Base64.DEFAULT)));
    assertEquals("ann", credentials.getString("user"));
    assertEquals("secret", credentials.getString("password"));
    assertTrue(text[2].startsWith(APP_URL + "?"));
    assertEquals("You will be logged in as: ann", text[3]);
  }

  private String sharedText() {
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    return send.getStringExtra(Intent.EXTRA_TEXT);
  }

  @Test
  public void sharingWithoutAPasswordSendsNoCredentials() {
    // An empty password must produce neither demo_creds nor the login line, leaving only
    // offline=true on the link.
    start("");
    tap(touchWithThreeFingers(webView), R.id.shareAppLayout);
    String text = sharedText();
    assertTrue(text.contains(APP_URL + "?offline=true"));
    assertFalse(text.contains("demo_creds") || text.contains("logged in as"));
  }

  @Test
  public void exitHelpGoesAwayWhenDismissed() {
    start("secret");
    windows(activity, ExitHelpLayout.class).get(0).findViewById(R.id.btnDismiss).performClick();
    assertTrue(windows(activity, ExitHelpLayout.class).isEmpty());
  }

  private ExposedJsApi api;
  private int bridgeSecret;

  /**
   * Calls the bridge as page JavaScript would, using the secret and the callback id service plus
   * action. A non-empty result carries a queued reply that includes that id, for example
   * "DevicegetInfo". The tests read "" as a call that got no reply.
   */
  private String exec(String service, String action, Object... args) throws Exception {
    return api.exec(bridgeSecret, service, action, service + action, new JSONArray(Arrays.asList(args)).toString());
  }

  private void openBridge() {
    // The bridge object comes from the JavaScript interface the engine registered on the WebView.
    api = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    JsPromptResult prompt = new JsPromptResult(result -> { });
    // The gap_init prompt makes the bridge hand out its secret as the prompt's result; exec needs
    // that number.
    shadowOf(webView).getWebChromeClient().onJsPrompt(webView, INDEX, "", "gap_init:3", prompt);
    bridgeSecret = Integer.parseInt(prompt.getStringResult());
  }

  @Test
  public void pageReadsAFileInTheAppsFolderButNotOutside() throws Exception {
    start("secret");
    Files.write(new File(activity.getFilesDir(), "note.txt").toPath(), "hello from files".getBytes());
    openBridge();

    assertNotEquals("", exec("File", "readAsText", "cdvfile://localhost/files/note.txt", "UTF-8", 0, 16));
    // The file read answers on another thread. The loop polls up to 100 times, 20 ms apart (about
    // 2 s), idling the main looper so the reply gets evaluated into the page.
    for (int i = 0; i < 100 && !String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("hello from files"); i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("hello from files"));
    // A path outside the app's folder returns "".
    assertEquals("", exec("File", "readAsText", "file:///etc/passwd", "UTF-8", 0, 16));
  }

  @Test
  public void whiteListRulesForFileActionsAndOtherServices() throws Exception {
    start("secret");
    openBridge();
    String files = "cdvfile://localhost/files/";
    // A traversal that starts inside getFilesDir is still refused; so are delete and a getFile
    // whose name climbs out. Creating new.txt is allowed, and other services such as Device are
    // unaffected.
    assertEquals("", exec("File", "readAsText", activity.getFilesDir() + "/../../../../etc/passwd", "UTF-8", 0, 16));
    assertEquals("", exec("File", "delete", files + "note.txt"));
    assertNotEquals("", exec("File", "getFile", files, "new.txt", new JSONObject()));
    assertEquals("", exec("File", "getFile", files, "../../../../etc/passwd", new JSONObject()));
    assertTrue(exec("Device", "getInfo").contains("DevicegetInfo"));
  }

  @Test
  public void bridgeFactoryBuildsTheStockBridgeWithoutABridgePreference() {
    // The engine argument is null and the preferences are empty; with no bridge preference the
    // factory returns the plain CordovaBridge.
    assertEquals(CordovaBridge.class, BridgeFactory.createBridge(RuntimeEnvironment.getApplication(),
        null, new NativeToJsMessageQueue(), new CordovaPreferences()).getClass());
  }
}
