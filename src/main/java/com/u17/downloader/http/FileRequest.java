/*
 * Adapts DownloadTask2 to AbstractFileRequest. The constructor builds the task once; request,
 * execute and download all run that same task and return its result code, and cancel forwards to
 * it.
 */
package com.u17.downloader.http;

import android.content.Context;

import java.net.URI;

import download.http.DownloadTask;
import download.http.DownloadTask2;

/**
 * 把一个 url 整个下载到 target 指向的文件，由 DownloadTask2 完成，失败时按重试次数重下。
 * 返回值：1 成功，-100 下载出错，-101 网络异常，-102 已取消。
 */
public class FileRequest extends AbstractFileRequest {

    private final DownloadTask2 task;

    public FileRequest(Context context, String url, URI target, int retryCount, final RequestListener listener, boolean notifyProgress) {
        // Left null when no listener is given, so DownloadTask2 receives null; otherwise each
        // callback is passed straight to the RequestListener.
        DownloadTask.ProgressListener progressListener = null;
        if (listener != null) {
            progressListener = new DownloadTask.ProgressListener() {
                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onProgress(int total, int progress) {
                    listener.onProgress(total, progress);
                }

                @Override
                public void onError(int flag, String message) {
                    listener.onError(flag, message);
                }
            };
        }
        // The task is built here, before any download call, so cancel can reach it at any time
        // after construction.
        task = new DownloadTask2(context, url, target, retryCount, progressListener, notifyProgress);
    }

    public int request() {
        return task.execute();
    }

    public int execute() {
        return task.execute();
    }

    @Override
    public int download() {
        return task.execute();
    }

    @Override
    public void cancel() {
        task.cancel();
    }
}
