/*
 * Runs favourite and reading-history work for comics and books. Callers use the static start
 * methods, which tag an Intent with a command code, and handleIntent routes each code to a local
 * database step, a server request, or both. Favourite rows carry a type that drives syncing: 0
 * waits to be uploaded as an add, 2 waits to be uploaded as a delete, 1 matches the server, and 3
 * marks a recommended default. buildFavoriteChangeMap collects pending rows into id lists held in
 * fields, postFavoriteChanges sends them, and its callbacks read those fields to set rows to type
 * 1 or remove deleted rows. Chapter records use status 0 when new, 2 after an upload without full
 * sync, and 1 after a full sync; results are reported through EventBus events.
 */
package com.u17.loader.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.u17.U17IntentService;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.IChapterRecordItem;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IFavoriteListItem;
import com.u17.database.IReadRecordItem;
import com.u17.database.greendao.BookChapterRecordWrapper;
import com.u17.database.greendao.BookFavoriteListItemWrapper;
import com.u17.database.greendao.BookReadRecordItemWrapper;
import com.u17.database.greendao.ChapterRecordWrapper;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbBookChapterRecord;
import com.u17.database.greendao.DbBookFavoriteListItem;
import com.u17.database.greendao.DbBookReadRecordItem;
import com.u17.database.greendao.DbChapterRecord;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.database.greendao.ReadRecordItemWrapper;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.BookReadLog;
import com.u17.loader.entitys.FavoriteComic;
import com.u17.loader.entitys.FavoriteDefaultItem;
import com.u17.loader.entitys.FavoriteRecommendComicItem;
import com.u17.loader.entitys.FavoriteRecommendRD;
import com.u17.loader.entitys.ReadChapterLog;
import com.u17.loader.entitys.ReadImageLog;
import com.u17.loader.entitys.ReadLog;
import com.u17.loader.entitys.SimpleFavoriteComicItem;
import com.u17.loader.imageloader.DefaultCacheKeyGenerator;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.event.CollectChangeFromServiceEvent;
import com.u17.utils.event.FavoriteReloadEvent;
import com.u17.utils.event.RefreshBookRecordEvent;
import com.u17.utils.event.RefreshComicRecordEvent;
import com.u17.utils.event.RefreshShelfRecordEvent;
import com.u17.utils.event.SyncFavoriteResultEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import image.cache.ImageCache;
import image.cache.SimpleDiskCache;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commands arrive as Intents handled by handleIntent. The fields below hold the state shared
 * between a favourite-change upload and its network callbacks, plus the last favourite limit
 * received from the server.
 */
public class FavouriteService extends U17IntentService {

    /**
     * Command code that pulls the whole favourite list from the server. Its value, 1 << 20 =
     * 1048576, is also the high bit that every TYPE_ code except TYPE_SAVE_READ_RECORD shares.
     */
    public static final int SYNC_FAVORITES = 1 << 20;

    /**
     * Each code ORs a small number into bit 20, so TYPE_NOOP is 1048577 and TYPE_UPLOAD_CHANGES is
     * 1048578. handleIntent matches whole values exactly, so every code must stay distinct.
     */
    public static final int TYPE_NOOP = (1 << 20) | 1;
    public static final int TYPE_UPLOAD_CHANGES = (1 << 20) | 2;
    public static final int TYPE_CLEAR_ALL = (1 << 20) | 3;
    public static final int TYPE_FETCH_DEFAULT = (1 << 20) | 4;
    public static final int TYPE_CLEAR_DEFAULT = (1 << 20) | 5;
    /**
     * Shift binds tighter than |, so this evaluates to (1 << 24) | 6 = 16777222 and sits outside
     * the bit-20 series. Dispatch still works because handleIntent compares whole values.
     */
    public static final int TYPE_SAVE_READ_RECORD = 1 << 24 | 6;
    public static final int TYPE_UPLOAD_READ = (1 << 20) | 7;
    public static final int TYPE_CLEAR_RECORDS = (1 << 20) | 8;
    public static final int TYPE_ADD_FAVORITES = (1 << 20) | 9;
    /**
     * Evaluates to (1 << 20) | 16 = 1048592, followed by 1048593 and 1048594 for the two save
     * commands.
     */
    public static final int TYPE_DELETE_FAVORITES = (1 << 20) | 16;
    public static final int TYPE_SAVE_COMIC_FAVORITES = (1 << 20) | 17;
    public static final int TYPE_SAVE_BOOK_FAVORITES = (1 << 20) | 18;

    /**
     * The type key is written by dispatchIntent and read first in handleIntent. The bundle, entity
     * and hashcode keys carry the add and delete payloads built by startAddFavorites and
     * startDeleteFavorites.
     */
    private static final String EXTRA_PARAM_TYPE = "favourite_service_extra_param_type";
    private static final String EXTRA_PARAM_BUNDLE = "favourite_service_extra_param_bundle";
    private static final String EXTRA_OPTION_ENTITY = "favourite_option_entity";
    private static final String EXTRA_OPERATOR_HASHCODE = "favourite_operator_hashcode";
    private static final String TAG = "FavouriteService";

    /**
     * Bit-21 values 2097152, 2097153 and 2097154. None of them equals a command code, because
     * those codes have bit 20 or bit 24 set instead of bit 21.
     */
    public static final int FLAG_GROUP_A = 1 << 21;
    public static final int FLAG_GROUP_B = (1 << 21) | 1;
    public static final int FLAG_GROUP_C = (1 << 21) | 2;

    /**
     * Both bits 20 and 21 are set, giving 3145728 and 3145729.
     */
    public static final int FLAG_GROUP_D = SYNC_FAVORITES | (1 << 21);
    public static final int FLAG_GROUP_E = SYNC_FAVORITES | (1 << 21) | 1;


    private long lastSyncId = 1L;
    private long lastSyncTime = 0L;
    /**
     * Shared singleton. syncFavorites raises and lowers its loaded flag around the server fetch,
     * and the two server-entry converters read local read records from it to merge reading
     * progress.
     */
    private FavoriteManager recordCache = FavoriteManager.getInstance();
    /**
     * Limit that decides whether defaults are kept. It starts at 5 and only applyDefaultFavourites
     * replaces it, with the server's maximum. Until that runs, saveDefaultFavourites and
     * saveSyncedFavorites compare against 5.
     */
    private int maxFavouriteNum = 5;
    /**
     * Ids queued by the latest buildFavoriteChangeMap: two lists for adds and two for deletions.
     * The postFavoriteChanges callbacks consume them and set a list to null once it has been
     * applied.
     */
    private ArrayList<Long> comicFavoriteIds;
    private ArrayList<Long> bookFavoriteIds;
    private ArrayList<Long> comicDeleteIds;
    private ArrayList<Long> bookDeleteIds;


    @Override
    public void onCreate() {
        super.onCreate();
    }



    /**
     * Routes by the type extra, which defaults to -1; -1 matches no case, so an Intent without a
     * type does nothing. Most cases read arguments from the "bundle" extra written by
     * startServiceWithBundle. Add and delete read EXTRA_PARAM_BUNDLE instead, and the two save
     * cases read the "data" list written by startServiceWithData.
     */
    @Override
    protected void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        final int type = intent.getIntExtra(EXTRA_PARAM_TYPE, -1);
        Bundle cmdData = intent.getBundleExtra("bundle");
        switch (type) {

            case TYPE_NOOP: {
                break;
            }

            case SYNC_FAVORITES: {
                syncFavorites();
                break;
            }

            // A missing bundle skips the record step entirely. worksType defaults to -1, and in
            // that case handleReadRecord writes no records and sends no upload; only the shelf
            // refresh event from saveReadRecords is posted. Its branches handle only 1 (comic) and
            // 2 (book).
            case TYPE_SAVE_READ_RECORD: {
                if (cmdData != null) {
                    Bundle bundle = cmdData.getBundle("chapterIds");
                    long comicId = cmdData.getLong("comicId");
                    int chapterId = cmdData.getInt("chapterId");
                    String lastReadChapterName = cmdData.getString("lastReadChapterName");
                    int changeState = cmdData.getInt("changeState");
                    DbReadRecordItem record = cmdData.getParcelable("dbReadRecordItem");
                    DbBookReadRecordItem bookRecord = cmdData.getParcelable("dbBookReadRecordItem");
                    int worksType = cmdData.getInt("worksType", -1);
                    handleReadRecord(bundle, comicId, chapterId, lastReadChapterName, changeState, record, bookRecord, worksType);
                }
                break;
            }

            case TYPE_FETCH_DEFAULT: {
                fetchDefaultFavourites();
                break;
            }

            case TYPE_UPLOAD_CHANGES: {
                uploadFavoriteChanges(false);
                break;
            }

            case TYPE_CLEAR_ALL: {
                clearAllFavorites(this);
                break;
            }

            case TYPE_CLEAR_RECORDS: {
                clearAllRecords();
                break;
            }

            case TYPE_CLEAR_DEFAULT: {
                clearDefaultFavourites();
                break;
            }

            // Reads the bundle that startAddFavorites puts under EXTRA_PARAM_BUNDLE. operatorId
            // defaults to 0 and is echoed back in the CollectChangeFromServiceEvent.
            case TYPE_ADD_FAVORITES: {
                cmdData = intent.getBundleExtra(EXTRA_PARAM_BUNDLE);
                int operatorId = cmdData.getInt(EXTRA_OPERATOR_HASHCODE, 0);
                ArrayList<SimpleFavoriteComicItem> entities = cmdData.getParcelableArrayList(EXTRA_OPTION_ENTITY);
                addFavorites(operatorId, entities);
                break;
            }

            // Same bundle layout as the add case, written by startDeleteFavorites.
            case TYPE_DELETE_FAVORITES: {
                cmdData = intent.getBundleExtra(EXTRA_PARAM_BUNDLE);
                int operatorId = cmdData.getInt(EXTRA_OPERATOR_HASHCODE, 0);
                ArrayList<SimpleFavoriteComicItem> entities = cmdData.getParcelableArrayList(EXTRA_OPTION_ENTITY);
                deleteFavorites(operatorId, entities);
                break;
            }

            // Without a bundle, clearAll stays false and url stays empty, so both uploads use
            // their default endpoints. A missing "uploadUrl" also yields the default, because
            // TextUtils.isEmpty treats null as empty. With a bundle, the same url is used for both
            // the comic and the book upload.
            case TYPE_UPLOAD_READ: {
                boolean clearAll = false;
                String url = "";
                if (null != cmdData) {
                    clearAll = cmdData.getBoolean("needClearLocalData");
                    url = cmdData.getString("uploadUrl");
                }

                uploadComicReadRecords(clearAll, url);
                // fullSync is true here. A successful book upload therefore moves chapter statuses
                // 0 and 2 to 1, or clears the book tables when clearAll is set.
                uploadBookReadLogs(clearAll, url, true);
                break;
            }

            // Null or empty lists are ignored, so saveComicFavorites never receives null from this
            // path.
            case TYPE_SAVE_COMIC_FAVORITES: {
                ArrayList<DbFavoriteListItem> dbFavoriteItems = intent.getParcelableArrayListExtra("data");
                if (!CommonUtil.isEmptyList(dbFavoriteItems)) {
                    saveComicFavorites(dbFavoriteItems);
                }
                break;
            }

            case TYPE_SAVE_BOOK_FAVORITES: {
                ArrayList<DbBookFavoriteListItem> dbBookFavoriteListItems = intent.getParcelableArrayListExtra("data");
                if (!CommonUtil.isEmptyList(dbBookFavoriteListItems)) {
                    saveBookFavorites(dbBookFavoriteListItems);
                }
                break;
            }

        } // end switch

    }

    /**
     * Empties both chapter-record tables and both read-record tables for comics and books;
     * favourite tables are left untouched.
     */
    private void clearAllRecords() {
        IDatabaseManForFav database = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());
        database.clearChapterRecords(AppConfig.getContext());
        database.clearBookChapterRecords(AppConfig.getContext());
        database.clearReadRecords(AppConfig.getContext());
        database.clearBookReadRecords(AppConfig.getContext());
    }

    /**
     * The favourite's last-read fields and the local records are written first, so the comic
     * upload that follows, which reads the database, sees the new rows. A logged-in user gets the
     * full upload, where statuses 0 and 2 become 1 on success. Without a user, the comic upload is
     * the quiet one and the book upload runs with fullSync false; in both, 0 becomes 2 on success.
     */
    private void handleReadRecord(Bundle chapters, long comicId, int chapterId, String lastReadChapterName, int changeState,
                                  DbReadRecordItem record, DbBookReadRecordItem bookRecord, int worksType) {
        //updateDatabase
        updateFavoriteLastRead(comicId, chapterId, lastReadChapterName, changeState, worksType);
        saveReadRecords(record, bookRecord, chapters, worksType);

        //上传数据
        if (UserManager.getCurrentUser() != null) {
            if (worksType == 1) {
                uploadComicReadRecords(false, null);
            } else if (worksType == 2) {
                uploadBookReadRecord(false, null, true, bookRecord);
            }
        } else {
            // 若未登陆，store记录向云端服务器提交
            if (worksType == 1) {
                uploadComicReadRecordsQuietly(null);
            } else if (worksType == 2) {
                uploadBookReadRecord(false, null, false, bookRecord);
            }
        }

    }

    /**
     * Book upload built from every stored book read record, rather than from one given record.
     */
    public void uploadBookReadLogs(boolean clearAll, String url, boolean fullSync) {
        uploadBookReadRecord(clearAll, url, fullSync, null);
    }

    /**
     * With a record, only that record is sent. With null, one log is built per stored book read
     * record. Any missing value (novel id, time or chapter id, each read as -1) drops that log.
     * The request is sent even when no log was built, just without a "logs" parameter, and its
     * outcome is passed to updateRecordStatusAsync.
     */
    public void uploadBookReadRecord(final boolean clearAll, String url, final boolean fullSync, DbBookReadRecordItem record) {
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        final IDatabaseManForFav db = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());

        ArrayList<BookReadLog> bookReadLogs = new ArrayList<>();
        if (CommonUtil.isNull(record)) {
            List<? extends IReadRecordItem> records = db.loadBookReadRecordItems(AppConfig.getContext());
            if (CommonUtil.isEmptyList(records)) {
                return;
            }
            // For each record, the chapter id kept is that of the last non-null chapter row in the
            // order the database returned them.
            long lastChapterId = -1;
            for (IReadRecordItem recd : records) {
                if (recd.getDaoInfo() instanceof DbBookReadRecordItem) {
                    DbBookReadRecordItem item = (DbBookReadRecordItem) recd.getDaoInfo();
                    // The novel id is narrowed to int for this lookup. A record with no chapter
                    // rows is skipped and produces no log.
                    List<IChapterRecordItem> chapters = db.loadBookChapterRecordItems(AppConfig.getContext(), item.getNovelId().intValue(), 0);
                    if (CommonUtil.isEmptyList(chapters)) {
                        continue;
                    }

                    List<DbBookChapterRecord> dbChapters = toBookChapterRecords(chapters);
                    long novelId = (item.getNovelId() != null) ? item.getNovelId() : -1;
                    // getInsertData supplies the submit time. A null becomes -1, which later keeps
                    // the record out of the upload.
                    long submitTime = (item.getInsertData() != null) ? item.getInsertData() : -1;
                    if (!CommonUtil.isEmptyList(dbChapters)) {
                        for (DbBookChapterRecord dbBookChapterRecord : dbChapters) {
                            if (CommonUtil.isNull(dbBookChapterRecord)) {
                                continue;
                            }
                            lastChapterId = (dbBookChapterRecord.getId() != null) ? dbBookChapterRecord.getId() : -1;
                        }
                    }

                    if (novelId != -1 && submitTime != -1 && lastChapterId != -1) {
                        BookReadLog bookReadLog = new BookReadLog(novelId, lastChapterId, submitTime);
                        bookReadLogs.add(bookReadLog);
                    }
                }
            }
        } else {
            // Single-record path: the record's own chapter id is used directly instead of scanning
            // chapter rows. Example: novel 8, chapter 15 and time 1000 give one BookReadLog(8, 15,
            // 1000).
            long novelId = (record.getNovelId() != null) ? record.getNovelId() : -1;
            long submitTime = (record.getInsertData() != null) ? record.getInsertData() : -1;
            long lastChapterId = (record.getChapterId() != null) ? record.getChapterId() : -1;
            if (novelId != -1 && submitTime != -1 && lastChapterId != -1) {
                BookReadLog bookReadLog = new BookReadLog(novelId, lastChapterId, submitTime);
                bookReadLogs.add(bookReadLog);
            }
        }
        // json stays null when the list is empty, so the logs key is left out rather than sent as
        // an empty array.
        String json = null;
        if (!CommonUtil.isEmptyList(bookReadLogs)) {
            json = gson.toJson(bookReadLogs);
        }
        if (json != null) {
            params.put("logs", json);
        }

        // An empty or null url falls back to the configured book read-log endpoint. The callbacks
        // only log when LogUtils.debug is set, and they leave all database work to
        // updateRecordStatusAsync.
        ResponseLoaderFactory.createLoader(this,
                TextUtils.isEmpty(url) ? ApiUrls.getBookReadLogUrl(this) : url, Object.class)
                .loadWithParams(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {

                    @Override
                    public void onSuccess(Object response) {
                        if (LogUtils.debug) {
                            Log.i("testupload", "onGsonObjectRequestOk: 上传成功");
                        }

                        updateRecordStatusAsync(true, fullSync, clearAll, db);

                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (LogUtils.debug) {
                            Log.i("testupload", "onGsonRequestErr: 上传失败 errCode: " + errCode + "  errMsg:" + errMsg);
                        }
                        updateRecordStatusAsync(false, fullSync, clearAll, db);
                    }

                }, "BookReadActivity",
                null, params, false);


    }

    /**
     * Chooses the follow-up after a book upload. On success with fullSync, it clears both book
     * tables when clearAll is set, otherwise moves chapter statuses 0 and 2 to 1, and then posts
     * RefreshShelfRecordEvent. On success without fullSync, it moves 0 to 2 and posts nothing. On
     * failure, it only clears and refreshes when clearAll is set. Each branch runs its database
     * work in an AsyncTask.
     */
    private void updateRecordStatusAsync(final boolean isUploadResultOk, final boolean fullSync, final boolean clearAll, final IDatabaseManForFav db) {

        if (isUploadResultOk) {
            if (fullSync) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (clearAll) {
                            db.clearBookChapterRecords(AppConfig.getContext());
                            db.clearBookReadRecords(AppConfig.getContext());
                        } else {
                            // Rows at status 2 were uploaded earlier without a full sync. They are
                            // included here, so after a full sync every matching row ends at 1.
                            ArrayList<Integer> statusArray = new ArrayList<>();
                            statusArray.add(0);
                            statusArray.add(2);
                            List<IChapterRecordItem> unsubmittedChapters = db.loadBookChapterRecordItemsByStatus(AppConfig.getContext(), statusArray);
                            if (!CommonUtil.isEmptyList(unsubmittedChapters)) {
                                for (IChapterRecordItem IChapterRecordItem : unsubmittedChapters) {
                                    DbBookChapterRecord dbBookChapterRecord = (DbBookChapterRecord) IChapterRecordItem.getDaoInfo();
                                    dbBookChapterRecord.setStatus(1);
                                }
                                // Statuses are changed on the loaded entities and take effect only
                                // through this save of the same list.
                                db.saveBookChapterRecordItems(AppConfig.getContext(), unsubmittedChapters);
                            }
                        }
                        EventBus.getDefault().post(new RefreshShelfRecordEvent());
                        return null;
                    }
                }.execute();
            } else {
                // Only status 0 rows move to 2, so a later full sync still picks them up through
                // its query for statuses 0 and 2.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        ArrayList<Integer> statusArray = new ArrayList<>();
                        statusArray.add(0);
                        List<IChapterRecordItem> unsubmittedChapters = db.loadBookChapterRecordItemsByStatus(AppConfig.getContext(), statusArray);
                        if (!CommonUtil.isEmptyList(unsubmittedChapters)) {
                            for (IChapterRecordItem IChapterRecordItem : unsubmittedChapters) {
                                DbBookChapterRecord dbBookChapterRecord = (DbBookChapterRecord) IChapterRecordItem.getDaoInfo();
                                dbBookChapterRecord.setStatus(2);
                            }
                            db.saveBookChapterRecordItems(AppConfig.getContext(), unsubmittedChapters);
                        }
                        return null;
                    }
                }.execute();
            }
        } else {
            // On failure, local rows are kept unless clearAll was requested. In that case they are
            // dropped anyway, so a requested clear also happens when the upload fails.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if (clearAll) {
                        db.clearBookChapterRecords(AppConfig.getContext());
                        db.clearBookReadRecords(AppConfig.getContext());
                        EventBus.getDefault().post(new RefreshShelfRecordEvent());
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Builds a JSON array holding one object with the keys novel_id, chapter_id and create_time;
     * for (5, 7, 100), those three fields hold 5, 7 and 100. A JSONException is only printed, and
     * the array built so far is returned, possibly empty.
     */
    private String buildReadLogJson(long novelId, long chapterId, long createTime) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("novel_id", novelId);
            jsonObject.put("chapter_id", chapterId);
            jsonObject.put("create_time", createTime);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Builds one ReadLog per stored comic read record that has chapter rows. Each log lists its
     * chapters with their insert times, plus the record's image id and time, and the logs are
     * posted Base64-encoded. With no stored records, the method returns early without any event.
     * When records yield no logs, RefreshShelfRecordEvent is posted immediately.
     */
    public void uploadComicReadRecords(final boolean clearAll, String url) {
        //获取本地数据库存储的数据
        final IDatabaseManForFav db = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());
        List<? extends IReadRecordItem> readItemList = db.loadReadRecordItems(AppConfig.getContext());
        if (CommonUtil.isEmptyList(readItemList)) {
            return;
        }
        ArrayList<ReadLog> readLogs = new ArrayList<>();
        for (IReadRecordItem recd : readItemList) {
            // Rows whose DAO object is not a comic read record are skipped.
            if (recd.getDaoInfo() instanceof DbReadRecordItem) {
                DbReadRecordItem item = (DbReadRecordItem) recd.getDaoInfo();
                List<IChapterRecordItem> chapterItemList = db.loadChapterRecordItems(AppConfig.getContext(),
                        item.getComicId(), 0);
                if (CommonUtil.isEmptyList(chapterItemList)) {
                    continue;
                }
                int comicId = item.getComicId();
                //获取目前的章节阅读列表
                List<DbChapterRecord> dbChapters = toComicChapterRecords(chapterItemList);
                if (!CommonUtil.isEmptyList(dbChapters)) {
                    ReadLog readLog = new ReadLog();
                    readLog.setComicId(comicId);
                    ArrayList<ReadChapterLog> readList = new ArrayList<>();

                    for (DbChapterRecord chapterRecord : dbChapters) {
                        // Each chapter contributes its id as an int and its insert time as a long.
                        // Example: chapter 42 inserted at 1000 becomes ReadChapterLog(42, 1000).
                        readList.add(new ReadChapterLog(chapterRecord.getId().intValue(), chapterRecord.getInsertTime().longValue()));
                    }
                    readLog.setReadedChapterList(readList);

                    // Only one image entry is sent per comic: the image id and time stored on the
                    // read record itself.
                    ArrayList<ReadImageLog> readImageLogs = new ArrayList<>();
                    ReadImageLog readImageLog = new ReadImageLog();
                    readImageLog.image_id = item.getImageId();
                    readImageLog.create_time = item.getInsertData();
                    readImageLogs.add(readImageLog);
                    readLog.setReadedImageIDs(readImageLogs);
                    readLogs.add(readLog);
                }
            }
        }

        // The tables are cleared before the request because readLogs already holds the data. Both
        // callbacks clear them again after the response.
        if (clearAll) {
            db.clearChapterRecords(AppConfig.getContext());
            db.clearReadRecords(AppConfig.getContext());
        }

        if (!CommonUtil.isEmptyList(readLogs)) {

            HashMap<String, String> params = new HashMap<>();
            String json = new Gson().toJson(readLogs);
            // The Gson JSON is encoded to Base64 with NO_WRAP, so it has no line breaks. The bytes
            // use the platform default charset, UTF-8 on Android, and the result is sent as
            // chapter_ids.
            json = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
            params.put("chapter_ids", json);
            // A non-empty url overrides the configured comic read-record endpoint.
            ResponseLoaderFactory.createLoader(AppConfig.getContext(),
                    TextUtils.isEmpty(url) ? ApiUrls.getComicReadRecordUrl(AppConfig.getContext()) : url, Object.class)
                    .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {

                        @Override
                        public void onSuccess(Object response) {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    if (clearAll) {
                                        db.clearChapterRecords(AppConfig.getContext());
                                        db.clearReadRecords(AppConfig.getContext());
                                    } else {
                                        // Statuses 0 and 2 both become 1, the same rule the book
                                        // full sync applies in updateRecordStatusAsync.
                                        ArrayList<Integer> statusArray = new ArrayList<>();
                                        statusArray.add(0);
                                        statusArray.add(2);
                                        List<IChapterRecordItem> unsubmittedChapters = db.loadChapterRecordItemsByStatus(AppConfig.getContext(), statusArray);

                                        if (!CommonUtil.isEmptyList(unsubmittedChapters)) {
                                            DbChapterRecord recordItem;
                                            for (IChapterRecordItem chapterItem : unsubmittedChapters) {

                                                recordItem = (DbChapterRecord) chapterItem.getDaoInfo();
                                                recordItem.setStatus(1);
                                            }
                                            db.saveChapterRecordItems(AppConfig.getContext(), unsubmittedChapters);
                                        }
                                    }
                                    // Posted after either branch, so the shelf refreshes whether
                                    // the tables were cleared or only relabelled.
                                    EventBus.getDefault().post(new RefreshShelfRecordEvent());
                                    return null;
                                }
                            }.execute();

                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            // Failure keeps the rows as they are unless clearAll was set. In that
                            // case they are cleared and the shelf is refreshed.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    if (clearAll) {
                                        db.clearChapterRecords(AppConfig.getContext());
                                        db.clearReadRecords(AppConfig.getContext());
                                        EventBus.getDefault().post(new RefreshShelfRecordEvent());
                                    }
                                    return null;
                                }
                            }.execute();
                        }

                    }, this, null, params);
        } else {
            EventBus.getDefault().post(new RefreshShelfRecordEvent());
        }
    }

    /**
     * Builds logs the same way as uploadComicReadRecords, but without image entries, without
     * clearing and without a shelf event. On success, chapter status 0 moves to 2; errors are
     * ignored and leave rows at 0.
     */
    public void uploadComicReadRecordsQuietly(String url) {
        //获取本地数据库存储的数据
        final IDatabaseManForFav db = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());
        List<? extends IReadRecordItem> readItemList = db.loadReadRecordItems(AppConfig.getContext());
        if (CommonUtil.isEmptyList(readItemList)) {
            return;
        }
        ArrayList<ReadLog> readLogs = new ArrayList<>();
        for (IReadRecordItem recd : readItemList) {
            if (recd.getDaoInfo() instanceof DbReadRecordItem) {
                DbReadRecordItem item = (DbReadRecordItem) recd.getDaoInfo();
                List<IChapterRecordItem> chapterItemList = db.loadChapterRecordItems(AppConfig.getContext(),
                        item.getComicId(), 0);
                if (CommonUtil.isEmptyList(chapterItemList)) {
                    continue;
                }
                int comicId = item.getComicId();
                //获取目前的章节阅读列表
                List<DbChapterRecord> dbChapters = toComicChapterRecords(chapterItemList);
                if (!CommonUtil.isEmptyList(dbChapters)) {
                    ReadLog readLog = new ReadLog();
                    readLog.setComicId(comicId);
                    ArrayList<ReadChapterLog> readList = new ArrayList<>();

                    for (DbChapterRecord chapterRecord : dbChapters) {
                        readList.add(new ReadChapterLog(chapterRecord.getId().intValue(), chapterRecord.getInsertTime().longValue()));
                    }
                    readLog.setReadedChapterList(readList);
                    readLogs.add(readLog);
                }
            }
        }

        // With no logs, the method ends silently, unlike uploadComicReadRecords, which posts a
        // shelf event in that case.
        if (!CommonUtil.isEmptyList(readLogs)) {

            HashMap<String, String> params = new HashMap<>();
            String json = new Gson().toJson(readLogs);
            json = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
            params.put("chapter_ids", json);
            ResponseLoaderFactory.createLoader(AppConfig.getContext(),
                    TextUtils.isEmpty(url) ? ApiUrls.getComicReadRecordUrl(AppConfig.getContext()) : url, Object.class)
                    .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {

                        @Override
                        public void onSuccess(Object response) {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {

                                    ArrayList<Integer> statusArray = new ArrayList<>();
                                    statusArray.add(0);
                                    List<IChapterRecordItem> unsubmittedChapters = db.loadChapterRecordItemsByStatus(AppConfig.getContext(), statusArray);

                                    if (!CommonUtil.isEmptyList(unsubmittedChapters)) {
                                        DbChapterRecord recordItem;
                                        for (IChapterRecordItem chapterItem : unsubmittedChapters) {

                                            recordItem = (DbChapterRecord) chapterItem.getDaoInfo();
                                            recordItem.setStatus(2);
                                        }
                                        db.saveChapterRecordItems(AppConfig.getContext(), unsubmittedChapters);
                                    }

                                    return null;
                                }
                            }.execute();

                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                        }

                    }, this, null, params);
        }
    }

    /**
     * Unwraps chapter items into comic DAO entities and drops null items. The cast assumes every
     * item wraps a DbChapterRecord.
     */
    private List<DbChapterRecord> toComicChapterRecords(List<IChapterRecordItem> list) {
        ArrayList<DbChapterRecord> entities = new ArrayList<>();
        for (IChapterRecordItem item : list) {
            if (item != null) {
                entities.add((DbChapterRecord) item.getDaoInfo());
            }
        }
        return entities;
    }

    /**
     * Book counterpart of toComicChapterRecords; each non-null item is cast to
     * DbBookChapterRecord.
     */
    private List<DbBookChapterRecord> toBookChapterRecords(List<IChapterRecordItem> list) {
        ArrayList<DbBookChapterRecord> entities = new ArrayList<>();
        for (IChapterRecordItem item : list) {
            if (item != null) {
                entities.add((DbBookChapterRecord) item.getDaoInfo());
            }
        }
        return entities;
    }

    /**
     * Appends the new read record to the full list loaded from the database and saves the whole
     * list back, for comic (1) or book (2). Each chapter key in the bundle then becomes a chapter
     * record for the same work, and those are saved. Finally the per-work refresh event is posted,
     * followed by a shelf refresh event, which is posted for any workType.
     */
    private void saveReadRecords(DbReadRecordItem record, DbBookReadRecordItem bookRecord, Bundle chapters, int workType) {
        ArrayList recordItems;
        ArrayList bookReadRecordItems;
        final IDatabaseManForFav db = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());
        if (workType == 1) {
            if (null != record) {
                recordItems = db.loadReadRecordItems(AppConfig.getContext());
                if (CommonUtil.isEmptyList(recordItems)) {
                    recordItems = new ArrayList<>();
                }
                ReadRecordItemWrapper oldWrapper = new ReadRecordItemWrapper(record);
                recordItems.add(oldWrapper);
                db.saveReadRecordItems(AppConfig.getContext(), recordItems);
            }
        } else if (workType == 2) {
            if (null != bookRecord) {
                bookReadRecordItems = db.loadBookReadRecordItems(AppConfig.getContext());
                if (CommonUtil.isEmptyList(bookReadRecordItems)) {
                    bookReadRecordItems = new ArrayList<>();
                }
                BookReadRecordItemWrapper oldWrapper = new BookReadRecordItemWrapper(bookRecord);
                bookReadRecordItems.add(oldWrapper);
                db.saveBookReadRecordItems(AppConfig.getContext(), bookReadRecordItems);
            }
        }

        ArrayList<DbChapterRecord> chapterRecords = new ArrayList<>();
        ArrayList<DbBookChapterRecord> bookChapterRecords = new ArrayList<>();
        long workId = 0;
        // Each bundle key names a chapter and its value is a long time. Keys that
        // DensityUtils.toChapterId maps to -1 are skipped. A comic or book row is made only when
        // the matching record is present, because the work id comes from it (0 if that id is
        // null).
        if (!CommonUtil.isNull(chapters)) {
            Set<String> keySet = chapters.keySet();
            for (String readChapter : keySet) {
                int chapterId1 = DensityUtils.toChapterId(readChapter);
                if (chapterId1 == -1) {
                    continue;
                }
                if (workType == 1) {
                    if (null != record) {
                        workId = (record.getComicId() != null) ? record.getComicId() : 0;
                        int type = (record.getWorksType() != null) ? record.getWorksType() : 0;
                        // The stored time is the bundle value divided by 1000 with long division,
                        // so 1500999 becomes 1500. The last two fields are 0 and the record's
                        // works type, which is 0 if null.
                        DbChapterRecord comicRecord = new DbChapterRecord(Long.valueOf(chapterId1), Long.valueOf(workId),
                                Long.valueOf(chapters.getLong(readChapter) / 1000), Integer.valueOf(0), Integer.valueOf(type));
                        chapterRecords.add(comicRecord);
                    }
                } else if (workType == 2) {
                    if (null != bookRecord) {
                        workId = (bookRecord.getNovelId() != null) ? bookRecord.getNovelId() : 0;
                        int workTYpe = (bookRecord.getWorksType() != null) ? bookRecord.getWorksType() : 0;
                        DbBookChapterRecord bookChapterRecord = new DbBookChapterRecord(Long.valueOf(chapterId1), Long.valueOf(workId),
                                Long.valueOf(chapters.getLong(readChapter) / 1000), Integer.valueOf(0), Integer.valueOf(workTYpe));
                        bookChapterRecords.add(bookChapterRecord);
                    }
                }
            }
        }

        // Each list is saved only when non-empty, so a bundle with no usable keys writes no
        // chapter rows.
        if (!CommonUtil.isEmptyList(chapterRecords)) {
            db.saveChapterRecordItems(AppConfig.getContext(), ChapterRecordWrapper.wrapList(chapterRecords));
        }
        if (!CommonUtil.isEmptyList(bookChapterRecords)) {
            db.saveBookChapterRecordItems(AppConfig.getContext(), BookChapterRecordWrapper.wrapList(bookChapterRecords));
        }

        // The per-work event carries the work id narrowed to int.
        if (workType == 1) {
            if (null != record) {
                EventBus.getDefault().post(new RefreshComicRecordEvent(record.getComicId().intValue()));

            }
        } else if (workType == 2) {
            if (null != bookRecord) {
                EventBus.getDefault().post(new RefreshBookRecordEvent(bookRecord.getNovelId().intValue()));
            }
        }
        EventBus.getDefault().post(new RefreshShelfRecordEvent());
    }

    /**
     * Copies the last-read chapter onto the matching favourite and saves it. The same id is looked
     * up in the comic or book table depending on workType. If no favourite is found, or workType
     * is neither 1 nor 2, the method ends without writing.
     */
    private void updateFavoriteLastRead(long comicId, int chapterId, String lastReadChapterName, int changeState, int workType) {
        IDatabaseManForFav dbc = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());
        IFavoriteListItem recordItem = null;
        if (workType == 1) {
            recordItem = dbc.getFavoriteItem(AppConfig.getContext(), comicId);
        } else if (workType == 2) {
            recordItem = dbc.getBookFavoriteItem(AppConfig.getContext(), comicId);
        }

        if (recordItem == null) {
            return;
        }

        List<DbFavoriteListItem> favoriteListItemList = new ArrayList<>();
        List<DbBookFavoriteListItem> bookFavoriteListItems = new ArrayList<>();
        if (recordItem.getDaoInfo() instanceof DbFavoriteListItem) {
            DbFavoriteListItem item = (DbFavoriteListItem) recordItem.getDaoInfo();
            item.setLastReadChapterId(chapterId);
            item.setLastReadChapterName(lastReadChapterName);
            // A changeState of -1 is never overwritten here. Any other stored value is replaced by
            // the caller's changeState.
            if (item.getChangeState() != -1) {
                item.setChangeState(changeState);
            }
            favoriteListItemList.add(item);
        } else if (recordItem.getDaoInfo() instanceof DbBookFavoriteListItem) {
            DbBookFavoriteListItem item = (DbBookFavoriteListItem) recordItem.getDaoInfo();
            item.setLastReadChapterId(chapterId);
            item.setLastReadChapterName(lastReadChapterName);
            if (item.getChangeState() != -1) {
                item.setChangeState(changeState);
            }
            bookFavoriteListItems.add(item);
        }

        // Each list holds at most one item, chosen by the DAO type of the favourite found.
        if (!CommonUtil.isEmptyList(favoriteListItemList) && favoriteListItemList.size() > 0) {
            dbc.saveFavoriteListItems(AppConfig.getContext(), FavoriteListItemWrapper.wrapList(favoriteListItemList));
        }

        if (!CommonUtil.isEmptyList(bookFavoriteListItems) && bookFavoriteListItems.size() > 0) {
            dbc.saveBookFavoriteListItems(AppConfig.getContext(), BookFavoriteListItemWrapper.wrapList(bookFavoriteListItems));
        }
    }

    /**
     * Result codes in the event: 2 when at least one row was written, 1 when the stored favourite
     * count is already 600 or more, and 3 when every comic was already a favourite not marked for
     * deletion. A row of type 2 is revived as type 0, and an absent comic becomes a new type 0
     * row. An empty list returns without an event; otherwise uploadFavoriteChanges runs in every
     * outcome, including the limit case.
     */
    private void addFavorites(int operatorId, ArrayList<SimpleFavoriteComicItem> entities) {
        if (CommonUtil.isEmptyList(entities)) {
            return;
        }
        int resultCode = 2;
        ArrayList<DbFavoriteListItem> dbFavoriteListItems;
        long favCnt = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadFavoriteListCount(AppConfig.getContext());
        final IDatabaseManForFav db = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());
        // The count is checked once per batch. With 600 rows stored, the add is refused before any
        // lookup; with 599, a batch of several comics is still accepted in full.
        if (favCnt >= 600L) {
            resultCode = 1;
        } else {
            dbFavoriteListItems = new ArrayList<>();
            boolean save = false;
            IFavoriteListItem item;
            int comicId;
            DbFavoriteListItem dbItem;
            for (SimpleFavoriteComicItem entity : entities) {
                comicId = entity.getComicId();
                item = db.getFavoriteItem(AppConfig.getContext(), comicId);
                if (item != null) {
                    dbItem = (DbFavoriteListItem) item.getDaoInfo();
                    // Existing rows of any type other than 2 are left unchanged and do not set
                    // save.
                    if (dbItem.getType().intValue() == 2) {
                        dbItem.setType(0);
                        dbFavoriteListItems.add(dbItem);
                        save = true;
                    }
                } else {
                    dbFavoriteListItems.add(toFavoriteListItem(entity, false));
                    save = true;
                }
            }
            if (save) {
                saveComicFavorites(dbFavoriteListItems);
            } else {
                resultCode = 3;
            }
        }
        // Runs even when nothing was saved, so rows still pending from earlier calls are pushed as
        // well.
        uploadFavoriteChanges(false);
        CollectChangeFromServiceEvent event = new CollectChangeFromServiceEvent();
        event.setCollectResultCode(resultCode);
        event.setOptionType(1);
        event.setFromHashCode(operatorId);
        EventBus.getDefault().post(event);
    }

    /**
     * Marks every stored comic in the list as type 2 and saves it, so saveComicFavorites also
     * drops its cached cover. Comics not in the table are ignored. The rows stay until the delete
     * request succeeds and postFavoriteChanges removes them. The event carries optionType 2 and no
     * result code.
     */
    private void deleteFavorites(int operatorId, ArrayList<SimpleFavoriteComicItem> entities) {
        if (CommonUtil.isEmptyList(entities)) {
            return;
        }
        ArrayList<DbFavoriteListItem> dbFavoriteListItems;
        int comicId;
        IFavoriteListItem item;
        DbFavoriteListItem dbItem;
        dbFavoriteListItems = new ArrayList<>();
        for (SimpleFavoriteComicItem entity : entities) {
            comicId = entity.getComicId();
            item = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).getFavoriteItem(AppConfig.getContext(), comicId);
            if (item != null) {
                dbItem = (DbFavoriteListItem) item.getDaoInfo();
                dbItem.setType(2);
                dbFavoriteListItems.add(dbItem);
            }
        }
        saveComicFavorites(dbFavoriteListItems);
        uploadFavoriteChanges(false);

        CollectChangeFromServiceEvent event = new CollectChangeFromServiceEvent();
        event.setOptionType(2);
        event.setFromHashCode(operatorId);
        EventBus.getDefault().post(event);
    }

    /**
     * Builds a new comic favourite row from a simple item. The type is 2 when isDelete is set and
     * 0 otherwise. The add time is the current clock in seconds, the update-chapter name is a
     * label built from the chapter count, and the last-read name is a fixed placeholder. A null
     * entity returns null.
     */
    private DbFavoriteListItem toFavoriteListItem(SimpleFavoriteComicItem entity, boolean isDelete) {
        if (entity == null) return null;
        DbFavoriteListItem item = new DbFavoriteListItem();
        item.setId((long) entity.getComicId());
        item.setChangeState(0);
        item.setType(isDelete ? 2 : 0);
        item.setWorksType(entity.getWorksType());
        item.setCover(entity.getCover());
        item.setAddTime(System.currentTimeMillis() / 1000);
        item.setName(entity.getName());
        item.setLastUpdateChapterName("共" + entity.getChapterCount() + "话");
        item.setLastReadChapterName("未读");
        return item;
    }

    /**
     * Requests the recommended defaults. A null response or an empty default list returns silently
     * without any event. Errors post FavoriteReloadEvent with FAIL_TAG and the error code.
     */
    private void fetchDefaultFavourites() {

        ResponseLoaderFactory.createLoader(this, ApiUrls.getFavoriteRecommendUrl(AppConfig.getContext()),
                FavoriteRecommendRD.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<FavoriteRecommendRD>() {
            @Override
            public void onSuccess(FavoriteRecommendRD response) {
                if (response == null) {
                    return;
                }
                FavoriteDefaultItem defaultItem = response.getDefaultFavourite();
                if (defaultItem == null || CommonUtil.isEmptyList(defaultItem.getFavoriteDefaultList())) {
                    return;
                }

                applyDefaultFavourites(defaultItem);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                //默认漫画推荐请求失败
                EventBus.getDefault().post(new FavoriteReloadEvent(FavoriteReloadEvent.FAIL_TAG, errCode));
            }

        }, getClass().getSimpleName());
    }

    /**
     * Stores the server's maximum in maxFavouriteNum, then converts the list in order, giving
     * position i the value size - i - 1 as its add time. Example: three items get 2, 1 and 0, so
     * the first recommendation has the largest add time.
     */
    private void applyDefaultFavourites(FavoriteDefaultItem defaultItem) {

        maxFavouriteNum = defaultItem.getMaxNum();
        int sort;
        int len;
        DbFavoriteListItem dbItem;
        List<FavoriteRecommendComicItem> comicItems = defaultItem.getFavoriteDefaultList();
        ArrayList<DbFavoriteListItem> dbItems = new ArrayList<>();
        for (int i = 0, N = comicItems.size(); i < N; i++) {
            len = comicItems.size();
            sort = len - i - 1;
            FavoriteRecommendComicItem item = comicItems.get(i);

            dbItem = toRecommendFavoriteItem(item, sort);
            dbItems.add(dbItem);
        }

        saveDefaultFavourites(dbItems);
    }

    /**
     * Default rows are type 3 with sort 0, update time 0, empty group and first-letter fields, and
     * the chapter count stored as text in the update-chapter-name field.
     */
    private DbFavoriteListItem toRecommendFavoriteItem(FavoriteRecommendComicItem item, int sort) {
        DbFavoriteListItem dbItem = new DbFavoriteListItem();

        dbItem.setId((long) item.getComicId());
        dbItem.setCover(item.getCover());
        dbItem.setName(item.getName());
        dbItem.setLastUpdateChapterName(String.valueOf(item.getChapterCount()));
        dbItem.setType(3);

        dbItem.setSort(0);
        dbItem.setAddTime((long) sort);
        dbItem.setLastUpdateTime(0L);
        dbItem.setGroupIds("");
        dbItem.setFirstLetter("");

        dbItem.setFlag(0);
        dbItem.setChangeState(0);
        return dbItem;
    }

    /**
     * Only default rows are targeted; this uses the database layer's clearDefaultFavourite.
     */
    private void clearDefaultFavourites() {
        DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).clearDefaultFavourite(AppConfig.getContext());
    }

    /**
     * Existing defaults are removed first, so the old defaults are gone even when the method stops
     * early. A logged-in user with more than maxFavouriteNum favourites gets no defaults.
     * Otherwise, each recommendation whose id matches an existing favourite is dropped from the
     * new list, and the existing row, with its own data, is retyped to 3 and saved instead.
     * Example: recommendations 1, 2 and 3 with favourite 2 present save new rows 1 and 3 plus the
     * old row 2 as type 3.
     */
    private void saveDefaultFavourites(List<DbFavoriteListItem> dbItems) {
        clearDefaultFavourites();

        List<DbFavoriteListItem> updateItems;
        IDatabaseManForFav db = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());
        ArrayList<? extends IFavoriteListItem> favorites = db.loadFavoriteListItems(AppConfig.getContext());

        // realSize counts the rows left after the clear, and the limit applies only when strictly
        // exceeded. With a limit of 5, five favourites still get defaults. A user who is not
        // logged in is never stopped by the limit.
        long realSize = favorites.size();
        if (realSize > maxFavouriteNum && UserManager.getCurrentUser() != null) {
            return;
        }

        //收藏列表不为空的时候合并数据
        if (realSize > 0) {
            updateItems = new ArrayList<>();
            DbFavoriteListItem recommendItem;
            DbFavoriteListItem favoriteItem;
            // The iterator lets a matched recommendation be removed while looping. The inner break
            // stops at the first id match.
            for (Iterator<DbFavoriteListItem> iterator = dbItems.iterator(); iterator.hasNext(); ) {
                recommendItem = iterator.next();

                for (IFavoriteListItem item : favorites) {
                    favoriteItem = (DbFavoriteListItem) item.getDaoInfo();
                    if (favoriteItem.getId() != null && favoriteItem.getId().equals(recommendItem.getId())) {
                        favoriteItem.setType(3);
                        iterator.remove();
                        updateItems.add(favoriteItem);
                        break;
                    }
                }

            }

            if (!CommonUtil.isEmptyList(updateItems)) {
                dbItems.addAll(updateItems);
            }
        }

        if (!CommonUtil.isEmptyList(dbItems)) {
            // Only a successful save marks the favourites as loaded locally and posts the SUCCESS
            // event; a failed save posts nothing.
            boolean succeed = db.saveFavoriteListItems(AppConfig.getContext(), FavoriteListItemWrapper.wrapList(dbItems));
            if (succeed) {
                AppConfig.markFavouriteLoadedLocal();
                //桌面推荐收藏数据加载成功（在保存数据成功之后执行）
                EventBus.getDefault().post(new FavoriteReloadEvent(FavoriteReloadEvent.SUCCESS_TAG));
            }
        }
    }

    /**
     * Removes the cached cover of every comic and book favourite, then empties both favourite
     * tables. Cover keys come from ImageCache.generateKey on each cover string, the same way
     * saveComicFavorites derives them.
     */
    private void clearAllFavorites(Context context) {
        SimpleDiskCache diskCache = new SimpleDiskCache(AppConfig.getInstance().getFilesDirPath() + AppConfig.imageCacheDir, new DefaultCacheKeyGenerator());
        IDatabaseManForFav database = DatabaseManGreenDaoImp.getInstance(context);
        ArrayList<? extends IFavoriteListItem> favorites = database.loadFavoriteListItems(context);
        ArrayList<? extends IFavoriteListItem> bookFavorites = database.loadBookFavoriteListItems(context);
        DbFavoriteListItem comicItem;
        DbBookFavoriteListItem bookItem;
        String cacheKey;
        for (IFavoriteListItem item : favorites) {
            if (item.getDaoInfo() instanceof DbFavoriteListItem) {
                comicItem = (DbFavoriteListItem) item.getDaoInfo();
                cacheKey = ImageCache.generateKey(comicItem.getCover());
                if (diskCache.exists(cacheKey)) {
                    diskCache.remove(cacheKey);
                }
            }
        }

        for (IFavoriteListItem item : bookFavorites) {
            if (item.getDaoInfo() instanceof DbBookFavoriteListItem) {
                bookItem = (DbBookFavoriteListItem) item.getDaoInfo();
                cacheKey = ImageCache.generateKey(bookItem.getCover());
                if (diskCache.exists(cacheKey)) {
                    diskCache.remove(cacheKey);
                }
            }
        }
        database.clearFavorite(context);
        database.clearBookFavorite(context);
    }

    /**
     * Fetches the server favourite list through a task loader. recordCache.loaded is true while
     * the request runs. It is reset on error, or after a non-empty list is saved; a null or empty
     * list posts no event and leaves the flag unchanged. Error -20014 maps to NULL_TAG, and every
     * other code to FAIL_TAG.
     */
    private void syncFavorites() {
        String apiUrl;
        apiUrl = ApiUrls.favoriteListUrl(this);
        recordCache.loaded = true;
        ResponseLoaderFactory.createTaskLoader(this, apiUrl, FavoriteComic.class).load(new GsonVolleyLoaderForList.ListLoadCallback<FavoriteComic>() {
            @Override
            public void onSuccess(List<FavoriteComic> response) {
                if (response != null && response.size() > 0) {
                    //更新本地收藏信息写入数据库
                    saveSyncedFavorites(response);
                    recordCache.loaded = false;
                    //云端获取到收藏列表
                    EventBus.getDefault().post(new FavoriteReloadEvent(FavoriteReloadEvent.SUCCESS_TAG));
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                recordCache.loaded = false;
                if (errCode == -20014) {
                    EventBus.getDefault().post(new FavoriteReloadEvent(FavoriteReloadEvent.NULL_TAG, errCode));
                } else {
                    EventBus.getDefault().post(new FavoriteReloadEvent(FavoriteReloadEvent.FAIL_TAG, errCode));
                }
            }

        }, this);
    }

    /**
     * Replaces server-backed favourites with the synced list. The lighter clear runs when the list
     * is no longer than maxFavouriteNum and either no user is logged in or the user's isFavRed is
     * set; it keeps cached covers of types 0 and 3. Otherwise, the clear also drops default
     * covers. Server type 1 becomes a comic row and type 2 a book row, any other type is skipped,
     * and all saved rows get type 1.
     */
    private void saveSyncedFavorites(List<FavoriteComic> comices) {
        if (CommonUtil.isEmptyList(comices)) {
            return;
        }
        if (comices.size() <= maxFavouriteNum && (UserManager.getCurrentUser() == null || UserManager.getCurrentUser().isFavRed())) {
            clearFavoritesExceptLocal();
        } else {
            clearFavouritesIncludingDefault();
        }

        List<DbFavoriteListItem> comicItems = new ArrayList<>();
        List<DbBookFavoriteListItem> bookItems = new ArrayList<>();

        for (FavoriteComic item : comices) {
            if (item.getType() == 1) {
                comicItems.add(toComicFavoriteItem(item));
            } else if (item.getType() == 2) {
                bookItems.add(toBookFavoriteItem(item));
            }
        }

        saveComicFavorites(comicItems);
        saveBookFavorites(bookItems);

        // Runs only if defaults were loaded locally before. sync true turns type 3 rows into adds
        // on the loaded objects, so the pending local changes are uploaded after the server list
        // is stored.
        if (AppConfig.isFavouriteLoadedLocal()) {
            AppConfig.markFavouriteLoadedRemote();
            //同步数据之后，再将本地剩余一些未上传的收藏记录提交给服务端
            uploadFavoriteChanges(true);
        }
    }

    /**
     * 清空除本地收藏以外的收藏数据，并删除其封面缓存
     */
    private void clearFavoritesExceptLocal() {
        // Covers are deleted only for rows whose type is neither 0 nor 3, so pending adds and
        // defaults keep their images. Which rows the two clear calls remove is decided by the
        // database layer.
        IDatabaseManForFav db = DatabaseManGreenDaoImp.getInstance(this);
        ArrayList<? extends IFavoriteListItem> favorites = db.loadFavoriteListItems(this);
        ArrayList<? extends IFavoriteListItem> bookFavorites = db.loadBookFavoriteListItems(this);
        DbFavoriteListItem comicItem;
        DbBookFavoriteListItem bookItem;
        String cacheKey;

        SimpleDiskCache diskCache = new SimpleDiskCache(AppConfig.getInstance().getFilesDirPath()
                + AppConfig.imageCacheDir, new DefaultCacheKeyGenerator());

        for (IFavoriteListItem item : favorites) {
            if (item.getDaoInfo() instanceof DbFavoriteListItem) {
                comicItem = (DbFavoriteListItem) item.getDaoInfo();
                if (comicItem.getType() != 0
                        && comicItem.getType() != 3) {
                    cacheKey = ImageCache.generateKey(comicItem.getCover());
                    if (diskCache.exists(cacheKey)) {
                        diskCache.remove(cacheKey);
                    }
                }
            }
        }

        for (IFavoriteListItem item : bookFavorites) {
            if (item.getDaoInfo() instanceof DbBookFavoriteListItem) {
                bookItem = (DbBookFavoriteListItem) item.getDaoInfo();
                if (bookItem.getType() != 0
                        && bookItem.getType() != 3) {
                    cacheKey = ImageCache.generateKey(bookItem.getCover());
                    if (diskCache.exists(cacheKey)) {
                        diskCache.remove(cacheKey);
                    }
                }
            }
        }
        db.clearFavoriteExceptLocal(this);
        db.clearBookFavoriteExceptLocal(this);
    }

    /**
     * 清空除本地收藏以外的收藏数据（包括默认漫画收藏），并删除其封面缓存
     */
    private void clearFavouritesIncludingDefault() {
        // Differs from clearFavoritesExceptLocal only in the cover filter: here every type except
        // 0 loses its cached cover, defaults included.
        IDatabaseManForFav db = DatabaseManGreenDaoImp.getInstance(this);
        ArrayList<? extends IFavoriteListItem> favorites = db.loadFavoriteListItems(this);
        ArrayList<? extends IFavoriteListItem> bookFavorites = db.loadBookFavoriteListItems(this);
        DbFavoriteListItem comicItem;
        DbBookFavoriteListItem bookItem;
        String cacheKey;

        SimpleDiskCache diskCache = new SimpleDiskCache(AppConfig.getInstance().getFilesDirPath() + AppConfig.imageCacheDir, new DefaultCacheKeyGenerator());
        for (IFavoriteListItem item : favorites) {
            if (item.getDaoInfo() instanceof DbFavoriteListItem) {
                comicItem = (DbFavoriteListItem) item.getDaoInfo();
                if (comicItem.getType() != 0) {
                    //清除本地缓存中收藏缓存的图片
                    cacheKey = ImageCache.generateKey(comicItem.getCover());
                    if (diskCache.exists(cacheKey)) {
                        diskCache.remove(cacheKey);
                    }
                }
            }
        }

        for (IFavoriteListItem item : bookFavorites) {
            if (item.getDaoInfo() instanceof DbBookFavoriteListItem) {
                bookItem = (DbBookFavoriteListItem) item.getDaoInfo();
                if (bookItem.getType() != 0) {
                    //清除本地缓存中收藏缓存的图片
                    cacheKey = ImageCache.generateKey(bookItem.getCover());
                    if (diskCache.exists(cacheKey)) {
                        diskCache.remove(cacheKey);
                    }
                }
            }
        }
        db.clearFavouriteAllExceptLocalIncludeDefaultFavourite(this);
        db.clearBookFavouriteAllExceptLocalIncludeDefaultFavourite(this);
    }

    /**
     * Saves the list through the database layer, logging the boolean result when LogUtils.debug is
     * set. It then deletes the cached cover of every item of type 2, whether or not the save
     * succeeded.
     */
    public void saveComicFavorites(List<DbFavoriteListItem> favorites) {
        SimpleDiskCache diskCache = new SimpleDiskCache(AppConfig.getInstance().getFilesDirPath() + AppConfig.imageCacheDir, new DefaultCacheKeyGenerator());

        final IDatabaseManForFav db = DatabaseManGreenDaoImp.getInstance(FavouriteService.this);
        boolean sr = db.saveFavoriteListItems(this, FavoriteListItemWrapper.wrapList(favorites));
        if (LogUtils.debug) {
            Log.i("testSaveDatas", "saveFavoriteItems: " + sr);
        }
        String cacheKey;
        for (DbFavoriteListItem comicItem : favorites) {
            cacheKey = ImageCache.generateKey(comicItem.getCover());
            if (comicItem.getType() == 2) {
                if (diskCache.exists(cacheKey)) {
                    diskCache.remove(cacheKey);
                }
            }
        }
    }

    /**
     * Book version of saveComicFavorites, with the same cover removal for type 2 items.
     */
    public void saveBookFavorites(List<DbBookFavoriteListItem> favorites) {
        SimpleDiskCache diskCache = new SimpleDiskCache(AppConfig.getInstance().getFilesDirPath() + AppConfig.imageCacheDir, new DefaultCacheKeyGenerator());

        final IDatabaseManForFav db = DatabaseManGreenDaoImp.getInstance(FavouriteService.this);
        boolean sr = db.saveBookFavoriteListItems(this, BookFavoriteListItemWrapper.wrapList(favorites));
        if (LogUtils.debug) {
            Log.i("testSaveDatas", "saveBookFavoriteItems: " + sr);
        }
        String cacheKey;
        for (DbBookFavoriteListItem comicItem : favorites) {
            cacheKey = ImageCache.generateKey(comicItem.getCover());
            if (comicItem.getType() == 2) {
                if (diskCache.exists(cacheKey)) {
                    diskCache.remove(cacheKey);
                }
            }
        }
    }

    /**
     * Sends one request per non-empty entry of the change map. addComic and addBook go to the add
     * endpoint, and deleteComic and deleteBook to the delete endpoint, with the comic or book
     * variant chosen by isComic. An empty map sends nothing. The requests run independently, so up
     * to four SyncFavoriteResultEvents can follow one call.
     */
    private void uploadFavoriteChanges(boolean sync) {
        Map<String, String> params = buildFavoriteChangeMap(sync);
        if (CommonUtil.isEmptyMap(params)) {
            return;
        }

        boolean add;
        boolean isComic;
        String data;
        String key;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            key = entry.getKey();
            data = entry.getValue();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            switch (key) {
                case "addComic":
                    add = true;
                    isComic = true;
                    break;
                case "deleteComic":
                    add = false;
                    isComic = true;
                    break;
                case "addBook":
                    add = true;
                    isComic = false;
                    break;
                case "deleteBook":
                    add = false;
                    isComic = false;
                    break;
                default:
                    add = false;
                    isComic = false;
                    break;
            }
            if (!TextUtils.isEmpty(data)) {
                postFavoriteChanges(data, isComic, add);
            }
        }
    }

    /**
     * Scans every comic and book favourite. Type 1 rows are skipped as already synced, type 2 rows
     * become deletions, and every other type becomes an addition. Each entry is id|seconds, joined
     * by ^ with the trailing ^ cut off; ids 12 and 34 at second 1000 give 12|1000^34|1000. The
     * timestamp is the current time, not the row's add time. Only non-empty strings get a key.
     */
    private HashMap<String, String> buildFavoriteChangeMap(boolean sync) {
        IDatabaseManForFav dbc = DatabaseManGreenDaoImp.getInstance(this);
        ArrayList<? extends IFavoriteListItem> favoriteListItems = dbc.loadAllFavoriteListItems(this);
        ArrayList<? extends IFavoriteListItem> bookfavoriteListItems = dbc.loadAllBookFavoriteListItems(this);
        long creato;
        int type;
        boolean delete;
        StringBuilder deleteIds = new StringBuilder();
        StringBuilder addIds = new StringBuilder();
        StringBuilder deleteBookIds = new StringBuilder();
        StringBuilder addBookIds = new StringBuilder();
        HashMap<String, String> entries = new HashMap<>();
        // The id lists are replaced on every build and read later by the postFavoriteChanges
        // callbacks. A callback therefore acts on the ids of the most recent build, which need not
        // be the build that sent its request.
        comicFavoriteIds = new ArrayList<>();
        bookFavoriteIds = new ArrayList<>();
        comicDeleteIds = new ArrayList<>();
        bookDeleteIds = new ArrayList<>();
        DbFavoriteListItem listItem;
        DbBookFavoriteListItem bookListItem;
        Long id;

        // 每条记录格式为 id|时间戳，记录之间以 ^ 分隔
        for (IFavoriteListItem item : favoriteListItems) {
            listItem = (DbFavoriteListItem) item.getDaoInfo();
            // With sync set, a default row becomes type 0 on the loaded object; the change is not
            // saved here. Without sync, a type 3 row is still sent as an add by the rule below.
            if (sync && listItem.getType() == 3) {
                listItem.setType(0);
            }
            type = listItem.getType();
            if (type != 1) {
                delete = type == 2 ? true : false;
                // A null id is sent as 0.
                id = listItem.getId() != null ? listItem.getId() : 0;
                creato = System.currentTimeMillis() / 1000;
                if (!delete) {
                    comicFavoriteIds.add(id);
                    addIds.append(id).append("|").append(creato).append("^");
                } else {
                    comicDeleteIds.add(id);
                    deleteIds.append(id).append("|").append(creato).append("^");
                }
            }
        }
        for (IFavoriteListItem item : bookfavoriteListItems) {
            bookListItem = (DbBookFavoriteListItem) item.getDaoInfo();
            if (sync && bookListItem.getType() == 3) {
                bookListItem.setType(0);
            }
            type = bookListItem.getType();
            if (type != 1) {
                delete = type == 2 ? true : false;
                id = bookListItem.getId() != null ? bookListItem.getId() : 0;
                creato = System.currentTimeMillis() / 1000;
                if (!delete) {
                    bookFavoriteIds.add(id);
                    addBookIds.append(id).append("|").append(creato).append("^");
                } else {
                    bookDeleteIds.add(id);
                    deleteBookIds.append(id).append("|").append(creato).append("^");
                }
            }
        }
        String addString = addIds.toString();
        String addBookString = addBookIds.toString();
        String deleteString = deleteIds.toString();
        String deleteBookString = deleteBookIds.toString();
        if (!TextUtils.isEmpty(addString) && addString.length() > 0) {
            // substring removes the final ^ added by the loop.
            entries.put("addComic", addString.substring(0, addString.length() - 1));
        }
        if (!TextUtils.isEmpty(addBookString) && addBookString.length() > 0) {
            entries.put("addBook", addBookString.substring(0, addBookString.length() - 1));
        }
        if (!TextUtils.isEmpty(deleteString) && deleteString.length() > 0) {
            entries.put("deleteComic", deleteString.substring(0, deleteString.length() - 1));
        }
        if (!TextUtils.isEmpty(deleteBookString) && deleteBookString.length() > 0) {
            entries.put("deleteBook", deleteBookString.substring(0, deleteBookString.length() - 1));
        }
        return entries;
    }


    /**
     * The payload is Base64 with DEFAULT flags, which inserts line breaks, unlike the NO_WRAP used
     * for read logs, and is posted as data. On success, an add sets the queued ids to type 1
     * through markFavoritesSynced, and a delete removes the queued rows and sets the list to null
     * so a repeated callback does nothing. A failure leaves the rows pending for the next upload.
     */
    private void postFavoriteChanges(String data, final boolean isComic, final boolean add) {
        String url;
        if (add) {
            url = ApiUrls.getFavoriteAddUrl(this, isComic);
        } else {
            url = ApiUrls.getFavoriteDeleteUrl(this, isComic);
        }
        HashMap<String, String> params = new HashMap<>();
        String encode = encodeBase64(data);
        params.put("data", encode);
        ResponseLoaderFactory.createLoader(this, url, Object.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                //收藏更新提交成功
                if (add) {
                    markFavoritesSynced(isComic);
                } else {
                    final IDatabaseManForFav db = DatabaseManGreenDaoImp.getInstance(FavouriteService.this);
                    if (isComic && comicDeleteIds != null && comicDeleteIds.size() > 0) {
                        db.deleteFavoritesByKey(comicDeleteIds);
                        comicDeleteIds = null;
                    }
                    if (!isComic && bookDeleteIds != null && bookDeleteIds.size() > 0) {
                        db.deleteBookFavoritesByKey(bookDeleteIds);
                        bookDeleteIds = null;
                    }
                }
                EventBus.getDefault().post(new SyncFavoriteResultEvent(SyncFavoriteResultEvent.SUCCESS_TAG));
            }

            @Override
            public void onError(int errCode, String errMsg) {
                //收藏更新提交失败
                EventBus.getDefault().post(new SyncFavoriteResultEvent(SyncFavoriteResultEvent.FAIL_TAG));
            }

        }, this, null, params);
    }

    /**
     * Reloads each queued id and sets it to type 1, so the next buildFavoriteChangeMap skips it.
     * Ids no longer in the table are ignored. The queued list is set to null only when at least
     * one row was saved.
     */
    private void markFavoritesSynced(boolean isComic) {
        final IDatabaseManForFav db = DatabaseManGreenDaoImp.getInstance(FavouriteService.this);
        DbFavoriteListItem afterSyncItem;
        IFavoriteListItem favoriteListItem;
        ArrayList<IFavoriteListItem> items = new ArrayList<>();
        if (isComic) {
            if (!CommonUtil.isEmptyList(comicFavoriteIds)) {
                for (Long id : comicFavoriteIds) {
                    if (id != null) {
                        favoriteListItem = db.getFavoriteItem(AppConfig.getContext(), id);
                        if (favoriteListItem != null && favoriteListItem.getDaoInfo() instanceof DbFavoriteListItem) {
                            afterSyncItem = (DbFavoriteListItem) favoriteListItem.getDaoInfo();
                            afterSyncItem.setType(1);

                            items.add(FavoriteListItemWrapper.wrapItem(afterSyncItem));
                        }
                    }
                }
            }
        } else {
            if (!CommonUtil.isEmptyList(bookFavoriteIds)) {
                DbBookFavoriteListItem afterSyncBookItem;
                IFavoriteListItem bookFavoriteListItem;
                for (Long id : bookFavoriteIds) {
                    if (id != null) {
                        bookFavoriteListItem = db.getBookFavoriteItem(AppConfig.getContext(), id);
                        if (bookFavoriteListItem != null && bookFavoriteListItem.getDaoInfo() instanceof DbBookFavoriteListItem) {
                            afterSyncBookItem = (DbBookFavoriteListItem) bookFavoriteListItem.getDaoInfo();
                            afterSyncBookItem.setType(1);

                            items.add(BookFavoriteListItemWrapper.wrapItem(afterSyncBookItem));
                        }
                    }
                }
            }
        }
        if (!CommonUtil.isEmptyList(items)) {
            if (isComic) {
                db.saveFavoriteListItems(AppConfig.getContext(), items);
                comicFavoriteIds = null;
            } else {
                db.saveBookFavoriteListItems(AppConfig.getContext(), items);
                bookFavoriteIds = null;
            }
        }
    }

    /**
     * Encodes the bytes of the platform default charset with Base64.DEFAULT, which adds line
     * breaks.
     */
    private String encodeBase64(String s) {
        byte[] bytes = s.getBytes();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    /**
     * Copies a server entry into a comic row marked type 1, with changeState filled from the
     * server sort value. Reading progress comes from the local read record when its insert time is
     * greater than the server's read time, otherwise from the server. Example: local 200 against
     * server 150 keeps the local chapter and image, while equal times take the server's values.
     */
    private DbFavoriteListItem toComicFavoriteItem(FavoriteComic comic) {
        DbFavoriteListItem item = new DbFavoriteListItem();
        final int type = comic.getType();
        item.setId((long) comic.getWorksId());
        item.setCover(comic.getCover());
        item.setAddTime(DensityUtils.toTimestamp(comic.getFav_time()));
        item.setType(1);
        item.setLastUpdateChapterName(comic.getUpdateChapterName());
        item.setName(comic.getName());
        item.setLastUpdateTime(comic.getUpdateTime());
        item.setGroupIds(comic.getGroupId());
        item.setSort(comic.getSort());
        item.setFirstLetter(comic.getFirstLetter());
        item.setFlag(comic.getFlag());
        item.setChangeState(comic.getSort());
        item.setSeriesStatus(comic.getSeries_status());
        item.setWorksType(type);
        DbReadRecordItem recordItem = recordCache.loadReadRecord(comic.getWorksId());
        if (!CommonUtil.isNull(recordItem)) {
            // 本地阅读记录比服务器的更新时取本地的
            if (recordItem.getInsertData() > comic.getReadTime()) {
                item.setLastReadChapterId(recordItem.getReadChapterId().intValue());
                item.setLastReadChapterName(recordItem.getReadChapterName());
                item.setLastReadImageId(recordItem.getImageId());
            } else {
                item.setLastReadChapterId(comic.getReadChapterId());
                item.setLastReadChapterName(comic.getReadChapterName());
                item.setLastReadImageId(comic.getReadImageId());
            }
        } else {
            item.setLastReadChapterId(comic.getReadChapterId());
            item.setLastReadChapterName(comic.getReadChapterName());
            item.setLastReadImageId(comic.getReadImageId());
        }
        return item;
    }

    /**
     * Book version of toComicFavoriteItem, with the same type 1 marking and the same newer-record
     * rule, but no image id.
     */
    private DbBookFavoriteListItem toBookFavoriteItem(FavoriteComic comic) {
        DbBookFavoriteListItem item = new DbBookFavoriteListItem();
        item.setId((long) comic.getWorksId());
        item.setCover(comic.getCover());
        item.setAddTime(DensityUtils.toTimestamp(comic.getFav_time()));
        item.setType(1);

        item.setLastUpdateChapterName(comic.getUpdateChapterName());
        item.setName(comic.getName());
        item.setLastUpdateTime(comic.getUpdateTime());
        item.setGroupIds(comic.getGroupId());
        item.setSort(comic.getSort());
        item.setFirstLetter(comic.getFirstLetter());
        item.setFlag(comic.getFlag());
        item.setChangeState(comic.getSort());
        item.setSeriesStatus(comic.getSeries_status());
        item.setWorksType(comic.getType());
        DbBookReadRecordItem bookRecord = recordCache.loadBookReadRecord(comic.getWorksId());
        if (!CommonUtil.isNull(bookRecord)) {
            if (bookRecord.getInsertData() > comic.getReadTime()) {
                item.setLastReadChapterId(bookRecord.getReadChapterId().intValue());
                item.setLastReadChapterName(bookRecord.getReadChapterName());
            } else {
                item.setLastReadChapterId(comic.getReadChapterId());
                item.setLastReadChapterName(comic.getReadChapterName());
            }
        } else {
            item.setLastReadChapterId(comic.getReadChapterId());
            item.setLastReadChapterName(comic.getReadChapterName());
        }
        return item;
    }

    //---------------外部调用接口----------------//
    protected static void startServiceWithBundle(Context base, Bundle bundle, final int type) {
        // Each static entry point builds an explicit Intent for this service and passes it to
        // dispatchIntent, which adds the type. The bundle is stored under "bundle", the key
        // handleIntent reads for the read-record and upload commands.
        final Intent intent = new Intent(base, FavouriteService.class);
        intent.putExtra("bundle", bundle);
        dispatchIntent(base, intent, type);
    }

    protected static void startServiceWithType(Context base, final int type) {
        // For commands that need no arguments, such as SYNC_FAVORITES or TYPE_CLEAR_ALL;
        // TYPE_UPLOAD_READ also works this way and then uses its defaults.
        final Intent intent = new Intent(base, FavouriteService.class);
        dispatchIntent(base, intent, type);
    }

    protected static void startServiceWithData(Context base, ArrayList<? extends Parcelable> data, final int type) {
        final Intent intent = new Intent(base, FavouriteService.class);
        // Stored under "data", which the two save cases in handleIntent read.
        intent.putParcelableArrayListExtra("data", data);
        dispatchIntent(base, intent, type);
    }

    /**
     * The operator id travels inside the bundle and comes back in the from-hash-code field of
     * CollectChangeFromServiceEvent.
     */
    protected static void startAddFavorites(Context base, ArrayList<SimpleFavoriteComicItem> data, int operatorId) {
        final Intent intent = new Intent(base, FavouriteService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_OPTION_ENTITY, data);
        bundle.putInt(EXTRA_OPERATOR_HASHCODE, operatorId);
        intent.putExtra(EXTRA_PARAM_BUNDLE, bundle);
        dispatchIntent(base, intent, TYPE_ADD_FAVORITES);
    }

    /**
     * Same bundle layout as startAddFavorites, dispatched with TYPE_DELETE_FAVORITES.
     */
    protected static void startDeleteFavorites(Context base, ArrayList<SimpleFavoriteComicItem> data, int operatorId) {
        final Intent intent = new Intent(base, FavouriteService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_OPTION_ENTITY, data);
        bundle.putInt(EXTRA_OPERATOR_HASHCODE, operatorId);
        intent.putExtra(EXTRA_PARAM_BUNDLE, bundle);
        dispatchIntent(base, intent, TYPE_DELETE_FAVORITES);
    }

    /**
     * Adds the type, then starts the service. Any exception from startService is caught and the
     * command is dropped. With a null context or a finishing Activity, the method returns
     * silently; otherwise it logs a warning.
     */
    private static void dispatchIntent(Context context, final Intent intent, final int type) {
        intent.putExtra(EXTRA_PARAM_TYPE, type);
        try {
            context.startService(intent);
        } catch (Exception e) {
            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return;
            }
            LogUtils.logWarn("favouriteService", "任务启动失败，请稍后再试！");
        }
    }
}
