/*
 * Base for favourites and read-history importers. It stores the favourites database manager passed
 * in at construction, and the subclasses' saveDbInfo methods call it to write their records.
 */
package com.u17.database.greendao.dbimport;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IDatabaseManForFav;

/**
 * 收藏/历史数据库字段对应
 */
abstract class DbImptInfoGreenDao<W extends DatabaseInfoWrapperBase<T>, T> extends DbImptInfoBase<W, T> {
    IDatabaseManForFav dbMan;

    protected DbImptInfoGreenDao(IDatabaseManForFav dbMan) {
        this.dbMan = dbMan;
    }
}
