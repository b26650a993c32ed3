/*
 * Holds the offline database file name that CustomCordovaActivity deletes at launch.
 */
package com.dravivo.SprintrMobile.cordova;

public final class Constants {
    public static String OFFLINE_DATABASE_NAME = "DravivoDatabase.db";
}
