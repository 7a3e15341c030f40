// Stand-in for Tencent TGPA's file helper (com.tencent.tgpa.simple.utils.FileUtil).
package com.tencent.tgpa.simple.utils;

import java.io.File;

public class FileUtil {

    private FileUtil() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
