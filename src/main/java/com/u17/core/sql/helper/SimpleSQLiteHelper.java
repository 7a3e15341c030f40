/*
 * Wraps a FileSQLiteOpenHelper for one database file and creates its tables from entity classes by
 * reflection. On creation, all listed tables are built before the listener runs. On a version
 * change, the listener runs first and the missing tables are added afterwards; CREATE TABLE IF NOT
 * EXISTS leaves existing tables untouched. The static table-name, table-creation and column
 * helpers are also used by PartSQLiteListener's upgrade code.
 */
package com.u17.core.sql.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.u17.core.ULog;

import com.u17.core.util.ClassUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一个数据库文件的helper：文件放在path下，tabs是其中各表对应的实体完整类名，
 * 新建文件时按实体属性建表，版本变化时交给监听处理后补建缺少的表
 */
public class SimpleSQLiteHelper implements SQLiteHelper {

	private static final String TAG = SimpleSQLiteHelper.class.getSimpleName();

	private final String[] tabs;

	private final FileSQLiteOpenHelper openHelper;

	/**
	 * Read inside the callbacks, so it must be set before the first handle is requested. If it is
	 * never set, the callbacks only create tables.
	 */
	private SQLiteHelper.SQLiteListener listener = null;

	public SimpleSQLiteHelper(Context context, String path, String name, String[] tabs,
							  SQLiteDatabase.CursorFactory factory, int version) {
		this.tabs = tabs;
		this.openHelper = new FileSQLiteOpenHelper(context, path, name, factory, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Tables are built first, so the listener's onCreate can already use them.
				createTables(db);
				if (listener != null) {
					listener.onCreate(db);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// The listener runs first so it sees the existing tables' old columns before new
				// tables are added. Its boolean result is ignored here.
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, newVersion, SimpleSQLiteHelper.this.tabs);
				}
				createTables(db);
			}

			@Override
			public void onOpen(SQLiteDatabase db) {
				if (listener != null) {
					listener.onOpen(db);
				}
			}
		};
	}

	private void createTables(SQLiteDatabase db) {
		for (String tab : tabs) {
			createTable(db, tab);
		}
	}

	@Override
	public void setSqliteListener(SQLiteHelper.SQLiteListener listener) {
		this.listener = listener;
	}

	@Override
	public SQLiteDatabase getWriteHandler() {
		return openHelper.getWritableDatabase();
	}

	@Override
	public SQLiteDatabase getReadHanlder() {
		return openHelper.getReadableDatabase();
	}

	@Override
	public void close() {
		openHelper.close();
	}

	@Override
	public void delete() {
		openHelper.delete();
	}

	/**
	 * 表名
	 */
	public static String getTableName(String beanName) {
		// Same rule as Bean.getSimpleName: the text after the last dot.
		return beanName.substring(beanName.lastIndexOf('.') + 1);
	}

	/**
	 * 按实体类的属性建表（已存在则不建）：ID为主键，其余每个属性（成对的getter/setter）一列
	 */
	public static void createTable(SQLiteDatabase db, String beanName) {
		Class<?> cls;
		try {
			cls = Class.forName(beanName);
		} catch (ClassNotFoundException e) {
			// 配置了但没有实体类的表不建
			ULog.e(TAG, beanName + " not found");
			// An entity class that is not found is logged and skipped, so the other tables in the
			// file are still created.
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(getTableName(beanName)).append("(ID INTEGER PRIMARY KEY");
		for (Map.Entry<String, Method[]> property : ClassUtil.getProperties(cls).entrySet()) {
			// A property named id, in any case, is skipped because ID is already declared. For
			// example, properties id, name:String and count:int give (ID INTEGER PRIMARY KEY,name
			// TEXT,count INTEGER).
			if (!property.getKey().equalsIgnoreCase("id")) {
				// Index 1 is the setter; the type of its single parameter picks the column type.
				sql.append(',').append(property.getKey()).append(' ')
						.append(getColumnType(property.getValue()[1].getParameterTypes()[0]));
			}
		}
		sql.append(')');
		db.execSQL(sql.toString());
	}

	private static String getColumnType(Class<?> type) {
		// Booleans are stored as INTEGER. Any type not listed, such as String or Date, becomes
		// TEXT.
		if (type == Integer.class || type == int.class || type == Long.class || type == long.class
				|| type == Short.class || type == short.class || type == Boolean.class || type == boolean.class) {
			return "INTEGER";
		} else if (type == Float.class || type == float.class || type == Double.class || type == double.class) {
			return "REAL";
		} else if (type == byte[].class) {
			return "BLOB";
		}
		return "TEXT";
	}

	/**
	 * 表现有的列名，表不存在时为空数组
	 */
	public static String[] getColumns(SQLiteDatabase db, String table) {
		List<String> columns = new ArrayList<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int index = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				columns.add(cursor.getString(index));
			}
		} finally {
			// Closed in finally, so the cursor is released even when reading fails.
			cursor.close();
		}
		return columns.toArray(new String[columns.size()]);
	}
}
