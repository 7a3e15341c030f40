/*
 * Shows the daily recommendation list and turns a tap on a row into a launch of a detail, list or
 * web screen, according to the row's type. Favorite requests from the adapter are copied into an
 * array and passed to FavoriteCollectTask. That background task writes new or re-enabled records
 * to the local favorites database and returns a hint string. A logged-in user's request gets an
 * immediate toast. A request made while logged out opens login first and is replayed after a
 * UserLoginEvent, with its hint parked in pendingTitle until the fragment is visible again. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy, where a running task
 * is also cancelled.
 */
package com.u17.comic.phone.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.adapter.TodayAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.TodayActivity;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.ObjectUtils;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UrlConfig;
import com.u17.configs.UserSession;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IFavoriteListItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.loader.entitys.DayItemData;
import com.u17.loader.entitys.ShareItem;
import com.u17.loader.entitys.SimpleFavoriteComicItem;
import com.u17.loader.entitys.TodayRD;
import com.u17.loader.services.FavoriteManager;
import com.u17.utils.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Today list screen. Favorite requests from the adapter arrive through FavoriteCallback. If the
 * user is logged out, they are held until a UserLoginEvent reports a logged-in user.
 */
public class TodayListFragment extends U17RecyclerFragment implements
        TodayAdapter.FavoriteCallback
{
    /**
     * Bundle key under which every launch bundle built in onItemClick carries the row's data type,
     * for all three row types.
     */
    public static final String dataTypeKey = "today_data_type";
    /**
     * Holds only the most recently started task, since each start replaces it, so onDestroy can
     * cancel only that one.
     */
    private FavoriteCollectTask favoriteTask;
    /**
     * Favorites requested while logged out. They are submitted once when a logged-in
     * UserLoginEvent arrives, then cleared.
     */
    private List<SimpleFavoriteComicItem> pendingFavorites;
    /**
     * Hint from a favorite task started with showImmediately false. It is shown on the next
     * onFragmentVisible and then cleared.
     */
    private String pendingTitle;
    /**
     * Time in milliseconds of the last click that was accepted, used by onItemClick to drop
     * repeated taps.
     */
    private long lastClickTime;
    @Override
    protected String getRequestUrl()
    {
        return UrlConfig.getTodayListUrl();
    }

    @Override
    protected Class<TodayRD> getDataClass()
    {
        return TodayRD.class;
    }

    protected BaseRecyclerAdapter newAdapter()
    {
        return createAdapter();
    }

    protected TodayAdapter createAdapter()
    {
        // The screen width in pixels, read from the application context, is passed as the
        // adapter's second argument, with 0 as the third. This fragment is passed as the
        // FavoriteCallback, so favorite taps in the adapter reach onFavorite.
        int commicIteminRow = DisplayUtils.getScreenWidth(AppConfig.getContext());
        TodayAdapter adapter = new TodayAdapter(getActivity(),
                commicIteminRow, 0, TodayListFragment.this);
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onRefreshUser receive UserLoginEvent on the main thread, and it must
        // stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Only a task still in the RUNNING state is cancelled. A cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so its hint never reaches showResult.
        if (favoriteTask != null && favoriteTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            favoriteTask.cancel(true);
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        long nowTime = System.currentTimeMillis();
        if (getActivity() == null)
        {
            return;
        }
        // Taps less than 300 ms after the last accepted one are ignored, and they do not move
        // lastClickTime. For example, with an accepted tap at 1000 ms, a tap at 1200 (gap 200) is
        // dropped and a tap at 1350 (gap 350) is accepted.
        if (nowTime - lastClickTime < 300)
        {
            return;
        }
        lastClickTime = nowTime;
        TodayAdapter todayListAdapter = (TodayAdapter) adapter;
        DayItemData dayItemData = (DayItemData) todayListAdapter.getItem(position);
        if (null == dayItemData)
        {
            return;
        }
        // Type 1 opens TodayActivity as an html detail, type 2 opens a comic list, and type 3
        // opens TodayActivity on a web URL. Any other type does nothing.
        int type = dayItemData.getType();
        if (type == 1)
        {//跳转详情页
            int htmlId = dayItemData.getTodayId();
            String cover = dayItemData.getCover();
            boolean isComic = dayItemData.isComicCanRead();
            // A row without a positive id or without a cover is ignored silently.
            if (htmlId > 0 && !TextUtils.isEmpty(cover))
            {
                Bundle bundle = new Bundle();
                bundle.putInt("today_html_id", htmlId);
                bundle.putString("today_cover", cover);
                bundle.putBoolean("today_isComic", isComic);
                bundle.putInt("today_btn_color", dayItemData.getBtnColor());
                bundle.putInt(dataTypeKey, dayItemData.getDataType());
                // The comic id, name, cover and tags are added only when the row says the comic
                // can be read, so the receiving screen must treat them as optional.
                if (isComic)
                {
                    bundle.putInt("today_comic_id", dayItemData.getComicId());
                    bundle.putString("today_comic_name", dayItemData.getComicName());
                    bundle.putString("today_comic_cover", dayItemData.getComicCover());
                    bundle.putStringArrayList("today_comic_tags", dayItemData.getTags());
                }
                Intent intent = new Intent(getActivity(), TodayActivity.class);
                // The value put under fragmentTypeKey selects the screen inside TodayActivity: 1
                // here for the html detail, 2 below for a plain web page.
                intent.putExtra(TodayActivity.fragmentTypeKey, 1);
                intent.putExtra(TodayActivity.htmlBundleKey, bundle);
                getActivity().startActivity(intent);
            }
        }
        else if (type == 2)
        {
            // A row with a null or empty comic list does not open anything.
            if (!ObjectUtils.isEmpty(dayItemData.getDayComicItemList()))
            {
                Bundle bundle = new Bundle();
                bundle.putString("today_detail_comic_list_title", dayItemData.getComicListTitle());
                bundle.putString("today_detail_comic_list_description", dayItemData.getLongDescription());
                // putParcelableArrayList accepts only an ArrayList, so the cast assumes the row's
                // list really is one; any other List type would throw ClassCastException.
                bundle.putParcelableArrayList("today_detail_comic_list", (ArrayList) dayItemData.getDayComicItemList());
                bundle.putInt(dataTypeKey, dayItemData.getDataType());
                ClassifyActivity.launchTodayList(getActivity(), bundle);
            }
        }
        else if (type == 3)
        {//跳转加载html页面的activity
            String url = dayItemData.getUrl();
            boolean isStartHtml = !TextUtils.isEmpty(url);
            if (isStartHtml)
            {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), TodayActivity.class);
                intent.putExtra(TodayActivity.fragmentTypeKey, 2);
                bundle.putInt(dataTypeKey, dayItemData.getDataType());
                bundle.putString("html_url", url);
                ShareItem shareItem = dayItemData.getShare();
                // Share fields are added only when the row carries a ShareItem; otherwise the flag
                // alone is put.
                if (shareItem != null)
                {
                    bundle.putString("html_toolbar_has_share", "true");
                    bundle.putString("html_toolbar_share_title", shareItem.getTitle());
                    bundle.putString("html_toolbar_share_cover", shareItem.getCover());
                    bundle.putString("html_toolbar_share_content", shareItem.getContent());
                    bundle.putString("html_toolbar_share_url", shareItem.getUrl());
                }
                else
                {
                    bundle.putBoolean("html_toolbar_has_share", false);
                }
                intent.putExtra(TodayActivity.htmlBundleKey, bundle);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * 开始执行收藏的异步任务
     * @param showImmediately 是否立即显示结果
     */
    private void startFavoriteTask(List<SimpleFavoriteComicItem> items, boolean showImmediately)
    {
        // A null or empty list starts no task and produces no hint.
        if (ObjectUtils.isEmpty(items))
        {
            return;
        }
        int length = items.size();
        // The list is copied into an array because AsyncTask.execute takes its parameters as
        // varargs.
        SimpleFavoriteComicItem[] itemArrays = new SimpleFavoriteComicItem[length];
        for (int i = 0; i < length; i++)
        {
            itemArrays[i] = items.get(i);
        }
        favoriteTask = new FavoriteCollectTask(this, showImmediately);
        favoriteTask.execute(itemArrays);
    }


    @Override
    public void onFavorite(List<SimpleFavoriteComicItem> items)
    {
        // "Logged in" means a non-null user and a non-empty token. The same test is used in
        // onRefreshUser and getRequestParams.
        if (UserSession.getUser() != null && !TextUtils.isEmpty(UserSession.getToken()))
        {
            startFavoriteTask(items, true);
        }
        else
        {
            LoginActivity.startLogin(TodayListFragment.this);
            // The pending list is replaced, not merged: if the user taps two favorites while
            // logged out, only the second list is replayed after login.
            pendingFavorites = items;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent info)
    {
        // If this guard returns early, pendingFavorites is kept and can still be submitted by a
        // later event.
        if (getActivity() == null || getActivity().isFinishing() || rootView == null)
        {
            return;
        }
        // An event that arrives while the session is still logged out leaves pendingFavorites
        // untouched.
        if (UserSession.getUser() != null && !TextUtils.isEmpty(UserSession.getToken()))
        {
            if (pendingFavorites != null)
            {
                // Replayed with showImmediately false, so the hint is parked in pendingTitle until
                // the next onFragmentVisible.
                startFavoriteTask(pendingFavorites, false);
                pendingFavorites = null;
            }
        }
    }

    @Override
    public void onFragmentVisible()
    {
        super.onFragmentVisible();
        // A deferred hint is shown once and then cleared, so it does not repeat on later
        // visibility changes.
        if (!TextUtils.isEmpty(pendingTitle))
        {
            showToast(pendingTitle);
            pendingTitle = null;
        }
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = null;
        // When logged out the base request gets null params. When logged in, the session token is
        // sent under "key".
        if (UserSession.getUser() != null && !TextUtils.isEmpty(UserSession.getToken()))
        {
            params = new HashMap<>();
            params.put("key", UserSession.getToken());
        }
        return params;
    }

    @Override
    protected void initAdapterOptions()
    {
        // The header is added before the footer, both on the adapter returned by getAdapter.
        addHeaderView();
        addFooterView();
    }

    protected void addHeaderView()
    {
        // Below API 21 no header is added. On API 21 and above an empty header the height of the
        // status bar pushes the first row below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            FrameLayout headView = new FrameLayout(getActivity());
            int sHeight = DisplayUtils.getStatusBarHeight(AppConfig.getContext());
            ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, sHeight);
            headView.setLayoutParams(params);
            ((TodayAdapter) getAdapter()).setHeaderView(headView);
        }
    }

    protected void addFooterView()
    {
        FrameLayout footView = new FrameLayout(getActivity());
        // Footer height equals the main screen's bottom tab bar so the last item can scroll clear
        // of the bottom tabs.
        int footHeight = getResources().getDimensionPixelSize(R.dimen.main_bottom_tab_height);
        ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, footHeight);
        footView.setLayoutParams(params);
        ((TodayAdapter) getAdapter()).setFooterView(footView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_today_list;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.main_today_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.main_today_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.main_today_recyclerView;
    }

    @Override
    protected boolean isRefreshEnabled() {
        // With refresh and load-more both off, the list is loaded in a single request, with no
        // pull-to-refresh and no paging.
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * Static nested task that holds the fragment only through a WeakReference, so a running task
     * does not keep a destroyed fragment in memory. Its String result is the hint to show.
     */
    private static class FavoriteCollectTask extends AsyncTask<SimpleFavoriteComicItem, String, String>
    {
        private WeakReference<TodayListFragment> fragmentRef;
        private boolean showImmediately;

        public FavoriteCollectTask(TodayListFragment listFragment, boolean showImmediately)
        {
            this.fragmentRef = new WeakReference<>(listFragment);
            this.showImmediately = showImmediately;
        }

        @Override
        protected String doInBackground(SimpleFavoriteComicItem... items)
        {
            // Runs off the main thread, so the database reads and the save in collectFavorites do
            // not block the UI.
            return collectFavorites(items);
        }

        protected String collectFavorites(SimpleFavoriteComicItem... items)
        {
            // Cancellation is checked only here, before any work; once past this point the task
            // runs to the end.
            if (isCancelled())
            {
                return null;
            }
            // An empty hint is returned when the fragment or its activity is gone, and showResult
            // ignores it.
            String hint = "";
            if (fragmentRef.get() != null)
            {
                TodayListFragment listFragment = fragmentRef.get();
                if (listFragment == null)
                {
                    return hint;
                }
                FragmentActivity mContext = listFragment.getActivity();
                if (mContext == null || mContext.isFinishing())
                {
                    return hint;
                }
                IDatabaseManForFav daoManager = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());
                // The limit is checked against the total number of stored favorites; at 600 or
                // more nothing in the batch is saved.
                long count = daoManager.loadFavoriteListCount(AppConfig.getContext());
                // 收藏数量上限
                if (count >= 600L)
                {
                    hint = mContext.getResources().getString(R.string.favorite_tooMuch_no_collect);
                }
                else
                {
                    int length = items.length;
                    ArrayList<DbFavoriteListItem> needSave = new ArrayList<DbFavoriteListItem>();
                    boolean needPop = false;
                    // Example: for items A (not stored) and B (stored with type 0), only a new
                    // record for A is saved and the success hint is returned. If every item is
                    // already stored with a type other than 2, needPop stays false.
                    for (int i = 0; i < length; i++)
                    {
                        SimpleFavoriteComicItem favoriteComicItem = items[i];
                        // Each comic is looked up by its id, so a comic already stored is not
                        // added twice by this loop.
                        IFavoriteListItem favoriteListItem = daoManager.getFavoriteItem(mContext, favoriteComicItem.getComicId());
                        if (favoriteListItem != null)
                        {
                            DbFavoriteListItem listItem = (DbFavoriteListItem) favoriteListItem.getDaoInfo();
                            // A stored record of type 2 is switched to type 0 and saved again. A
                            // stored record of any other type is left as it is and does not count
                            // as a change.
                            if (listItem.getType() == 2)
                            {
                                listItem.setType(0);
                                needSave.add(listItem);
                                needPop = true;
                            }
                        }
                        else
                        {
                            needPop = true;
                            DbFavoriteListItem item = buildFavoriteItem(favoriteComicItem, false);
                            needSave.add(item);
                        }
                    }
                    // needSave holds both new records and those whose type changed. It is passed on
                    // and success is reported.
                    if (needPop)
                    {
                        FavoriteManager.getInstance().saveFavorites(needSave);
                        hint = mContext.getResources().getString(R.string.favorite_collect_success);
                    }
                    else
                    {
                        // This hint means nothing in the batch needed to be written.
                        hint = mContext.getResources().getString(R.string.favorite_collect_no_need);
                    }
                }
            }
            return hint;
        }

        public DbFavoriteListItem buildFavoriteItem(SimpleFavoriteComicItem favoriteItem, boolean noticeWhenUpdate)
        {
            // A null input gives a null record.
            if (favoriteItem == null)
            {
                return null;
            }
            DbFavoriteListItem item = new DbFavoriteListItem();
            item.setId((long) favoriteItem.getComicId());
            item.setChangeState(0);
            // This task always passes false, so new records get type 0, the same type that
            // re-enabled records are switched to above.
            item.setType(noticeWhenUpdate ? 2 : 0);
            item.setWorksType(1);
            item.setCover(favoriteItem.getCover());
            // The add time is stored in seconds, not milliseconds.
            item.setAddTime(System.currentTimeMillis() / 1000l);
            item.setName(favoriteItem.getName());
            // The last-update chapter name is filled with a label built from the chapter count,
            // for example 12 gives "共12话". The last-read name is set to a fixed label meaning
            // unread.
            String desc = "共" + favoriteItem.getChapterCount() + "话";
            item.setLastUpdateChapterName(desc);
            item.setLastReadChapterName("未读");
            return item;
        }

        @Override
        protected void onPostExecute(String hint)
        {
            // Called on the main thread only when the task was not cancelled.
            showResult(hint);
        }

        protected void showResult(String hint)
        {
            // A null or empty hint is ignored, so it neither toasts nor replaces pendingTitle.
            if (!TextUtils.isEmpty(hint))
            {
                TodayListFragment listFragment = fragmentRef.get();
                if (listFragment == null)
                {
                    return;
                }
                // The fragment must still be attached to its activity before its toast or its
                // fields are touched.
                if (!listFragment.isAdded() || listFragment.isDetached())
                {
                    return;
                }
                // When immediate, the hint is toasted and any older deferred hint is cleared.
                // Otherwise it overwrites pendingTitle for the next onFragmentVisible.
                if (showImmediately)
                {
                    listFragment.showToast(hint);
                    listFragment.pendingTitle = null;
                }
                else
                {
                    listFragment.pendingTitle = hint;
                }
            }
        }
    }
}
