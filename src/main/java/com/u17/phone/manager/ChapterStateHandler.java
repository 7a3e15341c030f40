/*
 * Records which indices have been read for each chapter id, as comma-separated text such as "3,5,"
 * stored as UTF-8 bytes in a file cache keyed by the id. The cache is opened only when a user is
 * given, so with no user the insert methods do nothing or return null, and getLocalReadChapters
 * returns null. Both insert methods read the stored text, split it into a set to skip indices
 * already present, and append new ones, each followed by a comma.
 */
package com.u17.phone.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.u17.core.cache.FileCache;
import com.u17.phone.U17Comic;
import com.u17.phone.model.User;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChapterStateHandler {

    private FileCache fileCache;
    static final String PREFS_NAME_PREFIX = "comic_chapter_state_";

    static final String CHARSET = "utf-8";
    static final String REGULAR_EX = ",";

    public ChapterStateHandler(User currentUser) {
        init(currentUser);
    }

    /**
     * Without a user fileCache stays null, and the cache methods check for that before use.
     */
    private void init(User currentUser) {
        if (currentUser != null) {
            fileCache = U17Comic.getInstance().getFileCache("/u17phone/cache/chapterstate");
        }
    }

    /**
     * Appends the index only if it is not stored yet: with "3,5," stored, insert(id, 7) writes
     * "3,5,7," and insert(id, 5) writes nothing. Any exception is printed and swallowed.
     */
    public void insert(int chapterId, int index) {
        if (fileCache != null) {
            try {
                String chapterString = "";
                HashSet<String> chapterSet = new HashSet<>();
                byte[] df = (byte[]) fileCache.get(String.valueOf(chapterId));
                if (df != null) {
                    chapterString = new String(df, CHARSET);
                }

                if (!TextUtils.isEmpty(chapterString)) {
                    for (String item : chapterString.split(REGULAR_EX)) {
                        if (!TextUtils.isEmpty(item)) {
                            chapterSet.add(item);
                        }
                    }
                }

                if (!chapterSet.contains(String.valueOf(index))) {

                    chapterString += index;
                    chapterString += REGULAR_EX;

                    fileCache.update(String.valueOf(chapterId), chapterString.getBytes(CHARSET));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 批量插入
     */
    public Set<String> insert(int chapterId, HashMap<Integer, Integer> map) {

        // Only entries whose value is 1 are added: with "1," stored and map {2=1, 3=0}, the text
        // becomes "1,2," and the set {1, 2} is returned. The text is written back even when
        // nothing new was added.
        HashSet<String> chapterSet = null;

        if (fileCache == null || map == null) {
            return null;
        } else {
            chapterSet = new HashSet<>();
            try {
                String chapterString = "";

                byte[] df = (byte[]) fileCache.get(String.valueOf(chapterId));
                if (df != null) {
                    chapterString = new String(df, CHARSET);
                }

                if (!TextUtils.isEmpty(chapterString)) {
                    for (String item : chapterString.split(REGULAR_EX)) {
                        if (!TextUtils.isEmpty(item)) {
                            chapterSet.add(item);
                        }
                    }
                }

                StringBuilder stringBuilder = new StringBuilder(chapterString);

                for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                    if (!chapterSet.contains(String.valueOf((entry.getKey())))
                            && entry.getValue() == 1) {
                        chapterSet.add(String.valueOf(entry.getKey()));
                        stringBuilder.append(String.valueOf(entry.getKey()));
                        stringBuilder.append(REGULAR_EX);
                    }
                }
                fileCache.update(String.valueOf(chapterId), stringBuilder.toString().getBytes(CHARSET));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return chapterSet;
    }

    /**
     * 获取本地章节阅读记录
     */
    public Set<String> getLocalReadChapters(int comicId) {

        HashSet<String> chapterSet = null;

        // Returns null without a cache, an empty set when nothing is stored under comicId,
        // otherwise the stored indices as strings.
        if (fileCache == null) {
            return null;
        } else {
            chapterSet = new HashSet<>();
            try {
                String chapterString = null;

                byte[] df = (byte[]) fileCache.get(String.valueOf(comicId));
                if (df != null) {
                    chapterString = new String(df, CHARSET);
                }

                if (!TextUtils.isEmpty(chapterString)) {
                    for (String item : chapterString.split(REGULAR_EX)) {
                        if (!TextUtils.isEmpty(item)) {
                            chapterSet.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chapterSet;
    }

    /**
     * 清空该用户的章节状态SharedPreferences
     */
    public void copyChapterState(Context mContext, User currentUser) {
        // Only clears the SharedPreferences file named by PREFS_NAME_PREFIX plus the user id;
        // nothing is copied, and a null user does nothing.
        if (currentUser != null) {

            try {
                SharedPreferences sharedPreferences;
                SharedPreferences.Editor editor;

                String userId = String.valueOf(currentUser.getUserId());

                sharedPreferences = mContext.
                        getSharedPreferences(PREFS_NAME_PREFIX + userId, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                editor.clear().commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
