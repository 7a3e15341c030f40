/*
 * Hosts the community board list as a tab strip over a view pager, with a top bar holding the
 * user's avatar, a search icon and a Lottie loading animation. Pages start from two built-in
 * titles, and a network nav list can replace or extend those titles and supply each page's nav id.
 * Selection styling (bold, dark, wider, scaled up) is applied by animateTab from the tab listener,
 * refreshTabs and view re-creation. A tab requested through handleArguments is stored in
 * pendingTabIndex and applied once that index exists, either in onResume or after the nav list
 * loads. Avatar and animation taps open the profile or the draft dialog, or the login screen when
 * no user is signed in.
 */
package com.u17.comic.phone.community.communitylist.fagments;

import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.loader.imageloader.ImageRequest;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.FixedViewPager;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.community.CommunityListRD;
import com.u17.loader.entitys.community.NavListEntity;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import app.community.CommunityDraftHelper;
import skin.support.SkinCompatManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 版块列表页面容器（关注，推荐...）
 */

public class CommunityListContainerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key read by handleArguments for the tab to select.
     */
    public static final String TAB_INDEX_KEY = "tab_index";
    private View rootView;
    private RelativeLayout photoBgLayout;
    private U17DraweeView userPhotoView;
    private ImageView searchIcon;
    private RelativeLayout topBarLayout;
    private TabLayout tabLayout;
    private FixedViewPager viewPager;
    private SimpleDateFormat dateFormat;
    private List<String> tabTitles = new ArrayList<>();
    private NavPagerAdapter pagerAdapter;
    private List<NavListEntity> navList;
    /**
     * Starts at 1, the second title, so the second tab is selected first. onStop overwrites it
     * with the live selection, and refreshTabs and onCreateView restore it.
     */
    private int selectedTabIndex = 1;
    /**
     * Per-character width in dp of a selected tab, against tabTextSize for an unselected one. 23 /
     * 16 = 1.4375 is the scale factor used by enlargeTab and shrinkTab.
     */
    private int selectedCharWidth = 23;
    private int tabTextSize = 16;
    private LottieAnimationView loadingAnimation;
    /**
     * Index of a tab still to select, or -1 when none is waiting.
     */
    private int pendingTabIndex = -1;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so later calls skip initViews and return the same
        // hierarchy. Only the selected tab's styling is re-applied, at once (duration 0).
        if (rootView == null){
            rootView = View.inflate(getActivity(), R.layout.fragment_communitylist_container, null);
            initViews(rootView);
        }else {
            if (tabLayout != null){
                TabLayout.Tab tab = tabLayout.getTabAt(selectedTabIndex);
                if (tab != null && tab.getCustomView() != null){
                    animateTab(true, tab.getCustomView(), 0);
                }
            }
        }

        return rootView;
    }

    private void initViews(View rootView) {
        topBarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_topBar);
        photoBgLayout = (RelativeLayout) rootView.findViewById(R.id.iv_community_photo_bg);
        userPhotoView = (U17DraweeView) rootView.findViewById(R.id.iv_community_user_photo);
        loadingAnimation = (LottieAnimationView) rootView.findViewById(R.id.view_lottie_animation);
        // Hardware acceleration for the Lottie view is switched on only below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
           if (loadingAnimation != null) loadingAnimation.useHardwareAcceleration();
        }
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (FixedViewPager) rootView.findViewById(R.id.tabs_viewpager);

        if (topBarLayout != null) {
            RelativeLayout.LayoutParams topBarParams = (RelativeLayout.LayoutParams) topBarLayout.getLayoutParams();
            // Pushes the top bar below the status bar plus 10dp. For example, a 72px status bar at
            // density 3 gives 72 + 30 = 102px of top margin.
            int statusBarH = DensityUtils.getStatusBarHeight(AppConfig.getContext());
            int topPadding = statusBarH + DensityUtils.dip2px(AppConfig.getContext(), 10);
            topBarParams.setMargins(0, topPadding, 0, 0);
            topBarLayout.setLayoutParams(topBarParams);
        }

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        // Two default titles let the pager show pages before, or without, a nav list response.
        if (tabTitles.size() == 0) {
            tabTitles.add("关注");
            tabTitles.add("推荐");
        }

        // The adapter must exist before loadNavList, whose success callback calls
        // notifyDataSetChanged on it.
        setupViewPager();

        loadNavList();

        bindListeners();

    }



    private void loadUserPhoto(UserEntity userEntity) {
        ImageRequest iconRequest = new ImageRequest(userEntity.getFace(), DensityUtils.dip2px(getContext(), 35), AppConfig.IMAGE_REQUEST_OPTION);
        AbstractDraweeController draweeController = userPhotoView.getControllerBuilder().setImageRequest(iconRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        userPhotoView.setController(draweeController);
    }

    private void loadNavList() {

        // With no network the default tabs are styled now. The request is still sent, and its
        // onError path styles the tabs as well.
        if (!DensityUtils.isNetworkAvailable(getContext())){
            refreshTabs();
        }

        ResponseLoaderFactory.createLoader(getActivity(),
                ApiUrls.getCommunityListUrl(getContext(),2), CommunityListRD.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<CommunityListRD>() {
                    @Override
                    public void onSuccess(CommunityListRD data) {
                        // Skips the update when the response is empty or the host activity is gone
                        // or finishing, or the fragment is detached.
                        if (data == null || getActivity() == null ||
                                getActivity().isFinishing() || isDetached()) {
                            return;
                        }
                        // Stores the follow count on the current user. createListFragment reads it
                        // to choose the first page's list_from_type.
                        if (UserManager.getCurrentUser() != null)
                            UserManager.getCurrentUser().setFollow_total(data.getFollow_total());
                        if (data.getNavList() == null
                                || data.getDefaultNav() == null) {
                            return;
                        } else {
                            // Copied into a fresh list so later nav ids come from this response.
                            navList = new ArrayList<>();
                            navList.addAll(data.getNavList());

                            int navLen =  navList.size();
                            int titlesLen = tabTitles.size();
                            // Titles only grow, and only when the server sends more entries than
                            // are already shown. For example, with the two defaults and three nav
                            // entries, matching titles are kept, differing ones are replaced and
                            // the rest are appended. Fewer or equal entries leave the titles
                            // untouched.
                            if (navList != null && navLen > 0 && titlesLen < navLen) {
                                for (int i = 0; i < navLen; i++) {
                                    String title = navList.get(i).getTitle();
                                    if (i < titlesLen) {
                                        if (!tabTitles.get(i).equals(title)) {
                                            tabTitles.set(i, title);
                                        }
                                    } else {
                                        tabTitles.add(title);
                                    }
                                }
                            }

                            // Page count and titles come from tabTitles, so the pager must be told
                            // they changed.
                            pagerAdapter.notifyDataSetChanged();

                            // refreshTabs fits each tab lacking a TextView custom view with one
                            // and re-styles the selected tab.
                            refreshTabs();

                            // A tab index that was out of range before this load may now be valid.
                            selectPendingTab();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        refreshTabs();
                        if(LogUtils.DEBUG){
                            Log.i(CommunityListContainerFragment.class.getSimpleName(), "listContainerErrMsg" + errorMessage);
                        }
                    }
                }, getActivity());
    }

    private void selectPendingTab() {
        // An index beyond the current titles stays pending, so it can still apply after more
        // titles arrive.
        if (pendingTabIndex >= 0 && pendingTabIndex < tabTitles.size()) {
            selectTab(pendingTabIndex);
            pendingTabIndex = -1;
        }
    }

    private void setupViewPager() {
        pagerAdapter = new NavPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tabs are generated from the adapter's page titles, so the tab count follows tabTitles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void refreshTabs() {
        // Moves the pager to the remembered tab before the selected one is styled.
        viewPager.setCurrentItem(selectedTabIndex);
        //选中的tab动画
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View customView = tab.getCustomView();
                // Tabs are given a TextView custom view because animateTab ignores any other view
                // type. Tabs that already have one are left as they are.
                if (!(customView instanceof TextView)) {
                    View tabView = createTabView(tab, i);
                    tab.setCustomView(tabView);
                    customView = tabView;
                }
                // Styled with duration 0 so the selection appears without a visible scale.
                if (i == selectedTabIndex) {
                    animateTab(true, customView, 0);
                }
            }
        }
    }

    /**
     * Builds an unselected-looking label: grey text at tabTextSize, normal weight, centred
     * horizontally.
     */
    private View createTabView(@NonNull TabLayout.Tab tab, int pos) {
        TextView tabText = new TextView(getContext());
        tabText.setText(tab.getText());
        tabText.setGravity(Gravity.CENTER_HORIZONTAL);
        int textSize = tabTextSize;
        tabText.setTextColor(getResources().getColor(R.color.color_999999));
        tabText.setTextSize(textSize);
        tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        return tabText;
    }

    private void bindListeners() {

        userPhotoView.setOnClickListener(this);
        photoBgLayout.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        loadingAnimation.setOnClickListener(this);

        // Selecting scales the new tab up over 200ms, while the old tab shrinks at once.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                animateTab(true, tabView, 200);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                animateTab(false, tabView, 0);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        loadingAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling at the end leaves the animation stopped after one play, until
                // startLoadingAnimation plays it again.
                if (loadingAnimation != null){
                    loadingAnimation.cancelAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void hideLoadingAnimation(){
        if (loadingAnimation == null){
            return;
        }
        // Setting progress to 1 before cancelling leaves the view on its last frame, then the view
        // is removed from layout.
        if (loadingAnimation.isAnimating()){
            loadingAnimation.setProgress(1f);
            loadingAnimation.cancelAnimation();
        }
        loadingAnimation.setVisibility(View.GONE);
    }

    private void animateTab(boolean selected, @Nullable View tabView, int duration) {
        // Null views and any non-TextView views are skipped, which includes tabs still without a
        // custom label.
        if (tabView == null || !(tabView instanceof TextView)) {
            return;
        }
        TextView textView = (TextView)tabView;
        if (selected) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(getResources().getColor(R.color.color_353535));

            // Widens a selected label to at least 23dp per character. A two-character title needs
            // at least dip2px(46), so the bolder scaled text has room.
            if (textView.getWidth() < DensityUtils.dip2px(context, selectedCharWidth * textView.getText().length())) {
                textView.setWidth(DensityUtils.dip2px(context, selectedCharWidth * textView.getText().length()));
            }
            enlargeTab(tabView, duration);

        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextColor(getResources().getColor(R.color.color_999999));

            // An unselected label wider than 16dp per character is narrowed back. A two-character
            // title is capped at dip2px(32).
            if (textView.getWidth() > DensityUtils.dip2px(context, tabTextSize * textView.getText().length())) {
                textView.setWidth(DensityUtils.dip2px(context, tabTextSize * textView.getText().length()));
            }
            shrinkTab(tabView, duration);
        }
    }

    public void showLoadingAnimation(){
        startLoadingAnimation();

    }

    private void startLoadingAnimation() {
        if (loadingAnimation == null){
            return;
        }
        // Playback starts only when not already running, so repeated calls do not restart the
        // animation.
        if (loadingAnimation.getVisibility() != View.VISIBLE) {
            loadingAnimation.setVisibility(View.VISIBLE);
        }
        if (!loadingAnimation.isAnimating()){
            loadingAnimation.playAnimation();
        }
    }

    /**
     * Each scale animation is created on first use and then reused for every tab, with only its
     * duration changed per call.
     */
    ScaleAnimation selectedAnimation;
    ScaleAnimation unselectedAnimation;
    private void enlargeTab(View tabView, int duration) {
        if (selectedAnimation == null) {
            // Scales from 1 to 1.4375 (23/16), pivoting at the view's horizontal centre and the
            // parent's vertical centre. Fill-after keeps the enlarged size once it ends.
            selectedAnimation = new ScaleAnimation(1, 1.4375f, 1, 1.4375f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_PARENT, 0.5f);
        }
        selectedAnimation.setDuration(duration);
        selectedAnimation.setFillAfter(true);
        selectedAnimation.setRepeatCount(0);
        tabView.startAnimation(selectedAnimation);
    }

    private void shrinkTab(View tabView, int duration) {
        if (unselectedAnimation == null) {
            // The reverse of the selected animation, scaling 1.4375 back to 1 around the same
            // pivot.
            unselectedAnimation = new ScaleAnimation(1.4375f, 1, 1.4375f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_PARENT, 0.5f);
        }
        unselectedAnimation.setDuration(duration);
        unselectedAnimation.setFillAfter(true);
        unselectedAnimation.setRepeatCount(0);
        tabView.startAnimation(unselectedAnimation);
    }



    @Override
    public void onResume() {
        super.onResume();

        // The existing comment calls an empty skin name the default skin. Only then does the pager
        // get a 27dp bottom margin.
        if(SkinCompatManager.getInstance().getCurSkinName().equals("")) {
            //默认皮肤下设置底部间距
            RelativeLayout.LayoutParams viewPagerParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            viewPagerParams.setMargins(0, 0, 0, DensityUtils.dip2px(getContext(), 27));
        }

        //处理人物头像显示
        UserEntity user = UserManager.getCurrentUser();
        // A user id above zero counts as signed in. Without a signed-in user the avatar controller
        // is cleared, so no stale picture stays.
        if (user != null && user.getUserId() > 0) {
            loadUserPhoto(user);
        } else if (userPhotoView != null){
            //没有登录则取消头像资源
            if (userPhotoView.getController() != null) {
                userPhotoView.setController(null);
            }
        }

        if (getActivity() != null) {
            // Reads slot 0 of the activity's tab bundles and clears it, so the same request is
            // applied only once.
            Bundle[] tabBundles = ((MainActivity) getActivity()).getTabBundles();
            Bundle bundle = tabBundles[0];
            if (bundle != null) {
                handleArguments(bundle);
                tabBundles[0] = null;
            }
        }
        // Applies a pending tab when its index already exists among the titles.
        selectPendingTab();
        startLoadingAnimation();


    }


    @Override
    public void handleArguments(Bundle args) {
        if (args != null) {
            // A bundle without the key resets the request to -1, meaning nothing pending.
            pendingTabIndex = args.getInt(TAB_INDEX_KEY, -1);
        }
    }

    public boolean selectTab(int index) {
        if (tabLayout != null) {
            // Returns false when the layout is not built yet or the index has no tab.
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null) {
                tab.select();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Remembers the selection so a re-created view or refreshTabs can restore it.
        selectedTabIndex = tabLayout.getSelectedTabPosition();
        if (loadingAnimation != null){
            // Leaves the animation on its final frame and stops it, without hiding it.
            loadingAnimation.setProgress(1f);
            loadingAnimation.cancelAnimation();
        }
    }


    /**
     * Count and titles come from the shared tabTitles list. Pages are built by createListFragment.
     */
    private class NavPagerAdapter extends FragmentPagerAdapter {
        public NavPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return createListFragment(position);
        }
    }

    private Fragment createListFragment(int pos) {
        Bundle bundle = new Bundle();
        int navId;
        if (CommonUtil.isEmptyList(navList)) {
            // Without nav data, positions map to ids 1, 2, and so on. Position 0 gets list_type 1.
            navId = pos + 1;
        } else {
            navId = navList.get(pos).getNav_id();
        }
        bundle.putInt("list_type", navId);
        // list_from_type by position: 0 gives 2 if the current user follows anything and 3
        // otherwise. 1 gives 1, and any later page gives 4.
        if (pos == 0) {
            if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getFollow_total() > 0) {
                bundle.putInt("list_from_type", 2);
            } else {
                bundle.putInt("list_from_type", 3);
            }
        } else if (pos == 1) {
            bundle.putInt("list_from_type", 1);
        } else {
            bundle.putInt("list_from_type", 4);
        }
        return Fragment.instantiate(getActivity(), CommunityListFragment.class.getName(), bundle);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The avatar and its background open the profile. The animation opens the draft dialog,
        // and search opens the search page.
        switch (v.getId()) {
            case R.id.iv_search:
                openSearch();
                break;
            case R.id.iv_community_user_photo:
                handleUserClick(0);
                break;
            case R.id.iv_community_photo_bg:
                handleUserClick(0);
                break;
            case R.id.view_lottie_animation:
                handleUserClick(1);
                break;
        }
    }

    private void openSearch() {
        Bundle args = new Bundle();
        args.putString("from", "CommunityListContainerFragment");
        // Opens target 8 of CommunityActivity and passes this fragment's name as the origin.
        CommunityActivity.startWithTarget(getContext(), 8, args);
    }

    private void openUserPage(int id) {
        Bundle bundle = new Bundle();
        // The int id is widened and stored as a long under user_id, for target 1.
        bundle.putLong("user_id", id);
        CommunityActivity.startWithTarget(getContext(), 1, bundle);
    }

    private void handleUserClick(int from) {
        UserEntity userEntity = UserManager.getCurrentUser();
        // Users who are not signed in, or whose id is not positive, are sent to login whichever
        // view was tapped.
        if (userEntity == null || userEntity.getUserId() <= 0) {
            LoginActivity.startLogin(getActivity());
        } else {
            if (from == 0) {
                openUserPage(UserManager.getCurrentUser().getUserId());
            }
            else {
                CommunityDraftHelper.showDialog(getActivity());
            }
        }
    }
}
