/*
 * Fills a grid with SealImageCloseItem entries, each showing a cover image with a mask overlay and
 * a name. The constructor derives one cover height from the screen width. Every bind forces both
 * the cover and the mask to that height and requests the image at it. indexOfItem finds an item's
 * position by its chapter and image ids.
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
import com.u17.comic.phone.viewholders.SealImageCloseViewHolder;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.loader.entitys.SealImageCloseItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

public class SealImageCloseAdapter extends HFRecyclerViewAdapter {

    private int imageHeight;

    public SealImageCloseAdapter(Context context){
        super(context);
        // three columns with four 10dp gaps, cover ratio 224:296
        int colWidth = (int) ((ContextUtil.getScreenWidth(this.context) - ContextUtil.dipToPx(this.context, 10f)*4)/3.0);
        imageHeight = (int) (colWidth / 224.0d * 296.0d);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SealImageCloseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemType(int position) {
        // Every item reports type 1, so all rows share one holder layout.
        return 1;
    }

    public SealImageCloseViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_seal_image_base_item,parent,false);

        return new SealImageCloseViewHolder(itemView);
    }

    public void bindViewHolder(SealImageCloseViewHolder sealImageViewHolder, int position) {
        // A null holder, or a null item at this position, ends the bind without touching the
        // views.
        if(sealImageViewHolder == null)
            return;
        SealImageCloseItem sealImageItem = (SealImageCloseItem)getItem(position);
        if(sealImageItem == null)
            return;

        ViewGroup.LayoutParams lp = sealImageViewHolder.coverView.getLayoutParams();
        lp.height = imageHeight;

        // The URL from ContextUtil.invokeNameMethod is tried first. The blur image URL is used
        // only when that result is null or empty.
        String closeImageUrl = ContextUtil.invokeNameMethod(sealImageItem);

        if (TextUtils.isEmpty(closeImageUrl)) {
            closeImageUrl = sealImageItem.getBlurImageUrl();
        }
        // Images are requested at the computed cover height and cached under the lrucache path.
        ImageRequest imageRequest = new ImageRequest(closeImageUrl, imageHeight, "/u17phone/cache/lrucache");
        ImageLoaderDraweeControllerBuilder draweeControllerBuilder = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest).setTapToRetryEnabled(false).setAutoPlayAnimations(true);

        AbstractDraweeController draweeController = draweeControllerBuilder.build();
        sealImageViewHolder.coverView.setController(draweeController);

        // The mask is given the same height as the cover and made visible on every bind.
        sealImageViewHolder.maskView.getLayoutParams().height = imageHeight;
        sealImageViewHolder.maskView.setVisibility(View.VISIBLE);

        sealImageViewHolder.nameView.setText(sealImageItem.getName());
    }

    /**
     * Linear scan that returns the index of the first non-null item matching both ids. Returns -1
     * when the list is null or empty, or when nothing matches.
     */
    public int indexOfItem(int chapterId, int imageId) {
        if (getItems() == null
                || getItems().isEmpty()) {
            return -1;
        }
        int size = getItems().size();
        for (int i = 0; i < size; i++) {
            SealImageCloseItem item = (SealImageCloseItem) getItems().get(i);
            if (item != null
                    && item.getChapterId() == chapterId
                    && item.getImageId() == imageId) {
                return i;
            }
        }
        return -1;
    }
}
