/*
 * Static helpers for image and small data files. Methods that take a directory name resolve it
 * under the external storage root through sdDir; the others take full paths. Image work uses
 * BitmapFactory (a bounds-only decode for sizing, then a sampled decode), Bitmap.compress to JPEG,
 * ExifInterface for orientation and Matrix for rotation. Readers and writers close their stream in
 * finally and turn any failure into false or null.
 */
package com.u17.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

/**
 * 图片文件：保存到 SD 卡目录、压缩、EXIF 旋转、MD5、FileProvider 地址，以及小文件读写。
 */
public class ImageFileUtils {

    /** SD 卡下的目录（相对路径） */
    private static File sdDir(String dirName) {
        // dirName is relative to the external storage root; for example, "u17/img" resolves to
        // <root>/u17/img.
        return new File(Environment.getExternalStorageDirectory(), dirName);
    }

    public static boolean exists(String dirName, String fileName) {
        return new File(sdDir(dirName), fileName).exists();
    }

    public static boolean hasImageFile(String dirName, String fileName) {
        return exists(dirName, fileName);
    }

    /** 按 JPEG 保存到 SD 卡下的目录 */
    public static boolean saveBitmap(Bitmap bitmap, String dirName, String fileName) {
        // Stops early when there is no bitmap or external storage is not mounted.
        if (bitmap == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return false;
        File dir = sdDir(dirName);
        // The directory is created on demand, and a failed mkdirs aborts the save.
        if (!dir.exists() && !dir.mkdirs()) return false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 把图片压缩后写到目标路径：长边超过 1280 时按 2 的幂缩小，JPEG 质量 80。
     */
    public static boolean compressImageFile(String srcPath, String dstPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Unreadable or non-image files leave no positive size, so the method stops here.
        if (longSide <= 0) return false;
        int sample = 1;
        while (longSide / sample > 1280) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) return false;
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        // A missing parent is created first. If that fails, opening the stream throws and the
        // method returns false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        } finally {
            // The decoded bitmap is local to this call, so it is recycled whether or not the write
            // succeeded.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** EXIF 里的旋转角度（0/90/180/270） */
    public static int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Orientations other than the three plain rotations, including mirrored ones and the
            // normal default, map to 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as unrotated.
            return 0;
        }
    }

    /** 按角度旋转，角度为 0 或图为空时原样返回 */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Any multiple of 360, such as 0 or -360, returns the same bitmap object.
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        // Returns a new rotated bitmap; the source bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 小写扩展名（不含点），没有时为空串 */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) return "";
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot counts only after the last slash. For example, "a.b/c" gives "" and "x/Y.JPG"
        // gives "jpg".
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    /** Android 7.0 起用 FileProvider（authority 为包名 + ".fileProvider"，见清单），之前用 file:// */
    public static Uri getFileUri(Context context, String packageName, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a provider declared for packageName, or getUriForFile
            // throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, packageName + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    /** 文件 MD5（小写十六进制），失败返回 null */
    public static String computeMd5(File file) {
        if (file == null || !file.isFile()) return null;
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) md.update(buffer, 0, n);
            StringBuilder sb = new StringBuilder();
            // b & 0xff makes the byte unsigned so %02x prints two digits; for example, -1 becomes
            // "ff".
            for (byte b : md.digest()) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String getFileMd5(File file) {
        return computeMd5(file);
    }

    /** 读出整个文本文件（UTF-8），失败返回 null */
    public static String readFileToString(File file) {
        if (file == null || !file.isFile()) return null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            boolean first = true;
            // Lines are joined with \n, so CRLF endings become \n and a trailing newline is
            // dropped.
            while ((line = reader.readLine()) != null) {
                if (!first) sb.append('\n');
                sb.append(line);
                first = false;
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 用对象流保存 HashMap */
    public static boolean saveMap(HashMap<String, Long> map, String path) {
        ObjectOutputStream out = null;
        try {
            File f = new File(path);
            File parent = f.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            // Writes the map with Java serialization, the format readMap expects.
            out = new ObjectOutputStream(new FileOutputStream(f));
            out.writeObject(map);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 读出 saveMap 保存的 HashMap，失败返回 null */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Long> readMap(String path) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(path));
            Object o = in.readObject();
            // Anything that is not a HashMap yields null. Only the outer type is checked, not the
            // key and value types.
            return o instanceof HashMap ? (HashMap<String, Long>) o : null;
        } catch (Exception e) {
            // A missing file, corrupt data or an unknown class all return null.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
