/*
 * Turns the chapters selected in a ChapterSelectAdapter into download task records and hands them
 * to the download controller, off the main thread. Each start forces a load, and loadInBackground
 * runs buildTaskInfos, so every start submits the current selection again. The result is the list
 * of created records, or null when inputs are missing, nothing is selected or the controller
 * reports failure.
 */
package loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import app.adapter.ChapterSelectAdapter;

import com.u17.comic.phone.U17App;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.downloader.DownloadController;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.utils.TaskIds;

import java.util.Arrays;
import java.util.List;

/**
 * 为选中的章节创建下载任务的Loader
 */
public class ChapterTaskLoader extends AsyncTaskLoader {
    private static final String COMIC_ID_KEY = "comicId";//Comic编号
    private ChapterSelectAdapter chapterSource;
    private ComicStaticReturnData staticData;
    private ComicRealtimeReturnData realtimeData;
    private DownloadController downloader;

    private long comicId;


    public ChapterTaskLoader(ChapterSelectAdapter chapterSource, Context context, Bundle args, ComicStaticReturnData staticData, ComicRealtimeReturnData realtimeData) {
        super(context);
        this.chapterSource = chapterSource;
        this.staticData = staticData;
        this.realtimeData = realtimeData;
        this.comicId = args.getLong(COMIC_ID_KEY);
        this.downloader = U17App.getInstance().getDownloader();
    }

    @Override
    public Object loadInBackground() {
        return buildTaskInfos();
    }

    public List<DbChapterTaskInfo> buildTaskInfos() {
        if (chapterSource == null || downloader == null || comicId <= 0) {
            return null;
        }
        // The selection is read from the adapter on the loader's background thread.
        List<ComicStaticChapter> childCount = chapterSource.getSelectedItems();

        if (CommonUtil.isEmptyList(childCount)) {
            return null;
        }
        /**
         * 这里得到task 表示需要下载的对应的 任务列表
         */
        DbChapterTaskInfo[] taskInfos = new DbChapterTaskInfo[childCount.size()];
        int index = 0;
        for (ComicStaticChapter chapter : childCount) {
            DbChapterTaskInfo taskInfo = new DbChapterTaskInfo();
            taskInfo.setComicId(comicId);
            // The chapter index text comes from the adapter.
            taskInfo.setChapterIndex(chapterSource.getChapterIndexText(chapter));
            taskInfo.setChapterId((long) chapter.getChapterId());

            taskInfo.setName(chapter.getName());

            // Total bytes come from the high-quality webp zip size, and the image count from the
            // chapter's image total.
            taskInfo.setTotalbytes(chapter.getZipWebpHighSize());
            taskInfo.setTotalmages(chapter.getImageTotal());

            // The task id is derived from comic and chapter id; DownloadEntityLoader looks up zip
            // tasks by this same id.
            taskInfo.setTaskId(TaskIds.chapterTaskId(comicId, chapter.getChapterId()));
            taskInfos[index] = taskInfo;
            index++;
        }
        //添加对应的数据 创建Task任务
        boolean createComicTask = downloader.createComicTask(staticData, realtimeData, false, taskInfos);

        if (createComicTask) {
            // Arrays.asList returns a fixed-size list backed by the array.
            return Arrays.asList(taskInfos);
        }
        return null;
    }

    //备注： 这里是创建任务的开始
    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

    public static Bundle makeArgs(int comicId) {
        Bundle args = new Bundle();
        // Stored as a long to match the constructor's getLong; a missing key reads as 0 and makes
        // buildTaskInfos return null.
        args.putLong(COMIC_ID_KEY, comicId);
        return args;
    }
}
