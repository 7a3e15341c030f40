package com.u17.core.sql.helper;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作类具体的实现类
 * 
 *
 */
public interface SQLiteHelper {

	/**
	 * Lifecycle callbacks a helper forwards to its owner, registered through setSqliteListener.
	 */
	interface SQLiteListener{

		public void onCreate(SQLiteDatabase db);
		
		/**
		 * 数据库升级通知
		 * 
		 * @param db 升级的数据库
		 * @param oldVersion
		 * @param newVersion
		 * @param tabs 
		 */
		public boolean onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion,String[] tabs);
		
		public void onOpen(SQLiteDatabase db);
	}

	/**
	 * 用于外界添加SQLiteDatabase回调的地方
	 * @param listener
	 * SQLiteDatabase已触发的监听
	 */
	void setSqliteListener(SQLiteHelper.SQLiteListener listener);

	/**
	 * 具体获取写数据库的handler
	 * @return
	 */
	SQLiteDatabase getWriteHandler();
	
	/**
	 * 具体获取读数据库的handler
	 * @return
	 */
	SQLiteDatabase getReadHanlder();
	
	/**
	 * 关闭数据库
	 */
	void close();
	
	/**
	 * 删除数据库
	 */
	void delete();
}
