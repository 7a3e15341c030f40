/*
 * Loads the read records shown for the current user off the main thread and hands them to a
 * ReadRecordManager.LoadCallback as one list. doInBackground queries comic and novel records from
 * the shared database with the current user's id, or 0 when nobody is logged in. combineRecords
 * recasts each novel record as a DbReadRecordItem and appends it after the comics. onPostExecute
 * then passes the combined list to the callback on the main thread.
 */
package readrecord;

import android.os.AsyncTask;

import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.greendao.DbBookReadRecordItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.models.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class LocalReadRecordLoadTask extends AsyncTask<Void, Void, ArrayList<DbReadRecordItem>> {


    /**
     * Set to null after the first delivery, so the callback fires at most once per task.
     */
    ReadRecordManager.LoadCallback callback;

    private IDatabaseManForFav database;

    public LocalReadRecordLoadTask(IDatabaseManForFav database, ReadRecordManager.LoadCallback callback) {
        this.database = database;
        this.callback = callback;
    }

    @Override
    protected ArrayList<DbReadRecordItem> doInBackground(Void... params) {
        // Stays 0 when no user is logged in, so the queries below then ask for records stored
        // under user id 0.
        int userId = 0;
        UserEntity entity = UserManager.getCurrentUser();
        if (entity != null) {
            userId = entity.getUserId();
        }

        // Both queries use the same userId, so the comics and novels returned belong to the same
        // user.
        List<DbReadRecordItem> dbReadRecordItems = database.loadShowReadRecordItemsByUserId(AppConfig.getContext(), userId);
        List<DbBookReadRecordItem> dbBookReadRecordItems = database.loadShowBookReadRecordItemsByUserId(AppConfig.getContext(), userId);

        return combineRecords(dbReadRecordItems, dbBookReadRecordItems);
    }

    /**
     * Comics come first in their query order, then novels. Null lists, empty lists and null novel
     * entries are skipped, so the result may be empty but is never null.
     */
    private ArrayList<DbReadRecordItem> combineRecords(List<DbReadRecordItem> dbReadRecordItems, List<DbBookReadRecordItem> dbBookReadRecordItems) {
        ArrayList<DbReadRecordItem> allRecords = new ArrayList<>();
        if (dbReadRecordItems != null && dbReadRecordItems.size() > 0) {
            allRecords.addAll(dbReadRecordItems);
        }

        if (dbBookReadRecordItems != null && dbBookReadRecordItems.size() > 0) {

            for (DbBookReadRecordItem iReadRecordItem : dbBookReadRecordItems) {
                if (iReadRecordItem != null) {
                    // Copies the novel fields position by position into a comic-shaped record,
                    // with the novel id in the comic id slot, so callers handle a single item
                    // type.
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

    @Override
    protected void onPostExecute(ArrayList<DbReadRecordItem> dbReadRecords) {
        deliverResult(dbReadRecords);

    }

    /**
     * Clears the callback after calling it, so a repeat call does nothing; with no callback the
     * result is dropped.
     */
    protected void deliverResult(ArrayList<DbReadRecordItem> dbReadRecords) {
        if (callback != null) {
            callback.onLoaded(dbReadRecords);
            callback = null;
        }
    }
}
