/*
 * Hands out read and write handles for the plain tables in database.xml, with one
 * SimpleSQLiteHelper per database file. Each helper is created on first use and cached by file
 * name. init must run first, because getHelper reads the loaded configuration to list every table
 * in the same file so that all of them are created together. Upgrades go through
 * PartSQLiteListener.upgrade using the listener from setUpdateListener. closeAll drops every
 * helper and makes the next init reload the configuration.
 */
package com.u17.core.sql.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.u17.core.ULog;
import com.u17.core.sql.DataBase;
import com.u17.core.sql.bean.Bean;
import com.u17.core.sql.config.SQLiteConfiguration;
import com.u17.core.sql.helper.SQLiteHelper;
import com.u17.core.sql.helper.SimpleSQLiteHelper;
import com.u17.core.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 不分表的实现：database.xml中每个database一个文件，文件中是它配置的各表
 */
public class SimpleSQLDataBaseManager implements SQLDataBaseManager {

	private static final String TAG = SimpleSQLDataBaseManager.class.getSimpleName();

	private static SimpleSQLDataBaseManager instance = null;

	private SQLiteConfiguration configuration = null;

	private Context context = null;

	private boolean inited = false;

	//key是数据库的名字，value是对应的helper
	private ConcurrentHashMap<String, SQLiteHelper> helpers = new ConcurrentHashMap<String, SQLiteHelper>();

	/**
	 * Read only when an upgrade happens, so it can be set before or after init. It must be set
	 * before the first open that triggers an upgrade.
	 */
	private SQLDataBaseManager.UpdateListener updateListener = null;

	private SimpleSQLDataBaseManager() {
	}

	public static synchronized SimpleSQLDataBaseManager getInstance() {
		if (instance == null) {
			instance = new SimpleSQLDataBaseManager();
		}
		return instance;
	}

	/**
	 * 只在第一次（或closeAll之后）读取配置
	 */
	public synchronized void init(Context context) {
		// Prefers the application context over the caller's. The context is replaced on every
		// call, even when the configuration is already loaded.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		if (!inited) {
			configuration = SQLiteConfiguration.getSQLiteConfiguration();
			configuration.init(this.context);
			inited = true;
		}
	}

	public boolean isInited() {
		return inited;
	}

	private synchronized SQLiteHelper getHelper(Bean bean) {
		// The bean needs a DataBase, such as one returned by getBeanConfig; otherwise this line
		// throws NullPointerException.
		DataBase dataBase = bean.getDataBase();
		// getHelper is synchronized, so two threads cannot build two helpers for the same file.
		// For example, beans a.X and a.Y in file comic share one helper with tables X and Y.
		SQLiteHelper helper = helpers.get(dataBase.getName());
		if (helper == null) {
			// 同一个文件中的所有表一起建
			List<String> tabs = new ArrayList<String>();
			for (Bean b : configuration.getDbBeans()) {
				// Tables are grouped by file name only. The file's version comes from whichever
				// bean first caused the helper to be built.
				if (b.getDataBase().getName().equals(dataBase.getName())) {
					tabs.add(b.getName());
				}
			}
			// The file lives under ContextUtil.getDataBasePath, with no cursor factory.
			helper = new SimpleSQLiteHelper(context, ContextUtil.getDataBasePath(), dataBase.getName(),
					tabs.toArray(new String[tabs.size()]), null, dataBase.getVersion());
			// The listener is attached before any handle is requested, so it is in place for the
			// first create or upgrade.
			helper.setSqliteListener(new SQLiteHelper.SQLiteListener() {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, String[] tabs) {
					return PartSQLiteListener.upgrade(updateListener, db, oldVersion, newVersion, tabs);
				}

				@Override
				public void onOpen(SQLiteDatabase db) {
				}
			});
			helpers.put(dataBase.getName(), helper);
		}
		return helper;
	}

	@Override
	public SQLiteDatabase getReadDB(Bean bean) {
		return getHelper(bean).getReadHanlder();
	}

	@Override
	public SQLiteDatabase getWriteDB(Bean bean) {
		return getHelper(bean).getWriteHandler();
	}

	@Override
	public void close(Bean bean) {
		// The helper is removed before closing, so the next getReadDB or getWriteDB builds a new
		// helper for the file.
		SQLiteHelper helper = helpers.remove(bean.getDataBase().getName());
		if (helper != null) {
			helper.close();
		}
	}

	@Override
	public void delte(Bean bean) {
		// Builds and caches a helper if none exists, so a file that has never been opened can
		// still be deleted.
		SQLiteHelper helper = getHelper(bean);
		helper.delete();
		helpers.remove(bean.getDataBase().getName());
		ULog.d(TAG, "database delete name:" + bean.getDataBase().getName());
	}

	@Override
	public void setUpdateListener(UpdateListener listener) {
		this.updateListener = listener;
	}

	@Override
	public Bean getBeanConfig(String beanName) {
		// Returns null before the first init.
		if (configuration == null) {
			return null;
		}
		for (Bean bean : configuration.getDbBeans()) {
			// Compares full class names ignoring case; the first match wins.
			if (bean.getName().equalsIgnoreCase(beanName)) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * 关闭所有的数据库连接，下次init时重新读取配置
	 */
	@Override
	public synchronized void closeAll() {
		// Only the flag is cleared; the configuration keeps its old arrays until the next init
		// reloads them.
		inited = false;
		for (SQLiteHelper helper : helpers.values()) {
			helper.close();
		}
		helpers.clear();
	}
}
