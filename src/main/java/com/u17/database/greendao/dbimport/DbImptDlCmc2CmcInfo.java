/*
 * Turns rows of the old DownLoadComicInfo table into DbComicInfo objects for the new download
 * store. DbImporter reads each row into a map and the columns listed in sImportMap are renamed.
 * onImportFromMap then adds a status and a chapter count or rejects the row, and saveDbInfo wraps
 * the objects in DownloadComicWrapper and saves them.
 */
package com.u17.database.greendao.dbimport;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.u17.database.IDatabaseManForDownload;
import com.u17.database.R;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.greendao.DownloadComicWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老下载漫画信息 -> greendao.ComicInfo
 */
public class DbImptDlCmc2CmcInfo extends DbImptInfoDownload<DownloadComicWrapper, DbComicInfo> {

    private static final String TAG = DbImporterCfg.TAG;
    /**
     * Maps each old column name to its new field name; one map is shared by every instance.
     */
    private static final Map<String, String> sImportMap = new HashMap<>();
    private static final boolean DEBUG = DbImporterCfg.DEBUG;

    static {
        sImportMap.put("ID", "comicId");
        sImportMap.put("NAME", "name");
        sImportMap.put("LOADEDTOTOALTASK", "loadedTaskSize");
        sImportMap.put("COVER", "cover");
        sImportMap.put("LOCALDIR", "localDir");
        sImportMap.put("STARTTIME", "startTime");
    }

    public DbImptDlCmc2CmcInfo(IDatabaseManForDownload manDownload) {
        super(manDownload);
    }

    @Override
    @NonNull
    Class<DbComicInfo> getInfoClz() {
        return DbComicInfo.class;
    }

    @Nullable
    @Override
    Map<String, String> getFieldImportMap() {
        return sImportMap;
    }

    @Override
    public String getImportMsg(Context context) {
        return context.getString(R.string.importing_download_comic);
    }

    @Override
    boolean saveDbInfo(Context context, List mainInfo) {
        return dbMan.saveDownloadComicInfos(context, DownloadComicWrapper.wrapList(mainInfo));
    }

    @Override
    protected void onImportFromMap(Map<String, String> oldInfoMap, Map<String, String> saved2DbMap) {
        // Example: LOADEDTOTOALTASK "7" keeps the row with status "1" and comicChapterCount "7". A
        // value of "0", or no such column, clears the map, so DbImporter skips the row.
        String loadedTaskSizeStr = oldInfoMap.get("LOADEDTOTOALTASK");

        if (loadedTaskSizeStr != null && !loadedTaskSizeStr.equals("0")) { //未下载漫画将其任务数设为0 ，忽略
            saved2DbMap.put("status", "1");
            saved2DbMap.put("comicChapterCount", loadedTaskSizeStr);
        } else {
            saved2DbMap.clear();
        }
    }

    @NonNull
    @Override
    String getOldDbName() {
        // Used both as the old file name under DB_PATH and as the name of the table read inside
        // that file.
        return "DownLoadComicInfo";
    }

    @NonNull
    @Override
    String getNewTableName() {
        return "ComicInfo";
    }

    @Override
    int getDbVersion() {
        // Version passed to the helper that opens the old file.
        return 3;
    }
}
