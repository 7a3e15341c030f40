/*
 * Constants shared by DownloadManager2 and the download provider: the content URI, the status and
 * control column names, selected status and control values, and range checks on status codes.
 */
package com.u17.providers.downloads;

import android.net.Uri;

/**
 * 下载记录的地址、列名与状态值（状态值同系统下载管理：1xx 进行中，2xx 成功，4xx/5xx 失败）
 */
public final class DownloadStatus {

    public static final String AUTHORITY = "com.u17.comic.phone.downloads";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");

    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_CONTROL = "control";

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_SUCCESS = 200;

    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_PAUSED = 1;

    private DownloadStatus() {
    }

    /** 下载已结束（成功或失败） */
    public static boolean isCompleted(int status) {
        // Example: 193 gives false, while 200 and 404 give true; any 1xx value counts as
        // unfinished, and 3xx values count as neither result.
        return (status >= 200 && status < 300) || (status >= 400 && status < 600);
    }

    public static boolean isSuccess(int status) {
        return status >= 200 && status < 300;
    }
}
