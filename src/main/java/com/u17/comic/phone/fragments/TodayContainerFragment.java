/*
 * Builds a pager of seven day tabs whose last tab is today. The fragment computes the weekday
 * order ending at today and labels the last two tabs yesterday and today. The other five tabs get
 * weekday names, and each page is a TodayWeekFragment told its weekday and tab index. Under the
 * tab strip, it adds a row of indicator icons, one per tab. It marks the selected tab with a
 * highlighted icon and a bold title, and onTabChanged keeps both in step with the pager.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;

public class TodayContainerFragment extends BaseMdPagerFragment {

    /**
     * The array is indexed by weekday number minus one, so weekDays values 1–7 map to entries 0–6.
     */
    public static final int[] WEEK_TITLE_RES_IDS = new int[]{
            R.string.title_today_week_1,
            R.string.title_today_week_2,
            R.string.title_today_week_3,
            R.string.title_today_week_4,
            R.string.title_today_week_5,
            R.string.title_today_week_6,
            R.string.title_today_week_7
    };
    private LinearLayout tabContainer;
    private int[] weekDays;
    private int tabIconWidth;
    private int tabIconHeight;
    private int todayWeekDay = 0;


    @Override
    public boolean hasCustomRoot() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_fragment_today_container;
    }

    @Override
    protected BaseMdPagerFragment.TabInfo[] getPageDefinitions() {
        long currentTimeMillis = System.currentTimeMillis();
        //获取当前天是在哪一天
        todayWeekDay = DensityUtils.getDayOfWeek(currentTimeMillis);
        // 在完成一个周期后继续下一个周期的切换
        weekDays = buildWeekOrder(todayWeekDay);
        // 默认置于末尾项
        currentTab = weekDays.length - 1;
        // The array size always equals seven, the length returned by buildWeekOrder.
        BaseMdPagerFragment.TabInfo[] tabInfos = new BaseMdPagerFragment.TabInfo[weekDays.length];
        for (int i = 0; i < tabInfos.length; i++) {
            String tabTitle;
            // Indexes 5 and 6 are the last two days in the order, which are yesterday and today.
            if (i == 5) {
                tabTitle = getString(R.string.title_today_week_yesterday);
            } else if (i == 6) {
                tabTitle = getString(R.string.title_today_week_today);
            } else {
                tabTitle = getString(WEEK_TITLE_RES_IDS[weekDays[i] - 1]);
            }
            Bundle bundle = new Bundle();
            // Each page receives its weekday number and its position among the tabs.
            bundle.putInt("week_day", weekDays[i]);
            bundle.putInt("tab_index", i);
            tabInfos[i] = new TabInfo(tabTitle, TodayWeekFragment.class, bundle);
        }
        return tabInfos;
    }

    /**
     * The method returns the seven weekday numbers ending at requestedDay, oldest first. For
     * requestedDay 3, it counts up from −3: −3, −2, −1 and 0 wrap to 4, 5, 6 and 7, followed by 1,
     * 2 and 3. With a requestedDay in 1–7, every value stays in 1–7, because startDay never
     * exceeds requestedDay.
     */
    public int[] buildWeekOrder(int requestedDay) {
        int[] weekDays = new int[7];
        int startDay = requestedDay - 6;
        for (int i = 0; i < weekDays.length; i++) {
            weekDays[i] = startDay <= 0 ? startDay + 7 : startDay;
            startDay++;
        }
        return weekDays;
    }

    @Override
    protected void setupViewPager() {
        super.setupViewPager();
        tabContainer = (LinearLayout) rootView.findViewById(R.id.radioGroup);
        tabIconWidth = DensityUtils.dp2px(AppConfig.getContext(), 15);
        tabIconHeight = DensityUtils.dp2px(AppConfig.getContext(), 7);
        ArrayList<TabInfo> tabs = getTabs();
        // The row is built only while the container is empty, so running setupViewPager again adds
        // no duplicate icons.
        if (tabContainer.getChildCount() <= 0 && !CommonUtil.isEmptyList(tabs)) {
            for (int i = 0, size = tabs.size(); i < size; i++) {
                FrameLayout tabIconContainer = new FrameLayout(getContext());
                // A width of 0 with weight 1 gives each of the seven cells an equal share of the
                // row, and −1 makes the cell fill the row's height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1);
                layoutParams.weight = 1;
                tabContainer.addView(tabIconContainer, layoutParams);
                // icon
                ImageView icon = new ImageView(getContext());
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        tabIconWidth, tabIconHeight);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                tabIconContainer.addView(icon, params);
                // selected
                if (i == currentTab) {
                    icon.setImageResource(R.mipmap.icon_today_week_tab_select);
                    // 加粗选中的Title
                    TextView titleView = (TextView) ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i)).getChildAt(1);
                    titleView.setTypeface(Typeface.defaultFromStyle(currentTab == i ? Typeface.BOLD : Typeface.NORMAL));
                } else {
                    icon.setImageResource(R.drawable.shape_today_week_tab_unselect);
                }
            }
        }
    }

    @Override
    protected void onTabChanged(int newPosition) {
        // The loop walks the icon cells and uses the same index i for tab view i, so the icon
        // count must match the tab count.
        for (int i = 0, size = tabContainer.getChildCount(); i < size; i++) {
            FrameLayout tabIconContainer = (FrameLayout) tabContainer.getChildAt(i);
            ImageView icon = (ImageView) tabIconContainer.getChildAt(0);
            if (newPosition == i) {
                icon.setImageResource(R.mipmap.icon_today_week_tab_select);
            } else {
                icon.setImageResource(R.drawable.shape_today_week_tab_unselect);
            }
            // 加粗选中的Title
            LinearLayout tabItem = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
            TextView titleView = (TextView) tabItem.getChildAt(1);
            titleView.setTypeface(Typeface.defaultFromStyle(newPosition == i ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

}
