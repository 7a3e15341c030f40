/*
 * Keeps the user's favourites sorted into eight lists, keyed 0 to 7, for a weekly view that child
 * fragments read through getDayList and getDayMap. A background FavouriteLoadTask puts each
 * favourite into a list by the weekday of its last update, or into key 7 when the series is
 * finished, then asks the pager fragment to refresh. HandleFavoriteEvent messages on the main
 * thread change the lists in place and set needsRefresh. A FavoriteReloadEvent starts a full
 * reload. The pager is refreshed when the back stack empties, when a load finishes, or on resume
 * while needsRefresh is set.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.ComicsWeeklyFragment;
import com.u17.comic.phone.fragments.FavouriteWeeklyViewPagerFragment;
import com.u17.commonui.BaseActivity;
import com.u17.configs.AppEnv;
import com.u17.configs.ListUtils;
import com.u17.configs.Statistics;
import com.u17.database.IFavoriteListItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.loader.services.FavoriteManager;
import com.u17.utils.DateUtils;
import com.u17.utils.event.FavoriteReloadEvent;
import com.u17.utils.event.HandleFavoriteEvent;
import com.umeng.analytics.dplus.UMADplus;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavouriteWeeklyActivity extends BaseActivity{

    private FloatingActionButton weekAddButton;

    /**
     * Shared favourites source; the load task reads all stored items from it.
     */
    private FavoriteManager favoriteService = FavoriteManager.getInstance();
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private FavouriteLoadTask loadTask;
    /**
     * True from the start of doInBackground until onPostExecute runs.
     */
    public boolean loading;
    /**
     * Set by every favourite change event and cleared in onResume, but only once no child fragment
     * is on the back stack.
     */
    public boolean needsRefresh;

    /**
     * 按星期分组的收藏，下标 7 存放已完结的漫画
     */
    private HashMap<Integer, ArrayList<DbFavoriteListItem>> dayLists = new HashMap<>();
    /**
     * The weekday when the screen was created; it is given to the pager fragment as "current".
     */
    public int currentDay;
    /**
     * The day key that favouriteDataChange uses for newly added comics whose series is not
     * finished.
     */
    public int selectedDay;

    /**
     * Returns the live list for the key, or null for any key outside 0 to 7.
     */
    public ArrayList<DbFavoriteListItem> getDayList(int day) {
        return dayLists.get(day);
    }

    /**
     * Returns the map itself, so callers see later in-place changes and reloads.
     */
    public HashMap<Integer, ArrayList<DbFavoriteListItem>> getDayMap() {
        return dayLists;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_weekly);
        currentDay = DateUtils.getDayOfWeek(System.currentTimeMillis());
        initViews();
        initListeners();
        EventBus.getDefault().register(this);
        Bundle bundle = new Bundle();
        bundle.putInt("current", currentDay);
        addFragment(this, R.id.fl_fragment_parent, FavouriteWeeklyViewPagerFragment.class.getName(), bundle);
        // Every key must exist before the first load and before any event arrives, because
        // addToDay and onPostExecute call dayLists.get(key) without a null check.
        for (int i = 0; i <= 7; i++) {
            dayLists.put(i, new ArrayList<DbFavoriteListItem>());
        }
        loadFavourites();
    }

    private void initViews() {

        weekAddButton = (FloatingActionButton) findViewById(R.id.fab_week_add);
    }

    private void initListeners() {
        weekAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddComic();
            }
        });

        // An empty back stack means the child fragment opened by openAddComic was popped, so the
        // pager redraws to show any changes made there.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                /**
                 * 如果是从子fragment返回来
                 */
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    refreshFragment();
                }
            }
        });

    }

    /**
     * Opens ComicsWeeklyFragment for the pager's selected page, passed as "day", and pushes it
     * onto the back stack. If the pager fragment is not found, nothing opens, but the analytics
     * event is still sent and the button is still hidden.
     */
    public void openAddComic() {
        FavouriteWeeklyViewPagerFragment fragment = (FavouriteWeeklyViewPagerFragment) fragmentManager.findFragmentByTag(FavouriteWeeklyViewPagerFragment.class.getName());
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("day", fragment.getSelectedPosition());
            showFragment(this, R.id.fl_fragment_parent, ComicsWeeklyFragment.class.getName(), bundle, true);
        }
        UMADplus.track(AppEnv.getContext(), "event_bookshelf", Statistics.buildEventMap("添加漫画", "星期列表"));


        hideAddButton();
    }

    private void loadFavourites() {
        loadTask = new FavouriteLoadTask();
        loadTask.execute();
    }


    /**
     * dayIndex must be one of the keys 0 to 7, or get returns null.
     */
    private void addToDay(int dayIndex, HandleFavoriteEvent event) {
        dayLists.get(dayIndex).add(toFavoriteItem(event));
    }

    /**
     * A removal with a comic id of 0 or less is ignored. A finished comic is removed only from
     * list 7. Otherwise every non-empty list is searched and the first match in each is removed.
     * An add does no duplicate check, so adding the same comic twice appends it twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void favouriteDataChange(HandleFavoriteEvent event) {
        needsRefresh = true;
        if (!event.isAdd()) {
            if (event.getComicId() > 0) {
                //完结的漫画
                if (event.getSeriesStatus() == 1) {
                    removeFromList(dayLists.get(7), event);
                } else {
                    for (Integer key : dayLists.keySet()) {
                        ArrayList<DbFavoriteListItem> items = dayLists.get(key);
                        if (!ListUtils.isEmpty(items)) {
                            removeFromList(items, event);
                        }
                    }
                }

            }

        } else if (event.getSeriesStatus() == 1) {
            addToDay(7, event);
        } else {
            addToDay(selectedDay, event);
        }

    }

    /**
     * Removes only the first item whose id equals the comic id. The break also stops the loop
     * before the shifted indexes could skip an element.
     */
    private void removeFromList(ArrayList<DbFavoriteListItem> items, HandleFavoriteEvent event) {
        for (int i = 0; i < items.size(); i++) {
            DbFavoriteListItem item = items.get(i);
            if (item != null && event.getComicId() == item.getId()) {
                items.remove(item);
                break;
            }
        }

    }

    /**
     * Does nothing when the pager fragment is not attached.
     */
    private void refreshFragment() {
        FavouriteWeeklyViewPagerFragment fragment = (FavouriteWeeklyViewPagerFragment) fragmentManager.findFragmentByTag(FavouriteWeeklyViewPagerFragment.class.getName());
        if (fragment != null) {
            fragment.refreshCurrentFragment();
        }
    }

    /**
     * Builds a list item from the event. The add time is stored in seconds, for example
     * 1700000000123 ms becomes 1700000000. The last-read chapter comes from the stored read record
     * when one is found; otherwise the unread text is used.
     */
    private DbFavoriteListItem toFavoriteItem(HandleFavoriteEvent data) {
        DbFavoriteListItem item = new DbFavoriteListItem();
        item.setId((long) data.getComicId());
        item.setChangeState(0);
        item.setType(0);
        item.setCover(data.getCover());
        item.setAddTime(System.currentTimeMillis() / 1000);
        item.setName(data.getName());
        item.setLastUpdateTime(data.getLastUpdateTime());
        item.setSeriesStatus(data.getSeriesStatus());
        item.setLastUpdateChapterName(data.getLastUpdateChapterName());
        DbReadRecordItem readRecordItem = DatabaseManGreenDaoImp.getInstance(AppEnv.getContext()).loadReadRecordItem(AppEnv.getContext(), data.getComicId());
        if (!ListUtils.isEmpty(readRecordItem)) {
            item.setLastReadChapterId(readRecordItem.getReadChapterId().intValue());
            item.setLastReadChapterName(readRecordItem.getReadChapterName());
        } else {
            item.setLastReadChapterName(getString(R.string.text_unread));
        }
        return item;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadFavouriteData(FavoriteReloadEvent event) {
        loadFavourites();
    }

    /**
     * The refresh is delayed while a child fragment is on top, and the flag stays set until the
     * pager is the visible screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            if (fragmentManager != null) {
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    needsRefresh = false;
                    refreshFragment();
                }
            }

        }
    }

    /**
     * Cancelling the task stops onPostExecute from rebuilding lists for a destroyed activity.
     * Unregistering matches the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the stored favourites off the main thread and rebuilds every day list on it. loading
     * stays true until onPostExecute.
     */
    class FavouriteLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // Builds its result in a fresh map, so the live lists are never touched off the main
            // thread.
            loading = true;
            ArrayList<? extends IFavoriteListItem> favorites = favoriteService.loadFavoriteItems();
            HashMap<Integer, ArrayList<DbFavoriteListItem>> result = new HashMap<>();
            for (int i = 0; i <= 7; i++) {
                result.put(i, new ArrayList<DbFavoriteListItem>());
            }
            for (IFavoriteListItem item : favorites) {
                DbFavoriteListItem dbFavoriteListItem = (DbFavoriteListItem) item.getDaoInfo();
                // A null status counts as 0, which means unfinished.
                int status = dbFavoriteListItem.getSeriesStatus() == null?0 : dbFavoriteListItem.getSeriesStatus();
                if (status == 1) {
                    result.get(7).add(dbFavoriteListItem);
                } else {
                    long time = dbFavoriteListItem.getLastUpdateTime() == null ? 0 : dbFavoriteListItem.getLastUpdateTime();
                    // The last update time is stored in seconds and converted to milliseconds, for
                    // example 1500000000 becomes 1500000000000. A null time becomes 0. The weekday
                    // must match one of the keys prepared above.
                    int day = DateUtils.getDayOfWeek(time * 1000);
                    result.get(day).add(dbFavoriteListItem);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Clears and refills the existing list objects instead of replacing them, so
            // references handed out by getDayList and getDayMap stay valid.
            loading = false;
            clearDayLists();
            HashMap<Integer, ArrayList<DbFavoriteListItem>> result = (HashMap<Integer, ArrayList<DbFavoriteListItem>>) o;
            for (Integer key : result.keySet()) {
                dayLists.get(key).addAll(result.get(key));
            }
            refreshFragment();
        }

        private void clearDayLists() {
            for (Integer key : dayLists.keySet()) {
                ArrayList<DbFavoriteListItem> items = dayLists.get(key);
                items.clear();
            }
        }
    }

    public void hideAddButton() {
        if (weekAddButton != null) {
            weekAddButton.setVisibility(View.GONE);
        }
    }

    public void showAddButton() {
        if (weekAddButton != null) {
            weekAddButton.setVisibility(View.VISIBLE);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FavouriteWeeklyActivity.class);
        context.startActivity(intent);
    }
}
