/*
 * An AsyncTask that counts as finished once it has run to completion or been cancelled.
 */
package com.u17.phone.ui.widget;

import android.os.AsyncTask;

/**
 * 可查询是否已结束（执行完或被取消）的 AsyncTask
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /** 已执行完或已被取消 */
    public boolean isFinished() {
        return getStatus() == Status.FINISHED || isCancelled();
    }
}
