/*
 * Download chapter entity exposing its chapter id and task id.
 */
package com.u17.database;

/**
 * 下载话类(排除task类后)
 */
public interface IDownloadChapter extends IDatabaseInfo{

    Long getChapterId();
    String getTaskId();

}
