package com.u17.database.greendao.dbimport;

import com.u17.utils.LogUtils;

class DbImporterCfg {
	public static final String TAG = "OldDataImp";
	public static final boolean DEBUG = LogUtils.isDebug;

	public static final int DOWNLOAD_TASK_DB_VERSION = 1;
	public static final String DOWNLOAD_TASK_DB_NAME = "DownLoadTask";
	/**
	 * Relative to the app's files dir; the old database files live here.
	 */
	public static final String DB_PATH = "u17phone/data/";
	/**
	 * Presence of these new-store files, plus data in them, means no import is needed.
	 */
	public static final String DB_NAME_FAV = "u17comic-fav-beta13-db";
	public static final String DB_NAME_DOWNLOAD = "u17comic-dl-beta13-db";
}
