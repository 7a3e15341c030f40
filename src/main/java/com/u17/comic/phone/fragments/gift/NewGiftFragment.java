/*
 * Shows a comic's monthly-ticket and gift ranking screen, loading a GiftPreData response for
 * comicId and binding it into a collapsible header and a two-page pager of GiftItemFragment
 * instances. loadGiftData is the single entry for every load: first view creation,
 * pull-to-refresh, tapping the error page, a PayEvent, and a CoinGiftEvent (through autoRefresh).
 * The first successful load creates the pager adapter with that data; later loads keep the adapter
 * and post a GiftPreHolder on EventBus for the pages to pick up. After each load the AppBar's
 * collapse behaviour is set from whether the visible page's list has entries, and the tab custom
 * views are rebuilt.
 */
package com.u17.comic.phone.fragments.gift;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.u17.loader.imageloader.ImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.dialog.GiftRewardDialog;
import com.u17.comic.phone.fragments.U17ToolBarHtmlFragment;
import com.u17.comic.phone.fragments.htmlx5.U17ToolBarHtmlFragmentX5;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.FixedViewPager;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.GiftCurrentUserInfoData;
import com.u17.loader.entitys.GiftPreData;
import com.u17.utils.event.PayEvent;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own tab-selection listener (for tab text styling) and click listener (for toolbar
 * back, last-month rank, reward and level-help views).
 */
public class NewGiftFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Taken from getContext in onCreate, so the host must be a BasePayActivity or the cast throws;
     * used for showFragment, finish, resources and loaders.
     */
    private BasePayActivity activity;

    private FixedViewPager viewPager;
    private PageStateLayout pageStateLayout;
    private AppBarLayout appBarLayout;
    private RelativeLayout tabContainer;
    private TabLayout tabLayout;
    private RelativeLayout rankInfoContainer;
    private U17DraweeView userPhotoView;
    private U17DraweeView coverView;
    private TextView comicNameView;
    private TextView ticketNumberView;
    private TextView listGapView;
    private TextView ticketRankView;
    private TextView lastMonthRankView;
    private TextView levelView;
    private ImageView levelHelpView;
    private TextView userLevelView;
    private ImageView giftLevelView;
    private TextView giftTicketNumberView;
    private TextView rankingView;
    private TextView giftRewardView;
    private SmartRefreshLayout refreshLayout;

    public static final String TEST_GIFT = "testGift";
    public static final String SELECT_PAGE = "select_page";
    public static final String COMIC_ID = "comic_id"; //漫画id
    public static final String THREAD_ID = "thread_id";
    public static final String COMIC_NAME = "comic_name";//漫画名字
    public static final String COMIC_AUTHOR_NAME = "comic_author_name";//漫画作者
    public static final String COMIC_AUTHOR_URL_TAG = "comic_author_url_tag";// 作者的链接参数
    public static final String GIFT_PRE_DATA = "gift_pre_data";
    public static final String GIFT_DIALOG_DATA = "gift_dialog_data";
    /**
     * Read from the "comic_id" argument, which is the same key as COMIC_ID; 0 when the argument is
     * absent.
     */
    private int comicId;
    /**
     * Requested initial tab; only the value 1 moves the pager, and setupTabs styles the tab at
     * this index as selected.
     */
    private int selectPage;
    private GiftRewardDialog rewardDialog;

    /**
     * Mirrors the pager position so updateAppBarScroll knows which ranking list to test.
     */
    private int currentPage = 0;
    /**
     * Pixel sizes computed once in onCreate and passed as target widths to the avatar and cover
     * image requests.
     */
    private int avatarSize;
    /**
     * Latest successful response; stays null until the first load succeeds, and bindData and
     * updateAppBarScroll do nothing while it is null.
     */
    private GiftPreData giftPreData;
    private int coverWidth;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so paySuccess and refreshUserView receive
        // events for the fragment's whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
        activity = (BasePayActivity) getContext();

        if (null != getArguments()) {
            selectPage = getArguments().getInt(SELECT_PAGE, 0);
            // getInt returns 0 when the key is missing, so a missing id yields a request for comic
            // 0.
            comicId = getArguments().getInt("comic_id");
        }

        // 38dp and 189dp converted to pixels for the current screen density.
        avatarSize = DensityUtils.dpToPx(activity, 38);
        coverWidth = DensityUtils.dpToPx(activity, 189);
    }

    /*
     * 生成页面需要的view,在onCreateView里面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_gift, container, false);
    }

    /*
     *对生成的view,即fragment_new_gift 进行一些处理
     *参数View为fragment_new_gift
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views must be looked up before listeners attach to them, and the load comes last so its
        // callback finds every view bound.
        bindViews(view);
        bindListeners();
        loadGiftData();
    }

    //解析数据赋值到相应的view上面
    private void bindData() {
        // bindData runs only from a successful load; this guard keeps a call made without data
        // from touching null fields.
        if (null == giftPreData)
            return;


        //设置标题
        comicNameView.setText(giftPreData.comicName);


        //初始化CoverView
        if (!TextUtils.isEmpty(giftPreData.cover)) {
            // The cover is requested at coverWidth pixels; with an empty cover URL the previous
            // image is left in place.
            ImageRequest imageRequest = new ImageRequest(giftPreData.cover, (coverWidth), AppConfig.liveAttentionTime);
            AbstractDraweeController controller = coverView.getControllerBuilder().setImageRequest(imageRequest).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
            coverView.setController(controller);
        }

        //设置本月票数排名
        try {
            String ticketNumberText = "本月月票数：" + CommonUtil.formatCount(Long.valueOf(giftPreData.ticket_num)) + "张";
            // Index 6 is the length of the label prefix "本月月票数：", so the span covers just the
            // formatted count and stops before the trailing "张". E.g. if the count formats as
            // "12", the text has length 9 and the span is [6, 8).
            SpannableString ticketNumberHightTex = buildHighlightedText(ticketNumberText, 6, ticketNumberText.length() - 1);
            // endIndex here is length minus one, so buildHighlightedText's null case does not
            // arise for this text.
            if (null != ticketNumberHightTex) {
                ticketNumberView.setText(ticketNumberHightTex);
            }
            if (giftPreData.list_gap > 0) {
                // Text is description, full-width colon, count, "张"; the span starts after the
                // description and the colon and ends before "张".
                String listGap = giftPreData.list_gap_desc + "：" + CommonUtil.formatCount(Long.valueOf(giftPreData.list_gap)) + "张";
                SpannableString listGapHighlighted = buildHighlightedText(listGap, giftPreData.list_gap_desc.length() + 1, listGap.length() - 1);
                listGapView.setText(listGapHighlighted);
            } else {
                // A gap of zero or less shows the description alone, with no count or highlight.
                listGapView.setText(giftPreData.list_gap_desc);
            }
        } catch (Exception e) {

        }

        //设置上月排名情况
        if (giftPreData.ticket_rank.equals("未上榜")) {
            ticketRankView.setTextSize(26);
            ticketRankView.setText(giftPreData.ticket_rank);
            ticketRankView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        } else {
            ticketRankView.setTextSize(35);
            ticketRankView.setText(giftPreData.ticket_rank);
        }

        //设置打赏和礼物 滑动选择
        tabLayout.setupWithViewPager(viewPager);

        //设置当前用户信息
        GiftCurrentUserInfoData current_user = giftPreData.current_user;

        // The avatar is requested at avatarSize pixels, matching the 38dp view.
        ImageRequest imageRequest = new ImageRequest(current_user.face, (avatarSize), AppConfig.liveAttentionTime);
        AbstractDraweeController controller = userPhotoView.getControllerBuilder().setImageRequest(imageRequest).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        imageRequest.setAutoRotate(true);
        userPhotoView.setController(controller);
        //设置当前用户排名

        rankingView.setText(current_user.rank);
        // total is compared as a string; exactly "0" shows a prompt to reward instead of the
        // contribution count.
        if (current_user.total.equals("0")) {
            giftTicketNumberView.setText("为作者大大打赏吧");
        } else {
            giftTicketNumberView.setText("贡献" + current_user.total + "张月票");
        }
        //设置当前用户等级
        userLevelView.setText(current_user.title);

        //设置等级图片
        String levelStr = "icon_comment_lv" + current_user.grade;
        // getIdentifier returns 0 when no resource has that name.
        int resId = activity.getResources().getIdentifier(levelStr, "mipmap",
                activity.getPackageName());
        giftLevelView.setImageResource(resId);
    }

    /**
     * Builds the custom tab view from layout_tab_textview, copying the tab's title; it returns the
     * TextView found in the layout, which updateTabStyle relies on through its instanceof check.
     */
    private View createTabView(TabLayout.Tab tab) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.layout_tab_textview, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(tab.getText());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(17);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        return textView;
    }

    /**
     * Selected tabs get the dark colour and bold, unselected the grey colour and normal weight;
     * views that are not TextViews are ignored.
     */
    private void updateTabStyle(View tabView, boolean selected) {
        if (tabView != null && tabView instanceof TextView) {
            TextView textView = (TextView) tabView;
            if (selected) {
                textView.setTextColor(getResources().getColor(R.color.text_color_353535));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTextColor(getResources().getColor(R.color.color_BBBBBB));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }


    /**
     * Colours and bolds text from startIndex up to endIndex, which is exclusive. Returns null when
     * endIndex exceeds length minus one, e.g. for a 10-character text, 9 is accepted and 10
     * returns null; startIndex is not checked.
     */
    private SpannableString buildHighlightedText(String text, int startIndex, int endIndex) {
        if (endIndex > text.length() - 1) {
            return null;
        }
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_378B69)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    //加载礼物排行榜的数据
    private void loadGiftData() {


        // Loading needs the attached activity and the child fragment manager, so nothing is
        // requested once the fragment is detached.
        if (!isAdded()) {
            return;
        }
        // Every load, refreshes included, switches the page to its loading state until a callback
        // replaces it.
        pageStateLayout.showLoading();
        String giftPreDataUrl = ApiUrls.getGiftPreDataUrl(activity, comicId);
        ResponseLoaderFactory.createLoader(activity, giftPreDataUrl, GiftPreData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<GiftPreData>() {
            @Override
            public void onSuccess(GiftPreData data) {

                // The response can arrive after the fragment is detached or the activity is
                // finishing; views are only touched while both are alive.
                if (null != getActivity() && !getActivity().isFinishing() && isAdded()) {
                    // Stops the pull-to-refresh spinner on every outcome, because loads can start
                    // from a pull.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    }
                    if (null == data) {
                        pageStateLayout.showError();
                        return;
                    }
                    giftPreData = data;
                    bindData();
                    pageStateLayout.showContent();
                    // An existing adapter keeps its page fragments, so new data reaches them
                    // through the event; only the first success creates the adapter with this
                    // response.
                    if (viewPager.getAdapter() != null) {
                        EventBus.getDefault().post(new GiftPreHolder(data));//更新列表数据
                    } else {
                        GiftPagerAdapter giftPagerAdapter = new GiftPagerAdapter(getChildFragmentManager(), giftPreData);
                        viewPager.setAdapter(giftPagerAdapter);
                        selectInitialPage();
                        currentPage = 0;
                    }

                    // Flags depend on both the response and currentPage, and tab views must be
                    // rebuilt after bindData re-linked the tabs.
                    updateAppBarScroll();
                    setupTabs();

                }
            }

            @Override
            public void onError(int err, String errMessage) {
                if (null != getActivity() && !getActivity().isFinishing() && isAdded()) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    }
                    // The page state layout maps the error code to its error display; tapping it
                    // calls loadGiftData again.
                    pageStateLayout.handleErrorCode(err);
                }
            }
        }, activity);
    }

    //设置AppBar的可伸缩属性
    private void setAppBarScrollable(boolean scrollable) {
        // Only the AppBar's first child gets scroll flags: SCROLL with EXIT_UNTIL_COLLAPSED lets
        // the header collapse down to its minimum height, and 0 pins it fully expanded.
        View firstChild = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) firstChild.getLayoutParams();
        if (scrollable) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            params.setScrollFlags(0);
        }
        // Reassigning the layout params makes the AppBar apply the changed flags.
        firstChild.setLayoutParams(params);

        // On API 21 and above a pinned AppBar loses its outline, removing its elevation shadow;
        // nothing here restores it when scrolling is enabled again.
        if (!scrollable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setOutlineProvider(null);
        }
    }

    /**
     * Installs a custom text view on each current tab, then styles the selectPage tab as selected;
     * the count check keeps an out-of-range selectPage from indexing past the tabs.
     */
    private void setupTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(tab));
            }
        }
        if (tabLayout.getTabCount() > selectPage) {
            updateTabStyle(tabLayout.getTabAt(selectPage).getCustomView(), true);
        }
    }

    /**
     * Any value of selectPage other than 1 leaves the pager on its default first page.
     */
    private void selectInitialPage() {
        if (selectPage == 1) {
            viewPager.setCurrentItem(1);
        }
    }

    private void bindListeners() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The offset is 0 when the AppBar is fully expanded and grows more negative as it
                // collapses; at the full range the tab bar turns plain white, otherwise it uses
                // the rounded-top drawable.
                int absOffset = Math.abs(offset);
                int totalScrollRange = appBarLayout.getTotalScrollRange();

                if (absOffset == totalScrollRange) {
                    tabContainer.setBackgroundColor(Color.WHITE);
                } else {
                    tabContainer.setBackgroundResource(R.drawable.bg_tag_list_top);
                }

                // Collapsed fraction capped at 1, e.g. range 300 and offset -150 give 0.5, so the
                // rank info drawn at alpha 0.5; a range of 0 keeps it fully opaque.
                float alpha = totalScrollRange > 0 ? Math.min((float) absOffset / totalScrollRange, 1.0f) : 0f;
                rankInfoContainer.setAlpha(1f - alpha);
            }
        });

        // Pull-to-refresh, and autoRefresh from refreshUserView, both end up in a fresh load.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout listRequest) {
                loadGiftData();
            }
        });

        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGiftData();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change re-evaluates whether the header may collapse for the newly
                // shown list.
                currentPage = position;
                updateAppBarScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.addOnTabSelectedListener(this);

        levelView.setOnClickListener(this);
        levelHelpView.setOnClickListener(this);
        lastMonthRankView.setOnClickListener(this);
        giftRewardView.setOnClickListener(this);
    }

    /**
     * Page 0 checks ten_user_ticket_list and every other page ten_user_gift_list; a non-empty list
     * makes the header collapsible, a null or empty one pins it.
     */
    private void updateAppBarScroll() {
        if (giftPreData != null) {
            if (currentPage == 0) {
                if (giftPreData.ten_user_ticket_list != null && giftPreData.ten_user_ticket_list.size() > 0) {
                    setAppBarScrollable(true);
                } else {
                    setAppBarScrollable(false);
                }
            } else {
                if (giftPreData.ten_user_gift_list != null && giftPreData.ten_user_gift_list.size() > 0) {
                    setAppBarScrollable(true);
                } else {
                    setAppBarScrollable(false);
                }
            }
        }
    }

    /**
     * After a payment the ranking data is reloaded so the new tickets and the user's total appear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PayEvent event) {
        if (null != getActivity() && !getActivity().isFinishing() && isAdded()) {
            loadGiftData();
        }
    }

    private void bindViews(View parent) {
        bindToolbar(parent);
        pageStateLayout = parent.findViewById(R.id.page_state_layout);
        refreshLayout = parent.findViewById(R.id.srl_gift);
        coverView = parent.findViewById(R.id.iv_comic_cover);
        userPhotoView = parent.findViewById(R.id.iv_user_photo);
        comicNameView = parent.findViewById(R.id.tv_comic_name);
        tabLayout = parent.findViewById(R.id.tl_gift);
        ticketNumberView = parent.findViewById(R.id.tv_ticket_number);
        listGapView = parent.findViewById(R.id.tv_rank);
        appBarLayout = parent.findViewById(R.id.abl_gift);
        viewPager = parent.findViewById(R.id.fvp_gift_rank);
        tabContainer = parent.findViewById(R.id.rl_tab);
        rankInfoContainer = parent.findViewById(R.id.rl_rank_info);
        ticketRankView = parent.findViewById(R.id.tv_last_month_rank_number);
        lastMonthRankView = parent.findViewById(R.id.tv_last_month_rank);
        levelView = parent.findViewById(R.id.tv_level);
        levelHelpView = parent.findViewById(R.id.iv_level_help);
        giftLevelView = parent.findViewById(R.id.iv_gift_level);
        userLevelView = parent.findViewById(R.id.tv_user_level);
        giftTicketNumberView = parent.findViewById(R.id.tv_gift_ticket_number);
        rankingView = parent.findViewById(R.id.tv_ranking);
        giftRewardView = parent.findViewById(R.id.tv_gift_reward);

        // Only pull-down refresh is used; load-more and overscroll bounce are turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
    }

    private void bindToolbar(View parent) {
        Toolbar toolbar = parent.findViewById(R.id.toolbar);
        // The back arrow inside the toolbar is routed to onClick, which finishes the activity.
        toolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_back:
                activity.finish();
                break;
            case R.id.tv_last_month_rank:
                // Opens the last-month ranking with this fragment's own arguments, so it receives
                // the same comic id and other extras.
                activity.showFragment(GiftLastMonthRankFragment.class.getName(), true, getArguments());
                break;
            case R.id.tv_gift_reward:

                // A new dialog is made on each tap, carrying only the comic id.
                rewardDialog = new GiftRewardDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("comic_id", comicId);
                rewardDialog.setArguments(bundle);
                rewardDialog.show(getChildFragmentManager(), NewGiftFragment.class.getName());
                break;
            case R.id.iv_level_help:
            case R.id.tv_level:
                /**
                 * 等级帮助页
                 */
                Bundle bundle1 = new Bundle();
                bundle1.putString("html_url", ApiUrls.rewardHelpUrl(getContext(), comicId));
                bundle1.putBoolean("is_change_state_bar_color", true);
                bundle1.putBoolean("html_has_toolbar", true);//是否有toolbar
                bundle1.putString("html_toolbar_title", "称号说明");
                bundle1.putBoolean("is_pop_back", true);
                bundle1.putBoolean("is_need_top_margin", true);
                // Both help pages get the same bundle; the config chooses the X5-backed web
                // fragment or the standard one.
                if (AppConfig.getInstance().isUseX5Core()) {
                    activity.showFragment(U17ToolBarHtmlFragmentX5.class.getName(), true, bundle1);
                } else {
                    activity.showFragment(U17ToolBarHtmlFragment.class.getName(), true, bundle1);
                }
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        updateTabStyle(tab.getCustomView(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        updateTabStyle(tab.getCustomView(), false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * autoRefresh shows the refresh header and triggers onRefresh, which calls loadGiftData, so
     * this reload is visible to the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserView(CoinGiftEvent event) {
        if (null != getActivity() && !getActivity().isFinishing() && isAdded()) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Holds two fixed GiftItemFragment pages built up front: page_type 0 for the monthly ticket
     * ranking and 1 for the gift ranking, each given the response it was created with.
     */
    public class GiftPagerAdapter extends FragmentPagerAdapter {
        GiftPreData giftPreData;
        List<Fragment> fragments = new ArrayList<>();


        GiftPagerAdapter(FragmentManager fm, GiftPreData giftPreData) {
            super(fm);

            this.giftPreData = giftPreData;
            Bundle bundle = new Bundle();
            bundle.putInt("page_type", 0);
            // Same key as GIFT_PRE_DATA; each page gets its own bundle so the page_type values
            // stay separate.
            bundle.putParcelable("gift_pre_data", this.giftPreData);
            GiftItemFragment month_rank_giftItemFragment = new GiftItemFragment();
            month_rank_giftItemFragment.setArguments(bundle);

            Bundle bundle2 = new Bundle();
            bundle2.putInt("page_type", 1);
            bundle2.putParcelable("gift_pre_data", this.giftPreData);
            GiftItemFragment gift_item_rank_giftItemFragment = new GiftItemFragment();
            gift_item_rank_giftItemFragment.setArguments(bundle2);

            fragments.add(month_rank_giftItemFragment);
            fragments.add(gift_item_rank_giftItemFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside the two built pages return null.
            if (!CommonUtil.isEmptyList(fragments)) {
                if (position < fragments.size()) {
                    return fragments.get(position);
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles become the tab labels when setupWithViewPager links the tabs to this
            // adapter.
            if (position == 0) {
                return "月票榜";
            } else if (position == 1) {
                return "礼物榜";
            }
            return null;
        }
    }
}
