package com.u17.database;

/**
 * 下载漫画对象(排除task后)
 */
public interface IDownLoadComic extends IDatabaseInfo{
}
