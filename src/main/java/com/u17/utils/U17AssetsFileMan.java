/*
 * Copies bundled Android assets to the file system and reads asset text. copyAssetsDir lists one
 * asset directory and passes each entry to copyAssetFile, which creates the parent directories and
 * the target file and then streams the bytes across. readAssetText reads a UTF-8 asset into one
 * string. Errors are caught and printed, not thrown, so callers see a failure only as a false or
 * empty return.
 */
package com.u17.utils;

import android.content.Context;
import android.content.res.AssetManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class U17AssetsFileMan {

    private static final String TAG = "afm";

    private static final boolean DEBUG = false;

    /**
     * Only the direct entries of dir are listed, and each is copied to path/name. If listing
     * fails, files stays null and nothing is copied.
     */
    public static boolean copyAssetsDir(Context activity, String dir, File path) {
        AssetManager assets = activity.getAssets();
        String files[] = null;
        try {
            files = assets.list(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (files != null) {
            for (String name : files) {
                copyAssetFile(assets, dir + "/" + name, new File(path, name));
            }
        }

        return true;
    }

    @SuppressFBWarnings(value = "RV_RETURN_VALUE_IGNORED_BAD_PRACTICE")
    public static boolean copyAssetFile(AssetManager assets, String src, File dst) {
        File parent = dst.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // An existing file is kept and then overwritten below, because FileOutputStream truncates
        // it. Only a failed creation ends early with false.
        if (!dst.exists()) {
            boolean newFile = false;
            try {
                newFile = dst.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!newFile) {
                return false;
            }
        }

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assets.open(src);
            fos = new FileOutputStream(dst);
            // 1 << 10 gives a 1024-byte buffer. The loop stops when read returns -1 at the end of
            // the stream.
            byte[] buffer = new byte[1 << 10];
            int read = -1;
            while ((read = is.read(buffer)) > 0) {
                fos.write(buffer, 0, read);
            }
            fos.flush();
            // True is returned only after every chunk is written and flushed. Any exception skips
            // this, runs the finally block, and reaches the false at the end.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // read or write failed; report failure to the caller
        } finally {
            // Closing happens in finally so both streams are released on success and on failure. A
            // close error is printed, not propagated.
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    public static String readAssetText(Context context, String assetPath) {
        String result = "";
        Reader reader = null;
        InputStreamReader rd = null;
        try {
            rd =
                new InputStreamReader(context.getAssets().open(assetPath), Charset.forName("UTF-8"));
            reader = new BufferedReader(rd);
            StringBuilder content = new StringBuilder();
            String text = null;
            // readLine strips line terminators and nothing adds them back, so "a\nb" comes back as
            // "ab".
            while ((text = ((BufferedReader)reader).readLine()) != null) {
                content.append(text);
            }
            // result is set only after the whole read, so any failure returns "".
            result = content.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
