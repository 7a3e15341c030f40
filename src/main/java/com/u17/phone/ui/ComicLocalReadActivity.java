/*
 * Reads one locally stored comic chapter by chapter, each chapter being a directory path in
 * chapterList whose image files are listed on a background task and cached per path. Intent extras
 * (or saved state) choose the chapter and starting image; openChapter either reuses the cached
 * list or scans the directory, and loadChapterImages then hands the list to the reader view and
 * the page panel. Panels for pages, chapters, categories and the side menu sit over the reader and
 * are toggled by volume, back and menu keys and by the top menu bar. Reading position is written
 * through LoaclComicDetailDao on every pause and carried into a fresh instance when the chapter is
 * restarted.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.u17.comic.phone.R;
import com.u17.core.imageLoader.ImageCache;
import com.u17.core.imageLoader.MultiModeAsyncTask;
import com.u17.core.util.ContextUtil;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.db.dao.LoaclComicDetailDao;
import com.u17.phone.db.entity.LocalComicDetail;
import com.u17.phone.ui.widget.panel.CategoryPanel;
import com.u17.phone.ui.widget.panel.ChapterPanel;
import com.u17.phone.ui.widget.panel.ComicReaderView;
import com.u17.phone.ui.widget.panel.PagePanel;
import com.u17.phone.ui.widget.panel.PanelView;
import com.u17.phone.ui.widget.panel.ReadMenuBar;
import com.u17.phone.ui.widget.panel.SecondaryPanel;
import com.u17.phone.ui.widget.panel.ToolbarPanel;
import com.u17.phone.ui.widget.read.OnImageTouchProgressListener;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 本地漫画阅读界面
 */
public class ComicLocalReadActivity extends com.u17.phone.ui.BaseActivity implements ComicReaderView.ChapterChangerListener {
   
    private static final String TAG = ComicLocalReadActivity.class.getSimpleName();;
    private static boolean LOG_ON = false;
    /** 浏览模式 - 分页 */
    public static int sViewMode = 2;
    public static final int MODE_PAGE = 2;
    public static final int MODE_CATALOG = 3;
    public static final int MODE_GRID = 4;
    
    public static int sSettingsRequestCode = 0;
    public static final int MSG_UPDATE_PROGRESS = 10002;
    /**
     * Message codes are offsets from MSG_UPDATE_PROGRESS: 10005 here, 10007 for hiding a panel and
     * 10006 for showing the chapter list.
     */
    public static final int MSG_SHOW_PAGE = MSG_UPDATE_PROGRESS + 3;
    public static final int MSG_HIDE_PANEL = MSG_UPDATE_PROGRESS + 5;
    public static final int MSG_SHOW_CHAPTER = MSG_UPDATE_PROGRESS + 4;
    

    // 漫画名称
    String comicName = "";
    // 当前章节的所有图片
    private List<String> currentImagePaths = new ArrayList<String>();
    // 章节名
    ArrayList<String> chapterList = new ArrayList<String>();
    // 图像缓存
    private HashMap<String, ArrayList<String>> chapterImageCache = new HashMap<String, ArrayList<String>>();
    // 当前章节目录
    private int chapterIndex;
    // 当前图像
    Integer curImageIndex = null;
    // 初始图像索引
    private int initImageIndex;
    // 当前图像列表中的最大图像索引
    private Integer maxImageIndex = -1;
    // 章节已加载
    boolean chapterLoaded = false;
    
    // 顶部菜单和设置面板
    private  ToolbarPanel toolbarPanel;
    PagePanel pagePanel;
    PanelView categoryPanel;
    PanelView sidePanel;
    
    /** 章节选择面板 */
    public ChapterPanel chapterPanel;
    
    // 图像容器
    private RelativeLayout readContainer;
    private FrameLayout infoContainer;
    private RelativeLayout rootLayout;
    private FrameLayout touchLayer;
    
    // 阅读器
    ComicReaderView comicReader;
    
    OnImageTouchProgressListener readerController;
    private ImageCache.ImageCacheParams cacheParams;

      
    private int statusBarHeight;
    
    
    /** 是否全屏模式 */  
    private Boolean isFullScreen;
    
    // 顶部actionBar Action Item 监听
    private MenuActionListener menuClickListener = new MenuActionListener();  
    
    /** 是否存在未命名章节 */
    private boolean noNameChapter = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

      	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
        // Extras are read before super.onCreate, so chapterList, initImageIndex and noNameChapter
        // already hold the intent values for anything super.onCreate triggers.
        readIntentExtras();
    	
        super.onCreate(savedInstanceState);
        // 隐藏系统ActionBar
        try {
            ActionBar bar = getSupportActionBar();
            if (bar != null && bar.isShowing()) {
                bar.hide();
            }
        } catch (Exception e) {
            // 忽略异常
        }
        // A restored curImageIndex overrides initImageIndex below; restoreState also replaces
        // comicName and chapterList with the saved copies.
        if (savedInstanceState != null) {
        	restoreState(savedInstanceState);
        }
        
        setLandscapeMode(AppSettings.getInstance().isLandscape());
        // Starts at the restored image when there is one, otherwise at the intent's
        // initImageIndex; restoreState yields -1 rather than null when the key is absent.
        openChapter(chapterIndex, curImageIndex == null ? initImageIndex : curImageIndex);
        
    }
    

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

	@Override
	protected int getLayoutId() {
		return R.layout.activity_comic_local_read;
	}

	@Override
	protected void initViews() {
		readContainer = (RelativeLayout) findViewById(R.id.id_read_container);
		touchLayer = (FrameLayout) findViewById(R.id.id_touch_layer);
		infoContainer = (FrameLayout) findViewById(R.id.id_read_info_container);
		readerController = new OnImageTouchProgressListener(this);
		this.rootLayout = (RelativeLayout) findViewById(R.id.id_root);
		
		// The height pads the chapter panel and the page panel's top so their content sits below
		// the status bar.
		this.statusBarHeight = ContextUtil.getStatusBarHeight(this);
        // 无法获取状态栏高度时使用默认值
        if (this.statusBarHeight == 0) {
        	// Falls back to 25dp when the status bar height reads as 0.
        	this.statusBarHeight = ContextUtil.dip2px(this, 25);
        }
        
        // The reader receives the starting image, the shared image fetcher from initReader and the
        // unnamed-chapter flag; uiHandler is already set because field initializers run before any
        // method.
        comicReader = new ComicReaderView(this, readContainer, this.initImageIndex, readerController ,imageFetcher, noNameChapter);
        chapterPanel = new ChapterPanel(this, infoContainer, readerResources, readContainer, uiHandler, chapterList);
        chapterPanel.setPadding(0, statusBarHeight, 0, 0);
        comicReader.setChapterChangerListener(this);
        comicReader.init(null);
        
        pagePanel = new PagePanel(this, readContainer,uiHandler);
        pagePanel.init(null);
        
        sidePanel = new SecondaryPanel(this, readContainer);
        sidePanel.init(null);
        categoryPanel = new CategoryPanel(this, readContainer);
        categoryPanel.init(null);
        this.toolbarPanel = new ToolbarPanel(this, rootLayout);
        this.toolbarPanel.show();
	}

	@Override
	protected void bindListeners() {
		this.touchLayer.setOnTouchListener(new LocalReadTouchListener(this));
        
        pagePanel.setOnChangePageListener(new LocalReadPageChangeListener(this));
        pagePanel.setOnMenuClickListener(this.menuClickListener);
        
        comicReader.setChapterChangerListener(this);
        
        comicReader.setOnComicDisplayListener(new LocalReadDisplayListener(this));
        
        comicReader.setOnViewPortListener(new LocalReadViewPortListener(this));
        comicReader.setOnCenterTouchListener(new LocalReadCenterTouchListener(this));
	}

	/**
     * 初始化 ImageFetcher
     */
	@Override
    public void initReader() {
          // Images go into a cache named "localread" with a memory share of 25% of app memory,
          // stored as JPEG at quality 70.
          cacheParams = new ImageCache.ImageCacheParams(this,"localread");
          cacheParams.setMemeryCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

          cacheParams.compressFormat = Bitmap.CompressFormat.JPEG;
          cacheParams.compressQuality = 70;
          // The fetcher comes from the application-wide U17Comic instance, so these settings apply
          // to that shared object.
          imageFetcher = U17Comic.getInstance()
          		.getImageFetcher();
          imageFetcher.setIsCacheableDrawble(false);
          imageFetcher.init(cacheParams,getSupportFragmentManager());
    }

    /**
     * Only flips between the two fixed orientations: a landscape request while portrait is
     * requested, or the reverse; any other requested orientation is left alone and the reader is
     * not told.
     */
    private void setLandscapeMode(boolean isLandscape) {
        if (isLandscape && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            comicReader.setLandscape(isLandscape);
        } else if(!isLandscape && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            comicReader.setLandscape(isLandscape);
        }
    }

    /**
     * 记录当前阅读最多的图像
     */
    private void recordMaxImageIndex(int indexOfImage) {
        // Keeps the highest index seen: with maxImageIndex 4, a call with 2 leaves 4 and a call
        // with 7 stores 7.
        if (maxImageIndex == null) {
            maxImageIndex = indexOfImage;
        } else if (indexOfImage > maxImageIndex) {
            maxImageIndex = indexOfImage;    
        }
    }
    
    
    
    // ----------------save and restore data----------------
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Keys here match those written by onSaveInstanceState; a missing curImageIndex
            // becomes -1.
            curImageIndex = savedInstanceState.getInt("curImageIndex", -1);
            comicName = savedInstanceState.getString("comicName");
            chapterList = savedInstanceState.getStringArrayList("chapterList");
        }
    	
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes readIntentExtras read the new extras; the open chapter is not
        // reloaded here.
        setIntent(intent);
        readIntentExtras();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Volume keys turn pages only when the setting allows it and a chapter's images have been
        // handed to the reader; otherwise they fall through to the system.
        if (AppSettings.getInstance().isVolumeKeyPageTurn() && chapterLoaded) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    handled = true;
                    // Any open category or chapter panel is closed first; if the page panel is
                    // showing, the key only hides it instead of turning a page.
                    closeTopPanel();
                	if(pagePanel.isShowing()){
                		pagePanel.hide();
                	}else{
                		comicReader.pageUp();
                	}
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    handled = true;
                    closeTopPanel();
                	if(pagePanel.isShowing()){
                		pagePanel.hide();
                	}else{
                		comicReader.pageDown();
                	}
                    break;
                default:
                    break;
            }
            
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes one overlay per press in the order category, chapter, page panel;
                // with none open it goes to the default handling.
                if (categoryPanel.isShowing()) {
                    categoryPanel.hide();
                    handled = true;
                } else if (chapterPanel.isShowing()) {
                    chapterPanel.hide();
                    handled = true;
                }else if(pagePanel.isShowing()){
                	pagePanel.hide();
                	handled = true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // Menu is always consumed: it hides a visible page panel, or otherwise brings it
                // up through closeAllPanels.
                handled = true;
            	closeTopPanel();
            	if(pagePanel.isShowing()){
            		pagePanel.hide();
            	}else{
            		closeAllPanels();
            	}
                break;
            default:
                break;
        }
        
        if (!handled) {
            handled = super.onKeyUp(keyCode, event);
        }
        
        return handled;
    }

    /**
     * 关闭顶层面板
     */
    private void closeTopPanel() {
        // Only the first open panel of the two is hidden, category before chapter.
        if (categoryPanel.isShowing()) {
            categoryPanel.hide();
        } else if (chapterPanel.isShowing()) {
            chapterPanel.hide();
        } 
    }

    /**
     * Hides the category panel and shows the page panel, which serves as the reading menu.
     */
    private void closeAllPanels() {

        if (categoryPanel.isShowing()) {
            categoryPanel.hide();
        }
        if(pagePanel!=null){
        	pagePanel.show();
        }
        
    }

    
    public void readIntentExtras() {
        Intent intent = getIntent();
        // Expects a "comic" bundle with the same keys restartWithChapter writes; chapterIndex
        // defaults to 0 when absent.
        Bundle comicBundle = intent.getBundleExtra("comic");
        comicName = comicBundle.getString("comicName");
        chapterList = comicBundle.getStringArrayList("chapterList");
        chapterIndex = comicBundle.getInt("currentChapterIndex",  0);
        initImageIndex = comicBundle.getInt("initImageIndex");
        noNameChapter = comicBundle.getBoolean("hasNoNameChapter", false);
    }

    /**
     * 显示Toast
     */
    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, 2000).show();
    }


    // ---------------------保存阅读状态------------------------
    /**
     * 保存阅读状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 同步章节阅读信息
        outState.putInt("curImageIndex", curImageIndex);
        outState.putString("comicName", comicName);
        outState.putStringArrayList("chapterList", chapterList);
        if (comicReader != null) {
        	comicReader.saveState(outState);
        }
       
        if (pagePanel != null) {
        	pagePanel.saveState(outState);
        }
    }
   

    /**
     * 加载图像
     */
    
    public void loadChapterImages() {
        // Marks the chapter as ready, which enables volume-key paging in onKeyDown.
        chapterLoaded = true;
        if(toolbarPanel.isShowing()) {
        	toolbarPanel.hide();
        }
        comicReader.reset();
        // The reader gets curImageIndex while the page panel gets initImageIndex, but its position
        // is then moved to curImageIndex when set: with initImageIndex 0 and curImageIndex 5 it
        // lands on 5.
        comicReader.setChapterData(comicName, chapterList,chapterIndex,currentImagePaths, curImageIndex);
        pagePanel.setChapterData(comicName, chapterList,chapterIndex,currentImagePaths, initImageIndex);
        int currentPage = initImageIndex;
        if (curImageIndex != null) {
            currentPage = curImageIndex ;
        }
        pagePanel.setPosition(currentPage);
    }
    
    @Override
    protected boolean useImmersiveMode() {
    	return false;
    }
    
    
    /**
     * 扫描章节图像文件
     */
    public class ChapterImageScanTask extends MultiModeAsyncTask {
        /**
         * Chapter directory path of the current scan, used afterwards as the cache key in
         * onImagesLoaded.
         */
        private String curChapterFileName = "";
        @Override
        protected Object doInBackground(Object[] args) {
            return scanImageFiles((String[]) args);
        }

        @Override
        protected void onPostExecute(Object imgList) {
            onImagesLoaded((List<String>) imgList);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected List<String> scanImageFiles(String... chapterFileName) {
            List<String> imgList = null;
            // Only the first argument is used; an empty path leaves the result null.
            curChapterFileName = chapterFileName[0];
            if (!TextUtils.isEmpty(curChapterFileName)) {
                imgList = new ArrayList<String>();
                File chapterDir = new File(curChapterFileName);
                // Lists just the top level of the directory; a null listing, such as from an
                // unreadable directory, is treated as empty.
                if (chapterDir.exists() && chapterDir.isDirectory()) {
                    File[] files = chapterDir.listFiles();
                    if (files == null) {
                        files = new File[0];
                    }
                    for (File file : files) {
                        if (!file.isDirectory() && file.isFile()) {
                            String fileName = file.getPath();
                            // Extensions are matched in all-lower or all-upper case only, so a
                            // name such as "a.Jpg" is skipped.
                            if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png")
                                    || fileName.endsWith(".JPG") || fileName.endsWith(".JPEG") || fileName.endsWith(".PNG")
                                    || fileName.endsWith(".bmp") || fileName.endsWith(".BMP")
                                    || fileName.endsWith(".gif") || fileName.endsWith(".GIF")) {
                                imgList.add(file.getPath());
                            }
                        }
                    }

                }
            }
            // 对于 未命名章节，对图像进行排序
            if (isNoNameChapter(curChapterFileName)) {
                // Only the unnamed chapter is sorted; other chapters keep the order listFiles
                // returned.
                Collections.sort(imgList, new FileNameComparator() );
            }
            return imgList;
        }

        protected void onImagesLoaded(List<String> imgList) {
            
            currentImagePaths = imgList;
            // Stores the list only when the path has no entry yet; a null result stored here still
            // reads back as null, so openChapter scans again next time.
            if (chapterImageCache.get(curChapterFileName) == null) {
                // The cast holds because scanImageFiles builds an ArrayList.
                chapterImageCache.put(curChapterFileName, (ArrayList<String>) currentImagePaths);
            }
            loadChapterImages();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The full-screen setting is reread on every resume so a change made in settings takes
        // effect on return.
        isFullScreen = AppSettings.getInstance().isFullScreen();
        applyStatusBarPadding();
        // While the page or chapter panel is showing, the flag is set whatever the full-screen
        // setting says.
        if (pagePanel.isShowing() || chapterPanel.isShowing()) {
            setFullScreenFlag();
        } else {
            applyFullScreenState();
        }
        comicReader.resume();
    };
    

    private void applyStatusBarPadding() {
		pagePanel.setTopPannelPaddingTop(this.statusBarHeight);
	}

	private void clearFullScreenFlag() {
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    final void setFullScreenFlag() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    final void applyFullScreenState() {
        // Sets or clears the same window flag according to the setting read in onResume.
        if (isFullScreen) {
            setFullScreenFlag();
        } else {
            clearFullScreenFlag();
        }
    }

    /**
     * 打开章节
     *
     * @param chapterIdx       章节编号
     * @param comicReaderIndex 阅读位置
     */
    
    // open chapter and load images
    public void openChapter(int chapterIdx, int comicReaderIndex) {
        
        // Index and position are recorded before loading so loadChapterImages, called now or after
        // the scan, uses them.
        chapterIndex = chapterIdx;
        curImageIndex = comicReaderIndex;
        String curChapterFileName = chapterList.get(chapterIdx);
        // Cache is keyed by the chapter's directory path, so revisiting a chapter skips the scan.
        currentImagePaths = chapterImageCache.get(curChapterFileName);
        if (currentImagePaths == null) {
            // Disables volume-key paging until the background scan finishes and calls
            // loadChapterImages.
            chapterLoaded = false;
            ChapterImageScanTask imageScanTask = new ChapterImageScanTask();
            imageScanTask.execute(new String[]{curChapterFileName});
        } else {
            loadChapterImages();
        }
    }

    @Override
    protected void onPause() {
      	super.onPause();
      	
      	// Every pause writes the current chapter, image index and comic name to the local comic
      	// record.
      	LoaclComicDetailDao localDao = new LoaclComicDetailDao();
      	LocalComicDetail localComic = new LocalComicDetail();
      	localComic.setChapterIndex(chapterIndex);
      	localComic.setImageIndex(this.curImageIndex);
      	localComic.setComicName(comicName);

      	localDao.updateComicReadState(localComic);

    	comicReader.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       
    }

    // ------------------restart with new chapter----------------
    @Override
    public void restartWithChapter(int newChapterIdx, String comicName, int curIndex) {
        // Opens a fresh instance and finishes this one.
        Bundle bundle = new Bundle();
        // Uses the bundle keys readIntentExtras expects, then finishes this instance so only the
        // new one remains.
        bundle.putString("comicName", comicName);
        bundle.putStringArrayList("chapterList", chapterList);
        bundle.putInt("currentChapterIndex", newChapterIdx);
        bundle.putInt("initImageIndex", curIndex);
        bundle.putBoolean("hasNoNameChapter", noNameChapter);
        Intent intent = new Intent(this, ComicLocalReadActivity.class);
        intent.putExtra("comic", bundle);
        startActivity(intent);
        finish();
    }

    /**
     * 处理可能的未命名章节
     */
    private boolean isNoNameChapter(String curChapterFileName) {
    	// Only the first entry of chapterList can be the unnamed chapter, and only when the intent
    	// flagged one.
    	return noNameChapter && chapterList.get(0).equals(curChapterFileName);
    }

    /**
     * A chapter picked from the chapter panel always opens at its first image.
     */
    public void onChapterSelected(int curIdx) {
        chapterPanel.hide();
        openChapter(curIdx, 0);
    }

    /**
     * topbar 点击事件监听
     */
    public class MenuActionListener implements ReadMenuBar.ActionBarClickListener {
        @Override
        public void onMenuItemClick(int itemId) {
            switch (itemId) {
                case R.id.id_orentation_bt:
                    // Reapplies the stored orientation setting and opens the side panel if it is
                    // not already showing.
                    setLandscapeMode(AppSettings.getInstance().isLandscape());
                    if(!sidePanel.isShowing()){
                    	sidePanel.show();
                    }
                    break;
                case R.id.id_light_bt:
                    categoryPanel.show();
                    break;
                case R.id.id_catagory_bt:
                    // Only changes the static view mode; no panel is opened.
                    sViewMode = MODE_CATALOG;
                    break;
                case R.id.id_setting_bt:
                	
                	Intent intent = new Intent(ComicLocalReadActivity.this,SoftSettingActivity.class);
  					ComicLocalReadActivity.this.startActivityForResult(intent, sSettingsRequestCode);
                    break;
                case R.id.id_back_bt:
                    finish();
                    break;
                default:
                    break;
            }
            // After any item, a visible page panel is hidden.
            if(pagePanel.isShowing()) {
            	pagePanel.hide();
            }
        }
    }
    
    
    
    /**
     * Handle类
     */

    private Handler uiHandler = new LocalReadHandler(this);
    
    
    public class FileNameComparator implements Comparator<String> {
        
        @Override
        public int compare(String lh, String rh) {
           return compareFileNames(lh, rh);
        }
        
        public int compareFileNames(String lh, String rh) {
            // Compares the bare file names with an English collator, which orders by character
            // rather than by number: "10.jpg" sorts before "2.jpg".
            String f1 = new File(lh).getName();
            String f2 = new File(rh).getName();
        	Collator collator=Collator.getInstance(Locale.ENGLISH);
           return collator.compare(f1,f2);
        }
    }
    
	
}
