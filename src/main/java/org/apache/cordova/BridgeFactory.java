/*
 * Builds the bridge by reflection from the class named in the "bridge" preference, trying a
 * constructor that takes a Context first and one without it second.
 */
package org.apache.cordova;

import android.content.Context;

import java.lang.reflect.Constructor;

public final class BridgeFactory {

    public static CordovaBridge createBridge(Context context, PluginManager pluginManager, NativeToJsMessageQueue jsMessageQueue, CordovaPreferences preferences){
        // Falls back to CordovaBridge's canonical name when the preference is unset.
        String bridge = preferences.getString("bridge", CordovaBridge.class.getCanonicalName());
        try {
            Class<?> cls = Class.forName(bridge);
            try{
                Constructor<?> constructor = cls.getConstructor(Context.class, PluginManager.class, NativeToJsMessageQueue.class);
                return (CordovaBridge)constructor.newInstance(context, pluginManager, jsMessageQueue);
            }catch (NoSuchMethodException e) {
                // If this constructor is also missing, its NoSuchMethodException reaches the outer
                // catch.
                Constructor<?> constructor = cls.getConstructor(PluginManager.class, NativeToJsMessageQueue.class);
                return (CordovaBridge)constructor.newInstance(pluginManager, jsMessageQueue);
            }
        } catch (Exception e) { // ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
            // Every reflective or cast failure becomes an unchecked exception, so callers never
            // receive null.
            throw new RuntimeException("Failed to create bridge. ",e);
        }
    }
}
