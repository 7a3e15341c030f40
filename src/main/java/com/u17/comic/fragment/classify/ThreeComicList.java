/*
 * Shows a title bar above a pager of three comic list tabs. Each tab is a SingleComicList built
 * from this fragment's "pageType" and "pageTypeValue" arguments plus a condition number of 1, 2 or
 * 3. The title bar and the pager follow each other both ways: swiping moves the title bar, and
 * tapping a title moves the pager. Because the instance is retained, the adapter outlives each
 * view rebuild, while the views and listeners are bound again every time.
 */
package com.u17.comic.fragment.classify;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.R;
import com.u17.comic.fragment.BaseFragment;
import com.u17.comic.ui.TitleBar;

import java.util.ArrayList;

public class ThreeComicList extends BaseFragment {


    private static String tag = ThreeComicList.class.getSimpleName();
    ViewPagerAdapter adapter;

    /**
     * 页面相关信息
     */
    String pageType;
    int pageTypeValue;

    /**
     * ViewPager
     */
    TitleBar titleBar;
    ViewPager viewPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across activity recreation is what lets the adapter field still be
        // non-null when onActivityCreated runs again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comic_classify_page, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        titleBar = (TitleBar)getView().findViewById(R.id.titleBar);
        viewPager = (ViewPager)getView().findViewById(R.id.viewPager);
        // Callers must supply arguments before the fragment is attached; without them getArguments
        // returns null and the next line throws a NullPointerException.
        Bundle bundle = getArguments();
        pageType = bundle.getString("pageType");
        pageTypeValue = bundle.getInt("pageTypeValue");


        titleBar.setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onClick(int position, View v) {

            }
        });
        // The adapter is built only once; later calls reuse it with the page type captured the
        // first time, and attach it to the newly inflated pager with the current activity.
        if (adapter == null) {
            adapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity());
        }
        // The context is reset on every pass because a retained adapter would otherwise keep the
        // first activity, which getItem hands to Fragment.instantiate.
        adapter.context = getActivity();
        viewPager.setAdapter(adapter);
        viewPager.setDrawingCacheEnabled(true);
        // With three pages, a limit of 2 around any page keeps all three list fragments alive, so
        // switching tabs never recreates a list.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(new PageListener());
        titleBar.setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onClick(int itemPosition, View v) {
                viewPager.setCurrentItem(itemPosition);
            }
        });
    }

    @Override
    protected String getFragmentTagStr() {
        return tag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the pager takes its position from the title bar. For example, if the title bar
        // reports index 2, the third tab is shown.
        viewPager.setCurrentItem(titleBar.getCurSelectNum());
    }

    class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            titleBar.goToPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * Holds one tab's title and a Bundle built once in the constructor. That Bundle becomes the
     * arguments of the tab's SingleComicList, keyed "pageType", "pageTypeValue" and
     * "pageCondition".
     */
    public static class PageInfo {
        private Bundle bundle;
        private String pageTitle;
        private String pageType;
        private int pageTypeValue;
        private int pageCondition;


        public PageInfo(int pageCondition,String pageTitle, String pageType, int pageTypeValue) {
            this.pageCondition = pageCondition;
            this.pageTitle = pageTitle;
            this.pageType = pageType;
            this.pageTypeValue = pageTypeValue;
            bundle = new Bundle();
            bundle.putString("pageType", pageType);
            bundle.putInt("pageTypeValue", pageTypeValue);
            bundle.putInt("pageCondition",pageCondition);
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public Bundle getBundle() {
            return bundle;
        }

    }

    /**
     * An inner class, so its constructor reads the outer fragment's pageType and pageTypeValue. It
     * must therefore be built only after onActivityCreated has read the arguments.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<PageInfo> pageInfos;
        private Context context;

        public ViewPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            pageInfos = new ArrayList<PageInfo>();
            // List order sets tab order. Index 0 carries condition 1, index 1 carries condition 2
            // and index 2 carries condition 3, matching the positions the title bar passes to
            // setCurrentItem.
            pageInfos.add(new PageInfo(1,"推荐", pageType, pageTypeValue));
            pageInfos.add(new PageInfo(2,"最热", pageType, pageTypeValue));
            pageInfos.add(new PageInfo(3,"最新", pageType, pageTypeValue));
        }

        @Override
        public Fragment getItem(int i) {
            if (pageInfos == null || pageInfos.size() == 0) {
                throw new RuntimeException("PageAdapter is not correctlly inited!");
            }
            PageInfo temp = pageInfos.get(i);
            // Each call creates a new fragment. FragmentStatePagerAdapter calls this only for
            // positions it has no live or saved fragment for.
            Fragment fragment = Fragment.instantiate(context, SingleComicList.class.getName(), temp.getBundle());
            return fragment;
        }

        @Override
        public int getCount() {
            // Always 3, since the list is filled only in the constructor.
            return pageInfos.size();
        }
    }

    @Override
    protected boolean isDebugable() {
        return false;
    }








}
