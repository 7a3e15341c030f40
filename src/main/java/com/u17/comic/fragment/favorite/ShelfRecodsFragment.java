/*
 * Shows the user's saved comic shelf in two lists, one sorted by update and one by letter, and
 * keeps it in step with local storage and the server. Views are found in onCreateView, adapters
 * are attached in onActivityCreated, and onResume then loads the shelf or shows the cached list.
 * Work runs as visitors on a shared VisitStrategy. Their results come back through listener
 * objects that are built with this fragment and call its package-level methods: loading, deleting
 * locally and remotely, uploading local items and inserting server-only items.
 */
package com.u17.comic.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.adapter.FavoriteLetterAdapter;
import com.u17.comic.adapter.FavoriteUpdateAdapter;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.pageview.Editable;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.SortListView;
import com.u17.comic.util.Base64;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Implements Editable so the host can switch both lists between normal and edit mode through
 * setEditable and read the mode back with isEditable.
 */
public class ShelfRecodsFragment extends Fragment implements Editable {

    /**
     * Request code for the login screen; a RESULT_OK reply to it makes onActivityResult reload the
     * shelf.
     */
    public static final int MSG_LOGIN_RESULT = 11;
    static final String TAG = ShelfRecodsFragment.class.getSimpleName();
    private View rootView;
    SortListView updateListView, letterListView;
    VisitStrategy visitStrategy;
    ImageFetcher imageFetcher;
    FavoriteUpdateAdapter updateAdapter;
    FavoriteLetterAdapter letterAdapter;
    /**
     * Set by deleteRemoteFavorite just before the request starts, so the item is still known after
     * the request returns.
     */
    FavoriteListItem pendingItem; //当前正在同步删除的漫画
    boolean isDebug = ULog.isDebugShelfRecodsFragment;
    int lastCount = 0;
    /**
     * Holds the shelf loaded into memory; onResume reloads when it is empty and only redisplays it
     * otherwise.
     */
    List<FavoriteListItem> shelfItems = new ArrayList<FavoriteListItem>();
    List<FavoriteListItem> cachedItems = new ArrayList<FavoriteListItem>();
    MyProgressBar progressBar = null;
    private TextView remainCountText, localCountText;
    private View editButton;
    private ViewGroup emptyLayout, contentLayout;
    private boolean editable = false;
    /**
     * One shared instance serves as the item click handler for both lists.
     */
    private ShelfItemClickListener itemClickListener = new ShelfItemClickListener(this);
    private ShelfDeleteListener deleteListener = new ShelfDeleteListener(this);
    private boolean isCancel = false;

    /**
     * 向服务器同步删除一本书架漫画
     */
    void deleteRemoteFavorite(FavoriteListItem item) {
        // A null item only shows the failure toast and sends no request.
        if (item == null) {
            ((BaseActivity) getActivity()).displayToast("同步失败");
        } else {
            pendingItem = item;
            ((BaseActivity) getActivity()).showProgressDialog("书架同步", "正在删除中....");
            JsonVisitor jsonVisitor = new JsonVisitor(getActivity());
            // Builds the record "id|delete|seconds", e.g. id 42 at second 1000 gives
            // "42|delete|1000", which is Base64-encoded into the data parameter.
            StringBuffer data = new StringBuffer();
            data.append(item.getId());
            data.append("|");
            data.append("delete");
            data.append("|");
            data.append(System.currentTimeMillis() / 1000L);
            jsonVisitor.setUrl(NetAccessURL.getFavoriteURL(getActivity()) + "&data="
                    + Base64.encode(data.toString()));
            // The listener gets the unencoded record as well as this fragment.
            jsonVisitor.setVisitorListener(new RemoteDeleteListener(this, data));
            visitStrategy.startVisitor(jsonVisitor);
        }
    }

    /**
     * Dismisses the progress dialog opened by the delete or upload request before showing the
     * error toast.
     */
    void onSyncFailed(String message) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.dismissProgressDialog();
        baseActivity.displayToast("同步失败:" + message);
    }

    void showSyncDialog(boolean isLogin) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("同步书架");
        // When the user is not logged in, the message also asks whether to log in; the confirm
        // listener gets the same flag.
        builder.setMessage(isLogin
                ? "同步书架将把您星河网站和手机本地的书架漫画同步在一起"
                : "同步书架将把您星河网站和手机本地的书架漫画同步在一起，本功能需要登录后才能使用，您确定登录吗?");
        builder.setPositiveButton("确定", new SyncConfirmListener(this, isLogin));
        builder.setNegativeButton("取消", new SyncCancelListener(this));
        builder.create().show();
    }

    /**
     * 把服务器上有而本地没有的漫画插入本地书架，有需要插入的记录时返回true
     */
    boolean insertServerItems(List<FavoriteListItem> localItems, List<FavoriteListItem> serverItems) {
        boolean hasUpdate = false;
        // A null or empty server list returns false without starting any visitor.
        if (!DataTypeUtils.isEmpty(serverItems)) {
            // With no local items this keeps the server list itself, so every server item is
            // inserted and the empty set added at the later addAll changes nothing.
            List<FavoriteListItem> insertItems = serverItems;
            HashSet<FavoriteListItem> newItems = new HashSet<FavoriteListItem>();
            if (localItems != null && localItems.size() != 0) {
                // Checks each server item against every local id. For example, local ids {3, 5}
                // and server ids {3, 7} leave only 7 to insert.
                for (FavoriteListItem serverItem : serverItems) {
                    int id = serverItem.getId();
                    boolean exists = false;
                    for (FavoriteListItem localItem : localItems) {
                        if (localItem.getId().intValue() == id) {
                            exists = true;
                        }
                    }
                    if (!exists) {
                        if (isDebug) {
                            ULog.record(TAG + "updateDatas", "" + serverItem.getId());
                        }
                        newItems.add(serverItem);
                    }
                }
                // With local items present, only the new server items collected in the set are
                // inserted, through a fresh list.
                insertItems = new ArrayList<FavoriteListItem>();
            }
            insertItems.addAll(newItems);
            if (insertItems.size() > 0) {
                if (!DataTypeUtils.isEmpty(insertItems)) {
                    FavoriteListItemVisitor favoriteVisitor = new FavoriteListItemVisitor();
                    favoriteVisitor.setInsertList(insertItems);
                    // The insert listener gets the same list that the visitor writes.
                    favoriteVisitor.setVisitorListener(new InsertVisitorListener(this, insertItems));
                    visitStrategy.startVisitor(favoriteVisitor);
                }
                if (isDebug) {
                    ULog.record(TAG + "updateDatas", "共找到服务器：" + insertItems.size() + "个记录需要更新");
                }
                // Returns true once an insert has started, before it completes.
                hasUpdate = true;
            }
        }
        return hasUpdate;
    }

    /**
     * Closes the sync dialog; a count of zero or less shows the "nothing to sync" toast instead of
     * a success count.
     */
    void onSyncFinished(int count) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.dismissProgressDialog();
        if (count > 0) {
            baseActivity.displayToast("同步成功" + count + "本");
        } else {
            baseActivity.displayToast("没有可以同步的书架漫画");
        }
    }

    /**
     * 从本地书架删除一本漫画
     */
    void deleteLocalFavorite(FavoriteListItem item) {
        ((BaseActivity) getActivity()).showProgressDialog(item.getName(), "正在删除...");
        // Only removes the item from local storage; LocalDeleteListener receives the item to act
        // on the result.
        FavoriteListItemVisitor favoriteVisitor = new FavoriteListItemVisitor();
        favoriteVisitor.setDelete(item);
        favoriteVisitor.setVisitorListener(new LocalDeleteListener(this, item));
        visitStrategy.startVisitor(favoriteVisitor);
    }

    void showResultMessage(String message) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.dismissProgressDialog();
        baseActivity.displayToast(message);
    }

    /**
     * Removes the item from both adapters and refreshes the counters from the update list's new
     * size.
     */
    void removeShelfItem(FavoriteListItem item) {
        updateAdapter.removeData(item);
        letterAdapter.removeData(item);
        updateCountViews(updateAdapter.getCount());
        // A change state of 2 marks a comic with an update; removing one lowers the stored update
        // count by one and refreshes the bottom bar badge.
        if (item.getChangeState().intValue() == 2) {
            int updateComicCount = Config.getInstance().getUpdateComicCount(getActivity());
            Config.getInstance().setUpdateComicCount(updateComicCount - 1);
            ((MainActivity) getActivity()).notifyBottomBar();
        }
    }

    /**
     * 把本地书架漫画上传到服务器
     */
    void uploadLocalFavorites(List<FavoriteListItem> items) {
        ((BaseActivity) getActivity()).showProgressDialog("书架同步", "正在同步书架信息....");
        JsonVisitor jsonVisitor = new JsonVisitor(getActivity());
        StringBuffer buffer = new StringBuffer();
        String data;
        // Each item adds two records, "id|add|seconds" and "id|update_read|seconds", each followed
        // by "||". The time is read for each append, so the two records of one item can differ by
        // a second.
        if (items != null && items.size() > 0) {
            for (FavoriteListItem item : items) {
                buffer.append(item.getId());
                buffer.append("|");
                buffer.append("add");
                buffer.append("|");
                buffer.append(System.currentTimeMillis() / 1000L);
                buffer.append("||");
                buffer.append(item.getId());
                buffer.append("|");
                buffer.append("update_read");
                buffer.append("|");
                buffer.append(System.currentTimeMillis() / 1000L);
                buffer.append("||");
            }
            if (buffer.length() > 0) {
                data = buffer.toString();
            } else {
                data = null;
            }
            // 去掉末尾多余的分隔符
            if (data != null && data.length() > 0) {
                // Drops the trailing "||", so items 3 and 5 give
                // "3|add|t||3|update_read|t||5|add|t||5|update_read|t".
                data = data.substring(0, data.length() - 2);
            }
        } else {
            data = null;
        }
        // A null or empty list still sends the request, with an empty data value.
        jsonVisitor.setUrl(NetAccessURL.getFavoriteURL(getActivity()) + "&data="
                + (data == null ? "" : Base64.encode(data)));
        jsonVisitor.setVisitorListener(new SyncVisitorListener(this));
        visitStrategy.startVisitor(jsonVisitor);
    }

    void loadLocalFavorites() {
        FavoriteListItemVisitor favoriteVisitor = new FavoriteListItemVisitor();
        favoriteVisitor.setLocalFavorite(1);
        favoriteVisitor.setVisitorListener(new LocalFavoriteVisitorListener(this));
        visitStrategy.startVisitor(favoriteVisitor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared strategy runs every visitor this fragment starts and is cleared again in
        // onPause.
        visitStrategy = U17Comic.getDataStratey();
        imageFetcher = U17Comic.getAppInstance().getImageFetcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        // Views must be found before setListener attaches handlers to them.
        initViews();
        setListener();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapters are created only after the activity exists, so code that runs earlier, such as
        // setEditable, checks them for null.
        letterAdapter = new FavoriteLetterAdapter(getActivity());
        letterAdapter.setOnDeleteListner(deleteListener);
        letterListView.setAdapter(letterAdapter);
        updateAdapter = new FavoriteUpdateAdapter(getActivity(), imageFetcher);
        updateAdapter.setOnDeleteListner(deleteListener);
        updateListView.setAdapter(updateAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A chapter-update flag forces a full reload and is reset first so the next resume does
        // not reload again.
        if (U17Comic.getAppInstance().getFavoriteManager().isFavoriteItemChapterUpdate()) {
            U17Comic.getAppInstance().getFavoriteManager().setFavoriteItemChapterUpdate(false);
            onRefresh();
        } else {
            if (shelfItems == null || shelfItems.size() == 0) {
                loadShelfData();
            } else {
                showShelfItems(shelfItems);
            }
        }
    }

    public void initViews() {
        letterListView = (SortListView) rootView.findViewById(R.id.list_favorite_letter);
        updateListView = (SortListView) rootView.findViewById(R.id.list_favorite_update);
        emptyLayout = (ViewGroup) rootView.findViewById(R.id.empty_bar);
        contentLayout = (ViewGroup) rootView.findViewById(R.id.content_bar);
        // The update list takes the pressed-left setting and the letter list does not, which marks
        // the two lists as left and right.
        updateListView.setIsPressedLeft(true);
        letterListView.setIsPressedLeft(false);
        localCountText = (TextView) rootView.findViewById(R.id.favorite_local_count);
        remainCountText = (TextView) rootView.findViewById(R.id.favorite_remain_count);
        editButton = rootView.findViewById(R.id.btn_edit);
        progressBar = (MyProgressBar) rootView.findViewById(R.id.progressBar);
    }

    public void setListener() {
        updateListView.setOnHeaderClickListener(new ComicHeaderClickListener(this));
        letterListView.setOnHeaderClickListener(new LetterHeaderClickListener(this));
        letterListView.setOnScrollListener(new LetterScrollListener(this));
        updateListView.setOnScrollListener(new ComicScrollListener(this));
        updateListView.setOnItemClickListener(itemClickListener);
        letterListView.setOnItemClickListener(itemClickListener);
        editButton.setOnClickListener(new EditClickListener(this));
        // Tapping the progress bar hands control to the retry listener, for example after a load
        // error.
        progressBar.setOnClickListener(new ProgressRetryListener(this));
    }

    /**
     * 加载书架数据
     */
    final void loadShelfData() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgressInfo("正在加载书架数据");
        BaseActivity baseActivity = (BaseActivity) getActivity();
        // Rebuilds the local database setup when the activity's first check found no SD card or no
        // free space, because that card may now be present.
        if (!baseActivity.isInitSDCardExists() || !baseActivity.isInitSDCardHasSpace()) {
            baseActivity.initCoreORM();
        }

        // The shelf is read only with an SD card that has free space; otherwise the progress bar
        // shows the matching error and no visitor starts.
        if (!ContextUtil.isSDCardExists()) {
            progressBar.setProgressLoadError("请在插入SD卡后查看书架");
        } else if (!ContextUtil.getSDCard1M()) {
            progressBar.setProgressLoadError("SD卡没有空间了，请先清理SD卡，再查看书架");
        } else {
            FavoriteListItemVisitor favoriteVisitor = new FavoriteListItemVisitor();
            FavoriteListItem item = new FavoriteListItem();
            item.setName("救赎");
            // Selects with a null filter; LoadVisitorListener receives whatever the select
            // returns.
            favoriteVisitor.setSelect(null);
            favoriteVisitor.setVisitorListener(new LoadVisitorListener(this));
            visitStrategy.startVisitor(favoriteVisitor);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause; onResume then reloads the shelf or shows the items already in
        // memory.
        visitStrategy.clear();
        if (isDebug) {
            ULog.record(TAG + "onPause()", "onpause执行了");
        }
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        // Null checks allow this to be called before onActivityCreated has built the adapters.
        if (updateAdapter != null) {
            if (editable) {
                updateAdapter.setViewModel(1);
            } else {
                updateAdapter.setViewModel(0);
            }
        }
        if (letterAdapter != null) {
            if (editable) {
                letterAdapter.setViewModel(256);
            } else {
                letterAdapter.setViewModel(1);
            }
        }
    }

    /**
     * 更新顶部收藏数的显示
     */
    private void updateCountViews(int count) {
        localCountText.setText(String.valueOf(count) + "本");
        // Shows the count against a limit of 500, e.g. 120 saved shows 120 and 380 remaining.
        remainCountText.setText(String.valueOf(500 - count) + "本");
        // An empty shelf hides the lists, leaves edit mode and resets the top bar button text to
        // "编辑" (edit).
        if (count == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            setEditable(false);
            ((MainActivity) getActivity()).getTopBar().setRightButtonText("编辑");
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据收藏漫画动态显示出列表
     */
    void showShelfItems(List<FavoriteListItem> shelfOriginItems) {
        letterAdapter.setDatas(shelfOriginItems);
        // Both lists jump to position 1 after new data is set.
        letterListView.setSelection(1);
        updateAdapter.setDatas(shelfOriginItems);
        updateListView.setSelection(1);
        int updateCount = 0;
        // Counts the items whose change state is 2 and stores that count as the app's update count
        // for the bottom bar.
        for (FavoriteListItem item : updateAdapter.getDatas()) {
            if (item.getChangeState() == 2) {
                updateCount++;
            }
        }
        // The counters use the size of the shelfItems field, not the list passed in.
        updateCountViews(shelfItems.size());
        Config.getInstance().setUpdateComicCount(updateCount);
        ((MainActivity) getActivity()).notifyBottomBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MSG_LOGIN_RESULT:
                    onRefresh();
                    break;
            }
        }
    }

    /**
     * Clears both in-memory lists first so the reload starts from empty.
     */
    public void onRefresh() {
        shelfItems.clear();
        cachedItems.clear();
        loadShelfData();
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lists are released only when the adapters were created.
        if (updateAdapter != null) {
            if (shelfItems != null) {
                shelfItems.clear();
                shelfItems = null;
            }
            if (cachedItems != null) {
                cachedItems.clear();
                cachedItems = null;
            }
        }
    }

}
