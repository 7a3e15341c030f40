/*
 * Base storage contract: report whether data exists, and close on exit.
 */
package com.u17.database;

public interface IDatabaseMan {
    /**
     * @return
     *         返回该数据库是否有数据
     */
    boolean hasData();

    /**
     * 内存泄漏溯源-真正关闭dbhelper
     */
    void closeDatabaseForExitApp();
}
