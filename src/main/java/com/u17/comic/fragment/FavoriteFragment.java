/*
 * Shows the bookshelf screen: a ViewPager of three child fragments (shelf, bookmarks, recent
 * reads), created by reflection through a FragmentPagerAdapter, with MainActivity's top bar
 * offering an edit toggle. The instance is retained across activity recreation, so currentPage and
 * viewPagerAdapter survive, and onActivityCreated reuses the adapter once it exists. currentPage
 * uses -1 to mean unset and is resolved from saved state or from the title bar's selection. The
 * listener classes receive this fragment, and updateEditButtonText reads its currentFragment.
 */
package com.u17.comic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.pageview.Editable;
import com.u17.comic.pageview.PageView;
import com.u17.comic.ui.TitleBar;
import com.u17.comic.ui.TopBar;
import com.u17.core.ULog;

import java.util.List;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.u17.comic.fragment.favorite.LableRecordsFragment;
import com.u17.comic.fragment.favorite.ReadRecordsFragment;
import com.u17.comic.fragment.favorite.ShelfRecodsFragment;
import java.util.ArrayList;

/**
 * 收藏VC
 * 
 */
public class FavoriteFragment extends Fragment {

	private static final String logTag = FavoriteFragment.class.getSimpleName();
	public final static int MSG_LOGIN_RESULT = 11;

	TopBar topBar;
	TitleBar titleBar;
	ViewPager viewPager;

	/**
	 * Created once and reused for later views, because the fragment instance is retained.
	 */
	FavoriteFragment.ViewPagerAdapter viewPagerAdapter;

	/**
	 * The child page currently shown. updateEditButtonText casts it to Editable, so every page
	 * class must implement that interface.
	 */
	Fragment currentFragment;

	/**
	 * 页面的状态数据变量
	 * 
	 */
	int currentPage = -1;
	private List<PageView> pages;

	public FavoriteFragment() {
	}

	/**
	 * 按当前页面是否处于编辑状态更新右侧按钮文字
	 */
	static void updateEditButtonText(FavoriteFragment fragment) {
		// Throws ClassCastException if currentFragment is not Editable. The button shows 取消 while
		// editing and 编辑 otherwise.
		if (((Editable) fragment.currentFragment).isEditable()) {
			fragment.topBar.setRightButtonText("取消");
		} else {
			fragment.topBar.setRightButtonText("编辑");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps its fields when the activity is recreated, and onCreate is
		// not called again in that case.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.act_favorite, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews(savedInstanceState);
		int statsPage = currentPage;
		// The child fragment manager makes the pages nested fragments of this one. The application
		// context is passed only for reflective instantiation.
		if (viewPagerAdapter == null) {
			viewPagerAdapter = new FavoriteFragment.ViewPagerAdapter(this,
					getChildFragmentManager(), getActivity().getApplicationContext());
		}
		viewPager.setAdapter(viewPagerAdapter);
		// A limit of 3 covers all three pages, so none of them is destroyed while the user swipes.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(statsPage);

		// FragmentPagerAdapter opens a transaction in instantiateItem and commits it in
		// finishUpdate, so this pair yields the page object at once.
		currentFragment = (Fragment) viewPagerAdapter.instantiateItem(
				viewPager, statsPage);
		viewPagerAdapter.finishUpdate(viewPager);
		setupListener();
	}

	public void initViews(Bundle savedInstanceState) {
		  ((MainActivity)getActivity()).setHelpViewVisiable();
		topBar = ((MainActivity) getActivity()).getTopBar();
		topBar.reset();
		topBar.setRightButtonText("编辑");// 一般是右
		topBar.setTitle("我的书架");
		titleBar = (TitleBar) getView().findViewById(R.id.titleBar);
		viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
		// A saved value replaces the retained one, with -1 when the key is missing.
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt("curDisplayPage", -1);
		}
		// When nothing is set, the title bar's selection decides the page. A known page, for
		// example 2, is pushed to the title bar instead.
		if (currentPage == -1) {
			currentPage = titleBar.getCurSelectNum();
		} else {
			titleBar.goToPage(currentPage);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		ULog.record(logTag + "onResume", "创建了");
	}

	@Override
	public void onPause() {
		super.onPause();
		clearDataStrategy();
	}

	private static void clearDataStrategy() {
		U17Comic.getDataStratey().clear();
	}

	public void setupListener() {
		topBar.setClickListner(new FavoriteTopBarClickListener(this));
		titleBar.setTitleBarClickListener(new FavoriteTitleBarClickListener(this));
		viewPager.setOnPageChangeListener(new FavoritePageChangeListener(this));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// This key matches the one initViews reads back.
		outState.putInt("curDisplayPage", currentPage);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearDataStrategy();
		if (pages != null) {
			for (PageView page : pages) {
				page.onDestroy();
			}
		}
	}

    /**
     * Holds a fixed list of page entries: position 0 is the shelf, 1 the bookmarks, and 2 the
     * recent reads.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        final FavoriteFragment fragment;

        private ArrayList<FavoriteFragment.PageInfo> pageInfos = new ArrayList<FavoriteFragment.PageInfo>();

        private Context context;

        public ViewPagerAdapter(FavoriteFragment fragment, FragmentManager fm, Context context) {
            super(fm);
            this.fragment = fragment;
            this.context = context;
            initPages();
        }

        public void initPages() {
            pageInfos.add(new FavoriteFragment.PageInfo(fragment, "我的书架",
                    ShelfRecodsFragment.class, null));
            pageInfos.add(new FavoriteFragment.PageInfo(fragment, "我的书签",
                    LableRecordsFragment.class, null));
            pageInfos.add(new FavoriteFragment.PageInfo(fragment, "最近阅读",
                    ReadRecordsFragment.class, null));
        }

        @Override
        public int getCount() {
            return pageInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageInfos.get(position).getPageTitle();
        }

        // 通过反射的原理获取 实现类
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
            // The class is instantiated by name with the entry's Bundle, which is null for all
            // three pages.
            return Fragment.instantiate(context, pageInfos.get(position)
                    .getmClazz().getName(), pageInfos.get(position).getBundle());
        }
    }

    /**
     * Describes one pager page: its title, the Fragment class to instantiate, and the arguments
     * passed to it.
     */
    public static class PageInfo {

        final FavoriteFragment fragment;

        public PageInfo(FavoriteFragment fragment, String pageTitle, Class mClazz, Bundle pageBundle) {
            super();
            this.fragment = fragment;
            this.pageTitle = "";
            this.pageTitle = pageTitle;
            this.pageClazz = mClazz;
            this.pageBundle = pageBundle;
        }

        private String pageTitle;

        private Class pageClazz;

        private Bundle pageBundle;

        public String getPageTitle() {
            return pageTitle;
        }

        public void setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
        }

        public Class getmClazz() {
            return pageClazz;
        }

        public void setmClazz(Class mClazz) {
            this.pageClazz = mClazz;
        }

        public Bundle getBundle() {
            return pageBundle;
        }

        public void setBundle(Bundle mBundle) {
            this.pageBundle = mBundle;
        }
    }
}
