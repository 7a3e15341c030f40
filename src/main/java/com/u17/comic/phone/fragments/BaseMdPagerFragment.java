/*
 * Serves as an abstract base for tabbed screens. A subclass supplies TabInfo definitions through
 * getPageDefinitions, and onCreate copies them into tabs. onCreateView builds the root view once
 * and reuses it. onViewCreated finds the TabLayout and ViewPager, attaches a TabPagerAdapter on
 * the child fragment manager, and wires listeners that keep the tab and page in step. Each tab
 * selection stores currentTab and calls onTabChanged. Pages are created lazily by createFragment
 * with the title, index and extra args. getFragmentAt finds live pages by the tag
 * FragmentPagerAdapter gives added fragments.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.FixedViewPager;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseMdPagerFragment extends BaseFragment {

    /**
     * Child manager assigned in setupViewPager; getFragmentAt depends on it, so it is usable only
     * after onViewCreated.
     */
    private FragmentManager fragmentManager;

    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Keys under which createFragment stores each page's title and position in its arguments.
     */
    public static String TAG_KEY = "fragment_tag";
    public static String INDEX_KEY = "fragment_index";

    /**
     * 当前选项卡位置
     */
    protected int currentTab = 0;

    /**
     * 选项卡容器
     */
    protected TabLayout tabLayout;

    protected ViewGroup rootView;
    /**
     * ViewPager 用于和 tabLayout 绑定
     */
    protected FixedViewPager viewPager;

    /**
     * Created anew in every setupViewPager call and read by subclasses through this public field.
     */
    public TabPagerAdapter pagerAdapter;

    public FixedViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 所有 tabs 的 cache
     */
    public ArrayList<TabInfo> tabs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // A mutable copy of the subclass definitions; getCount, getPageTitle and createFragment
        // all read this list.
        tabs = new ArrayList<>(Arrays.asList(getPageDefinitions()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root is cached in a field, so a recreated view hierarchy returns the same root
        // instead of inflating again.
        if (rootView == null) {
            if (!hasCustomRoot()) {
                rootView = createCustomRoot();
            } else {
                int layoutId = getLayoutResId();
                // A getLayoutResId value of -1, the default, selects the shared base pager layout.
                rootView = (ViewGroup) inflater.inflate(-1 == layoutId ? R.layout
                        .fragment_base_md_pager_layout : layoutId, container, false);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupViewPager and setupTabListeners use the views that initViews looks
        // up.
        initViews();
        setupViewPager();
        setupTabListeners();
    }


    protected abstract void onTabChanged(int position);
    protected void initViews() {

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

        viewPager = (FixedViewPager) rootView.findViewById(R.id.tabs_viewpager);
    }

    protected void setupViewPager() {
        fragmentManager = getChildFragmentManager();
        pagerAdapter = new TabPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Restores the last selected tab when the view is set up again.
        viewPager.setCurrentItem(currentTab);
        tabLayout.setupWithViewPager(viewPager);
    }



    protected void setupTabListeners() {
        // Old listeners are removed first, so repeated onViewCreated calls do not stack duplicate
        // handlers.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Stored so a rebuilt view reopens on this tab.
                currentTab = tab.getPosition();

                onTabChanged(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    protected void onFragmentCreated(Fragment fragment){

    }

    public ArrayList<TabInfo> getTabs() {
        return tabs;
    }

    public Fragment getFragmentAt(int index) {
        // The page index serves as the item id, as in FragmentPagerAdapter's default getItemId.
        // The lookup returns null for a page that has not been added yet.
        String tag = makeSwitcherTag(viewPager.getId(), index);
        return fragmentManager.findFragmentByTag(tag);
    }

    // FragmentPagerAdapter 给已添加的 Fragment 使用的 tag 格式
    private static String makeSwitcherTag(int viewId, long id) {
        // Example: a view id of 2131 and index 1 give "android:switcher:2131:1".
        return "android:switcher:" + viewId + ":" + id;
    }

    protected Fragment createFragment(int position) {
        TabInfo info = tabs.get(position);
        Bundle bundle = new Bundle();
        bundle.putString(TAG_KEY, info.getTitle());
        bundle.putInt(INDEX_KEY, position);
        if (info.getArgs() != null) {
            // The TabInfo args are added after the title and index, so an arg under the same key
            // overwrites them.
            bundle.putAll(info.getArgs());
        }
        // The class is instantiated by name, so it must be a Fragment subclass with a public
        // no-argument constructor.
        Fragment fragment = Fragment.instantiate(getActivity(), info.getFragmentClass().getName(), bundle);
        onFragmentCreated(fragment);
        return fragment;
    }


    /**
     * Returns false when the tab layout is not created yet or the index has no tab.
     */
    public boolean selectTab(int index) {
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null) {
                tab.select();
                return true;
            }
        }
        return false;
    }

    public boolean hasCustomRoot() {
        return false;
    }

    protected abstract TabInfo[] getPageDefinitions();

    protected int getLayoutResId() {
        return -1;
    }
    protected ViewGroup createCustomRoot() {
        return null;
    }

    /**
     * Describes one tab: its title, the page fragment class and optional arguments, which may be
     * null.
     */
    public class TabInfo {

        private String title = "";
        private Class fragmentClass;
        private Bundle args;

        public TabInfo() {

        }

        public TabInfo(String title, Class cls) {
            this.title = title;
            this.fragmentClass = cls;
            args = null;
        }

        public TabInfo(String title, Class cls, Bundle args) {
            this.title = title;
            this.fragmentClass = cls;
            this.args = args;
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }

        public String getTitle() {
            return title;
        }

        public Bundle getArgs() {
            return args;
        }

    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        /**
         * Removes every page found by its switcher tag under the container's id, and commits
         * immediately while allowing state loss.
         */
        public void clearFragments(ViewGroup container){
            FragmentTransaction ft =fragmentManager.beginTransaction();
            for (int i = 0; i < tabs.size(); i++) {
                long itemId = getItemId(i);
                String tag = makeSwitcherTag(container.getId(), itemId);
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment!=null)
                    ft.remove(fragment);
            }
            ft.commitNowAllowingStateLoss();
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this only when no fragment with the page's tag is already attached.
            return createFragment(position);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }
    }
}
