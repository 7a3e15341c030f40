/*
 * Computes, off the main thread, a state for each chapter of one comic. The constructor reads the
 * comic id from the Bundle made by makeArgs and takes the downloader and its chapter task DAO from
 * the app instance. Each start forces a load: loadInBackground runs buildChapterStates, and
 * deliverResult hands the map through publishResult to the base delivery. Each chapter maps to 3
 * or 1; the result is null when chapters, downloader or a positive comic id are missing.
 */
package loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.u17.comic.phone.U17App;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.downloader.DownloadController;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;

import download.ChapterTaskDao;

import java.util.HashMap;
import java.util.List;

/***
 * 章节下载状态的加载！状态来自下载任务表
 */
public class ChapterStateLoader extends AsyncTaskLoader {

    private static final String COMIC_ID_KEY = "comicId";
    private ComicStaticReturnData staticData;
    private ComicRealtimeReturnData realtimeData;
    private DownloadController downloader;
    private ChapterTaskDao taskDao;

    private long comicId;//当前Comic的Id

    /**
     * 发布结果
     * @param results
     */
    public void publishResult(HashMap<ComicStaticChapter, Integer> results) {
        // Passes the result to the base Loader delivery, which reaches the registered listener.
        super.deliverResult(results);
    }

    @Override
    public Object loadInBackground() {
        return buildChapterStates();
    }
    //使用结果发布的方式！
    @Override
    public void deliverResult(Object chapterStates) {
        // loadInBackground only returns the map from buildChapterStates or null, and null casts
        // without error.
        publishResult((HashMap<ComicStaticChapter, Integer>) chapterStates);
    }


    public ChapterStateLoader(Context context, Bundle args, ComicStaticReturnData staticData, ComicRealtimeReturnData realtimeData) {
        super(context);
        this.staticData = staticData;
        this.realtimeData = realtimeData;
        this.downloader = U17App.getInstance().getDownloader();
        this.taskDao = downloader.getChapterTaskManager();
        this.comicId = args.getLong(COMIC_ID_KEY);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Forcing on every start means the states are recomputed each time, never served from a
        // held result.
        forceLoad();
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
    }

    /**
     * 根据下载任务、购买状态和过期时间为每个章节设置状态（3 或 1）
     * @return
     */
    public HashMap<ComicStaticChapter, Integer> buildChapterStates() {
        if (staticData == null || CommonUtil.isEmptyList(staticData.getComicStaticChapterList())) {
            return null;
        }
        if (downloader == null || comicId <= 0) {
            return null;
        }
        List<ComicStaticChapter> list = staticData.getComicStaticChapterList();
        //已有的下载任务，按章节Id索引
        HashMap<Long, DbChapterTaskInfo> tasks = taskDao.getChapterMapById(this.comicId);
        HashMap<ComicStaticChapter, Integer> map = new HashMap<>();
        ComicRealtimeChapter tempChapter = null;
        for (ComicStaticChapter chapter : list) {
            tempChapter = realtimeData.getRealTimeChapter(chapter.getChapterId());

            // A chapter gets 3 when it already has a task, or the comic status is 4 and its buyed
            // value is neither 1 nor 5, or it has an expire time; e.g. status 4 and buyed 0 gives
            // 3, while buyed 1 with no task and no expire time gives 1. Without a realtime entry
            // only an existing task gives 3.
            if ((tasks != null && tasks.containsKey((long) chapter.getChapterId()))
                    || (staticData.getComicStatic().getStatus() == 4
                    && tempChapter != null && tempChapter.getBuyed() != 1&&tempChapter.getBuyed() != 5)
                    || (tempChapter != null && !TextUtils.isEmpty(tempChapter.getExpireTime()))) {
                map.put(chapter, 3);
            } else {
                map.put(chapter, 1);
            }
        }

        return map;
    }

    //设置了comic的ID的使用... 因为使用的是带参数，那么就是需要操作参数的传入
    public static Bundle makeArgs(int comicId) {
        Bundle args = new Bundle();
        // The int id is stored as a long because the constructor reads it with getLong; a missing
        // key reads as 0, and 0 makes buildChapterStates return null.
        args.putLong(COMIC_ID_KEY, comicId);
        return args;
    }


}
