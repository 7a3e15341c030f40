/*
 * Extends the page-state container with a login prompt state and gives both the login and empty
 * states a shared layout with an icon, a hint and a button. Each time one of these layouts is
 * built, addTopAd looks up the ad configured for the favorite page. It then either requests a
 * native ad through the NativeUnifiedAD classes or loads an AD list from the app's own ad URL. The
 * ad view is added to that layout's container from the load callback. The inflated ad view and its
 * child references are kept in fields and reused by every later load. setActivity and the click
 * listeners have to be set before the layouts are built to take effect.
 */
package com.u17.comic.phone.custom_ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AdConfigManager;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.models.AdConfigReturnData;
import com.u17.utils.LogUtils;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import com.u17.loader.imageloader.U17ImageRequest;

public class FavoritePageStateLayout extends PageStateLayout {
    /**
     * State code handled in updateStateViews to add the login layout. It has to differ from any
     * state code the base class uses.
     */
    public static final int STATE_LOGIN = 100;
    protected View.OnClickListener loginClickListener;
    protected View.OnClickListener emptyClickListener3;

    /**
     * Used to create the native ad and to drop load results once the activity is finishing. A null
     * activity makes both callbacks return without adding anything.
     */
    private Activity activity;
    /**
     * One ad view shared by every container this layout builds. It is inflated on the first
     * successful load, and later loads refill it and move it into their own wrapper.
     */
    private View adView;
    private RelativeLayout adContainer;
    private U17DraweeView adCover;
    private TextView adTitle;
    private TextView adDescription;
    private ImageView adCloseButton;
    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here. The 12dp value is used as every margin of the ad wrapper.
     */
    private int adMargin = DensityUtils.dp2px(getContext(), 12.0F);


    public FavoritePageStateLayout(Context context) {
        super(context);
    }

    public FavoritePageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoginOnClickListener(View.OnClickListener listener) {
        loginClickListener = listener;
    }

    public void setFavouriteEmptyClickListener(OnClickListener onClickListener) {
        this.emptyClickListener3 = onClickListener;
    }

    public void showLoginState() {
        setState(STATE_LOGIN);
    }

    @Override
    protected void updateStateViews(int state) {
        // The base class handles its own states first. The login view is built and added here only
        // for STATE_LOGIN.
        super.updateStateViews(state);
        if (state == STATE_LOGIN) {
            ViewGroup v = getLoginLayout();
            if (v != null) {
                addView(v);
            }
        }
    }

    protected ViewGroup getLoginLayout() {
        // Passing the parent with attachToRoot false gives the root layout params from this layout
        // without attaching it; the caller adds it.
        View root = inflater.inflate(R.layout.layout_shelf_empty_view, this, false);
        final ViewGroup container = (ViewGroup) root;
        //此处添加顶部广告
        addTopAd(container);
        ImageView iv = (ImageView) container.findViewById(R.id.id_shelf_emptyOrLogin_img);
        Button btn = (Button) container.findViewById(R.id.id_shelf_emptyOrLogin_text);
        TextView textView = (TextView) container.findViewById(R.id.id_shelf_emptyOrLogin_hint_text);

        iv.setImageResource(R.mipmap.icon_book_shelf_favorite_login);
        textView.setText("讨厌啦～还木有登录就想对人家动手动脚，你是坏银啦！");
        btn.setText("登录");

        // With no listener set, the login button has no click action.
        if (loginClickListener != null) {
            btn.setOnClickListener(loginClickListener);
        }

        return container;
    }


    @Override
    protected ViewGroup getEmptyLayout() {
        // The same layout as the login state, with empty-state content and emptyClickListener3 on
        // the button.
        View root = inflater.inflate(R.layout.layout_shelf_empty_view, this, false);
        final ViewGroup container = (ViewGroup) root;
        //此处添加顶部广告
        addTopAd(container);
        ImageView iv = (ImageView) container.findViewById(R.id.id_shelf_emptyOrLogin_img);
        Button btn = (Button) container.findViewById(R.id.id_shelf_emptyOrLogin_text);
        TextView textView = (TextView) container.findViewById(R.id.id_shelf_emptyOrLogin_hint_text);

        iv.setImageResource(R.mipmap.u17_layout_show_error_empty);
        btn.setText("去看看作品吧");
        textView.setText("还没有收藏作品哟( >﹏<。)");

        if (emptyClickListener3 != null) {
            btn.setOnClickListener(emptyClickListener3);
        }

        return container;
    }

    /**
     * 添加topAd广告展示 , 有三方广告 和 u17自己广告两种切换
     */
    private void addTopAd(final ViewGroup container) {
        // Uses the first ad configured for the "favorite" page. Without one, no ad request is made
        // and the layout shows only its own content.
        AdConfigReturnData adConReturnData = AdConfigManager.getInstance().getFirstAdByPage("favorite");
        if (null == adConReturnData) {
            return;
        }
        // Type 2 selects the native SDK ad. Any other value loads an ad from the app's own ad
        // service.
        int adType = adConReturnData.getType();
        // Both wrappers use the same params: full width, 63dp tall, 12dp margins on all sides,
        // pinned to the top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 63.0F));
        layoutParams.setMargins(adMargin, adMargin, adMargin, adMargin);
        layoutParams.gravity = Gravity.TOP;
        if (adType == 2) {//三方广告
            final NativeAdContainer nativeContainer = new NativeAdContainer(getContext());
            nativeContainer.setLayoutParams(layoutParams);
            nativeContainer.removeAllViews();
            NativeUnifiedAD nativeUinfiedAD = new NativeUnifiedAD(activity, adConReturnData.getAdID(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    // Results that arrive empty or after the activity is finishing are dropped, so
                    // nothing is added.
                    if (CommonUtil.isEmptyList(list)
                            || activity == null || activity.isFinishing()) {
                        return;
                    }
                    NativeUnifiedADData nativeAdData = list.get(0);
                    if (CommonUtil.isNull(nativeAdData)) {
                        return;
                    }
                    // Inflated once and kept. The child references stay tied to this single view
                    // across all loads.
                    if (adView == null) {
                        adView = View.inflate(getContext(), R.layout.layout_favourite_top_ad, null);
                        adContainer = (RelativeLayout) adView.findViewById(R.id.rl_favourite_top_ad);
                        adCover = (U17DraweeView) adView.findViewById(R.id.ad_bg_cover);
                        adTitle = (TextView) adView.findViewById(R.id.tv_ad_title);
                        adDescription = (TextView) adView.findViewById(R.id.tv_ad_description);
                        adCloseButton = (ImageView) adView.findViewById(R.id.iv_ad_close);
                    }
                    // The close listener is replaced on each load and removes this load's wrapper
                    // from the container that started it.
                    adCloseButton.setOnClickListener(new OnClickListener() {//关闭广告
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (container != null) {
                                container.removeView(nativeContainer);
                            }
                        }
                    });

                    // 设置背景色
                    GradientDrawable gradientDrawable = (GradientDrawable) adContainer.getBackground();
                    gradientDrawable.setColor(Color.parseColor("#f1f1f1"));

                    String imageUrl = nativeAdData.getImgUrl();
                    String title = nativeAdData.getTitle();
                    String description = nativeAdData.getDesc();

                    adTitle.setText(title);
                    adDescription.setText(description);
                    //广告展示图
                    U17ImageRequest imageRequest = new U17ImageRequest(imageUrl, DensityUtils.dp2px(getContext(), 100.0F), AppConfig.DEFAULT_IMAGE_CONFIG);
                    AbstractDraweeController draweeController = adCover.getControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)
                            .build();
                    adCover.setController(draweeController);
                    // 可点击的view 广告类中自动处理点击事件，用户不需要设置onclick
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(adTitle);
                    clickViews.add(adDescription);
                    clickViews.add(adCover);

                    // Registers the title, description and cover with the SDK, which handles taps
                    // on them and reports through the listener below.
                    nativeAdData.bindAdToView(activity, nativeContainer, null, clickViews);
                    nativeAdData.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            LogUtils.log("广告", "onADExposed enter");
                        }

                        @Override
                        public void onADClicked() {
                            LogUtils.log("广告", "onADClicked enter");
                        }

                        @Override
                        public void onADError(AdError adError) {
                            LogUtils.log("广告", "onADError enter , error = " + adError);
                        }

                        @Override
                        public void onADStatusChanged() {

                        }
                    });
                    // A view can have only one parent, so the shared ad view is detached from any
                    // earlier wrapper before it is added. Otherwise addView would throw
                    // IllegalStateException.
                    nativeContainer.removeAllViews();
                    if (adView != null) {
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        nativeContainer.addView(adView);
                    }
                    container.addView(nativeContainer);
                }

                @Override
                public void onNoAD(AdError adError) {

                }
            });
            // Asks for a single ad; only the first entry of the result list is used.
            nativeUinfiedAD.loadData(1);
        } else {//u17自己的广告
            final FrameLayout frameContainer = new FrameLayout(getContext());
            frameContainer.setLayoutParams(layoutParams);
            frameContainer.removeAllViews();
            // The ad id from the config selects which ad the own service returns.
            String url = ApiUrls.getAdUrl(getContext(), adConReturnData.getAdID());
            ResponseLoaderFactory.createTaskLoader(getContext(), url, AD.class)
                    .load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
                        @Override
                        public void onSuccess(List<AD> list) {
                            if (CommonUtil.isEmptyList(list)
                                    || activity == null || activity.isFinishing()) {
                                return;
                            }
                            // Only the first ad in the list is shown.
                            final AD ad = list.get(0);
                            if (CommonUtil.isNull(ad)) {
                                return;
                            }
                            if (adView == null) {
                                adView = View.inflate(getContext(), R.layout.layout_favourite_top_ad, null);
                                adContainer = (RelativeLayout) adView.findViewById(R.id.rl_favourite_top_ad);
                                adCover = (U17DraweeView) adView.findViewById(R.id.ad_bg_cover);
                                adTitle = (TextView) adView.findViewById(R.id.tv_ad_title);
                                adDescription = (TextView) adView.findViewById(R.id.tv_ad_description);
                                adCloseButton = (ImageView) adView.findViewById(R.id.iv_ad_close);
                            }
                            adCloseButton.setOnClickListener(new OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    if (container != null) {
                                        container.removeView(frameContainer);
                                    }
                                }
                            });

                            // 设置背景色
                            GradientDrawable gradientDrawable = (GradientDrawable) adContainer.getBackground();
                            gradientDrawable.setColor(Color.parseColor("#f1f1f1"));

                            String imageUrl = ad.getCover();
                            String title = ad.getTitle();
                            String description = ad.getContent();

                            adTitle.setText(title);
                            adDescription.setText(description);
                            //广告展示图
                            U17ImageRequest imageRequest = new U17ImageRequest(imageUrl, DensityUtils.dp2px(getContext(), 100.0F), AppConfig.DEFAULT_IMAGE_CONFIG);
                            AbstractDraweeController draweeController = adCover.getControllerBuilder()
                                    .setImageRequest(imageRequest)
                                    .setTapToRetryEnabled(false)
                                    .setAutoPlayAnimations(true)
                                    .build();
                            adCover.setController(draweeController);
                            // Tapping anywhere on the ad view routes to the ad's target through
                            // UrlRouter.
                            adView.setOnClickListener(new OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    UrlRouter.routeAd(getContext(), ad);
                                }
                            });
                            // As in the native path, the shared view is detached from its old
                            // parent before it goes into this wrapper.
                            frameContainer.removeAllViews();
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                            frameContainer.addView(adView);
                            container.addView(frameContainer);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // Load errors only log, and only in debug builds. The layout then has
                            // no ad.
                            if (LogUtils.DEBUG) {
                                Log.i("testRequest", "onGsonRequestErr: " + errorMsg);
                            }
                        }
                    }, getContext());
        }
    }
}
