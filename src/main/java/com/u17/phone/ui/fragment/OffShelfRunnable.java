/*
 * Deferred off-shelf check that shows the delete dialog once, only while the fragment is ready and
 * the dialog has not been shown yet.
 */
package com.u17.phone.ui.fragment;

/**
 * 漫画已下架：询问是否删除本地的这部漫画
 */
class OffShelfRunnable implements Runnable {

    private final ChapterListFragment fragment;

    OffShelfRunnable(ChapterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isBaseActivityReady() && !fragment.isDeleteComicDialogShowed) {
            fragment.showDeleteDialogAndSyncData();
        }
    }
}
