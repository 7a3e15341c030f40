/*
 * Feeds a RecyclerView of community list items. In mode 1 each item's own type picks a banner row,
 * an ad row or a post row, and any other mode shows only post rows. getDataViewType supplies the
 * type, onCreateItem inflates the matching holder, and onBindItem fills it. CommunityHolder rows
 * bind themselves, banner rows load their data through the GrowingIO banner widget, and ad rows
 * receive a single lazily inflated ad view that is moved between containers. The position and AD
 * of the most recently bound ad row are kept in fields that onClick reads, either to route an ad
 * tap or to remove the row when its close button is pressed.
 */
package app.community.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.gtouch.widget.banner.GTouchBanner;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerStateChangedListener;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.commonui.ActivityStack;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.ExpressAdHolder;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.models.UserEntity;
import com.u17.utils.LogUtils;
import com.u17.utils.DensityUtils;

import app.callback.ItemClickCallback;
import com.u17.loader.imageloader.ImageRequest;
import app.community.holder2.BannerHolder;
import app.community.holder2.CommunityHolder;
import app.community.holder2.CommunityItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is itself the click listener for the shared ad view's close button and for the
 * containers of non-native ads, so those clicks all arrive in onClick.
 */
public class CommunityListAdapter extends HeaderFooterAdapter<CommunityListResultItem, RecyclerView.ViewHolder> implements View.OnClickListener {


    private LayoutInflater inflater;
    private int paddingTop;
    private int paddingBottom;
    private int paddingSide;

    /**
     * One ad view and its child views are inflated on the first ad bind and reused by every later
     * ad row, so the view can sit in only one container at a time.
     */
    private View adView;
    private RelativeLayout adRootLayout;
    private U17DraweeView adCover;
    private TextView adTitle;
    private TextView adDesc;
    private ImageView adCloseButton;
    /**
     * currentAd and adPosition are overwritten on each ad bind, so they describe the ad row bound
     * most recently, and that is the row onClick acts on.
     */
    private AD currentAd;
    private int adPosition;
    private ItemClickCallback listener;
    private UserEntity user;
    private Context mContext;
    /**
     * Mode 1 turns on the mixed row types; any other value makes every row a post row.
     */
    private int mode;

    /**
     * In mode 1 the row type comes from the item: 2 is a banner, 3 is an ad, and anything else is
     * a post. A null item or any other mode gives type 0, which onCreateItem treats as a post.
     */
    @Override
    public int getDataViewType(int position) {
        if (mode == 1 && getItem(position) != null) {
            return getItem(position).getItemType();
        } else
            return 0;
    }

    /**
     * The ad container paddings are converted from dp once here: 20 on top, 35 below and 12 on
     * each side.
     */
    public CommunityListAdapter(Context context, int type, UserEntity user, ItemClickCallback listener) {
        super(context);
        this.paddingTop = DensityUtils.dpToPx(context, 20);
        this.paddingBottom = DensityUtils.dpToPx(context, 35);
        this.paddingSide = DensityUtils.dpToPx(context, 12);
        this.inflater = LayoutInflater.from(context);
        mContext = context;
        mode = type;
        this.user = user;
        this.listener = listener;
    }

    /**
     * Both branches use the same layout and holder for post rows; only mode 1 looks at viewType to
     * pick banner and ad rows.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (mode == 1) {
            if (viewType == 2) {
                View view = inflater.inflate(R.layout.layout_community_list_banner, parent, false);
                holder = new BannerHolder(view, mContext);
            } else if (viewType == 3) {
                View view = inflater.inflate(com.u17.commonui.R.layout.layout_ad_viewgroup, parent, false);
                holder = new ExpressAdHolder(view);
            } else {
                View view = inflater.inflate(R.layout.item_community_list_info, parent, false);
                holder = new CommunityItemHolder(view, context, user, listener);
            }
        } else {
            View view = inflater.inflate(R.layout.item_community_list_info, parent, false);
            holder = new CommunityItemHolder(view, context, user, listener);
        }
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is neither a CommunityHolder nor a BannerHolder falls through to the
        // last branch and is cast to ExpressAdHolder.
        if (holder instanceof CommunityHolder) {
            ((CommunityHolder) holder).bind(getItem(position), position);
        } else if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).banner.loadData(new BannerStateChangedListener() {
                @Override
                public void onLoadDataSuccess(GTouchBanner banner) {
                }

                @Override
                public void onLoadDataFailed(GTouchBanner banner, int result, String s) {
                    // A failed load hides the banner widget, so an empty banner row takes no
                    // space.
                    if (banner != null) {
                        banner.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(banner, View.GONE);
                    }
                }

                @Override
                public boolean onItemClick(GTouchBanner banner, int position, String jumpUrl) {
                    if (jumpUrl.startsWith("GInApp://")) {
                        UrlRouter.routeUrl(ActivityStack.getInstance().getTopActivity(), jumpUrl, "growingIO");
                    } else {
                        U17HtmlActivity.startWithToolbar(mContext, jumpUrl, "示例漫画");
                    }
                    return true;
                }

                @Override
                public void onErrorImageClick(GTouchBanner banner) {
                }
            });
        } else {
            // The item may carry a native ad, a plain AD, both or neither. When a native ad is
            // present it supplies the text and image shown.
            NativeUnifiedADData nativeUnifiedADData = getItem(position).getNativeAdData();
            AD ad = getItem(position).getAd();
            adPosition = position;
            currentAd = ad;
            ExpressAdHolder expressAdHolder = (ExpressAdHolder) holder;
            expressAdHolder.adContainer.setPadding(paddingSide, paddingTop, paddingSide, paddingBottom);
            // On the first ad bind the shared view is inflated and its title, description, cover
            // and close views are cached; later binds refill those same views.
            if (adView == null) {
                adView = View.inflate(context, com.u17.commonui.R.layout.layout_comic_reader_top_ad, null);
                adRootLayout = adView.findViewById(com.u17.commonui.R.id.rl_comic_reader_top_ad);
                adCover = adView.findViewById(com.u17.commonui.R.id.ad_bg_cover);
                adTitle = adView.findViewById(com.u17.utils.R.id.tv_ad_title);
                adDesc = adView.findViewById(com.u17.utils.R.id.tv_ad_description);
                adCloseButton = adView.findViewById(com.u17.commonui.R.id.iv_ad_close);
            }
            adCloseButton.setOnClickListener(this);
            // With neither ad source the shared view is still attached, and it keeps whatever
            // cover and text the previous ad left in it.
            if (nativeUnifiedADData != null || ad != null) {
                ((GradientDrawable) adRootLayout.getBackground()).setColor(Color.parseColor("#f1f1f1"));
                String coverUrl = "";
                String title = "";
                String desc = "";
                if (nativeUnifiedADData != null) {
                    coverUrl = nativeUnifiedADData.getImgUrl();
                    title = nativeUnifiedADData.getTitle();
                    desc = nativeUnifiedADData.getDesc();
                } else {
                    coverUrl = ad.getCover();
                    title = ad.getTitle();
                    desc = ad.getContent();
                }
                adTitle.setText(title);
                adDesc.setText(desc);
                // The cover is requested with a size of 100 dp and the ad image config, with
                // tap-to-retry off and animations playing automatically.
                ImageRequest request = new ImageRequest(coverUrl, DensityUtils.dpToPx(context, 100), AppConfig.IMAGE_AD);
                AbstractDraweeController draweeController = adCover
                        .getControllerBuilder()
                        .setImageRequest(request)
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();
                adCover.setController(draweeController);

                if (nativeUnifiedADData != null) {
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(adTitle);
                    clickViews.add(adDesc);
                    clickViews.add(adCover);
                    // The title, description and cover are registered with the native ad SDK as
                    // click views, and this branch sets no click listener on the container; the
                    // event listener below only logs SDK events.
                    nativeUnifiedADData.bindAdToView(mContext, expressAdHolder.adContainer, null, clickViews);
                    nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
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
                            LogUtils.log("广告", "onADError enter , error = " + adError.getErrorMsg());
                        }

                        @Override
                        public void onADStatusChanged() {
                        }
                    });
                    attachAdView(expressAdHolder.adContainer, adView);
                } else {
                    // A plain ad uses the container's own click, which onClick routes through
                    // currentAd.
                    expressAdHolder.adContainer.setOnClickListener(this);
                    attachAdView(expressAdHolder.adContainer, adView);
                }
            } else {
                attachAdView(expressAdHolder.adContainer, adView);
            }
        }
    }

    /**
     * Empties the target container and detaches the view from any earlier parent before adding it.
     * Android throws if addView is given a view that already has a parent.
     */
    private void attachAdView(ViewGroup parent, View view) {
        parent.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // A container click routes the stored AD when it is not null. A close click removes the
        // row at adPosition and reports every later row as changed: with 10 items and the ad at 4,
        // removal leaves 9, so 5 items starting at position 4 are refreshed.
        if (id != com.u17.read.core.R.id.express_ad_container) {
            if (id == com.u17.commonui.R.id.iv_ad_close) {
                removeItemAt(adPosition);
                onItemRangeChanged(adPosition, getItems().size() - adPosition);
            }
        } else if (!CommonUtil.isNull(currentAd)) {
            UrlRouter.routeAd(context, currentAd);
        }
    }

}
