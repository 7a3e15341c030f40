/*
 * Shows one ad at the top of the reader inside a native ad container, drawn either from
 * third-party native unified ad data or from the app's own ad record. The ad layout is inflated
 * once per holder and reattached to the container on each bind. The close button hides the
 * container and clears the item's change flag, and a later bind shows it again only when that flag
 * is set. Clicks go to the native SDK for its ads and to the app's URL router for the app's own.
 */
package app.ui.divided;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.CoverImageRequest;

import java.util.ArrayList;
import java.util.List;

public class ReaderTopAdHolder extends CommonDividedHolder {

    private NativeAdContainer adContainer;
    private RelativeLayout containerLayout;
    private View adView;
    private U17DraweeView coverView;
    private TextView titleView;
    private TextView descView;
    private ImageView closeButton;

    public ReaderTopAdHolder(@NonNull View itemView) {
        super(itemView);
        adContainer = (NativeAdContainer) itemView.findViewById(R.id.express_ad_container);
    }

    @Override
    public void bind(final CommonDividedItem item) {
        // A hidden container reappears only when the item's change flag is true; after a close it
        // stays hidden until that flag is set again.
        if (adContainer.getVisibility() == View.GONE && item.isChange()){
            adContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(adContainer, View.VISIBLE);
        }
        if (adContainer.getVisibility() == View.VISIBLE){
            // Padding of 12dp on the sides and 34dp on top is applied only while the container is
            // visible.
            adContainer.setPadding(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 34), DensityUtils.dpToPx(context, 12), 0);
        }
        // The ad layout and its child views are looked up once and kept for later binds.
        if (adView == null){
            adView = View.inflate(context, com.u17.commonui.R.layout.layout_comic_reader_top_ad, null);
            containerLayout = (RelativeLayout) adView.findViewById(com.u17.commonui.R.id.rl_comic_reader_top_ad);
            coverView = (U17DraweeView) adView.findViewById(com.u17.commonui.R.id.ad_bg_cover);
            titleView = (TextView) adView.findViewById(com.u17.utils.R.id.tv_ad_title);
            descView = (TextView) adView.findViewById(com.u17.utils.R.id.tv_ad_description);
            closeButton = (ImageView) adView.findViewById(com.u17.commonui.R.id.iv_ad_close);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                adContainer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(adContainer, View.GONE);
                item.setChange(false);
            }
        });
        // The layout background must be a GradientDrawable; its fill is reset to a light grey on
        // every bind.
        GradientDrawable drawable = (GradientDrawable) containerLayout.getBackground();
        drawable.setColor(Color.parseColor("#f1f1f1"));
        final AD ad = item.getAd();
        // Without an ad, the inflated layout is attached as it is, still holding any texts and
        // cover from an earlier bind.
        if (ad == null){
            attachView(adContainer, adView);
            return;
        }
        String coverUrl;
        String title;
        String desc;
        final NativeUnifiedADData nativeUnifiedADData = ad.getNativeUnifiedADData();
        if (nativeUnifiedADData != null){
            // 广点通广告数据
            coverUrl = nativeUnifiedADData.getImgUrl();
            title = nativeUnifiedADData.getTitle();
            desc = nativeUnifiedADData.getDesc();
        }else {
            // 自有广告数据
            coverUrl = ad.getCover();
            title = ad.getTitle();
            desc = ad.getContent();
        }

        titleView.setText(title);
        descView.setText(desc);
        CoverImageRequest coverRequest = new CoverImageRequest(coverUrl, DensityUtils.dpToPx(context, 100), AppConfig.IMAGE_REQUEST_TAG);
        AbstractDraweeController controller = coverView.getControllerBuilder()
            .setImageRequest(coverRequest)
            .setTapToRetryEnabled(false)
            .setAutoPlayAnimations(true)
            .build();
        coverView.setController(controller);

        if (nativeUnifiedADData != null){
            // 广点通广告绑定可点击的View
            List<View> views = new ArrayList<>();
            views.add(titleView);
            views.add(descView);
            views.add(coverView);
            nativeUnifiedADData.bindAdToView(context, adContainer, null, views);
            itemView.setOnClickListener(null);
        }else {
            // 自有广告处理点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    UrlRouter.routeAd(context, ad);
                }
            });
        }

        attachView(adContainer, adView);
    }

    private void attachView(ViewGroup viewGroup, View view) {
        // Any previous child is dropped, and the view is detached from a former parent first,
        // since Android will not add a view that already has a parent.
        viewGroup.removeAllViews();
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            viewGroup.addView(view);
        }
    }
}
