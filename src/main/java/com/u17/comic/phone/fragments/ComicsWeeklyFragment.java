/*
 * Shows the server's list of comics for one weekday, taken from the "day" argument, and lets the
 * user add or remove favourites. It reconciles that list with the per-day favourite lists held by
 * FavouriteWeeklyActivity. Each toggle writes one favourite row to the database, refreshes
 * FavoriteManager and posts HandleFavoriteEvent. favouriteDataChange handles that event, including
 * changes made on the detail screen opened by onItemClick, and repaints the matching rows. Adds
 * and removals are recorded in pendingFavorites and removedComicIds and written back into the
 * activity's day map in onDestroy.
 */
package com.u17.comic.phone.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import adapters.FavouriteWeekAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.FavouriteWeeklyActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.ConfirmDialog;
import com.u17.commonui.recyclerView.RecyclerAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.configs.AppConfig;
import com.u17.configs.AppEnv;
import com.u17.configs.AppPaths;
import com.u17.configs.ListUtils;
import com.u17.configs.Statistics;
import com.u17.configs.UserManager;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.loader.entitys.FavouriteWeekComicsItem;
import com.u17.loader.entitys.FavouriteWeekComicsReturnData;
import com.u17.loader.services.FavoriteManager;
import com.u17.utils.DateUtils;
import com.u17.utils.event.HandleFavoriteEvent;
import com.umeng.analytics.dplus.UMADplus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComicsWeeklyFragment extends U17RecyclerFragment {
    /**
     * Collects this day's favourites found while loading pages, both server items and local-only
     * ones. They are pulled out of each page and appended once, after the last page.
     */
    private ArrayList<FavouriteWeekComicsItem> addedComics = new ArrayList<>();
    /**
     * 0 to 6 mean Monday to Sunday in getWeekdayTitle; other values get the "完结" title. The same
     * value picks the request URL and the activity's day list.
     */
    private int dayOfWeek;
    private Toolbar toolbar;
    /**
     * Position of the last opened item; favouriteDataChange checks this row first before scanning
     * the whole list.
     */
    private int selectedPosition;
    //保存不在列表内，但是需要展示加入状态的省漫画，后续添加回onDestory中的数据
    private HashMap<Integer, DbFavoriteListItem> pendingFavorites = new HashMap<>();
    //保存在列表内，但是需要展示取消收藏状态的漫画，后续移除onDestory中的数据
    private ArrayList<Integer> removedComicIds = new ArrayList<>();


    @Override
    protected RecyclerAdapter createAdapter() {
        return createComicsAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            dayOfWeek = arguments.getInt("day");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        toolbar = view.findViewById(R.id.toolbar);
        ((BaseActivity) getActivity()).initToolbarTitle(toolbar, getWeekdayTitle() + getString(R.string.title_favourite_week_add));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comics_weekly;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.id_page_state_layout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.comicListRecyclerView;
    }

    @Override
    protected String getRequestUrl() {
        return AppPaths.getWeekComicsUrl(dayOfWeek);
    }

    @Override
    protected Class<FavouriteWeekComicsReturnData> getDataClass() {
        return FavouriteWeekComicsReturnData.class;
    }

    protected FavouriteWeekAdapter createComicsAdapter() {

        FavouriteWeekAdapter adapter = new FavouriteWeekAdapter(getActivity(), new FavouriteWeekAdapter.OnFavouriteClickListener() {

            @Override
            public void onFavouriteClick(FavouriteWeekComicsItem item, final int position) {
                // Only the R.id.tvEnter button acts: it starts the AppConfig.getAction(4) action
                // with request code 293.
                toggleFavourite(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (R.id.tvEnter == which) {
                            Intent intent = new Intent(AppConfig.getAction(4));
                            startActivityForResult(intent, 293);
                        }
                    }
                }, position);

            }
        });
        // Adds an empty header 4dp tall above the comic rows.
        FrameLayout headerView = new FrameLayout(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DateUtils.dpToPx(AppEnv.getAppContext(), 4.0F));
        headerView.setLayoutParams(layoutParams);
        adapter.addHeaderView(headerView);
        return adapter;
    }

    @Override
    protected void initItemDecoration() {
        getRecyclerView().addItemDecoration(DividerBuilders.verticalDividerBuilder(getActivity())
                .setTypeDividerRes(0, R.drawable.shape_recycler_vertical_head_decoration).build());
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Does nothing once the fragment is detached, the activity is finishing or no adapter
        // exists.
        if (getActivity() != null && isAdded() && !getActivity().isFinishing() && getAdapter() != null) {
            FavouriteWeekComicsItem item = ((FavouriteWeekAdapter) getAdapter()).getItem(position);
            if (item == null) {
                return;
            }
            // Remembered so that a favourite change made on the detail screen can be matched to
            // this row quickly.
            selectedPosition = position;
            int comicId = item.getComicId();
            NewComicDetailActivity.startDetailWithSource(getActivity(), comicId, "添加漫画列表", item.getName());
            UMADplus.track(AppEnv.getAppContext(), "event_bookshelf", Statistics.trackEvent("漫画点击", "添加漫画列表"));
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onDataPrepared() {
        super.onDataPrepared();
        // 将当天的本地收藏合并进服务器列表，并移除未收藏但已在收藏列表中的漫画
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        // The day lists live in the host activity; under any other host the page is shown
        // unmerged.
        if (!(getActivity() instanceof FavouriteWeeklyActivity)) {
            return;
        }
        ArrayList<DbFavoriteListItem> dayList = ((FavouriteWeeklyActivity) getActivity()).getDayList(dayOfWeek);
        List<FavouriteWeekComicsItem> remoteList = ((FavouriteWeekComicsReturnData) returnData).getList();
        ArrayList<FavouriteWeekComicsItem> localFavorite = new ArrayList<>();
        if (!ListUtils.isEmpty(dayList)) {
            //遍历本地数据，将服务器上不存在的本地数据加入添加首次添加的数组中
            for (DbFavoriteListItem item : dayList) {
                if (item == null) {
                    continue;
                }
                boolean contained = false;
                // Example: local favourite 42 found on this page is marked as a favourite and
                // removed from the page. It is kept in localFavorite unless addedComics already
                // holds 42. If 42 is not on the page, a row is built from the database entry
                // instead.
                Iterator<FavouriteWeekComicsItem> iterator = remoteList.iterator();
                while (iterator.hasNext()) {
                    FavouriteWeekComicsItem remoteItem = iterator.next();
                    if (item.getId().intValue() == remoteItem.getComicId()) {
                        remoteItem.setIsFavourite(1);
                        if (shouldShowComic(remoteItem))
                            localFavorite.add(remoteItem);
                        // The matched item leaves the page even when shouldShowComic rejected it,
                        // so a comic already collected from an earlier page is not shown twice.
                        iterator.remove();
                        contained = true;
                        break;
                    }
                }
                if (!contained) {
                    // A local favourite the server page lacks is rebuilt from the stored fields so
                    // it can still be listed. After the first page, shouldShowComic stops it being
                    // collected again.
                    FavouriteWeekComicsItem localLeftItem = new FavouriteWeekComicsItem();
                    localLeftItem.setIsFavourite(1);
                    localLeftItem.setChapterCount(item.getLastUpdateChapterName());
                    localLeftItem.setComicId(item.getId().intValue());
                    localLeftItem.setCover(item.getCover());
                    localLeftItem.setLastUpdateTime(item.getLastUpdateTime());
                    localLeftItem.setName(item.getName());
                    localLeftItem.setSeriesStatus(item.getSeriesStatus());
                    if (shouldShowComic(localLeftItem))
                        localFavorite.add(localLeftItem);
                }
            }
            if (!ListUtils.isEmpty(localFavorite))
                addedComics.addAll(localFavorite);
        }
        // Only the final page (hasMore false) receives the collected favourites, so they appear at
        // the end of the whole list.
        if (!((FavouriteWeekComicsReturnData) returnData).hasMore() && !ListUtils.isEmpty(this.addedComics)) {
            remoteList.addAll(this.addedComics);
        }

        // Drops items not flagged as favourites whose id is in any day's favourite list of the
        // activity. For example, an item flagged 0 whose comic is stored under another weekday is
        // removed. Flagged items and items in no list stay.
        Iterator<FavouriteWeekComicsItem> iterator = remoteList.iterator();
        while (iterator.hasNext()) {
            FavouriteWeekComicsItem item = iterator.next();
            if (item.getIsFavourite() == 1) {
                continue;
            }
            if (!isComicInFavouriteLists(item.getComicId())) {
                continue;
            }
            if (item.getIsFavourite() != 1) {
                iterator.remove();
                continue;
            }
        }


    }


    /**
     * Searches every day's list in the activity's day map, not only this fragment's day. It
     * returns false when the host is not FavouriteWeeklyActivity.
     */
    private boolean isComicInFavouriteLists(int comicId) {
        if (getActivity() == null || !(getActivity() instanceof FavouriteWeeklyActivity)) {
            return false;
        }
        for (java.util.ArrayList<com.u17.database.greendao.DbFavoriteListItem> i : ((FavouriteWeeklyActivity) getActivity()).getDayMap().values()) {
            for (DbFavoriteListItem item : i) {
                if (comicId == item.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * False only when addedComics already contains the comic's id; an empty addedComics always
     * gives true.
     */
    private boolean shouldShowComic(FavouriteWeekComicsItem item) {
        return !ListUtils.isEmpty(addedComics) && containsAddedComic(item.getComicId()) ? false : true;
    }

    private boolean containsAddedComic(int comicId) {
        for (FavouriteWeekComicsItem item : addedComics) {
            if (comicId == item.getComicId())
                return true;
        }
        return false;
    }

    public void toggleFavourite(final FavouriteWeekComicsItem clickComic, DialogInterface.OnClickListener clickListener, int position) {
        // Logged-out users get the login dialog, and nothing changes while FavoriteManager is
        // syncing.
        if (UserManager.getUserInfo() == null || TextUtils.isEmpty(UserManager.getUserId())) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.collection_tips),
                    getString(R.string.button_login), getString(R.string.dialog_negative), "");
            confirmDialog.setOnConfirmListener(clickListener);

            confirmDialog.show();
        } else if (FavoriteManager.getInstance().loaded) {
            showToast("正在同步数据，请稍后");
        } else {
            DbFavoriteListItem perfItem = null;
            int comicId = clickComic.getComicId();

            // The database decides the direction. An existing favourite row means this click
            // removes it; no row means it adds one.
            boolean isEisted = DatabaseManGreenDaoImp.getInstance(getActivity()).isFavoriteExist(getActivity(), comicId);
            IDatabaseManForFav dao = DatabaseManGreenDaoImp.getInstance(getActivity());
            if (isEisted) {
                updateFavouriteState(false, position, clickComic);
                // Removal does not delete the row. The stored item is marked with type 2 and saved
                // back below.
                perfItem = (DbFavoriteListItem) dao.getFavoriteItem(getActivity(), comicId).getDaoInfo();
                perfItem.setType(2);
                showToast(R.string.comic_collect_remove);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(Statistics.EVENT_KEY_CATEGORY, Statistics.VALUE_FAVOURITE);
                map.put(Statistics.EVENT_KEY_ACTION, Statistics.VALUE_CANCEL);
                map.put(Statistics.EVENT_KEY_COMIC_ID, comicId);
                UMADplus.track(AppEnv.getAppContext(), Statistics.EVENT_FAVOURITE, map);
            } else {

                List<?> list = DatabaseManGreenDaoImp.getInstance(getActivity()).loadFavoriteListItems(getActivity());

                // The add is refused when 600 or more favourites already exist, and this check
                // runs before any state or UI changes.
                if (!ListUtils.isEmpty(list) && list.size() >= 600) {
                    showToast(R.string.toast_out_max_favourite_count);
                    return;
                }
                updateFavouriteState(true, position, clickComic);

                // New rows start with type 0 and change state 0.
                perfItem = buildFavoriteItem(clickComic);

                // Keyed by comic id so onDestroy can add the row to this day's list in the
                // activity, or updateFavouriteState can drop it if the user removes it again.
                pendingFavorites.put(clickComic.getComicId(), perfItem);

                showToast(R.string.comic_collect_add);

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(Statistics.EVENT_KEY_CATEGORY, Statistics.VALUE_FAVOURITE);
                map.put(Statistics.EVENT_KEY_ACTION, Statistics.VALUE_ADD);
                map.put(Statistics.EVENT_KEY_COMIC_ID, comicId);
                UMADplus.track(AppEnv.getAppContext(), Statistics.EVENT_FAVOURITE, map);

            }
            // Both branches save exactly one row, then refresh FavoriteManager and post
            // HandleFavoriteEvent.
            ArrayList<DbFavoriteListItem> dbData = new ArrayList<>();
            // perfItem is set by both branches; the add branch returns early when the limit is
            // hit, so a null row never reaches the save.
            dbData.add(perfItem);
            dao.saveFavoriteListItems(getActivity(), FavoriteListItemWrapper.wrapList(dbData));
            FavoriteManager.getInstance().refreshFavorites();
            EventBus.getDefault().post(new HandleFavoriteEvent());
        }
    }

    private DbFavoriteListItem buildFavoriteItem(FavouriteWeekComicsItem clickComic) {
        DbFavoriteListItem perfItem;
        perfItem = new DbFavoriteListItem();
        perfItem.setId((long) clickComic.getComicId());
        perfItem.setChangeState(0);
        perfItem.setType(0);
        perfItem.setCover(clickComic.getCover());
        // Add time is stored in seconds. For example, 1,700,000,000,123 ms becomes 1,700,000,000.
        perfItem.setAddTime(System.currentTimeMillis() / 1000);
        perfItem.setName(clickComic.getName());
        perfItem.setLastUpdateTime(clickComic.getLastUpdateTime());
        perfItem.setSeriesStatus(clickComic.getSeriesStatus());
        perfItem.setLastUpdateChapterName(clickComic.getChapterCount());
        IDatabaseManForFav dao = DatabaseManGreenDaoImp.getInstance(AppEnv.getAppContext());
        DbReadRecordItem readItem = dao.loadReadRecordItem(AppEnv.getAppContext(), clickComic.getComicId());
        // Copies the last read chapter when a read record exists; otherwise the item shows the
        // "unread" text.
        if (!ListUtils.isEmpty(readItem)) {
            perfItem.setLastReadChapterId(readItem.getReadChapterId().intValue());
            perfItem.setLastReadChapterName(readItem.getReadChapterName());
        } else {
            perfItem.setLastReadChapterName(getString(R.string.text_unread));
        }
        return perfItem;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void favouriteDataChange(HandleFavoriteEvent event) {
        // Events that arrive after teardown or before an adapter exists are ignored.
        if (getActivity() == null || getActivity().isFinishing() || isDetached() || getAdapter() == null) {
            return;
        }
        // Events carrying comic id 0 are not matched to any row.
        if (event.getComicId() == 0)
            return;
        // Checks the last opened row first. If that row does not match, every row with the event's
        // comic id is updated, since the same comic may appear more than once.
        FavouriteWeekComicsItem selectItem = ((FavouriteWeekAdapter) getAdapter()).getItem(selectedPosition);
        if (selectItem != null && selectItem.getComicId() == event.getComicId()) {
            updateFavouriteState(event.isAdd(), selectedPosition, selectItem);
        } else {
            for (int i = 0; i < ((FavouriteWeekAdapter) getAdapter()).getItemCount(); i++) {
                FavouriteWeekComicsItem item = ((FavouriteWeekAdapter) getAdapter()).getItem(i);
                if (item == null) {
                    continue;
                }
                if (item.getComicId() == event.getComicId()) {
                    updateFavouriteState(event.isAdd(), i, item);
                }
            }

        }
    }

    /**
     * Keeps the two pending collections opposite. Adding clears the id from removedComicIds, and
     * removing clears it from pendingFavorites and records it for removal.
     */
    private void updateFavouriteState(boolean isAdd, int position, FavouriteWeekComicsItem info) {
        if (isAdd) {
            if (removedComicIds.contains(info.getComicId()))
                removedComicIds.remove((Integer) info.getComicId());
            info.setIsFavourite(1);
        } else {
            if (pendingFavorites.containsKey(info.getComicId()))
                pendingFavorites.remove((Integer) info.getComicId());
            removedComicIds.add(info.getComicId());
            info.setIsFavourite(0);
        }
        // State changes are always made on the item, but the row is repainted only while the
        // fragment is attached.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded() && getAdapter() != null) {
            ((FavouriteWeekAdapter) getAdapter()).onItemChanged(position);
        }
    }


    private String getWeekdayTitle() {
        switch (dayOfWeek) {
            case 0:
                return "星期一";
            case 1:
                return "星期二";
            case 2:
                return "星期三";
            case 3:
                return "星期四";
            case 4:
                return "星期五";
            case 5:
                return "星期六";
            case 6:
                return "星期日";
            default:
                return "完结";
        }
    }

    @Override
    public void onDestroy() {
        // Writes pending changes into the activity's day map before the parent's teardown runs.
        syncFavouritesToActivity();
        super.onDestroy();
        // Matches the register call in onCreate, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void syncFavouritesToActivity() {
        if (getActivity() == null || !(getActivity() instanceof FavouriteWeeklyActivity)) {
            return;
        }
        // 先移除取消收藏的漫画，再添加新收藏的漫画
        if (!ListUtils.isEmpty(removedComicIds)) {
            // This loop variable hides the field, so removals apply to every day's list in the
            // activity, not just this fragment's day.
            for (int dayOfWeek : ((FavouriteWeeklyActivity) getActivity()).getDayMap().keySet()) {
                ArrayList<DbFavoriteListItem> list = ((FavouriteWeeklyActivity) getActivity()).getDayMap().get(dayOfWeek);
                if (ListUtils.isEmpty(list))
                    continue;
                for (int id : removedComicIds) {
                    Iterator<DbFavoriteListItem> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        DbFavoriteListItem item = iterator.next();
                        if (item == null)
                            continue;
                        if (id == (item.getId()))
                            iterator.remove();
                    }

                }

            }
        }
        // Here the field is used again, so newly added favourites go only into this fragment's day
        // list, after the removals.
        ArrayList<DbFavoriteListItem> dayCollection = ((FavouriteWeeklyActivity) getActivity()).getDayList(dayOfWeek);
        if (!ListUtils.isEmpty(pendingFavorites)) {
            dayCollection.addAll(pendingFavorites.values());
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Page views are tracked under the class's simple name.
        Statistics.trackPageView(getClass().getSimpleName());
    }


}
