/*
 * Static helpers for finding local comic images and reading file paths: getFoldLayer walks a
 * directory tree and groups image files into LocalComicDetail entries in a caller-supplied map
 * keyed by path. The path helpers split names and extensions off strings. writeObjectToFile and
 * readObjectFromFile store and load a HashMap through Java serialization.
 */
package com.u17.core.util;

import android.os.Environment;
import android.text.TextUtils;

import com.u17.phone.db.entity.LocalComicDetail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileUtils {
    /**
     * Recursive scan; start it on a directory with layer 0 so images directly inside it arrive at
     * layer 1. Example: for root/img.png, the map key and chapter are root. For root/a/b/img.png
     * at layer 3, the comic key is a and the chapter is b. Child return values are ignored. The
     * caller gets layer plus one only if the node was a readable, non-hidden, non-empty directory.
     */
    public static int getFoldLayer(File file, int layer, HashMap<String, LocalComicDetail> fullChapterList) {
        if (!file.isHidden() && file.canRead()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (!DataTypeUtils.isEmpty(files)) {
                    // Each directory level raises the depth passed to its children, which is how
                    // the branches below tell flat folders from comic/chapter folders.
                    layer++;
                    for (File subFile : files) {
                        getFoldLayer(subFile, layer, fullChapterList);
                    }
                }
            } else {
                // Layer 0 only happens when the start node is itself a file, and such a file is
                // skipped.
                if (layer >= 1) {
                    if (isValidImagePath(file.getAbsolutePath())) {
                        if (layer == 1) {
                            String chapterName = file.getParent();
                            if (fullChapterList.containsKey(chapterName)) {
                                LocalComicDetail localComicDetail = fullChapterList.get(chapterName);
                                int comicImageDataType = localComicDetail.getHasNoChapterName();
                                // Type 1 marks a folder of images with no chapter level. An
                                // existing entry of the other type ignores this image.
                                if (comicImageDataType == 1) {
                                    localComicDetail.addChapterPath(chapterName);
                                }
                            } else {
                                LocalComicDetail detail = new LocalComicDetail();
                                detail.setComicName(chapterName);
                                detail.addChapterPath(chapterName);
                                detail.setHasNoChapterName(1);
                                detail.setAddTime(System.currentTimeMillis());
                                // The first image met becomes the cover, and listFiles order is
                                // not defined.
                                detail.setCoverPath(file.getAbsolutePath());
                                detail.setReadChapters(null);
                                fullChapterList.put(chapterName, detail);
                            }

                        } else {
                            // Two levels up is the comic folder and one level up is the chapter
                            // folder.
                            String comicName = file.getParentFile().getParent();
                            String chapterName = file.getParent();
                            if (fullChapterList.containsKey(comicName)) {
                                LocalComicDetail comicDetail = fullChapterList.get(comicName);
                                int comicImageDataType = comicDetail.getHasNoChapterName();
                                // Type 2 marks comic/chapter nesting. Entries created as type 1
                                // take no chapters from this branch.
                                if (comicImageDataType == 2) {
                                    comicDetail.addChapterPath(chapterName);
                                }
                            } else {
                                LocalComicDetail detail = new LocalComicDetail();
                                detail.setHasNoChapterName(2);
                                detail.setComicName(comicName);
                                detail.addChapterPath(chapterName);
                                detail.setAddTime(System.currentTimeMillis());
                                detail.setCoverPath(file.getAbsolutePath());
                                detail.setReadChapters(null);
                                fullChapterList.put(comicName, detail);
                            }
                        }
                    }
                }
            }
        }

        return layer;
    }

    public static boolean isValidImagePath(String p_strPath) {
        // Only these exact lower-case or upper-case extensions match, so mixed case such as ".Jpg"
        // is rejected.
        return p_strPath.endsWith(".jpg") || p_strPath.endsWith(".jpeg") || p_strPath.endsWith(".png") ||
                p_strPath.endsWith(".JPG") || p_strPath.endsWith(".JPEG") || p_strPath.endsWith(".PNG") ||
                p_strPath.endsWith(".bmp") || p_strPath.endsWith(".BMP") || p_strPath.endsWith(".gif") || p_strPath.endsWith(".GIF");
    }


    public static String getPathName(String p_strChapterPath) {
        // With no separator, lastIndexOf gives -1, so the whole string is returned. "a/b/c" gives
        // "c".
        int lastIndex = p_strChapterPath.lastIndexOf(File.separator);
        return p_strChapterPath.substring(lastIndex + 1, p_strChapterPath.length());
    }

    public static List<String> listPath(String root) {
        List<String> allDir = new ArrayList<>();
        SecurityManager checker = new SecurityManager();

        File path = new File(root);
        // checkRead can throw SecurityException before any listing happens.
        checker.checkRead(root);

        if (path.isDirectory() && !path.isHidden() && path.canRead()) {
            // Only direct subdirectories are collected. Files and deeper levels are not.
            for (File f : path.listFiles()) {
                if (f.isDirectory()) {
                    allDir.add(f.getAbsolutePath());
                }
            }
        }
        return allDir;
    }


    public static String getSDRoot() {
        // The trailing separator lets callers append a name directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            return path.substring(path.lastIndexOf(File.separator) + 1);
        }
    }

    public static String getFileFormat(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            // 46 is the '.' character code, so "a/b.png" gives "png". A path with no dot comes
            // back whole.
            return path.substring(path.lastIndexOf(46) + 1);
        }
    }

    public static <T> void writeObjectToFile(HashMap<T, Long> file, String path) {
        FileOutputStream out;
        ObjectOutputStream objOut;

        File conf = new File(path);
        if (!conf.exists()) {
            try {
                // A creation failure leaves nothing written and is not reported.
                conf.createNewFile();
            } catch (Exception e) {
                return;
            }
        }
        try {
            // 更新最后修改时间
            conf.setLastModified(System.currentTimeMillis());
            // The stream opens without append, so earlier file contents are replaced by the new
            // map.
            out = new FileOutputStream(conf);
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(file);
            objOut.flush();
            objOut.close();
        } catch (Exception e) {
            return;
        }
    }

    public static <T> HashMap<T, Long> readObjectFromFile(String path) {
        HashMap<T, Long> temp = null;
        File file = new File(path);
        if (!file.exists()) {
            // Null means the file is absent. The same null is also returned when opening or
            // deserializing fails.
            return null;
        }
        FileInputStream in;
        try {
            in = new FileInputStream(file);
            ObjectInputStream objIn = new ObjectInputStream(in);
            // The cast is unchecked, so a stored map of other types only fails later, when its
            // entries are used.
            temp = (HashMap<T, Long>) objIn.readObject();
            objIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return temp;
    }

}
