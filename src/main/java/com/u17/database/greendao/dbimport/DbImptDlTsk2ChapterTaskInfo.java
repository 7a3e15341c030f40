/*
 * Converts rows of the old DownLoadTask table into DbChapterTaskInfo objects, keeping only rows
 * whose LOADSTATE is "1". Columns are renamed through sImportMap, onImportFromMap adds a taskId
 * built from the comic and chapter ids, and saveDbInfo wraps the list in DownloadChapterWrapper
 * and passes it to saveChapters. The same old table also feeds DbImptDlTsk2ZipTask.
 */
package com.u17.database.greendao.dbimport;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.u17.database.IDatabaseManForDownload;
import com.u17.database.R;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.greendao.DownloadChapterWrapper;
import com.u17.utils.TaskIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已下载完成的DownLoadTask -> greendao.ChapterTaskInfo
 */
class DbImptDlTsk2ChapterTaskInfo extends DbImptInfoDownload<DownloadChapterWrapper, DbChapterTaskInfo> {
	/**
	 * Maps each old column name to its new field name; one map is shared by all instances.
	 */
	private static final Map<String, String> sImportMap = new HashMap<>();

	static {
		sImportMap.put("ID", "chapterId");
		sImportMap.put("COMICID", "comicId");
		sImportMap.put("CHAPTERNAME", "name");
		sImportMap.put("TOTALIMAGE", "totalmages");
		sImportMap.put("TOTOALSIZE", "totalbytes");
	}

	public DbImptDlTsk2ChapterTaskInfo(IDatabaseManForDownload manDownload) {
		super(manDownload);
	}

	@NonNull
	@Override
	Class<DbChapterTaskInfo> getInfoClz() {
		return DbChapterTaskInfo.class;
	}

	@Nullable
	@Override
	Map<String, String> getFieldImportMap() {
		return sImportMap;
	}

	@Override
	boolean saveDbInfo(Context context, List mainInfo) {
		return dbMan.saveChapters(context, DownloadChapterWrapper.wrapList(mainInfo));
	}

	@Override
	public String getImportMsg(Context context) {
		return context.getString(R.string.importing_download_comic);
	}

	@Override
	protected void onImportFromMap(Map<String, String> oldInfoMap, Map<String, String> saved2DbMap) {
		// Any other LOADSTATE, or none, clears the map, so the row is dropped. For a kept row, a
		// missing or non-numeric COMICID or ID makes Long.valueOf throw NumberFormatException.
		String loadStateStr = oldInfoMap.get("LOADSTATE");
		if(loadStateStr != null && "1".equals(loadStateStr)){
			String chapterId = oldInfoMap.get("ID");
			saved2DbMap.put("taskId", TaskIds.chapterTaskId(Long.valueOf(oldInfoMap.get("COMICID")), Long.valueOf(chapterId)));
		}else{
			saved2DbMap.clear();
		}
	}

	@NonNull
	@Override
	String getOldDbName() {
		return DbImporterCfg.DOWNLOAD_TASK_DB_NAME;
	}


	@NonNull
	@Override
	String getNewTableName() {
		return "ChapterTaskInfo";
	}

	@Override
	int getDbVersion() {
		// The same version as DbImptDlTsk2ZipTask, since both open the same old file.
		return DbImporterCfg.DOWNLOAD_TASK_DB_VERSION;
	}
}
