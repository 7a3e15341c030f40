package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.ComicTypeOfRankingFragment;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.U17Loading.OnLayoutErrorRetryListener;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.RankingTypeItem;
import com.u17.loader.entitys.RankingTypeReturnData;
import com.u17.utils.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Ranking screen with one tab and page per ranking type fetched from the server. onCreate sets up
 * the loading layout, toolbar, pager and tabs, then loads the types. A successful load builds, for
 * each type in order, a ComicTypeOfRankingFragment with its arguments, a tab title and an
 * analytics parameter map. Index i therefore matches across the pager, the tabs and eventParams.
 * Page or tab selection sends an analytics event with the parameters at that index. onDestroy
 * cancels pending requests tagged with this activity.
 */
public class NewRankingActivity extends BaseActivity {

    private ViewPager viewPager;
    private RankingPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private RankingTypeReturnData returnData;
    private NewU17LoadingLayout loadingLayout;

    private Toolbar toolbar;
    private TextView titleView;

    /**
     * Analytics parameters for each page, in page order. This list is rebuilt on every successful
     * load.
     */
    private List<HashMap<String,String>> eventParams;

    /**
     * Bundle key that carries each type's ranking type into its fragment.
     */
    public final static String rankingTypeKey = "ranking_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_new);
        eventParams = new ArrayList<>();
        initViews();
        // startLoading shows the loading state, and loadRankingTypes shows it again before
        // requesting.
        startLoading();
    }

    private void startLoading(){
        loadingLayout.showLoading();
        loadRankingTypes();
    }

    private void initViews() {
        setupLoadingLayout();

        setupToolbar();

        setupViewPager();

        // The tab layout is set up after the pager because setViewPager needs the pager and its
        // adapter to exist.
        setupTabLayout();
    }

    private void setupViewPager() {
        viewPager = (ViewPager)findViewById(R.id.ranking_view_pager);
        pagerAdapter = new RankingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Before the first successful load the list is empty, so selections send no event.
                // Once loaded, page index i reads the parameters of type i.
                if(eventParams == null || eventParams.size()==0){
                    return;
                }
                MobclickAgent.onEvent(NewRankingActivity.this,"ranking_page_selected_V3",eventParams.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setupTabLayout() {
        tabLayout = (SlidingTabLayout)findViewById(R.id.ranking_sliding_layout);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // Same event and guard as a page swipe, so a tap on a tab reports the same
                // parameters.
                if(eventParams == null || eventParams.size()==0){
                    return;
                }
                MobclickAgent.onEvent(NewRankingActivity.this,"ranking_page_selected_V3",eventParams.get(i));
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
    }

    private void setupLoadingLayout() {
        loadingLayout = (NewU17LoadingLayout)findViewById(R.id.ranking_loading_layout);
        // Retry from the error view restarts the same request.
        loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
            @Override
            public void onRetry() {
                loadingLayout.showLoading();
                loadRankingTypes();

            }
        });
    }

    private void setupToolbar(){
        toolbar = (Toolbar)findViewById(R.id.include_toolbar);
        titleView = (TextView)findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("排行榜");

        if(toolbar != null){
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null){
                //设置标题栏目不显示名称
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationIcon(R.drawable.selector_toolbar_navigation);
            }
        }

    }


    private void loadRankingTypes(){
        loadingLayout.showLoading();
        GsonVolleyLoaderForObject<RankingTypeReturnData> loader = GsonVolleyLoaderFactory.createObjectLoader(this, U17NetCfg.getRankingTypeUrl(this), RankingTypeReturnData.class);
        // The activity passed as the last argument of load is the same object that onDestroy
        // passes to cancelAll.
        loader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<RankingTypeReturnData>() {
            @Override
            public void onSuccess(RankingTypeReturnData data) {
                // A null body shows the empty view and leaves any earlier pages in place.
                if (data != null) {
                    // Keeping the last good result lets onError know whether content is already on
                    // screen.
                    returnData = data;
                    List<RankingTypeItem> typeItems = data.getTypes();

                    // Cleared so a reload replaces the parameters instead of appending to them.
                    eventParams.clear();

                    List<ComicTypeOfRankingFragment> fragments = new ArrayList<ComicTypeOfRankingFragment>();
                    List<String> titles = new ArrayList<String>();
                    for(RankingTypeItem item : typeItems){
                        Bundle argues = new Bundle();
                        argues.putString("argName", item.getArgName());
                        argues.putInt("argValue",item.getArgValue());
                        argues.putString("toolBarTitle", item.getTitle());
                        argues.putString(rankingTypeKey, item.getRankingType());
                        // Each fragment receives the type's argName, argValue, title and ranking
                        // type through its arguments bundle.
                        fragments.add((ComicTypeOfRankingFragment)Fragment.instantiate(NewRankingActivity.this, ComicTypeOfRankingFragment.class.getName(), argues));
                        titles.add(item.getTitle());
                        HashMap<String,String> eventParam = new HashMap<>();
                        eventParam.put("ArgName" , item.getArgName());
                        // argValue is an int, so it is turned into a String for the analytics map.
                        eventParam.put("ArgValue" , item.getArgValue() + "");
                        eventParams.add(eventParam);
                    }

                    // The pager is replaced first and the tabs are rebuilt afterward, so the tab
                    // strip reads the new titles and page count.
                    pagerAdapter.setData(fragments,titles);
                    tabLayout.notifyDataSetChanged();

                    loadingLayout.showContent();
                }else{
                    loadingLayout.showEmpty();
                }
            }

            @Override
            public void onError(int code, String message) {
                // The error view appears only if no load has ever succeeded. A failed reload keeps
                // the earlier content.
                if(returnData == null)
                    loadingLayout.showErrorByCode(code);
            }
        },this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any ranking request still queued under this activity's tag, so its callback does
        // not run after the screen is gone.
        VolleySingleton.getInstance(U17AppCfg.getAppContext()).getRequestQueue().cancelAll(this);
    }

    public static void start(Context context){

        Intent intent = new Intent(context,NewRankingActivity.class);

        context.startActivity(intent);

    }


    /**
     * Keeps its own lists of fragments and titles. setData replaces both, and the lists are read
     * by index.
     */
    private class RankingPagerAdapter extends FragmentPagerAdapter {

        private List<ComicTypeOfRankingFragment> fragments;
        private List<String> titles;

        public RankingPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragments = new ArrayList<>();
            this.titles = new ArrayList<>();
        }

        /**
         * Clears both lists, copies in whichever inputs DataTypeUtils.isEmpty does not report as
         * empty, and then tells the pager to refresh.
         */
        public void setData(List<ComicTypeOfRankingFragment> fragments,List<String> titles){
            this.fragments.clear();
            this.titles.clear();
            if(!DataTypeUtils.isEmpty(fragments))
                this.fragments.addAll(fragments);

            if(!DataTypeUtils.isEmpty(titles))
                this.titles.addAll(titles);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int i) {
            return getFragment(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read at the same index as the fragments, so both lists must be the same
            // length.
            return titles.get(position);
        }

        public ComicTypeOfRankingFragment getFragment(int index){
            return fragments != null ? fragments.get(index) : null;
        }

    }
}
