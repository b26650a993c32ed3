/*
 * Puts a whitelist check in front of Cordova's JavaScript-to-native calls. The constructor takes
 * the File plugin from the plugin manager so that path checks can resolve cdvfile URLs. jsExec
 * passes a call on to the normal bridge only when WhiteList approves the service, the action and
 * the raw argument string.
 */
package com.dravivo.SprintrMobile.cordova.cordovabridge;

import android.content.Context;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.apache.cordova.file.FileUtils;
import org.json.JSONException;

public class CustomBridge extends CordovaBridge{

    private WhiteList whiteList;
    private PluginManager pluginManager;
    private FileUtils fileUtils;

    public CustomBridge(Context context, PluginManager pluginIn, NativeToJsMessageQueue jsMessageQueue) {
        super(pluginIn, jsMessageQueue);

        pluginManager = pluginIn;
        fileUtils = (FileUtils)pluginManager.getPlugin("File");

        whiteList = new WhiteList(context, fileUtils);
    }

    @Override
    public String jsExec(int bridgeSecret, String service, String action, String callbackId, String arguments) throws JSONException, IllegalAccessException {

        boolean isAllowed = whiteList.isAllowed(service, action, arguments);

        System.out.printf("\nCustomBridge > whiteList.isAllowed > %s", isAllowed);

        if(isAllowed) {
            return super.jsExec(bridgeSecret, service, action, callbackId, arguments);
        }

        // A denied call returns an empty string and never reaches the plugin.
        return "";
    }
}
