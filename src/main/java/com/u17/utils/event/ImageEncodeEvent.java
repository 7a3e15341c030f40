/*
 * Reports image encoding progress: counts of encoded and failed items, database totals of comics
 * and chapters, a path and a count. Every field is public, so it can be set directly as well as
 * through the setters. isEncoding and isComplete have no accessors.
 */
package com.u17.utils.event;

public class ImageEncodeEvent {
    public int encodeCount;
    public boolean isEncoding;//是否是处于编码过程中
    public boolean isComplete;//是否完成
    public int dbComicCount;//数据库中进行编码的漫画总数量
    public int dbChapterCount;//数据库中需要进行编码的漫画对应的章节总数量
    public String path;
    public int count;
    public int errorCount;

    public int getEncodeCount() {
        return encodeCount;
    }

    public void setEncodeCount(int encodeCount) {
        this.encodeCount = encodeCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    /**
     * Only isEncoding is set here; all counts start at 0, path at null and isComplete at false.
     */
    public ImageEncodeEvent(boolean isEncoding) {
        this.isEncoding = isEncoding;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDbComicCount() {
        return dbComicCount;
    }

    public void setDbComicCount(int dbComicCount) {
        this.dbComicCount = dbComicCount;
    }

    public int getDbChapterCount() {
        return dbChapterCount;
    }

    public void setDbChapterCount(int dbChapterCount) {
        this.dbChapterCount = dbChapterCount;
    }
}
