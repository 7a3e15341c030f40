/*
 * Shows the images of a locally stored comic one chapter at a time. The intent's "comic" bundle
 * supplies the comic name, the list of chapter folder paths, the chapter and image to start at,
 * and whether the first chapter has no name. getChapterInfoAndStartToRead looks the chapter folder
 * up in an in-memory cache. On a miss, GetChapterListTask scans the folder in the background and
 * then calls startRead, which hands the data to the image view and the overlay UI. Moving to
 * another chapter starts a fresh instance of this activity and finishes the current one. The
 * static helpers take the activity as a parameter so the nested static listener classes can reach
 * its fields.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.imageloader.ImageCache.ImageCacheParams;
import com.u17.comic.pageview.BasePageView;
import com.u17.comic.pageview.ComicLocalReadPageView;
import com.u17.comic.pageview.ComicLocalReadPageView;
import com.u17.comic.pageview.ComicLocalReadUIPageView;
import com.u17.comic.pageview.ComicReadHelpPageView;
import com.u17.comic.pageview.ComicReadLightPageView;
import com.u17.comic.ui.read.ImageTouchProgressUnit;
import com.u17.core.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import android.os.AsyncTask;
import android.text.TextUtils;
import java.util.Collections;
import com.u17.comic.pageview.ComicLocalReadUIPageView;

public class ComicLocalReadActivity extends BaseActivity implements
		ComicLocalReadPageView.ChapterChangeListener {
	static final String TAG = ComicLocalReadActivity.class.getSimpleName();
	static boolean debug = ULog.isDebugComicLocalReadActivity;
	String comicName = "";
	/**
	 * Image file paths of the chapter being read, in display order.
	 */
	List<String> imagePaths = new ArrayList<String>();
	/**
	 * Each entry is a chapter folder path. The current chapter is
	 * chapterList.get(currentChapterIndex), and that same path is the key of imagePathsCache.
	 */
	ArrayList<String> chapterList = new ArrayList<String>();
	/**
	 * Holds the scanned image list per folder, so returning to a folder within this instance skips
	 * the directory scan.
	 */
	HashMap<String, ArrayList<String>> imagePathsCache = new HashMap<String, ArrayList<String>>();

	/**
	 * Stays null until getChapterInfoAndStartToRead sets it. When it is non-null, it takes
	 * precedence over initImageIndex as the position to show.
	 */
	Integer curImageIndex = null;
	private int currentChapterIndex; // 当前章节序号
	Integer maxPageIndex = -1;
	boolean dataReady = false;
	private int initImageIndex; // 初始阅读图片index

	ComicLocalReadPageView pageView; // 用来显示漫画图片的view
	ComicLocalReadUIPageView uiPageView; // 用来显示漫画图片之上的UI
	private FrameLayout pageContainer; // 用来显示漫画图片的view的父view
	private ComicLocalReadActivity.ControlPannelClickListener controlPannelListener = new ComicLocalReadActivity.ControlPannelClickListener(
			this); // 菜单点击监听
	private ImageCacheParams imageCacheParams; // 缓存图片的配置信息
	ImageTouchProgressUnit progressUnit;
	private FrameLayout touchLayer;
	
	boolean hasNoNameChapter = false;

	BasePageView lightPageView;
	BasePageView helpPageView;

	/**
	 * 记录已到达的最大图片index
	 */
	static void recordMaxPageIndex(ComicLocalReadActivity activity, int pageIndex) {
		if (activity.maxPageIndex == null) {
			activity.maxPageIndex = pageIndex;
		} else if (pageIndex > activity.maxPageIndex.intValue()) {
			activity.maxPageIndex = pageIndex;
		}
	}

	static void requestOrientation(ComicLocalReadActivity activity, boolean horizontal) {
		activity.applyOrientation(horizontal);
	}

	/**
	 * 是否为无名章节(只有第一个章节可能是)
	 */
	static boolean isNoNameChapter(ComicLocalReadActivity activity, String chapterPath) {
		return activity.hasNoNameChapter && activity.chapterList.get(0).equals(chapterPath);
	}

	/**
	 * 将当前显示的图片设为壁纸
	 */
	static void setDisplayedImageAsWallpaper(ComicLocalReadActivity activity) {
		Bitmap bmp = activity.pageView.getDisplayBitmap();
		if (bmp == null) {
			activity.displayToast("请等待漫画加载完毕后再设置壁纸");
		} else {
			new SetWallpaperTask(activity, (byte) 0).execute(bmp);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (debug) {
			Log.i(TAG + "--onCreate", "onCreate执行了");
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_comicpageread);
		handleNewIntent();
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
		initViews(savedInstanceState);
		setListener();
		applyOrientation(Config.getInstance().isReadHorizatal(this));
		// The order matters. The intent has to be read before initViews, which passes
		// initImageIndex and hasNoNameChapter to the page view. Views have to exist before
		// setListener and applyOrientation use them. A restored curImageIndex overrides the
		// intent's start index.
		getChapterInfoAndStartToRead(currentChapterIndex, curImageIndex == null ? initImageIndex
				: curImageIndex);// 获取章节信息并开始阅读

	}

	@Override
	public void initImageFetcher() {
		imageCacheParams = new ImageCacheParams(this, "localread");
		imageCacheParams.setMemeryCacheSizePercent(0.25f);
		imageCacheParams.compressFormat = Bitmap.CompressFormat.JPEG;
		imageCacheParams.compressQuality = 70;
		mImageFetcher = U17Comic.getAppInstance().getImageFetcher();
		mImageFetcher.setLocalCacheFile(null);
		mImageFetcher.setLoadingBitmap(R.drawable.ic_empty);
		mImageFetcher.setIsCacheableDrawble(false);
		mImageFetcher.init(imageCacheParams);

	}

	/**
	 * 竖屏横屏切换,decideOrientation如果为true，则竖屏变为横屏，如果是false，则横屏变为竖屏
	 * 
	 * @param decideOrientation
	 */
	private void applyOrientation(boolean decideOrientation) {
		if (decideOrientation
				&& getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			pageView.reLayoutImageView(decideOrientation);
		} else if (!decideOrientation
				&& getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			pageView.reLayoutImageView(decideOrientation);
		}
	}

	/**
	 * 设置监听
	 */
	public void setListener() {
		touchLayer.setOnTouchListener(new ReadTouchListener(this));
		uiPageView.setOnChangePageListener(new PageChangeListener(this));
		uiPageView.setOnMenuClickListener(controlPannelListener);
		pageView.setChapterChangerListener(this);
		pageView.setOnComicDisplayListener(new ComicDisplayListener(this));
		pageView.setOnViewPortListener(new ViewPortListener(this));
		pageView.setOnCenterTouchListener(new CenterTouchListener(this));
	}

	/**
	 * 设置UI控件
	 * 
	 * @param savedInstanceState
	 */
	public void initViews(Bundle savedInstanceState) {
		pageContainer = (FrameLayout) findViewById(R.id.pageContainer);
		touchLayer = (FrameLayout) findViewById(R.id.touchlayer);
		progressUnit = new ImageTouchProgressUnit(this);
		pageView = new ComicLocalReadPageView(this, pageContainer,
				initImageIndex, progressUnit,mImageFetcher,hasNoNameChapter);
		pageView.setChapterChangerListener(this);
		pageView.onCreate(savedInstanceState);
		uiPageView = new ComicLocalReadUIPageView(this, pageContainer);
		uiPageView.onCreate(savedInstanceState);
		helpPageView = new ComicReadHelpPageView(this, pageContainer);
		helpPageView.onCreate(savedInstanceState);
		lightPageView =new ComicReadLightPageView(this, pageContainer);
		lightPageView.onCreate(savedInstanceState);
	}

	/**
	 * Values from the saved state replace those read from the intent. A missing "curImageIndex"
	 * comes back as -1. Runs from onCreate and again from onRestoreInstanceState with the same
	 * bundle.
	 */
	private void restoreState(Bundle outState) {
		if (outState != null) {
			curImageIndex = outState.getInt("curImageIndex", -1);
			comicName = outState.getString("comicName");
			chapterList = outState.getStringArrayList("chapterList");
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		if (debug) {
			ULog.record(TAG + "--onRestoreInstanceState",
					"onRestoreInstanceState执行了");
		}
		super.onRestoreInstanceState(outState);
		restoreState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleNewIntent();
	}

	/**
	 * 获取其他页面带过来的信息
	 */
	public void handleNewIntent() {
		Intent intent = getIntent();
		Bundle data = intent.getBundleExtra("comic");
		comicName = data.getString("comicName");
		chapterList = data.getStringArrayList("chapterList");
		currentChapterIndex = data.getInt("currentChapterIndex",0);
		initImageIndex = data.getInt("initImageIndex");
		hasNoNameChapter = data.getBoolean("hasNoNameChapter",false);

	}

	@Override
	public void displayToast(String str) {
		Toast.makeText(this, str, 2000).show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (debug) {
			ULog.record(TAG + "--onSaveInstanceState",
					"onSaveInstanceState执行了");
		}
		// Saves only the position, name and chapter list. Each page view adds its own state to the
		// same bundle.
		outState.putInt("curImageIndex", curImageIndex);
		outState.putString("comicName", comicName);
		outState.putStringArrayList("chapterList", chapterList);
		if (pageView != null) {
			pageView.onSaveInstanceState(outState);
		}
		if (uiPageView != null) {
			uiPageView.onSaveInstanceState(outState);
		}

	}

	/**
	 * 开始阅读
	 */
	public void startRead() {
		dataReady = true;
		pageView.visible();
		pageView.setData(comicName, chapterList, currentChapterIndex,
				imagePaths, curImageIndex);
		if (debug) {
			ULog.record(TAG + "setData", "chapter:" + chapterList);
		}
		uiPageView.setDatas(comicName, chapterList, currentChapterIndex,
				 imagePaths, initImageIndex);
		int itempos =  initImageIndex;
		if (curImageIndex != null) {
			itempos = curImageIndex;
		}
		uiPageView.setPosition(itempos);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (debug) {
			ULog.record(TAG + "--onResume()", "onResume()执行了,curImageIndex:"
					+ curImageIndex);
		}
		pageView.onResume();
	}

	/**
	 * activity初次该启动时通过该方法获取章节信息和开始阅读
	 * 
	 * @param chapterIndex
	 * @param imageStartIndex
	 */
	public void getChapterInfoAndStartToRead(int chapterIndex,
			int imageStartIndex) {
		// The indexes are stored before any background load, so the startRead called from the
		// task's onPostExecute uses them.
		currentChapterIndex = chapterIndex;
		curImageIndex = imageStartIndex;
		String currentChapter = chapterList.get(currentChapterIndex);
		imagePaths = imagePathsCache.get(currentChapter);
		if (imagePaths == null) {
			// Marks the data as not ready until the scan of the chapter folder finishes.
			dataReady = false;
			new ComicLocalReadActivity.GetChapterListTask(this).execute(currentChapter);

		} else {
			startRead();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pageView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onChangeToChapter(int changetoChapter, String comicName,
			int changeToImageIndex) {
		if (debug) {
			ULog.record(TAG + "onChangeToChapter", "change to chapter:"
					+ changetoChapter + "  change to imageIndex:" + changeToImageIndex);
		}
		Bundle bundle = new Bundle();
		bundle.putString("comicName", comicName);
		bundle.putStringArrayList("chapterList", chapterList);
		bundle.putInt("currentChapterIndex", changetoChapter);
		bundle.putInt("initImageIndex", changeToImageIndex);
		bundle.putBoolean("hasNoNameChapter", hasNoNameChapter);
		Intent intent = new Intent(this, ComicLocalReadActivity.class);
		intent.putExtra("comic", bundle);
		startActivity(intent);
		finish();
	}

    /**
     * Orders images by file name alone, ignoring the folder, using an English collator. It is used
     * only for the no-name first chapter.
     */
    public static class SortImageNameForNoNameChapter implements
    		Comparator<String> {

    	final ComicLocalReadActivity activity;
    	public SortImageNameForNoNameChapter(ComicLocalReadActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public int compare(String lhs, String rhs) {
    		Collator avator2 =Collator.getInstance(Locale.ENGLISH);
    		String lhsName = new File(lhs).getName();
    		String rhsName = new File(rhs).getName();
    		return avator2.compare(lhsName, rhsName);
    	}

    }

    public static class GetChapterListTask extends
    		AsyncTask<String, Void, List<String>> {
    	private String currentPath = "";
    	final ComicLocalReadActivity activity;

    	public GetChapterListTask(
    			ComicLocalReadActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}

    	@Override
    	protected List<String> doInBackground(String... params) {
    		currentPath = params[0];
    		List<String> result = null;
    		if (!TextUtils.isEmpty(currentPath)) {
    			result = new ArrayList<String>();
    			String filename;
    			File dir = new File(currentPath);
    			if (dir.exists() && dir.isDirectory()) {
    				File[] files = dir.listFiles();
    				// listFiles can return null, for example on an I/O error, so an empty array is
    				// used to keep the loop running.
    				if (files == null) {
    					files = new File[0];
    				}
    				for (File file : files) {
    					if (file.isDirectory()) {
    						continue;
    					} else if (file.isFile()) {
    						filename = file.getPath();
    						if (filename.endsWith(".jpg")
    								|| filename.endsWith(".jpeg")
    								|| filename.endsWith(".png")
    								|| filename.endsWith(".JPG")
    								|| filename.endsWith(".JPEG")
    								|| filename.endsWith(".PNG")
    								|| filename.endsWith(".bmp")
    								|| filename.endsWith(".BMP")
    								|| filename.endsWith(".gif")
    								|| filename.endsWith(".GIF")) {
    							result.add(file.getPath());
    						}
    					}
    				}

    			}
    		}
    		// Only the no-name chapter is sorted. Other chapters keep the order listFiles
    		// returned.
    		if (ComicLocalReadActivity.isNoNameChapter(activity, currentPath)) {
    			Collections.sort(result,
    					new ComicLocalReadActivity.SortImageNameForNoNameChapter(activity));
    		}
    		return result;
    	}

    	@Override
    	protected void onPostExecute(List<String> result) {
    		activity.imagePaths = result;
    		// Stores the list only if the folder has no cached entry yet. The cast holds because
    		// doInBackground builds an ArrayList whenever it returns a list.
    		if (activity.imagePathsCache.get(currentPath) == null) {
    			activity.imagePathsCache.put(currentPath,
    					(ArrayList<String>) result);
    		}
    		activity.startRead();
    	};
    }

    public static class ControlPannelClickListener implements
    		ComicLocalReadUIPageView.OnMenuClickListenner {
    	final ComicLocalReadActivity activity;

    	public ControlPannelClickListener(
    			ComicLocalReadActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void onMenuClick(int clickId) {
    		switch (clickId) {
    		case R.id.back:
    			activity.finish();
    			break;
    		case R.id.setwallpaper:
    			ComicLocalReadActivity.setDisplayedImageAsWallpaper(activity);
    			break;
    		case R.id.read_page:
    			// Applies the orientation stored in Config, then shows the help page if it is
    			// hidden.
    			ComicLocalReadActivity.requestOrientation(activity, Config.getInstance().isReadHorizatal(activity));
    			if (!activity.helpPageView.isVisible())
    				activity.helpPageView.visible();
    			break;
    		case R.id.read_light:
    			activity.lightPageView.visible();
    			break;
    		case R.id.read_menu:
    			// Toggles the help page, whereas read_page above only ever shows it.
    			if (!activity.helpPageView.isVisible()) { // 触发帮助信息页面
    				activity.helpPageView.visible();
    			} else {
    				activity.helpPageView.disVisible();
    			}
    			break;
    		default:
    			break;
    		}
    	}

    }
}
