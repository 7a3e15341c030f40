/*
 * Keeps the app's favourite comics in two shared static caches, a list of items and a set of their
 * ids, and keeps them in step with the database through DataBaseUtils. Batch loading,
 * synchronising, inserting and deleting are handed to FavoriteLoadService as an action number plus
 * a Bundle whose item or list sits under the key "data". Single-item add, revive and delete run
 * directly here and then broadcast a FAVORITE_DATA_CHANGE intent. An item's type field carries its
 * state: 0 for a favourite still to be added on the server, 2 for one marked deleted but still
 * stored, with 1 and 3 also handled. During login, items the server already knows are pulled out
 * of the caches, held aside, and can be put back later.
 */
package com.u17.phone.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.u17.core.cache.FileCache;
import com.u17.core.error.U17DbException;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.Visitor;
import com.u17.core.visit.impl.NetDataLoadVisitor;
import com.u17.phone.U17Comic;
import com.u17.phone.db.DataBaseUtils;
import com.u17.phone.db.entity.FavoriteHistoryItem;
import com.u17.phone.db.entity.FavoriteListItem;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.service.FavoriteLoadService;
import com.u17.phone.ui.LoginActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 收藏的管理类，提供和收藏相关的逻辑引用
 */
public class FavoriteManager {
    /**
     * Created lazily by getInstance with no locking.
     */
    private static FavoriteManager mFavoriteManager = null;
    private static String Tag = FavoriteManager.class.getSimpleName();
    private static boolean isDebug = true;

    /**
     * Shared through a static field by every caller. setFavoriteData puts type-2 items in this
     * list but leaves their ids out of mLocalFavoriteListItemIds.
     */
    public static ArrayList<FavoriteListItem> mLocalFavoriteListItems = new ArrayList<FavoriteListItem>();//收藏数据缓存
    /**
     * Consulted by isFavoriteExsits. An id is removed when its item is deleted or marked type 2,
     * so the set answers whether a comic counts as a live favourite without scanning the list.
     */
    public static HashSet<Integer> mLocalFavoriteListItemIds = new HashSet<Integer>();//收藏的漫画id
    private Handler handler;

    private DataBaseUtils dataBaseUtils;
    private FileCache favoriteCache;

    /**
     * These three flags are only read and written through their accessors; nothing in this class
     * sets them on its own.
     */
    private boolean isFavoriteItemChapterUpdate = false;
    private boolean isLabelPageNeedUpdate = false;
    private boolean isHistoryPageNeedUpdate = false;

    public static String loadErrorMessage = "";//加载收藏数据错误的message

    /**
     * Starts at initFavoriteCompleted and is never reassigned in this class, so any change of
     * state comes from code that writes the field directly.
     */
    public FavoriteState state = FavoriteState.initFavoriteCompleted;
    /**
     * Holds the items returned by LoginFavoriteVisitor so resumePreUserFavoriteData can restore
     * them; it is cleared and refilled on each completed visit.
     */
    ArrayList<FavoriteListItem> preuserSychronizedItems = new ArrayList<FavoriteListItem>();

    /**
     * 收藏的状态
     */
    public enum FavoriteState {
        /**
         * Each constant is built with its own code, from -1 to 8, and an empty message. Because
         * setCode and setMessage change the constant itself, a change is seen by every holder of
         * that constant.
         */
        initFavoriteStart(0, ""), initFavoriteError(-1, ""), initFavoriteCompleted(1, ""), synchronourFavoriteStart(2, ""), synchronourFavoriteSuccess(3, ""), synchronourFavoriteError(4, ""), retryLoadLocalFavoriteDataStart(5, ""), retryLoadLocalFavoriteDataError(6, ""), retryLoadLocalFavoriteDataCompleted(7, ""),synchroSingleError(8,"");

        private int code;
        private String message;

        FavoriteState() {
        }

        FavoriteState(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return this.message;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    ;

    /**
     * 消息类型，找到是那个操作完成
     */
    //加载收藏信息的消息
    public static final int MESSAGE_FAVORITE_LOAD_START = 1000;//开始加载
    public static final int MESSAGE_FAVORITE_LOAD_ERROR = 1001;//加载出错
    public static final int MESSAGE_FAVORITE_LOAD_COMPLETE = 1002; //加载完成

    //收藏漫画的插入，删除消息。
    public static final int MESSAGE_FAVORITE_INSERT_FAVORITEITMES_COMPLETE = 1003; //批量插入
    public static final int MESSAGE_FAVORITE_INSERT_SINGLE_FAVORITEITME_COMPLETE = 1004;//插入单个收藏
    public static final int MESSAGE_FAVORITE_DELETE_FAVORITEITMES_COMPLETE = 1005;//批量删除
    public static final int MESSAGE_FAVORITE_DELETE_SINGLE_FAVORITEITME_COMPLETE = 1006;//删除一个漫画。


    //同步收藏数据的消息
    public static final int MESSAGE_FAVORITE_SYNCHOROUS_START = 1007;//开始同步
    /**
     * The synchronising codes are declared out of numeric order (1007, 1011, 1010). The whole set,
     * 1000 to 1014, has no duplicates, and this class sends none of them.
     */
    public static final int MESSAGE_FAVORITE_SYNCHOROUS_COMPLETE = 1011;//同步完成
    public static final int MESSAGE_FAVORITE_SYNCHOROUS_ERROR = 1010;//同步错误

    //重试加载
    public static final int MESSAGE_FAVORITE_RETRYLOAD_ERROR = 1008;
    public static final int MESSAGE_FAVORITE_RETRYLOAD_COMPLETE = 1009;

    public static final int MESSAGE_FAVORITE_LOGIN_DELETE_CURRUSER_SUCCESS = 1012;

    public static final int MESSAGE_FAVORITE_SINGLE_ERROR = 1013;//单个收藏失败处理
    public static final int MESSAGE_FAVORITE_SINGLE_COMPLETE = 1014;//单个收藏成功处理


    /**
     * Both the database helper and the cover cache come from the application singleton, so
     * U17Comic must be ready before the first getInstance call.
     */
    private FavoriteManager() {
        dataBaseUtils = U17Comic.getInstance().getDataBaseUtils();
        favoriteCache = U17Comic.getInstance().getFileCache("/u17phone/favorite/cover");
    }

    public static FavoriteManager getInstance() {
        if (mFavoriteManager == null) {
            mFavoriteManager = new FavoriteManager();
        }
        return mFavoriteManager;
    }


    public boolean isLabelPageNeedUpdate() {
        return isLabelPageNeedUpdate;
    }

    public void setLabelPageNeedUpdate(boolean isLabelPageNeedUpdate) {
        this.isLabelPageNeedUpdate = isLabelPageNeedUpdate;
    }

    public boolean isHistoryPageNeedUpdate() {
        return isHistoryPageNeedUpdate;
    }

    public void setHistoryPageNeedUpdate(boolean isHistoryPageNeedUpdate) {
        this.isHistoryPageNeedUpdate = isHistoryPageNeedUpdate;
    }

    public boolean isFavoriteItemChapterUpdate() {
        return isFavoriteItemChapterUpdate;
    }

    public void setFavoriteItemChapterUpdate(boolean isFavoriteItemChapterUpdate) {
        this.isFavoriteItemChapterUpdate = isFavoriteItemChapterUpdate;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Stored for other code to read; this class posts nothing to the handler itself.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    /**
     * Returns the shared static list itself, so any change the caller makes shows in every user of
     * the manager.
     */
    public ArrayList<FavoriteListItem> getFavoriteData() {
        return mLocalFavoriteListItems;
    }

    /**
     * Replaces the list's contents, but only adds to the id set without clearing it, so ids from
     * earlier data remain. A null or empty argument leaves both caches untouched. Example: items
     * [5 type 0, 7 type 2] leave the list holding both items, while the set gains only 5.
     */
    public void setFavoriteData(ArrayList<FavoriteListItem> mDatas) {
        if (mDatas == null || mDatas.size() == 0)
            return;
        mLocalFavoriteListItems.clear();
        mLocalFavoriteListItems.addAll(mDatas);
        for (FavoriteListItem item : mDatas) {
            if (item != null && item.getType().intValue() != 2) {
                mLocalFavoriteListItemIds.add(item.getId());
            }
        }
    }


    /**
     * Checks only the in-memory id set, not the database, so the answer depends on the caches
     * having been filled. An empty set answers false.
     */
    public boolean isFavoriteExsits(int currentComicId) {
        boolean isFavoriteExsits = false;
        isFavoriteExsits = DataTypeUtils.isEmpty(mLocalFavoriteListItemIds) ? false : mLocalFavoriteListItemIds.contains(currentComicId);
        return isFavoriteExsits;
    }

    /**
     * Starts the service with action 10006 when waitCauseOnLogin is true and 10001 otherwise, with
     * no extras. The load itself happens in the service.
     */
    public void loadFavoriteData(Context context, boolean waitCauseOnLogin) {
        checkHandler();
        if (waitCauseOnLogin) {
            FavoriteLoadService.startAction(context, 10006, null);
        } else {
            FavoriteLoadService.startAction(context, 10001, null);
        }
    }

    /**
     * 同步收藏数据
     *
     * @param context
     */
    public void synchroFavoriteData(Context context) {
        checkHandler();
        Bundle b = new Bundle();
        // Sends the whole cached list under "data" with action 10007, including items of type 2.
        b.putParcelableArrayList("data", mLocalFavoriteListItems);
        FavoriteLoadService.startAction(context, 10007, b);
    }

    /**
     * 同步单个收藏数据
     * @param context
     * @param currentFavoriteItem
     */
    public void synchroFavoriteSingleData(Context context, FavoriteListItem currentFavoriteItem) {
        Bundle b = new Bundle();
        // Sends one item under "data" with action 10008.
        b.putParcelable("data", currentFavoriteItem);
        FavoriteLoadService.startAction(context, 10008, b);
    }

    /**
     * 单个收藏的操作
     *
     * @param context
     * @param currentFavoriteItem
     * @param isDelete
     */
    public void singleOperateFavoriteItem(Context context, FavoriteListItem currentFavoriteItem, boolean isDelete) {
        Bundle b = new Bundle();
        b.putParcelable("data", currentFavoriteItem);
        // The "tag" extra carries isDelete, so one action, 10009, covers both adding and removing
        // a single item.
        b.putBoolean("tag", isDelete);
        FavoriteLoadService.startAction(context, 10009, b);
    }

    /**
     * The four methods below differ only in the action number (10002 batch insert, 10003 single
     * insert, 10004 batch delete, 10005 single delete) and in whether "data" holds a list or one
     * item. None of them touches the caches here.
     */
    public void insertFavoriteItemsData(Context context, ArrayList<FavoriteListItem> favoriteListItems) {
        checkHandler();
        Bundle b = new Bundle();
        b.putParcelableArrayList("data", favoriteListItems);
        FavoriteLoadService.startAction(context, 10002, b);
    }

    public void insertFavoriteItemData(Context context, FavoriteListItem favoriteListItem) {
        checkHandler();
        Bundle b = new Bundle();
        b.putParcelable("data", favoriteListItem);
        FavoriteLoadService.startAction(context, 10003, b);
    }

    public void deleteFavoriteItemsData(Context context, ArrayList<FavoriteListItem> favoriteListItems) {
        checkHandler();
        Bundle b = new Bundle();
        b.putParcelableArrayList("data", favoriteListItems);
        FavoriteLoadService.startAction(context, 10004, b);
    }

    public void deleteSingleFavoriteItemData(Context context, FavoriteListItem favoriteListItem) {
        checkHandler();
        Bundle b = new Bundle();
        b.putParcelable("data", favoriteListItem);
        FavoriteLoadService.startAction(context, 10005, b);
    }

    /**
     * 待同步的收藏，标注收藏状态，更新数据库
     *
     * @param favoriteListItem
     * @return
     */
    public boolean addToSynchronize(FavoriteListItem favoriteListItem) {
        boolean updateResult = false;

        if (favoriteListItem != null) {
            int tag = favoriteListItem.getType();
            // Sets type 0 and writes the row only when the type is outside 0, 1 and 2. Otherwise,
            // or for null, it returns false without a write. Example: an item of type 3 becomes 0
            // and returns the update's result, while an item of type 1 is left alone and returns
            // false.
            if (tag != 0 && tag != 1 && tag != 2) {
                favoriteListItem.setType(0);
                updateResult = dataBaseUtils.updataFavoriteListItem(favoriteListItem);
            }
        }
        return updateResult;
    }

    public boolean cancelSynchronize(FavoriteListItem favoriteListItem) {
        boolean updateResult = false;

        if (favoriteListItem != null) {
            int tag = favoriteListItem.getType();
            // Sets type 3 and writes the row unless the item is already type 3 or marked deleted
            // (type 2), so a type-0 or type-1 item becomes 3. The id set is not changed.
            if (tag != 3 && tag != 2) {
                favoriteListItem.setType(3);
                updateResult = dataBaseUtils.updataFavoriteListItem(favoriteListItem);
            }
        }
        return updateResult;
    }

    /**
     * 在后台异步加载漫画的封面
     *
     * @param context
     * @param cover
     */
    public void downloadCoverToFavariteCache(final Context context, final String cover, final FileCache favoriteCache) {
        // The fetch runs on an AsyncTask worker. The url goes in through execute and is read back
        // as url[0], and the bytes are written to the cache passed in. Nothing is reported back:
        // an empty url, a null result, empty bytes or a failing cache write all end quietly.
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... url) {
                String cover = url[0];
                if (TextUtils.isEmpty(cover)) {
                    return null;
                }
                NetDataLoadVisitor visitor = new NetDataLoadVisitor(context);
                visitor.setUrl(cover);
                VisitResult result = visitor.start();
                if (result != null) {
                    byte[] data = (byte[]) result.getResult();
                    if (DataTypeUtils.isEmpty(data)) {
                        return null;
                    } else {
                        try {
                            // The cover is stored with its url as the key, and deleteFavoriteItem
                            // uses that same key to remove it.
                            favoriteCache.put(cover, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        }.execute(cover);
    }

    /**
     * 删除一个收藏的漫画
     *
     * @param context       上下文
     * @param favoriteItems 要删除的
     * @return
     */
    public boolean deleteFavoriteItem(Context context, FavoriteListItem favoriteItems) {
        boolean flag = false;
        if (favoriteItems == null) {
            return flag = false;
        } else if (favoriteItems.getType().intValue() == 0) {//直接从数据库删除
            flag = deleteLocalFavoriteItem(favoriteItems);
            if (flag) {
                mLocalFavoriteListItems.remove(favoriteItems);
                mLocalFavoriteListItemIds.remove(favoriteItems.getId());
            }
        } else if (favoriteItems.getType().intValue() == 1 || favoriteItems.getType().intValue() == 3) {

            favoriteItems.setType(2);
            // The add time is stored in whole seconds; for example, 12,345 ms becomes 12.
            favoriteItems.setAddTime(System.currentTimeMillis() / 1000);
            flag = updateFavoriteItem(favoriteItems);
            if (flag) {
                mLocalFavoriteListItemIds.remove(favoriteItems.getId());
            }
        }
        // On success the cached cover file is dropped and a FAVORITE_DATA_CHANGE broadcast goes
        // out. A cache failure is only printed and does not change the result.
        if (flag) {
            try {
                favoriteCache.remove(favoriteItems.getCover());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //发送广播
            Intent intent = new Intent();
            intent.setAction("com.u17.mobile.phone.action.FAVORITE_DATA_CHANGE");
            context.sendBroadcast(intent);
        }
        return flag;
    }

    /**
     * 根据漫画详细信息删除收藏
     *
     * @param context
     * @param comicDetail 漫画详细信息
     * @return
     */
    public boolean deleteFavoriteItem(Context context, ComicDetail comicDetail) {
        boolean flag = false;
        if (comicDetail == null || comicDetail.getComicId() == null || mLocalFavoriteListItems == null)
            return flag;
        int currComicId = comicDetail.getComicId();
        FavoriteListItem currentFavoriteItem = null;
        // A linear scan of the cached list that keeps the last matching item when ids repeat. No
        // match passes null on, which returns false.
        for (FavoriteListItem item : mLocalFavoriteListItems) {
            currentFavoriteItem = currComicId == item.getId().intValue() ? item : currentFavoriteItem;
        }
        flag = deleteFavoriteItem(context, currentFavoriteItem);
        return flag;
    }

    /**
     * 插入或更新收藏漫画
     *
     * @param context
     * @param comicDetail       漫画详细信息
     * @param isNeedSynchronous 是否同步数据
     * @return
     */
    public boolean insertOrUpdateFavoriteItem(Context context, ComicDetail comicDetail, boolean isNeedSynchronous) {
        boolean flag = false;
        if (comicDetail == null || comicDetail.getComicId() == null) {
            return false;
        }

        // The cached list is scanned the same way, and the last item whose id matches wins.
        FavoriteListItem currentFavoritelistItem = null;
        if (mLocalFavoriteListItems == null || mLocalFavoriteListItems.size() < 0) {
            currentFavoritelistItem = null;
        } else {
            for (FavoriteListItem item : mLocalFavoriteListItems) {
                if (item != null && item.getId() != null) {
                    currentFavoritelistItem = item.getId().intValue() == comicDetail.getComicId().intValue() ? item : currentFavoritelistItem;
                }
            }
        }

        // A type-2 item is revived in place as type 0 and its id goes back into the set; the list
        // already holds it.
        if (currentFavoritelistItem != null && currentFavoritelistItem.getType().intValue() == 2) {
            currentFavoritelistItem.setType(0);
            flag = dataBaseUtils.updataFavoriteListItem(currentFavoritelistItem);
            if (flag) {
                mLocalFavoriteListItemIds.add(currentFavoritelistItem.getId());
            }
        } else if (currentFavoritelistItem != null) {
            flag = dataBaseUtils.insert(currentFavoritelistItem);
            if (flag) {
                mLocalFavoriteListItems.add(currentFavoritelistItem);
                mLocalFavoriteListItemIds.add(currentFavoritelistItem.getId());
            }
        } else if (currentFavoritelistItem == null) {
            // No reading history is passed, so the new item's last-read chapter is the first
            // chapter in the list.
            FavoriteListItem saveDataBaseitem = getComicFavoriteListItem(comicDetail, null, isNeedSynchronous);
            flag = dataBaseUtils.insert(saveDataBaseitem);
            if (flag) {
                mLocalFavoriteListItems.add(saveDataBaseitem);
                mLocalFavoriteListItemIds.add(saveDataBaseitem.getId());
                // Only a freshly built item fetches its cover. The fetch runs in the background,
                // so this method returns before it finishes.
                downloadCoverToFavariteCache(context, saveDataBaseitem.getCover(), favoriteCache);
            }
        }
        // Only a successful database write broadcasts the change.
        if (flag) {
            Intent intent = new Intent();
            intent.setAction("com.u17.mobile.phone.action.FAVORITE_DATA_CHANGE");
            context.sendBroadcast(intent);
        }
        return flag;
    }

    /**
     * Writes the item's current fields to its row. A null item returns false without touching the
     * database.
     */
    public boolean updateFavoriteItem(FavoriteListItem favoriteItem) {
        if (favoriteItem == null) {
            return false;
        } else {
            return dataBaseUtils.updataFavoriteListItem(favoriteItem);
        }
    }

    private boolean deleteLocalFavoriteItem(FavoriteListItem favoriteItem) {
        return dataBaseUtils.delete(favoriteItem);
    }

    /**
     * 判断当前的漫画是否为收藏
     *
     * @param comicId 根据漫画的ID进行查询
     * @return 判断的结果
     */
    public VisitResult isCurrentComicFavoriteItem(int comicId) {
        // Reads the database rather than the caches. A database error gives code -1 with the error
        // text and no result. Otherwise the code is 1, with result true and the item as the tag
        // when a row exists whose type is null or not 2, and result false in every other case.
        VisitResult visitResult = new VisitResult();

        FavoriteListItem favoriteItem = null;
        try {
            favoriteItem = (FavoriteListItem) dataBaseUtils.selectByItemId(comicId, FavoriteListItem.class);
        } catch (U17DbException e) {
            e.printStackTrace();
            visitResult.setCode(-1);
            visitResult.setMessage(e.getMessage());
            return visitResult;
        }
        visitResult.setCode(1);

        if (favoriteItem != null && (favoriteItem.getType() == null || favoriteItem.getType().intValue() != 2)) {//不空并标签不为删除
            visitResult.setResult(true);
            visitResult.setTag(favoriteItem);
        } else {
            visitResult.setResult(false);
        }
        return visitResult;
    }

    /**
     * 将漫画详细信息转化为收藏列表项
     *
     * @param comicDetail       漫画详细信息
     * @param favoriteHistoryItem 阅读历史
     * @param isNeedSynchronous 是否同步
     * @return 当前漫画信息
     */
    public FavoriteListItem getComicFavoriteListItem(ComicDetail comicDetail, FavoriteHistoryItem favoriteHistoryItem, boolean isNeedSynchronous) {
        FavoriteListItem saveItem = null;
        // Returns null for a null comicDetail or an empty chapter list. The empty check also
        // guards the get(0) below.
        if (comicDetail == null || DataTypeUtils.isEmpty(comicDetail.getChapterList())) {
            return null;
        } else {
            saveItem = new FavoriteListItem();
            saveItem.setId(comicDetail.getComicId());
            saveItem.setChangeState(0);

            saveItem.setCover(comicDetail.getCover());
            saveItem.setFistLetter(comicDetail.getFirstLetter());
            // The add time is in seconds, like the one set in deleteFavoriteItem.
            saveItem.setAddTime((System.currentTimeMillis() / 1000));

            // Type 0, a favorite still to be added on the server, with or without synchronisation;
            // type 2 marks a deleted one.
            saveItem.setType(0);
            // A null last-update chapter id becomes 0 and a null chapter name becomes empty, so
            // neither value is stored as null.
            saveItem.setLastUpdateChapterId(DataTypeUtils.getIntegerValue(comicDetail.getLastUpdateChapterId(), 0));
            String lastChapterName = comicDetail.getLastUpdateChapterName();
            saveItem.setLastUpdateChapterName(lastChapterName == null ? "" : lastChapterName);

            saveItem.setLastUpdateTime(comicDetail.getLastUpdateTime());
            saveItem.setName(comicDetail.getName());

            // With history, the last-read id is the history's chapter id and the name is that of
            // the first chapter with the same id, or empty if none matches. Example: history id 42
            // and chapters [40, 42] give id 42 with chapter 42's name.
            if (!DataTypeUtils.isEmpty(favoriteHistoryItem)) {//存在阅读历史记录
                int chapterId = favoriteHistoryItem.getChapterId();
                String chapterName = "";
                List<Chapter> mChapters = comicDetail.getChapterList();
                for (int i = 0; i < mChapters.size(); i++) {
                    Chapter chapter = mChapters.get(i);
                    if (chapterId == chapter.getChapterId()) {
                        chapterName = chapter.getName();
                        break;
                    }
                }
                saveItem.setLastReadChapterId(chapterId);
                saveItem.setLastReadChapterName(chapterName);
            } else {
                // Without history, the first chapter's id is recorded but its name is left empty.
                List<Chapter> mChapters = comicDetail.getChapterList();
                String chapterName = "";
                Chapter firstChapter = mChapters.get(0);
                int chapterId = firstChapter.getChapterId();
                saveItem.setLastReadChapterId(chapterId);
                saveItem.setLastReadChapterName(chapterName);
            }
        }
        return saveItem;
    }

    private void checkHandler() {
        if (handler == null) {
        }
    }

    /**
     * 根据漫画ID删除收藏
     *
     * @param context    上下文
     * @param currItemId 当前书的ID
     * @return 是否删除
     */
    public boolean deleteFavoriteItem(Context context, int currItemId) {
        FavoriteListItem favoriteListItem = null;
        try {
            // Looks the item up in the database by id, not in the cache. A database error is
            // printed and treated as not found, which returns false.
            favoriteListItem = dataBaseUtils.getFavoriteItemsById(currItemId);
        } catch (U17DbException e) {
            e.printStackTrace();
        }
        if (favoriteListItem != null) {
            return deleteFavoriteItem(context, favoriteListItem);
        } else {
            return false;
        }
    }

    /**
     * 从本地收藏中移除已同步的收藏数据并暂存
     *
     * @param context
     * @param callback
     */
    public void deleteAndSaveSychronizedItems(Context context, final LoginActivity.LoginResultCallback callback) {
        // The login visitor runs through the app's single-visit strategy and reports back
        // asynchronously. An error still calls onLoginSucceeded. A completed visit holds the
        // returned items aside, removes matching items from the list and their ids from the set,
        // then calls onLoginCancelled. With a null callback, a completed result is ignored
        // entirely.
        LoginFavoriteVisitor visitor = new LoginFavoriteVisitor(context);
        visitor.setVisitorListener(new Visitor.SimpleVisitorListener<ArrayList<FavoriteListItem>>() {
            @Override
            public void onError(Object sender, int errCode, String errMsg) {
                if (callback != null) {
                    callback.onLoginSucceeded();
                }
            }

            @Override
            public void onCompelete(Object sender, ArrayList<FavoriteListItem> resultItems) {
                if (callback != null) {
                    preuserSychronizedItems.clear();
                    preuserSychronizedItems.addAll(resultItems);
                    if (!DataTypeUtils.isEmpty(mLocalFavoriteListItems)) {
                        mLocalFavoriteListItems.removeAll(resultItems);
                        for (FavoriteListItem item : resultItems) {
                            if (item != null) {
                                mLocalFavoriteListItemIds.remove(item.getId());
                            }
                        }
                    }
                    callback.onLoginCancelled();
                }
            }
        });
        U17Comic.getInstance().getSingleVisitStrategy().startVisitor(visitor);
    }

    private String printSet(List<FavoriteListItem> items) {
        String result = "";
        if (items == null) {
            result = "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (FavoriteListItem item : items) {
                sb.append(item.getId()).append(",").append(item.getName()).append(",").append(item.getType()).append("\n\r");
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * 恢复暂存的上一用户的收藏数据
     *
     * @param context
     */
    public void resumePreUserFavoriteData(Context context) {
        // Does nothing when no items were held aside. Otherwise the items are written back through
        // the service with action 10002 and added straight to both caches, without waiting for the
        // service to finish.
        if (!DataTypeUtils.isEmpty(preuserSychronizedItems)) {
            insertFavoriteItemsData(context, preuserSychronizedItems);
            mLocalFavoriteListItems.addAll(preuserSychronizedItems);
            for (FavoriteListItem item : preuserSychronizedItems) {
                if (item != null) {
                    mLocalFavoriteListItemIds.add(item.getId());
                }
            }
        }
    }
}
