/*
 * Turns a comic's chapters into one flat list of page helpers for a ListImageView, and keeps three
 * things in step as chapters reload, ads are removed or pages are replaced: that list, the index
 * range of each chapter, and the position stored in each helper. bindChapters expands each
 * WrappedChapterDetail through generateItems into image, seal, chapter-end, ad or recommend items
 * and records a ChapterRange per chapter in chapterRanges. Later edits insert, replace or remove
 * items, then move ranges and positions with shiftItems, shiftRange or removeItemAt.
 * postChapterUpdate, hideAdItem and scrollToChapterEnd run their edits on the Handler at once when
 * scrolling is idle, and otherwise queue them until the scroll listener reports idle. loadImage
 * and loadChildImage fetch page and tile bitmaps through an ImageFetcher, write progress, success
 * and error states into the renderers, and redraw them.
 */
package com.u17.phone.read.core;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.imagepipeline.image.CloseableImage;

import app.cache.ComicCache;
import app.layout.ChapterRange;
import app.layout.ReadPosition;

import com.facebook.common.references.CloseableReference;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.u17.configs.AdConfigManager;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.downloader.DownloadController;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.RecommendItemsInReadView;
import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ChildChapterImageInfo;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.loader.imageloader.ImageDecodeUtils;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImagePipelineFactory;
import com.u17.models.AdConfigReturnData;
import com.u17.phone.read.core.model.ChapterItem;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.phone.read.core.render.AbsPageHelper;
import com.u17.phone.read.core.render.AdPageHelper;
import com.u17.phone.read.core.render.GeneralPageHelper;
import com.u17.phone.read.core.render.GeneralPageHelper2;
import com.u17.phone.read.core.render.ImageDrawableHolder;
import com.u17.phone.read.core.render.ImageTile;
import com.u17.phone.read.core.render.ListImageView;
import com.u17.phone.read.core.render.RecommendPageHelper;
import com.u17.phone.read.core.render.SealPictureItem;
import com.u17.phone.read.core.render.SingleImageHelper;
import com.u17.phone.read.core.ui.ComicReadPageView;
import com.u17.read.core.R;
import com.u17.utils.DebugLog;
import com.u17.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * listview数据管理
 */
public class ListModeAdapter {
    private static String TAG = "ListModeAdapter";
    /**
     * Passed as the last bind argument whenever no local or network source applies, such as for
     * placeholders, ads, recommend pages and chapter-end pages.
     */
    private static final int DEFAULT_FLAG = 1;
    private static final boolean DEBUG = false;
    /**
     * Returned by getItemType when the position holds no item.
     */
    public static final int typeNone = -1;
    /**
     * 普通图片
     */
    public static final int typeImage = 0;
    /**
     * The type constants below are the values compared against AbsPageHelper.getItemType;
     * releaseImages turns typeFooter items back into typeImage, and scrollToChapterEnd skips items
     * of type 7, which is typeRecommend.
     */
    public static final int typeChapterHead = 1;
    public static final int typeChapterTail = 2;
    public static final int typeFooter = 3;
    /**
     * 广告
     */
    public static final int typeAd = 4;
    /**
     * 节操
     */
    public static final int typeSeal = 5;
    public static final int typeChapterEnd = 6;

    public static final int typeRecommend = 7;

    /**
     * 广告范围使用的章节id
     */
    public static final int attachedAdIndex = -100;

    /**
     * my ad index
     */
    public static final int adBaseIndex = -6;

    /**
     * sourceNet and sourceLocal are passed to bind as the image source, chosen by
     * WrappedChapterDetail.isDownloaded.
     */
    public static final int sourceNet = 1;
    public static final int sourceLocal = 2;
    /**
     * Observers registered here receive notifyChanged from notifyDataChanged and notifyChanged,
     * and notifyInvalidated after items are removed or replaced.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * imageItems
     */
    private LinkedList<AbsPageHelper> renderItems;
    private String simpleName = ListModeAdapter.class.getSimpleName();
    /**
     * Set by bindChapters; most methods read it without a null check, so they need bindChapters to
     * have run with a non-null model.
     */
    private ComicReadModel comicDetail;
    /**
     * Last state reported by the scroll listener; while it is anything other than idle,
     * list-editing tasks wait in pendingTasks instead of being posted.
     */
    private int scrollState = ListImageView.OnScrollListener.SCROLL_STATE_IDLE;
    private Context context;
    /**
     * Keyed by list position; holds the items that attachFullImage attached, so detachItem and the
     * attach or detach helpers can reach them without going through renderItems.
     */
    private SparseArray<AbsPageHelper> viewCache = new SparseArray<AbsPageHelper>();
    private ImageFetcher imageFetcher;
    /**
     * Fetcher from the shared pipeline factory; loadImage uses it for typeSeal items and
     * imageFetcher for every other type.
     */
    private ImageFetcher sealFetcher;
    /**
     * Both loading texts are read from resources in initAdapter; the network one is used as a
     * format string that receives the progress value.
     */
    private String loadingLocalText = "";
    private String loadingNetText = "";
    /**
     * Tasks that arrived while the list was scrolling; the scroll listener posts them in order and
     * clears the list when scrolling turns idle.
     */
    private List<Runnable> pendingTasks = new ArrayList<Runnable>();
    /**
     * Maps an image key to its list position; ListModeLruCache reads it to decide whether an
     * evicted entry is still on screen, and reset clears it.
     */
    private HashMap<String, Integer> urlPositions = new HashMap<String, Integer>();
    private ListImageView listView = null;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the adapter, so posted
     * tasks and image error updates run on that thread.
     */
    private Handler handler = new Handler();
    private boolean started = false;
    private boolean scrollIdle = false;
    /**
     * Set true by generateItems when an ad wrapper produces an item and false when the ad is not
     * available.
     */
    public boolean hasAd = false;
    /**
     * Reading position kept by this adapter: bindChapters fills it from the caller's ReadPosition
     * and selectItem overwrites it with the stat info of the selected page.
     */
    private ReadPosition currentPosition = new ReadPosition();
    private ComicReadPageView.ReadStateListener pageListener;
    private ComicCache localStore = null;
    //章节范围，键为章节id，针对每一章在可滚动内容中的具体范围
    protected SparseArray<ChapterRange> chapterRanges = new SparseArray<ChapterRange>();
    private int readMode = 0;
    /**
     * Native ad data delivered by the ad SDK callback; it is handed to every AdPageHelper and
     * destroyed by destroyNativeAds.
     */
    private List<NativeUnifiedADData> adDataList = new ArrayList<>();
    /**
     * canSwitch mirrors the subscription flag and isEnd the local-lock flag of comicDetail;
     * canSwitchType is true only when subscribed, not switching and not locked.
     */
    private boolean canSwitch = false;
    private boolean switching = false;
    private boolean isEnd = false;
    private NativeUnifiedAD nativeAd;
    private AD adData;
    private View adView;

    /**
     * List index of the ad item, set when generateItems builds it and moved back when
     * scrollToChapterEnd removes items in front of it.
     */
    private int adIndex;

    /**
     * Rebuilt by each bindChapters call with the current readMode; loadImage and loadChildImage
     * dereference it, so they need bindChapters to have run first.
     */
    private ImageUrlResolver urlResolver;
    /**
     * Holds the ad entity of the last ad wrapper seen by generateItems, returned by getAdEntity.
     */
    private ChapterAdEntity chapterAdEntity;

    /**
     * listView must be non-null: bindScrollListener installs its listener on it right away, and
     * initAdapter needs context to read the loading texts.
     */
    public ListModeAdapter(Context context, ListImageView listView, ImageFetcher imageFetcher,
                           ComicReadPageView.ReadStateListener pageListener) {
        super();
        this.context = context;
        this.listView = listView;
        this.imageFetcher = imageFetcher;
        this.sealFetcher = ImagePipelineFactory.getInstance().getImageFetcher();
        this.localStore = DownloadController.getInstance().getDownloadManager().getHandler();
        this.pageListener = pageListener;
        initAdapter();
        bindScrollListener();
    }

    /**
     * 加载广告
     */
    private void loadAdConfig() {
        // Reads the first ad config for the "comicChapter" page; with showType 2 the ad only loads
        // when the config lists this comic's id. Type 2 requests native ads and type 1 fetches an
        // AD list from a URL. Any other type, or no config, leaves both ad fields as they are. It
        // is only called from bindChapters after comicDetail has been checked for null.
        AdConfigManager adConfigManager = AdConfigManager.getInstance();
        AdConfigReturnData data = adConfigManager.getFirstAdByPage("comicChapter");
        if (data != null) {
            if (data.getShowType() == 2) {
                if (!data.isHasAD(String.valueOf(this.comicDetail.getComicId()))) {
                    return;
                }
            }
            if(data.getType() == 2){//优量汇广告
                nativeAd = new NativeUnifiedAD(context, data.getAdID(), new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        // The callback can arrive after bindChapters has already built
                        // AdPageHelpers, so the new list is pushed into every existing ad item;
                        // items built later get the current adDataList in generateItems.
                        adDataList = list;
                        if (renderItems != null){
                            for (int i = 0; i < renderItems.size(); i++){
                                AbsPageHelper absPageHelper = renderItems.get(i);
                                if (absPageHelper instanceof AdPageHelper){
                                    ((AdPageHelper)absPageHelper).setNativeAds(adDataList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {

                    }
                });
                // Asks the SDK for up to 10 native ads; results arrive in onADLoaded, and onNoAD
                // leaves adDataList unchanged.
                nativeAd.loadData(10);
            }else if (data.getType() == 1){//图片广告
                String url = ApiUrls.adLocatStrUrl(context, data.getAdID());
                ResponseLoaderFactory.createTaskLoader(context, url, AD.class).load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
                    @Override
                    public void onSuccess(List<AD> list) {
                        // Only the first AD of a non-empty list is used; an empty list or onError
                        // keeps the previous adData, which may still be null.
                        if(!CommonUtil.isEmptyList(list)) {
                            adData = list.get(0);
                            if (renderItems != null){
                                for (int i = 0; i < renderItems.size(); i++){
                                    AbsPageHelper absPageHelper = renderItems.get(i);
                                    if (absPageHelper instanceof AdPageHelper){
                                        ((AdPageHelper)absPageHelper).bindAd(adData);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int reason, String description) {

                    }
                }, this);
            }
        }

    }

    /**
     * Rebuilds the whole list from scratch. It refreshes the subscription and lock flags, starts
     * the ad load, takes the read position, clears items, ranges and caches, makes a new URL
     * resolver and then lays the wrappers out back to back. Example: chapter A with 3 items and
     * chapter B with 5 items get ranges 0..2 and 3..7. Throws IllegalArgumentException for an
     * empty wrapper list or a null position.
     */
    public void bindChapters(List<WrappedChapterDetail> wrappers, ComicReadModel dataDetail,
                             ReadPosition readPosition, int readMode) {
        if (CommonUtil.isEmptyList(wrappers) || readPosition == null) {
            throw new IllegalArgumentException("the data occur to be error !");
        }

        this.readMode = readMode;
        this.comicDetail = dataDetail;
        if (comicDetail != null) {
            this.canSwitch = comicDetail.isSubscribed();
            this.isEnd = comicDetail.isLockedLocal();
            loadAdConfig();
        }
        this.currentPosition.copyFrom(readPosition);
        // Must run before the loop: generateItems inserts at startIndex, which only equals the end
        // of the list when renderItems starts empty.
        reset();
        urlResolver = new ImageUrlResolver(localStore, context, readMode);

        int startIndex = 0;
        int endIndex = 0;
        final int len = wrappers.size();
        for (int i = 0; i < len; i++) {
            WrappedChapterDetail entity = wrappers.get(i);
            // Wrappers with load code 800003 take no indices at all, so the next chapter starts
            // where this one would have.
            if (entity.getReadLoadCode() == 800003) {
                continue;
            }

            // This skip only happens when DebugLog.enabled is set; otherwise a zero-count wrapper
            // goes on to generateItems like any other.
            if (entity.getTotalImageCount() == 0 && DebugLog.enabled) {
                DebugLog.log(TAG + "bindDataBatch", null, " found imageCount 0," + "comicId:" + comicDetail.getComicId() +
                        ",chapterId:" + entity.getChapterId() + ",islocal:" + entity.isDownloaded() + ",version:" + entity.getCacheVersion());
                continue;
            }

            // chapterPos and lastPosition are both startIndex, so the items are appended at the
            // current end and numbered from there; ignoreAd false means seal items are built too.
            int imageCount = generateItems(entity, startIndex, startIndex, false);
            // A wrapper that yields no items, such as an unavailable ad or a type 0 chapter with
            // load code 800027 and no image list, gets no range and consumes no indices.
            if (imageCount <= 0) {
                if (DebugLog.enabled) {
                    DebugLog.log(TAG + "bindDataBatch", null, "found imageCount add 0:" + entity.getChapterId());
                }
                continue;
            }
            ChapterRange range = new ChapterRange();
            range.startIndex = startIndex;
            endIndex = startIndex + imageCount - 1;
            range.endIndex = endIndex;

            // Type 1 is an ad wrapper: its range takes the attachedAdIndex id and remembers the
            // chapter it belongs to. Only ranges of the other types are stored in chapterRanges
            // under their chapter id.
            if (entity.getType() == 1) {
                range.chapterId = attachedAdIndex;
                range.attachedChapterId = entity.getAdEntity().getAttachedChapterId();
            } else {
                range.chapterId = entity.getChapterId();
                range.type = entity.getType();
                chapterRanges.put(range.chapterId, range);
            }

            startIndex = endIndex + 1;
        }
    }

    /**
     * Re-reads the flags from the same comicDetail object; postChapterUpdate calls it before
     * refreshChapter so that canSwitchType sees the latest subscription state.
     */
    public void refreshComicState() {
        if (comicDetail != null) {
            this.canSwitch = comicDetail.isSubscribed();
            this.isEnd = comicDetail.isLockedLocal();
        }
    }

    /**
     * Applies a reloaded chapter to items already in the list. type 0 handles state changes, type
     * 1 only refills seal pages, and type 2 rebinds image data and notifies observers. oldState is
     * the load code the chapter had before the reload, and chapterIndex is its index in
     * comicDetail, which shiftItems uses.
     */
    public void refreshChapter(final WrappedChapterDetail reEntity, final int chapterIndex,final int oldState, final int type) {
        // getItemCount returns -1 rather than 0 for an empty list, so this stops on an empty
        // adapter.
        if (getItemCount() < 0) {
            return;
        }

        if (DEBUG) {
            LogUtils.print(TAG, "chapterIndex:" + chapterIndex
                    + ",stateCode:" + reEntity.getReadLoadCode()
                    + ",isDownload:" + reEntity.isDownloaded());
        }

        // Load code 800003 marks wrappers that bindChapters skipped, so they have no items to
        // refresh.
        if (reEntity == null || reEntity.getReadLoadCode() == 800003) {
            return;
        }

        // A chapter that was never laid out has no range and nothing to refresh.
        ChapterRange range = chapterRanges.get(reEntity.getChapterId());
        if(range == null ){
            return ;
        }

        AbsPageHelper item = getItem(range.startIndex);
        if(item == null ){
            return ;
        }
        boolean repaint = false;
        int startPos = range.startIndex;
        int endPos = range.endIndex;
        final int code = reEntity.getReadLoadCode();
        if (DebugLog.enabled) {
            DebugLog.log(TAG + " bindSpecificChapter", null, "refreshTag:" + type + ",chapterIndex:" + chapterIndex);
        }

        // pos walks imageList from its first entry while startPos walks the list indices in case
        // 2.
        int pos = 0;
        switch (type) {
            case 0: {
                // First visible index derived from the last visible one; e.g. last visible 12 with
                // 3 children gives 10. Its item's top is kept so the same scroll offset can be
                // restored after items change.
                int position = listView.getLastVisiablePosition() - listView.getChildCount() + 1;
                item = getItem(position);
                if (item == null) {
                    return;
                }

                int top = 0;
                if(item.getPageRect() != null) {
                    top = item.getPageRect().top;
                }

                //填充章节item
                repaint |= fillChapterPages(reEntity, endPos);

                //填充章节内图片信息，分为本地和网络下载
                if (reEntity.hasBlockingError()) {
                    // The chapter still cannot be read: each chapter-end item in the range is
                    // rebound with the new entity, code and message, and any item that is on
                    // screen is redrawn at once.
                    while (startPos <= endPos) {
                        item = getItem(startPos);
                        if (item != null && item instanceof GeneralPageHelper2) {
                            if (DEBUG) {
                                LogUtils.print(TAG + " bindSpecificChapter ", "oldState:" + oldState + ",newState:" + reEntity.getReadLoadCode());
                            }
                            GeneralPageHelper2 helper2 = (GeneralPageHelper2) item;
                            helper2.bind(reEntity, reEntity.getReadLoadCode(), reEntity.getReadLoadMsg(), DEFAULT_FLAG);
                            if (helper2.isRendering()) {
                                listView.invalidate();
                            }
                        }
                        startPos++;
                    }
                } else if (oldState == 800002 && code == 800001) {
                    // Moving from 800002 to 800001: every image helper in the range is rebound
                    // with no image info and the new code, and the list is redrawn once if any of
                    // them is rendering.
                    while (startPos <= endPos) {
                        item = getItem(startPos);
                        if (item != null && item instanceof GeneralPageHelper) {
                            GeneralPageHelper helper = (GeneralPageHelper) item;
                            helper.bind(null, code, reEntity.getReadLoadMsg(), DEFAULT_FLAG);
                            if(!repaint && item.isRendering()){
                                repaint = true;
                            }
                        }
                        startPos++;
                    }

                    if(repaint) {
                        listView.invalidate();
                    }
                } else if (oldState >= 800010 && oldState <= 800014 && code == 800001) {

                    // Handles old codes 800010 to 800014 moving to 800001, which only applies when
                    // the range starts with a GeneralPageHelper2, the single page built for a
                    // blocking error.
                    item = getItem(startPos);
                    boolean pVisiable = listView.isPositionVisible(startPos);
                    if (item != null && item instanceof GeneralPageHelper2) {
                        // Inserts the chapter's page items at startPos, in front of the old single
                        // item; ignoreAd is true here, so buildPageItems builds no seal items.
                        int newLen = generateItems(reEntity, startPos, startPos, true);
                        int lockedCount = reEntity.getLockedImageCount();
                        newLen += lockedCount;
                        // lockedCount is added so the range also spans the locked pages. The old
                        // item now sits at startIndex + newLen - lockedCount and is removed, and
                        // later chapters shift by the net growth. Example: start 10, 8 image items
                        // and 2 locked give newLen 10, a range of 10..19, removal at 18 and a
                        // shift of 7.
                        range.endIndex = range.startIndex + newLen - 1;
                        if (newLen > 0) {
                            //移除替换后的图片
                            renderItems.remove(range.startIndex + newLen - lockedCount);
                            // delta is newLen - 1 - lockedCount because one old item was replaced
                            // by that many new image items.
                            shiftItems(chapterIndex, startPos, newLen - 1 - lockedCount);
                            repaint = true;
                        }

                        // Locked pages at the tail of the range get their page index set to their
                        // current list index.
                        if(lockedCount > 0) {
                            int sealStartPostion = range.startIndex + newLen - lockedCount;
                            int sealEndPosition = range.endIndex;
                            while (sealStartPostion <= sealEndPosition) {
                                item = getItem(sealStartPostion);
                                if (item != null && item instanceof SealPictureItem) {
                                    item.setPageIndex(sealStartPostion);
                                }
                                sealStartPostion++;
                            }
                        }
                    }

                    if (repaint) {
                        // If the chapter start is off screen, only the first position is
                        // recomputed and the view is redrawn. Otherwise observers are invalidated
                        // and the saved first visible position is restored with its saved top, so
                        // the visible page does not jump.
                        if (!pVisiable) {
                            //直接刷新数据
                            listView.updateFirstPosition();
                            listView.invalidate();
                            if (DEBUG) {
                                LogUtils.print(TAG + "bindSpecificChapter", "now item not visiable,firstpos:" + position + ",childcount:" + listView.getChildCount());
                            }
                        } else {
                            notifyInvalidated();
                            listView.setSelection(position, top, false);
                            if (DEBUG) {
                                LogUtils.print(TAG + "bindSpecificChapter", "now item visiable,firstpos:" + position + ",first top:" + top
                                        + ",child count" + listView.getChildCount());
                            }
                        }
                    }
                }
            }
            break;
            case 1: {
                //存在补充加载图片，刷新
                fillChapterPages(reEntity, endPos);
                // Redraws whether or not any seal item changed, unlike cases 0 and 2.
                listView.invalidate();
            }
            break;

            case 2: {
                repaint |= fillChapterPages(reEntity, endPos);
                // These load codes mark the chapter data as usable, so image helpers are rebound
                // and a repaint is forced.
                if (code == 800002 || code == 800035 || code == 800036 || code == 800001 || code == 800027) {
                    repaint = true;
                    ChapterInfo chapterInfo = reEntity.getChapterInfo();
                    List<ChapterImageInfo> imageList = chapterInfo == null ? null : chapterInfo.getChapterImageInfoList();
                    List<SealPictureEntity> sealList = chapterInfo == null ? null : chapterInfo.getSealPictureEntitys();

                    // Counts fall back to the wrapper's totals when the chapter info has no image
                    // or seal list; imageSize is normal plus seal pages.
                    int normalSize = CommonUtil.isEmptyList(imageList) ? reEntity.getTotalImageCount()
                            : imageList.size();

                    int imageSize = (CommonUtil.isEmptyList(sealList) ? reEntity.getLockedImageCount()
                            : sealList.size()) + normalSize;

                    // The check against comicDetail only takes effect when DEBUG is true; then a
                    // mismatch is logged and the refresh stops.
                    if (imageSize != comicDetail.getImageTotalById(reEntity.getChapterId()) && DEBUG) {
                        LogUtils.print(TAG + " bindSpecificChapter", "found imageSize error," +
                                "comicId:" + comicDetail.getComicId() + ",chapterId:" + reEntity.getChapterId() +
                                ",size in comicDetail:" + comicDetail.getImageTotalById(reEntity.getChapterId())
                                + ",size actual:" + imageSize + ",islocal" + reEntity.isDownloaded());
                        return;
                    }

                    //章节item不用刷新了
                    GeneralPageHelper helper = null;

                    // Only the normal image pages are rebound here; e.g. startPos 20 and
                    // normalSize 5 cover 20..24, with imageList entries 0..4.
                    int maxPos = normalSize + startPos - 1;
                    boolean pVisiable = false;
                    while (startPos <= maxPos) {
                        item = getItem(startPos);
                        if (item != null && item instanceof GeneralPageHelper) {
                            helper = (GeneralPageHelper) item;
                            // With an image list each page is bound to its own ChapterImageInfo
                            // and marked local or network; without one it is bound to null with
                            // DEFAULT_FLAG.
                            if (!CommonUtil.isEmptyList(imageList)) {
                                helper.bind(imageList.get(pos), code,
                                        reEntity.getReadLoadMsg(), reEntity.isDownloaded() ? sourceLocal : sourceNet);
                            } else {
                                helper.bind(null, code,
                                        reEntity.getReadLoadMsg(), DEFAULT_FLAG);
                            }

                        }
                        pos++;
                        if(!pVisiable && item != null && item.isRendering()){
                            pVisiable = true;
                        }
                        startPos++;
                    }
                }


                // Observers are notified only when the list currently shows a page of this chapter
                // and something changed.
                if (listView.containsPage(reEntity.getChapterId()) && repaint) {
                    notifyDataChanged();
                    listView.invalidate();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Removes the ad page next to the bottom of the screen and keeps the reader near the same
     * place. position and attachChapterId are only logged; the ad is found from the list's last
     * visible position. The removal runs on the Handler when idle and is queued while scrolling.
     */
    public void hideAdItem(final int position, final int attachChapterId) {
        if (DEBUG) {
            Log.i(TAG, "hiddenAdItem: 关闭广告 position:" + position +" attachChapterId：" + attachChapterId);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {

                // With no chapter ranges the task does nothing, not even hiding the ad view.
                if(!CommonUtil.isEmptySparseArray(chapterRanges)) {
                    int lastPosition = listView.getLastVisiablePosition();
                    List<AbsPageHelper> removeItems = new ArrayList<>();
                    // Outside even mode the item before the last visible one is checked first,
                    // unless the last visible item is the final list item; horizontal reading
                    // always checks the one before. Example: 30 items, last visible 15, not even
                    // mode: index 14 is checked.
                    int curPosition = !listView.isEvenMode && lastPosition != renderItems.size()-1 ? lastPosition - 1 : lastPosition;
                    if(AppConfig.getInstance().isReadHorizatal()){
                        curPosition = lastPosition - 1;
                    }
                    AbsPageHelper item = getItem(curPosition);

                    if (DEBUG) {
                        Log.i(TAG, "run: position：" + lastPosition + " curPosition:" + curPosition);
                        Log.i(TAG, "run: imageHelps.size（）：" + renderItems.size());
                        Log.i(TAG, "run: className:" + item.getClass().getName());
                    }
                    // If the checked item is not an ad, the last visible item itself is tried;
                    // lastPosition ends up at whichever index held the ad.
                    if (!(item instanceof AdPageHelper)) {
                        item = getItem(lastPosition);
                    } else {
                        lastPosition = curPosition;
                    }

                    // removeItemAt only updates ranges and stored positions; the item itself
                    // leaves renderItems through removeAll below.
                    if(item instanceof AdPageHelper){
                        removeItemAt(lastPosition);
                        item.invalidate();
                        removeItems.add(item);
                    }

                    if (!CommonUtil.isEmptyList(removeItems)) {
                        renderItems.removeAll(removeItems);
                    }

                    //adapter数据更新
                    listView.setIsResetFirstPosition(true);
                    // The reset-first-position flag is on only while observers handle the
                    // invalidation, so the list rebuilds its first position just for this change.
                    notifyInvalidated();
                    listView.setIsResetFirstPosition(false);
                    // Steps back one item when the removed index is at or past the new last index;
                    // e.g. 20 items left and lastPosition 19 selects 18.
                    int rePosition = lastPosition >= renderItems.size()-1?lastPosition - 1 : lastPosition;
                    listView.setSelection(rePosition, 0, true);

                    hideAdView();
                }

            }
        };

        // Idle: posted to run after the current message; scrolling: queued and posted by the
        // scroll listener when the state turns idle.
        if(scrollState == ListImageView.OnScrollListener.SCROLL_STATE_IDLE){
            handler.post(task);
        }else{
            pendingTasks.add(task);
        }

    }

    /**
     * Updates bookkeeping for an item about to be removed at position: ranges starting after it
     * move back by one, and every helper whose stored position is at or after it, the removed one
     * included, is decremented. It does not touch renderItems itself.
     */
    private void removeItemAt(int position){
        if(!CommonUtil.isEmptySparseArray(chapterRanges)){
            for(int i = 0; i < chapterRanges.size(); i++){
                int key = chapterRanges.keyAt(i);
                ChapterRange range = chapterRanges.get(key);
                if(range.startIndex > position){
                    range.endIndex--;
                    range.startIndex--;
                }
            }
        }

        if(!CommonUtil.isEmptyList(renderItems)) {
            for (int i = 0; i < renderItems.size(); i++) {
                AbsPageHelper item = renderItems.get(i);
                if (item.getPosition() >= position) {
                    item.setPosition(item.getPosition() - 1);
                }
            }
        }
    }

    public void scrollToChapterEnd() {
        // Strips every per-chapter ad item while keeping the reader on the same page. The nearest
        // non-recommend item around the first visible row is found, its offset within its chapter
        // noted, ad items collected, chapter ranges moved back, and the old page selected at its
        // new index. Nothing happens unless chapterRanges holds a range under adBaseIndex.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if(CommonUtil.isEmptySparseArray(chapterRanges)){
                    return ;
                }

                ChapterRange adChapterRange = chapterRanges.get(adBaseIndex);
                if(adChapterRange == null) {
                    return ;
                }

                // First visible index, derived from the last visible index and the child count as
                // in refreshChapter.
                int firstVisiable = listView.getLastVisiablePosition() - listView.getChildCount() + 1;

                int position = firstVisiable;
                int nextPos = position + 1;
                int nextTop = -1;
                int len = getItemCount();

                AbsPageHelper item = null;

                //向前后查找最近的非推荐item，用于设置偏移
                while (true) {
                    // Each pass first tries one step forward from nextPos, taking the first item
                    // that is not typeRecommend, then one step back from position. When both run
                    // off the list, the first visible index is used with no saved top.
                    if (position < 0 && nextPos > len - 1) {
                        position = firstVisiable;
                        nextTop = -1;
                        break;
                    }

                    if (nextPos <= len - 1) {
                        item = getItem(nextPos);
                        if (item == null) {
                            position = firstVisiable;
                            nextTop = -1;
                            break;
                        }

                        if (item.getItemType() != 7) {
                            if (item.getPageRect() != null && listView.isPositionVisible(nextPos)) {
                                nextTop = item.getPageRect().top;
                            } else {
                                nextTop = -1;
                            }
                            position = nextPos;
                            break;
                        }
                        nextPos++;
                    }

                    // Once the backward search has passed index 0, only the forward search keeps
                    // going.
                    if (position < 0) {
                        continue;
                    }

                    item = getItem(position);
                    if (item == null) {
                        position = firstVisiable;
                        nextTop = -1;
                        break;
                    }

                    if (item.getItemType() == 7) {
                        position--;
                        continue;
                    }

                    if (item.getPageRect() != null && listView.isPositionVisible(position)) {
                        nextTop = item.getPageRect().top;
                    } else {
                        nextTop = -1;
                    }

                    break;
                }

                // item can only be null when the list is empty, since both search directions stop
                // on a null item.
                if (item == null ) {
                    return;
                }

                // -1 means the chosen item is off screen or has no page rect, so it is selected
                // with a top of 0.
                if (nextTop == -1) {
                    nextTop = 0;
                }

                //记录当前第一个item所属的章节id，记录阅读位置，用于在删除数据后恢复到指定位置
                int oldChapterId = item.getStatInfo().chapterId;
                // Counts the chosen position's offset from its chapter start; e.g. range 40..59
                // and position 45 give 5. With no range for that chapter, the final selection
                // falls back to index 0.
                ChapterRange range = chapterRanges.get(oldChapterId);
                int offset = 0;
                if(range != null){
                    int start = range.startIndex;
                    while(start <= range.endIndex){
                        if(start == position){
                            break;
                        }

                        offset ++;
                        start ++;
                    }
                }

                // For chapter index i, every item in the range keyed adBaseIndex - i is collected,
                // and that chapter's own range moves back by i, one slot per earlier ad item.
                // Example: the chapter at index 3 with range 50..69 becomes 47..66 and its helpers
                // are renumbered 47..66.
                int count  = comicDetail.getChapterCount();
                List<AbsPageHelper> removeItems = new ArrayList<AbsPageHelper>();
                for(int index = 0; index < count; index++){
                    ChapterRange cRange = chapterRanges.get(adBaseIndex - index);
                    int chapterId = comicDetail.getChapterIdAt(index);
                    if(cRange != null ){
                        int i = cRange.startIndex;
                        while(i <= cRange.endIndex){
                            AbsPageHelper helper = getItem(i);
                            helper.invalidate();
                            removeItems.add(helper);
                            i++;
                        }
                    }

                    // An index without a chapter id has nothing to move, but its ad range, if any,
                    // was still collected above.
                    if(chapterId == -1){
                        continue;
                    }

                    ChapterRange attachedRange = chapterRanges.get(chapterId);
                    if (attachedRange == null) {
                        continue;
                    }
                    int startPos = attachedRange.startIndex;
                    int endPos = attachedRange.endIndex;
                    attachedRange.startIndex = attachedRange.startIndex - index;
                    attachedRange.endIndex = attachedRange.endIndex - index;
                    for (int i = startPos; i <= endPos; i++) {
                        AbsPageHelper helper = getItem(i);
                        if(helper != null){
                            helper.setPosition(attachedRange.startIndex + i - startPos);
                        }
                    }

                }

                // The chapter-attached ad range moves back by its chapter's index plus one, and
                // adIndex follows its new end.
                ChapterRange adRange = chapterRanges.get(attachedAdIndex);
                if(adRange  != null) {
                    ChapterRange attachRange = chapterRanges.get(adRange.attachedChapterId);
                    if(attachRange != null) {
                        int aIndex = comicDetail.getChapterIndexById(attachRange.chapterId) + 1;
                        adRange.startIndex = adRange.startIndex - aIndex;
                        adRange.endIndex = adRange.endIndex - aIndex;
                        adIndex = adRange.endIndex;
                    }
                }

                // Removal waits until after the loop so that every getItem call above used the
                // original, unshifted indices.
                if(!CommonUtil.isEmptyList(removeItems)) {
                    renderItems.removeAll(removeItems);
                }

                //刷新数据
                listView.setIsResetFirstPosition(true);
                // Invalidating with the reset flag on makes the list rebuild from the new data
                // before the selection restores the saved page and its top.
                notifyInvalidated();
                listView.setIsResetFirstPosition(false);
                //根据相应的偏移位置,设置到第一个可见位置
                listView.setSelection(range == null?0:range.startIndex + offset,
                        nextTop, true);
            }
        };

        if(scrollState == ListImageView.OnScrollListener.SCROLL_STATE_IDLE){
            handler.post(task);
        }else{
            pendingTasks.add(task);
        }

    }

    /**
     * Binary search over the ranges in ascending key order, as SparseArray keeps them. It returns
     * a correct result only when that order matches ascending startIndex; it returns null when the
     * position is in no range or there are no ranges.
     */
    private ChapterRange findChapterRange(int position){
        if(!CommonUtil.isEmptySparseArray(chapterRanges)){
            int left = 0;
            int right = chapterRanges.size() - 1;

            while(left <= right){
                int mid = (left + right)/2;
                ChapterRange range = chapterRanges.valueAt(mid);
                if(position < range.startIndex){
                    right = mid - 1;
                    continue;
                }
                if(position <= range.endIndex){
                    return range;
                }
                left = mid + 1;
            }
        }

        return null;
    }

    /**
     * Puts seal pages into the last slots of a chapter, walking backwards from lastPos. Entries
     * are taken from the end of the seal list: an existing SealPictureItem is rebound and relaid
     * if it is rendering, and any other item is replaced in place by a new SealPictureItem.
     * Example: 3 seals and lastPos 29 put entries 2, 1 and 0 at 29, 28 and 27. It returns true
     * only when a replaced item was rendering.
     */
    private boolean fillChapterPages(WrappedChapterDetail reEntity, int lastPos) {
        ChapterInfo reChapterInfo = reEntity.getChapterInfo();
        List<SealPictureEntity> reSealList = reChapterInfo == null ? null : reChapterInfo.getSealPictureEntitys();

        int MaxReSize = CommonUtil.isEmptyList(reSealList) ? reEntity.getLockedImageCount()
                : reSealList.size();
        boolean needPaint = false;
        // With no seal entries and no locked count there is nothing to place.
        if(MaxReSize == 0){
            return false;
        }

        if(MaxReSize > 0) {
            if (!reEntity.hasLockedImage()) {
                reEntity.ensureLockedLoadState();
            }
        }

        int index = MaxReSize - 1;
        AbsPageHelper item = null;
        SealPictureItem seItem = null;
        // The iterator starts just after lastPos, so the first previous() returns the item at
        // lastPos; lastPos + 1 must not exceed the list size.
        ListIterator<AbsPageHelper> it = renderItems.listIterator(lastPos + 1);
        SealPictureEntity entity = null;
        int offset = 0;
        // The walk continues to the head of the list, but items are only touched while index is
        // zero or more.
        while (it.hasPrevious()) {
            item = it.previous();
            if (item != null && index >= 0) {
                entity = reSealList != null && reSealList.size() > 0 ? reSealList.get(index) : null;
                int state = resolveState(reEntity, reChapterInfo, entity, reEntity.getLockedLoadCode());
                // The item's stored position is handed to the replacement, so the new
                // SealPictureItem keeps the same place in the list.
                offset = item.getPosition();
                if (item instanceof SealPictureItem) {
                    seItem = (SealPictureItem) item;
                    seItem.bind(entity ,state, "", reEntity.isDownloaded() ? sourceLocal : sourceNet);
                    if(seItem.isRendering()){
                        seItem.layoutPage(seItem.getPageRect(),true,true);
                    }
                } else {
                    seItem = new SealPictureItem(listView, comicDetail.getComicId(), lastPos, comicDetail.getChapterIndexById(reEntity.getChapterId()),
                            reEntity.getChapterId(), typeSeal, offset,comicDetail.getAuthorName());
                    seItem.bind(entity, state, reEntity.getLockedLoadMsg(), reEntity.isDownloaded() ? sourceLocal : sourceNet);
                    // set() swaps the element in place, so the list size and all indices stay the
                    // same and no range needs shifting.
                    it.set(seItem);

                    if(item.isRendering()){
                        needPaint = true;
                    }
                }
                index--;
                lastPos--;
            }
        }

        return needPaint;
    }

    /**
     * switching only turns on or off when the comic is subscribed; otherwise both calls do
     * nothing.
     */
    public void startSwitch() {
        if (canSwitch) {
            switching = true;
        }
    }

    public void endSwitch() {
        if (canSwitch && switching) {
            switching = false;
        }
    }

    public boolean canSwitchType() {
        return canSwitch && !switching && !this.isEnd;
    }

    public boolean isAutoSubscription() {
        return comicDetail != null && comicDetail.isAutoSubscription();
    }

    public boolean isVipBuy() {
        return comicDetail != null && comicDetail.isVipBuy();
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * True only when the next item is a GeneralPageHelper2 whose needsAction() is true; an
     * out-of-range index gives false.
     */
    public boolean hasActionAfter(int position) {
        AbsPageHelper item = getItem(position + 1);
        if (item != null && item instanceof GeneralPageHelper2) {
            GeneralPageHelper2 helper2 = (GeneralPageHelper2) item;
            return helper2.needsAction();
        }
        return false;
    }

    public boolean hasActionBefore(int position) {
        AbsPageHelper item = getItem(position - 1);
        if (item != null && item instanceof GeneralPageHelper2) {
            GeneralPageHelper2 helper2 = (GeneralPageHelper2) item;
            return helper2.needsAction();
        }
        return false;
    }

    /**
     * pre true looks at position + 1 and pre false at position - 1; null when that item is missing
     * or not a GeneralPageHelper2.
     */
    public GeneralPageHelper2 findNeighborItem(int position, boolean pre) {
        int targetPos = pre ? position + 1 : position - 1;
        AbsPageHelper item = getItem(targetPos);
        if (item != null && item instanceof GeneralPageHelper2) {
            return (GeneralPageHelper2) item;
        }

        return null;
    }

    /**
     * Moves ranges after a chapter at chapterIndex grew by delta items starting at list index
     * target. The chapter-attached ad range moves when it starts at or after target, but only the
     * helper at its new start gets a new position. Later chapters and their per-chapter ad ranges
     * move through shiftRange.
     */
    private void shiftItems(int chapterIndex, int target, int delta) {
        int count = comicDetail.getChapterCount();
        ChapterRange adRange = chapterRanges.get(attachedAdIndex);
        if (adRange != null && adRange.startIndex >= target) {
            adRange.startIndex += delta;
            adRange.endIndex += delta;
            AbsPageHelper temp = getItem(adRange.startIndex);
            if (temp != null) {
                temp.setPosition(temp.getPosition() + delta);
            }
        }
        // Nothing after the chapter moves when it is the last chapter or its index has no chapter
        // id.
        if (chapterIndex < count - 1 && comicDetail.getChapterIdAt(chapterIndex) != -1) {
            for (int i = chapterIndex; i < count; i++) {
                int chapterId = comicDetail.getChapterIdAt(i);
                if (chapterId != -1) {
                    ChapterRange range = chapterRanges.get(chapterId);
                    // Ranges of type 1, and chapters without a range, stay in place.
                    if (range != null && range.type != 1) {
                        // The refreshed chapter's own range is skipped because refreshChapter has
                        // already set its end.
                        if (chapterId != -1 && i != chapterIndex) {
                            shiftRange(delta, range);
                        }

                        // Per-chapter ad ranges (keys adBaseIndex - i) only move when the range
                        // under adBaseIndex itself exists.
                        if (chapterRanges.get(adBaseIndex) != null) {
                            shiftRange(delta, chapterRanges.get(adBaseIndex - i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run after the items were inserted: positions are updated on the items found at the new
     * indices, which is where the chapter's old items now sit. Example: range 30..39 and delta 7
     * become 37..46, and the helpers at 37..46 get their positions raised by 7. A null range is
     * ignored.
     */
    private void shiftRange(int delta, ChapterRange range) {
        if (range == null) {
            return;
        }

        range.startIndex += delta;
        range.endIndex += delta;
        int start = range.startIndex;
        AbsPageHelper temp = null;
        while (start <= range.endIndex) {
            temp = getItem(start);
            if (temp != null) {
                temp.setPosition(temp.getPosition() + delta);
            }
            start++;
        }
    }

    public ChapterAdEntity getAdEntity() {
        return chapterAdEntity;
    }

    /**
     * 把章节生成拆分图片章节ITEM
     */
    public int generateItems(WrappedChapterDetail wrappedDetail, int chapterPos,
                             int lastPosition, boolean ignoreAd) {
        if (wrappedDetail == null) {
            return 0;
        }

        // Items are built in a separate list and inserted in one step at chapterPos; the return
        // value is how many were inserted, with 0 meaning nothing changed. Type 0 gives chapter
        // pages, 1 an ad page, 2 a recommend page, and any other type nothing. lastPosition is the
        // list index given to the first new item.
        List<AbsPageHelper> chapterItems = new ArrayList<AbsPageHelper>();
        switch (wrappedDetail.getType()) {
            case 0:
                if (!buildPageItems(wrappedDetail, lastPosition, chapterItems, ignoreAd)) {
                    return 0;
                }
                break;

            case 1: {
                chapterAdEntity = wrappedDetail.getAdEntity();
                boolean activityVisiable = true;
                // When the context is a ComicReadActivity that is not visible, the ad is kept even
                // if isAvailable says no for the current time.
                if (context instanceof ComicReadActivity) {
                    activityVisiable = ((ComicReadActivity) context).isActivityVisible();
                }
                if(chapterAdEntity != null && (chapterAdEntity.isAvailable(System.currentTimeMillis()) || !activityVisiable)) {
                    hasAd = true;
                    // temp - 1 is lastPosition again, so adIndex is the list index the ad item
                    // gets.
                    int temp = lastPosition + 1;
                    AdPageHelper helper = new AdPageHelper(listView, wrappedDetail.getAdEntity(), wrappedDetail.getReadLoadCode(),
                            wrappedDetail.getReadLoadMsg(), typeAd, lastPosition);

                    // The ad view is inflated once, hidden and added to the list's parent, which
                    // must be a ViewGroup; every later AdPageHelper binds this same view.
                    if (adView == null) {
                        adView = LayoutInflater.from(context).inflate(R.layout.layout_comic_reader_ad, null);
                        adView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(adView, View.GONE);
                        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        if (listView != null) {
                            ((ViewGroup) listView.getParent()).addView(adView);
                        }
                    }

                    helper.bindRootView(adView);
                    // Binds whatever ad data has arrived so far; data arriving later is pushed by
                    // the callbacks in loadAdConfig.
                    helper.bindAd(adData);
                    helper.setNativeAds(adDataList);
                    adIndex = temp - 1;
                    helper.bind(wrappedDetail.getAdEntity(), wrappedDetail.getReadLoadCode(),
                            wrappedDetail.getReadLoadMsg(), DEFAULT_FLAG);
                    chapterItems.add(helper);
                    break;
                }
                // An unavailable ad clears hasAd and inserts nothing, so bindChapters gives it no
                // range.
                hasAd = false;
                return 0;
            }
            case 2: {
                RecommendItemsInReadView recommendItem = wrappedDetail.getRecommendItems();
                RecommendPageHelper helper = new RecommendPageHelper(listView,recommendItem,wrappedDetail.getReadLoadCode(),
                        wrappedDetail.getReadLoadMsg(),wrappedDetail.getChapterId(),typeRecommend, lastPosition);
                helper.bind(recommendItem,wrappedDetail.getReadLoadCode(),
                        wrappedDetail.getReadLoadMsg(),DEFAULT_FLAG);
                chapterItems.add(helper);
                break;
            }
            default:
                break;
        }

        if(chapterItems.size() == 0){
            return 0;
        }

        // Inserting shifts every later item back; callers that insert in the middle, such as
        // refreshChapter, move the ranges themselves.
        renderItems.addAll(chapterPos, chapterItems);
        return chapterItems.size();
    }

    /**
     * Shows or hides the single ad view shared by all AdPageHelpers; both calls do nothing before
     * an ad item has been built.
     */
    public void hideAdView() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(adView, View.GONE);
        }
    }

    public void showAdView() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(adView, View.VISIBLE);
        }
    }

    /**
     * Destroys each native ad object the ad SDK returned; the list is kept, so the same objects
     * stay attached to the ad helpers.
     */
    public void destroyNativeAds() {
        if (!CommonUtil.isEmptyList(adDataList)) {
            for (NativeUnifiedADData data : adDataList) {
                data.destroy();
            }
        }
    }

    /**
     * Adds a chapter's items to chapterItems, stored positions starting at lastPosition. With load
     * code 800027 each ChapterImageInfo gets a bound GeneralPageHelper. A blocking error gives one
     * chapter-end page. Otherwise it creates unbound placeholders for total minus locked images.
     * Seal pages follow unless ignoreLock is set. It returns false only when code 800027 comes
     * with no usable image list.
     */
    private boolean buildPageItems(WrappedChapterDetail wrappedDetail, int lastPosition,
                                   List<AbsPageHelper> chapterItems, boolean ignoreLock) {
        ChapterInfo chapterInfo = wrappedDetail.getChapterInfo();
        List<SealPictureEntity> sealList = chapterInfo == null ? null : chapterInfo.getSealPictureEntitys();

        int normalImageCount = 0;
        GeneralPageHelper helper = null;
        GeneralPageHelper2 helper2 = null;
        int lastPos = lastPosition;
        // The two false returns make generateItems insert nothing, so bindChapters gives the
        // chapter no range.
        if (wrappedDetail.getReadLoadCode() == 800027) {
            if (wrappedDetail.getChapterInfo() == null) {
                if (DebugLog.enabled) {
                    DebugLog.log(TAG + " generatePageItems", null, "found chapter null,comicId:" + comicDetail.getComicId() +
                            ",chapterId:" + wrappedDetail.getChapterId() + ",islocal:" + wrappedDetail.isDownloaded() + ",version:" + wrappedDetail.getCacheVersion());
                }
                return false;
            }

            if (CommonUtil.isEmptyList(wrappedDetail.getChapterInfo().getChapterImageInfoList())) {
                if (DebugLog.enabled) {
                    DebugLog.log(TAG + " generatePageItems", null, "found imageInfo null,comicId:" + comicDetail.getComicId() +
                            ",chapterId:" + wrappedDetail.getChapterId() + ",islocal:" + wrappedDetail.isDownloaded() + ",version:" + wrappedDetail.getCacheVersion());
                }
                return false;
            }

            if (wrappedDetail.getChapterInfo().getChapterImageInfoList() != null && wrappedDetail.getChapterInfo().getChapterImageInfoList().size() == 0)
                return false;

            // Images are numbered from 1 by ++normalImageCount, and lastPos++ gives each the next
            // list index.
            for (ChapterImageInfo imageInfo : wrappedDetail.getChapterInfo().getChapterImageInfoList()) {
                helper = new GeneralPageHelper(listView, wrappedDetail.getReadLoadCode(), comicDetail.getComicId(),
                        ++normalImageCount, comicDetail.getChapterIndexById(wrappedDetail.getChapterId()),
                        wrappedDetail.getReadLoadMsg(), typeImage, wrappedDetail.getChapterId(), lastPos++, wrappedDetail.getCacheVersion());
                helper.bind(imageInfo, wrappedDetail.getReadLoadCode(), wrappedDetail.getReadLoadMsg(),wrappedDetail.isDownloaded()? sourceLocal:sourceNet);
                CommonUtil.isEmptyList(imageInfo.getChildChapterImages());

                // Each page helper receives the wrapper's locked load code through setExtraHeight.
                helper.setExtraHeight(wrappedDetail.getLockedLoadCode());
                chapterItems.add(helper);
            }
        } else if(wrappedDetail.hasBlockingError()){
            // A chapter that can't be read (login, pay, VIP, continue) is a single GeneralPageHelper2
            // of typeChapterEnd: the page with the chapter's prompt and button.
            helper2 = new GeneralPageHelper2(listView, wrappedDetail.getChapterId(),comicDetail.getComicId(),
                    comicDetail.getChapterName(wrappedDetail.getChapterId()),"",1,
                    comicDetail.getChapterIndexById(wrappedDetail.getChapterId()),800027,lastPos++,typeChapterEnd);
            helper2.bind(wrappedDetail,wrappedDetail.getReadLoadCode(),wrappedDetail.getReadLoadMsg(), DEFAULT_FLAG);
            ChapterItem item = comicDetail.getChapterById(wrappedDetail.getChapterId());
            if(item != null){
                helper2.setTitle(item.getChapterName());
            }
            chapterItems.add(helper2);
        }else{
            // Placeholder count excludes locked images; e.g. 20 total with 4 locked gives 16
            // pages, bound later by refreshChapter.
            int size = wrappedDetail.getTotalImageCount() - wrappedDetail.getLockedImageCount();
            for (int i = 1; i <= size; i++) {
                helper = new GeneralPageHelper(listView, wrappedDetail.getReadLoadCode(), comicDetail.getComicId(),
                        ++normalImageCount, comicDetail.getChapterIndexById(wrappedDetail.getChapterId()),
                        wrappedDetail.getReadLoadMsg(), typeImage, wrappedDetail.getChapterId(),  lastPos++, wrappedDetail.getCacheVersion());
                helper.setExtraHeight(wrappedDetail.getLockedLoadCode());
                chapterItems.add(helper);
            }
        }

        // ignoreLock is true when refreshChapter regenerates a chapter, so seal pages are not
        // added twice.
        if (wrappedDetail.hasLockedImage() && !ignoreLock) {
            int imageListSize = 0;
            SealPictureItem tucaoItem = null;

            imageListSize = CommonUtil.isEmptyList(sealList) ? wrappedDetail.getLockedImageCount()
                    : sealList.size();
            SealPictureEntity lockEntity = null;

            // The loop runs once per seal entity, or once per locked image when there is no seal
            // list, in which case each seal page is bound to null.
            for (int i = 0; i < imageListSize; i++) {
                lockEntity = null;
                if(!CommonUtil.isEmptyList(sealList)) {
                    lockEntity = sealList.get(i);
                }
                int state = resolveState(wrappedDetail,chapterInfo,lockEntity,wrappedDetail.getLockedLoadCode());
                // Seal pages continue the image counter with post-increment and continue the list
                // indices after the normal pages.
                tucaoItem = new SealPictureItem(listView, comicDetail.getComicId(), normalImageCount++,
                        comicDetail.getChapterIndexById(wrappedDetail.getChapterId()), wrappedDetail.getChapterId(),
                        typeSeal, lastPos++,comicDetail.getAuthorName());
                tucaoItem.bind(lockEntity, state, wrappedDetail.getLockedLoadMsg(),wrappedDetail.isDownloaded()? sourceLocal:sourceNet);
                chapterItems.add(tucaoItem);
            }
        }
        return true;
    }

    /**
     * Starts from the wrapper's locked load code. When code is 800027 the entity decides: state 0
     * gives 800028 and anything else 800029. 800028 becomes 800032 when the chapter info did not
     * come from the network and the chapter is downloaded. entity must be non-null whenever code
     * is 800027, since its state is read.
     */
    private int resolveState(WrappedChapterDetail wrappedChapterDetail,ChapterInfo info,
                             SealPictureEntity entity,int code){
        int state = wrappedChapterDetail.getLockedLoadCode();
        if (code == 800027) {
            if (entity.getState() == 0) {
                state = 800028;
            } else {
                state = 800029;
            }

            if(info != null && (!info.isFromNet()) && wrappedChapterDetail.isDownloaded() &&  state == 800028){
                state = 800032;
            }
        }
        return state;
    }

    /**
     * Schedules refreshComicState then refreshChapter together: posted at once when idle, queued
     * while scrolling so the list is not rebuilt under a moving view.
     */
    public void postChapterUpdate(final WrappedChapterDetail reEntity, final int chapterIndex,
                                  final int oldState, final int type) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                refreshComicState();
                refreshChapter(reEntity, chapterIndex, oldState, type);
            }
        };

        if (scrollState == ListImageView.OnScrollListener.SCROLL_STATE_IDLE) {
            handler.post(task);
        } else {
            pendingTasks.add(task);
        }
    }

    public boolean isComicTypeOne() {
        return comicDetail != null && comicDetail.getComicType() == 1;
    }

    /**
     * reset runs while renderItems may still be null, so its null check matters; the list is
     * created afterwards.
     */
    private void initAdapter() {
        reset();
        Resources res = context.getResources();
        loadingLocalText = res.getString(R.string.read_page_general_item_loading_state_local);
        loadingNetText = res.getString(R.string.read_page_general_item_loading_state_net);
        if (renderItems == null) {
            renderItems = new LinkedList<AbsPageHelper>();
        }
    }

    /**
     * Returns typeNone (-1) for an index outside the list.
     */
    public int getItemType(int position) {
        int type = -1;
        AbsPageHelper helper = getItem(position);
        if (helper != null) {
            type = helper.getItemType();
        }
        return type;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * notifyDataChanged and notifyChanged do the same thing; notifyInvalidated instead tells
     * observers the data is no longer valid.
     */
    public void notifyDataChanged() {
        dataSetObservable.notifyChanged();
    }

    public void notifyChanged() {
        dataSetObservable.notifyChanged();
    }

    public void notifyInvalidated() {
        dataSetObservable.notifyInvalidated();
    }

    /**
     * Empties the items, the URL map and the chapter ranges, then detaches and drops the cached
     * full-image items; bindChapters depends on this to start from index 0.
     */
    public void reset() {
        if (renderItems != null) {
            renderItems.clear();
        }
        if (!CommonUtil.isEmptyMap(urlPositions)) {
            urlPositions.clear();
        }

        if (!CommonUtil.isEmptySparseArray(chapterRanges)) {
            chapterRanges.clear();
        }

        handler.removeCallbacks(null);
        detachCachedItems();
    }

    /**
     * Keeps scrollState, scrollIdle, the fetcher pause state and the page listener in step with
     * the list. The new state is stored last, so each check inside compares against the state
     * before this change.
     */
    private void bindScrollListener() {
        listView.setOnScrollListener(new ListImageView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(ListImageView view, int scrollState,
                                             int firstVisibleItem, int visibleItemCount, boolean evenMode) {
                // Becoming idle marks scrolling finished and releases the work that waited for it.
                if (scrollState == SCROLL_STATE_IDLE) {
                    scrollIdle = true;

                    //取消加载图片
                    if (ListModeAdapter.this.scrollState == SCROLL_STATE_FLING
                            && Math.abs(visibleItemCount) > 2) {
                        // After a fling over more than two visible items, every pending fetch is
                        // cancelled so the pages now on screen load first.
                        imageFetcher.cancelAllTasks();
                    }

                    // Queued edits are posted in the order they arrived and the queue is emptied.
                    if (!CommonUtil.isEmptyList(pendingTasks)) {
                        for (Runnable runnable : pendingTasks) {
                            handler.post(runnable);
                        }
                        pendingTasks.clear();
                    }

                    // Fetch pausing during scroll only happens on KitKat and older, so only those
                    // versions are resumed here.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        imageFetcher.setPaused(false);
                    }
                    // onResume only fires when leaving a non-idle state; onPause below only fires
                    // when leaving idle, so each reaches the listener once per scroll.
                    if (pageListener != null && ListModeAdapter.this.scrollState != SCROLL_STATE_IDLE) {
                        pageListener.onResume();
                    }
                } else if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_SETTLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    // A touch scroll leaves scrollIdle unchanged; fling and settling clear it.
                    if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                        scrollIdle = false;
                    }
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        imageFetcher.setPaused(true);
                    }

                    if (pageListener != null && ListModeAdapter.this.scrollState == SCROLL_STATE_IDLE) {
                        pageListener.onPause(evenMode);
                    }
                }

                ListModeAdapter.this.scrollState = scrollState;
            }
        });
    }

    /**
     * pauseLoading and resumeLoading set the fetcher's pause state on every API level, unlike the
     * scroll listener.
     */
    public void pauseLoading() {
        imageFetcher.setPaused(true);
        scrollIdle = false;
    }

    public void resumeLoading() {
        imageFetcher.setPaused(false);
        scrollIdle = true;
    }

    /**
     * Clears the error state of items near targetPosition so they can load again. The window is
     * from targetPosition - 2 - rawPosition up to, but not including, targetPosition + 2 +
     * rawPosition, clamped to 1 and size - 2, so the first and last items are never touched.
     * Example: size 30, target 10, raw 1 resets items 7..12.
     */
    public void preloadAround(int targetPosition, int rawPosition) {
        if (renderItems == null || renderItems.size() == 0) {
            return;
        }

        int size = renderItems.size();
        if (targetPosition < 0 || targetPosition > size - 1) {
            return;
        }

        int start = targetPosition - 2 - rawPosition;
        start = start < 1 ? 1 : start;
        int end = targetPosition + 2 + rawPosition;
        end = end >= size - 1 ? size - 2 : end;
        AbsPageHelper temp = null;
        while (start < end) {
            temp = renderItems.get(start);
            temp.resetErrorState();
            start++;
        }
    }

    /**
     * Drops every item's page rect, restores scale 1, turns footer items back into images and
     * unpauses the fetcher, so the list lays out again from scratch.
     */
    public void releaseImages() {
        if (renderItems != null && renderItems.size() > 0) {
            for (AbsPageHelper helper : renderItems) {
                helper.setPageRect(null,listView);
                helper.setScale(1.0f);
                if (helper.getItemType() == typeFooter) {
                    helper.setItemType(typeImage);
                }
            }
        }
        imageFetcher.setPaused(false);
    }

    /**
     * Returns the range stored for a chapter id, or null when there are no ranges or the chapter
     * was not laid out.
     */
    public ChapterRange findChapterIndex(int chapterId) {
        if (currentPosition == null || CommonUtil.isEmptySparseArray(chapterRanges)) {
            return null;
        }
        ChapterRange range = chapterRanges.get(chapterId);
        if(DEBUG){
            LogUtils.print(TAG + " getSpecificChapterPosition()","chapter id:"+chapterId
                            +",chaperpostion is null:" + (range == null));
        }
        return range;
    }

    /**
     * List index of the current page: chapter start plus page; e.g. range 40..59 and page 5 give
     * 45. It returns -1 when the current chapter has no range.
     */
    public int getCurrentPosition() {
        if (currentPosition == null) {
            return -1;
        }

        int chapterId = currentPosition.chapterId;
        ChapterRange range = chapterRanges.get(chapterId);
        if(range != null){
            int pos = currentPosition.page;
            return range.startIndex + pos;
        }else{
            return -1;
        }
    }

    /**
     * -1, not 0, on an empty list; callers compare against 0.
     */
    public int getItemCount() {
        if (renderItems == null || renderItems.size() < 1) {
            return -1;
        }
        return renderItems.size();
    }

    public boolean isEmptyList() {
        return CommonUtil.isEmptyList(renderItems);
    }

    /**
     * Returns the chapter item's isLastOne flag for the current chapter, and true when comicDetail
     * has no such chapter.
     */
    public boolean isCurrentChapterLocked() {
        int chapterId = currentPosition.chapterId;
        ChapterItem item = comicDetail.getChapterById(chapterId);
        if (item != null) {
            return item.isLastOne();
        }
        return true;
    }

    /**
     * Returns the chapter item's isFirstOne flag for the current chapter, and true when
     * comicDetail has no such chapter.
     */
    public boolean isCurrentChapterDownloaded() {
        int chapterId = currentPosition.chapterId;
        ChapterItem item = comicDetail.getChapterById(chapterId);
        if (item != null) {
            return item.isFirstOne();
        }
        return true;
    }

    public int getCurrentChapterIndex() {
        return currentPosition.chapterIndex;
    }

    /**
     * Takes the selected page's stat info as the current reading position and returns the page's
     * stored position; -1 when there is no comic model or no item at that index.
     */
    public int selectItem(int itemPos, boolean isSelect) {
        if (comicDetail == null) {
            return -1;
        }

        AbsPageHelper helper = getItem(itemPos);
        if (helper != null) {
            ReadPosition tempPosition = helper.getStatInfo();
            currentPosition.copyFrom(tempPosition);

            return helper.getPosition();
        }
        return -1;
    }

    public ReadPosition getCurrentPositionInfo() {
        return currentPosition;
    }

    /**
     * Fills params for the page under screen point x, y and returns its renderer's item id, or -1
     * when no image is there. A normal page gives its image bounds, final scale and id; a
     * multi-part image also gives the tile's cached size as child id. A seal page gives its bar's
     * bounds and scale.
     */
    public int fillImageParams(int x, int y, ImageDisplayParams params) {
        AbsPageHelper item = listView.getItemAt(x, y);
        int itemId = -1;
        if (item != null && item instanceof GeneralPageHelper) {
            GeneralPageHelper helper = (GeneralPageHelper) item;
            SingleImageHelper simpleItem = helper.getRenderer();
            itemId = simpleItem == null ? -1 : simpleItem.getItemId();
            if (itemId == -1) {
                return itemId;
            }

            Rect rect = simpleItem.getBounds();
            params.setImageX(rect.left);
            params.setImageY(rect.top);
            params.setImageRight(rect.right);
            params.setImageBottom(rect.bottom);
            //image real scale
            params.setImageScale(helper.getFinalScale());
            params.setImageId("" + itemId);

            // The child offset is the tile's top minus the image top; e.g. an image at 100 and a
            // tile at 340 give 240.
            if (!simpleItem.isSingleDraw()) {
                ImageTile child = simpleItem.findItemAt(x, y);
                if (child != null) {
                    params.setChildImageId(child.getCachedSize() == -1 ? "" : "" + child.getCachedSize());
                    Rect childRect = child.getBounds();

                    if (childRect != null) {
                        params.setChildOffset(childRect.top - params.getImageY());
                    }
                }
            }
        } else if (item != null && item instanceof SealPictureItem) {
            // For seal pages the bar renderer is read without a null check, so a SealPictureItem
            // must always have one.
            SealPictureItem seItem = (SealPictureItem) item;
            SingleImageHelper simpleItem = seItem.getTucaoBar();
            itemId = simpleItem.getItemId();

            if (itemId == -1) {
                return itemId;
            }

            Rect rect = simpleItem.getBounds();
            params.setImageX(rect.left);
            params.setImageY(rect.top);
            params.setImageRight(rect.right);
            params.setImageBottom(rect.bottom);
            params.setImageScale(seItem.getScale());
            params.setImageId("" + itemId);
        }

        return itemId;
    }

    /**
     * Returns null for any index outside the list and on an empty list.
     */
    public AbsPageHelper getItem(int location) {
        if (renderItems == null || renderItems.size() == 0) {
            return null;
        }
        if (location < 0 || location >= renderItems.size()) {
            return null;
        }
        return renderItems.get(location);
    }

    /**
     * Only pages in state 800027 are cached and attached full size; an index already in the cache
     * is left alone.
     */
    public void attachFullImage(boolean visibility, int targetPositon) {
        AbsPageHelper result = viewCache.get(targetPositon);
        if (result != null) {
            //already added
            return;
        }

        AbsPageHelper item = getItem(targetPositon);
        if (item != null && item.getStateCode() == 800027) {
            viewCache.append(targetPositon, item);
            item.attach(listView, listView.listRenderer.bounds, true);
        }
    }

    /**
     * A cached item stops rendering and leaves the cache; otherwise the list item at that index,
     * if any, stops rendering and the cache is left unchanged.
     */
    public void detachItem(boolean needsAdd, int targetPositon, boolean needRecycle, boolean keepWindow) {
        AbsPageHelper curItem = viewCache.get(targetPositon);
        if (curItem != null) {
            curItem.stopRendering(false, needRecycle, keepWindow);
            viewCache.remove(targetPositon);
        } else {
            int size = renderItems.size() - 1;
            if (targetPositon < 0 || targetPositon > size) {
                return;
            }
            AbsPageHelper part = renderItems.get(targetPositon);
            if (part != null) {
                part.stopRendering(false, needRecycle, keepWindow);
            }
        }
    }

    /**
     * Detaches every cached item and empties the cache; attachCachedItems reattaches them without
     * removing anything, and reattachCachedItems detaches then attaches each one.
     */
    public void detachCachedItems() {
        if (!CommonUtil.isEmptySparseArray(viewCache)) {
            int size = viewCache.size();
            for (int i = 0; i < size; i++) {
                viewCache.valueAt(i).detach();
            }
            viewCache.clear();
        }
    }

    public void attachCachedItems() {
        if (!CommonUtil.isEmptySparseArray(viewCache)) {
            int size = viewCache.size();
            for (int i = 0; i < size; i++) {
                AbsPageHelper element = viewCache.valueAt(i);
                element.attach(listView, listView.listRenderer.bounds, true);
            }
        }
    }

    public void reattachCachedItems() {
        if (!CommonUtil.isEmptySparseArray(viewCache)) {
            int size = viewCache.size();
            for (int i = 0; i < size; i++) {
                AbsPageHelper element = viewCache.valueAt(i);
                element.detach();
                element.attach(listView, listView.listRenderer.bounds, true);
            }
        }
    }

    /**
     * Starts loading the bitmap for one renderer of an item and wires progress and results back
     * into that renderer. It returns false without loading when the item is missing or its
     * isAdState() is false, when the item has no position, or when the renderer's state is not
     * 800027, 800020 or 800021. It also returns false when no URL resolves. Otherwise it returns
     * what the fetcher returns.
     */
    public boolean loadImage(final AbsPageHelper queue, final SingleImageHelper cur) {
        if (queue == null || !queue.isAdState() || cur == null) {
            return false;
        }

        final int position = queue.getPosition();
        if (position == -1) {
            return false;
        }

        if (cur.getStateCode() != 800027
                && cur.getStateCode() != 800020
                && cur.getStateCode() != 800021) {
            return false;
        }

        final String url = urlResolver.resolvePageImageUrl(queue, cur, comicDetail);
        // A blank URL still redraws the renderer so its current state text is shown.
        if (CommonUtil.isBlank(url)) {
            applyBitmap(cur, position, null, null);
            return false;
        }

        // Only seal pages may be animated, depending on canShowTucao for this renderer; recommend
        // pages get no progress text.
        final boolean isGif = queue instanceof SealPictureItem ? ((SealPictureItem) queue).canShowTucao(cur) : false;
        final boolean showText = !(queue instanceof RecommendPageHelper);
        // Save state 2 selects the local loading text; any other value shows the network text with
        // the progress number.
        final boolean isLocal = cur.getSaveState() == 2;
        ImageDrawableHolder holder = cur.getDrawer();
        ImageFetcher.ReadListLoadListener listener = new ImageFetcher.ReadListLoadListener() {
            @Override
            public void onProgress(int progress, String loadingUrl) {
                if (!TextUtils.isEmpty(loadingUrl) && loadingUrl.equals(url) && showText) {
                    showLoadState(progress);
                }
            }

            @Override
            public void onStart() {
                showLoadState(0);
            }

            // Every progress step sets state 800021 and a text, and redraws; applyBitmap always
            // redraws in state 800021.
            private void showLoadState(int subStatus) {
                cur.setStateCode(800021);
                if (isLocal) {
                    cur.setImageKey(loadingLocalText);
                } else {
                    cur.setImageKey(String.format(loadingNetText, subStatus));

                }
                cur.setPageOffset(subStatus);
                applyBitmap(cur, position, null, null);
            }

            @Override
            public void onComplete(String imageUrl, CloseableReference<CloseableImage> reference, int code, boolean needRetry) {
                if (!TextUtils.isEmpty(imageUrl) && imageUrl.equals(url)) {
                    BitmapDrawable drawable = null;
                    // Code 0 is applied directly in the callback, whereas codes 1, 3 and 4 post
                    // their updates to the Handler; any other code, or a URL that no longer
                    // matches, leaves the renderer as it is.
                    if (code == 0) {
                        Drawable bitmapDrawable = ImageDecodeUtils.createDrawable2(reference);
                        if (bitmapDrawable != null && bitmapDrawable instanceof BitmapDrawable) {
                            drawable = (BitmapDrawable) bitmapDrawable;
                            Bitmap bitmap = drawable.getBitmap();
                            // A decoded but missing or recycled bitmap becomes state 800020 with a
                            // file-missing text for local pages or a service text for network
                            // ones.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                cur.setStateCode(800027);
                            } else {
                                cur.setStateCode(800020);
                                String imgMessage = null;
                                if (isLocal) {
                                    imgMessage = context.getString(R.string.text_error_file_gone);
                                } else {
                                    imgMessage = context.getString(R.string.text_error_service);
                                }
                                cur.setImageKey(imgMessage);
                                cur.setStateCode(800020);
                            }
                        } else {
                            // A result that is not a BitmapDrawable becomes state 800020 with a
                            // decode error text.
                            cur.setStateCode(800020);
                            cur.setImageKey(context.getString(R.string.text_error_decode));
                        }

                        applyBitmap(cur, position, reference, drawable);
                    } else if (code == 1) {
                        if (DebugLog.enabled) {
                            DebugLog.log(TAG + " loadComicImageFormNet loadComplete failed ", null, "currentImageurl:" + url
                                    + ",position:" + position + ",comicId:" + comicDetail.getComicId() + ",item:" + queue.toString()
                                    + ",simple item:" + cur.toString());
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cur.setStateCode(800020);
                                String imgMessage = context.getString(R.string.text_error_load_failed);
                                cur.setImageKey(imgMessage);
                                applyBitmap(cur, position, null, null);
                            }
                        });
                    } else if (code == 3) {
                        if (DebugLog.enabled) {
                            DebugLog.log(TAG + " loadComicImageFormNet loadComplete failed ", null, "解码失败");
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cur.setStateCode(800020);
                                String imgMessage = null;
                                if (isLocal) {
                                    imgMessage = context.getString(R.string.text_error_data);
                                } else {
                                    imgMessage = context.getString(R.string.text_error_decode);
                                }
                                cur.setImageKey(imgMessage);
                                applyBitmap(cur, position, null, null);
                            }
                        });
                        handler.sendEmptyMessage(800022);
                    } else if (code == 4) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cur.setStateCode(800020);
                                String imgMessage = context.getString(R.string.text_error_decode2);
                                cur.setImageKey(imgMessage);
                                applyBitmap(cur, position, null, null);
                            }
                        });
                        handler.sendEmptyMessage(800023);
                    }
                }
            }
        };
        // Seal pages go through sealFetcher with the last flag false; all others go through
        // imageFetcher with it true.
        if (queue.getItemType() == typeSeal) {
            return sealFetcher.loadReadListBitmap(url, listener, holder, true, isGif, false);
        }
        return imageFetcher.loadReadListBitmap(url, listener, holder, true, isGif, true);
    }


    /**
     * 主要用于加载分拼图片
     */
    public boolean loadChildImage(final ImageTile child) {
        // Loads one tile of a multi-part page. The tile's parent must be a GeneralPageHelper whose
        // isAdState() is true and whose state is 800027. Tile states run 800026 while loading,
        // 800024 when done and 800025 after a failure, and the fetch result is returned.
        if (child == null) {
            return false;
        }

        AbsPageHelper item = getItem(child.getPosition());
        if (item == null || !(item instanceof GeneralPageHelper) || !item.isAdState()) {
            return false;
        }
        final GeneralPageHelper generalHelper = (GeneralPageHelper) item;
        if (generalHelper.getStateCode() != 800027) {
            return false;
        }
        final SingleImageHelper sItem = generalHelper.getRenderer();
        final ChildChapterImageInfo childInfo = generalHelper.getChildImage(child.getIndex());
        final String url = urlResolver.resolveChildImageUrl(childInfo, child, generalHelper.getLayoutMode(),
                sItem.getSaveState(), generalHelper.getX(), generalHelper.getY());

        //未找到合适url或者（重要）加载失败后，不再重复请求
        if (TextUtils.isEmpty(url) || child.getStatus() == 800025) {
            applyChildBitmap(child, null, null);
            return false;
        }

        if (DebugLog.enabled) {
            DebugLog.log(TAG, null, "loadChildBitmap,url:" + url
                    + ",position:" + item.getPosition() + ",child index:" + child.getIndex());
        }

        // Save state 2 of the parent renderer selects the local loading text, as in loadImage.
        final boolean isLocal = sItem.getSaveState() == 2;
        ImageDrawableHolder holder = child.getRenderer();
        return imageFetcher.loadReadListBitmap(url, new ImageFetcher.ReadListLoadListener() {
            @Override
            public void onProgress(int progress, String loadingUrl) {
                if (!TextUtils.isEmpty(loadingUrl) && loadingUrl.equals(url)) {
                    showLoadState(progress);
                }
            }

            @Override
            public void onStart() {
                showLoadState(0);
            }

            private void showLoadState(int subStage) {
                child.setStatus(800026);
                if (isLocal) {
                    child.setMessage(loadingLocalText);
                } else {
                    child.setMessage(String.format(loadingNetText, subStage));
                }

                child.setSubStatus(subStage);
                applyChildBitmap(child, null, null);
            }

            @Override
            public void onComplete(String imageUrl, CloseableReference<CloseableImage> reference, int code,boolean needSave) {
                if (DebugLog.enabled) {
                    DebugLog.log(TAG + " loadComicImageFormNet loadComplete ", null, "imageUrl:" + imageUrl +
                            ",currentImageurl:" + url + " ,code: " + code);
                }
                if (!TextUtils.isEmpty(imageUrl) && imageUrl.equals(url)) {
                    // A result that is not a BitmapDrawable marks the parent renderer 800020, but
                    // the tile is still set to 800024 and applied with no drawable.
                    if (code == 0) {
                        BitmapDrawable bitmapDrawable2 = null;
                        Drawable bitmapDrawable = ImageDecodeUtils.createDrawable2(reference);
                        if (bitmapDrawable != null && bitmapDrawable instanceof BitmapDrawable) {
                            bitmapDrawable2 = (BitmapDrawable) bitmapDrawable;
                        } else {
                            sItem.setStateCode(800020);
                        }

                        child.setStatus(800024);
                        applyChildBitmap(child, reference, bitmapDrawable2);
                    } else {
                        // Any non-zero code is posted to the Handler and marks the tile 800025, so
                        // the check above stops it from being requested again.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                child.setStatus(800025);
                                String imgMessage = context.getString(R.string.text_error_load_failed);
                                child.setMessage(imgMessage);
                                applyChildBitmap(child, null, null);

                                if (DEBUG && DebugLog.enabled) {
                                    DebugLog.log(TAG + " loadComicImageFormNet error ", null, "currentImageurl:" + url + ",src item:" + generalHelper.toString() +
                                            ",image item:" + sItem.toString() + ",child item:" + childInfo.toString());
                                }

                                // With logging on and a local tile, the file names under the image
                                // path built from generalHelper.getX() and readMode are logged
                                // with the URL.
                                if (DebugLog.enabled && isLocal) {
                                    String path = localStore.buildImagePath("" + generalHelper.getX(), readMode);
                                    if (!TextUtils.isEmpty(path)) {
                                        File file = new File(path);
                                        StringBuffer fileNames = new StringBuffer();
                                        File[] files = file.listFiles();
                                        if (!CommonUtil.isEmptyObjectArray(files)) {
                                            for (int i = 0, len = files.length; i < len; i++) {
                                                fileNames.append("image dir:" + files[i].getName() + ",");
                                            }
                                        }

                                        DebugLog.logForce(TAG, null, "image files in zip:" + fileNames.toString());

                                    }
                                    DebugLog.logForce(TAG, null, "found local image decode error,comicid:" +
                                            generalHelper.getY() + ", chapter id:" + generalHelper.getX() + ", current url:" +
                                            url + ", url in entity:" + childInfo.getSelectedUrl());
                                }
                            }
                        });
                    }
                }
            }
        }, holder, true, false, true);
    }

    /**
     * Attached holders get the drawable plus the tile's tucao binding, or a tile redraw when there
     * is no drawable. A tile in loading state 800026 is redrawn either way, so its progress text
     * updates.
     */
    private void applyChildBitmap(ImageTile child, CloseableReference<CloseableImage> reference, BitmapDrawable bitmapDrawable) {
        ImageDrawableHolder holder = child.getRenderer();
        if (DebugLog.enabled && bitmapDrawable != null) {
            DebugLog.log(TAG, null, "invalidateSpecificChildItem ," +
                    "now parent pos:" + child.getPosition() + " ,self pos:"
                    + child.getIndex() + ",bitmap downloaded,attached:" + holder.isAttached());
        }

        if (holder != null && holder.isAttached()) {
            if (bitmapDrawable != null) {
                holder.setDrawable(bitmapDrawable, reference, child.getBounds());
                child.bindTucao();
            } else {
                listView.invalidateChild(child);
            }
        }

        //child中显示加载信息
        if (child.getStatus() == 800026) {
            listView.invalidateChild(child);
        }
    }

    /**
     * Attached holders get the drawable and refresh their tucao, or an item redraw when there is
     * no drawable. State 800021 always triggers a redraw so the loading text updates even when the
     * holder is detached.
     */
    private void applyBitmap(SingleImageHelper cur, int position, CloseableReference<CloseableImage> reference, BitmapDrawable bitmapDrawable) {
        ImageDrawableHolder holder = cur.getDrawer();
        if (holder != null && holder.isAttached()) {
            if (bitmapDrawable != null) {
                holder.setDrawable(bitmapDrawable, reference, cur.getBounds());
                cur.refreshTucao();
            } else {
                listView.invalidateItemView(cur, position);
            }
        }

        if (cur.getStateCode() == 800021) {
            listView.invalidateItemView(cur, position);
        }
    }

    public int getAdIndex() {
        return adIndex;
    }

    /**
     * Size-bounded, access-ordered map whose eviction also recycles bitmaps; keys must be String
     * URLs and values Bitmaps, since removeEldestEntry casts both.
     */
    class ListModeLruCache<K, V> extends LinkedHashMap<K, V> {

        private static final long serialVersionUID = 8129043197792251756L;

        private final int cacheSize;
        /**
         * Value of the last entry examined by removeEldestEntry, recycled when that entry is
         * evicted.
         */
        private Bitmap bitmap;

        public ListModeLruCache(int maxSize) {
            // The third argument true selects access order, so the eldest entry is the least
            // recently used one.
            super(16, 0.75f, true);
            this.cacheSize = maxSize;
        }

        /**
         * Called after each insert. With a list view present, the eldest entry is evicted only
         * when the map exceeds cacheSize and its position in urlPositions (or -1 when absent) is
         * not visible. With no list view, exceeding the size is enough.
         */
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            final String key = (String) eldest.getKey();
            boolean remove = false;
            if (!CommonUtil.isNull(eldest) && listView != null) {
                if (!TextUtils.isEmpty(key)) {
                    int position = urlPositions.get(key) == null ? -1 : urlPositions.get(key);
                    bitmap = (Bitmap) eldest.getValue();
                    boolean visiable = listView.isPositionVisibleExclusive(position);
                    if (size() > cacheSize && !visiable) {
                        remove = true;
                    }
                }
            } else if (size() > cacheSize) {
                remove = true;
            }

            // On eviction the bitmap is recycled and the URL dropped from urlPositions, but only
            // when that map is not empty.
            if (remove && !CommonUtil.isEmptyMap(urlPositions)) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                urlPositions.remove(key);
            }
            return remove;
        }
    }

}
