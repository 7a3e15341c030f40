/*
 * Runs one book-list operation per intent, chosen by an action code, against the network, and
 * mirrors the results into the local database and the in-memory BookListManager. handleIntent
 * unpacks the args bundle and calls one of five operations. Loads and deletes go through the Gson
 * Volley loaders, while create and update send multipart POSTs through RequestManager. Every
 * network callback reports back only by posting events on EventBus. Loaded lists and details are
 * written to the database first and to memory second, and local rows are removed only after a
 * delete succeeds.
 */
package com.u17.loader.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.u17.U17IntentService;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.database.BookListDatabaseHelper;
import com.u17.database.greendao.BookListDetailsItemWrapper;
import com.u17.database.greendao.BookListItemWrapper;
import com.u17.database.greendao.DbBookListDetailsItem;
import com.u17.database.greendao.DbBookListItem;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.BookListDetailsEntity;
import com.u17.loader.entitys.BookListDetailsReturnData;
import com.u17.loader.entitys.BookListEntity;
import com.u17.loader.entitys.BookListOptReturnData;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.RequestManager;
import com.u17.utils.event.BookListEvent;
import com.u17.utils.event.RefreshDeleteStateEvent;

import com.u17.utils.multipartrequest.MultipartRequest;
import com.u17.utils.multipartrequest.MultipartRequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Runs one book-list operation per intent, chosen by the "action" extra. Each outcome is reported
 * through EventBus as a BookListEvent, with 1 for success or 2 for failure, followed by
 * the operation's own action code and 11.
 */
public class BookListService extends U17IntentService {

    /**
     * Memory cache that successful list and details loads write into, alongside the database copy.
     */
    private BookListManager bookListCache = BookListManager.getInstance();


    /**
     * A missing action extra reads as 0 and, like any code outside 3–7, reaches the default branch
     * and throws. Except ACTION_LOAD_LIST, every branch needs the args bundle and silently does
     * nothing when it is null.
     */
    @Override
    protected void handleIntent(Intent intent) {

        // currentAction is static and the next intent overwrites it, so the network callbacks
        // report the action code of their own operation rather than reading it when they fire.
        currentAction = intent.getIntExtra("action", 0);
        Bundle args = intent.getBundleExtra("args");

        // 具体执行
        switch (currentAction) {
            case ACTION_LOAD_LIST:// 加载书单列表
                loadBookLists();
                break;
            case ACTION_LOAD_DETAILS:// 加载书单详情
                if (args != null)
                    loadBookListDetails(args.getLong("groupId"), args.getString("name"));
                break;
            case ACTION_CREATE: {// 创建书单
                if (args != null)
                    createBookList(args.getString(KEY_NAME), args.getString(KEY_COMIC_IDS), args.getString(KEY_DESCRIPTION), args.getString(KEY_COVER), args.getInt(KEY_CLEAR_COVER));
                break;
            }
            case ACTION_DELETE: // 删除
                if (args != null)
                    deleteBookLists(args.getString(KEY_COMIC_IDS));
                break;
            case ACTION_UPDATE: // 修改
                if (args != null)
                    uploadBookList(args.getLong(KEY_GROUP_ID), args.getString(KEY_NAME), args.getString(KEY_COMIC_IDS), args.getString(KEY_COVER)
                            , args.getString(KEY_DESCRIPTION), args.getInt(KEY_CLEAR_COVER));
                break;
            default:
                // Reached for unknown codes, including 0 from an intent without the action extra.
                throw new IllegalArgumentException("wrong action tag in book list service");
        }
    }

    /**
     * Sends the edited list as a multipart POST with group id, name, description, Base64 of the
     * comic ids, the clear-cover flag and, when a path is given, the cover file. The outcome is
     * only posted as an ACTION_UPDATE event; nothing is written to the database or the memory
     * cache here.
     */
    private void uploadBookList(long groupId, final String name, String comicIds, String cover, final String description, final int clearCover) {
        String url = ApiUrls.getBookListUpdateUrl(BookListService.this);
        MultipartRequestParams params = new MultipartRequestParams();
        params.addParam("group_id", groupId + "");
        params.addParam("name", name);
        params.addParam("description", description);
        // getBytes uses the platform charset, and a null comicIds throws NullPointerException
        // before any request is built. Base64.DEFAULT output includes line breaks.
        params.addParam("data", Base64.encodeToString(comicIds.getBytes(), Base64.DEFAULT));
        // The form field name is the same "clearCover" string used as the Bundle key, sent as a
        // decimal string such as "1".
        params.addParam(KEY_CLEAR_COVER, String.valueOf(clearCover));

        // A null or empty path adds no file part, so only the text fields are posted.
        if (!TextUtils.isEmpty(cover)) {
            File file = new File(cover);
            params.addFile("cover", file);
        }
        MultipartRequest request = new MultipartRequest(com.android.volley.Request.Method.POST, params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // "data" arrives as a JSON string and is parsed a second time. A body that is
                    // not JSON, or a data object without stateCode, throws and ends in the catch
                    // as the generic failure.
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String str = json.optString("data");
                    JSONObject jsonData = null;
                    if (!TextUtils.isEmpty(str))
                        jsonData = new JSONObject(str);
                    // Stays -1 when data is absent, so code 1 with no data is still a failure.
                    int stateCode = -1;

                    if (jsonData != null) {
                        stateCode = jsonData.getInt("stateCode");
                    }

                    // Both checks must pass. For example, code 1 with stateCode 3 succeeds, while
                    // code 1 with stateCode 0 falls through to the generic failure.
                    if (code == 1 && stateCode > 0) {
                        // 发送修改成功的消息通知界面刷新
                        EventBus.getDefault().post(new BookListEvent(BookListEvent.SUCCESS_TAG, ACTION_UPDATE, BookListEvent.TYPE_NET));
                        return;
                    }
                    // Checked whatever the top-level code is, so code 0 with stateCode -5001 still
                    // reports the server's message. jsonData is never null here, because stateCode
                    // only leaves -1 when data was parsed.
                    if (stateCode == -5001) {
                        String errorMsg = "图片上传失败";
                        if (jsonData != null)
                            errorMsg = jsonData.getString("message");
                        EventBus.getDefault().post(new BookListEvent(BookListEvent.FAIL_TAG, ACTION_UPDATE, BookListEvent.TYPE_NET, stateCode, errorMsg));
                        return;
                    }
                    // Every other combination is reported with state -1 and the default text.
                    EventBus.getDefault().post(new BookListEvent(BookListEvent.FAIL_TAG, ACTION_UPDATE, BookListEvent.TYPE_NET, -1, "图片上传失败"));
                } catch (Exception e) {
                    EventBus.getDefault().post(new BookListEvent(BookListEvent.FAIL_TAG, ACTION_UPDATE, BookListEvent.TYPE_NET, -1, "图片上传失败"));
                }
            }
        }, new Response.ErrorListener() {

            // State and message are copied from the error only when the HTTP status equals -5001;
            // any other failure, including a missing networkResponse, posts -1 with the default
            // text.
            public void onErrorResponse(VolleyError error) {
                int state = -1;
                String message = "图片上传失败";
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == -5001) {
                    state = error.networkResponse.statusCode;
                    message = error.getMessage();
                }
                EventBus.getDefault().post(new BookListEvent(BookListEvent.FAIL_TAG, ACTION_UPDATE, BookListEvent.TYPE_NET, state, message));
            }

        });
        // First attempt times out after 5000 ms. With one retry and backoff multiplier 1, Volley
        // doubles the timeout, so the retry gets 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
        // Tags the request with this service so it can be matched by tag in the Volley queue.
        request.setTag(BookListService.this);
        RequestManager.getInstance(AppConfig.getApplication()).add(request);
    }


    // 从网络上加载书单列表
    private void loadBookLists() {

        // Fetches all lists. Success is posted after the caches are updated, so subscribers that
        // read the caches see the new data.
        GsonVolleyLoaderForList<BookListEntity> taskLoader = ResponseLoaderFactory.createTaskLoader(this, ApiUrls.getBookListUrl(this), BookListEntity.class);
        taskLoader.setRetryPolicy(10000, 0);

        taskLoader.load(new GsonVolleyLoaderForList.ListLoadCallback<BookListEntity>() {
            // A null list skips both caches but still posts success. An empty list clears the
            // database rows through cacheBookLists and sets memory to empty.
            public void onSuccess(List<BookListEntity> bookListItems) {
                if (bookListItems != null) {
                    if (bookListItems == null)
                        bookListItems = new ArrayList<BookListEntity>();

                    // 缓存
                    cacheBookLists(bookListItems);
                    // 更新内存
                    bookListCache.setBookLists(bookListItems);
                }
                // 发送加载成功的消息通知界面刷新
                EventBus.getDefault().post(new BookListEvent(BookListEvent.SUCCESS_TAG, ACTION_LOAD_LIST, BookListEvent.TYPE_NET));
            }

            // On failure both caches keep their previous contents.
            public void onError(int errorCode, String errorMsg) {
                // 发送加载失败的消息通知界面刷新
                EventBus.getDefault().post(new BookListEvent(BookListEvent.FAIL_TAG, ACTION_LOAD_LIST, BookListEvent.TYPE_NET, errorCode, errorMsg));
            }
        }, this, false);
    }


    /**
     * 缓存书单列表
     */
    private void cacheBookLists(List<BookListEntity> bookListItems) {

        // A non-empty result is converted row by row. An empty one wipes every cached list, so the
        // database matches a server reply with no lists.
        if (!CommonUtil.isEmptyList(bookListItems)) {
            ArrayList<DbBookListItem> list = new ArrayList<DbBookListItem>();
            for (BookListEntity entry : bookListItems) {
                DbBookListItem item = new DbBookListItem();
                String cover = "";
                // A user-chosen cover wins. Otherwise the comic covers are joined, so ["a", "b"]
                // becomes "a,b", and with neither the cover stays "".
                if (!TextUtils.isEmpty(entry.getUserCover())) {
                    cover = entry.getUserCover();
                } else if (!CommonUtil.isEmptyList(entry.getCover())) {
                    ArrayList<String> tc = entry.getCover();
                    for (String cover2 : tc) {
                        cover += cover2 + ",";
                    }
                    // Runs only after at least one cover was appended, so the string is never
                    // empty when the trailing comma is cut.
                    cover = cover.substring(0, cover.length() - 1);
                }
                item.setCover(cover);
                item.setBookListCreateTime(entry.getCreate_time());
                item.setBookListId(entry.getGroup_id());
                item.setBookListTitle(entry.getName());
                item.setDescription(entry.getDescription());
                item.setAmount(entry.getComic_num());
                list.add(item);
            }
            BookListDatabaseHelper.getInstance().saveBookListItems(this, BookListItemWrapper.wrapList(list));
        } else {
            // 清空所有历史缓存
            BookListDatabaseHelper.getInstance().clearAllBookList(this);
        }
    }


    /**
     * Fetches one list's comics by groupId; name is not sent and is only stored on each cached
     * row.
     */
    private void loadBookListDetails(final long groupId, final String name) {

        GsonVolleyLoaderForObject<BookListDetailsReturnData> taskLoader = ResponseLoaderFactory.createLoader(this, ApiUrls.getBookListDetailsUrl(this, groupId), BookListDetailsReturnData.class);
        taskLoader.setRetryPolicy(10000, 0);

        taskLoader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<BookListDetailsReturnData>() {
            @Override
            public void onSuccess(BookListDetailsReturnData data) {
                // A null payload posts success without touching either cache.
                if (data != null) {
                    List<BookListDetailsEntity> list = data.getComics();
                    if (list == null)
                        list = new ArrayList<BookListDetailsEntity>();

                    // 缓存
                    Collections.sort(list, new TotalClickComparator());
                    // The list was sorted in place just before this by descending total clicks, so
                    // the rows are built in that order.
                    cacheBookListDetails(list, groupId, name);

                    // 更新内存
                    bookListCache.setGroupDetails(data);
                }
                // 发送加载成功的消息通知界面刷新
                EventBus.getDefault().post(new BookListEvent(BookListEvent.SUCCESS_TAG, ACTION_LOAD_DETAILS, BookListEvent.TYPE_NET));
            }
            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure the cached details for this group are left as they were.
                EventBus.getDefault().post(new BookListEvent(BookListEvent.FAIL_TAG, ACTION_LOAD_DETAILS, BookListEvent.TYPE_NET, errorCode, errorMsg));
            }
        }, this, false);
    }


    /**
     * Maps each comic to a detail row and replaces the group's cached details through
     * updateBookListDetails keyed by groupId.
     */
    private void cacheBookListDetails(List<BookListDetailsEntity> list, long groupId, String name) {
        ArrayList<DbBookListDetailsItem> detailsList = new ArrayList<DbBookListDetailsItem>();
        for (BookListDetailsEntity entity : list) {
            DbBookListDetailsItem item = new DbBookListDetailsItem();
            // Type 1 links the row by bookListId and type 2 by bookId. Any other type sets neither
            // id nor worksType.
            if (entity.getType() == 1) {
                item.setWorksType(1);
                item.setBookListId(groupId);
            } else if (entity.getType() == 2) {
                item.setWorksType(2);
                item.setBookId(groupId);
            }
            item.setBookListTitle(name);
            item.setCover(entity.getCover());
            item.setAuthor(entity.getAuthor());
            item.setComicId(entity.getComicId());
            item.setComicName(entity.getComicName());
            item.setDescription(entity.getDescription());

            String themeIds = "";
            ArrayList<String> tempThemeIds = entity.getTheme_ids();
            // Theme ids are joined with commas, so ["3", "7"] becomes "3,7". A null or empty list
            // leaves "".
            if (!CommonUtil.isEmptyList(tempThemeIds)) {
                for (String themeId : tempThemeIds) {
                    themeIds += themeId + ",";
                }
            }
            if (!TextUtils.isEmpty(themeIds))
                themeIds = themeIds.substring(0, themeIds.length() - 1);
            item.setThemeIds(themeIds);
            item.setTotalClick(entity.getTotalClick());
            detailsList.add(item);
        }
        // An empty list is still passed on with its groupId.
        BookListDatabaseHelper.getInstance().updateBookListDetails(this, BookListDetailsItemWrapper.wrapList(detailsList), groupId);
    }


    /**
     * 删除书单列表
     */
    private void deleteBookLists(final String groupIds) {

        // groupIds is a comma-separated id string such as "12,34", sent unchanged as the group_ids
        // form field.
        String url = ApiUrls.getBookListDeleteUrl(BookListService.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("group_ids", groupIds);

        // Typed as Object because the reply body is not read, only whether the call succeeded.
        GsonVolleyLoaderForObject<Object> taskLoader = ResponseLoaderFactory.createLoader(this, url, Object.class);
        taskLoader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // 发送删除完成的消息，通知界面可以刷新
                EventBus.getDefault().post(new RefreshDeleteStateEvent(RefreshDeleteStateEvent.BOOK_LIST_PAGE_TYPE, RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE));
                // 发送删除成功的消息通知界面刷新
                EventBus.getDefault().post(new BookListEvent(BookListEvent.SUCCESS_TAG, ACTION_DELETE, BookListEvent.TYPE_NET));
                // Both events are posted before the database rows and memory entries are removed.
                deleteLocalBookLists(groupIds);
            }

            // The delete-state event is posted on failure too, so the page leaves delete mode
            // either way, while local data is kept.
            @Override
            public void onError(int errorCode, String errorMsg) {
                // 发送删除完成的消息，通知界面可以刷新
                EventBus.getDefault().post(new RefreshDeleteStateEvent(RefreshDeleteStateEvent.BOOK_LIST_PAGE_TYPE, RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE));
                EventBus.getDefault().post(new BookListEvent(BookListEvent.FAIL_TAG, ACTION_DELETE, BookListEvent.TYPE_NET, errorCode, errorMsg));
            }
        }, BookListService.this, null, params);
    }


    /**
     * 删除本地的书单
     */
    private void deleteLocalBookLists(String groupIds) {
        // "12,34" splits into ids 12 and 34, and the same list drives both the database delete and
        // the memory removal.
        ArrayList<Long> groupIdList = new ArrayList<Long>();
        String[] groupArray = groupIds.split(",");
        for (String group : groupArray) {
            groupIdList.add(DensityUtils.parseLong(group));
        }
        BookListDatabaseHelper.getInstance().deleteBookListByGroupIds(this, groupIdList);
        BookListManager.getInstance().removeBookLists(groupIdList);
    }


    /**
     * 创建书单
     */
    private void createBookList(final String name, String comicIds, final String description, String cover, final int clearCover) {

        // Same request shape as uploadBookList without group_id; the outcome is only posted as an
        // ACTION_CREATE event and nothing local is written.
        String url = ApiUrls.getBookListCreateUrl(BookListService.this);
        MultipartRequestParams params = new MultipartRequestParams();
        params.addParam("name", name);
        params.addParam("description", description);
        params.addParam("data", Base64.encodeToString(comicIds.getBytes(), Base64.DEFAULT));
        params.addParam(KEY_CLEAR_COVER, String.valueOf(clearCover));

        if (!TextUtils.isEmpty(cover)) {
            File file = new File(cover);
            params.addFile("cover", file);
        }

        MultipartRequest request = new MultipartRequest(com.android.volley.Request.Method.POST, params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String str = json.optString("data");
                    JSONObject jsonData = null;
                    if (!TextUtils.isEmpty(str))
                        jsonData = new JSONObject(str);
                    int stateCode = -1;

                    if (jsonData != null) {
                        stateCode = jsonData.getInt("stateCode");
                    }
                    // Code 1 is judged by stateCode. Any other top-level code is reported as a
                    // failure.
                    if (code == 1) {// 只有该状态，才是创建成功的
                        // 正常返回
                        if (stateCode > 0) {
                            EventBus.getDefault().post(new BookListEvent(BookListEvent.SUCCESS_TAG, ACTION_CREATE, BookListEvent.TYPE_NET));
                        } else {
                            // 创建失败
                            int state = -1;
                            String message = "图片上传失败";
                            // Only -5001 carries the server's state and message. For example, code
                            // 1 with stateCode -2 posts state -1 with the default text.
                            if (stateCode == -5001) {
                                if (jsonData != null)
                                    message = jsonData.getString("message");
                                state = stateCode;
                            }
                            EventBus.getDefault().post(new BookListEvent(BookListEvent.FAIL_TAG, ACTION_CREATE, BookListEvent.TYPE_NET, state, message));
                        }

                    } else {
                        EventBus.getDefault().post(new BookListEvent(BookListEvent.FAIL_TAG, ACTION_CREATE, BookListEvent.TYPE_NET, -1, "图片上传失败"));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new BookListEvent(BookListEvent.FAIL_TAG, ACTION_CREATE, BookListEvent.TYPE_NET, -1, "图片上传失败"));
                }
            }
        }, new Response.ErrorListener() {

            // Same rule as the update error listener: only HTTP status -5001 copies state and
            // message from the error.
            public void onErrorResponse(VolleyError error) {
                int state = -1;
                String message = "图片上传失败";
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == -5001) {
                    state = error.networkResponse.statusCode;
                    message = error.getMessage();
                }
                EventBus.getDefault().post(new BookListEvent(BookListEvent.FAIL_TAG, ACTION_CREATE, BookListEvent.TYPE_NET, state, message));
            }

        });
        // 5000 ms for the first try, then one retry at 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
        request.setTag(BookListService.this);
        RequestManager.getInstance(AppConfig.getApplication()).add(request);
    }


    /**
     * Builds a list row and its detail rows from a create or update reply and writes them together
     * through addBookListDetails. A null reply or an empty comics list writes nothing.
     */
    private void saveBookListDetails(final String name, BookListOptReturnData returnData) {

        if (returnData == null)
            return;
        ArrayList<BookListDetailsEntity> list = returnData.getComics();
        long groupId = returnData.getGroup_id();
        long createTime = returnData.getCreate_time();

        if (CommonUtil.isEmptyList(list))
            return;

        ArrayList<DbBookListDetailsItem> detailsList = new ArrayList<DbBookListDetailsItem>();
        for (BookListDetailsEntity entity : list) {
            DbBookListDetailsItem item = new DbBookListDetailsItem();
            // Any type other than 1 is stored as type 2 keyed by bookId, whereas
            // cacheBookListDetails leaves other types unset.
            if (entity.getType() == 1) {
                item.setWorksType(1);
                item.setBookListId(groupId);
            } else {
                item.setWorksType(2);
                item.setBookId(groupId);
            }

            item.setBookListTitle(name);
            item.setCover(entity.getCover());
            item.setAuthor(entity.getAuthor());
            item.setComicId(entity.getComicId());
            item.setComicName(entity.getComicName());
            item.setDescription(entity.getDescription());

            String themeIds = "";
            ArrayList<String> tempThemeIds = entity.getTheme_ids();
            if (!CommonUtil.isEmptyList(tempThemeIds)) {
                for (String themeId : tempThemeIds) {
                    themeIds += themeId + ",";
                }
            }
            if (!TextUtils.isEmpty(themeIds))
                themeIds = themeIds.substring(0, themeIds.length() - 1);
            item.setThemeIds(themeIds);
            item.setTotalClick(entity.getTotalClick());
            detailsList.add(item);
        }

        DbBookListItem bookListItem = new DbBookListItem();
        bookListItem.setBookListId(groupId);
        bookListItem.setBookListTitle(name);
        // Amount is the count of comics in the reply, not a server-supplied total.
        bookListItem.setAmount(list.size());
        bookListItem.setBookListCreateTime(createTime);
        bookListItem.setDescription(returnData.getDescription());
        String cover = "";

        // Detail rows were built before this sort, so they keep the server's order while the cover
        // follows click order. Each cover is appended with a comma, so covers a and b give "a,b,".
        if (!TextUtils.isEmpty(returnData.getUserCover())) {
            cover = returnData.getUserCover();
        } else {
            Collections.sort(list, new TotalClickComparator());
            for (BookListDetailsEntity entry : list) {
                cover = cover + entry.getCover() + ",";
            }
        }
        bookListItem.setCover(cover);
        BookListDatabaseHelper.getInstance().addBookListDetails(this, BookListItemWrapper.wrapItem(bookListItem), BookListDetailsItemWrapper.wrapList(detailsList));
    }


    // 按点击量从高到低排序
    @SuppressWarnings("unchecked")
    private class TotalClickComparator implements Comparator {
        /**
         * Raw Comparator: both arguments are cast, so any element that is not a
         * BookListDetailsEntity throws ClassCastException.
         */
        public int compare(Object entity1, Object entity2) {
            return compareTotalClick((BookListDetailsEntity) entity1, (BookListDetailsEntity) entity2);
        }

        /**
         * Sorts by descending clicks: 5 against 9 returns 1, so 9 comes first. Ties return 0, and
         * because Collections.sort is stable they keep the server's order.
         */
        public int compareTotalClick(BookListDetailsEntity entity1, BookListDetailsEntity entity2) {
            long totalClick1 = entity1.getTotalClick();
            long totalClick2 = entity2.getTotalClick();
            if (totalClick1 == totalClick2) {
                return 0;
            } else if (totalClick1 < totalClick2) {
                return 1;
            } else {
                return -1;
            }
        }
    }


    /**
     * Values of the "action" intent extra; handleIntent rejects anything else.
     */
    public final static int ACTION_LOAD_LIST = 3;// 加载书单列表
    public final static int ACTION_LOAD_DETAILS = 4;// 加载书单详情
    public final static int ACTION_CREATE = 5;// 创建
    public final static int ACTION_DELETE = 6;// 删除
    public final static int ACTION_UPDATE = 7;// 修改

    /**
     * Keys inside the "args" Bundle read by handleIntent.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_COMIC_IDS = "comicIds";
    public static final String KEY_GROUP_ID = "groupId";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_COVER = "cover";
    public static final String KEY_CLEAR_COVER = "clearCover";

    /**
     * Shared by every instance and overwritten by each handled intent.
     */
    public static int currentAction;

    /**
     * Packs the action and args under the extras that handleIntent reads.
     */
    protected static void startAction(Context context, int action, Bundle args) {
        Intent intent = new Intent(context, BookListService.class);
        intent.putExtra("action", action);
        intent.putExtra("args", args);

        // On OPPO devices a failing startService is caught and only logged, so the operation is
        // dropped with no event. Elsewhere the exception reaches the caller.
        if ("OPPO".equals(Build.BRAND)) {
            try {
                context.startService(intent);
            } catch (Exception e) {
                LogUtils.i("bookListService", "任务启动失败，请稍后再试！");
            }
        } else {
            context.startService(intent);
        }
    }


}
