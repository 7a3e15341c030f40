package com.u17.core.sql.manager;

import android.database.sqlite.SQLiteDatabase;

import com.u17.core.sql.bean.Bean;

/**
 * 用于管理SQL数据库的类，对外面的操作暴露接口
 * 
 */
public interface SQLDataBaseManager {

	/**
	 * 获取读的数据库
	 * @param bean
	 * @return
	 */
	SQLiteDatabase getReadDB(Bean bean);
	
	/**
	 * 获取写的数据库
	 * @param bean
	 * @return
	 */
	SQLiteDatabase getWriteDB(Bean bean);
	
	/**
	 * 关闭某一个数据库
	 * @param bean
	 */
	void close(Bean bean);
	
	/**
	 * In PartSQLDataBaseManager this closes the bean's helper, deletes its files and removes it
	 * from the map.
	 */
	void delte(Bean bean);
	
	/**
	 * 设置监听的接口
	 * @param listener
	 */
	void setUpdateListener(UpdateListener listener);
	
	/**
	 * 根据表名获取配置文件
	 * @param beanName 建表配置的表名
	 * @return
	 */
	Bean getBeanConfig(String beanName);
	
	/**
	 * 关闭管理的所有数据库
	 */
	void closeAll();
	
	interface UpdateListener{
		boolean onUpgrade(SQLiteDatabase db, String tab, int oldVersion, int newVersion, String[] oldColumns);
	}
}
