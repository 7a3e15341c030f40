/*
 * Contract for single-table CRUD keyed by the string form of the id. Deletes and reads declare
 * U17DbException, while insert and update report failure only through their boolean result.
 */
package com.u17.core.db;

import com.u17.core.db.domain.AbstractBaseModel;
import com.u17.core.error.U17DbException;

import java.util.List;

/**
 * 基本的Dao操作，key为主键id
 */
public interface Dao<T extends AbstractBaseModel> {

    public boolean delete(String key) throws U17DbException;

    public boolean deleteAll() throws U17DbException;

    public boolean delete(T t) throws U17DbException;

    public T get(String key) throws U17DbException;

    public List<T> getList() throws U17DbException;

    public long getCount() throws U17DbException;

    public boolean insert(T t);

    public boolean update(T t);

    public boolean insert(List<T> objList);

    public boolean update(List<T> objList);
}
