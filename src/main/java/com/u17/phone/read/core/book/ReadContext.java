/*
 * Shared state object for a reading session. It holds the activity, page view, loading layout,
 * handler and lock object, the singleton preload manager and downloader, a page-lock flag and the
 * saved instance state. Books reach the UI through it, and the error and loading helpers do
 * nothing once the activity is gone.
 */
package com.u17.phone.read.core.book;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;

import com.u17.commonui.U17ReadLoadingLayout;
import com.u17.downloader.Downloader;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.ui.ComicReadPageView;

/**
 * 阅读过程中的状态量提供者
 * The state context.
 */
public class ReadContext {

    private ComicPreLoadManager preLoadManager;
    private ComicReadActivity activity;
    private Object lock;
    private ComicReadPageView pageView;
    private Downloader downloader;
    private Handler handler;
    private U17ReadLoadingLayout loadingLayout;
    private boolean pageLocked;
    private Bundle savedState;
    /**
     * Holds -1 when no position has been saved, and is reset to -1 whenever the saved state is
     * cleared.
     */
    private int savedPosition;

    public ComicPreLoadManager getPreLoadManager() {
        return preLoadManager;
    }

    public ReadContext(ComicReadActivity activity, Handler handler, LoaderManager loaderManager,
                       ComicReadPageView pageView, U17ReadLoadingLayout loadingLayout) {
        // A new context starts with pages locked and no saved position.
        this.pageLocked = true;
        this.savedPosition = -1;
        this.preLoadManager = ComicPreLoadManager.getInstance();
        this.pageView = pageView;
        this.loadingLayout = loadingLayout;
        this.activity = activity;
        // Each context gets its own lock object unless it is replaced through setLock.
        this.lock = new Object();
        this.handler = handler;
        downloader = Downloader.getInstance();
    }

    public Context getContext() {
        return activity;
    }

    public boolean isActivityGone() {
        // Treats a missing activity the same as one that is finishing.
        return (activity == null) || (activity.isFinishing());
    }

    public Object getLock() {
        return lock;
    }

    public void setLock(Object lock) {
        this.lock = lock;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public ComicReadPageView getPageView() {
        return pageView;
    }

    public void setPageView(ComicReadPageView pageView) {
        this.pageView = pageView;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public U17ReadLoadingLayout getLoadingLayout() {
        return loadingLayout;
    }

    public void showError(String title, String message) {
        // Ignored once the activity is null or finishing; a visible loading indicator is hidden
        // before the error is shown.
        if ((activity != null) && !activity.isFinishing()) {
            if (activity.isLoadingShowing())
                activity.hideLoading();
            activity.showError(title, message);
        }
    }

    public void hideLoading() {
        if ((activity != null) && !activity.isFinishing()) {
            activity.hideLoading();
        }
    }

    public boolean isPageLocked() {
        return pageLocked;
    }

    public void setPageLocked(boolean pageLocked) {
        this.pageLocked = pageLocked;
    }

    public void setLoadingLayout(U17ReadLoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    public Bundle getSavedState() {
        return savedState;
    }

    public void setSavedState(Bundle savedState) {
        // Null clears both the bundle and the saved position, which goes to -1; a non-null bundle
        // is stored as a copy and leaves the saved position as it was.
        if (savedState == null) {
            this.savedState = null;
            savedPosition = -1;
        } else
            this.savedState = new Bundle(savedState);
    }

    public int getSavedPosition() {
        return savedPosition;
    }

    public void setSavedPosition(int savedPosition) {
        this.savedPosition = savedPosition;
    }
}
