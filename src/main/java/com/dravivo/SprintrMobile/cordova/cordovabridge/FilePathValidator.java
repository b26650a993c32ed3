/*
 * Checks actions in which each listed argument must name a location inside an allowed directory.
 * validate walks the configured argument indexes in order. An argument starting with one of the
 * external protocols is skipped, and a cdvfile URL is first resolved to a file system path through
 * FileUtils. Every other argument is parsed as a URI, canonicalised and prefix-matched against the
 * allowed directories. A single argument outside them rejects the whole call, and any exception
 * while reading or resolving also yields false.
 */
package com.dravivo.SprintrMobile.cordova.cordovabridge;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.LOG;
import org.apache.cordova.file.FileUtils;
import org.json.JSONArray;

public class FilePathValidator implements ActionValidator {

    private int[] argIndexes;
    private int numberOfArgs;
    private List<String> validPaths;
    private FileUtils fileUtils;
    private List<String> externalProtocols;

    /**
     * Every index must lie in the range from 0 up to numberOfArgs minus 1, and at least one index
     * is required.
     */
    public FilePathValidator(int[] argIndexes, List<String> validPaths,List<String> externalProtocols, int numberOfArgs, FileUtils fileUtils) {
        if(validPaths == null || validPaths.isEmpty())
            throw new IllegalArgumentException("Valid paths need to be supplied.");

        if(argIndexes.length == 0)
            throw new IllegalArgumentException("argIndexes needs to contain indexes.");

        for(int i=0; i < argIndexes.length; i++) {
            int argIndex = argIndexes[i];
            if(argIndex < 0) {
                throw new IllegalArgumentException("argIndex must be greater or equal to 0.");
            }

            if(argIndex >= numberOfArgs) {
                throw new ArrayIndexOutOfBoundsException("argIndex should be less than the numberOfArgs.");
            }
        }

        this.argIndexes = argIndexes;
        this.numberOfArgs = numberOfArgs;
        this.validPaths = validPaths;
        this.fileUtils = fileUtils;
        // A null protocol list becomes an empty one, so no argument is ever skipped.
        this.externalProtocols = externalProtocols == null ? new ArrayList<String>() : externalProtocols;
    }

    @Override
    public boolean validate(JSONArray arguments) {
        if(arguments == null)
            throw new IllegalArgumentException("arguments can not be null.");

        // A wrong argument count throws instead of returning false, which leaves the caller to
        // decide; WhiteList catches the exception and denies the call.
        if(arguments.length() != numberOfArgs)
            throw new IllegalStateException("arguments must be equal to numberOfArgs.");

        boolean result = false;

        try {
            for(int i=0; i < argIndexes.length; i++) {
                int argIndex = argIndexes[i];

                String arg = arguments.getString(argIndex);
                boolean shouldSkip = false;

                for(String protocol : externalProtocols){
                    if(arg.startsWith(protocol)){
                        shouldSkip = true;
                        break;
                    }
                }

                // A skipped argument is neither resolved nor checked. If every listed argument is
                // skipped, the loop ends and the call is allowed.
                if(shouldSkip)
                    continue;

                if(arg != null && arg.startsWith("cdvfile")) {
                    System.out.println("FilePathValidator > cdvfile protocol found");
                    try {
                        arg = fileUtils.filesystemPathForURL(arg);
                        System.out.printf("\nFilePathValidator > path[%s]", arg);
                    } catch (MalformedURLException e) {
                        // If resolution fails the error is only logged, and arg keeps its original
                        // cdvfile value for the checks that follow.
                        LOG.e("FilePathValidator", "Could not resolve cdvfile", e);
                    }

                }

                String uriPath = Uri.parse(arg).getPath();
                System.out.printf("\nFilePathValidator > uriPath[%s]", uriPath);

                File f = new File(uriPath);

                // A directory gets a trailing slash after canonicalisation. For example,
                // /data/app/files itself becomes /data/app/files/, which still starts with the
                // allowed /data/app/files.
                String absolutePath = f.isDirectory() ? f.getCanonicalPath() + "/" : f.getCanonicalPath();
                System.out.printf("\nFilePathValidator > absolutePath[%s]", absolutePath);

                boolean canContinue = false;
                for (String validPath : validPaths) {
                    if (absolutePath.startsWith(validPath) || absolutePath.startsWith(canonicalPath(validPath))) {
                        canContinue = true;
                        break;
                    }
                }

                // The first argument that fails ends validation at once, and later indexes are not
                // looked at.
                if(!canContinue)
                    return false;
            }

            // Reached only when every listed argument either passed or was skipped.
            result = true;
        } catch (Exception e) {}

        return result;
    }

    /**
     * Falls back to the absolute path on IOException, so an allowed entry that cannot be resolved
     * can still be compared.
     */
    private static String canonicalPath(String path) {
        File file = new File(path);
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
