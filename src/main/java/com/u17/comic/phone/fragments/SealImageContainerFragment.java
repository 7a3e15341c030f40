/*
 * Shows a comic's locked images as two tabbed pages, titled "已解封" and "未解封", under a toolbar.
 * onCreate reads the comic id and name from the arguments. Only when the id is positive does it
 * build the title list and the two child fragments, in matching order. onViewCreated then sets up
 * the toolbar, then a pager whose FragmentPagerAdapter runs on the child fragment manager, then
 * tabs linked to that pager. addSealImage forwards a newly unlocked image to the first page.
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
import com.u17.commonui.BaseFragment;

import java.util.ArrayList;

/**
 *  漫画已加锁图片容器
 */

public class SealImageContainerFragment extends BaseFragment {
    private int comicId;
    public static String KEY_COMIC_ID = "comicId";
    private String comicName;
    private ArrayList<String> tabTitles;
    private ArrayList<Fragment> tabFragments;

    private Toolbar toolbar;

    private TabLayout tabLayout;
    private ViewPager viewPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing id defaults to 0, which fails the check below, so both lists stay null and
            // the pager ends up with zero pages.
            comicId = bundle.getInt(KEY_COMIC_ID, 0);
            comicName = bundle.getString("comicName");
            if (comicId > 0) {
                initTabTitles();
                initTabFragments();
            }
        }
    }

    //tab标题
    private void initTabTitles() {
        tabTitles = new ArrayList<>();
        tabTitles.add("已解封");
        tabTitles.add("未解封");
    }

    //tabContent
    private void initTabFragments() {
        tabFragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        // This one Bundle is shared by both children, so each receives the same comic id and name.
        bundle.putInt(SealImageContainerFragment.KEY_COMIC_ID, comicId);
        bundle.putString("comicName", comicName);
        //已解封
        Fragment openFragment = Fragment.instantiate(getActivity(), SealImageOpenFragment.class.getName(), bundle);
        //未解封
        Fragment closeFragment = Fragment.instantiate(getActivity(), SealImageCloseFragment.class.getName(), bundle);
        // List order is part of the contract: index 0 is the unlocked page that addSealImage casts
        // to, index 1 is the locked page, and the titles list uses the same order.
        tabFragments.add(openFragment);
        tabFragments.add(closeFragment);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_seal_image_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // The pager must be created and given its adapter before the tab layout, because
        // setupWithViewPager reads the pager's adapter to build the tabs.
        initToolbar(view);
        initViewPager(view);
        initTabLayout(view);
    }

    private void initToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.include_toolbar);
        // The layout may lack the toolbar, in which case styling and title are skipped.
        if (toolbar == null) {
            return;
        }
        toolbar.setBackgroundResource(R.color.toolbarColor);
        hostActivity.initToolbarTitle(toolbar, getString(R.string.toolbar_title_mylockedpicture));
    }

    private void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.fragment_seal_image_container_view_pager);
        // Using the child fragment manager makes both pages children of this fragment.
        viewPager.setAdapter(new SealImagePagerAdapter(getChildFragmentManager()));


    }

    private void initTabLayout(View view) {


        tabLayout = (TabLayout) view.findViewById(R.id.fragment_seal_image_container_tab_layout);
        // Tabs are created from the adapter's getCount and labelled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);


    }

    public void addSealImage(int imageId, int chapterId, String chapterName, String previewImgUrl, String highImgUrl, int optPraise, int totalPraise) {
        // Index 0 is the unlocked page from initTabFragments, hence the cast to
        // SealImageOpenFragment below.
        Fragment fragment = tabFragments.get(0);
        if (fragment != null) {
            ((SealImageOpenFragment) fragment).addSealImage(imageId, chapterId, chapterName, previewImgUrl, highImgUrl, optPraise, totalPraise);
        }
    }


    /**
     * Serves pages straight from tabFragments and titles from tabTitles, index by index.
     */
    private class SealImagePagerAdapter extends FragmentPagerAdapter {
        public SealImagePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            if (tabFragments == null || tabFragments.isEmpty()) {
                return null;
            }
            return tabFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter may hand back a fragment the manager already holds under its tag,
            // for example after recreation, instead of the one getItem would return. Writing it
            // back keeps tabFragments pointing at the fragment actually on screen, so addSealImage
            // reaches the live page.
            Object item = super.instantiateItem(container, position);
            if (tabFragments != null && position < tabFragments.size()) {
                tabFragments.set(position, (Fragment) item);
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed in parallel with tabFragments, so both lists must keep the same order.
            return tabTitles.get(position);
        }

        @Override
        public int getCount() {
            // With a non-positive comic id the list is null, so the pager reports 0 pages and
            // shows nothing.
            if (tabFragments == null || tabFragments.isEmpty()) {
                return 0;
            }
            return tabFragments.size();
        }
    }


}
