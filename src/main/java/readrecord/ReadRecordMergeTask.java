/*
 * Applies a removal of selected read records to the local tables on a background thread and
 * returns the records still shown. The selected list is split by works type through
 * collectIdsByType, and the matching comic and novel rows are loaded. uploadMode then picks how
 * they go: rows tied to a user are kept with user id -1 for later server removal, or rows and
 * their chapter records are deleted outright. The remaining shown records are combined, comics
 * first, and handed to a callback held through a weak reference.
 */
package readrecord;

import android.os.AsyncTask;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IReadRecordItem;
import com.u17.database.greendao.BookReadRecordItemWrapper;
import com.u17.database.greendao.DbBookReadRecordItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.ReadRecordItemWrapper;
import com.u17.models.UserEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReadRecordMergeTask extends AsyncTask<Void, Void, List<DbReadRecordItem>> {


    /**
     * Held weakly, so if the caller is collected before the task ends, the result is dropped.
     */
    private WeakReference<ReadRecordManager.SyncCallback> callbackRef;

    private IDatabaseManForFav database;

    /**
     * The selected records; only their ids and works types are read.
     */
    private List<DbReadRecordItem> records;

    //true：userId不为0的记录标记为-1后重新保存，其余记录直接删除
    //false：清除章节记录并直接删除选中的记录
    private boolean uploadMode;

    /**
     * needSync is stored as uploadMode; uploadRecords in ReadRecordManager passes true.
     */
    public ReadRecordMergeTask(IDatabaseManForFav database, List<DbReadRecordItem> records, ReadRecordManager.SyncCallback callback, boolean needSync) {
        this.database = database;
        this.callbackRef = new WeakReference<>(callback);
        this.records = records;
        this.uploadMode = needSync;
    }

    @Override
    protected List<DbReadRecordItem> doInBackground(Void... params) {

        List<DbReadRecordItem> comicList = new ArrayList<>();
        List<DbBookReadRecordItem> bookList = new ArrayList<>();

        List<Long> needDeletedIds = new ArrayList<>();
        List<Long> needDeletedNovelIds = new ArrayList<>();

        // Works type 1 selects comics and 2 selects novels.
        List<IReadRecordItem> localReadRecordItems = (List<IReadRecordItem>) database.loadReadRecordItemsById(AppConfig.getContext(), collectIdsByType(1));
        List<IReadRecordItem> localNovelReadRecordItems = (List<IReadRecordItem>) database.loadBookReadRecordItemsById(AppConfig.getContext(), collectIdsByType(2));
        if (uploadMode) {

            if (!CommonUtil.isEmptyList(localReadRecordItems)) {
                for (IReadRecordItem iReadRecordItem : localReadRecordItems) {
                    DbReadRecordItem item = (DbReadRecordItem) iReadRecordItem.getDaoInfo();
                    if (item != null) {
                        //userId不为0的记录标记为-1，等待从服务器删除
                        if (item.getUserId() != null && item.getUserId() != 0) {
                            // A record with a user id other than 0 is kept with user id -1, so
                            // deleteRemoteRecords in ReadRecordManager can find and send it, and
                            // its insertData is reset to the current time in seconds. Records with
                            // a null or 0 user id are removed at once.
                            item.setUserId(-1);
                            item.setInsertData(System.currentTimeMillis() / 1000);
                            comicList.add(item);
                        } else {
                            needDeletedIds.add(item.getId());
                        }
                    }
                }

                Long[] ids = new Long[needDeletedIds.size()];
                needDeletedIds.toArray(ids);

                // Deletes the rows the server does not know first, then saves the marked ones
                // back.
                database.deleteReadRecords(AppConfig.getContext(), ids);
                database.saveReadRecordItems(AppConfig.getContext(), ReadRecordItemWrapper.wrapList(comicList));

            }

            if (!CommonUtil.isEmptyList(localNovelReadRecordItems)) {
                for (IReadRecordItem iReadRecordItem : localNovelReadRecordItems) {
                    DbBookReadRecordItem item = (DbBookReadRecordItem) iReadRecordItem.getDaoInfo();
                    if (item != null) {
                        //userId不为0的记录标记为-1，等待从服务器删除
                        if (item.getUserId() != null && item.getUserId() != 0) {
                            // Same marking for novels: a non-zero user id becomes -1 with a fresh
                            // insertData, the rest are deleted.
                            item.setUserId(-1);
                            item.setInsertData(System.currentTimeMillis() / 1000);
                            bookList.add(item);
                        } else {
                            needDeletedNovelIds.add(item.getId());
                        }
                    }
                }

                Long[] ids = new Long[needDeletedNovelIds.size()];
                needDeletedNovelIds.toArray(ids);

                database.deleteBookReadRecords(AppConfig.getContext(), ids);
                database.saveBookReadRecordItems(AppConfig.getContext(), BookReadRecordItemWrapper.wrapList(bookList));

            }
        } else {

            if (!CommonUtil.isEmptyList(localReadRecordItems)) {
                for (IReadRecordItem iReadRecordItem : localReadRecordItems) {
                    comicList.add((DbReadRecordItem) iReadRecordItem.getDaoInfo());
                    DbReadRecordItem item = (DbReadRecordItem) iReadRecordItem.getDaoInfo();
                    if (item != null) {
                        // Comic chapter records are cleared by comic id before the read records
                        // themselves are deleted.
                        database.clearChapterRecords(AppConfig.getContext(), item.getComicId());
                    }
                }
                database.deleteReadRecords(AppConfig.getContext(), collectIdsByType(1));
            }

            if (!CommonUtil.isEmptyList(localNovelReadRecordItems)) {
                for (IReadRecordItem iReadRecordItem : localNovelReadRecordItems) {
                    bookList.add((DbBookReadRecordItem) iReadRecordItem.getDaoInfo());
                    DbBookReadRecordItem item = (DbBookReadRecordItem) iReadRecordItem.getDaoInfo();
                    if (item != null) {
                        // Novel chapter records are cleared by the record id.
                        database.clearBookChapterRecords(AppConfig.getContext(), item.getId());
                    }
                }
                // Deletes by the same type-filtered ids that were used for the load.
                database.deleteBookReadRecords(AppConfig.getContext(), collectIdsByType(2));
            }
        }

        // User id 0 when nobody is logged in, matching LocalReadRecordLoadTask.
        int userId = 0;
        UserEntity entity = UserManager.getCurrentUser();
        if (entity != null) {
            userId = entity.getUserId();
        }

        List<DbReadRecordItem> dbReadRecordItems = database.loadShowReadRecordItemsByUserId(AppConfig.getContext(), userId);
        List<DbBookReadRecordItem> dbBookReadRecordItems = database.loadShowBookReadRecordItemsByUserId(AppConfig.getContext(), userId);

        return combineRecords(dbReadRecordItems, dbBookReadRecordItems);

    }

    /**
     * Comics first, then novels recast as DbReadRecordItem; null and empty inputs give an empty
     * list.
     */
    private List<DbReadRecordItem> combineRecords(List<DbReadRecordItem> dbReadRecordItems, List<DbBookReadRecordItem> dbBookReadRecordItems) {
        List<DbReadRecordItem> allRecords = new ArrayList<>();
        if (dbReadRecordItems != null && dbReadRecordItems.size() > 0) {
            allRecords.addAll(dbReadRecordItems);
        }

        if (dbBookReadRecordItems != null && dbBookReadRecordItems.size() > 0) {
            for (DbBookReadRecordItem iReadRecordItem : dbBookReadRecordItems) {
                if (iReadRecordItem != null) {
                    DbReadRecordItem item = new DbReadRecordItem(iReadRecordItem.getId(),
                            iReadRecordItem.getChapterId(),
                            iReadRecordItem.getUserId(),
                            iReadRecordItem.getNovelId(),
                            iReadRecordItem.getReadChapterIndex(),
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
                    allRecords.add(item);
                }
            }
        }

        return allRecords;
    }

    /**
     * Returns an array as long as records, each slot holding the record's id or null when its type
     * differs. For records [comic 3, novel 8] it gives [3, null] for type 1 and [null, 8] for type
     * 2. A null records list returns null.
     */
    private Long[] collectIdsByType(final int type) {
        if (records == null) {
            return null;
        }
        Long[] longs = new Long[records.size()];

        for (int i = 0; i < records.size(); i++) {
            //只收集指定作品类型的记录id
            DbReadRecordItem item = records.get(i);
            if (item != null && type == item.getWorksType()) {
                longs[i] = item.getId();
            }
        }
        return longs;
    }

    @Override
    protected void onPostExecute(List<DbReadRecordItem> dbReadRecords) {
        deliverResult(dbReadRecords);
    }

    /**
     * Calls onSuccess only if the callback is still reachable.
     */
    protected void deliverResult(List<DbReadRecordItem> dbReadRecords) {
        ReadRecordManager.SyncCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onSuccess(dbReadRecords);
        }
    }
}
