/*
 * Reads and writes chapter download records through the shared download database manager. Read
 * methods unwrap IDownloadChapter results into DbChapterTaskInfo and reshape them into lists, or
 * maps keyed by chapter id or task id. getTaskIdsByComicId builds on getChaptersByComicId. Save
 * methods wrap records with DownloadChapterWrapper and return the manager's result. Lookups that
 * find nothing return null, not empty collections.
 */
package com.u17.downloader.db;

import android.content.Context;
import android.support.annotation.NonNull;

import com.u17.configs.DataTypeUtils;
import com.u17.database.IDatabaseManForDownload;
import com.u17.database.IDownloadChapter;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.greendao.DatabaseMan4DownloadImp;
import com.u17.database.greendao.DownloadChapterWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DownloadTaskDbHelper {
    private Context context;
    private IDatabaseManForDownload databaseMan;

    public DownloadTaskDbHelper(Context context) {
        databaseMan = DatabaseMan4DownloadImp.getInstance(context);
        this.context = context;
    }

    /**
     * 获取漫画对应的所有章节
     *
     * @param comicID
     * @return
     */
    public List<DbChapterTaskInfo> getChaptersByComicId(long comicID) {
        List<DbChapterTaskInfo> chapterInfoList = null;
        ArrayList chapterWrappers = databaseMan.loadChaptersByComicId(context, comicID);
        // Returns null when there are no chapters. The list is only allocated once there is
        // something to put in it.
        if (chapterWrappers == null || chapterWrappers.isEmpty())
            return null;
        chapterInfoList = new ArrayList<>();
        for (IDownloadChapter chapterWrapper : (ArrayList<IDownloadChapter>) chapterWrappers) {
            chapterInfoList.add((DbChapterTaskInfo) chapterWrapper.getDaoInfo());
        }
        return chapterInfoList;
    }

    /**
     * 获取所有章节，key：chapterId；value：章节实体
     *
     * @return
     */
    public HashMap<Long, DbChapterTaskInfo> getChapterMapById(long comicId) {
        HashMap<Long, DbChapterTaskInfo> chapterInfo = null;
        ArrayList chapterWrapperList = databaseMan.loadChaptersByComicId(context, comicId);
        if (chapterWrapperList == null || chapterWrapperList.isEmpty())
            return null;
        chapterInfo = new HashMap<>();
        for (IDownloadChapter chapterWrapper : (ArrayList<IDownloadChapter>) chapterWrapperList) {
            DbChapterTaskInfo chapterInfoDb = (DbChapterTaskInfo) chapterWrapper.getDaoInfo();
            // Keyed by chapter id. If two records share an id, the later one in load order
            // replaces the earlier.
            chapterInfo.put(chapterInfoDb.getChapterId(), chapterInfoDb);
        }
        return chapterInfo;
    }

    /**
     * 获取所有章节，key：TaskId；value：章节实体
     *
     * @return
     */
    public HashMap<String, DbChapterTaskInfo> getChapterMapByTaskId(long comicId) {
        HashMap<String, DbChapterTaskInfo> chapterInfo = null;
        ArrayList chapterWrapperList = databaseMan.loadChaptersByComicId(context, comicId);
        if (chapterWrapperList == null || chapterWrapperList.isEmpty())
            return null;
        chapterInfo = new HashMap<>();
        for (IDownloadChapter chapterWrapper : (ArrayList<IDownloadChapter>) chapterWrapperList) {
            DbChapterTaskInfo chapterInfoDb = (DbChapterTaskInfo) chapterWrapper.getDaoInfo();
            // Keyed by task id, with the same later-wins rule for duplicate keys as
            // getChapterMapById.
            chapterInfo.put(chapterInfoDb.getTaskId(), chapterInfoDb);
        }
        return chapterInfo;
    }

    /**
     * 获取本漫画对应的所有taskId
     *
     * @param comicID
     * @return
     */
    public List<String> getTaskIdsByComicId(int comicID) {
        List<String> taskIdList = null;
        // The int id widens to long for getChaptersByComicId. A null or empty chapter list gives
        // null.
        List<DbChapterTaskInfo> chapterInfoDbList = getChaptersByComicId(comicID);
        if (chapterInfoDbList == null || chapterInfoDbList.isEmpty())
            return null;

        taskIdList = new ArrayList<>();

        for (DbChapterTaskInfo chapterInfoDb : chapterInfoDbList) {
            // Task ids are collected in the order the chapters were loaded, and duplicates are
            // kept.
            taskIdList.add(chapterInfoDb.getTaskId());
        }
        return taskIdList;
    }


    public DbChapterTaskInfo getChapterById(long chapterId) {
        DbChapterTaskInfo dbChapterTaskInfo = null;
        ArrayList chapterWrappers = databaseMan.loadChaptersById(context, chapterId);
        if (chapterWrappers == null || chapterWrappers.isEmpty())
            return null;
        List<DbChapterTaskInfo> answer = new ArrayList<>();
        for (IDownloadChapter wrapper : (ArrayList<IDownloadChapter>) chapterWrappers) {
            answer.add((DbChapterTaskInfo) wrapper.getDaoInfo());
        }
        // Every match is unwrapped but only the first is returned, so further rows with the same
        // chapter id are ignored.
        dbChapterTaskInfo = answer.get(0);
        return dbChapterTaskInfo;
    }

    /**
     * 根据taskId获取漫画章节
     *
     * @param taskId : 每一个下载章节的唯一ID
     * @return
     */
    public DbChapterTaskInfo getChapterByTaskId(String taskId) {
        DbChapterTaskInfo dbChapterTaskInfo = null;
        ArrayList chapterWrappers = databaseMan.loadChaptersByTaskId(context, taskId);
        if (chapterWrappers == null || chapterWrappers.isEmpty())
            return null;
        List<DbChapterTaskInfo> answer = new ArrayList<>();
        for (IDownloadChapter wrapper : (ArrayList<IDownloadChapter>) chapterWrappers) {
            answer.add((DbChapterTaskInfo) wrapper.getDaoInfo());
        }
        // As in getChapterById, only the first of possibly several matches is returned.
        dbChapterTaskInfo = answer.get(0);
        return dbChapterTaskInfo;
    }

    /**
     * 一次保存一个章节的信息
     *
     * @param chapterInfoDb
     * @return
     */
    public boolean saveChapter(@NonNull DbChapterTaskInfo chapterInfoDb) {

        ArrayList<DbChapterTaskInfo> chapterInfoList = new ArrayList<>();
        chapterInfoList.add(chapterInfoDb);
        return databaseMan.saveChapters(context, DownloadChapterWrapper.wrapList(chapterInfoList));
    }


    public boolean saveChapters(DbChapterTaskInfo... chapterInfoDb) {
        // Returns false without touching the database when called with no arguments. Otherwise all
        // records are saved in one call.
        if (chapterInfoDb.length == 0)
            return false;
        ArrayList<DbChapterTaskInfo> chapterInfoList = new ArrayList<>(Arrays.asList(chapterInfoDb));
        return databaseMan.saveChapters(context, DownloadChapterWrapper.wrapList(chapterInfoList));
    }

    public boolean saveChapterList(List<DbChapterTaskInfo> chapterInfoDbList) {
        // When DataTypeUtils reports the list empty, returns false without calling the database.
        if (DataTypeUtils.isListEmpty(chapterInfoDbList))
            return false;
        return databaseMan.saveChapters(context, DownloadChapterWrapper.wrapList(chapterInfoDbList));
    }

    public boolean deleteChapterById(long chapterId) {
        return databaseMan.deleteChaptersById(context, chapterId);
    }

    public boolean deleteChapters(List<DbChapterTaskInfo> chapterInfoDbList) {
        return databaseMan.deleteChaptersByIds(context, chapterInfoDbList);
    }

    /**
     * Same effect as saveChapter: a one-element wrapped list is saved through saveChapters.
     */
    public boolean saveChapterInfo(@NonNull DbChapterTaskInfo chapterInfo) {
        ArrayList<DbChapterTaskInfo> infoList = new ArrayList<>();
        infoList.add(chapterInfo);
        return databaseMan.saveChapters(context, DownloadChapterWrapper.wrapList(infoList));
    }

    public boolean hasChapterById(int chapterId) {
        ArrayList chapterInfoDbList = databaseMan.loadChaptersById(context, chapterId);
        // True when loadChaptersById returns at least one record, as judged by
        // DataTypeUtils.isListEmpty.
        if (DataTypeUtils.isListEmpty(chapterInfoDbList))
            return false;
        return true;
    }

}
