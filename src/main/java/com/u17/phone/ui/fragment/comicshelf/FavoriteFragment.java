/*
 * Shows the signed-in user's favorite comics as a list under a header with two counts and a sync
 * indicator, driven by the app-wide FavoriteManager. onCreate fills the static menu-action map and
 * registers a change receiver, createView builds every view in code, and onActivityCreated
 * attaches a binder and adapter to the list. Loads start from loadDataIfNull, and manager progress
 * arrives as FavoriteState values in handleFavoriteState, which rebuilds rows and counts through
 * refreshFavoriteList. A per-item popup menu turns menu ids into action codes that
 * FavoriteMenuClickListener carries out, and change broadcasts either reload at once or set a flag
 * that loadDataIfNull reads later.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.db.entity.FavoriteListItem;
import com.u17.phone.manager.EditorMenuClickListener;
import com.u17.phone.manager.FavoriteManager;
import com.u17.phone.manager.MenuClickListener;
import com.u17.phone.manager.downLoad.ComicInfoManager;
import com.u17.phone.model.JsonResult;
import com.u17.phone.ui.BaseActivity;
import com.u17.phone.ui.ComicDetailActivity;
import com.u17.phone.ui.ComicTaskActivity;
import com.u17.phone.ui.ComicTaskCallback;
import com.u17.phone.ui.LoginActivity;
import com.u17.phone.ui.adapter.FavoriteListAdapter;
import com.u17.phone.ui.adapter.binder.FavoriteItemBinder;
import com.u17.phone.ui.fragment.BaseListFragment;
import com.u17.phone.ui.widget.ConfirmDialog;
import com.u17.phone.ui.widget.RefreshableProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FavoriteFragment extends BaseListFragment implements MenuClickListener,
        ComicTaskCallback, OnLoginStateListener, OnFavoriteUpdateListener
{

    /**
     * Action the FavoriteChangeReceiver listens for; it is registered in onCreate and unregistered
     * in onDestroy.
     */
    public static final String FAVORITE_DATA_CHANGE_ACTION = "com.u17.mobile.phone.action.FAVORITE_DATA_CHANGE";
    /**
     * Upper bound used to derive the "remaining" header count in refreshFavoriteList. It is a
     * mutable static, so a change affects every instance.
     */
    public static int MAX_FAVORITE_COUNT = 600;
    public static final int UNUSED_INT_CONSTANT = 11;
    /**
     * 收藏项对应的菜单id值
     */
    public static SparseIntArray MENU_ACTION_MAP = new SparseIntArray();

    PopupMenu popupMenu;
    /**
     * Static because it is shared by all instances; onCreate loads it from resources, and
     * updateCountText formats it with two ints and parses the result as HTML.
     */
    private static String favoriteCountFormat = "";
    private RefreshableProgressBar progressBar;
    public ListView listView = null;
    private FavoriteListAdapter<FavoriteListItem> favoriteAdapter = null;
    /**
     * Rows actually handed to the adapter: every non-null item whose type is not 2. It is cleared
     * and refilled on each refreshFavoriteList and searched by menu action 5.
     */
    private ArrayList<FavoriteListItem> favoriteItems = new ArrayList<>();
    boolean dataRequested = false;
    public TextView stateTextView;
    private TextView syncTextView;
    public LinearLayout infoLayout;
    public TextView controlTextView;
    public ImageView segmentImageView;
    private ImageFetcher imageFetcher;
    public ComicInfoManager comicInfoManager;
    private FavoriteChangeReceiver changeReceiver;
    private IntentFilter changeFilter;
    /**
     * Makes the first loadFavoriteData(false) run only once per fragment instance; later refreshes
     * go through reloadFavoriteData or replayed manager states.
     */
    private boolean favoriteDataLoaded = false;
    private int favoriteCountCache;
    /**
     * Each listener below is created once per fragment instance and wired to its view in
     * setUpListener or to the binder and popup code.
     */
    private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
    private ItemClickListener itemClickListener =
            new ItemClickListener();
    private ItemLongClickListener itemLongClickListener =
            new ItemLongClickListener();
    private Comparator<FavoriteListItem> itemComparator =
            new ItemComparator(this);
    private FavoriteItemBinder favoriteBinder;
    private FavoriteItemBinder.BinderListener<FavoriteListItem> binderClickListener =
            new BinderClickListener(this);
    private View.OnClickListener retryClickListener =
            new RetryClickListener(this);
    /**
     * Counts of type 0/1 items and of free slots, set by refreshFavoriteList. onActivityCreated
     * reuses them to redraw the header when the adapter already holds data, and menu actions 3 and
     * 4 adjust the first one.
     */
    private int normalItemCount;
    private int remainingCount;
    FavoriteManager favoriteManager = U17Comic.getInstance().getFavoriteManager();
    private Handler messageHandler = new MessageHandler(this);
    private Visitor.SimpleVisitorListener<JsonResult> updateListener =
            new UpdateListener(this);
    private FavoriteMenuClickListener
            menuClickListener;
    private FavoriteListItem pendingItem;

    /**
     * Edit callback from the row binder, which receives this fragment as a listener in
     * onActivityCreated; the cast assumes the binder passes a FavoriteListItem.
     */
    @Override
    public void onClickEdit(Object o, View view) {
        showEditMenu((FavoriteListItem) o, view);
    }

    public FavoriteFragment() {
    }


    /**
     * Lets a caller supply an existing adapter. When the system recreates the fragment it uses the
     * no-argument constructor instead, so onActivityCreated builds a fresh adapter.
     */
    public FavoriteFragment(FavoriteListAdapter<FavoriteListItem> adapter) {
        this.favoriteAdapter = adapter;
    }

    /**
     * Putting the same keys again on a later onCreate only overwrites them with equal values, so
     * the static map stays consistent. The receiver goes on the application object, so it outlives
     * views and must be removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MENU_ACTION_MAP.put(R.id.id_menu_cancel, 1);
        MENU_ACTION_MAP.put(R.id.id_menu_download_manager, 2);
        MENU_ACTION_MAP.put(R.id.id_menu_synchro, 3);
        MENU_ACTION_MAP.put(R.id.id_menu_cancel_synchro, 4);
        MENU_ACTION_MAP.put(R.id.id_menu_setting_read, 5);

        if (imageFetcher == null) {
            imageFetcher = U17Comic.getInstance().getImageFetcher();
        }

        favoriteCountFormat = getString(R.string.favorite_count_total);
        comicInfoManager = U17Comic.getInstance().getComicInfoManager();

        changeReceiver = new FavoriteChangeReceiver();
        changeFilter = new IntentFilter();
        changeFilter.addAction(FAVORITE_DATA_CHANGE_ACTION);
        U17Comic.getInstance().registerReceiver(changeReceiver, changeFilter);


    }


    /**
     * Binder and adapter are created lazily so a supplied adapter is kept, but comparator and
     * binder are set again every time so even a supplied adapter sorts and binds through this
     * fragment. This depends on createView having already set progressBar and listView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this.favoriteBinder == null) {
            this.favoriteBinder =
                    new FavoriteItemBinder(getBaseActivity(), "", imageFetcher, 6, this, binderClickListener);
        }
        if (this.favoriteAdapter == null) {
            this.favoriteAdapter = new FavoriteListAdapter<>(favoriteBinder, itemComparator);
        }

        // A non-empty adapter means data survived from an earlier pass, so the spinner is hidden
        // and the header redrawn from the saved counts without waiting for a load.
        if (!favoriteAdapter.isEmpty()) {
            progressBar.setVisibility(View.INVISIBLE);
            updateCountText(normalItemCount, remainingCount);
        }

        this.favoriteAdapter.setComparator(itemComparator);
        this.favoriteAdapter.setBinder(favoriteBinder);
        this.listView.setAdapter(favoriteAdapter);
        this.listView.setItemsCanFocus(true);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onResume() {

        // Re-points the manager's handler at this fragment on every resume, so manager messages
        // reach messageHandler while this fragment is in front.
        this.favoriteManager.setHandler(messageHandler);

        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Chooses between a logged-in path, which loads data or catches up on state, and a logged-out
     * path, which shows the login prompt and empties the list.
     */
    @Override
    protected void loadDataIfNull() {
        super.loadDataIfNull();
        U17Comic app = U17Comic.getInstance();
        if (app.getCurrentUser() != null) {
            if (!favoriteDataLoaded) {
                // Passes false here, while reloadFavoriteData passes true for a forced refresh.
                this.favoriteManager.loadFavoriteData(getBaseActivity(), false);
                favoriteDataLoaded = true;
            }
            // 不可见时收到过收藏变化广播, 此处强制再刷新一次
            if (U17Comic.getInstance().getFavoriteManager().isFavoriteItemChapterUpdate()) {
                U17Comic.getInstance().getFavoriteManager().setFavoriteItemChapterUpdate(false);
                reloadFavoriteData();
            } else {
                // Replays the manager's current state so the view catches up with a load or sync
                // that finished while this fragment could not draw it.
                handleFavoriteState(this.favoriteManager.state, null);
            }
        } else {
            // Logged-out case: shows the empty-shelf icon with a login prompt, clears the rows and
            // sets both header counts to 0.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.showTextWithIcon("登录后，记录你收藏的漫画！", R.drawable.history_kong);
            favoriteAdapter.clearData();
            updateCountText(0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * getLayoutId returns 0, so the whole tree is built here. It has a top info column (count row
     * plus a 1dp divider), the list placed below it by id, and a full-size progress overlay added
     * last so it draws above the list.
     */
    @Override
    protected ViewGroup createView() {
        RelativeLayout root = new RelativeLayout(getBaseActivity());
        root.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        // 书架信息layout
        this.infoLayout = new LinearLayout(getBaseActivity());
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        infoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        infoParams.topMargin = ContextUtil.getDipValue(getBaseActivity(), 10);
        this.infoLayout.setOrientation(LinearLayout.VERTICAL);
        // This id is the anchor for the list's BELOW rule, so changing it breaks the layout.
        this.infoLayout.setId(R.id.id_comiclist_info_ll);
        // 收藏数
        RelativeLayout stateLayout = new RelativeLayout(getBaseActivity());
        RelativeLayout.LayoutParams stateLayoutParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ContextUtil.getDipValue(getBaseActivity(), 28));
        stateLayoutParams.leftMargin = ContextUtil.getDipValue(getBaseActivity(), 12);
        stateLayout.setId(R.id.id_comiclist_state_rl);
        stateLayout.setLayoutParams(stateLayoutParams);
        stateTextView = new TextView(getBaseActivity());
        RelativeLayout.LayoutParams stateTextParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stateTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        stateTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        stateTextParams.leftMargin = ContextUtil.getDipValue(getBaseActivity(), 12);
        stateTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.u17_666666));
        stateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        stateTextView.setGravity(Gravity.CENTER_VERTICAL);
        stateTextView.setId(R.id.id_comiclist_state_text_tv);
        stateTextView.setText("");

        RelativeLayout.LayoutParams syncTextParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        syncTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        syncTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        syncTextParams.rightMargin = ContextUtil.getDipValue(getBaseActivity(), 12);
        syncTextView = new TextView(getBaseActivity());
        // Starts hidden; only updateSyncStatus with status 1 or 2 makes it visible.
        syncTextView.setVisibility(View.INVISIBLE);
        syncTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.u17_666666));
        syncTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        syncTextView.setGravity(Gravity.CENTER_VERTICAL);
        syncTextView.setId(R.id.id_comiclist_state_text_tv);
        syncTextView.setText("同步中");

        controlTextView = new TextView(getBaseActivity());
        RelativeLayout.LayoutParams controlTextParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        controlTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        controlTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        controlTextParams.leftMargin = ContextUtil.getDipValue(getBaseActivity(), 16);
        controlTextParams.rightMargin = ContextUtil.getDipValue(getBaseActivity(), 16);
        // Control text and segment image start as GONE, and nothing in this class makes them
        // visible.
        controlTextView.setTextColor(ColorStateList.valueOf(R.color.color_download_control_text));
        controlTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        controlTextView.setText("暂停");
        controlTextView.setId(R.id.id_comiclist_state_control_tv);
        controlTextView.setVisibility(View.GONE);

        segmentImageView = new ImageView(getBaseActivity());
        RelativeLayout.LayoutParams segmentParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        segmentParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Positions the segment image just left of the control text, which is why the control text
        // needs its own id.
        segmentParams.addRule(RelativeLayout.LEFT_OF, R.id.id_comiclist_state_control_tv);
        segmentImageView.setImageResource(R.drawable.seg_top);
        segmentImageView.setId(R.id.id_comiclist_bt_seg);
        segmentImageView.setVisibility(View.GONE);

        stateLayout.addView(stateTextView, stateTextParams);
        stateLayout.addView(syncTextView, syncTextParams);
        stateLayout.addView(controlTextView, controlTextParams);
        stateLayout.addView(segmentImageView, segmentParams);

        this.infoLayout.addView(stateLayout);
        // 信息列表下面的分割线
        View segment = new View(getBaseActivity());
        RelativeLayout.LayoutParams segmentLL =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ContextUtil.getDipValue(getBaseActivity(), 1));
        segment.setBackgroundColor(getBaseActivity().getResources().getColor(R.color.u17_999999));
        this.infoLayout.addView(segment, segmentLL);
        // 列表
        this.listView = new ListView(getBaseActivity());
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        listParams.addRule(RelativeLayout.BELOW, R.id.id_comiclist_info_ll);
        // Divider, selector and fading edge are all cleared so rows sit flush with no list
        // decoration.
        this.listView.setDivider(new ColorDrawable(android.R.color.transparent));
        this.listView.setSmoothScrollbarEnabled(false);
        this.listView.setCacheColorHint(R.color.transparent);
        this.listView.setSelector(R.color.transparent);
        this.listView.setDrawSelectorOnTop(false);
        this.listView.setDividerHeight(0);
        this.listView.setFadingEdgeLength(0);
        this.listView.setId(R.id.id_comic_list);
        // 加载中
        progressBar = new RefreshableProgressBar(getBaseActivity());
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        progressBar.setGravity(Gravity.CENTER);
        // Hidden until handleFavoriteState, loadDataIfNull or refreshFavoriteList shows it for
        // loading, errors or empty states.
        progressBar.setVisibility(View.INVISIBLE);

        root.addView(infoLayout, infoParams);
        root.addView(listView, listParams);
        root.addView(progressBar, progressParams);

        return root;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void findViewById() {

    }

    /**
     * Maps a FavoriteState to view changes. It returns early unless the fragment is visible and
     * has a view, because every branch touches views; a skipped state is picked up again when
     * loadDataIfNull replays favoriteManager.state.
     */
    void handleFavoriteState(FavoriteManager.FavoriteState favoriteState, Bundle extra) {
        if (!getUserVisibleHint() || !isVisible() || getView() == null) {
            return;
        }

        switch (favoriteState) {
            case initFavoriteStart:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.showLoading();
                break;
            // Both completion states rebuild the list from the manager's current data.
            case initFavoriteCompleted:
            case retryLoadLocalFavoriteDataCompleted:
                progressBar.setVisibility(View.GONE);
                refreshFavoriteList(favoriteManager.getFavoriteData());
                break;
            case initFavoriteError:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.showText(favoriteState.getMessage());
                break;
            // Sync finished: stops the sync indicator and reads extras. With isTip false nothing
            // is shown; with isTip true, a count of 0 or less gives a toast and a positive count
            // goes to showSyncUpdateTip.
            case synchronourFavoriteSuccess:
                updateSyncStatus(0);
                if (getBaseActivity() != null) {
                    getBaseActivity().dismissProgressDialog();
                }
                int synchroSuccessCount = 0;
                boolean isTip = false;
                if (extra != null) {
                    synchroSuccessCount = extra.getInt("synchrosuccesscount");
                    isTip = extra.getBoolean("isTip", false);
                }
                if (isTip) {
                    if (synchroSuccessCount <= 0) {
                        showTipMessage("没有可以同步的漫画");
                    } else {
                        showSyncUpdateTip(synchroSuccessCount);
                    }
                }
                refreshFavoriteList(favoriteManager.getFavoriteData());
                // Resets the shared state so a later replay from loadDataIfNull only refreshes the
                // list instead of repeating the sync tip.
                favoriteManager.state = FavoriteManager.FavoriteState.initFavoriteCompleted;
                break;
            case synchronourFavoriteStart:
                if (getBaseActivity() != null) {
                    updateSyncStatus(1);
                }
                break;
            // Sync failed: the toast appears only when extras ask for it. The state is still reset
            // to completed so the list stays usable.
            case synchronourFavoriteError:
                boolean needTip = false;
                if (extra != null) {
                    needTip = extra.getBoolean("isTip", false);
                }
                if (getBaseActivity() != null && needTip) {
                    getBaseActivity().dismissProgressDialog();
                    getBaseActivity().showToast(favoriteState.getMessage());
                }
                favoriteManager.state = FavoriteManager.FavoriteState.initFavoriteCompleted;
                break;
            case retryLoadLocalFavoriteDataStart:
                progressBar.clearDrawables();
                progressBar.setVisibility(View.VISIBLE);
                progressBar.showLoadingMessage("正在刷新书架数据");
                break;
            // Load error: the refresh message is shown only when no rows exist, so a failed reload
            // keeps the list already on screen.
            case retryLoadLocalFavoriteDataError:
                if (getBaseActivity() != null) {
                    getBaseActivity().dismissProgressDialog();
                }
                if (DataTypeUtils.isEmpty(favoriteItems)) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.showRefresh(favoriteState.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 0 hides the label and stops the animation, 1 shows "syncing" with the frame animation, 2
     * shows "sync complete" without animation; any other value changes nothing.
     */
    private void updateSyncStatus(int status) {
        switch (status) {
            case 0:
                syncTextView.setVisibility(View.INVISIBLE);
                syncTextView.setText("");
                setSyncAnimation(false);
                break;
            case 1:
                syncTextView.setVisibility(View.VISIBLE);
                syncTextView.setText("同步中");
                setSyncAnimation(true);
                break;
            case 2:
                syncTextView.setVisibility(View.VISIBLE);
                syncTextView.setText("同步完成");
                setSyncAnimation(false);
                break;

            default:
                break;
        }
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so they are set to its minimum
     * size first. The first compound drawable is then started, and the cast assumes the
     * frame_animation resource is an AnimationDrawable.
     */
    private void setSyncAnimation(boolean animate) {
        if (syncTextView != null) {
            if (animate) {
                Drawable drawable = getResources().getDrawable(R.drawable.frame_animation);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                syncTextView.setCompoundDrawables(drawable, null, null, null);
                Drawable[] drawables = syncTextView.getCompoundDrawables();
                if (drawables != null && drawables.length > 0) {
                    ((AnimationDrawable) drawables[0]).start();
                }
            } else {
                syncTextView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Example: with counts 7 and 592 the format gets (7, 592), and the HTML result is set so the
     * string resource can style the numbers.
     */
    private void updateCountText(int normalCount, int recentCount) {
        String source = String.format(favoriteCountFormat,
                normalCount, recentCount);
        stateTextView.setText(Html.fromHtml(source));
    }

    /**
     * Splits items by type. Type 2 is counted as recent and left out of the list. Types 0 and 1
     * are counted as normal and shown. Any other type is shown but not counted as normal.
     */
    private void refreshFavoriteList(List<FavoriteListItem> items) {
        this.favoriteItems.clear();
        if (progressBar.getVisibility() == View.VISIBLE) {
            this.progressBar.setVisibility(View.GONE);
        }

        normalItemCount = 0;
        remainingCount = 0;
        int recentCount = 0;

        if (items != null && items.size() > 0) {
            for (FavoriteListItem item : items) {
                if (item != null) {
                    if (item.getType() == 2) {
                        recentCount++;
                    } else {
                        // 正常item
                        if (item.getType() == 1 || item.getType() == 0) {
                            normalItemCount++;
                        }
                        favoriteItems.add(item);
                    }
                }
            }
        }
        // Example: 10 items with 7 of type 0/1, 2 of type 2 and 1 of type 3 gives others = 10 - 7
        // - 2 = 1 and remaining = 600 - 7 - 1 = 592; type 2 items do not use up slots.
        int allCount = items.size();
        int othersType_count = allCount - normalItemCount - recentCount;
        remainingCount = MAX_FAVORITE_COUNT - normalItemCount - othersType_count;
        // 获取收藏数据为空时,显示空数据提示
        if (DataTypeUtils.isEmpty(favoriteItems)) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.showTextWithIcon("你的漫画，我来守护！", R.drawable.history_kong);
        }

        this.favoriteAdapter.setData(favoriteItems);
        this.favoriteAdapter.refresh();
        updateCountText(normalItemCount, remainingCount);
    }

    /**
     * Casts the host to BaseActivity, so the fragment must be hosted by one; the dialog is
     * dismissed before the toast.
     */
    private void showTipMessage(String tip) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.dismissProgressDialog();
        baseActivity.showToast(tip);
    }

    private void showTipMessageWithDismiss(String tip) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.dismissProgressDialog();
        baseActivity.showToast(tip);
    }

    /**
     * Logs an analytics event with the count as a string; a positive count switches the sync label
     * to "sync complete".
     */
    private void showSyncUpdateTip(int count) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.dismissProgressDialog();
        MobclickAgent.onEvent(getBaseActivity(), "collect_collect_update_click", count + "");
        if (count > 0) {
            updateSyncStatus(2);
        } else {
            baseActivity.showToast("没有可以同步的书架漫画");
        }
    }

    /**
     * A click on the progress overlay goes to the retry listener, so the refresh message shown on
     * a load error can be tapped.
     */
    @Override
    protected void setUpListener() {
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        progressBar.setOnClickListener(retryClickListener);
    }


    /**
     * Download state changes only redraw the rows; the data and counts are left as they are.
     */
    @Override
    public void onLoadStateChanged() {
        // 下载状态变化时重绘列表
        if (favoriteAdapter != null) {
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any login change opens the sync dialog, with the flag saying whether a user is now logged
     * in.
     */
    @Override
    public void onLoginStateChanged(int loginAction) {
        showSyncDialog(U17Comic.getCurrentUser() != null);
    }

    public void showEditMenu(FavoriteListItem item, View parent) {
        // 显示菜单
        showPopupMenu(item, parent);
    }

    /**
     * 弹出对应的菜单.
     *
     * @param item             书架漫画项
     * @param contextMenuOwner 长按触发的item
     */
    private void showPopupMenu(FavoriteListItem item,
                               View contextMenuOwner) {
        if (item != null) {
            popupMenu = new PopupMenu(getBaseActivity(), contextMenuOwner);

            popupMenu.getMenuInflater().inflate(R.menu.actions_favorite, popupMenu.getMenu());
            MenuItem synchroItem = popupMenu.getMenu().findItem(R.id.id_menu_synchro);
            MenuItem cancelSynchroItem = popupMenu.getMenu().findItem(
                    R.id.id_menu_cancel_synchro);
            MenuItem downloadItem = popupMenu.getMenu().findItem(R.id.id_menu_download_manager);
            MenuItem readSettingItem = popupMenu.getMenu().findItem(R.id.id_menu_setting_read);
            if (item.getType() == 1 || item.getType() == 0) {
                // 收藏云端类型
                synchroItem.setEnabled(false);
                cancelSynchroItem.setEnabled(true);
            } else if (item.getType() == 3 || item.getType() == 4) {
                // 收藏非云端类型
                synchroItem.setEnabled(true);
                cancelSynchroItem.setEnabled(false);
            }

            // "Setting read" is enabled only when the item has an unread change state, matching
            // the check in menu action 5.
            if (item.getChangeState() == 0) {
                readSettingItem.setEnabled(false);
            } else {
                readSettingItem.setEnabled(true);
            }

            // 是否可以下载
            if (comicInfoManager.hasComic(item.getId())) {
                downloadItem.setEnabled(true);
            } else {
                downloadItem.setEnabled(false);
            }

            // A new listener per popup holds the item it was opened for, so a later popup cannot
            // act on an earlier row.
            this.menuClickListener =
                    new FavoriteMenuClickListener(item);
            popupMenu.setOnMenuItemClickListener(menuClickListener);

            popupMenu.setOnDismissListener(new DismissListener(this));
            popupMenu.show();
        }
    }


    /**
     * 展示云端同步对话框
     *
     * @param isLogined 是否已经登录
     */
    private void showSyncDialog(boolean isLogined) {
        ConfirmDialog syncDialog =
                new ConfirmDialog(getActivity(), "示例漫画云端同步功能",
                        "非云端同步的漫画只收藏在手机中，同步功能可以将收藏数据保存"
                                + "在登录的帐号中，阅读记录安全不丢失哟。",
                        null, null);
        String message = "非云端同步的漫画只收藏在手机中，同步功能可以将收藏数据保存"
                + "在登录的帐号中，阅读记录安全不丢失哟。";
        syncDialog.setMessageText(message);
        SyncDialogListener syncDialogListener = new SyncDialogListener(this, isLogined);
        String text = "";
        if (isLogined) {
            text = "知道了";
            if (AppSettings.getInstance().isShowSyncTip()) {
                syncDialog.setPositiveButton(text, syncDialogListener);
                AppSettings.getInstance().setSyncTipShown();
            } else if (getBaseActivity() != null) {
                favoriteManager.synchroFavoriteData(getBaseActivity());
                return;
            }

        } else {
            text = "登录后同步";
            syncDialog.setPositiveButton(text, syncDialogListener);
            String abandon = "放弃";
            syncDialog.setNegativeButton(abandon, syncDialogListener);

        }
        syncDialog.show();
    }

    /**
     * Passes true for a forced reload, then sets the retry-start state and handles it at once so
     * the loading message appears before the manager reports back.
     */
    public void reloadFavoriteData() {
        if (getBaseActivity() != null) {
            this.favoriteManager.loadFavoriteData(getBaseActivity(), true);
            this.favoriteManager.state = FavoriteManager.FavoriteState.retryLoadLocalFavoriteDataStart;
            handleFavoriteState(this.favoriteManager.state, null);
        }
    }

    /**
     * 显示签约漫画对话框
     */
    void showContractDialog(FavoriteListItem item) {
        // The item's name is the dialog title, and the listener receives both this fragment and
        // the item.
        String title = item.getName();
        AppUtil.qianyueDialog(getBaseActivity(), title, new ContractListener(this, item));
    }

    // 标记为已读, 登录时同步阅读时间
    void markItemRead(FavoriteListItem source) {
        if (source.getChangeState() != 0) {
            source.setChangeState(0);
            source.setLastReadChapterId(source.getLastUpdateChapterId());
            this.favoriteManager.updateFavoriteItem(source);
            refreshFavoriteList(favoriteManager.getFavoriteData());

            if (U17Comic.getCurrentUser() != null) {
                long timestamp = (System.currentTimeMillis() / 1000);
                AccountApi.updateReadTime(updateListener, getBaseActivity(),
                        source.getId(), timestamp);
            }
        }
    }

    /**
     * 删除收藏漫画，更新列表
     *
     * @param item
     */
    private void removeFavoriteItem(FavoriteListItem item) {
        // Removes the row from the adapter only; header counts are recomputed on the next
        // refreshFavoriteList. Items with change state 2 also decrement the stored sync-update
        // counter by one.
        if (item != null) {
            favoriteAdapter.removeItem(item);
            if (item.getChangeState() == 2) {
                int count = AppSettings.getInstance().getSynchroUpdateCount();
                AppSettings.getInstance().setSynchroUpdateCount(count - 1);
            }
        }
    }

    /**
     * Drops any queued manager messages so none are handled after destruction, and unregisters the
     * receiver that onCreate registered on the application.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除未处理的收藏消息
        if (messageHandler != null) {
            messageHandler.removeMessages(FavoriteManager.MESSAGE_FAVORITE_RETRYLOAD_ERROR);
            messageHandler.removeMessages(FavoriteManager.MESSAGE_FAVORITE_RETRYLOAD_COMPLETE);
            messageHandler.removeMessages(FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_START);
            messageHandler.removeMessages(FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_ERROR);
            messageHandler.removeMessages(FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_COMPLETE);
            messageHandler.removeMessages(FavoriteManager.MESSAGE_FAVORITE_SINGLE_ERROR);
            messageHandler.removeMessages(FavoriteManager.MESSAGE_FAVORITE_SINGLE_COMPLETE);
        }
        U17Comic.getInstance().unregisterReceiver(changeReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class FavoriteMenuClickListener extends
            EditorMenuClickListener<FavoriteListItem> {
        public FavoriteMenuClickListener(FavoriteListItem selected) {
            super(selected);
        }

        /**
         * Always returns true, so the menu click counts as handled even when no item is selected.
         * An unmapped id yields key 0 and does nothing.
         */
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (this.selected == null) {
                return true;
            }
            int id = item.getItemId();
            int key = MENU_ACTION_MAP.get(id);
            int keyId = selected.getId();
            switch (key) {
                // Cancel favorite needs network, and a logged-out user is sent to login instead.
                // On a successful delete the row is removed; on failure a toast is shown.
                // singleOperateFavoriteItem runs after either outcome.
                case 1: { // cancelFavorite
                    if (ContextUtil.isNetWorking(getBaseActivity())) {
                        if (U17Comic.getCurrentUser() == null) {
                            Intent loginIntent = new Intent();
                            loginIntent.setClass(getActivity(), LoginActivity.class);
                            getActivity().startActivity(loginIntent);
                        } else {
                            boolean result = favoriteManager.deleteFavoriteItem(
                                    getBaseActivity(), selected);
                            if (result) {
                                removeFavoriteItem(selected);
                                favoriteAdapter.notifyDataSetChanged();
                            } else {
                                if (getBaseActivity() != null) {
                                    getBaseActivity().showToast("删除失败");
                                }

                            }
                            favoriteManager.singleOperateFavoriteItem(
                                    getBaseActivity(), selected, true);
                            MobclickAgent.onEvent(getBaseActivity(), "collect_collect_item_click", "取消收藏");
                        }

                    } else {

                        getBaseActivity().showToast(getResources().getString(
                                R.string.favorite_network_error));
                    }
                }
                break;
                // Opens the task screen with type 0 for this comic's id.
                case 2: { // 缓存项目
                    Intent intent = new Intent(getBaseActivity(), ComicTaskActivity.class);
                    intent.putExtra("com.u17.phone.ui.ComicTaskActivity.type", 0);
                    intent.putExtra("com.u17.phone.ui.ComicTaskActivity.comicid", keyId);
                    getBaseActivity().startActivity(intent);
                    MobclickAgent.onEvent(getBaseActivity(), "collect_collect_item_click", "下载管理");
                }
                break;
                // Add to cloud: normal count rises only when it is above 0 and remaining is below
                // the cap, e.g. normal 5 with remaining 594 becomes 6.
                case 3: { // 同步
                    if (favoriteManager.addToSynchronize(this.selected)) {
                        if (normalItemCount > 0 && remainingCount < MAX_FAVORITE_COUNT) {
                            normalItemCount++;
                        }
                        favoriteAdapter.notifyDataSetChanged();
                        getBaseActivity().showToast("加入云收藏成功");
                    } else {
                        getBaseActivity().showToast("加入云收藏失败");
                    }
                    MobclickAgent.onEvent(getBaseActivity(), "collect_collect_item_click", "同步到云端");
                }
                break;
                // Cancel cloud sync uses the same guard to decrement, then redraws the header with
                // the new normal count and the unchanged remaining count.
                case 4: { // 取消同步
                    if (favoriteManager.cancelSynchronize(selected)) {
                        // 正常Item
                        if (normalItemCount > 0 && remainingCount < MAX_FAVORITE_COUNT) {
                            normalItemCount--;
                        }
                        updateCountText(normalItemCount, remainingCount);
                        favoriteAdapter.notifyDataSetChanged();
                        getBaseActivity().showToast("取消云收藏成功");
                    } else {
                        getBaseActivity().showToast("取消云收藏失败");
                    }
                    MobclickAgent.onEvent(getBaseActivity(), "collect_collect_item_click", "取消云同步");
                }
                break;
                // Looks up the selected id in the displayed rows and stops at the first match; the
                // contract dialog opens only if that row still has a non-zero change state.
                case 5: {
                    for (FavoriteListItem item2 : favoriteItems) {
                        if (item2.getId() == keyId) {
                            if (item2.getChangeState() != 0) {
                                showContractDialog(item2);
                            }
                            break;
                        }
                    }
                }
                break;

                default:
                    break;
            }
            return true;
        }

    }

    /**
     * While resumed and visible, reloads at once. Otherwise it sets the manager flag that
     * loadDataIfNull checks and clears the next time the fragment is shown.
     */
    public class FavoriteChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isResumed() && getUserVisibleHint()) {
                reloadFavoriteData();
            } else {
                U17Comic.getInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
            }

        }

    }

    /**
     * Anchors the popup to the row's options view. Returns false when the item or that view is
     * missing, so the long press is not consumed.
     */
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
            FavoriteListItem source =
                    (FavoriteListItem) favoriteAdapter.getItem(pos);
            View item = view.findViewById(R.id.id_comic_options);
            if (source != null && item != null) {
                showPopupMenu(source, item);
                return true;
            }
            return false;
        }
    }

    /**
     * Opens the detail screen with the comic id and last update time; a null item at that position
     * is ignored.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int pos, long id) {
            FavoriteListItem source = (FavoriteListItem) favoriteAdapter.getItem(pos);
            if (source != null) {
                Intent intent = new Intent();
                intent.putExtra("comic_id", source.getId());
                intent.putExtra("lastestupdatetime", source.getLastUpdateTime());
                intent.setClass(getActivity(), ComicDetailActivity.class);
                getActivity().startActivity(intent);
            }
        }
    }

}
