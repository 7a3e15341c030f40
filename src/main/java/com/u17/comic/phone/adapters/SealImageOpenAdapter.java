/*
 * Fills a grid with SealImageOpenItem entries, each showing a cover and a name. Every cover is
 * sized to one height that the constructor derives from the screen width. Unlike the close and
 * comic adapters, it binds no mask or count view.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.viewholders.SealImageOpenViewHolder;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.loader.entitys.SealImageOpenItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

public class SealImageOpenAdapter extends HFRecyclerViewAdapter {

    private int imageHeight;
    public SealImageOpenAdapter(Context context){
        super(context);
        // Column width is the screen width minus four 10dp gaps, divided by three. The height is
        // that width * 296 / 224. Both values are truncated toward zero.
        int colWidth = (int) ((ContextUtil.getScreenWidth(this.context) - ContextUtil.dipToPx(this.context, 10f)*4)/3.0);
        imageHeight =  (int) (colWidth / 224.0d * 296.0d);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SealImageOpenViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the single item type 1.
        return 1;
    }

    public SealImageOpenViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_seal_image_base_item,parent,false);

        return new SealImageOpenViewHolder(itemView);
    }

    public void bindViewHolder(SealImageOpenViewHolder sealImageViewHolder, int position) {
        // A null holder or a null item means nothing is bound.
        if(sealImageViewHolder == null)
            return;
        SealImageOpenItem sealImageItem = (SealImageOpenItem)getItem(position);
        if(sealImageItem == null)
            return;

        ViewGroup.LayoutParams lp = sealImageViewHolder.coverView.getLayoutParams();
        // Sets the height on the cover's existing layout params object.
        lp.height = imageHeight;

        // The preview image URL is the fallback when invokeNameMethod yields null or empty.
        String coverUrl = ContextUtil.invokeNameMethod(sealImageItem);
        if(TextUtils.isEmpty(coverUrl))
            coverUrl = sealImageItem.getPreviewImageUrl();
        // The request height matches the cover height, and images are cached under the lrucache
        // path.
        ImageRequest imageRequest = new ImageRequest(coverUrl, imageHeight, "/u17phone/cache/lrucache");
        ImageLoaderDraweeControllerBuilder draweeControllerBuilder = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest).setTapToRetryEnabled(false).setAutoPlayAnimations(true);

        AbstractDraweeController draweeController = draweeControllerBuilder.build();
        sealImageViewHolder.coverView.setController(draweeController);
        sealImageViewHolder.nameView.setText(sealImageItem.getName());
    }

}
