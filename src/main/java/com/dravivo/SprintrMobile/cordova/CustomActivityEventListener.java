/*
 * Mirrors the activity callbacks that MainActivity relays, one method per callback. Every method
 * returns void, so a listener can observe these events but cannot change the activity's result,
 * such as whether a menu is shown or an item was handled.
 */
package com.dravivo.SprintrMobile.cordova;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Listener for activity events forwarded by a {@link CustomActivityEventEmitter}.
 */
public interface CustomActivityEventListener {
    public void onSaveInstanceState(Bundle bundle);
    public void startActivityForResult(Intent intent, int requestCode, Bundle options);
    public void onConfigurationChanged(Configuration configuration);
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults);
    public void onPrepareOptionsMenu(Menu menu);
    public void onCreateOptionsMenu(Menu menu);
    public void onOptionsItemSelected(MenuItem menuItem);
    public void onStart();
    public void onStop();
}
