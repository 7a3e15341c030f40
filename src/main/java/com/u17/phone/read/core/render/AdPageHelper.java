/*
 * Shows a chapter advert as a page in the reader list, using either the app's own AD data or a
 * native ad from an SDK list. The advert is drawn through real Android views held under rootView
 * rather than on the canvas. bindRootView must run first to find the child views; bind then stores
 * the ad entity and lazily creates a SingleImageHelper that tracks load state and error drawing.
 * attach fills the views once per helper, while setPageRect, applyMargins, resizePage and
 * offsetPageRect keep the root view's layout params in step with the page rectangle. onExitScreen
 * pushes the view off screen, and touches and the close button report back through the list view's
 * click listener.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.loader.imageloader.SizedImageRequest;
import app.layout.ReadPosition;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdPageHelper extends AbsPageHelper<ChapterAdEntity> implements View.OnClickListener {
    protected static final String TAG = "b";
    private ImageView errorImage;
    private Context context;
    private U17DraweeView coverView;
    private TextView titleView;
    private TextView descriptionView;
    private Button buyVipButton;
    private ImageView closeButton;
    /**
     * Width in pixels of 135dp, requested when loading cover images.
     */
    private int coverWidth;
    /**
     * Set once the views are filled, so attach does not bind an ad again when the page is
     * reattached.
     */
    private boolean adLoaded;
    private SingleImageHelper adRenderer;
    private int comicId;
    private View rootView;
    private View adContentView;
    /**
     * Screen width and height in pixels, used to push the root view off screen and, for the width,
     * as the root view's width in setPageRect.
     */
    private int marginX;
    private int marginY;
    private List<NativeUnifiedADData> nativeAds;
    private List<View> clickableViews;
    private View topModuleView;
    private NativeAdContainer nativeAdContainer;
    private NativeUnifiedADData currentNativeAd;
    private AD adData;
    /**
     * Reused to hold each view's global visible rectangle during hit testing.
     */
    private Rect clickRect = new Rect();
    /**
     * Static, so every AdPageHelper shares it: each native ad page takes the next ad in the list,
     * wrapping back to the first.
     */
    private static int adRotateIndex;
    public AdPageHelper(ListImageView view, ChapterAdEntity data, int state, String errorMessage, int itemType, int pageOfChapter) {
        super(view);
        this.context = view.getContext();
        this.data = data;
        this.stateCode = state;
        this.errorMessage = errorMessage;
        this.itemType = itemType;
        this.position = pageOfChapter;
        marginX = DensityUtils.getScreenWidth(AppConfig.getApplication());
        marginY = DensityUtils.getScreenHeight(AppConfig.getApplication());
        coverWidth = DensityUtils.dip2px(context, 135.0F);
    }

    /**
     * 设置RootView，包裹真正的广告布局
     */
    public void bindRootView(View rootView) {
        // Views are looked up at once, so the root must already contain the ad layout; calling
        // this again re-resolves them and starts a fresh clickable list.
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        if (rootView != null) {
            // Cover, title and description go into this list, which attach hands to the native ad
            // SDK as the clickable views.
            clickableViews = new ArrayList<>();
            coverView = (U17DraweeView) rootView.findViewById(R.id.ad_bg_cover);
            titleView = (TextView) rootView.findViewById(R.id.tv_ad_title);
            descriptionView = (TextView) rootView.findViewById(R.id.tv_ad_description);
            topModuleView = rootView.findViewById(R.id.view_top_moudle);
            nativeAdContainer = (NativeAdContainer) rootView.findViewById(R.id.rl_ad_parent_view);
            errorImage = (ImageView) rootView.findViewById(R.id.iv_error_img);
            //顶部模块背景设为白色
            Drawable moduleDrawable = topModuleView.getBackground();
            if (moduleDrawable instanceof GradientDrawable) { // 仅纯色形状背景可修改颜色
                GradientDrawable bgShape = (GradientDrawable) moduleDrawable;
                bgShape.setColor(Color.WHITE);
                ViewCompat.setBackground(topModuleView, moduleDrawable);
            }
            clickableViews.add(coverView);
            clickableViews.add(titleView);
            clickableViews.add(descriptionView);
            closeButton = (ImageView) rootView.findViewById(R.id.iv_ad_close);
            buyVipButton = (Button) rootView.findViewById(R.id.buttn_ad_buy_vip);
            buyVipButton.setText("开通VIP 免漫画阅读器广告");
            // The button is not clickable itself; a touch on it is caught by the rectangle test in
            // handleTouch instead.
            buyVipButton.setClickable(false);
        }
    }

    public void setNativeAds(List<NativeUnifiedADData> nativeAds) {
        this.nativeAds = nativeAds;
    }

    public void setAdData(AD adData) {
        this.adData = adData;
    }

    @Override
    public void measure(float scale, boolean needZoom, boolean defaultToFull) {
        // The base result is kept for the width, but the height is replaced by the ad entity's own
        // height without scaling.
        super.measure(scale, needZoom, defaultToFull);
        if (data != null) {
            height = data.getHeight();
        }
    }

    @Override
    public void bind(ChapterAdEntity data, int state, String errorMessage, int loadState) {
        // A null entity leaves all earlier bound state untouched.
        if (data == null) {
            return;
        }
        comicId = data.getComicId();
        this.data = data;
        this.stateCode = state;
        this.errorMessage = errorMessage;
        // The renderer is created once per helper with the ad state code and reused across binds;
        // only its save state is refreshed on each bind.
        if (adRenderer == null) {
            adRenderer = new SingleImageHelper(pageView, this, loadState, 800027, 0, "", position);
            adRenderer.buildItems(0, 1, null, null, 0);
        }
        if (adRenderer != null) {
            adRenderer.setSaveState(loadState);
        }
        if (this.data != null) {
            // Dimensions are clamped to at least 70 so the ratios in measure stay finite: an
            // entity of 0 by 300 becomes 70 by 300.
            originalWidth = Math.max(this.data.getWidth(), 70);
            originalHeight = Math.max(this.data.getHeight(), 70);
        }
    }

    @Override
    public boolean isAdState() {
        return stateCode == 800027;
    }

    @Override
    public boolean isTouchable() {
        return false;
    }

    @Override
    public boolean handleTouch(int touchX, int touchY, ListImageView.OnItemClickListener listSingleListener, int pageType) {
        // Hit tests run in order: the VIP button first, then the top module of the app's own ads,
        // then the renderer's error text, and finally the whole page.
        if (buyVipButton != null) {
            buyVipButton.getGlobalVisibleRect(clickRect);
        }
        // A touch on the VIP button only hides the reader menu and consumes the event.
        if (clickRect.contains(touchX, touchY) && pageView.getOnClickListener() != null) {
            pageView.getOnClickListener().onHideMenu();
            return true;
        }
        if (data != null && data.isMineAd()) {
            if (topModuleView != null) {
                topModuleView.getGlobalVisibleRect(clickRect);
            }
            if (clickRect.contains(touchX, touchY)) {
                if (adData != null) {
                    // The ad's key/value list becomes the route parameters; when the list is empty
                    // the map stays null.
                    HashMap<String, String> hashMap = null;
                    List<U17Map> maps = adData.getMapList();
                    if (!CommonUtil.isEmptyList(maps)) {
                        hashMap = new HashMap<>();
                        for (int i = 0, size = maps.size(); i < size; i++) {
                            U17Map map = maps.get(i);
                            hashMap.put(map.getKey(), map.getVal());
                        }
                        //链接类型为2或5时需要传递封面
                        if (adData.getLinkType() == 2 || adData.getLinkType() == 5) {
                            hashMap.put("cover", adData.getCover());
                        }
                    }
                    // Any touch in the top module with ad data present is consumed, whatever the
                    // router does.
                    UrlRouter.openWithType(context, adData.getLinkType(), hashMap);
                    return true;
                }
            }
        }
        if (stateCode == 800027) {
            if (adRenderer != null) {
                if (adRenderer.getStateCode() == 800020) { // 如果错误，点击事件
                    // When the renderer is in its error state, only the error message's text
                    // bounds, measured at the list's zoom, trigger action 3, and the renderer is
                    // passed along with it.
                    Rect rect = pageView.listRenderer.getTextBounds(
                            pageRect, errorMessage, pageView.zoomScale);
                    if (rect != null && rect.contains(touchX, touchY)) { // 在error页面的
                        listSingleListener.onPageClickDetail(position, 3, this, adRenderer);
                        return true;
                    }
                }
                // Otherwise any touch inside the page reports action 5 without the renderer.
                if (pageRect != null && pageRect.contains(touchX, touchY)) {
                    listSingleListener.onPageClickDetail(position, 5, this, null);
                    return true;
                }

            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void attach(ListImageView listImageView, Rect rect, boolean userIdle) {
        super.attach(listImageView, rect, userIdle);
        // The renderer is told about every display, even when no root view exists.
        if (adRenderer != null) {
            adRenderer.onDisplayed(listImageView, rect, userIdle);
        }
        if (rootView == null) {
            return;
        }
        // Filling happens at most once per helper because adLoaded is set before binding.
        if (data != null && !adLoaded) {
            if (!data.isMineAd()) {
                if (nativeAdContainer != null) {
                    // Clears views left by an earlier binding before the SDK attaches the ad.
                    nativeAdContainer.removeAllViews();
                }
                if (!CommonUtil.isEmptyList(nativeAds)) {
                    adLoaded = true;
                    // Wraps the shared index: with three ads and the index at 3, it restarts at 0,
                    // takes ad 0 and leaves the index at 1 for the next page.
                    if (adRotateIndex >= nativeAds.size()) {
                        adRotateIndex = 0;
                    }
                    currentNativeAd = nativeAds.get(adRotateIndex++);
                    currentNativeAd.bindAdToView(rootView.getContext(), nativeAdContainer, null, clickableViews);
                    // The listener only logs, and only when DEBUG is on.
                    currentNativeAd.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            if (DEBUG) {
                                Log.i(TAG, "onADExposed: 当前广告已曝光" + " position:" + position);
                            }
                        }

                        @Override
                        public void onADClicked() {
                            if (DEBUG) {
                                Log.i(TAG, "onADClicked: 广告被点击" + " position:" + position);
                            }
                        }

                        @Override
                        public void onADError(AdError adError) {
                            if (DEBUG) {
                                Log.i(TAG, "onAdError:广告加载失败 errorMsg：" + adError.getErrorMsg());
                            }
                        }

                        @Override
                        public void onADStatusChanged() {

                        }
                    });
                    // Cover, title and description come from the native ad's image URL, title and
                    // description, loaded the same way as for the app's own ads.
                    bindNativeAd(currentNativeAd);
                }
            } else if (adData != null) {
                adLoaded = true;
                bindAd(adData);
                if (topModuleView != null) {
                    topModuleView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(topModuleView, View.VISIBLE);
                }
            } else {
                if (topModuleView != null) {
                    topModuleView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(topModuleView, View.GONE);
                }
            }
        }
        // Registered on every attach; a non-null rootView means initViews has already found the
        // button.
        closeButton.setOnClickListener(this);
    }

    /**
     * Also called by attach for the app's own ads; it does nothing until bindRootView has run.
     */
    public void bindAd(AD adData) {
        if (adData == null || rootView == null) {
            return;
        }
        //加载封面
        if (!TextUtils.isEmpty(adData.getCover())) {
            // The cover request is sized to coverWidth, with tap-to-retry off and animated images
            // set to autoplay.
            SizedImageRequest imageRequest = new SizedImageRequest(adData.getCover(), coverWidth, AppConfig.IMAGE_REQUEST_OPTION);
            AbstractDraweeController controller =
                    ((ImageLoaderDraweeControllerBuilder) coverView.getControllerBuilder().setImageRequest(imageRequest)).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
            coverView.setController(controller);
        }
        //加载标题
        titleView.setText(adData.getTitle());

        //加载描述
        descriptionView.setText(adData.getContent());
    }

    private void bindNativeAd(NativeUnifiedADData nativeAd) {
        if (nativeAd == null || rootView == null) {
            return;
        }
        //加载封面
        if (!TextUtils.isEmpty(nativeAd.getImgUrl())) {
            SizedImageRequest imageRequest = new SizedImageRequest(nativeAd.getImgUrl(), coverWidth, AppConfig.IMAGE_REQUEST_OPTION);
            AbstractDraweeController controller =
                    ((ImageLoaderDraweeControllerBuilder) coverView.getControllerBuilder().setImageRequest(imageRequest)).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
            coverView.setController(controller);
        }
        //加载标题
        titleView.setText(nativeAd.getTitle());

        //加载描述
        descriptionView.setText(nativeAd.getDesc());
    }

    @Override
    public void detach() {
        super.detach();
        if (adRenderer != null) {
            // Recycles the renderer's resources, but the renderer object itself is kept for a
            // later bind.
            adRenderer.recycle();
        }
        if(DEBUG) {
            Log.i("testattac", "onDetachFromWindow: 已经detach从windows上");
        }
    }

    @Override
    public void onExitScreen(boolean down, boolean useFlip) {
        super.onExitScreen(down, useFlip);
        if (rootView != null) {
            // Moves the root view one screen away in the exit direction, horizontally in flip mode
            // and vertically otherwise; on a 1080-pixel-wide screen, leaving downward in flip mode
            // sets the left margin to -1080.
            FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) rootView.getLayoutParams());
            if (useFlip) {
                if (down) {
                    lp.leftMargin = -marginX;

                } else {
                    lp.leftMargin = marginX;
                }
            } else {
                if (down) {
                    lp.topMargin = -marginY;
                } else {
                    lp.topMargin = marginY;
                }

            }
            rootView.setLayoutParams(lp);
        }
        if(DEBUG) {
            Log.i("testexit", "onExitScreen: 已经退出屏幕  isDown:" + down + " isFlipMode:" + useFlip);
        }
    }

    @Override
    public void applyMargins(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, ListImageView listImageView) {
        // pageRect must already be set by setPageRect; the four values are stored as the
        // rectangle's left, top, right and bottom.
        pageRect.set(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (adRenderer != null) {
            adRenderer.setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom, listImageView, 1.0F, 1.0F);
        }
        if (rootView != null && pageRect != null) {
            // The root view takes the rectangle's size, with the same four values as its margins.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = pageRect.width();
            layoutParams.height = pageRect.height();
            layoutParams.leftMargin = paddingLeft;
            layoutParams.rightMargin = paddingRight;
            layoutParams.topMargin = paddingTop;
            layoutParams.bottomMargin = paddingBottom;
            rootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void layoutPage(Rect titleRect, boolean landScape, boolean verticalScreen) {

    }

    @Override
    public void resizePage(Rect pageBounds, ListImageView listImageView) {
        // Copies the new bounds into the existing rectangle object rather than replacing it.
        pageRect.set(pageBounds);
        if (adRenderer != null) {
            adRenderer.updateBounds(pageBounds, listImageView, 1.0F, 1.0F);
        }
        if (rootView != null && pageBounds != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = pageBounds.width();
            layoutParams.height = pageBounds.height();
            layoutParams.leftMargin = pageBounds.left;
            layoutParams.rightMargin = pageBounds.right;
            layoutParams.topMargin = pageBounds.top;
            layoutParams.bottomMargin = pageBounds.bottom;
            rootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean drawPage(Canvas canvas) {
        // Native ads are real views, so the canvas pass reports success without drawing; only the
        // app's own ads draw through the renderer, and false means bind has not run yet.
        if (adRenderer != null) {
            if (data != null && data.isMineAd()) {
                return adRenderer.draw(canvas);
            }
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void offsetPageRect(int dx, int dy, ListImageView listImageView) {
        if (pageRect == null) {
            return;
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "ads item, tryOffsetPageRect before:" + pageRect.toString());
        }
        pageRect.offset(dx, dy);
        if (DEBUG) {
            LogUtils.debug(TAG, "ads item, tryOffsetPageRect after:" + pageRect.toString());
        }
        // The layout params are rebuilt from the shifted rectangle so the root view moves with the
        // page.
        if (rootView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = pageRect.width();
            layoutParams.height = pageRect.height();
            layoutParams.leftMargin = pageRect.left;
            layoutParams.rightMargin = pageRect.right;
            layoutParams.topMargin = pageRect.top;
            layoutParams.bottomMargin = pageRect.bottom;
            rootView.setLayoutParams(layoutParams);
        }
        if (adRenderer != null) {
            adRenderer.offsetBounds(dx, dy, listImageView, 1.0F, 1.0F);
        }

    }

    @Override
    public void setPageRect(Rect pageRect, ListImageView listImageView) {
        // Stored by reference, so later offsets and resizes change the caller's Rect, while the
        // renderer gets its own copy.
        this.pageRect = pageRect;
        if (adRenderer != null) {
            if (this.pageRect != null) {
                adRenderer.relayout(new Rect(this.pageRect), listImageView, 1.0F, 1.0F);
            }
        }
        if (this.pageRect != null) {
            // Each native ad in the list is resumed when the page receives a rectangle.
            for (int i = 0; i < nativeAds.size(); i++) {
                NativeUnifiedADData nativeAd = nativeAds.get(i);
                nativeAd.resume();
            }
            if (DEBUG) {
                Log.i(TAG, "setPageRect: pageRect.width:" + this.pageRect.width() + " pageRect.height:" + this.pageRect.height() + " position:" + position);
            }
        }
        if (rootView != null) {
            if (this.pageRect != null) {
                rootView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rootView, View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                // The width is the full screen width rather than the rectangle's width; the height
                // and margins follow the rectangle.
                layoutParams.width = marginX;
                layoutParams.height = this.pageRect.height();
                layoutParams.leftMargin = this.pageRect.left;
                layoutParams.rightMargin = this.pageRect.right;
                layoutParams.topMargin = this.pageRect.top;
                layoutParams.bottomMargin = this.pageRect.bottom;
                rootView.setLayoutParams(layoutParams);
                // Layout is requested on the ad container and the button so they remeasure inside
                // the resized root.
                nativeAdContainer.requestLayout();
                buyVipButton.requestLayout();
            } else {
                // A null rectangle hides the advert view.
                rootView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rootView, View.GONE);
            }
        }
    }

    public SingleImageHelper getAdRenderer() {
        return adRenderer;
    }

    @Override
    public ReadPosition getStatInfo() {
        // Without an entity the chapter id stays -100; the other fields apart from comicId and
        // itemType are fixed.
        int chapterId = -100;
        if (data != null) {
            chapterId = data.getAttachedChapterId();
        }
        return new ReadPosition(0, -1, comicId, chapterId, itemType);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Closing hides the advert and reports the attached chapter through onPageLongClick, and
        // it does nothing without a listener.
        if (v.getId() == R.id.iv_ad_close) {
            if (pageView.getOnClickListener() != null && rootView != null) {
                rootView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rootView, View.GONE);
                if (data != null) {
                    pageView.getOnClickListener().onPageLongClick(position, data.getAttachedChapterId());
                }
            }
        } else if (v.getId() == R.id.buttn_ad_buy_vip) {
            if (pageView.getOnClickListener() != null) {
                pageView.getOnClickListener().onHideMenu();
            }
        }
    }
}
