/*
 * Shows the images of one locally stored chapter inside a touch container, with a hint line for
 * battery, network, page and chapter. setData passes the image paths to a ComicLocalImageAdapter
 * and picks the start position; the touch container then handles paging through edge, viewport and
 * display listeners built around this page. changeToPreChapter and changeToNextChapter do not
 * switch chapters themselves: they ask the ChapterChangeListener to open the neighbouring chapter
 * at a given position. onResume and onPause tell the displayed image it entered or left the
 * viewport, and register or unregister the battery receiver. visible adds the view to the parent
 * container and disVisible removes it.
 */
package com.u17.comic.pageview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.activity.ComicLocalReadActivity;
import com.u17.comic.adapter.ComicLocalImageAdapter;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.ui.read.ComicLocalImageContainerView;
import com.u17.comic.ui.read.ComicLocalImageTouchContainer;
import com.u17.comic.ui.read.ImageTouchProgressUnit;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.VisitStrategy;

import java.io.File;
import java.util.List;

/**
 * 管理指定章节的漫画的展示页面
 * <p>
 * 本页面不需要添加到外部容器中，只需要通过setData和visible()方法即可
 * </p>
 */
public class ComicLocalReadPageView extends BasePageView implements DataVisitorPageView, ImageVisitorPageView {


	private final static String TAG = ComicLocalReadPageView.class.getSimpleName();
	/**
	 * 触摸容器
	 */
	private ComicLocalImageTouchContainer touchContainer = null;
	private boolean debugEnabled = ULog.isDebugComicLocalReadPageView;
	/**
	 * 主界面容器
	 */
	private ViewGroup contentLayout = null;
	/**
	 * 标题View
	 */
	private TextView titleView = null;
	/**
	 * 隐藏界面容器
	 */
	ViewGroup hintLayout = null;
	/**
	 * 文字信息提示View
	 */
	TextView infoText = null;
	/**
	 * 位置接收单元
	 */
	private ImageTouchProgressUnit progressUnit = null;
	/**
	 * 数据适配器
	 */
	ComicLocalImageAdapter imageAdapter = null;
	/**
	 * 父容器
	 */
	private ViewGroup parentContainer = null;
	/**
	 * 当前页面
	 */
	private int startPosition = 0;
	/**
	 * Zero-based index of the page on screen. updateInfoText prints it plus one.
	 */
	int pageIndex = 0;
	/**
	 * 视口监听回调
	 */
	ComicLocalImageTouchContainer.OnViewPortListener viewPortListener = null;
	/**
	 * 图片监听回调
	 */
	ComicLocalImageContainerView.OnComicImageDisplayListener displayListener = null;
	/**
	 * 电量
	 */
	String batteryLevel = null;
	private boolean destroyed = false;

	private Context context = null;


	/**
	 * When true, chapter 0 is labelled with the unknown-chapter text in the hint line instead of
	 * its file name.
	 */
	boolean unknownChapter = false;
	/**
	 * 广播接收器
	 */
	private BroadcastReceiver batteryReceiver = new BatteryReceiver2(ComicLocalReadPageView.this);
	ComicLocalReadActivity activity;

	private ImageFetcher imageFetcher;

	public ComicLocalReadPageView(ComicLocalReadActivity activity, ViewGroup parentContainer, int position,
			ImageTouchProgressUnit progressUnit, ImageFetcher fetcher, boolean unknowChapter) {
		super(activity);
		this.context = activity;
		this.activity = activity;
		this.startPosition = position;
		this.parentContainer = parentContainer;
		this.progressUnit = progressUnit;
		this.imageFetcher = fetcher;
		this.unknownChapter = unknowChapter;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.frg_clientcomic_detail_content, this);
		touchContainer = (ComicLocalImageTouchContainer) findViewById(R.id.detail_list);
		hintLayout = (ViewGroup) findViewById(R.id.hint_info_layout);
		infoText = (TextView) findViewById(R.id.hint_info_text);
		hintLayout.setVisibility(View.GONE);
		// The progress unit registers the touch container and is also set on it, so each holds a
		// reference to the other.
		progressUnit.register(touchContainer);
		touchContainer.setProgressUnit(progressUnit);
		touchContainer.setOnOutImageEdgeListner(new ImageEdgeListener(ComicLocalReadPageView.this));
		touchContainer.setOnViewPortListener(new ViewPortListener2(ComicLocalReadPageView.this));
		touchContainer.setOnComicImageDisplayListener(new DisplayListener(ComicLocalReadPageView.this));
	}

	/**
	 * 刷新提示信息：电量、网络、页码和章节名
	 */
	void updateInfoText() {
		// Does nothing until setData has created the adapter. The battery part appears only once
		// batteryLevel is non-null. Next comes the network type or the no-network text, then the
		// one-based page out of the total (pageIndex 2 with 20 images gives "3/20"), then the
		// chapter file name, or an empty string when the path is empty.
		if (imageAdapter != null) {
			StringBuilder builder = new StringBuilder();
			if (batteryLevel != null) {
				builder.append("电量:").append(batteryLevel).append(" ");
			}
			if (ContextUtil.isNetWorking(getContext())) {
				builder.append(ContextUtil.getNetWorkTypeSimpleName(getContext())).append(" ");
			} else {
				builder.append("没有网络 ");
			}
			builder.append(pageIndex + 1).append("/").append(imageAdapter.getCount()).append(" ");
			String chapterPath = chapterPaths.get(chapterIndex);
			builder.append(unknownChapter && chapterIndex == 0 ? "未知章节"
					: !TextUtils.isEmpty(chapterPath) ? new File(chapterPath).getName() : "");
			infoText.setText(builder.toString());
		}
	}

	/**
	 * 跳到上一章的最后一幅图
	 * @return 是否存在上一章
	 */
	boolean changeToPreChapter() {
		boolean changed;
		// Chapter 0 has no previous chapter. Otherwise the previous chapter is requested with
		// Integer.MAX_VALUE, which setData turns into its last image.
		if (chapterIndex == 0) {
			changed = false;
		} else {
			int index = chapterIndex - 1;
			chapterChangeListener.onChangeToChapter(index, chapterKey, Integer.MAX_VALUE);
			changed = true;
		}
		return changed;
	}

	/**
	 * 跳到下一章的第一幅图
	 * @return 是否存在下一章
	 */
	boolean changeToNextChapter() {
		boolean changed = false;
		// Nothing happens from the last chapter (index size - 1). Otherwise the next chapter opens
		// at image 0.
		if (chapterIndex != chapterPaths.size() - 1) {
			int index = chapterIndex + 1;
			chapterChangeListener.onChangeToChapter(index, chapterKey, 0);
			changed = true;
		}
		return changed;
	}

	/**
	 * chapterKey, chapterPaths and chapterIndex are set by setData. The hint line and chapter
	 * navigation read them, so both need setData to have run first.
	 */
	ChapterChangeListener chapterChangeListener;
	String chapterKey;
	List<String> chapterPaths;
	int chapterIndex;
	private List<String> imagePaths;

	public void setChapterChangerListener(ChapterChangeListener listener) {
		this.chapterChangeListener = listener;
	}

	public void reLayoutImageView(boolean horizontal) {
		if (touchContainer != null) {
			if (horizontal) {
				touchContainer.reLayoutImageView(2);
			} else {
				touchContainer.reLayoutImageView(1);
			}
		}
	}

	public interface ChapterChangeListener {

		/**
		 * 跳转新章节回调
		 * @param chapterIndex 要跳到的章节的index
		 * @param chapterKey 章节的key
		 * @param position 新章节的起始位置，Integer.MAX_VALUE表示最后一幅图
		 */
		void onChangeToChapter(int chapterIndex, String chapterKey, int position);
	}

	public void setOnCenterTouchListener(com.u17.comic.ui.read.ComicLocalImageTouchContainer.OnCenterTouchListener listener) {
		touchContainer.setOnCenterTouchListener(listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * The adapter is created on the first call and reused for later chapters; only its data is
	 * replaced.
	 */
	public void setData(String chapterKey, List<String> chapterPaths, int chapterIndex, List<String> imagePaths, int position) {
		this.chapterKey = chapterKey;
		this.chapterPaths = chapterPaths;
		this.imagePaths = imagePaths;
		this.chapterIndex = chapterIndex;
		if (imageAdapter == null) {
			imageAdapter = new ComicLocalImageAdapter(getContext());
			imageAdapter.setImageFetcher(imageFetcher);
		}
		imageAdapter.setData(imagePaths);
		// A position of -1 keeps the previous startPosition, which is the constructor's value or
		// the last one set. Any other value replaces it.
		if (position != startPosition && position != -1) {
			startPosition = position;
		}
		// For example, with 12 images, Integer.MAX_VALUE becomes index 11.
		if (startPosition == Integer.MAX_VALUE) {// 滚动到最后一幅图
			startPosition = imagePaths.size() - 1;

		}
		// An empty list forces 0. This also undoes the -1 that the step above gives when
		// Integer.MAX_VALUE meets an empty list.
		if (imagePaths == null || imagePaths.size() == 0) {
			startPosition = 0;
		}
		touchContainer.setAdapter(imageAdapter, startPosition);
		if (debugEnabled) {
			ULog.record(TAG + "  setData", "本章起始 位置:" + startPosition);
		}
	}

	
	public void goToNextPage(){
		// Paging requests are ignored until setData has created the adapter.
		if(imageAdapter != null){
			touchContainer.changeToNextPage();
		}
	}
	
	public void gotToPrePage(){
		if(imageAdapter != null){
			touchContainer.changeToPrePage();
		}
	}
	
	public void setPosition(int position) {
		touchContainer.setSelectionImage(position);
	}

	/**
	 * 添加显示监听器
	 * 
	 * @param displayListener
	 */
	public void setOnComicDisplayListener(ComicLocalImageContainerView.OnComicImageDisplayListener displayListener) {
		this.displayListener = displayListener;
	}

	/**
	 * @param viewPortListener the viewPortListener to set
	 */
	public void setOnViewPortListener(ComicLocalImageTouchContainer.OnViewPortListener viewPortListener) {
		this.viewPortListener = viewPortListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		if (debugEnabled) {
			Log.i(TAG + "--onResume()", "onResume()执行了");
		}
		// The displayed image, if there is one, is told it entered the viewport before the
		// receiver is registered.
		ComicLocalImageContainerView v = touchContainer.getDisplayedImageView();
		if (v != null) {
			v.onEnterViewPort();
		}
		try {
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the last battery
			// intent as soon as it is registered. Exceptions from registration are swallowed.
			activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {
			// ignore
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		ComicLocalImageContainerView v = touchContainer.getDisplayedImageView();
		if (v != null) {
			v.onExitViewPort();
		}
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, for example after a failed registration. The empty catch absorbs it.
			activity.unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	public void disVisible() {
		super.disVisible();
		try {
			parentContainer.removeView(this);
		} catch (Exception e) {
			//ignore
		}
	}

	@Override
	public void visible() {
		// The view is added only when not already visible, so repeated calls do not add it twice.
		// super.visible then sets the flag.
		if (!isVisible()) {
			parentContainer.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		super.visible();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onDestroy() {
		// Marks the adapter destroyed and destroys the touch container. The page is not meant to
		// be shown again after this.
		destroyed = true;
		clearData();
		touchContainer.destroy();
	}

	public void clearData() {
		if (imageAdapter != null) {
			imageAdapter.setDestroy(true);
		}
	}
	
	public Bitmap getDisplayBitmap() {
		ComicLocalImageContainerView v = touchContainer.getDisplayedImageView();
		// Returns null when no image view is displayed.
		return v != null ? v.getBitmap() : null;
	}

	@Override
	public void setDataVisitStrategy(VisitStrategy strategy) {

	}

	@Override
	public void notifyVisitorChanged() {

	}

	@Override
	public void setImageVistStrategy(ImageFetcher fetcher) {

	}

}
