/*
 * Uploads reading progress per comic from the local database. syncReadRecords starts a
 * ReadRecordTask that, off the main thread, loads every read record and fetches its chapter
 * records. It turns them into a one-element ReadLog JSON array, Base64-encodes it and posts it as
 * chapter_ids to the read-record upload URL, with one request per comic. When a request succeeds,
 * the callback sets status 1 on the chapter records that were sent and saves them back.
 */
package com.u17.loader.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.gson.Gson;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.database.IChapterRecordItem;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IReadRecordItem;
import com.u17.database.greendao.ChapterRecordWrapper;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbChapterRecord;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.ReadChapterLog;
import com.u17.loader.entitys.ReadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 上传阅读记录
 */
public class ReadRecordService {

    private static final int DEFAULT_LIMIT = 10;
    /**
     * Always obtained with the application context rather than the one passed in; the stored
     * context is used only for the upload URL and the loaders.
     */
    private IDatabaseManForFav database;
    private Context context;

    private static ReadRecordService instance;

    private ReadRecordService(Context context) {
        this.database = DatabaseManGreenDaoImp.getInstance(U17AppCfg.getAppContext());
        this.context = context;
    }

    /**
     * The context from the first call is kept for the singleton's lifetime.
     */
    public static synchronized ReadRecordService getInstance(Context context) {
        if (instance == null) {
            instance = new ReadRecordService(context);
        }
        return instance;
    }

    public void syncReadRecords() {
        // Each call starts a new task; it neither waits for nor cancels a task that is still
        // running.
        new ReadRecordTask().execute();
    }

    /**
     * Produces a JSON array with one ReadLog for the comic, holding a chapter log (record id and
     * insert time) for every chapter record. The comicId is cast to int.
     */
    private String buildReadLogJson(long comicId, List<DbChapterRecord> records) {
        List<ReadLog> list = new ArrayList<>();
        ReadLog log = new ReadLog();
        log.setComicId((int) comicId);
        ArrayList<ReadChapterLog> ids = new ArrayList<>();
        for (DbChapterRecord record : records) {
            ids.add(new ReadChapterLog(record.getId().intValue(), record.getInsertTime()));
        }
        log.setReadedChapterList(ids);
        list.add(log);
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    class ReadRecordTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            //获取所有 read_record 数据
            List<? extends IReadRecordItem> readRecordItems = database.loadReadRecordItems(U17AppCfg.getAppContext());
            // No read records means no requests at all.
            if (DataTypeUtils.isEmpty(readRecordItems)) {
                return null;
            }
            for (IReadRecordItem item : readRecordItems) {
                // Items whose DAO info is not a DbReadRecordItem are skipped without an upload.
                if (item.getDaoInfo() instanceof DbReadRecordItem) {
                    DbReadRecordItem dbReadRecordItem = (DbReadRecordItem) item.getDaoInfo();
                    List<IChapterRecordItem> iChapterRecordItems = database.loadChapterRecordItems(U17AppCfg.getAppContext(), dbReadRecordItem.getComicId(), 0);
                    if (DataTypeUtils.isEmpty(iChapterRecordItems)) {
                        continue;
                    }
                    // Final so the success callback can mark exactly the records that were sent in
                    // this request.
                    final List<DbChapterRecord> chapterRecords = toChapterRecords(iChapterRecordItems);
                    if (DataTypeUtils.isEmpty(chapterRecords)) {
                        continue;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    // NO_WRAP keeps the Base64 value on one line; the JSON bytes come from
                    // getBytes with the platform default charset.
                    params.put("chapter_ids", Base64.encodeToString(buildReadLogJson(dbReadRecordItem.getComicId(), chapterRecords).getBytes(), Base64.NO_WRAP));
                    String api = U17NetCfg.getReadRecordUploadUrl(context);
                    GsonVolleyLoaderForObject<Object> loaderForObject = GsonVolleyLoaderFactory.createObjectLoader(context, api, Object.class);
                    loaderForObject.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            //上传成功。成功的记录项置为 1
                            for (DbChapterRecord record : chapterRecords) {
                                record.setStatus(1);
                            }
                            // ChapterRecordWrapper.wrapList turns the DAO records back into the
                            // item type that saveChapterRecordItems takes.
                            database.saveChapterRecordItems(U17AppCfg.getAppContext(), ChapterRecordWrapper.wrapList(chapterRecords));
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    }, this, null, params);
                }
            }

            return null;
        }

        /**
         * Null items are skipped; every non-null item's DAO info must be a DbChapterRecord, or the
         * cast throws and ends the task.
         */
        private List<DbChapterRecord> toChapterRecords(List<IChapterRecordItem> items) {
            List<DbChapterRecord> records = new ArrayList<>();
            for (IChapterRecordItem item : items) {
                if (item != null) {
                    DbChapterRecord record = (DbChapterRecord) item.getDaoInfo();
                    records.add(record);
                }
            }
            return records;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
