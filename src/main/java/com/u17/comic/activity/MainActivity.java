/*
 * Hosts the app's five bottom tabs in a TabHost, each backed by a fragment that TabManager creates
 * on first selection and swaps in and out of one container. onCreate fills the static tag-to-index
 * map before initViews, because createIndicator and TabManager.onTabChanged both look tags up in
 * it. It then picks the starting tab from saved state, and an intent extra overrides that choice.
 * The favorite and download badges are refreshed on resume and after each finished download.
 * Download callbacks reach the download fragment only while tab 2 is showing, and the back key
 * calls AppUtil.closeAppRemind instead of the default action.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.fragment.ClassifyMenuFragment;
import com.u17.comic.fragment.DownLoadComicFragment;
import com.u17.comic.fragment.FavoriteFragment;
import com.u17.comic.fragment.MoreFragment;
import com.u17.comic.fragment.RecommendFragment;
import com.u17.comic.ui.BottomBarButton;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.core.cache.FileCache;
import com.u17.core.util.MySharedPreferences;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity {
	public static String tag = MainActivity.class.getSimpleName();
	/**
	 * 当前tab索引
	 */
	private int currentTabIndex;
	private TabHost tabHost;

	/**
	 * tab标签容器
	 */
	private TabWidget tabWidget;

	/**
	 * 顶部操作按钮
	 */
	private TopBar topBar;

	/**
	 * Shown or hidden by setHelpViewVisiable according to the "favirite_help" preference; clicks
	 * go to HelpViewClickListener.
	 */
	ImageView helpView;

	/**
	 * Tab manager
	 */
	private TabManager tabManager;
	/**
	 * tab数据
	 */
	static HashMap<String, Integer> tabIndices;

	/**
	 * Preference store named "help"; read only by setHelpViewVisiable here.
	 */
	MySharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v1_activity_main);
		prefs = new MySharedPreferences(this, "help");
		// Filled only when absent or empty, and before initViews, since createIndicator unboxes
		// tabIndices.get(tag) for each tab it builds.
		if (tabIndices == null || tabIndices.size() == 0) {
			tabIndices = new HashMap<String, Integer>();
			tabIndices.put("recommend", 0);
			tabIndices.put("favorite", 1);
			tabIndices.put("downloadcomic", 2);
			tabIndices.put("classifymenu", 3);
			tabIndices.put("more", 4);
		}
		initViews();
		if (savedInstanceState != null) {
			// The saved value is the tab tag written in onSaveInstanceState, mapped back to its
			// index, e.g. "downloadcomic" gives 2.
			currentTabIndex = tabIndices.get(savedInstanceState
					.getString("tag"));
		} else {
			currentTabIndex = 0;
		}
		// Intent中指定的tab索引优先
		Intent intent = getIntent();
		if(intent!=null){
			// -1 means the extra is absent; any other value replaces the restored or default
			// index.
			int tagIndex = intent.getIntExtra("intent_extra_tagindex", -1);
			if(tagIndex!=-1){
				currentTabIndex = tagIndex;
			}	
		}
		tabHost.setCurrentTab(currentTabIndex);
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		topBar = (TopBar) findViewById(R.id.top_bar);
		// setup() is required before adding tabs to a TabHost found by id.
		tabHost.setup();
		// The constructor registers TabManager as the tab-change listener, so every tab switch
		// goes through TabManager.onTabChanged.
		tabManager = new TabManager(this, tabHost, R.id.realtabcontent);
		// Tabs get indices in the order they are added; this order must match tabIndices, and
		// notifyBottomBar and the onLoad callbacks rely on favorite being 1 and download being 2.
		tabManager.addTab(
				tabHost.newTabSpec("recommend").setIndicator(
						createIndicator("recommend")), RecommendFragment.class,
				null);
		tabManager.addTab(
				tabHost.newTabSpec("favorite").setIndicator(
						createIndicator("favorite")), FavoriteFragment.class,
				null);
		tabManager.addTab(
				tabHost.newTabSpec("downloadcomic").setIndicator(
						createIndicator("downloadcomic")),
				DownLoadComicFragment.class, null);
		tabManager.addTab(
				tabHost.newTabSpec("classifymenu").setIndicator(
						createIndicator("classifymenu")),
				ClassifyMenuFragment.class, null);
		tabManager.addTab(
				tabHost.newTabSpec("more").setIndicator(
						createIndicator("more")), MoreFragment.class, null);
		// Kept so notifyBottomBar can reach the indicator views by index.
		tabWidget = tabHost.getTabWidget();
		helpView = (ImageView) findViewById(R.id.favirite_help);
		helpView.setOnClickListener(new HelpViewClickListener(MainActivity.this));
	}

	public void setHelpViewVisiable(){
		// The help image is hidden only when the stored value is exactly "true"; a missing (null)
		// value shows it.
		if(prefs.getValue("favirite_help")!=null&&prefs.getValue("favirite_help").equals("true")){
			helpView.setVisibility(View.GONE);
		}else
			helpView.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Badges are recomputed on every resume, so counts that changed while another screen was
		// showing appear on return.
		notifyBottomBar(); 
	}
	
	/**
	 * Sets the fetcher's placeholder image and points its local cache at the cover cache from
	 * U17Comic.
	 */
	public void setupImageFetcher() {			
		FileCache coverCache = U17Comic.getCoverCache();

		mImageFetcher.setLoadingBitmap(R.drawable.app_default_cover);
		mImageFetcher.setLocalCacheFile(coverCache);
		mImageFetcher.setIsCacheableDrawble(true);
	}
	
	public TopBar getTopBar() {
		return topBar;
	}

	/**
	 * 创建tab标签视图
	 * 
	 * @param tag
	 *            标签的标记
	 * @return 标签视图
	 */
	@SuppressWarnings("deprecation")
	public View createIndicator(String tag) {
		BottomBarButton view = new BottomBarButton(this);
		// tag must be one of the five keys in tabIndices, because unboxing a missing key throws;
		// the index then selects the icon and label.
		int index = tabIndices.get(tag);
		switch (index) {
		case 0:
			view.setButtonImage(R.drawable.main_tabbar_cell_recommend);
			view.setButtonTag("推荐");

			break;
		case 1:
			view.setButtonImage(R.drawable.main_tabbar_cell_bookstack);
			view.setButtonTag("书架");
			break;
		case 2:
			view.setButtonImage(R.drawable.main_tabbar_cell_load);
			view.setButtonTag("下载");
			break;
		case 3:
			view.setButtonImage(R.drawable.main_tabbar_cell_category);
			view.setButtonTag("分类");
			break;
		case 4:
			view.setButtonImage(R.drawable.main_tabbar_cell_more);
			view.setButtonTag("更多");
			break;
		// An index outside 0–4 leaves the button with no image or label.
		default:
			break;
		}
		return view;
	}

	public void notifyBottomBar() {
		// The cast holds because every tab indicator is the BottomBarButton that createIndicator
		// built; child 1 is the favorite tab.
		BottomBarButton favoriteButton = (BottomBarButton) tabWidget
				.getChildTabViewAt(1);
		/**
		 * 统计更新的漫画数
		 */
		int updateComicCount = Config.getInstance().getUpdateComicCount(this.getApplicationContext());
		favoriteButton.setNotifyNum(updateComicCount);

		BottomBarButton downloadButton = (BottomBarButton) tabWidget
				.getChildTabViewAt(2);

		// The download badge shows the static count held in Config; child 2 is the download tab.
		downloadButton.setNotifyNum(Config.downLoadCount);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the tag rather than the index lets onCreate map it back through tabIndices.
		outState.putString("tag", tabHost.getCurrentTabTag()); // 保存当前页面的tag
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tabHost = null;
	}

	@Override
	protected void onLoadStart(final DownLoadTask task) {
		super.onLoadStart(task);
		// Forwarded only while tab 2 is current, because only then is the fragment in
		// realtabcontent the DownLoadComicFragment that the cast expects.
		if (tabHost.getCurrentTab()==2) {
			DownLoadComicFragment downloadComicFragment = (DownLoadComicFragment) getSupportFragmentManager()
					.findFragmentById(R.id.realtabcontent);
			downloadComicFragment.onLoadStart(task);
		}
	}

	@Override
	protected void onLoadProcess(final DownLoadTask task) {
		super.onLoadProcess(task);
		if (tabHost.getCurrentTab()==2) {
			DownLoadComicFragment downloadComicFragment = (DownLoadComicFragment) getSupportFragmentManager()
					.findFragmentById(R.id.realtabcontent);
			downloadComicFragment.onLoadProcess(task);
		}

	}

	@Override
	protected void onLoadPause(final DownLoadTask task) {
		super.onLoadPause(task);
		if (tabHost.getCurrentTab()==2) {
			DownLoadComicFragment downloadComicFragment = (DownLoadComicFragment) getSupportFragmentManager()
					.findFragmentById(R.id.realtabcontent);
			downloadComicFragment.onLoadPause(task);
		}

	}

	@Override
	protected void onLoadError(final DownLoadTask task, String msg) {
		super.onLoadError(task,msg);
		if (tabHost.getCurrentTab()==2) {
			DownLoadComicFragment downloadComicFragment = (DownLoadComicFragment) getSupportFragmentManager()
					.findFragmentById(R.id.realtabcontent);
			downloadComicFragment.onLoadError(task,msg);
		}

	}

	@Override
	protected void onLoadCompelete(final DownLoadTask task) {
		super.onLoadCompelete(task);
		// A finished download also changes the badge counts, so the bottom bar is refreshed before
		// the fragment is told.
		notifyBottomBar();
		if (tabHost.getCurrentTab()==2) {
			DownLoadComicFragment downloadComicFragment = (DownLoadComicFragment) getSupportFragmentManager()
					.findFragmentById(R.id.realtabcontent);
			downloadComicFragment.onLoadCompelete(task);
		}
	}

	/**
	 * Tab管理
	 */
	public static class TabManager implements TabHost.OnTabChangeListener {
		private final HashMap<String, TabInfo> tabs = new HashMap<String, TabInfo>();

		public TabManager(FragmentActivity activity, TabHost tabHost,
				int containerId) {
			this.activity = activity;
			this.tabHost = tabHost;
			this.containerId = containerId;
			this.tabHost.setOnTabChangedListener(this);
		}

		/**
		 * Null until the first tab change; onTabChanged uses that to choose a fade instead of a
		 * slide.
		 */
		TabInfo currentTab;

		private final FragmentActivity activity;
		private final TabHost tabHost;
		private final int containerId;
		/**
		 * 插入Tab项
		 * 
		 * @param tabSpec
		 *            TabSpec对象
		 * @param clazz
		 *            Fragment的class
		 * @param args
		 *            Fragment的传参
		 */
		public void addTab(TabHost.TabSpec tabSpec, Class<?> clazz, Bundle args) {

			// TabHost requires content for every spec; the visible page is the fragment placed in
			// containerId.
			tabSpec.setContent(new DummyTabFactory(activity));
			String tag = tabSpec.getTag();
			TabInfo info = new TabInfo(tag, clazz, args);
			// Check to see if we already have a fragment for this tab, probably
			// from a previously saved state. If so, deactivate it, because our
			// initial state is that a tab isn't shown.
			info.fragment = activity.getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = activity.getSupportFragmentManager()
						.beginTransaction();
				ft.detach(info.fragment);
				ft.commit();
			}
			// Stored before tabHost.addTab, because adding the first tab makes TabHost select it
			// and call onTabChanged, which looks the tag up here.
			tabs.put(tag, info);
			this.tabHost.addTab(tabSpec);
		}

		@Override
		public void onTabChanged(String tag) {
			TabInfo newTab = tabs.get(tag);

			// Reselecting the tab already shown does nothing.
			if (currentTab != newTab) {
				int oldIndex = -1;
				if (currentTab != null) {
					oldIndex = tabIndices.get(currentTab.tag);
				}
				int newIndex = tabIndices.get(newTab.tag);
				FragmentTransaction ft = activity.getSupportFragmentManager()
						.beginTransaction();
				// oldIndex stays -1 only when no tab was shown yet, so the first display fades and
				// later switches slide.
				if (oldIndex == -1) {
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				} else {
					ft.setCustomAnimations(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}
				if (newTab != null) {
					if (newTab.fragment == null) {
						// Added under its tag so that, after the activity is recreated,
						// findFragmentByTag in addTab finds it again.
						newTab.fragment = Fragment.instantiate(activity,
								newTab.clazz.getName(), newTab.args);
						ft.add(containerId, newTab.fragment, newTab.tag);
					} else {
						ft.attach(newTab.fragment);
					}
				}
				if (currentTab != null) {
					// Detach keeps the fragment in the manager, so a later attach reuses it with
					// its state.
					if (currentTab.fragment != null)
						ft.detach(currentTab.fragment);
				}
				currentTab = newTab;
				ft.commit();
				// Running the commit at once puts the new fragment in the container before the
				// caller continues, e.g. findFragmentById in the onLoad callbacks.
				activity.getSupportFragmentManager()
						.executePendingTransactions();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtil.closeAppRemind(this);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// The back key is consumed so the system does not finish the activity itself.
		return true; // 即不执行系统默认操作
	}
}
