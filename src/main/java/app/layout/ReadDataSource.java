/*
 * Bundles what the read presenter needs from the read activity: the message Handler, the state and
 * page views, the preload manager, dialog helpers and the arguments of a screen to reopen after a
 * retry. The page view is attached after construction through setPageView, so getReaderView
 * returns null until then. Every call that reaches the activity checks it for null first and does
 * nothing without it.
 */
package app.layout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;

import com.u17.commonui.pageState.PageStateLayout;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.ui.ComicReadPageView;

/**
 * 阅读页提供给 presenter 的宿主：界面（阅读视图、状态视图、对话框）、消息 Handler、预加载管理器，
 * 以及重试时要重新打开的界面参数。
 */
public class ReadDataSource {

    private ComicReadActivity activity;

    private Handler handler;

    private PageStateLayout stateView;

    private ComicReadPageView pageView;

    /**
     * 重试成功后要重新打开的界面类型与参数，-1 / null 表示没有。
     */
    private Bundle retryArgs;

    /**
     * Works as a pair with retryArgs: -1 here goes with null there.
     */
    private int retryType = -1;

    public ReadDataSource(ComicReadActivity activity, Handler handler, LoaderManager loaderManager,
                          PageStateLayout stateView) {
        this.activity = activity;
        this.handler = handler;
        this.stateView = stateView;
    }

    public void setPageView(ComicReadPageView pageView) {
        this.pageView = pageView;
    }

    public Context getContext() {
        return activity;
    }

    public Handler getHandler() {
        return handler;
    }

    public ComicPreLoadManager getPreLoadManager() {
        // Returns the process-wide singleton rather than a manager held per host.
        return ComicPreLoadManager.getInstance();
    }

    public ComicReadPageView getReaderView() {
        return pageView;
    }

    public PageStateLayout getStateView() {
        return stateView;
    }

    public boolean isFinishing() {
        // A null activity counts as finishing, so callers stop their work.
        return activity == null || activity.isFinishing();
    }

    /**
     * 只有阅读页在前台时，才能弹出重试。
     */
    public boolean canGoBack() {
        // The activity must be visible, not just alive.
        return activity != null && activity.isActivityVisible();
    }

    public void showProgress(String title, String message) {
        if (activity != null) {
            activity.showDialog2(title, message);
        }
    }

    public void dismissLoading() {
        if (activity != null) {
            activity.hideLoading();
        }
    }

    public Bundle getRetryArgs() {
        return retryArgs;
    }

    public void setRetryArgs(Bundle retryArgs) {
        this.retryArgs = retryArgs;
    }

    public int getRetryType() {
        return retryType;
    }

    public void setRetryType(int retryType) {
        this.retryType = retryType;
    }

    public void setRetryMode(boolean retrying) {
        if (activity != null) {
            // Writes the activity's isRetrying field directly.
            activity.isRetrying = retrying;
        }
    }
}
