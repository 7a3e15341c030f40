/*
 * Base type for a comic being read. It holds the comic and chapter data, the starting and current
 * read positions, and a ReadContext through which it reaches the page view and the database. Most
 * lifecycle and loading callbacks are empty hooks or return fixed defaults, so the real behaviour
 * here is limited to data lookups and delegation. The view methods and getFavDatabase need the
 * ReadContext from the two-argument constructor, because the no-argument constructor leaves both
 * it and currentPosition null.
 */
package com.u17.phone.read.core.book;

import android.os.Bundle;
import android.util.SparseArray;

import com.u17.configs.DataTypeUtils;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.dao4download.DbZipTask;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.phone.read.core.model.Chapter;
import com.u17.phone.read.core.model.ComicDetail;
import com.u17.phone.read.core.model.WrappedChapterDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画基类
 */

public class AbsBook {

    public WrappedChapterDetail chapterDetail;
    public ComicDetail comicDetail;

    /**
     * Stays -1 unless the position constructor copies it from the start position's chapter index.
     */
    public int startChapterIndex = -1;

    public ReadPosition startPosition;
    public ReadPosition currentPosition;

    protected List<Integer> pendingChapterIds = new ArrayList<>();

    protected boolean chapterLoaded = false;

    protected int pendingPage = -1;

    protected ReadContext readContext;

    protected int pageCount;

    public boolean autoSave = false;

    public boolean enabled = true;

    public AbsBook() {
    }

    /**
     * True only once both the comic detail and the wrapped chapter detail are set.
     */
    public boolean hasData() {
        return comicDetail != null && chapterDetail != null;
    }

    public boolean isCompleted() {
        return comicDetail != null && comicDetail.isChapterLocked();
    }

    /**
     * readPosition must be non-null; it is kept by reference as startPosition, while
     * currentPosition starts as a fresh, separate object.
     */
    public AbsBook(ReadContext readContext, ReadPosition readPosition) {
        this.startPosition = readPosition;
        startChapterIndex = readPosition.chapterIndex;
        this.readContext = readContext;
        this.currentPosition = new ReadPosition();
    }

    public boolean restoreState(Bundle savedInstanceState, int pageIndex,
                                int pageNumber, boolean animated) {
        return false;

    }

    /**
     * Reload all pages.
     */
    public void reload() {
        // Delegates to the package-private onReload hook, which does nothing in this class.
        onReload();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    void onReload() {

    }

    public void onDestroy() {

    }

    public void onPause() {
    }

    public void onPageSelected(int position) {
    }

    public void onPageScrolled(int state) {
    }

    public int getChapterStatus(int chapterIndex) {
        return 0;
    }

    public void onResume() {
    }


    public void onChapterLoaded(int chapterIndex) {

    }

    public void onSealPictureLoaded(int position, SealPictureEntity sealPictureEntity, int pageNumber, String url) {

    }

    public boolean isPageLoading() {
        return false;
    }

    public void onChapterChanged(int oldIndex, int newIndex) {
    }

    /**
     * Overwrites the current position field by field with the start position; a null start
     * position leaves it unchanged.
     */
    public void saveCurrentPosition() {
        currentPosition.copyFrom(startPosition);
    }

    public void onLoadFinished() {
    }

    public void onPageLoaded(int count, int position, int index) {
    }

    public void onRefresh() {
    }

    public void onError() {
    }

    public void onComplete() {
    }

    /**
     * Chapters are looked up by key in the id-keyed sparse array, so callers pass a chapter id; a
     * missing comic detail or an empty array returns null.
     */
    public Chapter getChapter(int index) {
        SparseArray<Chapter> chapters;
        if ((comicDetail == null)
                || (DataTypeUtils.isEmpty(chapters = comicDetail.getChaptersById()))) {
            return null;
        }
        return chapters.get(index);
    }

    public String getCurrentChapterTitle() {
        Chapter chapter = getChapter(currentPosition.chapterId);
        return chapter == null ? "" : chapter.getName();
    }

    public String getComicName() {
        // Assumes static data is present once comic detail is set; getComicStatic2 is the variant
        // that also handles missing static data.
        return comicDetail == null ? "" : comicDetail.getStaticData().getComicStatic().getName();
    }

    public int getComicId() {
        return comicDetail == null ? -1 : comicDetail.getComicId();
    }

    public String getComicDescription() {
        return comicDetail == null ? "" : comicDetail.getStaticData().getComicStatic().getDescription();
    }

    public String getComicCover() {
        return comicDetail == null ? "" : comicDetail.getStaticData().getComicStatic().getCover();
    }

    public ComicStatic getComicStatic2() {
        return (comicDetail == null || comicDetail.getStaticData() == null)
                ? null : comicDetail.getStaticData().getComicStatic();
    }

    /**
     * Builds a key only when both ids are set: 12 and 34 give comicId:12chapterDetailId:34, while
     * -1 for either id gives an empty string.
     */
    public String formatPositionKey(int comicId, int chapterId) {
        return ((comicId != -1) && (chapterId != -1)) ? String.format("comicId:%dchapterDetailId:%d", comicId, chapterId) : "";
    }


    public void onBookOpened() {
    }

    /**
     * Returns the given index itself when a chapter is stored under it, and -1 when the array or
     * the entry is missing; comicDetail must be non-null.
     */
    public int getChapterIdAt(int index) {
        SparseArray<Chapter> chapters = comicDetail.getChaptersById();
        if (chapters == null)
            return -1;
        Chapter chapter = chapters.get(index);
        return chapter == null ? -1 : index;
    }

    IDatabaseManForFav getFavDatabase() {
        return DatabaseManGreenDaoImp.getInstance(readContext.getContext());
    }

    void onAttach() {
    }

    void onSeek(int position) {
    }

    void onDetach() {
    }

    void onSaveState() {
    }

    public void seekTo(ReadPosition readPosition, boolean smooth) {
    }

    public void onDownloadProgress(DbZipTask task, int dataSize, int doneSize) {

    }

    public void onBookReady() {

    }

    public void onBookError() {

    }

    boolean isDownloading() {
        return false;
    }

    /**
     * These three methods delegate to the page view held by the read context.
     */
    public void refreshPageView() {
        readContext.getPageView().refresh();
    }

    public void reloadPageView() {
        readContext.getPageView().reload();
    }

    public void applyPosition(ReadPosition position) {
        readContext.getPageView().setPosition(position);
    }

    void onPageReset() {
    }

    public void onExit() {

    }
}
