/*
 * A minimal chapter record implementing IChapterJson. Gson reads chapter_id as a string and
 * is_free as an int, and getChapterId converts the string on every call.
 */
package com.u17.loader.entitys.comic;

import com.google.gson.annotations.SerializedName;
import com.u17.loader.entitys.IChapterJson;
import com.u17.utils.LogUtils;

import java.util.List;

public class ComicChapterBase implements IChapterJson {
    private static final boolean DEBUG = LogUtils.isDebug;

    @SerializedName("chapter_id")
    private String chapterId;
    private List<ChapterImageInfo> chapterImageInfoList;//图片信息对象的集合
    @SerializedName("is_free")
    private int isFree = -1;

    @Override
    public int getChapterId() {
        // A null or empty id maps to -1, while any other non-numeric text makes parseInt throw
        // NumberFormatException.
        if (chapterId == null || chapterId.length() == 0) {
            return -1;
        }
        return Integer.parseInt(chapterId);
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    @Override
    public List<ChapterImageInfo> getChapterImageInfoList() {
        return chapterImageInfoList;
    }

    @Override
    public void setChapterImageInfoList(List<ChapterImageInfo> chapterImageInfoList) {
        this.chapterImageInfoList = chapterImageInfoList;
    }

    @Override
    public String toString() {
        // Dumps the fields only when DEBUG is set; otherwise it falls back to Object's default
        // form of class name and hash.
        if (DEBUG) {
            return "ComicChapterBase{" +
                    "chapterId='" + chapterId + '\'' +
                    ", chapterImageInfoList=" + chapterImageInfoList +
                    '}';
        }
        return super.toString();
    }
}
