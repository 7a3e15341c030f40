/*
 * Shows a classification detail screen as tabs, one list page per tab. onCreate reads the title,
 * source and a list of ClassifyGridItemTopTab from the arguments and turns each item into a tab
 * title and a ComicTypeOfGeneralFragment page with its own argument bundle. onViewCreated then
 * wires the toolbar, the pager and its adapter, and finally the TabLayout. The tabs come last
 * because setupWithViewPager builds them from the adapter's titles.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ClassifyGridItemTopTab;

import java.util.ArrayList;

/**
 * 分类二级页面，按Tab分页展示列表
 */
public class ClassifyDetailFragment extends BaseFragment{
    /**
     * 传递到 ClassifyDetailFragment的参数键
     */
    public static final String TAB_LIST_KEY = "classify_detail_tab_list";
    /**
     * Argument key for the title shown in the toolbar.
     */
    public static final String TOOLBAR_TITLE_KEY = "toolBar_title";


    /**
     * Bundle.getString returns null for a missing key, so this default is replaced by null when
     * the key is absent.
     */
    private String toolbarTitle = "";
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * viewPager 中所承载的 Fragment
     */
    private ArrayList<Fragment> pageFragments;

    /**
     * tab 标题
     */
    private String[] tabTitles;
    /**
     * 标识当前的页数
     */
    private int currentPage;

    /**
     * 存储分类广场Gridview的顶部tab信息
     */
    private ArrayList<ClassifyGridItemTopTab> tabItems;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fromPage = args.getString("from");
            toolbarTitle = args.getString(TOOLBAR_TITLE_KEY);
            // fromPage is inherited from BaseFragment and forwarded to each page built below.
            tabItems = args.getParcelableArrayList(TAB_LIST_KEY);

            // With an empty or missing list, pageFragments and tabTitles stay null. The adapter
            // then reports zero pages, so getPageTitle is never reached.
            if (!CommonUtil.isEmptyList(tabItems)) {
                //构造tabLayout的标题
                buildTabTitles();
                //构造viewPager的 Fragment
                buildPageFragments();
            }
        }
    }

    /**
     * 构造tabLayout标题
     */
    private void buildTabTitles() {
        tabTitles = new String[tabItems.size()];
        for (int i = 0; i < tabItems.size(); i++) {
            tabTitles[i] = tabItems.get(i).getTabTitle();
        }
    }

    /**
     * 构造viewPager的子 Fragment
     */
    private void buildPageFragments() {
        // Builds one page per tab item in list order, so page i lines up with tabTitles[i].
        pageFragments = new ArrayList<>();
        int size = tabItems.size();
        for (int i = 0; i < size; i++) {
            ClassifyGridItemTopTab topTabItem = tabItems.get(i);
            Bundle args = new Bundle();
            args.putString("argName",topTabItem.getArgName());
            args.putInt("argValue",topTabItem.getArgValue());
            args.putInt("argCon",topTabItem.getArgCon());
            //为ComicTypeOfGeneralFragment 提供标识
            args.putBoolean("need_toolBar",false);
            args.putBoolean("need_control_argCon",true);
            args.putBoolean("is_show_num",true);
            //左右滑动相关的标识
            args.putBoolean("isDisableWhenHorizontalMove",true);
            //传递来源
            args.putString("from",fromPage);
            // Fragment.instantiate creates the page by class name and attaches args as its
            // arguments.
            Fragment fragment = Fragment.instantiate(getActivity(),
                    ComicTypeOfGeneralFragment.class.getName(), args);
            pageFragments.add(fragment);
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with an inflater taken from the activity rather than the one passed in.
        LayoutInflater localInflater = LayoutInflater.from(getActivity());
        return localInflater.inflate(R.layout.fragment_classify_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view) {
        setupToolbar(view);
        setupViewPager(view);
        setupTabLayout(view);
    }

    /**
     * 设置toolbar
     */
    private void setupToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.include_toolbar);
        // A layout without the toolbar view skips setting the title.
        if (toolbar == null) {
            return;
        }
        ((BaseActivity) getActivity()).initToolbarTitleRes(toolbar, -1);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(toolbarTitle);
    }

    private void setupViewPager(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_classify_detail_view_pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new ClassifyPagerAdapter(getChildFragmentManager()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage is only written here and tracks the selected page.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupTabLayout(View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.fragment_classify_detail_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Hands out the prebuilt page instances. FragmentPagerAdapter calls getItem only when it holds
     * no fragment for a position yet.
     */
    private class ClassifyPagerAdapter extends FragmentPagerAdapter {

        public ClassifyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageFragments == null ? 0 : pageFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments == null ? null : pageFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

}
