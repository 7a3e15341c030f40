/*
 * Shows a two-tab pager of coupon lists (used and expired) under a custom title bar, and draws
 * each tab label as a custom text view whose color and weight mark the selected tab. onCreate
 * reads the arguments: the starting tab, the voucher tag handed to every page, and the title. The
 * base pager builds the pages through getPageDefinitions, createFragment and setupViewPager, and
 * it reports tab switches through onTabChanged. currentPage is the state shared between building
 * the tab views and restyling them, so the argument value decides which tab is drawn as selected
 * first.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;

/**
 * 我的优惠券 二级界面
 */
public class CouponDetailsFragment extends BaseMdPagerFragment {


    /**
     * Passed unchanged to every CouponListFragment page, which uses it in its request URL.
     */
    private String voucherTag;

    /**
     * Index of the tab drawn as selected. It starts from the "currentPage" argument, which getInt
     * reads as 0 when the key is absent, and it is updated by onTabChanged.
     */
    private int currentPage;

    private TextView titleView, topRightView;
    private ImageView backView;
    private ViewGroup container;

    private int toolbarBackgroundColor = 0;

    private String title;


    @Override
    public boolean hasCustomRoot() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentPage = getArguments().getInt("currentPage");
            // The pager opens on the same tab that the styling marks as chosen.
            currentTab = currentPage;
            voucherTag = getArguments().getString("voucherTag");
            title = getArguments().getString("title");
            toolbarBackgroundColor = getArguments().getInt("toolbar_background_color");
        }
    }

    @Override
    protected ViewGroup createCustomRoot() {
        // The root is inflated only once and cached, so repeated calls return the same view group.
        if (container == null) {
            container = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_new_coupon, null);
        }
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout.setBackgroundColor(Color.WHITE);
        // Gray is for unselected tabs and dark is for the selected tab. These are the same colors
        // that createTabView and updateTabStyles apply to the custom text views.
        tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#353535"));


        titleView = (TextView) view.findViewById(R.id.tv_title);

        topRightView = (TextView) view.findViewById(R.id.tv_top_right);


        View bottomLayout = view.findViewById(R.id.layout_coupon_bottom);
        // The VdsAgent calls report each visibility change and click to the GrowingIO analytics
        // SDK alongside the real change.
        bottomLayout.setVisibility(View.GONE);//隐藏
        VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);


        backView = (ImageView) view.findViewById(R.id.iv_back);

        titleView.setText(title);

        topRightView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(topRightView, View.GONE);


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back is only forwarded while the host activity exists and is not already
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
            }
        });

    }


    @Override
    protected TabInfo[] getPageDefinitions() {

        // Two tabs, at positions 0 and 1, both showing CouponListFragment with a different type.
        return new TabInfo[]{
                new TabInfo("已使用", CouponListFragment.class),
                new TabInfo("已过期", CouponListFragment.class)
        };
    }


    @Override
    protected Fragment createFragment(int position) {
        // The page type is position + 1. Position 0 gives type 1 (used) and position 1 gives type
        // 2 (expired), so type 0 (usable) is never requested from this pager.
        CouponListFragment fragment = CouponListFragment.newInstance(position + 1, voucherTag);//type 为 1 / 2
        onFragmentCreated(fragment);
        return fragment;
    }


    @Override
    protected void onTabChanged(int index) {
        // currentPage must be updated before restyling, because updateTabStyles compares every tab
        // index against it.
        this.currentPage = index;
        updateTabStyles();
    }




    @Override
    protected void setupViewPager() {
        // The base setup creates the tabs first; the custom views can only be attached to tabs
        // that already exist.
        super.setupViewPager();
        addCustomTabViews();
    }


    private void addCustomTabViews() {

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {

                // Tabs that already carry a TextView custom view are left alone, so running setup
                // again does not replace them.
                if (!(tab.getCustomView() instanceof TextView)) {
                    tab.setCustomView(createTabView(tab, i));
                }
            }
        }
    }

    /**
     * Inflates the tab layout, styles its text view for the selected or unselected state, and
     * returns that text view rather than the inflated root.
     */
    private View createTabView(TabLayout.Tab tab, int index) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_textview, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(tab.getText());
        textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//textview底部居中
        int textColor;
        int tySty;
        // For example, with currentPage 1 the "已过期" tab gets dark bold text and the "已使用" tab gets
        // gray normal text.
        if (index == currentPage) {
            textColor = Color.parseColor("#353535");
            tySty = Typeface.BOLD;
        } else {
            textColor = Color.parseColor("#999999");
            tySty = Typeface.NORMAL;
        }
        textView.setTextColor(textColor);
        textView.setTextSize(17);
        textView.setText(tab.getText());
        textView.setTypeface(Typeface.defaultFromStyle(tySty));
        return textView;
    }


    //Tab字体样式
    private void updateTabStyles() {
        // Relies on addCustomTabViews having given every tab a TextView custom view, because each
        // one is cast directly.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            if (i == currentPage) {//选中状态
                TextView tab = (TextView) tabLayout.getTabAt(currentPage).getCustomView();
                tab.setTextColor(Color.parseColor("#353535"));
                tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //选中状态字体加粗
            } else {//未被选中
                TextView tab = (TextView) tabLayout.getTabAt(i).getCustomView();
                tab.setTextColor(Color.parseColor("#999999"));//正常状态
                tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); //未被选中不加粗
            }
        }
    }


}
