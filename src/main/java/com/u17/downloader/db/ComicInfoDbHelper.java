/*
 * Thin adapter between download code and the shared download database. Each method forwards to the
 * IDatabaseManForDownload singleton obtained for the context, passing the stored context on every
 * call. Saves wrap DbComicInfo records with DownloadComicWrapper, and reads unwrap getDaoInfo()
 * results back into DbComicInfo.
 */
package com.u17.downloader.db;

import android.content.Context;

import com.u17.database.IDatabaseManForDownload;
import com.u17.database.IDownLoadComic;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.greendao.DatabaseMan4DownloadImp;
import com.u17.database.greendao.DownloadComicWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComicInfoDbHelper {
    private static final String logTag = ComicInfoDbHelper.class.getSimpleName();

    private static final boolean debug = false;
    private Context context;

    private IDatabaseManForDownload databaseMan;

    public ComicInfoDbHelper(Context context) {
        this.context = context;
        databaseMan = DatabaseMan4DownloadImp.getInstance(context);

    }

    /**
     * 是否存在该漫画的下载记录
     *
     * @param comicId
     * @return
     */
    public boolean hasComic(int comicId) {
        return databaseMan.isExistDownloadComic(context, comicId);
    }


    /**
     * Saves the record as a one-element wrapped list. Always returns true, whatever the database
     * call did.
     */
    public boolean saveComic(DbComicInfo comicInfo) {
        ArrayList<DbComicInfo> infoList = new ArrayList<>();
        infoList.add(comicInfo);
        databaseMan.saveDownloadComicInfos(context, DownloadComicWrapper.wrapList(infoList));
        return true;
    }


    /**
     * Same path as saveComic: a one-element list is wrapped and saved, and true is always
     * returned.
     */
    public boolean saveComicInfo(DbComicInfo comicInfo) {
        ArrayList<DbComicInfo> infoList = new ArrayList<>();
        infoList.add(comicInfo);
        databaseMan.saveDownloadComicInfos(context, DownloadComicWrapper.wrapList(infoList));
        return true;
    }


    public DbComicInfo getComic(long comicId) {
        IDownLoadComic downLoadComic = databaseMan.getComicTask(context, comicId);
        // Null when no task exists for the id; otherwise the wrapped record cast back to
        // DbComicInfo.
        return (DbComicInfo) (downLoadComic == null ? null : downLoadComic.getDaoInfo());
    }

    public boolean deleteComic(long comicId) {
        return databaseMan.deleteComicTask(context, comicId);
    }

    /**
     * 获取所有漫画
     *
     * @return
     */
    public List<DbComicInfo> getAllComics() {
        List<DbComicInfo> comicInfoList = new ArrayList<>();
        ArrayList downLoadComicList = databaseMan.loadComicTask(context);
        // An empty or null result yields null rather than an empty list, so callers must check for
        // null.
        if (downLoadComicList == null || downLoadComicList.isEmpty())
            return null;
        for (IDownLoadComic downLoadComic : (ArrayList<IDownLoadComic>) downLoadComicList) {
            comicInfoList.add((DbComicInfo) downLoadComic.getDaoInfo());
        }
        return comicInfoList;
    }


    public List<DbComicInfo> getComicsByIds(Integer... comicIds) {
        List<DbComicInfo> comicInfoList = new ArrayList<>();
        // The varargs ids are passed as a fixed-size list view. As in getAllComics, no matches
        // gives null.
        ArrayList downLoadComicList = databaseMan.loadComicTask(context, Arrays.asList(comicIds));
        if (downLoadComicList == null || downLoadComicList.isEmpty())
            return null;
        for (IDownLoadComic downLoadComic : (ArrayList<IDownLoadComic>) downLoadComicList) {
            comicInfoList.add((DbComicInfo) downLoadComic.getDaoInfo());
        }
        return comicInfoList;
    }

    /**
     * 获取当前已下载的漫画数量
     *
     * @return
     */
    public int countComics() {
        List<DbComicInfo> comicInfoList = new ArrayList<>();
        ArrayList downLoadComicList = databaseMan.loadComicTask(context);
        // Loads every comic record just to count them. Returns 0 for a null or empty result,
        // otherwise the list size.
        if (downLoadComicList == null || downLoadComicList.isEmpty())
            return 0;
        return downLoadComicList.size();
    }

}
