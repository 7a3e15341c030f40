/*
 * Upgrade callback for split database files. It forwards to the manager's shared UpdateListener,
 * and its create and open callbacks do nothing. SimpleSQLDataBaseManager also calls the static
 * upgrade method, so both managers run the same per-table upgrade.
 */
package com.u17.core.sql.manager;

import android.database.sqlite.SQLiteDatabase;

import com.u17.core.sql.bean.PartBean;
import com.u17.core.sql.helper.SQLiteHelper;
import com.u17.core.sql.helper.SimpleSQLiteHelper;

/**
 * 分表数据库的回调：升级时把每张表交给管理者设置的升级监听
 */
class PartSQLiteListener implements SQLiteHelper.SQLiteListener {

	private final PartSQLDataBaseManager manager;

	private final PartBean bean;

	PartSQLiteListener(PartSQLDataBaseManager manager, PartBean bean) {
		this.manager = manager;
		this.bean = bean;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, String[] tabs) {
		// Reads manager.updateListener when the upgrade happens, so a listener set after this
		// object was created still applies.
		return upgrade(manager.updateListener, db, oldVersion, newVersion, tabs);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
	}

	/**
	 * 对每张已存在的表调用监听（传入表名和升级前的列）；有一张表被改动即返回true
	 */
	static boolean upgrade(SQLDataBaseManager.UpdateListener listener, SQLiteDatabase db,
						   int oldVersion, int newVersion, String[] tabs) {
		boolean result = false;
		if (listener == null) {
			// With no listener, no table is touched and false is reported.
			return result;
		}
		for (String tab : tabs) {
			String table = SimpleSQLiteHelper.getTableName(tab);
			String[] columns = SimpleSQLiteHelper.getColumns(db, table);
			if (columns.length == 0) {
				// Tables not yet in the file are skipped; SimpleSQLiteHelper creates them after
				// the listener returns.
				continue;
			}
			// There is no early exit: every existing table gets its call, even after one table has
			// reported a change.
			if (listener.onUpgrade(db, table, oldVersion, newVersion, columns)) {
				result = true;
			}
		}
		return result;
	}
}
