/*
 * Keeps comic and novel read records in the local database in step with the server and hands
 * merged lists to a SyncCallback. startSync decides from network and login state whether to fetch
 * remote records. loadAndSync first loads local records through LocalReadRecordLoadTask and
 * reports them with onMerged; fetchRemoteRecords then downloads the server list and
 * mergeRemoteRecords reconciles it with the local tables on a background thread before calling
 * onSuccess. uploadRecords runs ReadRecordMergeTask over selected records, which marks
 * server-known ones with user id -1, and deleteRemoteRecords later sends those ids to the server
 * and removes them locally once it accepts.
 */
package readrecord;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IReadRecordItem;
import com.u17.database.greendao.BookReadRecordItemWrapper;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbBookReadRecordItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.ReadRecordItemWrapper;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.NetReadRecordItem;
import com.u17.loader.entitys.ReadRecordDeleteEntitys;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 漫画和小说阅读记录的本地和网络同步：
 * 1、用户登陆且有网络：先读取本地记录，再请求网络记录进行合并
 * 2、其他情况：只读取本地记录，没有记录则回调空
 */
public class ReadRecordManager {

    /**
     * Looked up from DatabaseManGreenDaoImp once per manager and passed to every load and merge
     * task, so all of them work on the same database.
     */
    private IDatabaseManForFav database;

    private static ReadRecordManager instance;

    private ReadRecordManager() {
        database = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());
    }

    /**
     * Built lazily on first call; after clearInstance the next call builds a new manager and looks
     * the database up again.
     */
    public static ReadRecordManager getInstance() {
        if (instance == null) {
            instance = new ReadRecordManager();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    //根据用户和网络情况确定是否需要网络同步
    public void startSync(SyncCallback synCallback) {
        //开始同步
        if (synCallback != null) {
            synCallback.onStart();
        }
        // True when there is no network or no logged-in user, and then loadAndSync reports only
        // local records. For example, with network and a logged-in user this is false, so onMerged
        // arrives with local data and a remote fetch follows.
        boolean shouldSyncDirect = !(DensityUtils.isNetworkAvailable(AppConfig.getContext()) && UserManager.getCurrentUser() != null);

        //用户登录且有网络时才进行网络同步
        loadAndSync(synCallback, shouldSyncDirect);
    }

    //处理选中的记录，登录且有网络时再通知服务器删除标记的记录
    public void uploadRecords(List<DbReadRecordItem> records, final SyncCallback callback) {

        // Called on the caller's callback directly, because runMergeTask sends its onStart to the
        // wrapper below, whose onStart is empty.
        callback.onStart();

        // Passing true puts the task in upload mode, which keeps server-known records with user id
        // -1 and deletes the rest.
        runMergeTask(records, new SyncCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<DbReadRecordItem> records) {
                // The caller gets the refreshed local list before the server is contacted. The
                // remote delete runs only with network and a logged-in user, and its outcome is
                // not reported to this callback.
                callback.onSuccess(records);

                if (DensityUtils.isNetworkAvailable(AppConfig.getContext()) && UserManager.getCurrentUser() != null) {
                    deleteRemoteRecords(null);
                }
            }

            @Override
            public void onMerged(List<DbReadRecordItem> dbReadRecords, boolean syncImmediately) {

            }

            @Override
            public void onEmpty() {
                callback.onEmpty();
            }
        }, true);

    }

    private void deleteRemoteRecords(final SyncCallback callback) {

        // User id -1 is the mark set by ReadRecordMergeTask in upload mode, so these are the
        // records waiting for removal on the server.
        List<DbReadRecordItem> comicList = database.loadReadRecordItemsByUserId(AppConfig.getContext(), -1);
        List<DbBookReadRecordItem> novelList = database.loadBookReadRecordItemsByUserId(AppConfig.getContext(), -1);

        if (CommonUtil.isEmptyList(comicList) && CommonUtil.isEmptyList(novelList)) {
            if (callback != null) {
                callback.onEmpty();
            }
            return;
        }

        StringBuilder comicBuilder = new StringBuilder();
        StringBuilder novelBuilder = new StringBuilder();

        // Arrays are sized to the full lists; a null entry leaves its slot null and adds nothing
        // to the id string.
        final Long[] comicIds = new Long[comicList.size()];
        final Long[] novelIds = new Long[novelList.size()];

        if (comicList != null && comicList.size() > 0) {
            for (int i = 0; i < comicList.size(); i++) {
                DbReadRecordItem item = comicList.get(i);
                if (item != null) {
                    comicIds[i] = item.getId();
                    comicBuilder.append(item.getId());
                    comicBuilder.append(",");
                }
            }
        }

        if (novelList != null && novelList.size() > 0) {
            for (int i = 0; i < novelList.size(); i++) {
                DbBookReadRecordItem item = novelList.get(i);
                if (item != null) {
                    novelIds[i] = item.getId();
                    novelBuilder.append(item.getId());
                    novelBuilder.append(",");
                }
            }
        }

        // Each id is followed by a comma, so the last character is cut off below: ids 5 and 9 give
        // "5,9," and then "5,9".
        String comicIdStr = comicBuilder.toString();
        String novelIdStr = novelBuilder.toString();

        if (!TextUtils.isEmpty(comicIdStr)) {
            comicIdStr = comicIdStr.substring(0, comicIdStr.length() - 1);
        }

        if (!TextUtils.isEmpty(novelIdStr)) {
            novelIdStr = novelIdStr.substring(0, novelIdStr.length() - 1);
        }

        // A kind with no ids is left unset on the entity, so the JSON carries only the id lists
        // that exist.
        ReadRecordDeleteEntitys entity = new ReadRecordDeleteEntitys();

        if (!TextUtils.isEmpty(novelIdStr)) {
            entity.setNovel(novelIdStr);
        }

        if (!TextUtils.isEmpty(comicIdStr)) {
            entity.setComic(comicIdStr);
        }

        String netploadUrl = ApiUrls.readRemoveUrl(AppConfig.getContext());

        Map<String, String> paramets = new HashMap<>();
        // The whole entity goes to the server as one JSON string under remove_ids.
        paramets.put("remove_ids", new Gson().toJson(entity));

        GsonVolleyLoaderForObject.ObjectLoadCallback<Object> loadCallback = new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

                // Local rows are removed only after the server reports success. On error they keep
                // user id -1, so the next call picks them up again.
                if (comicIds != null && comicIds.length > 0) {
                    database.deleteReadRecords(AppConfig.getContext(), comicIds);
                }

                if (novelIds != null && novelIds.length > 0) {
                    database.deleteBookReadRecords(AppConfig.getContext(), novelIds);
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        };

        GsonVolleyLoaderForObject<Object> gsonVolleyLoaderForObject = ResponseLoaderFactory.createLoader(AppConfig.getContext(), netploadUrl, Object.class);
        gsonVolleyLoaderForObject.load(loadCallback, this, null, paramets);

    }


    /**
     * Sends onStart before the task starts; the task later reports onSuccess through the same
     * callback on the main thread.
     */
    private void runMergeTask(List<DbReadRecordItem> records, SyncCallback callback, boolean needSync) {

        if (callback != null) {
            callback.onStart();
        }
        new ReadRecordMergeTask(database, records, callback, needSync).execute();
    }

    //加载远程记录
    void fetchRemoteRecords(final SyncCallback callback) {

        // On a failed request the callback gets onEmpty; on success the list is merged on a
        // background thread instead of in the network callback.
        String url = ApiUrls.readListUrl(AppConfig.getContext());

        GsonVolleyLoaderForList<NetReadRecordItem> volleyLoaderForList = ResponseLoaderFactory.createTaskLoader(AppConfig.getContext(), url, NetReadRecordItem.class);

        volleyLoaderForList.load(new GsonVolleyLoaderForList.ListLoadCallback<NetReadRecordItem>() {
            @Override
            public void onSuccess(List<NetReadRecordItem> netReadRecordItems) {
                mergeRemoteRecords(callback, netReadRecordItems);
            }

            @Override
            public void onError(int i, String msg) {

                if (callback != null) {
                    callback.onEmpty();
                }
            }
        }, this);

    }

    void mergeRemoteRecords(final SyncCallback callback, final List<NetReadRecordItem> netReadRecordItems) {

        // The merge runs off the main thread because it reads, clears and rewrites both record
        // tables.
        new AsyncTask<Void, Void, List<DbReadRecordItem>>() {
            @Override
            protected List<DbReadRecordItem> doInBackground(Void... params) {

                List<NetReadRecordItem> retComicItems = new ArrayList<>();
                List<NetReadRecordItem> retBookItems = new ArrayList<>();

                if (netReadRecordItems != null) {
                    for (NetReadRecordItem item : netReadRecordItems) {
                        if (item != null) {
                            // Log type 1 marks comics and 2 marks novels; null items and items of
                            // any other type are dropped.
                            if (item.getLogType() == 1) {
                                retComicItems.add(item);
                            } else if (item.getLogType() == 2) {
                                retBookItems.add(item);
                            }
                        }
                    }
                }

                List<DbReadRecordItem> dbReadRecordItems = convertComicRecords(retComicItems);
                List<DbBookReadRecordItem> bookReadRecordItems = convertNovelRecords(retBookItems);

                // Loads every local record of each kind, not only the current user's, so the
                // rewrite below covers the whole table.
                List<IReadRecordItem> localReadRecordItems = (List<IReadRecordItem>) database.loadReadRecordItems(AppConfig.getContext());
                List<IReadRecordItem> localNovelReadRecordItems = (List<IReadRecordItem>) database.loadBookReadRecordItems(AppConfig.getContext());

                //本地漫画或小说有记录时，和网络数据进行比较（插入时间和ChapterId），然后将需要的存储到数据库
                if (!CommonUtil.isEmptyList(localReadRecordItems) || !CommonUtil.isEmptyList(localNovelReadRecordItems)) {

                    if (!CommonUtil.isEmptyList(localReadRecordItems)) {
                        List<DbReadRecordItem> localKeepList = new ArrayList<>();
                        List<DbReadRecordItem> localNeedDeletedRecords = new ArrayList<>();

                        // Keyed by comic id, so a remote record matches the local one with the
                        // same id; if two local records share an id, the later one holds the key.
                        SparseArray<DbReadRecordItem> sparseArray = new SparseArray<>();
                        for (IReadRecordItem iReadRecordItem : localReadRecordItems) {
                            DbReadRecordItem dbReadRecordItem = (DbReadRecordItem) iReadRecordItem.getDaoInfo();
                            // Starts with every local record. Each remote match removes its entry,
                            // so after the loop the list holds only local records the server did
                            // not return.
                            localNeedDeletedRecords.add(dbReadRecordItem);
                            sparseArray.put(dbReadRecordItem.getComicId(), dbReadRecordItem);
                        }

                        for (DbReadRecordItem dbReadRecordItem : dbReadRecordItems) {
                            DbReadRecordItem localItem = sparseArray.get(dbReadRecordItem.getComicId().intValue());
                            if (localItem != null) {
                                localNeedDeletedRecords.remove(localItem);
                                // A remote record's insertData is its last read time, so the later
                                // read wins. For example, local comic 42 at 120 beats remote 42 at
                                // 100; if the remote read were at 130 on the same chapter 7, the
                                // remote record is kept with the local page.
                                if (localItem.getInsertData() > dbReadRecordItem.getInsertData()) {
                                    //本地的数据更新
                                    localKeepList.add(localItem);
                                } else {
                                    //使用网络的记录，如果是同一章节则保留本地的page
                                    if (dbReadRecordItem.getChapterId().longValue() == localItem.getChapterId().longValue()) {
                                        dbReadRecordItem.setPage(localItem.getPage());
                                    }

                                    localKeepList.add(dbReadRecordItem);
                                }
                            } else {
                                localKeepList.add(dbReadRecordItem);
                            }
                        }

                        //去掉userId大于0的本地数据
                        for (int i = localNeedDeletedRecords.size() - 1; i >= 0; i--) {
                            // Walks backwards so removals do not shift entries still to be
                            // visited. Local-only records with a user id above 0 are dropped;
                            // those with a null, 0 or negative user id, including -1 awaiting
                            // remote deletion, are kept.
                            DbReadRecordItem needDelItem = localNeedDeletedRecords.get(i);
                            if (needDelItem != null && needDelItem.getUserId() != null) {
                                if (needDelItem.getUserId() > 0) {
                                    localNeedDeletedRecords.remove(needDelItem);
                                }
                            }
                        }

                        localKeepList.addAll(localNeedDeletedRecords);
                        // The table is cleared and rewritten from the kept list, so any local
                        // record left out of it is gone after this step.
                        database.clearReadRecords(AppConfig.getContext());
                        database.saveReadRecordItems(AppConfig.getContext(), ReadRecordItemWrapper.wrapList(localKeepList));

                    } else {
                        // No local comics exist, so the remote comics are saved as they come;
                        // local novels may still exist and are merged below.
                        database.saveReadRecordItems(AppConfig.getContext(), ReadRecordItemWrapper.wrapList(dbReadRecordItems));
                    }

                    if (!CommonUtil.isEmptyList(localNovelReadRecordItems)) {

                        List<DbBookReadRecordItem> localKeepList = new ArrayList<>();
                        List<DbBookReadRecordItem> localNeedDeletedRecords = new ArrayList<>();

                        // Same rules as for comics, keyed by novel id: a later local read wins, a
                        // remote record on the same chapter keeps the local page, and local-only
                        // records with a user id above 0 are dropped.
                        SparseArray<DbBookReadRecordItem> sparseArray = new SparseArray<>();
                        for (IReadRecordItem iReadRecordItem : localNovelReadRecordItems) {
                            DbBookReadRecordItem dbReadRecordItem = (DbBookReadRecordItem) iReadRecordItem.getDaoInfo();
                            localNeedDeletedRecords.add(dbReadRecordItem);
                            sparseArray.put(dbReadRecordItem.getNovelId(), dbReadRecordItem);
                        }

                        for (DbBookReadRecordItem dbReadRecordItem : bookReadRecordItems) {
                            DbBookReadRecordItem localItem = sparseArray.get(dbReadRecordItem.getNovelId().intValue());
                            if (localItem != null) {
                                localNeedDeletedRecords.remove(localItem);
                                if (localItem.getInsertData() > dbReadRecordItem.getInsertData()) {
                                    //本地的数据更新
                                    localKeepList.add(localItem);
                                } else {

                                    if (dbReadRecordItem.getChapterId().longValue() == localItem.getChapterId().longValue()) {
                                        dbReadRecordItem.setPage(localItem.getPage());
                                    }

                                    localKeepList.add(dbReadRecordItem);
                                }
                            } else {
                                localKeepList.add(dbReadRecordItem);
                            }
                        }

                        //去掉userId大于0的本地数据
                        for (int i = localNeedDeletedRecords.size() - 1; i >= 0; i--) {
                            DbBookReadRecordItem needDelItem = localNeedDeletedRecords.get(i);
                            if (needDelItem != null && needDelItem.getUserId() != null) {
                                if (needDelItem.getUserId() > 0) {
                                    localNeedDeletedRecords.remove(needDelItem);
                                }
                            }
                        }

                        localKeepList.addAll(localNeedDeletedRecords);
                        database.clearBookReadRecords(AppConfig.getContext());
                        database.saveBookReadRecordItems(AppConfig.getContext(), BookReadRecordItemWrapper.wrapList(localKeepList));
                    } else {
                        database.saveBookReadRecordItems(AppConfig.getContext(), BookReadRecordItemWrapper.wrapList(bookReadRecordItems));
                    }

                } else {
                    //本地记录为空的类型，直接保存网络请求回来的
                    if (CommonUtil.isEmptyList(localReadRecordItems)) {
                        // In this branch both local lists are empty, so both remote lists are
                        // saved without comparison.
                        database.saveReadRecordItems(AppConfig.getContext(), ReadRecordItemWrapper.wrapList(dbReadRecordItems));
                    }

                    if (CommonUtil.isEmptyList(localNovelReadRecordItems)) {
                        database.saveBookReadRecordItems(AppConfig.getContext(), BookReadRecordItemWrapper.wrapList(bookReadRecordItems));
                    }
                }

                // The reload uses user id 0 when nobody is logged in and returns the records the
                // database shows for that id, including the ones just saved.
                List<DbReadRecordItem> dbReadRecordItemList = database.loadShowReadRecordItemsByUserId(AppConfig.getContext(), 
                        UserManager.getCurrentUser() == null ? 0 : UserManager.getCurrentUser().getUserId());
                List<DbBookReadRecordItem> dbBookReadRecordItemList = database.loadShowBookReadRecordItemsByUserId(AppConfig.getContext(), 
                        UserManager.getCurrentUser() != null ? UserManager.getCurrentUser().getUserId() : 0);
                
                // Novel records end up after the comics in the list passed to onSuccess.
                dbReadRecordItemList = appendBookRecords(dbReadRecordItemList, dbBookReadRecordItemList);
                return dbReadRecordItemList;
            }

            @Override
            protected void onPostExecute(List<DbReadRecordItem> dbReadRecords) {
                deliverResult(dbReadRecords);
            }

            protected void deliverResult(List<DbReadRecordItem> dbReadRecords) {
                // Delivers the merged list to the sync callback on the main thread.
                callback.onSuccess(dbReadRecords);

            }
        }.execute();

    }

    /**
     * Appends the converted novels to the given list in place and returns that same list; if it is
     * null, nothing is added and null is returned.
     */
    private List<DbReadRecordItem> appendBookRecords(List<DbReadRecordItem> dbReadRecordItemList, List<DbBookReadRecordItem> dbBookReadRecordItems) {
        if (dbBookReadRecordItems != null && dbBookReadRecordItems.size() > 0) {
            for (DbBookReadRecordItem iReadRecordItem : dbBookReadRecordItems) {
                if (iReadRecordItem != null && dbReadRecordItemList != null) {
                    // Same field order as combineRecords in the task classes, with the novel id in
                    // the comic id slot.
                    DbReadRecordItem item = new DbReadRecordItem(iReadRecordItem.getId(),
                            iReadRecordItem.getChapterId(),
                            iReadRecordItem.getUserId(),
                            iReadRecordItem.getNovelId(),
                            iReadRecordItem.getReadChapterIndex().intValue(),
                            iReadRecordItem.getNovelName(),
                            iReadRecordItem.getNovelUpdateTime(),
                            iReadRecordItem.getNovelCover(),
                            iReadRecordItem.getUpdateChapterName(),
                            iReadRecordItem.getReadChapterName(),
                            iReadRecordItem.getReadChapterId(),
                            iReadRecordItem.getChangeState(),
                            iReadRecordItem.getInsertData(),
                            iReadRecordItem.getPage(),
                            iReadRecordItem.getStatus(),
                            iReadRecordItem.getFlag(),
                            iReadRecordItem.getWorksType());
                    dbReadRecordItemList.add(item);
                }
            }
        }

        return dbReadRecordItemList;
    }

    /**
     * Turns server items into comic records. Id and comic id both come from the comic id,
     * insertData from the last read time, change state is 1 and page is 0. Each chapter name joins
     * the text_No string, the number and text_chapter for log type 1, otherwise "章".
     */
    List<DbReadRecordItem> convertComicRecords(List<NetReadRecordItem> netReadRecordItems) {

        List<DbReadRecordItem> records = new ArrayList<>();

        if (CommonUtil.isEmptyList(netReadRecordItems) && netReadRecordItems.size() == 0)
            return records;

        DbReadRecordItem comic;
        for (NetReadRecordItem item : netReadRecordItems) {

            // mergeRemoteRecords passes only type-1 items here, so both chapter names use
            // text_chapter, and the works type stored is 1.
            comic = new DbReadRecordItem(Long.valueOf(item.getComicId()),
                    Long.valueOf(item.getLastReadChapterId()),
                    Integer.valueOf(item.getUserId()),
                    Integer.valueOf(item.getComicId()),
                    Integer.valueOf(item.getLastReadImageId()),
                    item.getComicName(),
                    Long.valueOf(item.getLastUpdateTime()),
                    item.getComicCover(),
                    AppConfig.getContext().getString(R.string.text_No) + item.getPassChapterNum() + (item.getLogType() == 1 ? AppConfig.getContext().getString(R.string.text_chapter) : "章"),
                    AppConfig.getContext().getString(R.string.text_No) + item.getLastReadChapterIndex() + (item.getLogType() == 1 ? AppConfig.getContext().getString(R.string.text_chapter) : "章"),
                    Long.valueOf(item.getLastReadChapterId()),
                    Integer.valueOf(1),
                    Long.valueOf(item.getLastReadTime()),
                    Integer.valueOf(0),
                    item.getSort() + "",
                    item.getIsVip(),
                    item.getLogType());
            records.add(comic);
        }

        return records;
    }

    /**
     * Same mapping for novels, plus one more final argument. mergeRemoteRecords passes only type-2
     * items here, so chapter names end in "章".
     */
    List<DbBookReadRecordItem> convertNovelRecords(List<NetReadRecordItem> netReadRecordItems) {

        List<DbBookReadRecordItem> records = new ArrayList<>();

        if (CommonUtil.isEmptyList(netReadRecordItems) && netReadRecordItems.size() == 0)
            return records;

        DbBookReadRecordItem comic;
        for (NetReadRecordItem item : netReadRecordItems) {

            // The final argument is the last read chapter index minus 1, floored at 0: index 5
            // gives 4, and index 0 gives 0.
            comic = new DbBookReadRecordItem(Long.valueOf(item.getComicId()),
                    Long.valueOf(item.getLastReadChapterId()),
                    Integer.valueOf(item.getUserId()),
                    Integer.valueOf(item.getComicId()),
                    item.getComicName(),
                    Long.valueOf(item.getLastUpdateTime()),
                    item.getComicCover(),
                    AppConfig.getContext().getString(R.string.text_No) + item.getPassChapterNum() + (item.getLogType() == 1 ? AppConfig.getContext().getString(R.string.text_chapter) : "章"),
                    AppConfig.getContext().getString(R.string.text_No) + item.getLastReadChapterIndex() + (item.getLogType() == 1 ? AppConfig.getContext().getString(R.string.text_chapter) : "章"),
                    Long.valueOf(item.getLastReadChapterId()),
                    Integer.valueOf(1),
                    Long.valueOf(item.getLastReadTime()),
                    Integer.valueOf(0),
                    item.getSort() + "",
                    item.getIsVip(),
                    item.getLogType(),
                    item.getLastReadChapterIndex() - 1 < 0 ? 0 : item.getLastReadChapterIndex() - 1);
            records.add(comic);
        }

        return records;
    }

    //读取本地阅读记录和同步网络数据
    void loadAndSync(final SyncCallback callback, final boolean syncImmediately) {

        // syncImmediately true means only local records are reported; false means they are
        // reported with onMerged and then the server list is fetched and merged.
        LocalReadRecordLoadTask loadTask = new LocalReadRecordLoadTask(database, new LoadCallback() {
            @Override
            public void onLoaded(List<DbReadRecordItem> dbReadRecords) {

                if (callback != null) {
                    // onMerged is called even when the local list is empty, because
                    // LocalReadRecordLoadTask always delivers a list.
                    callback.onMerged(dbReadRecords, syncImmediately);

                    if (!syncImmediately) {
                        fetchRemoteRecords(callback);
                    }
                }
            }

            // With syncImmediately true the caller gets onEmpty; otherwise the server is still
            // asked for records.
            @Override
            public void onNoRecords() {
                if (callback != null) {
                    if (syncImmediately) {
                        callback.onEmpty();
                    } else {
                        fetchRemoteRecords(callback);
                    }
                }
            }
        });
        loadTask.execute();
    }


    /**
     * Receives the local records loaded by LocalReadRecordLoadTask.
     */
    public interface LoadCallback {
        //本地没有数据
        void onNoRecords();

        //本地的数据
        void onLoaded(List<DbReadRecordItem> dbReadRecords);
    }

    /**
     * For startSync the calls arrive as onStart, onMerged with local data, then onSuccess or
     * onEmpty after a remote fetch. For uploadRecords they arrive as onStart, then onSuccess with
     * the refreshed list.
     */
    public interface SyncCallback {
        //开始同步，或者开始上传
        void onStart();

        //获取记录成功
        void onSuccess(List<DbReadRecordItem> dbReadRecords);

        //本地记录加载完成
        void onMerged(List<DbReadRecordItem> dbReadRecords, boolean synCImmediately);

        //没有数据或者网络请求失败
        void onEmpty();

    }
}
