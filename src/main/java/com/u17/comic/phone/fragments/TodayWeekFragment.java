/*
 * Lists the entries for one weekday and routes each tap, by the entry's action type, to an html
 * detail screen, a web page, a comic detail screen or an ad. getRequestUrl builds its URL from
 * weekDay, which onCreate reads from the fragment arguments together with the tab index. A custom
 * item decoration puts a gap above rows and draws a light gray divider under them. The empty-state
 * view, when tapped, asks the enclosing TodayContainerFragment to switch to the previous tab.
 */
package com.u17.comic.phone.fragments;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.adapter.WeekAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.activitys.TodayActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.ObjectUtils;
import com.u17.configs.UrlConfig;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.ShareItem;
import com.u17.loader.entitys.WeekDayRD;
import com.u17.loader.entitys.WeekItemData;
import com.u17.utils.DisplayUtils;

import java.util.List;

public class TodayWeekFragment extends U17RecyclerFragment
{
    /**
     * Weekday passed to the week-day URL; it stays 0 when no arguments are given.
     */
    private int weekDay = 0;
    private long lastClickTime;
    public static final String weekDayKey = "week_day";
    public static final String tabIndexKey = "tab_index";
    /**
     * Position of this page among the container's tabs, used by selectPreviousTab to find the tab
     * before it.
     */
    private int tabIndex = 0;

    @Override
    protected String getRequestUrl()
    {
        return UrlConfig.getWeekDayUrl(weekDay);
    }

    @Override
    protected Class<WeekDayRD> getDataClass()
    {
        return WeekDayRD.class;
    }

    protected BaseRecyclerAdapter newAdapter()
    {
        return createAdapter();
    }

    protected WeekAdapter createAdapter()
    {
        WeekAdapter adapter = new WeekAdapter(
                getActivity());
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            // A missing key falls back to 0 for both values.
            weekDay = arguments.getInt(weekDayKey, 0);
            tabIndex = arguments.getInt(tabIndexKey, 0);
        }
    }

    @Override
    protected void initItemDecoration()
    {
        // The sizes below are converted from dp to pixels once, when the decoration is created: a
        // 6 dp overhang on each side, a 7 dp stroke, a divider 8 dp below each row, and a 23 dp
        // gap above rows.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Path path = new Path();
            int offset = DisplayUtils.dip2px(getActivity(), 6f);
            int strokeWidth = DisplayUtils.dip2px(getActivity(), 7f);
            int lineSpace = DisplayUtils.dip2px(getActivity(), 8f);
            int upSpace = DisplayUtils.dip2px(getActivity(), 23f);
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
            {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                int lastLine = ((WeekAdapter) adapter).getItemCount();
                for(int i = 0; i < 0 + childCount; i++)
                {
                    int childPosition = parent.getChildAdapterPosition(parent.getChildAt(i));
                    // Children are visited in layout order, and drawing stops at the first one
                    // within the last two adapter positions. For example, with 10 items, rows at
                    // positions 0 to 7 get a divider and the loop breaks at position 8.
                    if (childPosition >= lastLine - 2)
                    {
                        break;
                    }
                    View view = parent.getChildAt(i);
                    int left = view.getLeft() - offset;
                    int right = view.getRight() + offset;
                    int bottom = view.getBottom() + lineSpace;
                    paint.setColor(Color.parseColor("#F5F5F5"));
                    paint.setStrokeWidth(strokeWidth);
                    paint.setStyle(Paint.Style.STROKE);
                    // The path is reset before each row; without the reset it would keep every
                    // earlier segment and redraw them all again for each row.
                    path.reset();
                    path.moveTo(left, bottom);
                    path.lineTo(right, bottom);
                    c.drawPath(path, paint);
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                List<WeekItemData> dataList = ((WeekAdapter) getAdapter()).getItems();
                // Only rows after the first and inside the data list get the 23 dp top gap. With 5
                // data items, positions 1 to 4 get it, while position 0 and any position past the
                // data, such as a footer, do not.
                if (parent.getChildAdapterPosition(view) > 0 && !ObjectUtils.isEmpty(dataList) && parent.getChildAdapterPosition(view) < dataList.size())
                {
                    outRect.set(0, upSpace, 0, 0);
                }
            }

        });
    }

    @Override
    protected void onItemClick(View view, int position)
    {
        long nowTime = System.currentTimeMillis();
        if (getActivity() == null)
        {
            return;
        }
        // Same 300 ms guard as the daily list: a dropped tap does not reset lastClickTime.
        if (nowTime - lastClickTime < 300)
        {
            return;
        }
        lastClickTime = nowTime;
        WeekItemData weekData = (WeekItemData) ((WeekAdapter) getAdapter()).getItem(position);
        if (null == weekData)
        {
            return;
        }
        int actionType = weekData.getActionType();
        // Action types 1 to 4 are handled below; any other value does nothing.
        switch (actionType)
        {
            case 1:
            {
                int htmlId = weekData.getTodayId();
                String cover = weekData.getHeadCover();
                // Both a positive id and a non-empty head cover are required, or the tap is
                // ignored.
                if (htmlId > 0 && !TextUtils.isEmpty(cover))
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("today_html_id", htmlId);
                    bundle.putString("today_cover", cover);
                    bundle.putInt("today_btn_color", weekData.getBtnColor());
                    Intent intent = new Intent(getActivity(), TodayActivity.class);
                    intent.putExtra(TodayActivity.fragmentTypeKey, 1);
                    intent.putExtra(TodayActivity.htmlBundleKey, bundle);
                    getActivity().startActivity(intent);
                }
            }
            break;
            case 2:
            {
                String url = weekData.getUrl();
                boolean isStartHtml = !TextUtils.isEmpty(url);
                if (isStartHtml)
                {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(getActivity(), TodayActivity.class);
                    intent.putExtra(TodayActivity.fragmentTypeKey, 2);
                    bundle.putString("html_url", url);
                    ShareItem shareItem = weekData.getShare();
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
            break;
            case 3:
            {
                int comicId = weekData.getComicId();
                String comicName = weekData.getComicName();
                // A comic id of zero or less is ignored. Otherwise the detail screen is opened
                // with a fixed source label and the comic name.
                if (comicId > 0)
                {
                    NewComicDetailActivity.startDetailWithSource(getActivity(), comicId, "今日列表页", comicName);
                }
            }
            break;
            case 4:
            {
                AD ad = weekData.getAd();
                // An entry without an AD object does nothing.
                if (ad != null)
                {
                    UrlRouter.routeAd(getActivity(), ad);
                }
            }
            break;
        }
    }

    @Override
    protected void initPageState(View view)
    {
        super.initPageState(view);
        // Bottom padding keeps the page-state views clear of the main screen's tab widget.
        pageStateLayout.setPadding(0, 0, 0, MainActivity.tabWidgetPaddingTop);
        pageStateLayout.setEmptyResId(R.layout.layout_today_week_foot_hint);
        pageStateLayout.setEmptyOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the empty-state view moves the container to the previous tab.
                selectPreviousTab();
            }
        });
    }



    private void selectPreviousTab()
    {
        FragmentActivity mContext = getActivity();
        if (mContext != null)
        {
            FragmentManager manager = mContext.getSupportFragmentManager();
            // The container is found by its class name used as the fragment tag; if no such
            // fragment exists, nothing happens.
            Fragment target = manager.findFragmentByTag(TodayContainerFragment.class.getName());
            if  (target != null)
            {
                TodayContainerFragment todayContainerFragment = (TodayContainerFragment) target;
                int todayTabIndex = tabIndex - 1;
                // The index wraps from the first tab to 6: tabIndex 0 selects tab 6, and tabIndex
                // 3 selects tab 2.
                todayTabIndex = todayTabIndex < 0 ? 6 : todayTabIndex;
                todayContainerFragment.selectTab(todayTabIndex);
            }
        }
    }


    @Override
    protected void loadMoreData()
    {
        super.loadMoreData();
        if (returnData != null)
        {
            if (tabIndex == 6)
            {
                WeekAdapter adapter = createAdapter();
                if (adapter != null)
                {
                    List<WeekItemData> itemDataList = adapter.getItems();
                    if (!ObjectUtils.isEmpty(itemDataList) && itemDataList.size() < 3)
                    {
                        return;
                    }
                }

            }
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_today_week;
    }

    @Override
    protected int getPageStateLayoutId()
    {
        return R.id.today_week_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId()
    {
        return R.id.today_week_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId()
    {
        return R.id.today_week_recyclerView;
    }

    @Override
    protected boolean isLoadMoreEnabled()
    {
        // Unlike the daily list, this page allows both pull-to-refresh and load-more.
        return true;
    }

    @Override
    protected boolean isRefreshEnabled()
    {
        return true;
    }
}
