/*
 * Works out, in the background, a state for every chapter of a comic, depending on whether the
 * chapter already has a stored download task. The constructor keeps the static comic data, reads
 * the comic id from the bundle and takes the task database helper from the shared downloader. Each
 * start forces a load. deliverResult casts the result to a chapter-to-state map and passes it
 * through deliverStates to the base delivery.
 */
package com.u17.comic.phone.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.u17.comic.phone.U17App;
import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.downloader.Downloader;
import com.u17.downloader.db.DownloadTaskDbHelper;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;

import java.util.HashMap;
import java.util.List;

public class InitDownloadChapterTaskLoader extends AsyncTaskLoader {

    private static final String COMIC_ID_KEY = "comicId";

    private ComicStaticReturnData staticData;

    private long comicId;

    private Downloader downloader;

    private DownloadTaskDbHelper taskDbHelper;

    @Override
    public void deliverResult(Object data) {
        deliverStates((HashMap<ComicStaticChapter, Integer>) data);
    }

    @Override
    public Object loadInBackground() {
        return buildChapterStates();
    }

    public InitDownloadChapterTaskLoader(Context context, Bundle args, ComicStaticReturnData staticData,ComicRealtimeReturnData realtimeData) {
        super(context);
        this.staticData= staticData;
        downloader = Downloader.getInstance();
        taskDbHelper = downloader.getDownloadTaskDbHelper();
        comicId = args.getLong(COMIC_ID_KEY);
    }

    /**
     * As with the other loaders, the int id is stored as a long under the key the constructor
     * reads back.
     */
    public static Bundle buildArgs(int comicId) {
        Bundle args = new Bundle();
        args.putLong(COMIC_ID_KEY, comicId);
        return args;
    }


    @Override
    protected void onForceLoad() {
        super.onForceLoad();
    }

    public HashMap<ComicStaticChapter, Integer> buildChapterStates() {
        HashMap<ComicStaticChapter, Integer> map = null;
        // A missing chapter list, a missing downloader or an id of zero or below gives null, not
        // an empty map.
        if (staticData == null || DataTypeUtils.isEmpty(staticData.getComicStaticChapterList())){
            return map;
        }
        if (downloader == null || comicId <= 0) {
            return map;
        }

        List<ComicStaticChapter> chapters = staticData.getComicStaticChapterList();
        // The stored tasks are keyed by chapter id as a long, so the int chapter id is widened
        // before each lookup.
        HashMap<Long, DbChapterTaskInfo> infos = taskDbHelper.getChapterMapById(comicId);
        map = new HashMap<ComicStaticChapter, Integer>();
        // chapters that already have a download task get state 3, the rest state 1
        for (ComicStaticChapter chapter : chapters) {
            // A null map from the helper counts as having no tasks, so every chapter then gets
            // state 1.
            if (infos == null || !infos.containsKey((long) chapter.getChapterId())) {
                map.put(chapter, 1);
            } else {
                map.put(chapter, 3);
            }
        }
        return map;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

    public void deliverStates(HashMap<ComicStaticChapter, Integer> map) {
        super.deliverResult(map);
    }
}
