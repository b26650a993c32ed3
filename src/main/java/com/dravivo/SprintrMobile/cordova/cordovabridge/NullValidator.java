/*
 * Accepts every argument list; it is used for actions that carry no path to check.
 */
package com.dravivo.SprintrMobile.cordova.cordovabridge;

import org.json.JSONArray;

public class NullValidator implements ActionValidator {
    @Override
    public boolean validate(JSONArray arguments) {
        return true;
    }
}
