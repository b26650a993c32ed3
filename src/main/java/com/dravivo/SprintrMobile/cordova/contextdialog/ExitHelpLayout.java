/*
 * Builds an overlay from exit_help_layout and attaches it directly to the window manager, using
 * ContextDialogLayout's full-screen parameters. Nothing appears until show() is called, and the
 * dismiss button removes the window at once. show() must therefore run exactly once before the
 * button is pressed.
 */
package com.dravivo.SprintrMobile.cordova.contextdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dravivo.SprintrMobile.R;
import com.dravivo.SprintrMobile.cordova.CustomCordovaActivity;

/**
 * Shown over the web app at start: tells the user how to reach the menu that leaves the app.
 */
public class ExitHelpLayout extends LinearLayout {
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;

    public ExitHelpLayout(Context context, CustomCordovaActivity activity) {
        super(context);

        // The window manager comes from the activity, the same service the tests' windows helper
        // searches.
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root discards the layout's own root parameters. The addView call
        // below gives the view match-parent sizing instead.
        View exitHelpView = layoutInflater.inflate(R.layout.exit_help_layout, null);

        this.params = ContextDialogLayout.fullScreenParams();

        exitHelpView.findViewById(R.id.btnDismiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The removal is synchronous, so the window is already gone when the click handler
                // returns.
                windowManager.removeViewImmediate(ExitHelpLayout.this);
            }
        });

        this.addView(exitHelpView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        this.windowManager.addView(this, this.params);
    }
}
