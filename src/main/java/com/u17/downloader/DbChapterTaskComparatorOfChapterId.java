/*
 * Orders chapter download records by the number found in their chapter index text. compare casts
 * both arguments to DbChapterTaskInfo and passes them to compareByChapterIndex, which uses
 * extractDigits to strip non-digits before parsing. The ascending flag only flips the sign of the
 * result, and zipTasks is read only by toString.
 */
package com.u17.downloader;

import android.text.TextUtils;

import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;

import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 根据章节排序
 */
public class DbChapterTaskComparatorOfChapterId implements Comparator {

    public boolean ascending;
    private HashMap<String, DbZipTask> zipTasks;

    public DbChapterTaskComparatorOfChapterId(boolean ascending) {
        this.ascending = ascending;
    }

    public void setZipTasks(HashMap<String, DbZipTask> zipTasks) {
        this.zipTasks = zipTasks;
    }
    @Override
    public int compare(Object o1, Object o2) {
        // Any other element type throws ClassCastException here, before the try block in
        // compareByChapterIndex.
        DbChapterTaskInfo tempInfo1 = (DbChapterTaskInfo) o1;
        DbChapterTaskInfo tempInfo2 = (DbChapterTaskInfo) o2;
        return compareByChapterIndex(tempInfo1,tempInfo2);
    }


    /**
     * Compares only the digits of each chapter index, read as ints. An index with no digits counts
     * as -1. For example "第12话" against "3" gives 12 vs 3, so 1, or -1 when ascending.
     * Equal numbers give 0.
     */
    public int compareByChapterIndex(DbChapterTaskInfo info1, DbChapterTaskInfo info2) {
        // Stays -1 if parsing throws, for example when the digits overflow an int as in
        // "99999999999", so such a pair compares as less regardless of the ascending flag.
        int result = -1;
        try
        {
            int index1 = Integer.valueOf(TextUtils.isEmpty(extractDigits(info1.getChapterIndex())) ? "-1" : extractDigits(info1.getChapterIndex()));
            int index2 = Integer.valueOf(TextUtils.isEmpty(extractDigits(info2.getChapterIndex())) ? "-1" : extractDigits(info2.getChapterIndex()));
            result = index1 < index2 ? -1 : (index1 == index2 ? 0 : 1);
            if (ascending) {
                result = -result;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public String toString() {

        return zipTasks != null ? "totalSize:" + zipTasks.size() + ",isasc:" + (!ascending)
                : " mDbZipTasks = null,isasc:" + (!ascending);
    }
    private String extractDigits(String str)
    {
        String result = "";
        // Null or empty text gives an empty string, which compareByChapterIndex maps to -1.
        if(TextUtils.isEmpty(str))
        {
            return result;
        }
        try {
            // Drops every non-digit character, so separate digit runs are joined: "1.5话" becomes
            // "15" and "第2季3话" becomes "23".
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(str);
            result = m.replaceAll("").trim();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
