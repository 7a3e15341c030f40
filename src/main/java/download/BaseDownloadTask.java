package download;

import download.http.DownloadTask;

/**
 * 下载任务的基类在 download 包下的名字，进度回调 ProgressListener 即 DownloadTask.ProgressListener
 */
public abstract class BaseDownloadTask extends DownloadTask {
}
