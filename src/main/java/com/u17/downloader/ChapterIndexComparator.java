/*
 * Sorts chapter records by the number embedded in each chapter index, in a direction chosen at
 * construction. compare casts both arguments and delegates to compareChapters, which strips every
 * non-digit from each index via extractNumber, parses what is left as an int and flips the sign
 * when descending is set. The zip task map is read only by toString, which reports its size in log
 * text.
 */
package com.u17.downloader;

import android.text.TextUtils;

import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;

import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 下载任务比较器
 */

public class ChapterIndexComparator implements Comparator {

    /**
     * When true, compareChapters negates every result, so higher chapter numbers come first.
     */
    public boolean descending;
    private HashMap<String,DbZipTask> tasksById;

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be DbChapterTaskInfo; any other type throws ClassCastException here,
        // outside the try in compareChapters, so it reaches the caller.
        return compareChapters((DbChapterTaskInfo)o1,(DbChapterTaskInfo)o2);
    }

    public ChapterIndexComparator(boolean isAsc) {
        this.descending = isAsc;
    }

    public void setTasksById(HashMap<String, DbZipTask> tasksById) {
        this.tasksById = tasksById;
    }

    /**
     * Orders by the digits in the chapter index: "第12话" becomes 12. An index with no digits counts
     * as -1 and sorts first. Equal numbers yield 0, so such chapters compare as equal. A
     * parse failure returns -1.
     */
    public int compareChapters(DbChapterTaskInfo chapter1,DbChapterTaskInfo chapter2) {
        int result;
        try {
            // extractNumber runs twice per chapter, once for the empty test and once for parsing;
            // a digit run above Integer.MAX_VALUE, such as in "第3000000000话", makes
            // Integer.valueOf throw and lands in the catch.
            int chapterOrder1 = TextUtils.isEmpty(extractNumber(chapter1.getChapterIndex())) ? -1 : Integer.valueOf(extractNumber(chapter1.getChapterIndex()));
            int chapterOrder2 = TextUtils.isEmpty(extractNumber(chapter2.getChapterIndex())) ? -1 : Integer.valueOf(extractNumber(chapter2.getChapterIndex()));

            if (chapterOrder1 < chapterOrder2) {
                result = -1;
            } else if (chapterOrder1 > chapterOrder2) {
                result = 1;
            } else {
                result = 0;
            }
            // Example: "第3话" against "第12话" gives 3 < 12, so -1 in ascending order; with
            // descending set the result becomes 1 and chapter 12 sorts first.
            return descending == false ? result : -result;
        } catch (Exception e) {
            e.printStackTrace();
            // A null chapter record also throws inside the try and gets -1 here, whichever side it
            // is on.
            return -1;
        }
    }



    @Override
    public String toString() {
        String temp = "";
        if (tasksById!=null){
            temp +="totalSize:" +tasksById.size()+",isasc:"+!descending;
        }else{
            temp = " mDbZipTasks = null"+",isasc:"+!descending;
        }
        return temp;
    }

    private String extractNumber(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        } else {

            String compile;

            try {
                // Every non-digit is dropped, not only the text around the first number, so "1.5话"
                // becomes "15" and "第2卷第3话" becomes "23".
                compile = Pattern.compile("[^0-9]").matcher(input).replaceAll("").trim();
                return compile;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
