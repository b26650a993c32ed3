/*
 * Shows a full-screen menu overlay above the activity by adding this layout to the activity's
 * WindowManager as its own window. The constructor inflates the menu layout, connects each row to
 * a call on the activity, and nests the inflated view inside this LinearLayout. show() attaches
 * the window and hide() removes it. Refresh, return and open-in-browser call the activity and then
 * close the overlay, while share leaves it open. The back key is consumed here and closes the
 * overlay only after a complete press that was not canceled.
 */
package com.dravivo.SprintrMobile.cordova.contextdialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dravivo.SprintrMobile.R;
import com.dravivo.SprintrMobile.cordova.CustomCordovaActivity;

public class ContextDialogLayout extends LinearLayout {
    /**
     * Taken from the activity and used by both show() and hide(), so the same manager that adds
     * this view also removes it.
     */
    private WindowManager windowManager;
    private View contextDialogView;
    private CustomCordovaActivity activity;
    /**
     * Built once in the constructor and reused every time show() runs.
     */
    private WindowManager.LayoutParams params;

    public ContextDialogLayout(Context context, CustomCordovaActivity activity) {
        super(context);

        this.activity = activity;

        // Initialize window manager
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // Initialize our XML layout view; this is what receives touch events
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's own layout params are not applied; the
        // addView call at the end of the constructor gives it MATCH_PARENT in both directions
        // instead.
        this.contextDialogView = layoutInflater.inflate(R.layout.context_menu_layout, null);

        this.params = fullScreenParams();
        // An alpha of 0.95 makes the whole overlay window slightly translucent, so the activity
        // stays faintly visible underneath.
        this.params.alpha = 0.95F;

        // Setup the click-listener for the close button
        Button btnClose = this.contextDialogView.findViewById(R.id.btnClose);
        // The close button's text is drawn with this asset font; createFromAsset throws if the
        // asset cannot be found, which makes construction fail.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/streamline-ultimate.ttf");
        btnClose.setTypeface(myTypeface);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        // Setup the click-listener for the refresh row
        LinearLayout refreshLayout = this.contextDialogView.findViewById(R.id.refreshLayout);

        refreshLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshApp();
            }
        });

        // Setup the click-listener for the return row
        LinearLayout returnLayout = this.contextDialogView.findViewById(R.id.returnLayout);

        returnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitApp();
            }
        });

        // Setup the click-listener for the open in browser row
        LinearLayout openInBrowserLayout = this.contextDialogView.findViewById(R.id.openInBrowserLayout);

        openInBrowserLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openInBrowser();
            }
        });

        // Setup the click-listener for the share app row
        LinearLayout shareAppLayout = this.contextDialogView.findViewById(R.id.shareAppLayout);

        shareAppLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        // Lastly add the real view to our parent layout
        this.addView(contextDialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // Full-screen application window parameters
    static WindowManager.LayoutParams fullScreenParams() {
        // TYPE_APPLICATION is an ordinary application window, so it has to be added through the
        // activity's WindowManager, as the constructor does. FLAG_LAYOUT_IN_SCREEN lets it lay out
        // over the whole screen.
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.UNKNOWN);
    }

    /*
     *  Public Methods
     */

    public void show() {
        // WindowManager throws if this view is already attached, so show() must not be called
        // again until hide() has run.
        this.windowManager.addView(this, this.params);
    }

    /*
     *  Private methods
     */

    private void hide() {
        // Removes the window synchronously; WindowManager throws if this view is not currently
        // attached.
        this.windowManager.removeViewImmediate(this);
    }

    private void refreshApp() {
        activity.refresh();
        hide();
    }

    private void exitApp() {
        // hide() still runs after finish() so that the overlay window is taken down together with
        // the activity.
        activity.finish();
        hide();
    }

    private void openInBrowser() {
        activity.openInBrowser();
        hide();
    }

    private void shareApp() {
        // Unlike the other row actions this one does not call hide(), so the menu is still showing
        // when the user comes back.
        activity.shareApp();
    }

    /*
     *  Overridden View methods
     */

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back press is tracked from ACTION_DOWN so that a release whose press began elsewhere,
        // or a repeated key-down, does not close the overlay.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                getKeyDispatcherState().startTracking(event, this);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                getKeyDispatcherState().handleUpEvent(event);

                // Hide our layout if the back press was tracked and not canceled
                if (event.isTracking() && !event.isCanceled()) {
                    hide();
                }
            }
        }

        // Returns true for every key, so no key event gets past the overlay to the activity while
        // it is shown.
        return true;
    }
}
