/*
 * Checks actions that name a base path plus a child path that is either relative or absolute, such
 * as fetching a file or directory under a parent. validate reads both arguments, resolves a
 * cdvfile base to a file system path through FileUtils, and joins the child onto the base unless
 * the child is already absolute. It then canonicalises the result and accepts it only if it starts
 * with one of the allowed directories. Any exception while reading or resolving the paths makes
 * the check return false.
 */
package com.dravivo.SprintrMobile.cordova.cordovabridge;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.cordova.LOG;
import org.apache.cordova.file.FileUtils;
import org.json.JSONArray;

public class FileConcatValidator implements ActionValidator {

    private int argIndex1;
    private int argIndex2;
    private int numberOfArgs;
    private boolean isDirectory;
    private List<String> validPaths;
    private FileUtils fileUtils;

    /**
     * The two indexes must be different, not negative, and below numberOfArgs, and validPaths must
     * contain at least one entry.
     */
    public FileConcatValidator(int argIndex1, int argIndex2, List<String> validPaths, int numberOfArgs, boolean isDirectory, FileUtils fileUtils) {
        if(validPaths == null || validPaths.isEmpty())
            throw new IllegalArgumentException("Valid paths need to be supplied.");

        if(argIndex1 < 0 || argIndex2 < 0)
            throw new IllegalArgumentException("argIndex needs to be greater than -1.");

        if(argIndex1 >= numberOfArgs || argIndex2 >= numberOfArgs)
            throw new IndexOutOfBoundsException("argIndex needs to be smaller than the numberOfArgs.");

        if(argIndex1 == argIndex2)
            throw new IllegalArgumentException("argIndex1 and argIndex2 can not be equal.");

        this.argIndex1 = argIndex1;
        this.argIndex2 = argIndex2;
        this.numberOfArgs = numberOfArgs;
        this.isDirectory = isDirectory;
        this.validPaths = validPaths;
        this.fileUtils = fileUtils;
    }

    @Override
    public boolean validate(JSONArray arguments) {

        if(arguments == null)
            throw new IllegalArgumentException("arguments can not be null.");

        if(arguments.length() == numberOfArgs)
            throw new IllegalStateException("arguments must be equal to numberOfArgs.");

        boolean result = false;
        String absolutePath;

        try {
            String path1 = arguments.getString(argIndex1);
            System.out.printf("\nFileConcatValidator > path1[%s]", path1);

            if(path1 != null && path1.startsWith("cdvfile")) {
                System.out.println("FileConcatValidator > cdvfile protocol found");
                try {
                    // If resolution throws MalformedURLException, the error is only logged and
                    // path1 keeps its original cdvfile value.
                    path1 = fileUtils.filesystemPathForURL(path1);
                    System.out.printf("\nFileConcatValidator > path1[%s]", path1);
                } catch (MalformedURLException e) {
                    LOG.e("FileConcatValidator", "Could not resolve cdvfile", e);
                }
            }

            String path2 = arguments.getString(argIndex2);

            System.out.printf("\nFileConcatValidator > path2[%s]", path2);

            if(isDirectory && !path2.endsWith("/")){
                path2 += "/";
            }

            String uriPath = Uri.parse(path2).getPath();
            System.out.printf("\nFileConcatValidator > uriPath[%s]", uriPath);

            File file;

            // An absolute child replaces the base entirely. Base /data/app/files with child
            // /data/app/cache/x gives /data/app/cache/x, while child docs/a.txt gives
            // /data/app/files/docs/a.txt.
            if(uriPath.startsWith("/")) {
                file = new File(Uri.parse(uriPath).getPath());
            } else {
                String concatPath = path1 + "/" + uriPath;
                file = new File(Uri.parse(concatPath).getPath());
            }

            // getCanonicalPath resolves .. segments and symlinks, so /data/app/files/../../x is
            // checked as /data/x, where it really points, and not by how it is spelled.
            absolutePath = file.getCanonicalPath();
            System.out.printf("\nFileConcatValidator > absolutePath[%s]", absolutePath);
        } catch (Exception e) {
            // Any failure while reading arguments or resolving paths returns here with result
            // still false.
            return result;
        }

        for (String validPath : validPaths) {
            System.out.printf("\nFileConcatValidator > validPath[%s]", validPath);
            System.out.printf("\nFileConcatValidator > arg.startsWith > %s", absolutePath.startsWith(validPath));

            // Each allowed entry is compared both as configured and in canonical form, because the
            // configured entries are absolute paths and may differ from the canonical path when
            // symlinks are involved.
            if (absolutePath.startsWith(validPath) || absolutePath.startsWith(canonicalPath(validPath))) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Falls back to the absolute path on IOException, so a directory that cannot be resolved still
     * yields a string to compare against.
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
