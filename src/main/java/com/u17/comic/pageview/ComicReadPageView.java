/*
 * Hosts one chapter of comic reading: it inflates the reading layout, wires its controls and touch
 * container to listener objects, and feeds the container a ComicImageAdapter built from chapter
 * data in setData. Package-level static helpers take the page view as an argument and work on its
 * shared fields (viewMode, currentPage, imageAdapter, the overlay and tucao bars). Through them
 * the listener classes switch the tucao display mode, refresh the top info line and tucao count,
 * or move to a neighbouring chapter through chapterChangeListener. setImageVistStrategy should run
 * before setData, because the adapter is built with whatever imageFetcher is set at that moment.
 * onResume and onPause pair battery receiver registration with viewport enter and exit on the
 * displayed image and tucao views.
 */
package com.u17.comic.pageview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.adapter.ComicImageAdapter;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.listview.ComicImageContainerView;
import com.u17.comic.listview.ComicImageContainerView$OnComicImageDisplayListener;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.Image;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.comic.ui.read.ImageTouchContainer;
import com.u17.comic.ui.read.ImageTouchContainer;
import com.u17.comic.ui.read.ImageTouchContainer;
import com.u17.comic.ui.read.ImageTouchProgressUnit;
import com.u17.comic.ui.read.TucaoContainerView;
import com.u17.comic.ui.read.chapter.ChapterChangeListener;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.VisitStrategy;
import com.u17.comic.ui.read.TucaoContainerView;
import com.u17.comic.ui.read.TucaoContainerView;

/**
 * 漫画阅读页面
 * 
 * 当设置数据的时候，我们再设置一次viewMode，使得显示正常
 */

public class ComicReadPageView extends BasePageView implements
		DataVisitorPageView, ImageVisitorPageView {
	/**
	 * Sentinel start index meaning "open at the last page". changeToPreviousChapter passes it to
	 * the chapter listener, and setData turns it into a real index.
	 */
	public static final int PREVIOUS_LAST_INDEX = -2;
	ImageTouchContainer touchContainer = null;
	private ImageFetcher imageFetcher = null;
	VisitStrategy dataVisitStrategy = null;

	ViewGroup tucaoLayout = null;
	private ImageView tucaoToggleIcon = null;
	private ImageView scrollLeftIcon = null;
	private ImageView scrollRightIcon = null;
	private ImageView readModeIcon = null;
	private ImageView shareIcon = null;
	ViewGroup overlayLayout = null;
	TextView tucaoCountText = null;

	ViewGroup topBar = null;
	TextView infoText = null;
	ViewGroup editLayout = null;
	EditText editText = null;
	private Button confirmButton = null;
	private Button cancelButton = null;
	
	ViewGroup chapterLayout = null;
	ImageView dragHandle = null;
	
	ImageTouchProgressUnit progressUnit = null;
	ComicImageAdapter imageAdapter = null;
	ChapterDetail chapterDetail = null;
	ComicDetail comicDetail = null;
	private ViewGroup parentContainer = null;
	private int startIndex = 0;
	/**
	 * Zero-based page shown in the container. updateInfoText prints it plus one, and
	 * updateTucaoCount reads the adapter item at this index.
	 */
	int currentPage = 0;
	/**
	 * The index given to setData, kept so notifyVisitorChanged can rebuild the adapter with the
	 * same arguments.
	 */
	int initialIndex;
	private int pageStyle;
	/**
	 * Current tucao display mode, one of TucaoContainerView's GONE_MODEL, DISPLAY_PAGE_MODEL or
	 * DISPLAY_CONTINUE_MODEL. setData resets it from Config, and the static helpers push it to
	 * every tucao view and to the icons.
	 */
	int viewMode = TucaoContainerView.GONE_MODEL;

	ChapterChangeListener chapterChangeListener;

	ImageTouchContainer.OnViewPortListener viewPortListener = null;
	ComicImageContainerView$OnComicImageDisplayListener displayListener = null;

	/**
	 * Both listeners are created together with this instance and hold it, so their callbacks can
	 * reach the static helpers and the package-level fields.
	 */
	ComicReadPageView.MyQuadCurveMenuExitListener quadMenuExitListener = new ComicReadPageView.MyQuadCurveMenuExitListener(
			this);
	ComicReadPageView.MyOnEnterEditModelListener enterEditModelListener = new ComicReadPageView.MyOnEnterEditModelListener(
			this);

	TucaoEntity tucaoEntity = null;
	/**
	 * Battery text for the info line; while it is null, updateInfoText leaves out the battery
	 * part.
	 */
	String batteryLevel = null;
	private boolean destroyed = false;
	Context appContext = null;
	/**
	 * Registered on the hosting activity in onResume and unregistered in onPause.
	 */
	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	/**
	 * 恢复阅读模式的吐槽显示和图标，并显示遮盖层和吐槽栏
	 */
	static void restoreReadModel(ComicReadPageView view) {
		// Unlike exitTucaoMenu, this keeps viewMode as it is, does not page the tucao view, and
		// leaves the edit panel and chapter layout untouched.
		view.updateTucaoViews(view.viewMode);
		view.updateModeIcons(view.viewMode);
		view.overlayLayout.setVisibility(View.VISIBLE);
		view.tucaoLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the entity only to the currently displayed tucao view, while updateTucaoViews sends
	 * null to every view.
	 */
	static void updateDisplayedTucaoView(ComicReadPageView view,
			int viewMode, TucaoEntity entity) {
		view.touchContainer.getDisplayedTucaoView().updateViewModel(viewMode,
				entity);
	}

	/**
	 * 吐槽菜单退出后切换阅读模式并隐藏编辑面板
	 * 
	 * @param keepPage 为false时吐槽模块翻到下一页
	 */
	static void exitTucaoMenu(ComicReadPageView view, boolean keepPage) {
		// Leaving the menu while tucao is hidden switches to page mode; any other mode is kept.
		if (view.viewMode == TucaoContainerView.GONE_MODEL) {
			view.viewMode = TucaoContainerView.DISPLAY_PAGE_MODEL;
		}
		view.updateTucaoViews(view.viewMode);
		if (!keepPage) {
			view.touchContainer.getDisplayedTucaoView().pageDown();
		}
		view.updateModeIcons(view.viewMode);
		view.overlayLayout.setVisibility(View.VISIBLE);
		view.tucaoLayout.setVisibility(View.VISIBLE);

		// The edit panel, chapter depot and drag handle are hidden on every exit, whichever mode
		// was chosen.
		view.editLayout.setVisibility(View.GONE);
		view.chapterLayout.setVisibility(View.GONE);
		view.dragHandle.setVisibility(View.GONE);
	}

	/**
	 * 更新顶部信息：电量、网络、页码和章节名
	 */
	static void updateInfoText(ComicReadPageView view) {
		if (view.imageAdapter == null)
			return;
		// The line is assembled as battery text, then the network type or a no-network notice,
		// then page/total and the chapter name. For example, currentPage 4 in a 20-page adapter
		// gives "5/20" followed by the name.
		StringBuilder info = new StringBuilder();
		if (view.batteryLevel != null) {
			info.append("\u7535\u91cf:").append(view.batteryLevel).append(" ");
		}
		if (ContextUtil.isNetWorking(view.getContext())) {
			info.append(ContextUtil.getNetWorkTypeSimpleName(view.getContext()))
					.append(" ");
		} else {
			info.append("\u6ca1\u6709\u7f51\u7edc ");
		}
		info.append(view.currentPage + 1).append("/")
				.append(view.imageAdapter.getCount()).append(" ")
				.append(view.getChapterName());
		view.infoText.setText(info.toString());
	}

	/**
	 * 切换到上一章，并定位到最后一页
	 * 
	 * @return 是否存在上一章
	 */
	static boolean changeToPreviousChapter(ComicReadPageView view) {
		Chapter previous = null;
		// Keeps the last chapter seen before the current id. For [A, B, C] with current B,
		// previous ends as A; with current A the loop breaks at once and false is returned.
		for (Chapter chapter : view.comicDetail.getChapterList()) {
			if (chapter.getChapterId() == view.chapterDetail.getChapterId())
				break;
			previous = chapter;
		}
		if (previous == null)
			return false;
		// PREVIOUS_LAST_INDEX makes the new chapter open on its last page.
		view.chapterChangeListener.onChangeToChapter(previous,
				view.comicDetail, PREVIOUS_LAST_INDEX);
		return true;
	}

	/**
	 * 切换到下一章
	 * 
	 * @return 是否存在下一章
	 */
	static boolean changeToNextChapter(ComicReadPageView view) {
		Chapter next = null;
		boolean found = false;
		// found is set on the current chapter, and the following iteration takes the next entry.
		// For [A, B, C] with current C the loop ends with next still null, so false is returned.
		for (Chapter chapter : view.comicDetail.getChapterList()) {
			if (found) {
				next = chapter;
				break;
			}
			if (chapter.getChapterId() == view.chapterDetail.getChapterId())
				found = true;
		}
		if (next == null)
			return false;
		// Start index 0 opens the next chapter on its first page.
		view.chapterChangeListener.onChangeToChapter(next, view.comicDetail, 0);
		return true;
	}

	/**
	 * 更新当前页的吐槽数
	 */
	static void updateTucaoCount(ComicReadPageView view) {
		if (view.imageAdapter == null)
			return;
		int count = view.imageAdapter.getCount();
		// Guards against an empty adapter and against a currentPage past the end; in those cases
		// the shown count is left unchanged.
		if (count != 0 && view.currentPage < count) {
			Image image = (Image) view.imageAdapter.getItem(view.currentPage);
			if (image != null) {
				view.tucaoCountText.setText(String.valueOf(image
						.getTotalTucao()));
			}
		}
	}

	/**
	 * startIndex is the page opened when setData gets no overriding position; pageContainer is
	 * where visible() attaches this view.
	 */
	public ComicReadPageView(Context context, ViewGroup pageContainer,
			int startIndex, ImageTouchProgressUnit progressUnit) {
		super(context);
		appContext = context;
		this.startIndex = startIndex;
		parentContainer = pageContainer;
		this.progressUnit = progressUnit;

		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.comic_read_container, this);

		touchContainer = (ImageTouchContainer) findViewById(R.id.touch_container);
		topBar = (ViewGroup) findViewById(R.id.topbar_layout);
		infoText = (TextView) findViewById(R.id.read_infotext);
		overlayLayout = (ViewGroup) findViewById(R.id.overlay_layout);
		tucaoCountText = (TextView) findViewById(R.id.tucao_count_text);
		tucaoLayout = (ViewGroup) findViewById(R.id.tucao_bt_layout);
		tucaoToggleIcon = (ImageView) findViewById(R.id.view_tucao);
		scrollRightIcon = (ImageView) findViewById(R.id.img_scroll_right);
		scrollLeftIcon = (ImageView) findViewById(R.id.img_scroll_left);
		shareIcon = (ImageView) findViewById(R.id.img_share);
		readModeIcon = (ImageView) findViewById(R.id.img_read_mode);
		
		editLayout = (ViewGroup) findViewById(R.id.tucao_edit_panel);
		editText = (EditText) findViewById(R.id.edit_tucao_content);
		confirmButton = (Button) findViewById(R.id.edit_submit);
		cancelButton = (Button) findViewById(R.id.edit_cancel);
		
		chapterLayout = (ViewGroup) findViewById(R.id.comic_chapter_depot);
		dragHandle = (ImageView) findViewById(R.id.comic_drag_handle);

		// Every overlay part starts hidden, so only the comic pages show until a listener or
		// helper makes the controls visible.
		editLayout.setVisibility(View.GONE);
		topBar.setVisibility(View.GONE);
		tucaoLayout.setVisibility(View.GONE);
		overlayLayout.setVisibility(View.GONE);
		chapterLayout.setVisibility(View.GONE);
		dragHandle.setVisibility(View.GONE);

		// The progress unit and the container are linked both ways: the unit registers the
		// container and the container keeps the unit.
		progressUnit.register(touchContainer);
		touchContainer.setProgressUnit(progressUnit);

		tucaoToggleIcon.setOnClickListener(new TucaoToggleClickListener(this));
		readModeIcon.setOnClickListener(new ReadModeClickListener(this));
		scrollRightIcon.setOnClickListener(new ScrollLeftClickListener(this));
		scrollLeftIcon.setOnClickListener(new ScrollRightClickListener(this));
		shareIcon.setOnClickListener(new ShareClickListener(this));
		
		cancelButton.setOnClickListener(new CancelClickListener(this));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		dragHandle.setOnTouchListener(new DragTouchListener(this));
		
		touchContainer.setOnOutImageEdgeListner(new OutImageEdgeListener(this));
		touchContainer.setOnViewPortListener(new ViewPortListener(this));
		touchContainer.setOnComicImageDisplayListener(new ComicImageDisplayListener(this));

		overlayLayout.setOnClickListener(new OverlayClickListener(this));
	}
	
	/**
	 * 隐藏吐槽栏
	 */
	public void setTucaoBtInvisiable() {	
		// Acts only while the config says the bar is visible. It then stores false, so a repeated
		// call does nothing, and plays a 300 ms slide down by the bar's own height.
		if (Config.getInstance().isTucaoBarVisible(appContext)) {
			Config.getInstance().setTucaoBarVisible(false);
			this.tucaoLayout.setVisibility(View.INVISIBLE);
			TranslateAnimation tAnimation = new TranslateAnimation(0, 0, 0,tucaoLayout.getHeight());
			tAnimation.setDuration(300);
			tucaoLayout.startAnimation(tAnimation);
		}
	}

	public void setChapterChangerListener(ChapterChangeListener listener) {
		chapterChangeListener = listener;
	}

	/**
	 * 设置横屏绘制的image view
	 * 
	 * @param landScape
	 */
	public void reLayoutImageView(boolean landScape) {
		if (touchContainer != null) {
			if (landScape)
				touchContainer.reLayoutImageView(2);
			else
				touchContainer.reLayoutImageView(1);
		}
	}

	public void setOnCenterTouchListener(ImageTouchContainer.OnCenterTouchListener listener) {
		touchContainer.setOnCenterTouchListener(listener);
	}

	final void updateTucaoViews(int viewMode) {
		// Passes null as the entity so only the mode changes; null slots in the container's list
		// are skipped.
		for (TucaoContainerView view : touchContainer.getAllTucaoView()) {
			if (view != null) {
				view.updateViewModel(viewMode, null);
			}
		}
	}

	/**
	 * 更新竖屏阅读和横屏阅读的图片资源
	 * 
	 * @param viewMode
	 */
	final void updateModeIcons(int viewMode) {
		// A mode value outside the three handled ones leaves both icons as they were.
		if (viewMode == TucaoContainerView.DISPLAY_CONTINUE_MODEL) {
			tucaoToggleIcon.setImageResource(R.drawable.night_read_tucao_off);
			readModeIcon.setImageResource(R.drawable.normal_read_landscape_mode_switch);
		} else if (viewMode == TucaoContainerView.GONE_MODEL) {
			tucaoToggleIcon.setImageResource(R.drawable.read_tucao__enable);
			readModeIcon.setImageResource(R.drawable.night_read_portrait_mode_switch);
		} else if (viewMode == TucaoContainerView.DISPLAY_PAGE_MODEL) {
			readModeIcon.setImageResource(R.drawable.night_read_portrait_mode_switch);
			tucaoToggleIcon.setImageResource(R.drawable.night_read_tucao_off);
		}
	}

	/**
	 * 设置ImageTouchContainer的viewmodel
	 * 
	 * @param detail
	 * @param comicDetail
	 * @param index
	 */
	public void setData(ChapterDetail detail, ComicDetail comicDetail,
			int index, int pageStyle, int position) {
		chapterDetail = detail;
		this.comicDetail = comicDetail;
		initialIndex = index;
		this.pageStyle = pageStyle;
		// The adapter takes the imageFetcher current at this moment, so a fetcher set later
		// reaches it only through notifyVisitorChanged.
		imageAdapter = new ComicImageAdapter(getContext(), detail, imageFetcher,
				index, pageStyle);
		// Any position other than -1 replaces startIndex for this and later calls. For example,
		// startIndex 0 with position 7 opens page 7, while position -1 keeps 0.
		if (position != startIndex && position != -1)
			startIndex = position;
		// The sentinel is resolved after the override, so it works whether it came from the
		// constructor or from position; with 12 images it becomes 11.
		if (startIndex == PREVIOUS_LAST_INDEX)
			startIndex = detail.getImages().size() - 1;
		touchContainer.setAdapter(imageAdapter, startIndex);

		// Each data load resets the mode from the saved tucao preference (visible gives continuous
		// display, otherwise hidden), so an earlier page-mode choice is not carried over.
		if (Config.getInstance().isTucaoVisible(appContext)) {
			viewMode = TucaoContainerView.DISPLAY_CONTINUE_MODEL;
		} else {
			viewMode = TucaoContainerView.GONE_MODEL;
		}

		updateTucaoViews(viewMode);// 更新所有的吐槽模块
		updateModeIcons(viewMode);// 更新阅读模式图标
	}

	/**
	 * 是否现在是在漫画正常的阅读模式下
	 * 
	 * @return
	 */
	private boolean isNormalModel2() {
		return touchContainer.getDisplayedTucaoView().isNormalModel();
	}

	/**
	 * 切换到下一页
	 */
	public void goToNextPage() {
		if (imageAdapter == null)
			return;
		// Page turns are ignored unless the displayed tucao view reports normal mode.
		if (isNormalModel2()) {
			touchContainer.changeToNextPage();
		}
	}

	/**
	 * 到上一页
	 */
	public void gotToPrePage() {

		if (imageAdapter == null)
			return;
		if (isNormalModel2()) {
			touchContainer.changeToPrePage();
		}

	}

	public void setPosition(int position) {
		touchContainer.setSelectionImage(position);
	}

	/**
	 * 设置漫画Iamge显示时的回调
	 * 
	 * @param listener
	 */
	public void setOnComicDisplayListener(ComicImageContainerView$OnComicImageDisplayListener listener) {
		displayListener = listener;
	}

	/**
	 * 设置viewport变化的回调
	 * 
	 * @param listener
	 */
	public void setOnViewPortListener(
			ImageTouchContainer.OnViewPortListener listener) {
		viewPortListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		ComicImageContainerView imageView = touchContainer
				.getDisplayedImageView();
		if (imageView != null)
			imageView.onEnterViewPort();
		TucaoContainerView tucaoView = touchContainer.getDisplayedTucaoView();
		if (tucaoView != null) {
			tucaoView.onEnterViewPort();
		}
		// Any exception from registration is caught and ignored, so the resume continues without
		// battery updates.
		try {
			getActivity().registerReceiver(batteryReceiver,
					new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {

		}
		super.onResume();
	}

	@Override
	public void onPause() {
		ComicImageContainerView imageView = touchContainer
				.getDisplayedImageView();
		if (imageView != null)
			imageView.onExitViewPort();
		TucaoContainerView tucaoView = touchContainer.getDisplayedTucaoView();
		if (tucaoView != null) {
			tucaoView.onExitViewPort();
		}
		try {
			// unregisterReceiver throws for a receiver that is not registered, for example when
			// registration in onResume failed; that exception is ignored here.
			getActivity().unregisterReceiver(batteryReceiver);
		} catch (Exception e) {

		}
		super.onPause();
	}

	@Override
	public void disVisible() {
		super.disVisible();
		try {
			// Detaches from parentContainer; visible() adds the view back, so hiding and showing
			// pair up as remove and add.
			parentContainer.removeView(this);
		} catch (Exception e) {

		}
	}

	@Override
	public void visible() {
		// Adds only when not already visible, so the view is not added to parentContainer a second
		// time.
		if (!isVisible())
			parentContainer.addView(this, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		super.visible();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onDestroy() {
		// Marks this page and its adapter as destroyed before the container is torn down.
		destroyed = true;
		clearData();
		touchContainer.destroy();
	}

	public void clearData() {
		if (imageAdapter != null)
			imageAdapter.setDestroy(true);
	}

	@Override
	public void setImageVistStrategy(ImageFetcher fetcher) {
		imageFetcher = fetcher;
	}

	/**
	 * Linear search by chapter id. It returns null when the comic detail or its list is missing,
	 * or when no id matches.
	 */
	final String getChapterName() {
		String name = null;
		if (comicDetail != null && comicDetail.getChapterList() != null) {
			for (Chapter chapter : comicDetail.getChapterList()) {
				if (chapter.getChapterId() == chapterDetail.getChapterId()) {
					name = chapter.getName();
					break;
				}
			}
		}
		return name;
	}

	public Bitmap getDisplayBitmap() {
		ComicImageContainerView imageView = touchContainer
				.getDisplayedImageView();
		// Null when the container has no displayed image view.
		if (imageView == null)
			return null;
		return imageView.getBitmap();
	}

	@Override
	public void notifyVisitorChanged() {
		// Builds a new adapter from the stored chapter data and passes it to touchContainer at the
		// current page.
		imageAdapter = new ComicImageAdapter(getContext(), chapterDetail,
				imageFetcher, initialIndex, pageStyle);
		if (imageAdapter != null) {
			imageAdapter.setStrategy(imageFetcher);
			touchContainer.setAdapter(imageAdapter, currentPage);
		}
	}

	@Override
	public void setDataVisitStrategy(VisitStrategy strategy) {
		dataVisitStrategy = strategy;
	}

    /**
     * 当吐槽menu消失时,更新吐槽显示和阅读模式
     */
    public static class MyQuadCurveMenuExitListener
      implements TucaoContainerView.OnQuadMenuExiteListener
    {

      final ComicReadPageView readPageView;

      public MyQuadCurveMenuExitListener(ComicReadPageView pageview)
      {
        readPageView = pageview;
      }

      @Override
      public void onQuadMenutExite(int menuType, TucaoEntity tucaoEntity, int position)
      {
        // One menu type exits into reading with the tucao view paged down, another restores the
        // current mode without paging, and any other type does nothing.
        if (menuType == 2097152)
        {
          ComicReadPageView.exitTucaoMenu(readPageView, false);
        }
        else if (menuType == 3145728)
        {
          ComicReadPageView.restoreReadModel(readPageView);
        }
      }
    }

    /**
     * 当进入编辑模式调用这个监听
     * 进入编辑模式后
     * 隐藏遮盖层和吐槽栏
     */
    public static class MyOnEnterEditModelListener
      implements TucaoContainerView.OnEnterEditModelListener
    {

      final ComicReadPageView readPageView;

      public MyOnEnterEditModelListener(ComicReadPageView pageview)
      {
        readPageView = pageview;
      }

      @Override
      public void onEnterEditModelListener()
      {
        // Puts the displayed tucao view into EDIT_MODEL and hides the overlay and tucao bar, so the
        // edit panel is not covered.
        readPageView.touchContainer.getDisplayedTucaoView().updateViewModel(TucaoContainerView.EDIT_MODEL, null);
        readPageView.overlayLayout.setVisibility(View.GONE);
        readPageView.tucaoLayout.setVisibility(View.GONE);
      }
    }
}
