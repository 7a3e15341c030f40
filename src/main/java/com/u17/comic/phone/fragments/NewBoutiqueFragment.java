/*
 * Shows the comic discovery feed as a 12-span grid with several parts around it: a header of two
 * linked banner pagers and a notice, a top bar (search box and four shortcut columns) that
 * restyles as the header scrolls away, a floating ad button and a read-history bar. The base class
 * loads the page, and onAfterDataSet builds the header, notice and float button. renderData then
 * goes through insertAds, which adds configured ads to the banner list or as feed placeholders,
 * and loadAdForItem fills each placeholder once the list is rendered. onHeadLoaded fills the
 * banners and later enables their looping. Two scroll listeners share scrollOffset, atTop and
 * scrollFraction with updateTopStyle. EventBus events trigger reloads on account change or forced
 * refresh, drop the cache and close the float button.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import app.adapter.BannerPagerAdapter2;
import app.adapter.CommonDividedAdapter;
import app.adapter.TopMarginDividedAdapter;

import com.u17.commonui.pageState.PageStateLayout;
import com.u17.loader.imageloader.U17ImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.ReadingTimer;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.dialog.NoNetworkDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.viewPager.InfiniteViewPager;
import com.u17.commonui.viewPager.InfiniteViewPagerIndicator;
import com.u17.configs.AdConfigManager;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.BoutiqueReturnData;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.models.AdConfigReturnData;
import com.u17.models.UserLastRead;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.CloseActionViewEvent;
import com.u17.utils.event.DeleteBoutiqueCacheEvent;
import com.u17.utils.event.ForceRefreshBoutiqueEvent;

import overscroll.ParallaxController;
import overscroll.ParallaxHolder;
import overscroll.ParallaxListener;
import overscrolladapter.RecyclerWrapper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewBoutiqueFragment extends U17RecyclerFragment {
    private static String TAG = NewBoutiqueFragment.class.getCanonicalName();
    /**
     * Message codes for HistoryHandler: MSG_SHOW_HISTORY fills and slides in the last-read bar,
     * MSG_HIDE_HISTORY slides it out; showReadHistory queues both at once with different delays.
     */
    public static final int MSG_SHOW_HISTORY = 0x01;
    public static final int MSG_HIDE_HISTORY = 0x02;

    /**
     * Grid width in spans; initLayoutManager divides it so view type 2 takes 4 spans (three per
     * row), type 3 takes 8, type 4 takes 6 (two per row) and every other type the full 12.
     */
    public static final int SPAN_COUNT = 12;

    private int sexType;
    /**
     * Banner height factor: onCreate sets pagerHeight to screen width times this ratio, so at 1.0
     * a screen 1080 pixels wide gives pagers 1080 pixels high.
     */
    float widthRatio = 1.0f;
    /**
     * Receives item visibility from the adapter; its running flag follows onResume and onPause,
     * and it is stopped in onDestroy.
     */
    private ReadingTimer visibilityTracker;

    private static boolean sLoadedOnce = false;

    //顶部广告
    private InfiniteViewPager topViewPager, bottomViewPager;
    private int pagerHeight = 0;
    private BannerPagerAdapter2 topPagerAdapter, bottomPagerAdapter;
    /**
     * Last list passed to refreshBanners; the top pager's page transformer reads it by current
     * item to tell ad pages from content pages.
     */
    private List<AD> bannerAds;
    private int screenHeight;
    private InfiniteViewPagerIndicator indicator;
    private boolean bannerReady = false;

    //列表
    private View headerView;
    private RelativeLayout topOperateContainer;
    private RelativeLayout topSubContainer;
    private RelativeLayout topImageLayout;
    /**
     * Holds exactly four column frames after bindTopViews, in the order onColumnClicked expects:
     * ranking, VIP, subscribe, find comic; updateTopStyle does nothing unless the size is four.
     */
    private List<FrameLayout> columnContainers = new ArrayList<>();

    //悬浮按钮
    private boolean showTopBar = true;
    /**
     * True when the list cannot scroll further up; set when scrolling changes state and by
     * scrollToTop, and hiding the top bar requires it false.
     */
    private boolean atTop = true;
    private U17DraweeView actionImage;
    private View floatingImageArea;
    private View floatingButton;
    /**
     * Stays true until showFloatingButton shows an ad; once false, onAfterDataSet no longer hides
     * the button when the feed has no float item.
     */
    private boolean floatingHiddenFlag = true;
    private int statusBarHeight;
    /**
     * Running sum of vertical scroll deltas since the list last came to rest at the top; drives
     * top-bar visibility and screen reporting.
     */
    private int scrollOffset = 0;
    /**
     * headerHeight, topContainerBottom and scrollRange are measured in HeaderScrollListener on a
     * scroll event; while a value is still 0 the listener measures again.
     */
    private int headerHeight;
    private int topContainerHeight;
    int topContainerBottom;
    int smallMargin = DensityUtils.dp2px(AppConfig.getContext(), 10);
    private float scrollRange;
    private TextView searchView;
    private RelativeLayout.LayoutParams searchLayoutParams;
    private View topPlaceholder;
    private View shadowView;
    private View backgroundView;
    private int topOperateMargin;
    private int iconSizeLarge, iconSizeSmall;
    /**
     * 0 while the whole header is shown, 1 once its bottom reaches the top bar's bottom; it sets
     * the background alpha and picks the top style in updateTopStyle.
     */
    public float scrollFraction = 0.0f;
    private int searchIconSize;
    /** 悬浮按钮图片的请求尺寸 */
    private int imageSize;
    private Drawable searchIconBlack;
    private Drawable searchIconWhite;
    /**
     * Search box colors: translucent background and white text over the banner, light background
     * and grey text once the top bar turns opaque.
     */
    private int translucentBgColor, whiteTextColor, lightBgColor, greyTextColor;
    /**
     * 0 for the white, large-icon top style and 1 for the green, small-icon style; updateTopStyle
     * rebuilds the views only when this state has to flip.
     */
    private int columnState = 0;
    /**
     * Starts at -1, outside the 0..1 range of scrollFraction, so the first computed fraction is
     * always applied.
     */
    private float lastAlpha = -1.0f;

    //阅读历史
    private ViewStub fabStub, historyStub;
    /**
     * Each flag is set once its ViewStub is inflated, since a ViewStub can be inflated only once.
     */
    private boolean historyInflated, fabInflated;
    /**
     * refreshPending is raised when the logged-in user changes and consumed by onResume;
     * firstLoadPending lets onAfterDataSet offer read history after the first load only.
     */
    private boolean refreshPending = false, firstLoadPending = true;
    /**
     * Id of the user seen last, 0 when logged out; onRefreshUser compares it with the current user
     * to detect an account change.
     */
    private int userId = 0;
    private RelativeLayout historyLayout, historyClickLayout;
    private ImageView historyDelete, actionIcon;
    private TextView historyMessage, historyAction;
    private ObjectAnimator fadeAnimator;
    private boolean pendingFlag;
    /**
     * Carries the history messages and the delayed runnables that start banner looping; clearing
     * it on logout drops both.
     */
    private HistoryHandler handler;

    //微拓展
    private LinearLayout noticeLayout;
    private TextView noticeText;
    private MainActivity mainActivity;
    /**
     * Every native ad object received from the ad SDK, kept so onDestroy can destroy each one.
     */
    private List<NativeUnifiedADData> adDataList;

    /**
     * pendingAdLoad is set by insertAds when a type 1 banner ad was added, telling onHeadLoaded to
     * fetch the last banner from the ad URL instead of the native SDK.
     */
    private boolean pendingAdLoad, noticeShown = false;
    /**
     * firstItemDrawableLoaded needs both flags set, one by a visible event and one by a
     * not-visible event, before it enables banner looping.
     */
    private boolean firstDrawableLoaded;
    private boolean firstDrawableFailed;
    private ImageView overScrollImage;
    /**
     * Navigation bar height; the over-scroll image rests this far down and the parallax offset is
     * added to it.
     */
    private int overScrollOffset;
    private int lastPosition;
    int headerHeightLimit;
    private int topMarginOffset;
    private float alphaStart, alphaEnd, scaleStart, scaleEnd, scaleCurrent;
    private int startColor, accentColor, whiteColor;
    //监听
    private TopBarListener scrollListener;

    /**
     * Called from the scroll listener with the wanted top bar visibility; the call repeats on
     * every scroll event that meets a condition, so the same value arrives many times.
     */
    public interface TopBarListener {
        void onTopBarVisibilityChanged(boolean visible);
    }

    /**
     * Holds the fragment weakly so queued delayed messages do not keep it alive, and ignores a
     * message when the fragment or its activity is gone or finishing.
     */
    private static class HistoryHandler extends Handler {
        private WeakReference<NewBoutiqueFragment> fragmentRef;

        HistoryHandler(NewBoutiqueFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final NewBoutiqueFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_HISTORY:
                    // The bar is shown only if a last-read record exists when the message is
                    // delivered; without one the message does nothing.
                    final UserLastRead lastRead = AppConfig.getLastRead();
                    if (lastRead != null) {
                        final String name = lastRead.getComicName();
                        final String text = name + " " + lastRead.getChapterName();
                        fragment.showHistoryBar();
                        fragment.historyMessage.setText(text);
                        fragment.historyClickLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // Opens the reader at the saved comic and chapter, then cancels
                                // the queued hide message because the bar is hidden right away.
                                ComicReadActivity.launchFromSource(fragment.getActivity(), lastRead.getComicId(), lastRead.getChapterId(), 0, true, "");
                                HistoryHandler.this.removeMessages(MSG_HIDE_HISTORY);
                                fragment.hideHistoryBar();
                            }
                        });
                        fragment.historyDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // Closing by hand also cancels the queued automatic hide, so it
                                // does not run a second slide later.
                                HistoryHandler.this.removeMessages(MSG_HIDE_HISTORY);
                                fragment.hideHistoryBar();
                            }
                        });
                    }
                    break;

                case MSG_HIDE_HISTORY:
                    fragment.hideHistoryBar();
                    break;
            }
        }
    }

    @Override
    protected void renderData(RecyclerViewReturnData data) {
        // The base load pipeline hands the parsed page here; insertAds adds the configured ads and
        // then passes the list on to the base renderData.
        insertAds((BoutiqueReturnData)data);
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return newBoutiqueAdapter();
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getBoutiqueUrl();
    }

    @Override
    protected Class<BoutiqueReturnData> getDataClass() {
        return BoutiqueReturnData.class;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, or the cast throws; the activity is given this fragment
        // here and again in onResume.
        mainActivity = ((MainActivity) context);
        mainActivity.setBoutiqueFragment(this);
    }

    /**
     * The adapter reports item visibility to visibilityTracker, which onCreate creates; called
     * before that, the adapter receives null.
     */
    protected TopMarginDividedAdapter newBoutiqueAdapter() {
        TopMarginDividedAdapter adapter = new TopMarginDividedAdapter(getActivity());
        adapter.setListener(visibilityTracker);
        return adapter;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
    }

    @Override
    protected void onHeadLoaded(Object data) {
        // Needs a live, added fragment, both pagers, the header view and non-null data, which is
        // taken as the banner list.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (topViewPager == null || bottomViewPager == null) {
            return;
        }
        if (data == null) {
            return;
        }
        if (headerView == null) {
            return;
        }
        final List<AD> ads = (List<AD>) data;
        refreshBanners(ads);
        // The last banner entry is the ad slot: with a non-empty ad id it is filled from the ad
        // URL or the native SDK, and refreshBanners runs again with that entry replaced.
        final AD ad = ads.get(ads.size() - 1);
        final String adId = ad.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            // The flag is cleared before the request, so a later header load takes the native SDK
            // path unless insertAds sets it again.
            if (pendingAdLoad) {
                pendingAdLoad = false;
                String url = ApiUrls.adLocatStrUrl(getActivity(), adId);
                ResponseLoaderFactory.createTaskLoader(getContext(), url, AD.class).load(
                        new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
                    @Override
                    public void onSuccess(List<AD> listData) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (!CommonUtil.isEmptyList(listData)) {
                            // Only the first returned ad is used, and it is given the configured
                            // id, because the page transformer treats an entry with an empty id as
                            // content.
                            final AD cpadAd = listData.get(0);
                            cpadAd.setAdId(adId);
                            ads.set(ads.size() - 1, cpadAd);
                            refreshBanners(ads);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                    }
                }, this);
            } else {
                NativeUnifiedAD adManager = new NativeUnifiedAD(getActivity(), adId, new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        if (CommonUtil.isEmptyList(list)) {
                            return;
                        }
                        if (!CommonUtil.isEmptyList(list)) {
                            adDataList.addAll(list);
                            final NativeUnifiedADData gdtAd = list.get(0);
                            if (gdtAd != null) {
                                ad.setNativeUnifiedADData(gdtAd);
                                ad.setAdId(adId);
                                ads.set(ads.size() - 1, ad);
                                refreshBanners(ads);
                            }
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {

                    }
                });
                // Requests one ad; it arrives in onADLoaded, which also keeps it in adDataList for
                // onDestroy.
                adManager.loadData(1);
            }
        }

        // Looping stays off from ensureHeaderView until two seconds after the banners are filled;
        // the runnable checks the pagers again when it runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (topViewPager != null && bottomViewPager != null) {
                    topViewPager.setCanLoop(true);
                    bottomViewPager.setCanLoop(true);
                }
            }
        }, 2000);
    }

    @Override
    protected void onDataPrepared() {
        super.onDataPrepared();
        // Stamps every feed item with the same fixed source label before the list is rendered.
        BoutiqueReturnData data = (BoutiqueReturnData) returnData;
        List<CommonDividedItem> items = data.getList();
        for (CommonDividedItem item : items) {
            item.setComeFrom("漫画");
        }
    }

    /**
     * Entries with a negative index go to the banner list, the rest become placeholder items in
     * the feed, and after rendering each placeholder is filled asynchronously by loadAdForItem.
     */
    protected void insertAds(BoutiqueReturnData result) {
        final List<AdConfigReturnData> boutiqueAds = AdConfigManager.getInstance().getSortedAdsByPage(result.getShowPageName());
        Map<AdConfigReturnData, CommonDividedItem> adsWithIndex = null;
        if (boutiqueAds.size() > 0) {
            //下标小于0的广告加到头部banner区域
            for (int i = 0; i < boutiqueAds.size(); i++) {
                AdConfigReturnData adConfig = boutiqueAds.get(i);
                int index = adConfig.getIndex();
                if (index < 0) {
                    AD adItem = new AD();
                    // Type 1 means the ad is fetched through the ad URL rather than the native
                    // SDK; loadAdForItem uses the same test.
                    if (adConfig.getType() == 1) {
                        pendingAdLoad = true;
                    }
                    adItem.setAdId(adConfig.getAdID());
                    result.getBoutiqueGalleryItemList().add(adItem);
                    // Removing shifts the next entry into slot i, so i-- keeps the loop from
                    // skipping it. Example: entries with indexes -1, -2, 3 leave only the index 3
                    // entry and add two banner slots.
                    boutiqueAds.remove(adConfig);
                    i--;
                }
            }
            //处理通栏广告数据
            int pos;
            if (boutiqueAds.size() > 0) {
                //按模块标题分组，计算广告下标对应的插入位置
                adsWithIndex = new HashMap<>();
                // Groups feed items by module title in first-seen order, one entry per item, so
                // each list's size is that module's item count. It is built once, before any
                // placeholder is added.
                LinkedHashMap<String, List<String>> moduleCounts = new LinkedHashMap<>();
                for (CommonDividedItem live : result.getList()) {
                    String title = live.getModluleTitle();
                    if (moduleCounts.containsKey(title)) {
                        moduleCounts.get(title).add(title);
                    } else {
                        List<String> titles = new ArrayList<>();
                        titles.add(title);
                        moduleCounts.put(title, titles);
                    }
                }
                for (AdConfigReturnData adConfig : boutiqueAds) {
                    CommonDividedItem item = new CommonDividedItem();
                    item.setDividedUIType(CommonDividedItem.DIVIDEDUITYPE_AD_INTENT);
                    item.setChange(true);
                    int index = adConfig.getIndex();
                    // Negative indexes were moved out above, so this only guards the branch below;
                    // index 0 puts the ad at the top of the feed.
                    if (index < 0) {
                        index = 0;
                    }
                    // Index k places the ad after the first k modules. Example: titles A, A, B, B,
                    // B, C with index 2 give pos = 2 + 3 = 5, between the last B and C; an index
                    // past the module count puts it after all modules.
                    if (index > 0) {
                        pos = 0;
                        int count = 0;
                        for (Map.Entry<String, List<String>> entry : moduleCounts.entrySet()) {
                            List<String> titles = entry.getValue();
                            pos += titles.size();
                            count++;
                            if (count >= index) {
                                break;
                            }
                        }
                    } else {
                        pos = 0;
                    }
                    result.getList().add(pos, item);
                    // Maps each config to its placeholder so the ad can be loaded into that exact
                    // item after rendering.
                    adsWithIndex.put(adConfig, item);
                }
            }
        }
        // Rendering before loading puts the placeholders into the adapter's item list, which the
        // load callbacks search with indexOf.
        super.renderData(result);
        if (adsWithIndex != null && adsWithIndex.size() > 0) {
            for (Map.Entry<AdConfigReturnData, CommonDividedItem> entry : adsWithIndex.entrySet()) {
                final AdConfigReturnData configData = entry.getKey();
                final CommonDividedItem item = entry.getValue();
                loadAdForItem(configData, item);
            }
        }

    }

    /**
     * Fetches one ad for a placeholder, writes it into the item and redraws that row. The item's
     * position is looked up again when the answer arrives, because rows may have moved since
     * insertion.
     */
    private void loadAdForItem(final AdConfigReturnData configData, final CommonDividedItem targetItem) {
        if (configData.getType() == 1) {
            final String url = ApiUrls.adLocatStrUrl(getActivity(), configData.getAdID());
            ResponseLoaderFactory.createTaskLoader(getContext(), url, AD.class).load(
                    new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
                        @Override
                        public void onSuccess(List<AD> listData) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (!CommonUtil.isEmptyList(listData)) {
                                int position = ((TopMarginDividedAdapter)adapter).getItems().indexOf(targetItem);
                                // A placeholder missing from the list is left empty.
                                if (position >= 0) {
                                    AD ad = listData.get(0);
                                    CommonDividedItem target = ((TopMarginDividedAdapter)adapter).getItems().get(position);
                                    target.setChange(true);
                                    target.setAd(ad);
                                    ((TopMarginDividedAdapter)adapter).onItemChanged(position);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                        }
                    }, this);
        } else {
            // Native path: asks the SDK for one ad and wraps the first result in a new AD before
            // attaching it to the placeholder.
            NativeUnifiedAD adManager = new NativeUnifiedAD(getActivity(), configData.getAdID(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> data) {
                    if (CommonUtil.isEmptyList(data)) {
                        return;
                    }
                    if (!CommonUtil.isEmptyList(data)) {
                        int position = ((TopMarginDividedAdapter)adapter).getItems().indexOf(targetItem);
                        // Every received ad is kept for onDestroy, even when the placeholder is no
                        // longer in the list.
                        adDataList.addAll(data);
                        if (position >= 0) {
                            final NativeUnifiedADData gdtAd = data.get(0);
                            CommonDividedItem target = ((TopMarginDividedAdapter)adapter).getItems().get(position);

                            final AD adItem = new AD();
                            adItem.setNativeUnifiedADData(gdtAd);

                            target.setAd(adItem);
                            target.setChange(true);
                            ((TopMarginDividedAdapter)adapter).onItemChanged(position);
                        }
                    }
                }

                @Override
                public void onNoAD(AdError adError) {

                }
            });
            adManager.loadData(1);
        }
    }

    public void showFloatingButton(final AD adItem) {
        // Does nothing before the view exists, for a null ad, or when the button stub was not
        // found.
        if (!isAdded() || rootView == null) {
            return;
        }
        if (adItem == null) {
            return;
        }
        if (fabStub != null) {
            // Clearing the flag keeps onAfterDataSet from hiding this button when later feed data
            // has no float item.
            floatingHiddenFlag = false;
            if (!fabInflated) {
                fabStub.inflate();
            }
            fabInflated = true;
            // Views are looked up on every call, and the click handler is replaced so a tap routes
            // the ad passed in this time.
            bindFloatingButton(rootView);
            actionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    UrlRouter.routeAd(getContext(), adItem);
                }
            });
            floatingButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(floatingButton, View.VISIBLE);
            // Without a top image URL the button keeps whatever image it already had.
            if (!TextUtils.isEmpty(adItem.getTopImageUrl())) {
                U17ImageRequest cover = new U17ImageRequest(adItem.getTopImageUrl(), imageSize, AppConfig.IMAGE_REQUEST_SCALE);
                AbstractDraweeController controller = actionImage.getControllerBuilder()
                        .setImageRequest(cover)
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();

                actionImage.setController(controller);
            }
            // Fades the button from transparent to opaque over two seconds.
            fadeInView(floatingButton);
        }
    }

    private void fadeInView(View view) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        oa.setDuration(2000);
        oa.start();
    }

    private void refreshBanners(final List<AD> ads) {
        final PagerAdapter topAdapter = topViewPager.getAdapter();
        final PagerAdapter bottomAdapter = bottomViewPager.getAdapter();
        bannerAds = ads;
        // The first call builds both adapters and wires the pagers. Later calls hand the new list
        // to the existing adapters and notify them.
        if (topAdapter != null && bottomAdapter != null && topPagerAdapter != null) {
            bottomViewPager.setDataList(ads);
            bottomPagerAdapter.setAds(ads);
            topPagerAdapter.setAds(ads);
            topAdapter.notifyDataSetChanged();
            bottomAdapter.notifyDataSetChanged();
        } else {
            bottomPagerAdapter = new BannerPagerAdapter2(getActivity(), pagerHeight, 1);
            topPagerAdapter = new BannerPagerAdapter2(getActivity(), pagerHeight, 2);

            bottomViewPager.setDataList(ads);
            bottomPagerAdapter.setAds(ads);
            topPagerAdapter.setAds(ads);
            topViewPager.setCkickEvent(false);
            // On a content banner the inner view moves further in the direction of the page's
            // offset, by page width times curve(|position|); on an ad banner dx stays 0. curve(x)
            // = ((x+1)^2 - 1) / 1.5, so curve(0) = 0, curve(0.5) = 0.83 and curve(1) = 2. The ad
            // test uses the pager's current item for every page it transforms.
            topViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                private float curve(float x) {
                    return (float) ((Math.pow(x + 1, 2) - 1) / 1.5f);
                }

                @Override
                public void transformPage(@NonNull View page, float position) {
                    View innerView = ((ViewGroup) page).getChildAt(0); //真实内容View
                    float dx = 0;

                    int currentItem = topViewPager.getCurrentItem();
                    boolean controlTag = TextUtils.isEmpty(bannerAds.get(currentItem).getAdId());
                    if (controlTag) {
                        if (position < -1) {
                            dx = 0;
                        } else if (position <= 0) {
                            dx = -curve(-position);
                        } else if (position <= 1) {
                            dx = curve(position);
                        }
                    }

                    innerView.setTranslationX(page.getWidth() * dx);
                }
            });
            topViewPager.setAdapter(topPagerAdapter);
            bottomViewPager.setAdapter(bottomPagerAdapter);

            // The indicator follows the top pager only.
            indicator.setViewPager(topViewPager);
        }
    }

    private void openAd(AD ad) {
        UrlRouter.routeAd(getActivity(), ad);
    }

    private void openAdWithSource(AD ad, String comeFrom) {
        UrlRouter.routeAdWithComeFrom(getActivity(), ad, comeFrom);
    }

    private void showNotice(View rootView, final AD notice) {
        // The notice views are looked up in the header once, while text and both click handlers
        // are rebound on every call with the latest notice.
        if (noticeLayout == null && noticeText == null) {
            noticeLayout = (LinearLayout) rootView.findViewById(R.id.main_boutique_notice);
            noticeText = (TextView) noticeLayout.findViewById(R.id.main_boutique_notice_text);
        }
        noticeText.setText(notice.getContent());
        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Without network a dialog is shown instead of routing the notice.
                if (!DensityUtils.isNetworkAvailable(getActivity())) {
                    NoNetworkDialog dialog = new NoNetworkDialog(getActivity());
                    dialog.show();
                } else {
                    openAd(notice);
                }
            }
        });
        noticeLayout.findViewById(R.id.main_boutique_notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                noticeLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noticeLayout, View.GONE);
                // Closing stores the end of today, and onAfterDataSet shows a notice only once the
                // current time is past that value, so a closed notice stays hidden for the rest of
                // the day.
                AppConfig.getInstance().setNoticeCloseTime(CommonUtil.endOfToday());
            }
        });
    }

    @Override
    protected void onLoadingStarted() {
        // Needs a live, added, attached fragment with a root view; it builds the header once and
        // binds the top bar views.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || isDetached() || rootView == null) {
            return;
        }
        ensureHeaderView();
        bindTopViews(rootView);
    }

    @Override
    protected void onNoMoreData() {
        // Load more is off, so this footer marks the end of the single page.
        View bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_boutique_bottom, getRecyclerView(), false);
        ((TopMarginDividedAdapter)getAdapter()).setFooterView(bottomView);
    }

    @Override
    protected void onAfterDataSet() {
        if (returnData == null) {
            return;
        }
        // The server time of this response becomes the tracker's start time.
        long curTime = ((BoutiqueReturnData) returnData).getCurTime();
        visibilityTracker.setStartTime(curTime);
        // This runs before renderData, so on the first load the header that holds the notice is made here.
        if (headerView == null) onLoadingStarted();

        bindSearchView(rootView);
        AD notice = ((BoutiqueReturnData) returnData).getNotice();
        searchView.setText(((BoutiqueReturnData) returnData).getDefaultSearch());
        // A notice shows only with an id of 0 or more, non-empty content and a close time already
        // passed; in every other case a notice on screen is hidden.
        if (notice != null && (notice.getId() >= 0 && !TextUtils.isEmpty(notice.getContent()))) {
            if (System.currentTimeMillis() > AppConfig.getInstance().getNoticeCloseTime()) {
                showNotice(headerView, notice);
                noticeLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(noticeLayout, View.VISIBLE);
            } else if (noticeLayout != null && noticeLayout.getVisibility() != View.GONE) {
                noticeLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noticeLayout, View.GONE);
            }
        } else if (noticeLayout != null && noticeLayout.getVisibility() != View.GONE) {
            noticeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noticeLayout, View.GONE);
        }

        // Read history is offered once after the first load; later offers come from onResume after
        // an account change.
        if (firstLoadPending) {
            showReadHistory();
            firstLoadPending = false;
        }

        // The button follows the feed's float item when it has info and its button flag is true;
        // the stub is inflated and the click handler set only the first time.
        if (((BoutiqueReturnData) returnData).getFloatItems() != null) {
            if (((BoutiqueReturnData) returnData).getFloatItems().localInfo != null
                    && ((BoutiqueReturnData) returnData).getFloatItems().localInfoButton == true) {
                if (!fabInflated) {
                    fabInflated = true;
                    fabStub.inflate();
                    bindFloatingButton(rootView);
                    actionImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Reads returnData when clicked, so after a reload the button opens
                            // the current float item rather than the one present when the listener
                            // was set.
                            if (returnData != null) {
                                if (((BoutiqueReturnData) returnData).getFloatItems() != null
                                        && ((BoutiqueReturnData) returnData).getFloatItems().localInfo != null) {
                                    openAd(((BoutiqueReturnData) returnData).getFloatItems().localInfo);
                                }
                            }
                        }
                    });
                }
                floatingButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(floatingButton, View.VISIBLE);
                // The cover is reloaded on every data set, since a refresh may bring a different
                // float item.
                U17ImageRequest cover = new U17ImageRequest(((BoutiqueReturnData) returnData).getFloatItems().localInfo.getCover(), imageSize, AppConfig.IMAGE_REQUEST_SCALE);
                AbstractDraweeController controller = actionImage.getControllerBuilder()
                        .setImageRequest(cover)
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();

                actionImage.setController(controller);
            } else {
                // Hides only a button that showFloatingButton has not taken over.
                if (floatingButton != null && floatingHiddenFlag) {
                    floatingButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(floatingButton, View.GONE);
                }
            }
        }

    }

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);
        // Stubs are found here but inflated later: the history stub by showHistoryBar, the button
        // stub by onAfterDataSet or showFloatingButton.
        historyStub = (ViewStub) view.findViewById(R.id.vs_boutique_read_history);
        fabStub = (ViewStub) view.findViewById(R.id.vs_boutique_fab);
        if (fabStub != null) {
            fabStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    // Records inflation whichever caller inflates the stub.
                    fabInflated = true;
                }
            });
        }

        overScrollImage = (ImageView) view.findViewById(R.id.iv_overScroll);
        // Starts the over-scroll image one navigation bar height down; the parallax listener keeps
        // that base when it adds its offset.
        overScrollImage.setTranslationY(overScrollOffset);
        initScrollListeners(view);
    }

    private void bindFloatingButton(View rootView) {
        // Looks up the button views after inflation; a tap on the image area hides the whole
        // button, while actionImage gets its click handler from the caller.
        floatingButton = rootView.findViewById(R.id.rl_floating_button);
        actionImage = (U17DraweeView) rootView.findViewById(R.id.iv_action);
        floatingImageArea = rootView.findViewById(R.id.rl_image);
        floatingImageArea.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                floatingButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(floatingButton, View.GONE);
            }
        });
    }

    private void hideFloatingButton() {
        if (!isAdded()) {
            return;
        }
        if (floatingButton != null) {
            // Hides only a button that exists; before the stub is inflated this does nothing.
            floatingButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(floatingButton, View.GONE);
        }
    }

    private void bindTopViews(View rootView) {
        // Sizes are converted from dp for this device: 30dp and 20dp icons, a 60dp float image
        // request and a 50dp top margin for the top bar.
        iconSizeLarge = DensityUtils.dp2px(getContext(), 30);
        iconSizeSmall = DensityUtils.dp2px(getContext(), 20);
        imageSize = DensityUtils.dp2px(getContext(), 60);
        statusBarHeight = DensityUtils.getStatusBarHeight(AppConfig.getContext());
        topOperateMargin = DensityUtils.dp2px(getContext(), 50);
        topOperateContainer = (RelativeLayout) rootView.findViewById(R.id.top_operate_container);
        backgroundView = rootView.findViewById(R.id.v_bg);
        shadowView = rootView.findViewById(R.id.v_shadow);
        topImageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_top_image);
        if (topOperateContainer != null && topOperateContainer.getVisibility() != View.VISIBLE) {
            topOperateContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(topOperateContainer, View.VISIBLE);
        }
        ((RelativeLayout.LayoutParams)topOperateContainer.getLayoutParams()).setMargins(0, topOperateMargin, 0, 0);

        topSubContainer = (RelativeLayout) rootView.findViewById(R.id.top_operate_sub_container);
        topPlaceholder = topOperateContainer.findViewById(R.id.top_operate_place);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topPlaceholder.getLayoutParams();
        // The placeholder takes the status bar height, and the image row is pushed down by the
        // status bar height plus 9dp.
        layoutParams.height = statusBarHeight;
        topPlaceholder.setLayoutParams(layoutParams);
        ((RelativeLayout.LayoutParams)topImageLayout.getLayoutParams()).topMargin = DensityUtils.getStatusBarHeight(AppConfig.getContext()) + DensityUtils.dp2px(getContext(), 9);
        // Cleared first because this runs on each loading start, which keeps the list at exactly
        // four entries.
        columnContainers.clear();
        columnContainers.add((FrameLayout) topOperateContainer.findViewById(R.id.top_column_image_container_1));
        columnContainers.add((FrameLayout) topOperateContainer.findViewById(R.id.top_column_image_container_2));
        columnContainers.add((FrameLayout) topOperateContainer.findViewById(R.id.top_column_image_container_3));
        columnContainers.add((FrameLayout) topOperateContainer.findViewById(R.id.top_column_image_container_4));
        bindColumnClicks();

        bindSearchView(rootView);
    }

    private void bindSearchView(View rootView) {
        // The body runs only while searchView is unset; later calls return at once.
        if (searchView == null) {
            searchView = (TextView) rootView.findViewById(R.id.top_operate_search);
            searchLayoutParams = (RelativeLayout.LayoutParams) searchView.getLayoutParams();
            searchIconSize = DensityUtils.dp2px(AppConfig.getContext(), 16);
            searchIconBlack = getResources().getDrawable(R.mipmap.icon_discover_search_black);
            // setCompoundDrawables draws a drawable only within its bounds, so both icons get 16dp
            // square bounds here and updateTopStyle can swap them without setting bounds again.
            searchIconBlack.setBounds(0, 0, searchIconSize, searchIconSize);
            searchIconWhite = getResources().getDrawable(R.mipmap.icon_discover_search_white);
            searchIconWhite.setBounds(0, 0, searchIconSize, searchIconSize);
            whiteTextColor = getResources().getColor(R.color.white);
            translucentBgColor = 0x4D000000;
            greyTextColor = getResources().getColor(R.color.color_BBBBBB);
            lightBgColor = getResources().getColor(R.color.color_f7f7f7);
            // Starts in the white-on-dark style that matches columnState 0.
            searchView.setCompoundDrawables(searchIconWhite, null, null, null);
            searchView.setTextColor(Color.WHITE);
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    final Bundle extras = new Bundle();
                    extras.putInt("location_page", 0);
                    ClassifyActivity.launchSearch(getActivity(), extras, "发现");
                }
            });
        }
    }

    //第一次加载轮播图并设大小后再限定循环滚动
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstItemDrawableLoaded(BannerPagerAdapter2.AdVisibilityEvent event) {
        // The flags are never reset, so once both kinds of event have arrived each later event
        // posts another runnable that enables looping two seconds later.
        if (event != null && event.visible) {
            firstDrawableLoaded = true;
        } else if (event != null && !event.visible) {
            firstDrawableFailed = true;
        }

        if ((firstDrawableFailed && firstDrawableLoaded)) {
            if (!isAdded() || topViewPager == null || bottomViewPager == null) {
                return;
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (topViewPager != null && bottomViewPager != null) {
                        topViewPager.setCanLoop(true);
                        bottomViewPager.setCanLoop(true);
                    }
                }
            }, 2000);
        }
    }

    private void ensureHeaderView() {
        if (headerView == null) {
            // Inflated with recyclerView as parent but not attached, so the header gets layout
            // params whose height is set to pagerHeight before the adapter receives it.
            headerView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.main_boutique_item_type_head, recyclerView, false);
            topViewPager = (InfiniteViewPager) headerView.findViewById(R.id.discover_viewpager_top);
            bottomViewPager = (InfiniteViewPager) headerView.findViewById(R.id.discover_viewpager_bottom);
            // The pagers are linked and start without looping; onHeadLoaded or
            // firstItemDrawableLoaded turns looping on later.
            topViewPager.setInfiniteViewPager(bottomViewPager);
            topViewPager.setCanLoop(false);
            bottomViewPager.setCanLoop(false);
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            params.height = pagerHeight;
            indicator = (InfiniteViewPagerIndicator) headerView.findViewById(R.id.main_boutique_indicator);
            ((TopMarginDividedAdapter)adapter).setHeaderView(headerView);
        }
    }

    private void bindColumnClicks() {
        for (int i = 0; i < 4; i++) {
            // The index is copied to a final local so each listener keeps its own column number.
            final int j = i;
            columnContainers.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onColumnClicked(j);
                }
            });
        }
    }

    /**
     * 处理栏目点击事件
     *
     * @param i 栏目下标
     */
    private void onColumnClicked(int i) {
        // Case 3 passes sexType along, the others open a page without extras, and an index outside
        // 0..3 does nothing.
        switch (i) {
            case 0:
                ClassifyActivity.launchRanking(getActivity(), null);
                break;
            case 1:
                ClassifyActivity.launchVip(getActivity(), null);
                break;
            case 2:
                ClassifyActivity.launchSubscribe(getActivity(), null);
                break;
            case 3:
                final Bundle extras = new Bundle();
                extras.putInt("sex_type", sexType);
                ClassifyActivity.launchFindComic(getActivity(), extras);
                break;
        }
    }

    private void bindHistoryViews(View rootView) {
        historyLayout = (RelativeLayout) rootView.findViewById(R.id.read_hint_history_layout);
        historyDelete = (ImageView) rootView.findViewById(R.id.read_hint_history_delete);
        historyClickLayout = (RelativeLayout) rootView.findViewById(R.id.read_hint_history_click_layout);
        historyMessage = (TextView) rootView.findViewById(R.id.read_hint_history_message);
        historyAction = (TextView) rootView.findViewById(R.id.read_hint_history_action);
    }

    private void showReadHistory() {
        // Needs a logged-in user with a login key and a saved last read.
        if (UserManager.getCurrentUser() == null
                || TextUtils.isEmpty(UserManager.getLoginKey())
                || AppConfig.getLastRead() == null) {
            return;
        }
        // Messages are queued only while the fragment is resumed, visible to the user and showing
        // content; otherwise nothing is queued until onResume handles a later account change.
        if (isResumed() && getUserVisibleHint() && pageStateLayout.getCurPageState() == PageStateLayout.STATE_CONTENT) {
            android.os.Message msg = handler.obtainMessage(NewBoutiqueFragment.MSG_SHOW_HISTORY);
            android.os.Message msg2 = handler.obtainMessage(NewBoutiqueFragment.MSG_HIDE_HISTORY);
            // Show after one second and hide after nine, so the bar stays up about eight seconds
            // unless closed earlier.
            handler.sendMessageDelayed(msg, 1000);
            handler.sendMessageDelayed(msg2, 9000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending account change is handled only when the fragment is visible to the user;
        // otherwise the flag stays set for a later resume.
        if (getUserVisibleHint() && refreshPending) {
            showReadHistory();
            refreshPending = false;
        }
        // Registers again on each resume because the fragment is retained across activity
        // recreation and the activity may be new.
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.setBoutiqueFragment(this);
            mainActivity.rebindFragmentCallbacks();
        }
        if (visibilityTracker != null) {
            visibilityTracker.running = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visibilityTracker != null) {
            visibilityTracker.running = false;
        }
    }

    @Override
    protected void initLayoutManager() {
        layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int result = SPAN_COUNT;
                // Example: a type 2 item gets 12 / 3 = 4 spans, so three share a row; headers and
                // unknown types fill all 12.
                int itemViewType = ((TopMarginDividedAdapter)getAdapter()).getItemViewType(position);
                switch (itemViewType) {
                    case 2:
                        result = SPAN_COUNT / 3;
                        break;
                    case 3:
                        result = SPAN_COUNT * 2 / 3;
                        break;
                    case 4:
                        result = SPAN_COUNT / 2;
                        break;
                }
                return result;
            }
        });
        getRecyclerView().setLayoutManager(layoutManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps this object, its fields and its EventBus registration across
        // activity recreation until onDestroy.
        setRetainInstance(true);
        // Registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        screenHeight = DensityUtils.getScreenHeight(AppConfig.getContext());
        pagerHeight = (int) (DensityUtils.getScreenWidth(getActivity()) * widthRatio);
        handler = new HistoryHandler(this);
        if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getUserId() > 0) {
            userId = UserManager.getCurrentUser().getUserId();
        } else {
            userId = 0;
        }
        // newBoutiqueAdapter and createRecycledViewPool pass this tracker to the adapter; run
        // before this line they would pass null.
        visibilityTracker = new ReadingTimer();
        overScrollOffset = DensityUtils.getNavigationBarHeight(AppConfig.getContext());
        adDataList = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (visibilityTracker != null) {
            visibilityTracker.stop();
        }

        // Releases each native ad object kept by the ad callbacks.
        if (!CommonUtil.isEmptyList(adDataList)) {
            for (NativeUnifiedADData ad : adDataList) {
                ad.destroy();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActionView(CloseActionViewEvent event) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Stores today's date as yyyyMMdd followed by ",-1" as the homepage ad show count, then
        // hides the floating button.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String count = sdf.format(date) + "," + (-1);
        AppConfig.setHomepageAdShowCount(count);
        hideFloatingButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent event) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A new non-zero user id only marks refreshPending for onResume. Logout hides the bar and
        // clears all queued messages and runnables on the handler, including pending loop starts.
        if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getUserId() > 0) {
            if (userId != UserManager.getCurrentUser().getUserId()) {
                userId = UserManager.getCurrentUser().getUserId();
                refreshPending = true;
            }
        } else {
            userId = 0;
            hideHistoryBar();
            handler.removeCallbacksAndMessages(null);
        }
        if ((getActivity() == null || getActivity().isFinishing() || rootView == null) || getAdapter() == null) {
            return;
        }
        // Either way the first page is reloaded, provided the view and adapter exist.
        loadFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceRefresh(ForceRefreshBoutiqueEvent event) {
        if (getActivity() == null || getActivity().isFinishing() || rootView == null) {
            return;
        }
        final int page = 0;
        // Page 0 is dropped from the cache under cacheKey so the reload below fetches fresh data.
        EmoticonBitmapCache.clearCacheEntry(page, cacheKey);
        if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getUserId() > 0) {
            userId = UserManager.getCurrentUser().getUserId();
        } else {
            userId = 0;
        }
        if ((getActivity() == null || getActivity().isFinishing() || rootView == null)) {
            return;
        }
        loadFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCache(DeleteBoutiqueCacheEvent event) {
        if (getActivity() == null || getActivity().isFinishing() || rootView == null) {
            return;
        }
        // Drops only the cached first page; nothing is reloaded here.
        EmoticonBitmapCache.clearCacheEntry(0, cacheKey);
    }

    private void showHistoryBar() {
        // Inflates the history stub once, then slides the bar up from its own height to its place
        // in 500 ms; a bar already visible is left alone.
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || rootView == null) {
            return;
        }
        if (!historyInflated) {
            historyInflated = true;
            historyStub.inflate();
            bindHistoryViews(rootView);
        }
        if (historyLayout == null || historyLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) historyLayout.getLayoutParams();
        // The bottom margin is MainActivity's tabIconHeight minus 4dp, which again requires the
        // host to be MainActivity.
        params.setMargins(0, 0, 0, ((MainActivity) activity).tabIconHeight - DensityUtils.dp2px(getContext(), 4.0f));

        int height = historyLayout.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(historyLayout,
                "translationY", height, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible as the slide begins, so it appears at the start of the animation.
                historyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(historyLayout, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(500);
        animator.start();
    }

    private void hideHistoryBar() {
        // Slides the bar down by its own height in 500 ms and makes it INVISIBLE at the end; a bar
        // never inflated or already INVISIBLE is left alone.
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || rootView == null) {
            return;
        }
        if (historyLayout == null || historyLayout.getVisibility() == View.INVISIBLE) {
            return;
        }
        int height = historyLayout.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(historyLayout,
                "translationY", 0, height);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the bar's size, so the next show can read its height for the
                // slide distance.
                historyLayout.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(historyLayout, View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(500);
        animator.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_boutique;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.boutique_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.boutique_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.boutique_recyclerView;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean isAdapterLoadable() {
        return true;
    }

    protected void initScrollListeners(View rootView) {
        // Runs from initRecyclerView after the over-scroll image is found: header style listener,
        // parallax that moves that image, a report for screen 1, then the screen-tracking
        // listener.
        recyclerView.addOnScrollListener(new HeaderScrollListener());

        new ParallaxController(new RecyclerWrapper(recyclerView), 3f, 1f, -3f, DensityUtils.dp2px(AppConfig.getContext(), 260))
        .setListener(new ParallaxListener() {
            @Override
            public void onScroll(ParallaxHolder holder, int position, float off) {
                overScrollImage.setTranslationY(off + overScrollOffset);
            }
        });
        reportScreenShow(1);
        setupScrollListener();
    }

    /**
     * Turns the header's remaining visible height into scrollFraction and fades the top bar
     * background with it.
     */
    private class HeaderScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (CommonUtil.isEmptyList(columnContainers)) {
                return;
            }
            // Measures while a value is still not positive, so measuring repeats until layout has
            // produced sizes.
            if (headerHeightLimit <= 0 || topContainerBottom <= 0) {
                headerHeight = headerView.getHeight();
                topContainerHeight = topOperateContainer.getHeight();
                topContainerBottom = topOperateContainer.getBottom();
                // The background covers the top bar, its 50dp top margin and the status bar
                // height.
                backgroundView.getLayoutParams().height = topContainerBottom + topOperateMargin + statusBarHeight;
                headerHeightLimit = headerHeight;
                scrollRange = headerHeightLimit - topContainerBottom;
                whiteColor = Color.parseColor("#FFFFFFFF");
                accentColor = Color.parseColor("#FF1DDD8F");
            }
            int scrollY = 0;
            int windowVisibility = headerView.getWindowVisibility();
            int scrollValue = headerView.getBottom();
            // The header's bottom counts only while its window is visible and it is the first
            // visible item; otherwise scrollY stays 0, which gives fraction 1.
            if (windowVisibility == View.VISIBLE
                    && ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition() == 0 ){
                scrollY = scrollValue;
            }
            if (scrollY >= headerHeightLimit) {
                scrollFraction = 0;
            } else if (scrollY <= topContainerBottom) {
                scrollFraction = 1;
            } else {
                // Example: header 600, top bar bottom 200, range 400; a header bottom at 400 gives
                // (600 - 400) / 400 = 0.5, so the background is half opaque and the style stays
                // light, below the 0.7 switch.
                scrollFraction = (float)(headerHeightLimit - scrollY) / scrollRange;
            }

            // An unchanged fraction skips the redraw.
            if (scrollFraction == lastAlpha) {
                return;
            }
            backgroundView.setAlpha(scrollFraction);
            updateTopStyle();
            lastAlpha = scrollFraction;
        }
    }

    private RecommendedContainerFragment getRecommendedFragment() {
        // Returns null when the activity holds no fragment tagged with this class name;
        // updateTopStyle checks for that.
        RecommendedContainerFragment recommendedContainerFragment = (RecommendedContainerFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag(RecommendedContainerFragment.class.getName());
        return recommendedContainerFragment;
    }

    private void updateTopStyle() {
        // Switches between two top bar looks at a fraction of 0.7 and does the work only when
        // crossing, as recorded in columnState.
        if (columnContainers == null || columnContainers.size() != 4) {
            return;
        }
        // The containing fragment's top bar is switched light or dark at the same point.
        final RecommendedContainerFragment fragment = getRecommendedFragment();
        // Below 0.7: transparent status bar, shadow shown, translucent search box with white icon
        // and text, white 30dp column icons without backgrounds.
        if (scrollFraction < 0.7 && columnState != 0) {
            if (fragment != null && fragment.isAdded()) {
                fragment.setTopBarDark(false);
            }
            ((BaseActivity) getActivity()).setTransparentStatusBar();
            shadowView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(shadowView, View.VISIBLE);
            ((GradientDrawable) searchView.getBackground()).setColor(translucentBgColor);
            searchView.setCompoundDrawables(searchIconWhite, null, null, null);
            searchView.setTextColor(whiteTextColor);
            for (int i = 0; i < 4; i++) {
                FrameLayout column = columnContainers.get(i);
                column.setBackgroundResource(0);
                // Each column's first child is its icon; the size change goes through its layout
                // params.
                ImageView imageView = (ImageView) column.getChildAt(0);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = params.height = iconSizeLarge;
                switch (i) {
                    case 0:
                        imageView.setImageResource(R.mipmap.icon_discover_column_rank_white);
                        break;
                    case 1:
                        imageView.setImageResource(R.mipmap.icon_discover_column_vip_white);
                        break;
                    case 2:
                        imageView.setImageResource(R.mipmap.icon_discover_column_subscribe_white);
                        break;
                    case 3:
                        imageView.setImageResource(R.mipmap.icon_discover_column_classify_white);
                        break;
                }
            }
            columnState = 0;
        } else if (scrollFraction >= 0.7 && columnState != 1) {
            if (fragment != null && fragment.isAdded()) {
                fragment.setTopBarDark(true);
            }
            ((BaseActivity) getActivity()).setStatusBar(0, true, 0);
            shadowView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(shadowView, View.GONE);
            ((GradientDrawable) searchView.getBackground()).setColor(lightBgColor);
            searchView.setCompoundDrawables(searchIconBlack, null, null, null);
            searchView.setTextColor(greyTextColor);
            for (int i = 0; i < 4; i++) {
                FrameLayout column = columnContainers.get(i);
                column.setBackgroundResource(R.drawable.shape_discover_column_image_container_bg);
                ImageView imageView = (ImageView) column.getChildAt(0);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = params.height = iconSizeSmall;
                switch (i) {
                    case 0:
                        imageView.setImageResource(R.mipmap.icon_discover_column_rank_green);
                        break;
                    case 1:
                        imageView.setImageResource(R.mipmap.icon_discover_column_vip_green);
                        break;
                    case 2:
                        imageView.setImageResource(R.mipmap.icon_discover_column_subscribe_green);
                        break;
                    case 3:
                        imageView.setImageResource(R.mipmap.icon_discover_column_classify_green);
                        break;
                }
            }
            columnState = 1;
        }
    }

    @Override
    protected RecyclerView.RecycledViewPool createRecycledViewPool() {
        // Gives the adapter the visibility tracker and shares the adapter's view pool with the
        // list.
        final CommonDividedAdapter adapter = (CommonDividedAdapter) getAdapter();
        adapter.setListener(visibilityTracker);

        return adapter.getRecycledViewPool();
    }

    private void setupScrollListener() {
        // Tracks scroll distance to hide the top bar beyond three screen heights and to report
        // each screen reached.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastPage = 1;
            // Both values are captured when the listener is made, after onCreate has set
            // screenHeight.
            int threshold = screenHeight * 3;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On every state change; when the list can no longer scroll up, the offset resets
                // and the bar is shown.
                atTop = !recyclerView.canScrollVertically(-1);
                if (!atTop) {
                    return;
                }
                scrollOffset = 0;
                if (scrollListener != null) {
                    scrollListener.onTopBarVisibilityChanged(true);
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                // Example with screenHeight 2000: threshold is 6000, so the bar hides once the
                // offset passes 6000 while not at top and shows again below 6000.
                if (scrollOffset > threshold && !atTop) {
                    showTopBar = false;
                    if (scrollListener != null) {
                        scrollListener.onTopBarVisibilityChanged(showTopBar);
                    }
                } else if (threshold > scrollOffset){
                    showTopBar = true;
                    if (scrollListener != null) {
                        scrollListener.onTopBarVisibilityChanged(showTopBar);
                    }
                }
                // lastPage starts at 1 since screen 1 is reported at setup. Scrolling down with
                // screenHeight 2000: at 500 page 0 is below lastPage; at 2100 page 1 equals it, so
                // screen 2 is reported and lastPage becomes 2; at 4100 screen 3 follows. A fling
                // past lastPage sets it to page + 1 without a report.
                int page = scrollOffset / screenHeight;
                if (dy > 0) {
                    if (lastPage < page) {
                        lastPage = page + 1;
                    }
                    else if (lastPage == page) {
                        lastPage++;
                        reportScreenShow(lastPage);
                    }

                } else if (dy < 0) {
                    // Scrolling up: when lastPage is one ahead it drops to page - 1, then a page
                    // equal to lastPage reports screen lastPage + 1 and steps down. Example:
                    // lastPage 3 at page 2 becomes 1; at page 1 screen 2 is reported and lastPage
                    // becomes 0.
                    int gap = lastPage - page;
                    if (gap == 1) {
                        lastPage = page - 1;
                    } else if (lastPage == page) {
                        reportScreenShow(lastPage + 1);
                        lastPage--;
                    }
                }
            }
        });
    }

    private void reportScreenShow(int i) {
        // The screen number is sent as a string under the event's screen id parameter.
        TrackUtil.trackEventWithParams("manhuaScreen_show", "screen_id_var", ""+i);
    }

    public void scrollToTop(boolean toTop) {
        // GridLayoutManager extends LinearLayoutManager, so the cast holds. atTop takes the
        // argument; for true scrollOffset is cleared to match, and false jumps to position 2
        // aligned at the top.
        if (recyclerView == null) {
            return;
        }
        atTop = toTop;
        if (toTop) {
            scrollOffset = 0;
            recyclerView.scrollToPosition(0);
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        } else {
            recyclerView.scrollToPosition(2);
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(2, 0);
        }
    }

    public boolean isTopBarVisible() {
        // The last value chosen by the scroll listener; true until the list scrolls past three
        // screens.
        return showTopBar;
    }

    public void setTopBarListener(TopBarListener listener) {
        // Only one listener is kept; a later call replaces it, and null stops the calls.
        this.scrollListener = listener;
    }
}
