/*
 * Runs a Cordova web app in its own activity, launched with the APP_URL, APP_USERNAME,
 * APP_PASSWORD and APP_OFFLINE intent extras. onCreate builds the web view through makeWebView and
 * shows the exit help overlay. It then installs a three-finger gesture that opens the context
 * dialog, deletes the offline database and loads the bundled index page. refresh, openInBrowser
 * and shareApp act on the same web view and intent extras.
 */
package com.dravivo.SprintrMobile.cordova;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dravivo.SprintrMobile.cordova.contextdialog.ContextDialogLayout;
import com.dravivo.SprintrMobile.cordova.contextdialog.ExitHelpLayout;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomCordovaActivity extends CordovaActivity {

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // init creates appView through makeWebView, so it must run before appView gets the touch
    // listener and before loadUrl.
    super.init();

    final ContextDialogLayout contextDialog = new ContextDialogLayout(getBaseContext(), this);
    final ExitHelpLayout exitHelpLayout = new ExitHelpLayout(getBaseContext(), this);
    exitHelpLayout.show();

    // set white background view
    getWindow().getDecorView().setBackgroundColor(Color.WHITE);

    // show the context dialog when a third finger touches the screen
    appView.getView().setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        boolean eventHandled = false;
        // Masking strips the pointer index from the action, so ACTION_POINTER_DOWN matches
        // whichever extra finger goes down. Returning false for every other event lets the web
        // view handle it normally.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_POINTER_DOWN:
            // Fires when the third finger lands. A second three-finger touch while the dialog is
            // already showing is not consumed.
            if (event.getPointerCount() == 3 && !contextDialog.isShown()) {
              contextDialog.show();
              eventHandled = true;
            }
            break;
        }

        return eventHandled;
      }
    });

    Context context = getApplicationContext();

    // Clean up the offline database
    if (context.deleteDatabase(Constants.OFFLINE_DATABASE_NAME)) {
      Log.d("CustomCordovaActivity", "Cleaned up " + Constants.OFFLINE_DATABASE_NAME);
    } else {
      Log.d("CustomCordovaActivity", "Failed to clean up " + Constants.OFFLINE_DATABASE_NAME);
    }

    loadUrl("file:///android_asset/www/index.html");
  }

  @Override
  protected CordovaWebView makeWebView() {
    return new CustomWebViewImpl(makeWebViewEngine());
  }

  public void refresh() {
    loadUrl(this.launchUrl);
  }

  public void openInBrowser() {
    String url = getIntent().getStringExtra("APP_URL");
    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    browserIntent.setData(Uri.parse(url));
    this.startActivity(browserIntent);
  }

  public void shareApp() {
    String appUrl = getIntent().getStringExtra("APP_URL");
    String appUsername = getIntent().getStringExtra("APP_USERNAME");
    String appPassword = getIntent().getStringExtra("APP_PASSWORD");
    boolean appOfflineMode = getIntent().getBooleanExtra("APP_OFFLINE", false);
    String sendAppMessage = "";

    Uri.Builder uriBuilder = Uri.parse(appUrl).buildUpon();
    if (appUsername != null && !appUsername.isEmpty() && appPassword != null && !appPassword.isEmpty()) {
      JSONObject json = new JSONObject();
      try {
        json.put("user", appUsername);
        json.put("password", appPassword);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Guards against a JSONException having left either field unset; in that case no credentials
      // go into the link.
      if (json.has("user") && json.has("password")) {
        String encodedString = Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT);
        uriBuilder.appendQueryParameter("demo_creds", encodedString);
        sendAppMessage = String.format("\nYou will be logged in as: %s", appUsername);
      }
    }
    uriBuilder.appendQueryParameter("offline", appOfflineMode ? "true" : "false");
    String sendAppUrl = uriBuilder.build().toString();
    sendAppMessage = String.format("Can you please review this Acme App?\n\n%s%s", sendAppUrl, sendAppMessage);

    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Acme App ready for review.");
    sendIntent.putExtra(Intent.EXTRA_TEXT, sendAppMessage);

    startActivity(Intent.createChooser(sendIntent, "Share App"));
  }
}
