package com.u17.database;

/**
 * 下载zip对象(排除task后)
 */
public interface IDownloadZip extends IDatabaseInfo {
    /**
     * 0 means paused, not unset. These values fill the status lists passed to the zip task
     * queries.
     */
    int STATUS_DOWNLOADED = 1;//已下载
    int STATUS_DOWNLOADING = 2;//下载中
    int STATUS_PENDING = 3;//等待
    int STATUS_FAIL = 4;//下载失败
    int STATUS_PAUSE = 0;//暂停
}
