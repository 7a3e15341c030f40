/*
 * Base for importers that save into the download database. It keeps the download database manager
 * passed in at construction so that subclasses can use it.
 */
package com.u17.database.greendao.dbimport;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IDatabaseManForDownload;

/**
 * 下载数据库字段对应基类
 */
abstract class DbImptInfoDownload<W extends DatabaseInfoWrapperBase<T>, T> extends DbImptInfoBase<W, T> {
    IDatabaseManForDownload dbMan;

    protected DbImptInfoDownload(IDatabaseManForDownload dbMan) {
        this.dbMan = dbMan;
    }
}
