package com.u17.database;

/**
 * 下载游戏对象(排除task后)
 */
public interface IDownloadGame extends IDatabaseInfo {
}
