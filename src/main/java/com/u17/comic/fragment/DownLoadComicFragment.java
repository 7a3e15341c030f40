/*
 * Shows the download screen: a ViewPager with one page for tasks in progress and one for finished
 * comics, plus MainActivity's shared top bar, whose right button reflects the start/pause state or
 * the edit state. onCreateView inflates the layout, onActivityCreated builds the pages and
 * attaches the listeners, and onResume rebinds the singleton data strategy and creates a new
 * ComicInfoManager. The onLoad* callbacks and startAllTasks use that manager, so they expect
 * onResume to have run. onPause and onDestroyView clear the singleton strategy, and onDestroyView
 * also drops the pages so they are rebuilt with the next view.
 */
package com.u17.comic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.adapter.ViewPageAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicInfoManager;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.pageview.DownLoadLoadedPageView;
import com.u17.comic.pageview.DownLoadLoadingPageView;
import com.u17.comic.pageview.PageView;
import com.u17.comic.ui.TitleBarTwo;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.ULog;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;

public class DownLoadComicFragment extends Fragment {

	private static final String logTag = DownLoadComicFragment.class
			.getSimpleName();

	private boolean isDebug = ULog.isDebugDownLoadComicFragment;

	private View rootView;

	/**
	 * 下载中的vc
	 */
	DownLoadLoadingPageView loadingPage = null;
	/**
	 * 已下载完毕的vc
	 */
	DownLoadLoadedPageView loadedPage = null;

	TopBar topBar = null;
	TitleBarTwo titleBar = null;

	ViewPager viewPager = null;

	/**
	 * Index into pageViews, where 0 is the loading page and 1 is the loaded page (the order they
	 * are added). The default of 1 opens the finished downloads.
	 */
	int currentPageIndex = 1;

	ArrayList<PageView> pageViews = null;

	ComicInfoManager comicInfoManager = null;

	/**
	 * Label for the top bar's right button while the loading page is visible. It switches between
	 * 全部开始 and 全部暂停 depending on whether downloads are running.
	 */
	String rightButtonText = "全部开始";

	public DownLoadComicFragment() {
		super();
	}

	/**
	 * 暂停全部下载任务并停止下载服务
	 */
	static void pauseAllTasks(DownLoadComicFragment fragment) {
		// The host must be a MainActivity and loadingPage must exist, which holds between
		// initViews and onDestroyView. Tasks are paused before the service is told to stop, then
		// the label and the bottom bar are refreshed.
		DownloadManager.getInstance().pauseAllLoadTask();
		AppUtil.startComicLoadService(fragment.getActivity(), "stop");
		fragment.rightButtonText = "全部开始";
		fragment.updateTopBarText();
		((MainActivity) fragment.getActivity()).notifyBottomBar();
		if (fragment.loadingPage.isVisible()) {
			fragment.loadingPage.notifyDataFresh();
		}
	}

	/**
	 * 开始全部下载任务，没有任务时只给出提示
	 */
	static void startAllTasks(DownLoadComicFragment fragment) {
		// With no loading comics it only shows a toast. Otherwise the visitor runs on the
		// singleton data strategy and DownLoadStartAllVisitorListener receives this fragment to
		// handle the result.
		if (DataTypeUtils.isEmpty(fragment.comicInfoManager
				.getLoadingComicInfos())) {
			((BaseActivity) fragment.getActivity())
					.displayToast("没有需要开始的下载任务");
		} else {
			((BaseActivity) fragment.getActivity()).showProgressDialog(
					"全部开始", "正在准备开启全部下载任务...");
			DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
			visitor.setStartAllTask();
			visitor.setVisitorListener(new DownLoadStartAllVisitorListener(
					fragment));
			U17Comic.getSingleDataStrategy().startVisitor(visitor);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.act_viewpager, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews(savedInstanceState);
		setupListener();
	}

	public void initViews(Bundle savedInstanceState) {
		topBar = ((MainActivity) getActivity()).getTopBar();
		topBar.reset();
		topBar.setRightButtonText("全部开始");// 一般是右
		topBar.setTitle("下载");

		titleBar = (TitleBarTwo) rootView.findViewById(R.id.titleBar);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

		// A saved index replaces the default. Bundle.getInt returns 0 when the key is missing.
		int statsIndex = currentPageIndex;
		if (savedInstanceState != null) {
			statsIndex = savedInstanceState.getInt("currentpageindex");
		}
		this.currentPageIndex = statsIndex;

		// Pages are built only when none exist, which includes the case after onDestroyView nulled
		// them. bindDataStrategy must come after loadedPage is constructed.
		if (pageViews == null || pageViews.size() == 0) {

			pageViews = new ArrayList<PageView>();
			loadingPage = new DownLoadLoadingPageView(this.getActivity());
			pageViews.add(loadingPage);
			loadedPage = new DownLoadLoadedPageView(this.getActivity());
			bindDataStrategy();
			pageViews.add(loadedPage);

		}
		ViewPageAdapter adapter = null;

		adapter = new ViewPageAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(statsIndex);
		// Only the starting page receives onCreate and is marked visible here.
		PageView pageView = pageViews.get(statsIndex);
		pageView.onCreate(null);
		pageView.visible();

		titleBar.goToPage(this.currentPageIndex);

		updateTopBarText();
	}

	/**
	 * The label follows the visible page: the stored start/pause text for the loading page, and 取消
	 * or 编辑 for the loaded page depending on its edit state. If neither page is visible, the text
	 * is left unchanged.
	 */
	public void updateTopBarText() {
		if (loadingPage.isVisible()) {
			topBar.setRightButtonText(rightButtonText);
		} else if (loadedPage.isVisible()) {
			if (loadedPage.isEditable()) {
				topBar.setRightButtonText("取消");
			} else {
				topBar.setRightButtonText("编辑");
			}
		}
	}

	public void setupListener() {
		loadingPage.setDeleteLoadingListener(new DownLoadDeleteLoadingListener(this));

		viewPager.setOnPageChangeListener(new DownLoadPageChangeListener(this));

		topBar.setClickListner(new DownLoadTopBarClickListener(this));

		titleBar.setTitleBarClickListener(new DownLoadTitleBarClickListener(this));

		// A count of 0 means nothing is downloading, so the button offers to start. A count of 2,
		// for example, gives 全部暂停.
		int down = Config.downLoadCount;
		if (down == 0) {
			rightButtonText = "全部开始";
		} else {
			rightButtonText = "全部暂停";
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause cleared the strategy, so it is bound again here. The page refreshes and the new
		// manager's initData then work against the current singleton.
		bindDataStrategy();
		loadedPage.notifyVisitorChanged();
		loadingPage.notifyDataChanged();
		comicInfoManager = new ComicInfoManager();
		comicInfoManager.initData(new DownLoadInitDataListener(this),
				U17Comic.getSingleDataStrategy());
	}

	@Override
	public void onPause() {
		// The strategy is cleared before super.onPause.
		clearDataStrategy();
		super.onPause();
	}

	private void bindDataStrategy() {
		loadedPage.setDataVisitStrategy(U17Comic.getSingleDataStrategy());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentpageindex", currentPageIndex);
	}

	// 处理业务逻辑的函数

	// ****************对外提供的接口函数
	public void onLoadStart(DownLoadTask task) {
		// The page is refreshed only when updateLoadingTask returns false and the loading page is
		// showing.
		boolean productLoading = comicInfoManager.updateLoadingTask();
		if (!productLoading && loadingPage.isVisible()) {
			loadingPage.notifyDataChanged();
		}
	}

	public void onLoadProcess(DownLoadTask task) {

		// Progress updates only redraw the visible loading page. They do not touch the manager.
		if (loadingPage.isVisible()) {
			loadingPage.notifyDataFresh();
		}

	}

	public void onLoadPause(DownLoadTask task) {
		boolean productLoading = comicInfoManager.updateLoadingTask();
		if (!productLoading && loadingPage.isVisible()) {
			// 刷新
			loadingPage.notifyDataChanged();
		}
	}

	public void onLoadError(DownLoadTask task, String message) {
		// Both the loading and waiting state are updated. The page is then refreshed whenever it
		// is visible, whatever these calls return.
		boolean productLoading = comicInfoManager.updateLoadingTask();
		productLoading = comicInfoManager.updateWaitingTask();
		if (loadingPage.isVisible()) {
			// 刷新
			loadingPage.notifyDataChanged();
		}
	}

	/**
	 * The finished task is always added to the manager. If no downloads remain, the label resets
	 * and the comic's entry is removed. Otherwise the entry is removed only when it is not the
	 * comic currently loading: task comic 5 with current comic 7 removes 5, and a current comic of
	 * 5 keeps it.
	 */
	public void onLoadCompelete(DownLoadTask task) {
		comicInfoManager.addLoadComTask(task);

		if (loadingPage.isVisible()) {
			LoadViewComicInfo current = comicInfoManager.getLoadingComicInfo();
			int id = task.getComicId();

			if (Config.downLoadCount == 0) {
				rightButtonText = "全部开始";
				updateTopBarText();
				comicInfoManager.removeComicInfo(id);
			} else if (loadingPage != null && id != current.getComicId()) {
				comicInfoManager.removeComicInfo(id);
			}

			// 刷新
			loadingPage.notifyDataChanged();
		}
		if (loadedPage.isVisible()) {
			loadedPage.notifyDataFresh();
		}
	}

	/**
	 * Clears the shared singleton strategy. Called from both onPause and onDestroyView.
	 */
	private static void clearDataStrategy() {
		U17Comic.getSingleDataStrategy().clear();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearDataStrategy();
		// Nulling these makes the next initViews take the rebuild branch.
		loadedPage = null;
		loadingPage = null;
		if (viewPager != null) {
			viewPager = null;
		}

		if (pageViews != null) {
			pageViews = null;
		}
	}

}
