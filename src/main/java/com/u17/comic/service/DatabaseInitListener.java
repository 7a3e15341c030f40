/*
 * Upgrade hook used during the update check. Each table's version change is logged, and every
 * upgrade returns false, so this listener itself alters no table.
 */
package com.u17.comic.service;

import android.database.sqlite.SQLiteDatabase;

import com.u17.core.ULog;
import com.u17.core.sql.manager.SQLDataBaseManager;

/**
 * 检查更新时数据库版本变化：表结构交给默认的升级处理，这里只记录
 */
class DatabaseInitListener implements SQLDataBaseManager.UpdateListener {

	private final ComicCheckUpdateService service;

	DatabaseInitListener(ComicCheckUpdateService service) {
		this.service = service;
	}

	@Override
	public boolean onUpgrade(SQLiteDatabase db, String tab, int oldVersion, int newVersion, String[] oldColumns) {
		ULog.d(ComicCheckUpdateService.TAG, "upgrade " + tab + " " + oldVersion + "->" + newVersion);
		return false;
	}
}
