/*
 * Turns the chapters a user has selected in a chapter-picking adapter into download tasks on a
 * background thread. The constructor keeps the adapter, the comic's static and realtime data and
 * the shared downloader, and reads the comic id from the argument bundle. Each start forces a
 * load. loadInBackground then builds one task per selected chapter and registers the whole batch
 * with the downloader in a single call.
 */
package com.u17.comic.phone.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.u17.comic.phone.U17App;
import com.u17.comic.phone.adapters.SelectChaptersAdapter;
import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.downloader.Downloader;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.utils.KeyGenerator;

import java.util.Arrays;
import java.util.List;

public class AddDownloadTasksLoader extends AsyncTaskLoader {

    private static final String COMIC_ID_KEY = "comicId";

    private SelectChaptersAdapter adapter;

    private ComicStaticReturnData staticData;

    private long comicId;

    private Downloader downloader;

    private ComicRealtimeReturnData realtimeData;

    @Override
    public Object loadInBackground() {
        return createDownloadTasks();
    }

    /**
     * Packs the comic id under the same key the constructor reads. The int is widened to a long,
     * so an id of 42 is read back as 42L.
     */
    public static Bundle buildArgs(int comicId) {
        Bundle args = new Bundle();
        args.putLong(COMIC_ID_KEY, comicId);
        return args;
    }

    public AddDownloadTasksLoader(SelectChaptersAdapter adapter, Context context, Bundle args, ComicStaticReturnData staticData ,ComicRealtimeReturnData realtimeData) {
        super(context);
        this.adapter = adapter;
        this.staticData = staticData;
        this.realtimeData = realtimeData;
        // A bundle without this key yields 0, which makes createDownloadTasks return null before
        // the adapter is touched.
        this.comicId = args.getLong(COMIC_ID_KEY);
        downloader = Downloader.getInstance();
    }

    /**
     * Builds a download task for every selected chapter and hands them to the downloader.
     *
     * @return the created tasks, or null if nothing was selected or adding failed
     */
    public List<DbChapterTaskInfo> createDownloadTasks() {
        List<DbChapterTaskInfo> infos = null;
        // These guards run before the selection is read: a missing adapter or downloader, or an id
        // of zero or below, yields null.
        if (adapter == null || downloader == null || comicId <= 0) {
            return infos;
        }
        List selected = adapter.getSelectedItems();
        if (DataTypeUtils.isEmpty(selected)) {
            infos = null;
        } else {
            // The array is sized to the selection, and each chapter fills the next slot in
            // selection order, so three selected chapters fill slots 0 to 2.
            DbChapterTaskInfo[] pojo = new DbChapterTaskInfo[selected.size()];
            int count = 0;
            for (ComicStaticChapter chapter: (List<ComicStaticChapter>) selected) {
                DbChapterTaskInfo dbChapterTaskInfo = new DbChapterTaskInfo();
                dbChapterTaskInfo.setComicId(comicId);
                dbChapterTaskInfo.setChapterIndex(adapter.getChapterIndexText(chapter));
                dbChapterTaskInfo.setChapterId((long) chapter.getChapterId());
                dbChapterTaskInfo.setName(chapter.getName());
                dbChapterTaskInfo.setTotalbytes(chapter.getZipWebpHighSize());
                dbChapterTaskInfo.setTotalmages(chapter.getImageTotal());
                // The task id is derived from the comic id and the chapter id, so the same chapter
                // of the same comic always maps to the same key.
                String key = KeyGenerator.chapterTaskKey(comicId, chapter.getChapterId());
                dbChapterTaskInfo.setTaskId(key);
                pojo[count] = dbChapterTaskInfo;
                count++;
            }
            // All tasks are added in one call, and the list is returned only when the downloader
            // reports success; otherwise the result stays null.
            boolean success = downloader.addComicTasks(staticData, realtimeData, false, pojo);
            if (success){
                // Arrays.asList wraps the array, so the returned list has a fixed size.
                infos = Arrays.asList(pojo);
            }
        }

        return infos;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }
}
