/*
 * Base wrapper that stores one DAO entity and returns it from getDaoInfo.
 */
package com.u17.database;

public abstract class DatabaseInfoWrapperBase<T> implements IDatabaseInfo{

    protected T mInfo;
    protected DatabaseInfoWrapperBase(T info) {
        mInfo = info;
    }

    @Override
    public T getDaoInfo() {
        return mInfo;
    }

}
