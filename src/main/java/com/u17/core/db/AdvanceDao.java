/*
 * Declares query, count and delete operations on models that take a raw selection string and its
 * bound arguments, with optional grouping, having and ordering clauses, and that may throw
 * U17DbException.
 */
package com.u17.core.db;

import com.u17.core.db.domain.AbstractBaseModel;
import com.u17.core.error.U17DbException;

import java.util.List;

/**
 * 拓展的Dao类
 *
 */
public interface AdvanceDao<T extends AbstractBaseModel> {
    public boolean delete(String selection, String[] selectionArgs) throws U17DbException;
    public long    getCount(String selection, String[] selectionArgs) throws U17DbException;

    public long    getCount(String selection, String[] selectionArgs, String groupBy, String having) throws U17DbException;
    public List<T> getList(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) throws U17DbException;
    public List<T> getList(String selection, String[] selectionArgs) throws U17DbException;
    public List<T> getList(String selection, String[] selectionArgs, String orderBy) throws U17DbException;

}
