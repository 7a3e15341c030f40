// Stand-in for GrowingTouch's file helper (com.growingio.android.sdk.gtouch.utils.IOUtils).
package com.growingio.android.sdk.gtouch.utils;

import java.io.File;
import java.io.IOException;

public class IOUtils {

    private IOUtils() {
    }

    /** Deletes a file, or a folder with all it holds; true when nothing is left at the path. */
    public static boolean delFileOrFolder(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delFileOrFolder(child);
            }
        }
        return file.delete();
    }

    public static boolean delFileOrFolder(String path) {
        return path == null || delFileOrFolder(new File(path));
    }

    /** Makes the folder (and its parents); true when it exists afterwards. */
    public static boolean createFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /** Makes an empty file, replacing one already there; true on success. */
    public static boolean createNewFile(File file) {
        try {
            if (file.exists() && !delFileOrFolder(file)) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return false;
            }
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
