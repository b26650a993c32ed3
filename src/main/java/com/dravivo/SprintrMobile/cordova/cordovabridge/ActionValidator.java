/*
 * Contract for deciding whether a plugin action's parsed JSON arguments may be executed.
 */
package com.dravivo.SprintrMobile.cordova.cordovabridge;

import org.json.JSONArray;

interface ActionValidator {
    boolean validate(JSONArray arguments);
}
