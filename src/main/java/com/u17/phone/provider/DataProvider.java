/*
 * Exposes three entity tables (downloaded comic info, download tasks and favorite items) through a
 * ContentProvider. The UriMatcher maps each table path, and its "/#" id form, to a code.
 * getModelClass turns that code into the entity class, and getType classifies the URI as a single
 * item or a whole table. query narrows item URIs to their id and reads a cursor from the DAO for
 * that class. delete acts only on item URIs, building an empty model that carries the id and
 * passing it to the database helper. onCreate must run first, because it sets the dbUtils field
 * that query and delete rely on.
 */
package com.u17.phone.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.u17.core.db.domain.AbstractBaseModel;
import com.u17.core.error.U17Exception;
import com.u17.phone.util.Logger;
import com.u17.phone.db.DataBaseUtils;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.db.entity.FavoriteListItem;

/**
 * 数据提供者 
 */

public class DataProvider extends ContentProvider implements DataStore {


	private String tag = DataProvider.class.getSimpleName();
	/**
	 * Shared by all instances and filled once in the static block; an unmatched URI yields
	 * NO_MATCH, which no switch here handles, so it ends up with a null type and a null class.
	 */
	private static UriMatcher uriMatcher;

	public static final String MIME_TYPE_ITEM = "vnd.android.cursor.item/manageItem";
	public static final String MIME_TYPE_DIR = "vnd.android.cursor.dir/manageItem";

	/**
	 * The leading digit picks the table, and the last digit is 1 for a single row and 2 for the
	 * whole table.
	 */
	private static final int CODE_DOWNLOADCOMICINFO_ITEM = 10001;
	private static final int CODE_DOWNLOADCOMICINFO_DIR = 10002;

	private static final int CODE_DOWNLOADTASK_ITEM = 20001;
	private static final int CODE_DOWNLOADTASK_DIR = 20002;

	private static final int CODE_FAVORITELISTITEM_ITEM = 30001;
	private static final int CODE_FAVORITELISTITEM_DIR = 30002;

	// 数据库工具类
	private DataBaseUtils dbUtils;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
//        这里的参数第一个是authority 保证唯一性，第二个是表名，第三个是int型的匹配值
		uriMatcher.addURI("com.u17.comic.phone",
				"DownLoadComicInfo", CODE_DOWNLOADCOMICINFO_DIR);
		// "#" matches only a numeric segment, so "DownLoadComicInfo/12" gets the ITEM code, while
		// "DownLoadComicInfo/abc" matches nothing.
		uriMatcher.addURI("com.u17.comic.phone",
				"DownLoadComicInfo/#", CODE_DOWNLOADCOMICINFO_ITEM);

		uriMatcher.addURI("com.u17.comic.phone",
				"DownLoadTask/#", CODE_DOWNLOADTASK_ITEM);
		uriMatcher.addURI("com.u17.comic.phone",
				"DownLoadTask", CODE_DOWNLOADTASK_DIR);

		uriMatcher.addURI("com.u17.comic.phone",
				"FavoriteListItem", CODE_FAVORITELISTITEM_DIR);
		uriMatcher.addURI("com.u17.comic.phone",
				"FavoriteListItem/#", CODE_FAVORITELISTITEM_ITEM);

	}

	/**
	 * Returning true reports a successful load; dbUtils is assigned here before any query or
	 * delete can use it.
	 */
	@Override
	public boolean onCreate() {
		Logger.log(tag + " onCreate()", "provider is inited");
//        onCreat()在主线程运行 而且不要执行耗时的操作（可能会卡）
		dbUtils = DataBaseUtils.getInstance(getContext());
		// 确认数据库状态
		dbUtils.confirmState();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Stays null for unknown URIs, and delete and query treat that as a rejection.
		String mime_type = null;
		int code = uriMatcher.match(uri);
		switch (code) {

			case CODE_DOWNLOADCOMICINFO_DIR:
			case CODE_DOWNLOADTASK_DIR:
			case CODE_FAVORITELISTITEM_DIR:

				mime_type = MIME_TYPE_DIR;
				break;

			case CODE_FAVORITELISTITEM_ITEM:
			case CODE_DOWNLOADCOMICINFO_ITEM:
			case CODE_DOWNLOADTASK_ITEM:
				mime_type = MIME_TYPE_ITEM;
				break;
		}

		return mime_type;

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int code = uriMatcher.match(uri);
		// 判断当前的type
		String type = getType(uri);
		Class<? extends AbstractBaseModel> cls = getModelClass(code);
		// Unknown URIs and whole-table URIs are rejected, and selection and selectionArgs are
		// never read, so delete(".../DownLoadTask", "x=?", args) removes nothing and returns 0.
		if (cls == null || type == null
				|| !type.equals(MIME_TYPE_ITEM)) {
			return 0;
		}

//        直接删除表里的一项 根据它的id删除
		AbstractBaseModel model = null;
		// parseId reads the last path segment, for example ".../FavoriteListItem/42" gives 42.
		int id = (int) ContentUris.parseId(uri);
		try {
			// Needs an accessible no-argument constructor on the entity class; if reflection
			// fails, the error is logged and nothing is deleted.
			model = cls.newInstance();
		} catch (InstantiationException e) {
			Logger.log(tag + " delete", e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.log(tag + " delete", e.getMessage());
		}
		if (model != null) {
			model.setId(id);
			dbUtils.delete(model);
		}
		// Returns 0 whether or not dbUtils.delete removed a row.
		return 0;
	}

	/**
	 * Ignores its arguments and returns null for any URI; nothing is written.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Logger.log(tag + " query favoriteitem", "executed");
		Cursor cursor = null;
		int code = uriMatcher.match(uri);
		Class<? extends AbstractBaseModel> cls = getModelClass(code);
		if (cls == null) {
			return null;
		}
		// 单项的Uri 只查它的id那一项
		if (MIME_TYPE_ITEM.equals(getType(uri))) {
			selection = DatabaseUtils.concatenateWhere(selection, "id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[]{String.valueOf(ContentUris.parseId(uri))});
		}
		try {
			// The DAO is chosen by entity class; a U17Exception is logged and the method returns
			// null, the same result as an unknown URI.
			cursor = dbUtils.getCorrespondingDao(cls).getCursor(projection, selection, selectionArgs, sortOrder);
		} catch (U17Exception e) {
			Logger.log(tag + " query", "query failed");
		}

		return cursor;

	}

	/**
	 * The item code and the dir code of a table map to the same entity; any other code, NO_MATCH
	 * included, gives null.
	 */
	private Class<? extends AbstractBaseModel> getModelClass(int code) {
		Class<? extends AbstractBaseModel> cls = null;
		switch (code) {
			case CODE_DOWNLOADCOMICINFO_DIR:
			case CODE_DOWNLOADCOMICINFO_ITEM:
				cls = DownLoadComicInfo.class;
				break;
			case CODE_DOWNLOADTASK_ITEM:
			case CODE_DOWNLOADTASK_DIR:
				cls = DownLoadTask.class;
				break;

			case CODE_FAVORITELISTITEM_ITEM:
			case CODE_FAVORITELISTITEM_DIR:
				cls = FavoriteListItem.class;
				break;
		}

		return cls;
	}

	/**
	 * Ignores all arguments and reports 0 rows changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
