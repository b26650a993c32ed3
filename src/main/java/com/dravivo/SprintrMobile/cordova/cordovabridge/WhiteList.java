/*
 * Decides which Cordova plugin calls may run, keyed first by service and then by action. The
 * constructor builds the list of allowed locations from the app's cache and files directories, the
 * offline database file, and every available external cache and files directory. It then registers
 * one validator for each File plugin action. isAllowed parses the argument string as JSON and
 * hands it to the validator that matches the action.
 */
package com.dravivo.SprintrMobile.cordova.cordovabridge;

import android.content.Context;

import com.dravivo.SprintrMobile.cordova.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.LOG;
import org.apache.cordova.file.FileUtils;
import org.json.JSONArray;

public final class WhiteList {

    private Context context;
    private FileUtils fileUtils;
    private static String TAG = "CordovaComponent";

    /**
     * Maps service name to action name to validator; prepareMap fills it once during construction.
     */
    private Map<String, Map<String, ActionValidator>> plugins = new HashMap<String, Map<String, ActionValidator>>();

    public WhiteList(Context context, FileUtils fileUtils){
        this.fileUtils = fileUtils;
        this.context = context;
        prepareMap();
    }

    public boolean isAllowed(String service, String action, String arguments) {
        System.out.printf("\nWhiteList > isAllowed > service[%s] :: action[%s] :: arguments[%s]", service, action, arguments);

        boolean result = false;
        // Unknown service means the call is allowed, a known service with an unlisted action means
        // it is denied, and a listed action is decided by its validator.
        Map<String, ActionValidator> actions = plugins.get(service);

        if (actions != null) {
            ActionValidator validator = actions.get(action);
            if (validator != null) {
                try {
                    // A JSON parse error or an exception from the validator is logged and leaves
                    // result false, so a malformed argument string or a wrong argument count
                    // denies the call.
                    JSONArray args = new JSONArray(arguments);
                    result = validator.validate(args);
                } catch (Exception e) {
                    LOG.e(TAG, "WhiteList.isAllowed()", e);
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    private void prepareMap() {

        String absolutePath;

        // The same list instance is shared by every validator created below.
        List<String> directories = new ArrayList<String>();

        File cacheDir = context.getCacheDir();
        absolutePath = cacheDir.getAbsolutePath();
        LOG.i(TAG, String.format("Adding dir %s to whitelist", absolutePath));
        directories.add(absolutePath);

        File filesDir = context.getFilesDir();
        absolutePath = filesDir.getAbsolutePath();
        LOG.i(TAG, String.format("Adding dir %s to whitelist", absolutePath));
        directories.add(absolutePath);

        // getDatabasePath names the database file itself, so this entry matches that file's path
        // and not a directory.
        File dbFile = context.getDatabasePath(Constants.OFFLINE_DATABASE_NAME);
        absolutePath = dbFile.getAbsolutePath();
        LOG.i(TAG, String.format("Adding dir %s to whitelist", absolutePath));
        directories.add(absolutePath);

        // getExternalCacheDirs and getExternalFilesDirs can return null entries for storage that
        // is not available, which is why each entry is checked before use.
        for (File file: context.getExternalCacheDirs()) {
            if (file != null) {
                absolutePath = file.getAbsolutePath();
                LOG.i(TAG, String.format("Adding dir %s to whitelist", absolutePath));
                directories.add(absolutePath);
            }
        }

        for (File file: context.getExternalFilesDirs(null)) {
            if (file != null) {
                absolutePath = file.getAbsolutePath();
                LOG.i(TAG, String.format("Adding dir %s to whitelist", absolutePath));
                directories.add(absolutePath);
            }
        }

        // With only index 0, just the first argument of these actions is checked.
        int[] argIndex0 = {0};

        Map<String, ActionValidator> validators = new HashMap<String, ActionValidator>();

        // Actions mapped to NullValidator are allowed with any arguments.
        validators.put("testSaveLocationExists", new NullValidator());
        validators.put("getFreeDiskSpace", new NullValidator());
        validators.put("testFileExists", new FilePathValidator(argIndex0, directories, null, 1, fileUtils));
        validators.put("testDirectoryExists", new FilePathValidator(argIndex0, directories, null, 1, fileUtils));
        // numberOfArgs is the exact count the validator demands. For example, readAsText must
        // arrive with 4 arguments, and any other count throws inside validate, so isAllowed
        // returns false.
        validators.put("readAsText", new FilePathValidator(argIndex0, directories, null, 4, fileUtils));
        validators.put("readAsDataURL", new FilePathValidator(argIndex0, directories, null, 3, fileUtils));
        validators.put("readAsArrayBuffer", new FilePathValidator(argIndex0, directories, null, 3, fileUtils));
        validators.put("readAsBinaryString", new FilePathValidator(argIndex0, directories, null, 3, fileUtils));
        validators.put("write", new FilePathValidator(argIndex0, directories, null, 4, fileUtils));
        validators.put("truncate", new FilePathValidator(argIndex0, directories, null, 2, fileUtils));
        validators.put("requestAllFileSystems", new NullValidator());
        validators.put("requestAllPaths", new NullValidator());
        validators.put("requestFileSystem", new NullValidator());
        validators.put("resolveLocalFileSystemURI", new FilePathValidator(argIndex0, directories, null, 1, fileUtils));
        validators.put("getFileMetadata", new FilePathValidator(argIndex0, directories, null, 1, fileUtils));
        validators.put("getParent", new FilePathValidator(argIndex0, directories, null, 1, fileUtils));
        // Argument 0 is the parent and argument 1 the child name; the true flag appends a trailing
        // slash to the child for directory lookups.
        validators.put("getDirectory", new FileConcatValidator(0, 1, directories, 2, true, fileUtils));
        validators.put("getFile", new FileConcatValidator(0, 1, directories, 2, false, fileUtils));
        validators.put("remove", new FilePathValidator(argIndex0, directories, null, 1, fileUtils));
        validators.put("removeRecursively", new FilePathValidator(argIndex0, directories, null, 1, fileUtils));

        int[] argIndex01 = {0, 1};

        // For moveTo and copyTo both the source and the destination arguments must lie inside
        // allowed locations, while the third argument is not checked.
        validators.put("moveTo", new FilePathValidator(argIndex01, directories, null, 3, fileUtils));
        validators.put("copyTo", new FilePathValidator(argIndex01, directories, null, 3, fileUtils));
        validators.put("readEntries", new FilePathValidator(argIndex0, directories, null, 1, fileUtils));
        validators.put("_getLocalFilesystemPath", new FilePathValidator(argIndex0, directories, null, 1, fileUtils));
        // Only the File service is registered, so isAllowed lets calls to every other service
        // through unchecked.
        plugins.put("File", validators);
    }

}
