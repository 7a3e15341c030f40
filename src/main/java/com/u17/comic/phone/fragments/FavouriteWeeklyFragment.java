/*
 * Shows one day's page of the favourites-by-week screen. The host FavouriteWeeklyActivity owns the
 * per-day lists, today's index, the loading flag and the add button; this fragment reads and
 * drives them. refreshData pulls this page's list from the host, sorts it and chooses the login,
 * loading, empty or content state. onFragmentVisible decides whether a refresh is needed, and
 * updateParentState shows or hides the host's add button from the adapter's item count.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adapters.FavouriteWeeklyAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.FavouriteWeeklyActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.custom_ui.FavoriteWeeklyStateLayout;
import com.u17.comic.phone.other.WeekComparator;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.configs.AppEnv;
import com.u17.configs.ListUtils;
import com.u17.configs.Statistics;
import com.u17.configs.UserManager;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.utils.DateUtils;
import com.umeng.analytics.dplus.UMADplus;

import java.util.ArrayList;
import java.util.Collections;

public class FavouriteWeeklyFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private FavoriteWeeklyStateLayout stateLayout;
    private FavouriteWeeklyAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;
    /**内容对应的索引*/
    private int weekIndex;
    /**当天对应的索引*/
    private int activeWeek;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // The page index comes from BaseMdPagerFragment.INDEX_KEY and is 0 when the key is
        // missing.
        if (bundle != null) {
            weekIndex = bundle.getInt(BaseMdPagerFragment.INDEX_KEY);
        }
        if (getActivity() != null && getActivity() instanceof FavouriteWeeklyActivity) {
            // activeWeek stays 0 unless the host is a FavouriteWeeklyActivity.
            activeWeek = ((FavouriteWeeklyActivity)getActivity()).currentDay;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in a field, so when the view is created again the same view is
        // returned and views and listeners are not set up twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_favourite_weekly, null);
            initViews(rootView);
            initListeners();
        }
        return rootView;
    }

    private void initListeners() {
        stateLayout.setWeeklyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录
                showToast("login");
            }
        }, new View.OnClickListener() {
            // The second listener belongs to the empty state and asks the host to open its
            // add-comic screen.
            @Override
            public void onClick(View v) {
                //添加漫画
                if (getActivity() != null && (getActivity() instanceof FavouriteWeeklyActivity)) {
                    ((FavouriteWeeklyActivity)getActivity()).openAddComic();
                }
            }
        });
    }

    private void initViews(View root) {
        stateLayout = (FavoriteWeeklyStateLayout) root.findViewById(R.id.id_page_state_layout);
        recyclerView = (RecyclerView) root.findViewById(R.id.id_favourite_recycler_view);
        adapter = new FavouriteWeeklyAdapter(getActivity());
        // A 4dp empty header sits above the first comic.
        adapter.addHeaderView(createSpacerView());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The decoration is built once and removed before it is re-added, so repeated setup never
        // stacks dividers. The divider drawable is registered for item type 0.
        if (itemDecoration == null) {
            itemDecoration = DividerBuilders.verticalDividerBuilder(getActivity()).setTypeDividerRes(0, R.drawable.shape_recycler_vertical_head_decoration).build();
        } else {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                DbFavoriteListItem item = adapter.getItem(position);
                if (item != null) {
                    // The detail screen is told it was opened from the weekly list.
                    String source = "星期列表";
                    // The database id is a Long and is narrowed to int for the detail screen.
                    NewComicDetailActivity.startDetailWithSource(getActivity(), item.getId().intValue(), source
                            , item.getName());
                    UMADplus.track(AppEnv.getContext(),"event_bookshelf"
                            ,Statistics.buildParams("漫画点击","星期列表"));
                }
            }
        });
    }

    private View createSpacerView() {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , DateUtils.dpToPx(AppEnv.getContext(), 4));
        frameLayout.setLayoutParams(lp);
        return frameLayout;
    }

    /**
     * Does nothing unless the fragment is added and hosted by FavouriteWeeklyActivity. The login
     * state takes priority over loading, and loading takes priority over the list.
     */
    public void refreshData() {
        if (getActivity() != null && getActivity() instanceof FavouriteWeeklyActivity && isAdded()) {
            if (UserManager.getUser() == null) {
                stateLayout.showLoginState();
            } else if (((FavouriteWeeklyActivity) getActivity()).loading) {
                stateLayout.showLoading();
            } else {
                ArrayList<DbFavoriteListItem> dayList = ((FavouriteWeeklyActivity) getActivity()).getDayList(weekIndex);
                if (ListUtils.isEmpty(dayList)) {
                    stateLayout.showEmpty();
                } else {
                    // The host's list is sorted in place, so the host sees the same order.
                    Collections.sort(dayList, new WeekComparator());
                    stateLayout.showContent();
                }
                // setData also runs for an empty or null list, so items from an earlier refresh
                // are cleared.
                adapter.setData(dayList);
            }
        }
    }

    public boolean updateParentState() {
        // Only an item count above 2 counts as having comics. The result also shows or hides the
        // host's add button.
        boolean hasComic = (adapter != null && adapter.getItemCount() > 2);
        if (hasComic) {
            ((FavouriteWeeklyActivity) getActivity()).showAddButton();
        } else {
            ((FavouriteWeeklyActivity) getActivity()).hideAddButton();
        }
        return hasComic;
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // A refresh is forced when the page state value is 100 or when the adapter reports it
        // needs one.
        boolean needRefresh = (stateLayout.getCurPageState() == 100 || adapter.needsRefresh());
        if (!needRefresh && (weekIndex == activeWeek)) {
            // On today's page only, a refresh also happens while loading is still shown and
            // updateParentState finds no comics. Because of the short-circuit, updateParentState,
            // and with it the add-button update, runs only in the loading state.
            needRefresh = stateLayout.getCurPageState() == PageStateLayout.STATE_LOADING && !updateParentState();
        }
        if (needRefresh) {
            refreshData();
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // The page name carries the index; for example, index 3 records "收藏星期列表 3".
        Statistics.recordPageName("收藏星期列表 " + weekIndex);
    }
}
