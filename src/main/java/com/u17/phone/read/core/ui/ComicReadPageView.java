/*
 * Hosts the comic reader. It ties a scrolling list of page helpers, the ListImageView inside
 * SlidingImageView, to a ListModeAdapter. Chapter-load callbacks from the list become calls on a
 * SwitchChangerListener, and page clicks reach the activity's Handler as Messages carrying a
 * Bundle. Each page selection copies the adapter's ReadPosition into positionInfo, then refreshes
 * the info bar (chapter label, page counter, battery, network) and the tucao overlay for that
 * page's image. Views are found in onFinishInflate, and initReader must run before setData or
 * refreshData because it creates the adapter and the listeners that use it. Submitting a tucao
 * goes through permission and login checks, converts the touch point to image coordinates and
 * commits through TucaoCommitLoader.
 */
package com.u17.phone.read.core.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.TrackUtil;
import com.u17.commonui.UrlRouter;
import com.u17.configs.AdConfigManager;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.loader.entitys.comic.ChapterAdExtEntity;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.models.AdConfigReturnData;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.ListModeAdapter;
import com.u17.phone.read.core.PageSelectionListener;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.manager.TucaoCommitLoader;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.phone.read.core.render.AbsPageHelper;
import com.u17.phone.read.core.render.AdPageHelper;
import com.u17.phone.read.core.render.GeneralPageHelper;
import com.u17.phone.read.core.render.GeneralPageHelper2;
import com.u17.phone.read.core.render.ImageTile;
import com.u17.phone.read.core.render.ListImageView;
import com.u17.phone.read.core.render.RecommendPageHelper;
import com.u17.phone.read.core.render.SealPictureItem;
import com.u17.phone.read.core.render.SingleImageHelper;
import com.u17.phone.read.core.render.SlidingImageView;
import com.u17.phone.read.core.render.AbstractPageHelper;
import com.u17.phone.read.core.tucao.NewTucaoContainerView;
import com.u17.phone.read.core.tucao.TucaoContainer;
import com.u17.read.core.R;
import com.u17.utils.DebugLog;
import com.u17.utils.NetworkUtils;
import com.u17.utils.LogUtils;

import app.layout.ChapterRange;
import app.layout.ReadPosition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Child views are looked up by id when inflation finishes, so the layout must contain them. The
 * activity, handler and adapter only exist after initReader.
 */
public class ComicReadPageView extends RelativeLayout {
    private static boolean DEBUG = LogUtils.DEBUG;
    private static String TAG = ComicReadPageView.class.getSimpleName();


    /**
     * Called from setData and refreshData after the model and position are stored, before the list
     * is rebound.
     */
    public static interface InitDataCompleteListener {
        public void onInitDataComplete();
    }

    /**
     * Receives the chapter switches the list asks for. switchToChapterAt gets the adapter's
     * current chapter index plus or minus one, and switchToChapter gets the index and page the
     * list passes in.
     */
    public static interface SwitchChangerListener {
        public void switchToChapterAt(final int chapterIndex, final boolean scrollToBottom, boolean immediately);

        public void switchToChapter(final int chapterIndex, final boolean scrollToBottom, int pageIndex);

        public void showChapterEnd(boolean showImmediately);
    }

    /**
     * Implemented by adapterListener and handed to the adapter. Pausing refreshes the tucao
     * container and resuming restarts its animation.
     */
    public static interface ReadStateListener {
        public void onResume();

        public void onPause(boolean showImmediately);
    }

    public static final int NO_SELECTION = -2;
    /**
     * Set by initReader. Page clicks are posted to it as Messages, and TucaoCommitLoader is also
     * given it.
     */
    private Handler handler;

    /**
     * Modes passed to checkTucaoPermission: MODE_VIEW when toggling tucao display, MODE_SUBMIT
     * when posting one.
     */
    private static final int MODE_VIEW = 0x00;
    private static final int MODE_SUBMIT = 0x01;

    private static final String TUCAO_UPLOAD_ACTION = "tucao_upload";
    private static final String TUCAO_DOWNLOAD_ACTION = "tucao_download";

    private ComicReadActivity activity;
    private ComicReadContainerView containerView;

    private ImageFetcher pageFetcher = null;
    /**
     * The fetcher given to initReader. Its pending tasks are cancelled before a page-style change
     * refreshes the items.
     */
    private ImageFetcher imageFetcher;
    /**
     * True when the last visible item is the adapter's last item and the current chapter is
     * locked. It is recomputed on each in-range page selection.
     */
    private boolean comicEnd = false;
    /**
     * Created in initReader and passed to the list with every setViewMode call.
     */
    private ReadTouchZones pageLoader = null;
    private ComicReadModel comicData = null;
    /**
     * List index of the most recently selected page. Tucao checks, page info, battery updates and
     * ad-page checks all read it.
     */
    private int currentPosition = 0;
    private PageSelectionListener viewPortListener = null;
    private ListModeAdapter adapter;
    /**
     * Battery percentage, 0 to 100, written by batteryReceiver and drawn into batteryBar by
     * updatePageInfo.
     */
    private int batteryLevel;
    private SlidingImageView readerSlider;
    private boolean released = false;

    /**
     * Updated with copyFrom by setData, refreshData and each page selection. The tucao permission
     * checks and the chapter name lookup read it.
     */
    private ReadPosition positionInfo = new ReadPosition();

    private TucaoContainer tucaoContainer;
    private LinearLayout danmuInfoBar;
    private TuCaoLocateView tuCaoLocateView;
    private TextView tucaoSwitch;
    private TextView danmuTotalText;
    /**
     * Starts from the stored AppConfig preference in initViews. toggleDanmu flips it and writes it
     * back.
     */
    public boolean danmuOpen;
    private ImageView danmuSwitchIcon;
    /**
     * The tucao count last passed to setDanmuTxtTotal, stored uncapped.
     */
    public int danmuCount;
    /**
     * Count of 200-entry pages needed for the current image's tucao, from canTucaoAt. For example,
     * 450 entries give 3 and 0 entries give 0.
     */
    private int danmuPages;
    private int lastDanmuPages = 0;

    private SwitchChangerListener switchChangerListener;
    /**
     * Image id of the selected page, or -1 after a non-content page. sendTucao only submits when
     * it is above 0.
     */
    private int currentImageId = -1;
    private boolean guideShowing = false;
    private InitDataCompleteListener initDataListener;
    /**
     * Latches true once a page at or past the ad index is selected while the adapter reports
     * hasAd. Nothing in this class sets it back to false.
     */
    private boolean reachedEnd;

    /**
     * False while the selected page has item type 6; updatePageInfo sets it.
     */
    public boolean getEnableSeek() {
        return enableSeek;
    }

    private boolean enableSeek;

    public void setSwitchChangerListener(SwitchChangerListener switchChangerListener) {
        this.switchChangerListener = switchChangerListener;
    }

    public ComicReadPageView(Activity activity) {
        super(activity);
    }

    public ComicReadPageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicReadPageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * While the reading guide shows, the tucao container is hidden; it shows again once the guide
     * is dismissed.
     */
    public void setGuideShow(final boolean show) {
        guideShowing = show;
        // Posted to the UI thread so callers on other threads can use it. It needs the activity
        // set by initReader.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    tucaoContainer.hide();
                } else {
                    tucaoContainer.show();
                }
            }
        });
    }

    /**
     * Applies the dark overlay on the UI thread through the list image view.
     */
    public void setDarkMode2(final boolean showDarkMark) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                readerSlider.getListImageView().setDarkMode(showDarkMark);
            }
        });
    }

    public void applyReadMode(final int type) {
        // The type is stored both as the saved and the current read view type, and the tucao
        // container gets it as its orientation.
        AppConfig.getInstance().setReadViewType(type);
        AppConfig.getInstance().setCurrentReadViewType(type);
        if (tucaoContainer != null) {
            tucaoContainer.setOrientation(type);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isLandScape = activity.isLandscapeMode();
                // This local shadows the parameter, so the list's view mode comes from the
                // activity's orientation: 1 in landscape, 0 otherwise. The container is vertical
                // only when it is 1.
                int type = isLandScape ? 1 : 0;
                readerSlider.getListImageView().setViewMode(type, pageLoader);
                containerView.setVertical(type == 1);
            }
        });
    }

    public void applyPageStyle(final int viewStyleMode) {
        AppConfig.getInstance().setReadMode(viewStyleMode);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pending loads are cancelled before refreshItems so items reload under the newly
                // saved read mode.
                imageFetcher.cancelAllTasks();

                readerSlider.getListImageView().refreshItems();

            }
        });
    }

    public void resetPageStyle() {
        // Same refresh as applyPageStyle, but with read mode fixed at 3.
        AppConfig.getInstance().setReadMode(3);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageFetcher.cancelAllTasks();
                readerSlider.getListImageView().refreshItems();
            }
        });
    }

    /**
     * Needs the views found in onFinishInflate, since readerSlider and tucaoContainer are used
     * here. The list first gets the container view and view mode 1, then the tucao worker starts,
     * the adapter is built and the callbacks are attached.
     */
    public void initReader(Handler handler, ComicReadActivity activity,
                           ComicReadContainerView containerView, ImageFetcher pageFetcher) {
        this.handler = handler;
        this.imageFetcher = pageFetcher;
        this.pageLoader = new ReadTouchZones(activity);

        this.activity = activity;
        this.containerView = containerView;

        readerSlider.getListImageView().setComicReadContainerView(containerView);

        readerSlider.getListImageView().setViewMode(1, pageLoader);

        tucaoContainer.startWorker();

        // The adapter receives the same fetcher that is stored in imageFetcher, plus
        // adapterListener for pause and resume.
        adapter = new ListModeAdapter(getContext(), readerSlider.getListImageView(), pageFetcher, adapterListener);

        setupListeners();
    }

    /**
     * Full rebind: stores the model and position, sets the view mode from the orientation, binds
     * the chapters, then installs the adapter scrolled to the position the adapter derived from
     * readPosition.
     */
    public void setData(final List<WrappedChapterDetail> wrappedChapters,
                        ComicReadModel comicReadModel, ReadPosition readPosition,
                        int pageSize) {
        this.comicData = comicReadModel;
        positionInfo.copyFrom(readPosition);

        if (initDataListener != null) {
            initDataListener.onInitDataComplete();
        }

        int type = activity.isLandscapeMode() ? 1 : 0;

        containerView.setVertical(type == 1);

        // Old list items are recycled before the view mode and the adapter change.
        readerSlider.recycleList();

        readerSlider.getListImageView().setViewMode(type, pageLoader);

        adapter.bindChapters(wrappedChapters, comicReadModel, readPosition, pageSize);

        int scrollToPosition = adapter.getCurrentPosition();
        readerSlider.getListImageView().setAdapter(adapter, scrollToPosition);
    }

    /**
     * Rebinds new chapter data while keeping the page being read at the same screen offset.
     */
    public void refreshData(List<WrappedChapterDetail> wrappedChapterDetailList, ComicReadModel readModel, ReadPosition position, int imgDown) {
        this.comicData = readModel;
        this.positionInfo.copyFrom(position);

        if (initDataListener != null) {
            initDataListener.onInitDataComplete();
        }
        ListImageView mlistImageView = readerSlider.getListImageView();
        int readingPosition = mlistImageView.getReadingPosition();
        int lastVisiablePosition = mlistImageView.getLastVisiablePosition();
        int viewChildCount = mlistImageView.getChildCount();
        // Index of the first visible item. For example, last visible 12 with 3 children gives 10,
        // and a reading position of 11 then gives realOffset 1.
        int offset = lastVisiablePosition - viewChildCount + 1;
        int realOffset = readingPosition - offset;
        // The first visible item's top is read before rebinding, because the items at these
        // indexes change. With no item there the method returns and nothing is rebound.
        AbsPageHelper curPageView = adapter.getItem((offset));
        if (null == curPageView) return;
        Rect pageRect = curPageView.getPageRect();

        int pageTop = pageRect != null ? pageRect.top : 0;
        // Binding and invalidation come after pageTop is captured. The selection below uses the
        // rebuilt chapter ranges.
        adapter.bindChapters(wrappedChapterDetailList, readModel, position, imgDown);
        adapter.notifyInvalidated();
        // A null range means the chapter is not in the new list, and the list is left where the
        // rebind put it.
        ChapterRange chapterRange = adapter.findChapterIndex(position.chapterId);
        if (null != chapterRange) {
            // keep the reading page at the same place after the list is rebuilt
            int realishSlecetion = chapterRange.startIndex + position.page - realOffset;
            // For example, a chapter starting at 30 with page 2 and realOffset 1 selects 31. A negative
            // result skips the selection and leaves the list where the rebind left it.
            if (realishSlecetion >= 0)
                readerSlider.getListImageView().setSelection(realishSlecetion, pageTop, false);
        }

    }

    public void resumeAdapterView() {
        ListImageView mlistImageView = readerSlider.getListImageView();
        if (mlistImageView != null) {
            mlistImageView.resumeAdapter();
        }
    }

    /**
     * Sets the type of the first ad config for the "comicChapter" page to 0, then pauses the
     * list's adapter.
     */
    public void clearChapterAd() {
        ListImageView mlistImageView = readerSlider.getListImageView();
        AdConfigReturnData chapterJhfAdData = AdConfigManager.getInstance().getFirstAdByPage("comicChapter");
        if (chapterJhfAdData != null) {
            chapterJhfAdData.setType(0);
        }
        if (mlistImageView != null) {
            mlistImageView.pauseAdapter();
        }
    }

    /**
     * False before initReader; otherwise the adapter's canSwitchType.
     */
    public boolean hasItems() {
        return adapter != null && adapter.canSwitchType();
    }


    /**
     * Calls the adapter's startSwitch; pauseAdapter below calls endSwitch. Both do nothing without
     * an adapter.
     */
    public void resumeAdapter() {
        if (adapter != null) {
            adapter.startSwitch();
        }
    }

    public void pauseAdapter() {
        if (adapter != null) {
            adapter.endSwitch();
        }
    }

    /**
     * Posts the chapter's new state to the adapter; does nothing before initReader.
     */
    public void updateItemState(WrappedChapterDetail wrappedChapterDetail, int lastId, int state, int requestState) {
        if (adapter != null) {
            adapter.postChapterUpdate(wrappedChapterDetail, lastId, state, requestState);
        }
    }

    /**
     * Returns the adapter's getItemType for the given index, or -1 without an adapter.
     */
    public int getChapterIndexAt(int indexId) {
        if (adapter != null) {
            return adapter.getItemType(indexId);
        }
        return -1;
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    /**
     * Needs the adapter, so only valid after initReader.
     */
    public ChapterAdEntity getChapterAdEntity() {
        return adapter.getAdEntity();
    }

    /**
     * Reports the adapter's hasAd flag; isAdPageReached and the selection listener use it to
     * detect the end of the list.
     */
    public boolean isNoMoreChapters() {
        return adapter.hasAd;
    }

    private void setupListeners() {
        readerSlider.getListImageView().setChapterLoaderListener(
                new ListImageView.ChapterLoaderListener() {

                    // When the current chapter is not downloaded, asks for the previous chapter
                    // (current index − 1) without scrolling to the bottom. The downloaded flag is
                    // returned to the list.
                    @Override
                    public boolean onChapterPrevLoad(final int currentIndex) {
                        boolean isDownloaded = adapter.isCurrentChapterDownloaded();
                        if (!isDownloaded && switchChangerListener != null) {
                            int targetChapterIndex = adapter.getCurrentChapterIndex() - 1;
                            if (DEBUG) {
                                LogUtils.log(TAG + " now switch chapter to:", "targetChapterIndex" + targetChapterIndex);
                            }
                            switchChangerListener.switchToChapterAt(targetChapterIndex, false, false);
                        }

                        return isDownloaded;
                    }

                    @Override
                    public boolean onChapterEndReached(final int currentIndex) {
                        if (DEBUG) {
                            LogUtils.log(TAG + " now switch chapter to:", "targetChapterIndex" + currentIndex);
                        }
                        boolean isLocked = adapter.isCurrentChapterLocked();
                        if (!isLocked && switchChangerListener != null) {
                            int targetChapterIndex = adapter.getCurrentChapterIndex() + 1;
                            switchChangerListener.switchToChapterAt(targetChapterIndex, true, false);
                        } else if (isLocked && switchChangerListener != null) {
                            switchChangerListener.showChapterEnd(true);
                        }
                        return isLocked;
                    }

                    @Override
                    public boolean onChapterNextLoad(final int targetIndex, int pageIndex) {
                        if (switchChangerListener != null) {
                            switchChangerListener.switchToChapter(targetIndex, true, pageIndex);
                        }
                        return true;
                    }

                    @Override
                    public boolean onChapterPrevLoadAt(final int currentIndex, int pageIndex) {
                        if (switchChangerListener != null) {
                            switchChangerListener.switchToChapter(currentIndex, false, pageIndex);
                        }
                        return true;
                    }
                });

        readerSlider.getListImageView().setOnClickListener(
                new ListImageView.OnItemClickListener() {

                    @Override
                    public void onPageClickDetail(int pos, int what, AbsPageHelper paintData, SingleImageHelper renderer) {
                        // Click code 3 on a renderer in state 800020 reloads that page's image and
                        // nothing is posted.
                        if (what == 3 && renderer.getStateCode() == 800020) {
                            adapter.loadImage(paintData, renderer);
                        } else {
                            // Ad pages are handled here and never reach the handler. Code 5 opens
                            // the ad link, code 3 reloads the image, and other codes are ignored.
                            if (paintData instanceof AdPageHelper) {
                                ChapterAdEntity adEntity = ((AdPageHelper) paintData).getData();
                                if (adEntity == null) {
                                    return;
                                }
                                if (what == 5) {
                                    Map<String, String> params = null;
                                    // params stays null when the ad has no ext entries, so
                                    // openType is only sent along with them.
                                    if (!CommonUtil.isEmptyList(adEntity.getExt())) {
                                        params = new HashMap<String, String>();
                                        for (int i = 0; i < adEntity.getExt().size(); i++) {

                                            ChapterAdExtEntity chapterAdExtEntity = adEntity.getExt().get(i);
                                            params.put(chapterAdExtEntity.getKey(), chapterAdExtEntity.getVal());
                                        }
                                        // Written after the ext entries, so it replaces any ext
                                        // entry that uses the same key.
                                        params.put("openType", "" + adEntity.getLinkType());
                                    }
                                    UrlRouter.openWithType(getContext(), adEntity.getLinkType(), params);
                                } else if (what == 3) {
                                    adapter.loadImage(paintData, renderer);
                                }
                                return;
                            }
                            // Every other click goes to the activity's handler with the click code
                            // as msg.what. The page's getY value is sent as comic_id and its getX
                            // value as chapter_id.
                            Message msg = handler.obtainMessage();
                            Bundle data = new Bundle();
                            data.putInt("page_statecode", paintData.getStateCode());
                            data.putInt("position", pos);
                            if (paintData instanceof AbstractPageHelper) {
                                data.putInt("comic_id", ((AbstractPageHelper) paintData).getY());
                                data.putInt("chapter_id", ((AbstractPageHelper) paintData).getX());
                            }
                            if (what == 6) {
                                // For code 6 the page data is attached as a Parcelable under the
                                // key "SealPictureEntity".
                                data.putParcelable("SealPictureEntity", (Parcelable) paintData.getData());
                            }
                            // Codes 1 and 9 on a SealPictureEntity page also carry that image's id
                            // and price.
                            if ((what == 1 || what == 9)
                                    && paintData.getData() != null && paintData.getData() instanceof SealPictureEntity) {
                                data.putInt("imageId", ((SealPictureEntity) paintData.getData()).getImage_id());
                                data.putInt("imagePrice", ((SealPictureEntity) paintData.getData()).getPrice());
                            }
                            msg.setData(data);
                            msg.what = what;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onChildItemClick(int clickWhat, ImageTile tile) {
                        // Only code 4 on a tile in status 800025 acts. The status becomes 800026
                        // before loadChildImage starts.
                        if (clickWhat == 4 && tile.getStatus() == 800025) {
                            tile.setStatus(800026);
                            adapter.loadChildImage(tile);
                        }
                    }

                    @Override
                    public void onPageClick(int what, int comicId) {
                        // A comicId of -1 is ignored; any other id is posted with the click code.
                        if (comicId != -1) {
                            Message msg = handler.obtainMessage();
                            Bundle data = new Bundle();
                            data.putInt("comic_id", comicId);
                            msg.setData(data);
                            msg.what = what;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public boolean onCenterClick() {
                        // Toggles the menu and reports the tap as handled.
                        activity.toggleMenu();
                        return true;
                    }

                    @Override
                    public boolean onNextPageRequest() {

                        return false;
                    }

                    @Override
                    public boolean onPrevPageRequest() {
                        activity.dismissMenuPanel();
                        return true;
                    }

                    @Override
                    public boolean onEdgeClick(int direction) {
                        Log.d(TAG, "onScrollState: " + direction);
                        return false;
                    }

                    @Override
                    public void onShowMenu() {
                        // Loads recommend items through the View's own getHandler(), not the
                        // handler field, then scrolls the adapter to the chapter end.
                        activity.showToast2("您已关闭三无推荐，当日不在显示");
                        ComicPreLoadManager.getInstance()
                                .loadRecommendItems(getHandler());
                        if (adapter != null) {
                            adapter.scrollToChapterEnd();
                        }
                    }

                    @Override
                    public void onPageLongClick(int position, int comicId) {
                        if (adapter != null) {
                            adapter.hideAdItem(position, comicId);
                        }
                    }

                    @Override
                    public void onHideMenu() {
                        // Does nothing once the activity is finishing.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // Without a user, the login screen opens with request code 4102. Otherwise
                        // another screen opens with ui_tag 0 and request code 4097, so
                        // onActivityResult can tell them apart.
                        if (UserManager.getCurrentUser() == null) {
                            Intent intent = new Intent();
                            intent.setAction(AppConfig.getActivityClassName(4));
                            activity.startActivityForResult(intent, 4102);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(AppConfig.getActivityClassName(6));
                            Bundle b = new Bundle();
                            b.putInt("ui_tag", 0);
                            intent.putExtras(b);
                            activity.startActivityForResult(intent, 4097);
                        }
                    }
                });

        readerSlider.getListImageView().setOnViewPortListener(new PageSelectionListener() {

            @Override
            public void onPageSelected(final int index) {
                // Plain selections are only passed on to the listener set through
                // setOnViewPortListener.
                if (viewPortListener != null) {
                    viewPortListener.onPageSelected(index);
                }
            }

            @Override
            public void onPageSelectedWithAnimation(final int index, boolean pauseable) {
                if (activity.isFinishing()) {
                    return;
                }
                if (!reachedEnd && isNoMoreChapters() && index >= adapter.getAdIndex()) {
                    reachedEnd = true;
                }
                // The activity gets this view's copy of the position, not the adapter's object.
                ReadPosition positionInfo = adapter.getCurrentPositionInfo();
                ComicReadPageView.this.positionInfo.copyFrom(positionInfo);

                activity.loadPositionAndUpdate(ComicReadPageView.this.positionInfo, pauseable);
                // currentPosition is set before the ad check, so ad pages also count as the
                // current page for isAdPageReached and the tucao checks.
                currentPosition = index;
                // On an ad page the overlay keeps the previous image id with a zero count, and the
                // counter shows 0. The info bar is left unchanged.
                if (ComicReadPageView.this.positionInfo.isAd()) {
                    showImageTucao(String.valueOf(currentImageId), 0, false, null);
                    setDanmuTxtTotal(0);
                    return;
                }

                updatePageInfo(index);
                // Also sets currentImageId and the tucao counter for the new page.
                canTucaoAt(currentPosition, getPageAt(index));
                int lastVisiablePosition = readerSlider.getListImageView().getLastVisiablePosition();
                // For example, with 40 items, last visible index 39 and a locked chapter, comicEnd
                // becomes true.
                if (index >= 0 && index < adapter.getItemCount()) {
                    comicEnd = (lastVisiablePosition == adapter.getItemCount() - 1
                            && adapter.isCurrentChapterLocked());
                }
                if (DebugLog.DEBUG) {
                    DebugLog.log(TAG, null, "position:" + index + ",iscomicEnd:" + comicEnd + ",lastVisiablePosition:" + lastVisiablePosition);
                }
            }
        });
    }

    /**
     * Pause and resume of image loading go straight to the adapter, and do nothing before
     * initReader.
     */
    public void pauseReading() {
        if (adapter != null) {
            adapter.pauseLoading();
        }
    }

    public void resumeReading() {
        if (adapter != null) {
            adapter.resumeLoading();
        }
    }

    /**
     * List position of the chapter's first page, -1 when the chapter is not in the list.
     */
    public int getChapterPosition(int chapterId) {
        ChapterRange range = adapter == null ? null : adapter.findChapterIndex(chapterId);
        return range == null ? -1 : range.startIndex;
    }

    /**
     * The ad page of the list has been reached.
     */
    public boolean isAdPageReached() {
        return adapter != null && adapter.hasAd && currentPosition >= adapter.getAdIndex();
    }

    /**
     * Does nothing when the slider supplied no tucao container.
     */
    private void showImageTucao(String imageId, int tucaoCount, boolean flippable, SingleImageHelper renderer) {
        if (tucaoContainer != null) {
            tucaoContainer.showImage(imageId, tucaoCount, flippable, renderer);
        }
    }

    /**
     * The order is network check, then view-mode permission (which may open login), then the
     * container gets the current image id, and finally the toggle is flipped, saved and applied.
     */
    public void toggleDanmu() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            activity.showToast2(getResources().getString(
                    R.string.danmu_no_networking));
            return;
        }
        boolean pass = checkTucaoPermission(currentPosition, ComicReadPageView.MODE_VIEW);
        if (!pass) {
            return;
        }
        // The image id is handed over before the worker is reset or released.
        tucaoContainer.setCurrImageId(String.valueOf(currentImageId));
        danmuOpen = !danmuOpen;
        AppConfig.getInstance().setDisplayDanmu(danmuOpen);
        danmuSwitchIcon.setSelected(danmuOpen);
        if (danmuOpen) {
            tucaoContainer.resetWorker();
        } else {
            tucaoContainer.release();
        }
    }

    public void setTucaoText(String content) {
        // The activity's requested orientation decides how the locate view lays out the text.
        tuCaoLocateView.setTuCaoContent(content, activity.getRequestedOrientation());
    }

    public boolean isTucaoLocateVisible() {
        return tuCaoLocateView != null && tuCaoLocateView.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs from onFinishInflate, so every view field below is null until inflation finishes.
     */
    private void initViews() {
        readerSlider = (SlidingImageView) findViewById(R.id.id_reader_slider);
        tucaoContainer = readerSlider.getTucaoSurfaceContainerView();
        // A NewTucaoContainerView also gets this view as its root view.
        if (tucaoContainer instanceof NewTucaoContainerView) {
            ((NewTucaoContainerView) tucaoContainer).setRootView(this);
        }
        tucaoSwitch = readerSlider.getTucaoSwitch();

        // Only looked up when setReadInfoElectricityVisibility has not already done so.
        if (infoBarLayout == null) {
            infoBarLayout = (RelativeLayout) findViewById(R.id.id_info_bar);
        }

        chapterNameText = (TextView) findViewById(R.id.tv_read_info_chapterName);
        infoText = (TextView) findViewById(R.id.tv_read_info_other);
        netInfoText = (TextView) findViewById(R.id.tv_read_net_info);
        batteryBar = (ProgressBar) findViewById(R.id.pb_read_battery);

        setReadInfoVisibility(true);

        tuCaoLocateView = (TuCaoLocateView) findViewById(R.id.tlv_tuCao_location);
        danmuTotalText = (TextView) findViewById(R.id.id_vent_total_txt);
        danmuInfoBar = (LinearLayout) findViewById(R.id.id_tucao_info_bar);
        danmuSwitchIcon = (ImageView) findViewById(R.id.iv_vent_visibility);

        tuCaoLocateView = (TuCaoLocateView) findViewById(R.id.tlv_tuCao_location);
        // Read from AppConfig here. updateDanmuState applies it to the icon and the worker right
        // after this method.
        danmuOpen = AppConfig.getInstance().isDisplayDanmu();

        // Tapping the tucao info bar toggles tucao display.
        danmuInfoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDanmu();

            }
        });
        tuCaoLocateView.setOnTuCaoEditCallback(new TuCaoLocateView.TuCaoEditCallback() {
            @Override
            public void onCancel() {
                hideTucaoLocate();
            }

            @Override
            public void onConfirm(int x, int y, float imageWidth, float imageHeight, String content) {
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    activity.showToast2(getContext().getResources().getString(
                            R.string.danmu_submit_no_networking));
                    return;
                }
                boolean pass = checkTucaoPermission(currentPosition, ComicReadPageView.MODE_SUBMIT);
                if (!pass) {
                    return;
                }

                TucaoEntity tucao = new TucaoEntity();
                ImageDisplayParams param = new ImageDisplayParams();
                // fillImageParams fills param with the image under (x, y) and returns -1 when
                // nothing selectable is there.
                int clickWhat = adapter.fillImageParams(x, y, param);
                if (positionInfo == null || !positionInfo.isValid() || clickWhat == -1
                        || isOutOfRange(x, y, param)) {
                    activity.showToast2("该位置不能发表吐槽");
                    return;
                }
                tucao.setBgColor(0);
                tucao.setFontColor(0);
                tucao.setContent(content);
                tucao.setCreateTime(System.currentTimeMillis());
                tucao.setWidth(imageWidth);
                tucao.setHeight(imageHeight);
                // The user id is only set when someone is logged in; submitTucao sends the user to
                // login otherwise.
                if (UserManager.getCurrentUser() != null) {
                    tucao.setUserId(UserManager.getCurrentUser().getUserId());
                }
                // convert the touch point into unscaled image coordinates
                float scale = param.getImageScale();
                // For example, a touch at x = 300 on an image drawn from x = 100 at scale 2.0
                // gives destX 100.
                float destX = (x - param.getImageX()) / scale;
                float destY = (y - param.getImageY()) / scale;
                tucao.setX(destX);
                tucao.setY(destY);
                submitTucao(tucao, param);
            }

            @Override
            public void onShow() {
                if (tucaoContainer != null) {
                    tucaoContainer.refresh();
                }
                tuCaoLocateView.setVisibility(View.VISIBLE);
                danmuInfoBar.setVisibility(View.GONE);
                infoBarLayout.setVisibility(View.GONE);

            }

            @Override
            public void onHide() {
                if (tucaoContainer != null) {
                    tucaoContainer.resumeAnimation();
                }
                tuCaoLocateView.setVisibility(View.GONE);
                infoBarLayout.setVisibility(View.VISIBLE);
                danmuInfoBar.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Applies danmuOpen without flipping or saving it: the worker restarts when open and is
     * released when closed.
     */
    private void updateDanmuState() {
        danmuSwitchIcon.setSelected(danmuOpen);
        if (danmuOpen) {
            tucaoContainer.resetWorker();
        } else {
            tucaoContainer.release();
        }
    }

    public View getDanmuLayout() {
        return danmuInfoBar;
    }

    private RelativeLayout infoBarLayout;

    private TextView chapterNameText;
    private TextView infoText;
    private TextView netInfoText;
    private ProgressBar batteryBar;

    /**
     * Does nothing until both bars are found. When shown, the info bar follows the read-time
     * setting and the tucao bar is always visible.
     */
    public void setReadInfoVisibility(final boolean visibility) {
        if (null == infoBarLayout || null == danmuInfoBar) {
            return;
        }
        if (visibility) {
            infoBarLayout.setVisibility(AppConfig.getInstance().isReadTimeInfoShow() ? View.VISIBLE : View.GONE);
            danmuInfoBar.setVisibility(View.VISIBLE);
        } else {
            infoBarLayout.setVisibility(View.GONE);
            danmuInfoBar.setVisibility(View.GONE);

        }

    }

    /**
     * Only the info bar is affected; it is looked up first if inflation has not yet done it.
     */
    public void setReadInfoElectricityVisibility(final boolean visibility) {
        if (infoBarLayout == null) {
            infoBarLayout = (RelativeLayout) findViewById(R.id.id_info_bar);
        }
        infoBarLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void sendTucao(Context context, final TucaoEntity entity, final ImageDisplayParams params) {
        // Sends nothing unless a comic id and an image id above 0 are known. The tracked comic and
        // chapter names stay empty when no static data is loaded.
        if (comicData != null && comicData.getComicId() > 0 && currentImageId > 0) {
            ComicStaticReturnData staticReturnData = comicData.getStaticData();
            String comicName = "", chapterName = "";
            if (staticReturnData != null) {
                ComicStatic comic = staticReturnData.getComicStatic();
                if (comic != null) {
                    comicName = comic.getName();
                    chapterName = comicData.getChapterName(positionInfo.chapterIndex);
                }
            }
            TrackUtil.trackEventWithParams("app_tucao", new Object[]{
                    "manhua_id_var", String.valueOf(comicData.getComicId()),
                    "manhua_type_var", comicName,
                    "zhangjiename_var", chapterName,
                    "imageId_var", String.valueOf(currentImageId)
            });
            // The commit runs through the loader with the handler, comic id, current image id and
            // the entity.
            TucaoCommitLoader loader = new TucaoCommitLoader(context, handler,
                    comicData.getComicId(), currentImageId, entity);
            loader.setListener(new TucaoCommitLoader.OnTucaoCommitListener() {
                @Override
                public void onTucaoCommitSucceeded(TucaoEntity tucaoEntity, int danmuCount) {
                    // Results that arrive with no entity, or after the activity is finishing, are
                    // dropped.
                    if (tucaoEntity == null || activity.isFinishing()) {
                        return;
                    }
                    // A child offset of -1 means no child image. Otherwise y is moved into that
                    // child's frame: for example, offset 300 at scale 1.5 subtracts 200.
                    if (params.getChildOffset() != -1) {
                        int offset = Math.round(params.getChildOffset() / params.getImageScale());
                        tucaoEntity.setY(tucaoEntity.getY() - offset);
                    }
                    tucaoContainer.addTucaoEntity(tucaoEntity, comicData.getComicId(),
                            params.getImageId(), params.getChildImageId());

                    AbsPageHelper page = getPageAt(currentPosition);
                    int newCount = 0;
                    // The page's getLeftPadding count plus one is written back with setExtraHeight
                    // and becomes the new count; a non-page item gives 0.
                    if (page != null && page instanceof AbstractPageHelper) {
                        AbstractPageHelper helper = (AbstractPageHelper) page;
                        newCount = helper.getLeftPadding() + 1;
                        helper.setExtraHeight(newCount);
                    }

                    // The callback parameter shadows the field here, so the count shown is always
                    // newCount. setDanmuTxtTotal then stores it in the field.
                    if (danmuCount != newCount) {
                        danmuCount = newCount;
                    }

                    setDanmuTxtTotal(danmuCount);
                    activity.showToast2(getResources()
                            .getString(R.string.danmu_submit_success));
                    tuCaoLocateView.notifyEditHidden();

                }

                @Override
                public void onTucaoCommitFailed(int errorCode, String errorMessage) {
                    activity.showToast2(errorMessage);
                    // Error code -5001 keeps the editor open; any other failure closes it after
                    // the message toast.
                    if (errorCode != -5001) {
                        tuCaoLocateView.notifyEditHidden();
                    }
                }
            });
            loader.execute();
        }
    }

    /**
     * Login opens with request code 4100, the same code checkLogin uses.
     */
    private void startLogin() {
        if (activity != null) {
            Intent i = new Intent();
            i.setAction(AppConfig.getActivityClassName(4));
            activity.startActivityForResult(i, 4100);
        }
    }



    /**
     * True when the list reports isAtEdge.
     */
    public boolean isLastPageReached() {
        return readerSlider.getListImageView().isAtEdge();
    }

    public boolean isComicEnd() {
        return comicEnd;
    }

    private AbsPageHelper getPageAt(int position) {
        if (adapter == null) {
            return null;
        }
        return adapter.getItem(position);
    }

    /**
     * Returns {page, total} with a zero-based page from getWidth2() − 1, so a getWidth2 of 5 gives
     * 4. {0, 0} comes back with no page, no model, or a page that is not an AbstractPageHelper.
     */
    public int[] getPagesInfo() {
        int[] pageInfos = {0, 0};
        AbsPageHelper page = getPageAt(currentPosition);
        if (page == null || comicData == null) {
            return pageInfos;
        }
        // For an item of type 4 past index 1, the numbers come from the page before it.
        if (page.getItemType() == 4) {
            if (currentPosition > 1) {
                page = getPageAt(currentPosition - 1);
            }
        }
        if (!(page instanceof AbstractPageHelper)) {
            return pageInfos;
        }
        AbstractPageHelper helper = (AbstractPageHelper) page;
        int chapterId = helper.getX();
        int currentPage = helper.getWidth2() - 1;
        int totalPage = comicData.getImageTotalById(chapterId);
        pageInfos[0] = currentPage;
        pageInfos[1] = totalPage;
        return pageInfos;
    }

    /**
     * Only when the read type is 4 does this return the previous page's stat info; otherwise, or
     * with no page there, it returns null.
     */
    public ReadPosition getBeforeAdsPostion() {
        AbsPageHelper page = null;
        if (positionInfo.readType == 4) {
            page = getPageAt(currentPosition - 1);
        }
        if (page == null) {
            return null;
        }
        ReadPosition position = page.getStatInfo();
        return position;
    }

    /**
     * The auto-scroll switches act only after initReader has created the adapter.
     */
    public void enableAutoScroll() {
        if (adapter != null) {
            readerSlider.getListImageView().pageScroller.setAutoScrollEnabled(true);
        }
    }

    public void disableAutoScroll() {
        if (adapter != null) {
            readerSlider.getListImageView().pageScroller.setAutoScrollEnabled(false);
        }
    }

    public void setAutoScroll(boolean pause) {
        if (adapter != null) {
            readerSlider.getListImageView().pageScroller.setScrollPaused(pause);
        }
    }


    private boolean isValidPosition() {
        return positionInfo.isValid();
    }

    private boolean isCommentPage(AbsPageHelper page) {
        return page != null && page instanceof GeneralPageHelper2;
    }

    /**
     * True when the current page sits exactly at the adapter's ad index. It needs the adapter.
     */
    private boolean isAtLastPage() {
        return currentPosition == adapter.getAdIndex();
    }

    private boolean isRecommendPage(AbsPageHelper page) {
        return page != null && page instanceof RecommendPageHelper;
    }

    private boolean isSpecialPage(AbsPageHelper page) {
        return page != null && page instanceof SealPictureItem;
    }


    /**
     * Decides whether a tucao may be shown (MODE_VIEW) or posted (MODE_SUBMIT) on the page at
     * position. It may open login or show a refusal toast as a side effect.
     */
    private boolean checkTucaoPermission(int position, int tucaoType) {
        AbsPageHelper page = getPageAt(position);
        if (tucaoType == MODE_VIEW) {
            // In view mode, a valid position, the ad index or a recommend page allows display. A
            // seal picture page also needs login and state 800029.
            if (isValidPosition() || isAtLastPage() || isRecommendPage(page)) {
                if (isSpecialPage(page)) {
                    if (!checkLogin(tucaoType)) {
                        return false;
                    }
                    if (page.getStateCode() == 800029) {
                        return true;
                    }
                    activity.showToast2(activity.getString(R.string.text_tucao_forbid_show));
                    return false;
                }
                return true;
            } else {
                // Otherwise view mode asks for login first and refuses comment pages with a toast.
                // Any other page still ends in false.
                if (!checkLogin(tucaoType)) {
                    return false;
                }
                if (isCommentPage(page)) {
                    activity.showToast2(activity.getString(R.string.text_tucao_forbid_show));
                    return false;
                }
            }
        } else if (tucaoType == MODE_SUBMIT) {
            // Posting always requires login first. A valid position then allows any page except
            // seal pictures that are not in state 800029.
            if (!checkLogin(tucaoType)) {
                return false;
            }
            if (isValidPosition()) {
                if (isSpecialPage(page)) {
                    if (page.getStateCode() == 800029) {
                        return true;
                    }
                    activity.showToast2(activity.getString(R.string.text_tucao_forbid_submit1));
                    return false;
                }
                return true;
            } else {
                // With an invalid position, comment pages, the ad index and recommend pages are
                // refused with toasts. Any other page falls through to false silently.
                if (isCommentPage(page)) {
                    activity.showToast2(activity.getString(R.string.text_tucao_forbid_submit1));
                    return false;
                }
                if (isAtLastPage() || isRecommendPage(page)) {
                    activity.showToast2(activity.getString(R.string.text_tucao_forbid_submit));
                    return false;
                }
            }

        }
        // Only denying branches reach this point, and so does an unknown mode.
        return false;
    }

    private boolean checkLogin(int tucaoType) {
        // Opens login with request code 4100 and returns false when nobody is logged in.
        if (UserManager.getCurrentUser() == null) {
            Intent i = new Intent();
            i.setAction(AppConfig.getActivityClassName(4));
            activity.startActivityForResult(i, 4100);
            return false;
        }
        return true;
    }

    public void setPosition(ReadPosition position) {
        if (position == null) {
            return;
        }
        // Does nothing for a null position or a chapter not in the list. Otherwise it selects the
        // chapter start plus the page: start 30 and page 4 select 34.
        ChapterRange range = adapter.findChapterIndex(position.chapterId);
        if (range == null) {
            return;
        }
        int itemIndex = range.startIndex ;
        readerSlider.getListImageView().setSelection(itemIndex + position.page);
    }

    public void resumeListScroll() {
        // Refreshes items only once the adapter has items.
        if (hasItems() && readerSlider != null) {
            readerSlider.getListImageView().refreshItems();
        }
    }

    public void setOnViewPortListener(final PageSelectionListener listener) {
        viewPortListener = listener;
    }


    /**
     * Updates the page info only when the integer percentage changes, so repeated broadcasts at
     * the same level redraw nothing.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);

                // Integer percentage: level 45 with scale 50 gives 90. A missing scale extra
                // counts as 100.
                int levelValue = level * 100 / scale;

                if (levelValue != batteryLevel) {
                    batteryLevel = levelValue;
                    updatePageInfo(currentPosition);
                }
            }
        }
    };

    public void registerBatteryReceiver() {
        // Also resumes the overlay animation. ACTION_BATTERY_CHANGED is sticky, so the current
        // level arrives right after registering; any exception is swallowed.
        try {
            if (tucaoContainer != null) {
                tucaoContainer.resumeAnimation();
            }
            activity.registerReceiver(batteryReceiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
        }
    }

    public void unregisterBatteryReceiver() {
        // Refreshes the overlay before unregistering. The IllegalArgumentException thrown for a
        // receiver that was never registered is swallowed.
        try {
            tucaoContainer.refresh();
            activity.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        }
    }

    public void hideReader() {
        setVisibility(View.GONE);
    }

    public void showReader() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Marks the view released, then recycles the list and resets the adapter.
     */
    public void destroy() {
        released = true;
        releaseResources();
    }

    /**
     * Reading is disabled while the catalog or the read-over page covers it; the tucao container
     * is hidden meanwhile.
     */
    public void setReadEnabled(boolean enabled) {
        if (tucaoContainer != null) {
            if (enabled) {
                tucaoContainer.show();
            } else {
                tucaoContainer.hide();
            }
        }
    }

    public void pauseTucaoContainer() {
        // Draws one last frame before destroying the container.
        if (tucaoContainer != null) {
            tucaoContainer.drawOnce();
            tucaoContainer.destroy();
        }
    }

    public void onConfigChanged(Configuration newConfig) {
        if (tucaoContainer != null) {
            tucaoContainer.applyConfiguration(newConfig);
        }
    }

    /**
     * Both steps check for null, so this works before initReader as well.
     */
    public void releaseResources() {
        if (readerSlider != null) {
            readerSlider.recycleList();
        }

        if (adapter != null) {
            adapter.reset();
        }
    }


    /**
     * Fills the info bar for the page at pageIndex. Ad and recommend pages leave it unchanged, and
     * the cast below assumes every other page is an AbstractPageHelper.
     */
    private void updatePageInfo(int pageIndex) {
        if (adapter == null || comicData == null || infoText == null) {
            return;
        }
        String chapterNameStr = "";

        AbsPageHelper page = getPageAt(pageIndex);
        if (page == null || page instanceof AdPageHelper || page instanceof RecommendPageHelper) {
            return;
        }
        // Item type 6 turns seek off and fixes the shown page at 1.
        if (page.getItemType() == 6) {
            enableSeek = false;
        } else {
            enableSeek = true;
        }
        AbstractPageHelper helper = (AbstractPageHelper) page;
        int chapterId = helper.getX();
        int currentPage = helper.getWidth2();
        int totalPage = comicData.getImageTotalById(chapterId);
        int chapterIndex = comicData.getChapterIndexById(chapterId);
        int displayIndex = chapterIndex + 1;

        // For example, page 5 of 20 shows "5/20"; with seek off it shows "1/20".
        String curImagePos = enableSeek ? "" + currentPage : "1";
        String pageStr = curImagePos + "/" + totalPage;

        batteryBar.setProgress(batteryLevel);

        infoText.setText(pageStr);
        setNetInfo();
        // Every info update reports the chapter id to the activity's read task.
        activity.commitReadTask("" + chapterId);
        // The one-based chapter number is padded to two digits before the suffix: index 2 shows as
        // "03" and index 11 as "12".
        if (displayIndex < 10) {
            chapterNameStr = "0" + displayIndex + "话";
        } else {
            chapterNameStr = displayIndex + "话";
        }

        chapterNameText.setText(chapterNameStr);

    }

    /**
     * Connected networks get a label from getNetworkLabel, and a disconnected one gets the
     * no-network string resource; both get a leading space.
     */
    public void setNetInfo() {
        if (netInfoText == null) {
            return;
        }
        String netInfo = "无网";
        if (NetworkUtils.isNetworkConnected(getContext())) {
            String netType = NetworkUtils.getNetworkType(getContext());
            netInfo = getNetworkLabel(netType);
            netInfo = " " + netInfo;
        } else {
            netInfo = " " + activity.getString(R.string.text_no_network1);
        }
        netInfoText.setText(netInfo);
    }

    /**
     * WIFI is kept as it is, 2G to 5G map to the mobile label, and empty or "unkown" map to the
     * no-network label. Any other type gives null.
     */
    private String getNetworkLabel(String netType) {
        if (TextUtils.isEmpty(netType)) {
            netType = "无网";
        } else {
            switch (netType) {
                case "WIFI":
                    break;
                case "2G":
                case "3G":
                case "4G":
                case "5G":
                    netType = "手机网络";
                    break;
                case "unkown":
                    netType = "无网";
                    break;
                default:
                    netType = null;
                    break;
            }
        }
        return netType;

    }

    public boolean canTucaoCurrentPage() {

        // Calling this also refreshes the counter, currentImageId and the overlay for the current
        // page.
        return canTucaoAt(currentPosition, getPageAt(currentPosition));
    }

    // updates the tucao counter and current image id for the page and shows its tucao
    private boolean canTucaoAt(int position, AbsPageHelper page) {
        if (adapter == null || page == null || !(page instanceof AbstractPageHelper)) {
            // A missing adapter or a non-content page clears the image id, which stops sendTucao.
            currentImageId = -1;
            return false;
        }
        AbstractPageHelper helper = (AbstractPageHelper) page;
        int total = adapter.getItemCount();
        // An empty adapter returns false but keeps the previous image id.
        if (total == 0) {
            return false;
        }
        if (position < total && position >= 0) {
            // The page's getTopPadding value is its image id and getLeftPadding its tucao count.
            // Seal picture pages always show 0.
            int cImageId = helper.getTopPadding();
            int totalDanmu = helper.getLeftPadding();
            if (page instanceof SealPictureItem) {
                totalDanmu = 0;
            }
            setDanmuTxtTotal(totalDanmu);
            currentImageId = cImageId;
            // Whole 200-entry pages plus one: 450 gives 3, and exactly 400 also gives 3.
            lastDanmuPages = totalDanmu > 0 ? totalDanmu / DANMU_PAGE_SIZE + 1 : 0;
            danmuPages = lastDanmuPages;
            SingleImageHelper renderer = page instanceof GeneralPageHelper ?
                    ((GeneralPageHelper) page).getRenderer() : null;
            boolean switchable = page.isFlippable();
            page.getPosition();
            showImageTucao(String.valueOf(currentImageId), totalDanmu, switchable, renderer);
            return true;
        }
        return false;
    }

    private static final int DANMU_PAGE_SIZE = 200;


    /**
     * Stores the raw total but caps the label at "999+". A negative total is shown as 0.
     */
    private void setDanmuTxtTotal(int total) {
        danmuCount = total;
        if (total > 999) {
            danmuTotalText.setText(getContext().getString(R.string.text_tucao0) + " " + String.valueOf(999) + "+");
        } else {
            danmuTotalText.setText(getContext().getString(R.string.text_tucao0) + " " + String.valueOf(total >= 0 ? total : 0));
        }
    }

    public void hideTucaoLocate() {
        tuCaoLocateView.notifyEditHidden();
    }

    /**
     * Points on the image's edges count as inside; only points strictly beyond a bound are out of
     * range.
     */
    private boolean isOutOfRange(int x, int y, ImageDisplayParams param) {
        return x > param.getImageRight() || x < param.getImageX()
                || y > param.getImageBottom() || y < param.getImageY();
    }

    private void submitTucao(final TucaoEntity entity, final ImageDisplayParams params) {
        // Posting is blocked with the offline toast when realtime data exists and the comic status
        // is 4.
        if (activity != null && !activity.isFinishing() && activity.getReadPresenter().getComicData().getRealtimeData() != null
                && activity.getReadPresenter().getComicData().getComicStatus() == 4) {
            activity.showToast2(activity.getString(R.string.text_tucao_offline));
            return;
        }
        if (entity == null) {
            activity.showToast2(getResources().getString(R.string.danmu_content_empty));
            return;
        }
        // Sending needs both a current user and a non-empty login key; otherwise login opens
        // instead.
        if (UserManager.getCurrentUser() != null
                && !TextUtils.isEmpty(UserManager.getLoginKey())) {
            sendTucao(getContext(), entity, params);
        } else {
            startLogin();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are found first, then the stored tucao preference is applied to the icon and the
        // worker.
        initViews();
        updateDanmuState();
    }

    @Override
    public void draw(Canvas canvas) {
        // Exceptions thrown while drawing are printed and swallowed, so a failing child does not
        // propagate out of draw.
        try {
            super.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Passed to the adapter in initReader. The container check guards calls made before inflation
     * finishes.
     */
    private ReadStateListener adapterListener = new ReadStateListener() {
        @Override
        public void onPause(boolean showImmediately) {
            if (tucaoContainer != null) {
                tucaoContainer.refresh();
            }
        }

        @Override
        public void onResume() {
            if (tucaoContainer != null) {
                tucaoContainer.resumeAnimation();
            }
        }
    };

    /**
     * The listener runs on every setData and refreshData.
     */
    public void setInitDataComplete(InitDataCompleteListener listener) {
        this.initDataListener = listener;
    }


}
