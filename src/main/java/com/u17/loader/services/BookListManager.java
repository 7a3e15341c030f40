/*
 * Keeps a process-wide, in-memory cache of the user's book lists and of the details of one
 * selected list, and fills it from the local database on background tasks. Load calls answer from
 * memory when the cache is filled; otherwise they query BookListDatabaseHelper, store the result,
 * and post a success BookListEvent tagged as database-sourced. After that event, callers read the
 * data through getBookLists or getGroupDetails. Server-side changes (sync, rename, create, delete,
 * update) are not done here: each one checks the network first, then hands a Bundle of parameters
 * and a numeric action code to BookListService.startAction with the application context.
 * removeBookLists, setBookLists and clearBookLists let other code adjust the cache after those
 * actions.
 */
package com.u17.loader.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.u17.ToastUtils;
import com.u17.configs.CommonUtil;
import com.u17.database.BookListDatabaseHelper;
import com.u17.database.IBookListDetailsItem;
import com.u17.database.IBookListItem;
import com.u17.database.greendao.DbBookListDetailsItem;
import com.u17.database.greendao.DbBookListItem;
import com.u17.loader.entitys.BookListDetailsEntity;
import com.u17.loader.entitys.BookListDetailsReturnData;
import com.u17.loader.entitys.BookListEntity;
import com.u17.loader.entitys.BookListGroupInfo;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.BookListEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookListManager {

    /**
     * Created lazily by getInstance; every caller shares the list cache, current group id and
     * group details held by this one object.
     */
    private static BookListManager instance;

    /**所有书单*/
    private List<BookListEntity> bookLists = new ArrayList<>();

    /**当前正在展示的书单的id*/
    private long currentGroupId;
    /**当前展示的书单的详情*/
    private BookListDetailsReturnData groupDetails;


    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    public synchronized static BookListManager getInstance() {
        if (instance == null) {
            instance = new BookListManager();
        }
        return instance;
    }


    /**
     * 加载所有书单
     *
     * @param context
     */
    public void loadBookLists(Context context) {
        // When the cache is empty, including after clearBookLists, a background database query
        // refills it and posts the event itself; otherwise the event is posted at once so
        // listeners read the existing list.
        if (CommonUtil.isEmptyList(bookLists)) {
            queryBookListsFromDb(context);
        } else {
            while (true) {
                // The event is built only from the success tag, the list-load action and the
                // database type, so receivers fetch the lists themselves through getBookLists.
                BookListEvent event = new BookListEvent(BookListEvent.SUCCESS_TAG, BookListEvent.ACTION_LOAD_LIST, BookListEvent.TYPE_DATABASE);
                EventBus.getDefault().post(event);
                break;
            }
        }
    }

    /**
     * 与服务器同步书单
     *
     * @param context
     */
    public void requestBookLists(Context context) {
        // Without a network, checkNetwork shows a toast and no service request is started.
        if (!checkNetwork(context)) {
            return;
        }

        // The sync request takes no parameters, so an empty Bundle goes out with action code 3.
        Bundle args = new Bundle();
        BookListService.startAction(context.getApplicationContext(), 3, args);
    }

    /**
     * 从数据库中查询所有书单
     *
     * @param context
     */
    private void queryBookListsFromDb(final Context context) {
        new AsyncTask<Void, Void, List<BookListEntity>>() {
            @Override
            protected List<BookListEntity> doInBackground(Void... params) {
                List<BookListEntity> psgBookListEntities = new ArrayList<>();
                // Runs on the AsyncTask worker thread, so the database read does not block the
                // thread that called loadBookLists.
                List<? extends IBookListItem> bookListItems = BookListDatabaseHelper.getInstance().getBookListItems(context);
                if (!CommonUtil.isEmptyList(bookListItems)) {
                    for (IBookListItem listItem : bookListItems) {
                        // Only items whose dao object is a DbBookListItem are converted; any other
                        // item is skipped without notice.
                        Object obj = listItem.getDaoInfo();
                        if (obj instanceof DbBookListItem) {
                            DbBookListItem dbBookListItem = (DbBookListItem)obj;
                            if (dbBookListItem == null) {
                                continue;
                            }
                            BookListEntity entity = new BookListEntity();
                            String coverString = dbBookListItem.getCover();
                            ArrayList<String> coverList = new ArrayList<>();
                            // The cover column holds a comma-separated string, so "a.jpg,b.jpg"
                            // becomes [a.jpg, b.jpg], while a null or empty value gives an empty
                            // list rather than null.
                            if (!TextUtils.isEmpty(coverString)) {
                                String[] split = coverString.split(",");
                                Collections.addAll(coverList, split);
                            }
                            entity.setCover(coverList);
                            entity.setName(dbBookListItem.getBookListTitle());
                            entity.setCreate_time(dbBookListItem.getBookListCreateTime());
                            entity.setGroup_id(dbBookListItem.getBookListId());
                            entity.setComic_num(dbBookListItem.getAmount());
                            psgBookListEntities.add(entity);
                        }

                    }


                }
                return psgBookListEntities;
            }

            @Override
            protected void onPostExecute(List<BookListEntity> bookListEntities) {
                super.onPostExecute(bookListEntities);
                // Runs on the main thread after the query and replaces the cache wholesale; an
                // empty database result leaves bookLists empty, so the next loadBookLists queries
                // again.
                bookLists.clear();
                if (!CommonUtil.isEmptyList(bookListEntities)) {
                    bookLists.addAll(bookListEntities);
                }

                // The success event is posted even when the database returned no lists.
                while (true) {
                    BookListEvent event = new BookListEvent(BookListEvent.SUCCESS_TAG, BookListEvent.ACTION_LOAD_LIST, BookListEvent.TYPE_DATABASE);
                    EventBus.getDefault().post(event);
                    break;
                }
            }
        }.execute();
    }

    /**
     * 加载书单详情
     *
     * @param context 上下文
     * @param groupId
     */
    public void loadGroupDetails(Context context, long groupId) {

        // Switching to another group drops the cached details so they always belong to
        // currentGroupId. For example, loading 5 and then 5 answers the second call from memory,
        // while 5 and then 7 queries the database for 7.
        if (groupId != currentGroupId) {
            groupDetails = null;
        }
        currentGroupId = groupId;
        if (groupDetails == null) {
            queryGroupDetailsFromDb(context, groupId);
        } else {
            while (true) {
                BookListEvent event = new BookListEvent(BookListEvent.SUCCESS_TAG, BookListEvent.ACTION_LOAD_DETAILS, BookListEvent.TYPE_DATABASE);
                EventBus.getDefault().post(event);
                break;
            }
        }
    }


    /**
     * 重命名书单
     *
     * @param context 上下文
     * @param id   组Id
     * @param name 名
     */
    public void renameBookList(Context context, long id, String name) {
        // The new name and the group id travel under the keys "name" and "groupId" with action
        // code 4.
        if (!checkNetwork(context)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putLong("groupId", id);
        BookListService.startAction(context.getApplicationContext(), 4, bundle);
    }

    /**
     * 从数据库中查询组中的所有漫画
     *
     * @param context 上下文
     * @param id   书单id
     */
    private void queryGroupDetailsFromDb(final Context context, final long id) {

        new AsyncTask<Void, Void, BookListDetailsReturnData>() {
            @Override
            protected BookListDetailsReturnData doInBackground(Void... params) {


                ArrayList<BookListDetailsEntity> detailsEntities = new ArrayList<>();


                // The result is iterated directly, so this relies on getBookListDetails returning
                // a list rather than null; an empty list yields a return value with no comics.
                List<? extends IBookListDetailsItem> detailsItems = BookListDatabaseHelper.getInstance()
                        .getBookListDetails(context, id);
                for (IBookListDetailsItem item : detailsItems) {
                    Object obj = item.getDaoInfo();
                    if (obj instanceof DbBookListDetailsItem) {
                        DbBookListDetailsItem detailsItem = ((DbBookListDetailsItem) obj);
                        BookListDetailsEntity entity = new BookListDetailsEntity();
                        entity.setDescription(detailsItem.getDescription());
                        entity.setComicName(detailsItem.getComicName());
                        entity.setAuthor(detailsItem.getAuthor());
                        entity.setComicId(detailsItem.getComicId());
                        entity.setCover(detailsItem.getCover());
                        entity.setTotalClick(detailsItem.getTotalClick());

                        // Theme ids are stored comma-separated; theme_ids is set only for a
                        // non-empty string and is otherwise left at the entity's default.
                        String thmeId = detailsItem.getThemeIds();
                        if (!TextUtils.isEmpty(thmeId)) {
                            ArrayList<String> thmeIdList = new ArrayList<>();
                            String[] split = thmeId.split(",");
                            Collections.addAll(thmeIdList, split);
                            entity.setTheme_ids(thmeIdList);
                        }

                        detailsEntities.add(entity);

                    }
                }


                BookListDetailsReturnData returnData = new BookListDetailsReturnData();

                BookListGroupInfo info = new BookListGroupInfo();
                // Group metadata is fetched separately; if no row exists, the info object stays
                // blank but is still returned alongside the comics.
                DbBookListItem bookListItem = BookListDatabaseHelper.getInstance().getBookListGroupInfo(context, id);
                if (bookListItem != null) {
                    info.setDescription(bookListItem.getDescription());
                    info.setGroup_name(bookListItem.getBookListTitle());

                    String cover = bookListItem.getCover();
                    // A cover string containing a comma is treated as several covers, so "x,y"
                    // gives covers [x, y]; a value without a comma, including an empty or null
                    // one, goes to userCover instead.
                    if (!TextUtils.isEmpty(cover) && cover.contains(",")) {
                        ArrayList<String> covers = new ArrayList<>();
                        if (!TextUtils.isEmpty(cover)) {
                            String[] split = cover.split(",");
                            Collections.addAll(covers, split);
                        }
                        info.setCovers(covers);

                    } else {
                        info.setUserCover(cover);
                    }
                }


                returnData.setComics(detailsEntities);
                returnData.setGroupInfo(info);
                return returnData;
            }

            @Override
            protected void onPostExecute(BookListDetailsReturnData returnData) {
                super.onPostExecute(returnData);
                // The result is cached before the event is posted, so listeners calling
                // getGroupDetails see it.
                groupDetails = returnData;


                BookListEvent event = new BookListEvent(BookListEvent.SUCCESS_TAG, BookListEvent.ACTION_LOAD_DETAILS, BookListEvent.TYPE_DATABASE);
                EventBus.getDefault().post(event);

            }
        }.execute();
    }


    /**
     * 删除若干书单（BookListService 的删除动作按 "comicIds" 读取书单 id）
     *
     * @param context  上下文
     * @param comicIds 书单Ids，逗号分隔
     */
    public void deleteBookLists(Context context, String comicIds) {
        if (!checkNetwork(context)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The ids go in as one comma-separated string under "comicIds" with action code 6.
        bundle.putString("comicIds", comicIds);
        BookListService.startAction(context.getApplicationContext(), 6, bundle);
    }

    /**
     * 创建新的书单
     *
     * @param context 上下文
     * @param name    新书单的名称
     * @param desc    desc
     * @param ids     ids
     * @param cover   封面
     */
    public void createBookList(Context context, String name, String desc, String ids, String cover) {
        if (!checkNetwork(context)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("description", desc);
        bundle.putString("comicIds", ids);
        bundle.putString("cover", cover);
        // clearCover is 1 when the cover is null or empty and 0 otherwise; it is sent together
        // with the raw cover under action code 5.
        bundle.putInt("clearCover", TextUtils.isEmpty(cover) ? 1 : 0);

        BookListService.startAction(context.getApplicationContext(), 5, bundle);
    }


    /**
     * 检查网络是否可用，网络不可用时会弹出提示
     *
     * @param context 上下文
     * @return 网络是否可用
     */
    private boolean checkNetwork(Context context) {
        // The check uses the application context, while the toast uses the caller's context.
        if (!DensityUtils.isNetworkAvailable(context.getApplicationContext())) {
            ToastUtils.show(context, "当前无网");
            return false;
        }
        return true;
    }

    /**
     * Returns null until a details query finishes, and again after a group switch or
     * clearBookLists.
     */
    public BookListDetailsReturnData getGroupDetails() {
        return groupDetails;
    }

    public void setGroupDetails(BookListDetailsReturnData groupDetails) {
        this.groupDetails = groupDetails;
    }

    /**
     * Returns the live cached list rather than a copy, so any change made by the caller alters the
     * cache.
     */
    public List<BookListEntity> getBookLists() {
        return bookLists;
    }

    public void setBookLists(List<BookListEntity> bookLists) {
        // Copies the entries into the existing list instead of swapping the reference, so a list
        // obtained earlier from getBookLists stays the cache; null or empty input just empties it.
        this.bookLists.clear();
        if (!CommonUtil.isEmptyList(bookLists)) {
            this.bookLists.addAll(bookLists);
        }
    }

    /**
     * 从内存中删除若干书单
     *
     * @param groupIds 书单id
     */
    public void removeBookLists(ArrayList<Long> groupIds) {
        // Because of the break, each id removes at most the first matching entry, and null entries
        // in the cache are passed over. For example, ids [3, 9] on a cache of [3, 5, 9] leave [5].
        if (CommonUtil.isEmptyList(groupIds)) {
            return;
        }
        if (CommonUtil.isEmptyList(bookLists)) {
            return;
        }
        for (Long groupId : groupIds) {
            // Unboxed once so the comparison below is a primitive long comparison; a null element
            // in groupIds throws a NullPointerException at this point.
            long id = groupId;
            Iterator<BookListEntity> iterator = bookLists.iterator();
            while (iterator.hasNext()) {
                BookListEntity next = iterator.next();
                if (next == null) {
                    continue;
                }
                if (id == next.getGroup_id()) {
                    iterator.remove();
                    break;
                }
            }
        }
    }


    /**
     * 修改书单详情
     *
     * @param context     上下文
     * @param groupId     书单id
     * @param groupName   名称
     * @param comicIds    漫画ids
     * @param cover       封面
     * @param description 描述
     */
    public void updateBookList(Context context, long groupId, String groupName ,
                               String comicIds, String cover, String description) {

        if (!checkNetwork(context)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("name", groupName);
        bundle.putString("comicIds", comicIds);
        bundle.putLong("groupId", groupId);
        bundle.putString("cover", cover);
        bundle.putString("description",description);
        // Same clearCover rule as createBookList; the group id is also sent under "groupId" with
        // action code 7.
        bundle.putInt("clearCover", TextUtils.isEmpty(cover) ? 1 : 0);
        BookListService.startAction(context.getApplicationContext(), 7, bundle);
    }

    /**
     * 清理内存及数据库中的所有书单数据
     *
     * @param context
     */
    public void clearBookLists(Context context){
        // Memory is cleared along with the database, so the next loadBookLists and
        // loadGroupDetails calls query again instead of reusing old entries; currentGroupId is
        // kept, but the null groupDetails still forces a requery.
        this.groupDetails = null;
        this.bookLists.clear();
        BookListDatabaseHelper.getInstance().clearAllBookList(context);
    }
}
