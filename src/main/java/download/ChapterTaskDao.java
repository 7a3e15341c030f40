/*
 * Reads and writes a comic's chapter download records through the download database manager from
 * DatabaseMan4DownloadImp.getInstance. Reads load IDownloadChapter wrappers, unwrap each with
 * getDaoInfo into a DbChapterTaskInfo, and return the results as a list, an id list or a map keyed
 * by chapter id or task id. Writes wrap records with DownloadChapterWrapper.wrapList before
 * calling saveChapters. Lookups that find nothing return null rather than an empty collection.
 */
package download;

import android.content.Context;
import android.support.annotation.NonNull;

import com.u17.configs.CommonUtil;
import com.u17.database.IDatabaseManForDownload;
import com.u17.database.IDownloadChapter;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.greendao.DatabaseMan4DownloadImp;
import com.u17.database.greendao.DownloadChapterWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ChapterTaskDao {

    private IDatabaseManForDownload databaseManForDownload;
    private Context context;

    public ChapterTaskDao(Context context) {
        databaseManForDownload = DatabaseMan4DownloadImp.getInstance(context);
        this.context = context;
    }

    /**
     * Collects each chapter's id in load order. A null or empty load leaves chapterIds null, so a
     * comic with no chapters yields null, not an empty list.
     */
    public List<Long> getChapterIds(long comicId) {
        List<Long> chapterIds = null;
        List<IDownloadChapter> chapterWrapperList = (List<IDownloadChapter>) databaseManForDownload.loadChaptersByComicId(context, comicId);
        if (!CommonUtil.isEmptyList(chapterWrapperList)) {
            int size = chapterWrapperList.size();
            chapterIds = new ArrayList<Long>(size);
            for (int i = 0; i < size; i++) {
                IDownloadChapter wrapper = chapterWrapperList.get(i);
                Long chapterId = wrapper.getChapterId();
                chapterIds.add(chapterId);
            }
        }
        return chapterIds;
    }

    /**
     * Unwraps each loaded wrapper into its DbChapterTaskInfo, keeping load order; the cast throws
     * ClassCastException if a wrapper holds another type.
     */
    public List<DbChapterTaskInfo> getChaptersByComicId(long comicId) {
        List<IDownloadChapter> flowedList = (List<IDownloadChapter>) databaseManForDownload.loadChaptersByComicId(context, comicId);
        if (flowedList == null || flowedList.isEmpty()) {
            return null;
        }

        ArrayList<DbChapterTaskInfo> list = new ArrayList<>();
        for (IDownloadChapter wrapper : flowedList) {
            DbChapterTaskInfo info = (DbChapterTaskInfo) wrapper.getDaoInfo();
            list.add(info);
        }

        return list;
    }

    /**
     * Keys the comic's chapters by chapter id. When two records share an id, the later one in load
     * order replaces the earlier, so the map can hold fewer entries than were loaded.
     */
    public HashMap<Long, DbChapterTaskInfo> getChapterMapById(long comicId) {

        List<IDownloadChapter> flowedList = (List<IDownloadChapter>) databaseManForDownload.loadChaptersByComicId(context, comicId);
        if (flowedList == null || flowedList.isEmpty()) {
            return null;
        }

        HashMap<Long, DbChapterTaskInfo> map = new HashMap<>();
        for (IDownloadChapter wrapper : flowedList) {
            DbChapterTaskInfo info = (DbChapterTaskInfo) wrapper.getDaoInfo();
            map.put(info.getChapterId(), info);
        }

        return map;
    }

    /**
     * Same as getChapterMapById but keyed by task id: records with task ids A, B, A give a
     * two-entry map whose A value is the third record.
     */
    public HashMap<String, DbChapterTaskInfo> getChapterMapByTaskId(long comicId) {

        List<IDownloadChapter> flowedList = (List<IDownloadChapter>) databaseManForDownload.loadChaptersByComicId(context, comicId);
        if (flowedList == null || flowedList.isEmpty()) {
            return null;
        }

        HashMap<String, DbChapterTaskInfo> map = new HashMap<>();
        for (IDownloadChapter wrapper : flowedList) {
            DbChapterTaskInfo info = (DbChapterTaskInfo) wrapper.getDaoInfo();
            map.put(info.getTaskId(), info);
        }

        return map;
    }

    /**
     * Widens the int id to long and reuses getChaptersByComicId. It returns null in the same cases
     * and otherwise one task id per chapter, with duplicates kept.
     */
    public List<String> getTaskIdsByComicId(int comicId) {
        List<DbChapterTaskInfo> chapterList = getChaptersByComicId((long) comicId);
        if (chapterList == null || chapterList.isEmpty()) {
            return null;
        }

        List<String> list = new ArrayList<>();
        for (DbChapterTaskInfo info : chapterList) {
            list.add(info.getTaskId());
        }

        return list;
    }

    /**
     * Converts every matching wrapper but returns only the first, so further rows with the same
     * chapter id are dropped; no match returns null.
     */
    public DbChapterTaskInfo getChapterById(long chapterId) {
        List<IDownloadChapter> comicTaskWrappers = (List<IDownloadChapter>) databaseManForDownload.loadChaptersById(context, chapterId);
        if (comicTaskWrappers == null || comicTaskWrappers.isEmpty()) {
            return null;
        }

        List<DbChapterTaskInfo> list = new ArrayList<>();
        for (IDownloadChapter wrapper : comicTaskWrappers) {
            list.add((DbChapterTaskInfo) wrapper.getDaoInfo());
        }

        return list.get(0);
    }

    /**
     * Follows the same first-match rule as getChapterById, matching on task id.
     */
    public DbChapterTaskInfo getChapterByTaskId(String taskId) {
        List<IDownloadChapter> comicTaskWrappers = (List<IDownloadChapter>) databaseManForDownload.loadChaptersByTaskId(context, taskId);
        if (comicTaskWrappers == null || comicTaskWrappers.isEmpty()) {
            return null;
        }

        List<DbChapterTaskInfo> list = new ArrayList<>();
        for (IDownloadChapter wrapper : comicTaskWrappers) {
            list.add((DbChapterTaskInfo) wrapper.getDaoInfo());
        }

        return list.get(0);
    }

    /**
     * @param chapterTaskInfo 新任务章节
     * @return 操作是否成功
     */
    public boolean saveChapter(@NonNull DbChapterTaskInfo chapterTaskInfo) {
        // The record goes into a one-element list because the manager saves wrapped lists; its
        // success flag is returned as is.
        List<DbChapterTaskInfo> list = new ArrayList<>();
        list.add(chapterTaskInfo);
        return databaseManForDownload.saveChapters(context, DownloadChapterWrapper.wrapList(list));
    }

    public boolean saveChapters(DbChapterTaskInfo... chapterTaskInfoList) {
        // An empty varargs call returns false with no database access. Otherwise the fixed-size
        // Arrays.asList view is copied into an ArrayList before wrapping.
        if (chapterTaskInfoList.length == 0) {
            return false;
        } else {
            List<DbChapterTaskInfo> list = new ArrayList<DbChapterTaskInfo>(Arrays.asList(chapterTaskInfoList));
            return databaseManForDownload.saveChapters(context, DownloadChapterWrapper.wrapList(list));
        }
    }

    public boolean saveChapterList(List<DbChapterTaskInfo> list) {
        // A null or empty list returns false without a save.
        if (CommonUtil.isEmptyList(list)) {
            return false;
        } else {
            return databaseManForDownload.saveChapters(context, DownloadChapterWrapper.wrapList(list));
        }
    }

    public boolean deleteChapterById(long chapterId) {
        return databaseManForDownload.deleteChaptersById(context, chapterId);
    }

    /**
     * Passes the records to the manager unwrapped and with no empty check, unlike the save
     * methods.
     */
    public boolean deleteChapters(List<DbChapterTaskInfo> list) {
        return databaseManForDownload.deleteChaptersByIds(context, list);
    }

    /**
     * Does exactly what saveChapter does.
     */
    public boolean saveChapterInfo(@NonNull DbChapterTaskInfo chapterTaskInfo) {
        List<DbChapterTaskInfo> list = new ArrayList<>();
        list.add(chapterTaskInfo);
        return databaseManForDownload.saveChapters(context, DownloadChapterWrapper.wrapList(list));
    }

    /**
     * Widens the int id to long and is true when the id load returns at least one chapter.
     */
    public boolean hasChapterById(int id) {
        return !CommonUtil.isEmptyList(databaseManForDownload.loadChaptersById(context, id));
    }
}
