/*
 * Feeds a header- and footer-aware list with two kinds of row, chosen by each entity's type: type
 * 0 rows show a name, a description and a cover image, and every other type shows an ad. All ad
 * rows share one lazily inflated ad view. bindAd fills it and setContainerView moves it into the
 * row bound last, so only one row at a time carries it. Ad content comes either from native ad
 * data, whose SDK then handles clicks on the title, description and cover, or from the plain AD
 * fields, whose row click goes through UrlRouter.
 */
package com.u17.comic.phone.bookreader.sound;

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
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.ExpressAdHolder;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.bookread.detailmodel.BookSoundItemEntity;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.ImageLoadRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 听书推荐列表适配器
 */
public class BookSoundAdapter extends HeaderFooterAdapter {

    /**
     * Built once from the constructor's context and used for both row layouts.
     */
    private LayoutInflater inflater;
    /**
     * Ad view shared by every ad row. It is null until the first ad row is bound, and from then on
     * it and the four child views below stay set for the adapter's life.
     */
    private View topAdView = null;
    private RelativeLayout topAdContainer;

    private U17DraweeView adBgCover;
    private TextView adTitle;
    private TextView adDescription;
    private ImageView adCloseView;

    public BookSoundAdapter(Context context) {
        super(context);
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getDataViewType(int position) {
        // A null item maps to type 0, so it gets a book row holder, and onBindItem then returns
        // early for it.
        BookSoundItemEntity mBoutiqueItem = (BookSoundItemEntity) getItem(position);
        return mBoutiqueItem != null ? mBoutiqueItem.type : 0;
    }

    @Override
    public ExpressAdHolder onCreateItem(ViewGroup parent, int viewType) {
        // Type 0 is a book row; any other value, such as the 1 the fragment gives ad placeholders,
        // gets the ad layout.
        if(viewType==0){
            View itemView = inflater.inflate(R.layout.layout_item_book_sound_item, parent, false);
            return new BookSoundViewHolder(itemView);
        }else{
            View itemView = inflater.inflate(R.layout.layout_ad_viewgroup, parent, false);
            return new ExpressAdHolder(itemView);
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        // Every holder comes from onCreateItem, so each one is an ExpressAdHolder.
        ExpressAdHolder holder = (ExpressAdHolder) viewHolder;
        final BookSoundItemEntity entity = (BookSoundItemEntity) getItem(position);
        if (entity == null) return;
        // The type is recomputed here the same way onCreateItem chose the layout, so the cast
        // below holds for type 0 rows.
        if (getDataViewType(position) == 0) {
            BookSoundViewHolder vh = (BookSoundViewHolder) holder;
            vh.nameView.setText(entity.name);
            vh.infoView.setText(entity.description);
            U17DraweeView draweeView = vh.coverView;
            ImageLoadRequest imageRequest = new ImageLoadRequest(entity.cover,
                    DensityUtils.dp2px(context,100),AppConfig.imageRequestOption);
            AbstractDraweeController controller = draweeView.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            draweeView.setController(controller);
        } else {
            bindAd(entity.ad,holder,position);
        }
    }

    private void bindAd(final AD ad,ExpressAdHolder holder, final int position) {
        // Inflated with no parent so that setContainerView can attach it to any row's container.
        if (topAdView == null) {
            topAdView = View.inflate(context, R.layout.layout_comic_reader_top_ad, null);
            topAdContainer = (RelativeLayout) topAdView.findViewById(R.id.rl_comic_reader_top_ad);
            adBgCover = (U17DraweeView) topAdView.findViewById(R.id.ad_bg_cover);
            adTitle = (TextView) topAdView.findViewById(R.id.tv_ad_title);
            adDescription = (TextView) topAdView.findViewById(R.id.tv_ad_description);
            adCloseView = (ImageView) topAdView.findViewById(R.id.iv_ad_close);
        }
        // A placeholder whose ad has not arrived shows an empty container and leaves the shared
        // view in the row that holds it.
        if (ad == null) {
            setContainerView(holder.adContainer, null);
            return;
        }
        // The listener is replaced on each bind, so the close button acts on the ad row bound most
        // recently. Removing a row shifts every later row up by one, so the range from that
        // position to the end is refreshed. For example, with 10 items and position 3 closed, 9
        // remain and rows 3 to 8 are refreshed.
        adCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                removeItemAt(position);
                onItemRangeChanged(position, getItems().size() - position);
            }
        });
        // The cast requires the container's background to be a GradientDrawable; setColor changes
        // that shape's fill.
        GradientDrawable drawable = (GradientDrawable) topAdContainer.getBackground();
        drawable.setColor(Color.parseColor("#f1f1f1"));


        String img_url;
        String tittle;
        String description;

        // Native ad data takes precedence over the plain AD fields whenever it is present.
        NativeUnifiedADData mNativeUnifiedADData = ad.getNativeUnifiedADData();
        if (mNativeUnifiedADData != null) {
            img_url = mNativeUnifiedADData.getImgUrl();
            tittle = mNativeUnifiedADData.getTitle();
            description = mNativeUnifiedADData.getDesc();
        } else {
            img_url = ad.getCoverUrl();
            tittle = ad.getTitle();
            description = ad.getContent();
        }

        adTitle.setText(tittle);
        adDescription.setText(description);
        ImageLoadRequest imageRequest = new ImageLoadRequest(img_url,
                DensityUtils.dp2px(context, 100), AppConfig.imageRequestOption);
        AbstractDraweeController controller = adBgCover.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        adBgCover.setController(controller);
        // For native ads, the title, description and cover are registered as clickable views
        // through the SDK, so no itemView listener is set.
        if (mNativeUnifiedADData != null) {
            List<View> viewList = new ArrayList<>();
            viewList.add(adTitle);
            viewList.add(adDescription);
            viewList.add(adBgCover);
            mNativeUnifiedADData.bindAdToView(context, holder.adContainer, null, viewList);
        } else {
            // Plain ads make the whole row open the ad through UrlRouter.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    UrlRouter.routeAd(context, ad);
                }
            });
        }
        // Attached last, after every field is filled; this moves the shared view out of whichever
        // row held it before.
        setContainerView(holder.adContainer, topAdView);
    }

    private void setContainerView(ViewGroup container, View adView) {
        // Clearing first keeps at most one child per container. A view can have only one parent,
        // so the shared view is detached from its old row before it is added.
        container.removeAllViews();
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.addView(adView);
        }
    }
}
