/*
 * Copies rows from legacy SQLite files under the app's files directory into the new download and
 * favorite stores, as an AsyncTask. The constructor lists the import descriptors, download ones
 * first and favorite ones second, and that list sets the import order. hasDataToImport reports
 * whether either store needs an import. doInBackground counts rows for progress, then oldDbsToDaos
 * reads each old table into string maps, turns each map into an object by reflection, and hands
 * the list to the descriptor's saveDbInfo. Progress goes through mTotal, mCurrent and mState,
 * which the background thread writes and onProgressUpdate reads for the listeners.
 */
package com.u17.database.greendao.dbimport;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.StrictModeConfig;
import com.u17.database.IDatabaseManForDownload;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.R;
import com.u17.database.greendao.DatabaseMan4DownloadImp;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.utils.ReflectFieldUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbImporter extends AsyncTask<DbImporter.IProcessListener, Integer, ArrayList<String>>{

	/**
	 * The listeners passed to execute receive onProcess, onComplete and onCancelled from the
	 * matching AsyncTask hooks on the main thread.
	 */
	public interface IProcessListener{
		void onComplete();

		void onCancelled();

		void onProcess(String state, int total, int current);

		void onError();
	}

	private static String TAG = DbImporterCfg.TAG;
	private static boolean DEBUG = DbImporterCfg.DEBUG;

	/**
	 * mTotal is twice the old row count, because each row advances mCurrent once when it is read
	 * and once when it becomes an object; both counters are written only from the background
	 * thread.
	 */
	private int mTotal;
	private int mCurrent;
	private String mState;
	@Nullable
	private IProcessListener[] mProcessListeners;

	private final Context mAppContext;
	@NonNull private final File mSrcDir;
	private final File mDstDir;

	/**
	 * These are static, so each new DbImporter replaces them for every instance; they come from
	 * the managers' getInstance.
	 */
	private static IDatabaseManForDownload mDbManForDownload;
	private static IDatabaseManForFav mDbManForFav;

	/**
	 * Every descriptor, in run order; the two arrays below hold the same objects split by store,
	 * so each store's presence check matches only its own old file names.
	 */
	private ArrayList<DbImptInfoBase> mDb2Imp = new ArrayList<>();
	/**
	 * Helpers are cached by absolute file path, so counting and reading the same old file reuse
	 * one helper.
	 */
	@NonNull private HashMap<String, SQLiteOpenHelper> sqliteOpenHelpers = new HashMap<>();

	private DbImptInfoBase[] mOldDownloadDbInfos;
	private DbImptInfoBase[] mOldFavDbInfos;

	public DbImporter(Context context, File dstDir){
		mAppContext = context;

		mDbManForDownload = DatabaseMan4DownloadImp.getInstance(context);
		mDbManForFav = DatabaseManGreenDaoImp.getInstance(context);

		mOldDownloadDbInfos = new DbImptInfoBase[]{
				new DbImptDlTsk2ChapterTaskInfo(mDbManForDownload),
				new DbImptDlTsk2ZipTask(mDbManForDownload),
				new DbImptDlCmc2CmcInfo(mDbManForDownload),
		};
		mOldFavDbInfos = new DbImptInfoBase[]{
				new DbImptFavHisItem(mDbManForFav),
				new DbImptFavLstItem(mDbManForFav),
		};
		Collections.addAll(mDb2Imp, mOldDownloadDbInfos);
		Collections.addAll(mDb2Imp, mOldFavDbInfos);

		// Old databases are looked for in DB_PATH under the app files directory, and new ones in
		// dstDir.
		File androidDataDir = AppConfig.getInstance().getFilesDir();
		mSrcDir = new File(androidDataDir, DbImporterCfg.DB_PATH);
		mDstDir = dstDir;
	}

	/**
	 * True when either store needs an import: its new database is absent or empty, and at least
	 * one of its old files exists.
	 */
	public boolean hasDataToImport(){
		return hasDataToImportForFav() || hasDataToImportForDownload();
	}

	private boolean hasDataToImportForFav(){
		return !hasNewFavData() && hasOldFavData();
	}

	private boolean hasDataToImportForDownload(){
		return !hasNewDownloadata() && hasOldDownloadData();
	}

	/**
	 * The file existing is not enough: a new database with no rows still counts as no new data, so
	 * the import can run.
	 */
	private boolean hasNewFavData(){
		boolean b = new File(mDstDir, DbImporterCfg.DB_NAME_FAV).isFile();
		if(b){
			b = mDbManForFav.hasData();
		}
		if(DEBUG) Log.i(TAG, "hasNewFavData =" + b);
		return b;
	}

	private boolean hasNewDownloadata(){
		boolean b = new File(mDstDir, DbImporterCfg.DB_NAME_DOWNLOAD).isFile();
		if(b){
			b = mDbManForDownload.hasData();
		}
		if(DEBUG) Log.i(TAG, "hasNewDownloadata =" + b);
		return b;
	}

	/**
	 * Matches old files against each favorite descriptor's old database name by exact file name;
	 * directories are ignored.
	 */
	private boolean hasOldFavData(){
		if(mSrcDir.exists()){
			File[] files = mSrcDir.listFiles();
			if(files != null && 0 != files.length){
				for (File file : files) {
					if(file != null && file.isFile()){
						for (DbImptInfoBase info : mOldFavDbInfos){
							if(TextUtils.equals(info.getOldDbName(), file.getName())){
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	private boolean hasOldDownloadData(){
		boolean b = false;
		if(mSrcDir.exists()){
			File[] files = mSrcDir.listFiles();
			if(files != null && 0 != files.length){
				for (File file : files) {
					if(file != null && file.isFile()){
						for (DbImptInfoBase info : mOldDownloadDbInfos){
							if(TextUtils.equals(info.getOldDbName(), file.getName())){
								// The break leaves only the inner loop; the outer scan goes on,
								// but b stays true.
								b = true;
								break;
							}
						}
					}
				}
			}
		}
		if(DEBUG) Log.i(TAG, "hasOldDownloadData =" + b);
		return b;
	}

	@Override
	@Nullable
	protected ArrayList<String> doInBackground(@Nullable IProcessListener... processListeners) {
		mProcessListeners = processListeners;
		if(mProcessListeners != null){
			// Example: 40 rows across all old tables give mTotal 80, with 40 steps while reading
			// and 40 while building objects.
			mTotal = countTotal() * 2;
		}
		oldDbsToDaos();
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(mProcessListeners != null){
			for (IProcessListener processListener : mProcessListeners) {
				processListener.onCancelled();
			}
		}
	}

	@Override
	protected void onPostExecute(ArrayList<String> argBackWarn) {
		super.onPostExecute(argBackWarn);
		if(mProcessListeners != null){
			for (IProcessListener processListener : mProcessListeners) {
				processListener.onComplete();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if(DEBUG) Log.i(DbImporterCfg.TAG, "onProgressUpdate(" + values[0].toString() + "," + values[1].toString() + ") mTotal = " + mTotal+ " ; mCurrent = " + mCurrent+ " ; mState = " + mState);
		if(mProcessListeners != null){
			for (IProcessListener processListener : mProcessListeners) {
				processListener.onProcess(mState, mTotal, mCurrent);
			}
		}
	}

	/**
	 * Sums the row counts over all descriptors, so DownLoadTask is counted once for each of the
	 * two descriptors that read it. Descriptors skipped later are still counted; the final
	 * publishProgress(mTotal, mTotal) brings progress to the end either way.
	 */
	private int countTotal(){
		if(CommonUtil.isEmptyList(mDb2Imp)){
			return 0;
		}
		int ret = 0;
		for(DbImptInfoBase info : mDb2Imp){
			int i = countOldDb(mAppContext, info.getOldDbName(), info.getDbVersion());
			ret += i;
			if(DEBUG) Log.i(TAG, "countOldDb " + info.getOldDbName() + "count = " + i);
		}
		return ret;
	}

	private boolean oldDbsToDaos(){
		boolean result = true;

		// Both stores are decided once, on the background thread, before the loop.
		boolean needImportFav = hasDataToImportForFav();
		boolean needImportDownload = hasDataToImportForDownload();
		if(DEBUG) Log.i(TAG, "needImportFav = " + needImportFav + " ; needImportDownload = " + needImportDownload);

		for (DbImptInfoBase info : mDb2Imp) {
			// Download descriptors are skipped unless the download store needs an import, and
			// greenDAO descriptors unless the favorite store does.
			if(info instanceof DbImptInfoDownload && !needImportDownload){
				continue;
			}else if(info instanceof DbImptInfoGreenDao && !needImportFav){
				continue;
			}

			if(mProcessListeners != null){
				mState = info.getImportMsg(mAppContext);
			}

			List<Map<String, String>> maps = oldDbToMaps(mAppContext,info.getOldDbName(), info.getDbVersion());
			// A missing file, missing table, empty table or read error all give an empty list;
			// that descriptor is skipped and the result turns false, but the others still run.
			if(maps == null || 0 == maps.size()){
				if(DEBUG) Log.e(TAG, "null map from db:" + info);
				result = false;
				continue;
			}
			List daos = oldMapsToDaoObjs(maps, info);
			if(daos == null){
				if(DEBUG) Log.e(TAG, "null daos from map:" + maps);
				result = false;
				continue;
			}
			info.saveDbInfo(mAppContext, daos);
		}

		// Sets the final state and moves progress to mTotal of mTotal whatever mCurrent reached,
		// since rejected or skipped rows never advanced it.
		mState = mAppContext.getString(R.string.import_complete);
		publishProgress(mTotal, mTotal);

		return result;
	}

	/**
	 * The table inside each old file has the same name as the file, so srcDatabaseName serves for
	 * both. Returns 0 for a missing file, a missing table, or a caught error.
	 */
	private int countOldDb(Context context, @NonNull String srcDatabaseName, int version){
		File oldDbFile = new File(mSrcDir, srcDatabaseName);
		if(!oldDbFile.isFile()){
			return 0;
		}
		int ret = 0;
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = getSqLiteOpenHelper(context, oldDbFile, version).getReadableDatabase();

			if(isTableExist(db, srcDatabaseName)){
				cursor = db.query(srcDatabaseName,null,null,null,null,null,null);
			}

			if(cursor != null){
				ret = cursor.getCount();
			}
		} catch (Exception e) {
			StrictModeConfig.throwIfEnabled(e, "db err srcDatabaseName =" + srcDatabaseName + "; dbVersion=" + version);
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				// Closing here means the next getReadableDatabase call on the cached helper opens
				// the file again.
				db.close();
			}
		}

		return ret;
	}

	/**
	 * Looks the name up in sqlite_master with a bound argument; any matching row of type table
	 * means it exists, and a query error counts as absent.
	 */
	private boolean isTableExist(SQLiteDatabase db, String table){
		boolean ret = false;
		Cursor cursor = null;
		try {
			cursor = db.query("sqlite_master",null
					,"type='table' AND name=?"
					,new String[]{table},null,null,null);

			if(cursor != null && cursor.getCount() > 0){
				ret = true;
			}
		}catch (Exception e){
			StrictModeConfig.throwIfEnabled(e, "db err when calling isExist(" + table + ")");
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return ret;
	}

	@NonNull
	private List<Map<String, String>> oldDbToMaps(Context context, @NonNull String srcDatabaseName, int version){
		List<Map<String, String>> maps = new ArrayList<>();

		File srcFile = new File(mSrcDir, srcDatabaseName);
		if(!srcFile.isFile()){
			if(DEBUG) Log.e(TAG, "file not found:" + srcFile.getAbsolutePath(), new Throwable());
			return maps;
		}

		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = getSqLiteOpenHelper(context, srcFile, version).getReadableDatabase();

			if(isTableExist(db, srcDatabaseName)){
				cursor = db.query(srcDatabaseName, null, null, null, null, null, null);
			}

			if(cursor != null){
				int colCount = cursor.getColumnCount();
				if(colCount == 0){
					if(DEBUG) Log.e(TAG, "colCount == 0 for table:" + srcDatabaseName);
					return maps;
				}
				String[] colNames = cursor.getColumnNames();
				if(colNames == null){
					if(DEBUG) Log.e(TAG, "null colNames for table:" + srcDatabaseName + " colCount = " + colCount);
					return maps;
				}
				if(DEBUG){
					String s = "[";
					for (String colName : colNames) {
						s += colName + ",";
					}
					if(s.length() > 2){
						s = s.substring(0,s.length()-2);
					}
					s += "]";
					Log.i(TAG, "colNames " + s + " for table:" + srcDatabaseName + " colCount = " + colCount);
				}

				// Column positions are looked up once, before the row loop, rather than for each
				// cell.
				int [] indexes = new int[colNames.length];
				for(int i=0;i<colCount;i++){
					indexes[i] = cursor.getColumnIndex(colNames[i]);
				}
				while(cursor.moveToNext()){
					HashMap<String,String> map = new HashMap<>();
					for(int i=0;i<colCount;i++){
						String colName = colNames[i];
						int colIndex = indexes[i];
						String colVal = cursor.getString(colIndex);
						map.put(colName, colVal);
					}
					maps.add(map);

					mCurrent ++;
					publishProgress(mTotal, mCurrent);
				}
			}else{
				if(DEBUG) Log.e(TAG, "null cursor for table:" + srcDatabaseName);
			}
		} catch (Exception e) {
			StrictModeConfig.throwIfEnabled(e, "db err srcDatabaseName = " + srcDatabaseName + " ; dbVersion = " + version);
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}

		return maps;
	}

	/**
	 * Builds one object of the descriptor's class per row. importFromMap gives field-name-to-value
	 * pairs, the class's no-arg constructor creates the object, and ReflectFieldUtils sets the
	 * fields. An empty pair map, which the descriptors produce by clearing it for rejected rows,
	 * drops the row without advancing progress.
	 */
	private List oldMapsToDaoObjs(@NonNull List<Map<String, String>> mapList, @NonNull DbImptInfoBase importInfo){
		List daoList = new ArrayList();
		Class clz = importInfo.getInfoClz();
		for (Map<String, String> map : mapList) {
			Map<String,String> fieldName2Val = DbImptInfoBase.importFromMap(importInfo, map);// 所有对象属性 name to val 的map
			if(fieldName2Val.size() == 0){
				continue;
			}
			Object o = null;
			try {
				o = clz.newInstance();
			} catch (Exception e) {
				if(DEBUG) Log.e(TAG, "oldMapsToDaos infoClz newInstance", e);
			}
			if(o == null){
				if(DEBUG) Log.e(TAG, "oldMapsToDaos infoClz newInstance null");
				continue;
			}
			ReflectFieldUtils.setFieldsFromMap(o, fieldName2Val);

			daoList.add(o);
			mCurrent ++;
			publishProgress(mTotal, mCurrent);
		}
		return daoList;
	}

	/**
	 * 用于老数据库打开
	 */
	@Nullable
	private SQLiteOpenHelper getSqLiteOpenHelper(Context context, @NonNull File oldDbFile, int version){
		// The empty onCreate and onUpgrade leave an old schema untouched when versions differ. If
		// version is lower than the file's own, the platform's default onDowngrade still throws,
		// and the callers catch that.
		SQLiteOpenHelper sqLiteOpenHelper = sqliteOpenHelpers.get(oldDbFile.getAbsolutePath());
		if(sqLiteOpenHelper == null){
			sqLiteOpenHelper = new SQLiteOpenHelper(context, oldDbFile.getAbsolutePath(), null, version) {
				@Override
				public void onCreate(SQLiteDatabase db) {}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
			};
			sqliteOpenHelpers.put(oldDbFile.getAbsolutePath(), sqLiteOpenHelper);
		}
		return sqLiteOpenHelper;
	}
}
