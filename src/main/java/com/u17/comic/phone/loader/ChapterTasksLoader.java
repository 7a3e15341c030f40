/*
 * Loads, in the background, the download tasks stored for one comic and pairs each chapter task
 * with its zip task. The comic id and page type come from the bundle built by buildArgs, and the
 * database helpers come from the shared downloader. The result is a DownloadEntity that holds only
 * the chapters whose task id appears among the comic's zip tasks, each with an initial state of 1.
 * Each start forces a fresh load.
 */
package com.u17.comic.phone.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.u17.comic.phone.U17App;
import com.u17.comic.phone.models.DownloadEntity;
import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.Downloader;
import com.u17.downloader.File.DownloadEntityHandler;
import com.u17.downloader.db.DownloadTaskDbHelper;
import com.u17.downloader.db.ZipTaskDbHelper;
import com.u17.loader.entitys.comic.ComicStaticReturnData;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ChapterTasksLoader extends AsyncTaskLoader {

    protected DownloadEntityHandler entityHandler;

    private long comicId;

    private int pageType = 0;

    private Downloader downloader = Downloader.getInstance();

    private DownloadTaskDbHelper taskDbHelper = downloader.getDownloadTaskDbHelper();

    private ZipTaskDbHelper zipTaskDbHelper = downloader.getZipTaskDbHelper();

    private static final String COMIC_ID_KEY = "comicId";

    private static final String PAGE_TYPE_KEY = "pagetype";

    private static final boolean DEBUG = false;

    private static final String TAG = ChapterTasksLoader.class.getSimpleName();

    @Override
    public Object loadInBackground() {
        return loadDownloadEntity();
    }

    public ChapterTasksLoader(Context context, Bundle args) {
        super(context);
        this.comicId = args.getLong(COMIC_ID_KEY);
        // The page type defaults to 0 when the bundle lacks it.
        this.pageType = args.getInt(PAGE_TYPE_KEY, 0);
        entityHandler = Downloader.getInstance().getEntityHandler();
    }

    public static Bundle buildArgs(long gId, int pageType) {
        Bundle args = new Bundle();
        args.putLong(COMIC_ID_KEY, gId);
        args.putInt(PAGE_TYPE_KEY, pageType);
        return args;
    }

    /**
     * Collects the comic's chapter tasks that have a matching zip task.
     *
     * @return the entity, or null if there is nothing to show
     */
    public DownloadEntity loadDownloadEntity() {
        DownloadEntity entity = null;
        if (comicId <= 0) {
            return entity;
        }


        // Both the chapter tasks and the zip tasks are fetched by comic id. The zip map is keyed
        // by task id, so each chapter can be matched through its own task id.
        List<DbChapterTaskInfo> infos = taskDbHelper.getChaptersByComicId(comicId);
        HashMap<String, DbZipTask> map = zipTaskDbHelper.getZipTaskMapByGroupId(comicId);

        // If either side is empty, no entity is built and the caller gets null rather than an
        // empty entity.
        if (DataTypeUtils.isEmpty(infos) || DataTypeUtils.isEmpty(map)) {
            return entity;
        }
        entity = new DownloadEntity();
        for (DbChapterTaskInfo info : infos) {
            DbZipTask zipTask = map.get(info.getTaskId());
            // Chapters without a zip task are dropped. With chapter tasks A, B and C and zip tasks
            // only for A and C, the entity holds A and C.
            if (zipTask != null) {
                entity.dbZipTasks.put(zipTask.getTaskId(), zipTask);
                entity.data.add(info);
                entity.initStates.put(info, 1);
            }
        }

        return entity;
    }

    /**
     * Checks whether a file named by the comic id plus "_v1" exists in the directory that the
     * entity handler gives for static comic data; for comic 42 that file is "42_v1".
     */
    private boolean hasCachedZip() {
        String dir_v1 = entityHandler.getDirForClass(ComicStaticReturnData.class);
        File file_v1 = new File(dir_v1);
        File file1_v1 = new File(file_v1, comicId + "_v1");
        return file1_v1.exists();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }
}
