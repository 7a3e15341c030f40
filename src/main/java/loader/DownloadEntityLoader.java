/*
 * Builds the download list for one comic off the main thread. The constructor reads comic id and
 * page type from the Bundle made by makeArgs and takes the chapter task DAO, zip task DAO and a
 * cache directory provider from the downloader. Each start forces a load; buildDownloadEntity
 * joins the comic's chapter task records to its zip tasks by task id and returns a DownloadEntity,
 * or null when the id is not positive or either source is empty.
 */
package loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.u17.comic.phone.U17App;
import com.u17.comic.phone.models.DownloadEntity;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.loader.entitys.comic.ComicStaticReturnData;

import app.cache.ComicCache;
import download.ChapterTaskDao;
import download.ZipTaskDao;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 下载列表加载Loader！
 */
public class DownloadEntityLoader extends AsyncTaskLoader {
    private static final String TAG = "b";
    private static final boolean DEBUG = false;

    private static final String COMIC_ID_KEY = "comicId";
    private static final String PAGE_TYPE_KEY = "pagetype";

    private long comicId;
    private int pageType = 0;

    private DownloadController downloader;
    private ChapterTaskDao taskDao;
    private ZipTaskDao zipTaskDao;
    /**
     * Supplies the directory used by isDownloaded to find the comic's static data file.
     */
    protected ComicCache cacheDirProvider;

    public DownloadEntityLoader(Context context, Bundle args) {
        super(context);
        this.downloader = U17App.getInstance().getDownloader();
        this.taskDao = downloader.getChapterTaskManager();
        this.zipTaskDao = downloader.getZipTaskManager();

        this.comicId = args.getLong(COMIC_ID_KEY);
        // A Bundle without the page type key yields 0.
        this.pageType = args.getInt(PAGE_TYPE_KEY, 0);

        cacheDirProvider = DownloadController.getInstance().getDownloadManager().getHandler();
    }


    @Override
    public Object loadInBackground() {
        return buildDownloadEntity();
    }

    /**
     * Loader创建和调用的时候 需要一个启动的参数
     */
    public static Bundle makeArgs(long comicId, int type) {
        // Keys must match those read in the constructor.
        Bundle args = new Bundle();
        args.putLong(COMIC_ID_KEY, comicId);
        args.putInt(PAGE_TYPE_KEY, type);
        return args;
    }

    public DownloadEntity buildDownloadEntity() {
        if (comicId <= 0) {
            return null;
        }
        //获取章列表
        List<DbChapterTaskInfo> chapters = taskDao.getChaptersByComicId(comicId);
        //获取Tasks
        HashMap<String, DbZipTask> zipTasks = zipTaskDao.getZipTaskMapByGroupId(comicId);

        // Null is returned if either side is empty, even when the other side has entries.
        if (CommonUtil.isEmptyList(chapters) || CommonUtil.isEmptyMap(zipTasks)) {
            return null;
        }

        DownloadEntity entity = new DownloadEntity();
        //每一个task都需要设置一个初始状态！
        for (DbChapterTaskInfo chapter : chapters) {
            // Chapters with no zip task under their task id are left out of all three collections;
            // included chapters keep the DAO's order and start in state 1.
            DbZipTask zipTask = zipTasks.get(chapter.getTaskId());

            if (zipTask != null) {
                entity.dbZipTasks.put(zipTask.getTaskId(), zipTask);
                entity.data.add(chapter);
                entity.initStates.put(chapter, 1);
            }
        }
        return entity;
    }


    /**
     * 检查缓存目录中是否存在该Comic的数据文件
     */
    private boolean isDownloaded() {
        String dirString = cacheDirProvider.getPathForClass(ComicStaticReturnData.class);
        File desDir = new File(dirString);
        // The file is named after the comic id, e.g. comic 123 gives "123_v1" in the directory for
        // ComicStaticReturnData.
        File comicFile = new File(desDir, comicId + "_v1");
        if (comicFile.exists()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }
}
