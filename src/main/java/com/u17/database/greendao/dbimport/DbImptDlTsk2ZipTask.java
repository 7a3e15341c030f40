/*
 * Turns rows of the old DownLoadTask table with LOADSTATE "1" into DbZipTask objects and saves
 * them through saveZipTask, wrapped in DownloadZipWrapper. It reads the same file as
 * DbImptDlTsk2ChapterTaskInfo, so a kept row feeds both descriptors with the same taskId.
 */
package com.u17.database.greendao.dbimport;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.u17.database.IDatabaseManForDownload;
import com.u17.database.R;
import com.u17.database.dao4download.DbZipTask;
import com.u17.database.greendao.DownloadZipWrapper;
import com.u17.utils.TaskIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DbImptDlTsk2ZipTask extends DbImptInfoDownload<DownloadZipWrapper, DbZipTask> {
	private static final Map<String, String> sImportMap = new HashMap<>();

	static {
		// Only the state column is renamed; the other new fields are set in onImportFromMap.
		sImportMap.put("LOADSTATE", "status");
	}

	public DbImptDlTsk2ZipTask(IDatabaseManForDownload manDownload) {
		super(manDownload);
	}

	@NonNull
	@Override
	Class<DbZipTask> getInfoClz() {
		return DbZipTask.class;
	}

	@Nullable
	@Override
	Map<String, String> getFieldImportMap() {
		return sImportMap;
	}

	@Override
	boolean saveDbInfo(Context context, List mainInfo) {
		return dbMan.saveZipTask(context, DownloadZipWrapper.wrapList(mainInfo));
	}

	@Override
	public String getImportMsg(Context context) {
		return context.getString(R.string.importing_download_comic);
	}

	@Override
	protected void onImportFromMap(Map<String, String> oldInfoMap, Map<String, String> saved2DbMap) {
		String loadStateStr = oldInfoMap.get("LOADSTATE");
		if(loadStateStr != null && "1".equals(loadStateStr)){
			String chapterId = oldInfoMap.get("ID");
			String comicId = oldInfoMap.get("COMICID");
			// taskId uses the same TaskIds.chapterTaskId formula as the chapter descriptor.
			// groupId holds the comic id, and currBytes equals totalBytes (100 each), so the
			// transfer is recorded as full.
			saved2DbMap.put("taskId", TaskIds.chapterTaskId(Long.valueOf(comicId), Long.valueOf(chapterId)));
			saved2DbMap.put("type", "0");
			saved2DbMap.put("groupId", comicId);
			saved2DbMap.put("status", "1");
			saved2DbMap.put("currBytes", "100");
			saved2DbMap.put("totalBytes", "100");
		}else{
			// Rows in any other state clear the map and are skipped by DbImporter.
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
		return "ZipTask";
	}

	@Override
	int getDbVersion() {
		return DbImporterCfg.DOWNLOAD_TASK_DB_VERSION;
	}
}
