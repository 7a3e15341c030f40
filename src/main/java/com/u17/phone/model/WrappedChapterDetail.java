/*
 * Bundles a chapter's ChapterDetail with the JsonResult it came with, plus the comic and chapter
 * ids, the image count and a download flag. The constructor sets every field except rootPath,
 * which stays null until setRootPath is called. Every field can be replaced later through its
 * setter.
 */
package com.u17.phone.model;

public class WrappedChapterDetail {

    private ChapterDetail chapterDetail;
    private boolean isDownLoaded; //标识chapterDetail是否来自缓存
    private JsonResult jsonResult;
    private int comicId;
    private int chapterId;
    private int totalImageCount;
    private String rootPath; //解压路径
    /**
     * The parameter order puts chapterId before comicId, the reverse of the field order. Both are
     * ints, so swapped arguments compile without any error.
     */
    public WrappedChapterDetail(ChapterDetail chapterDetail,boolean isDownLoaded,JsonResult jsonResult,int chapterId,int comicId,int totalImageCount){
        this.chapterDetail = chapterDetail;
        this.isDownLoaded = isDownLoaded;
        this.jsonResult = jsonResult;
        this.chapterId = chapterId;
        this.comicId =comicId;
        this.totalImageCount = totalImageCount;
    }

    public ChapterDetail getChapterDetail() {
        return chapterDetail;
    }

    public void setChapterDetail(ChapterDetail chapterDetail) {
        this.chapterDetail = chapterDetail;
    }

    public boolean isDownLoaded() {
        return isDownLoaded;
    }

    public void setDownLoaded(boolean isDownLoaded) {
        this.isDownLoaded = isDownLoaded;
    }

    public JsonResult getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(JsonResult jsonResult) {
        this.jsonResult = jsonResult;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getTotalImageCount() {
        return totalImageCount;
    }

    public void setTotalImageCount(int totalImageCount) {
        this.totalImageCount = totalImageCount;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }
}
