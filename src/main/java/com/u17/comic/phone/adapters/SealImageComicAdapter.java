/*
 * Fills a grid with SealImageComicItem entries, each showing a cover, a name and an
 * unlocked-over-total image count. The constructor computes one cover height from the screen
 * width. That height is applied to every bound cover and every image request.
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
import com.u17.comic.phone.viewholders.SealImageComicViewHolder;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.loader.entitys.SealImageComicItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

public class SealImageComicAdapter extends HFRecyclerViewAdapter {

    private int imageHeight;

    public SealImageComicAdapter(Context context){
        super(context);
        // Example: on a 720px screen at density 2, 10dp is 20px, so (720 - 80) / 3 = 213.3, which
        // truncates to 213, and 213 / 224 * 296 = 281.46, which gives 281.
        int colWidth = (int) ((ContextUtil.getScreenWidth(this.context) - ContextUtil.dipToPx(this.context, 10f)*4)/3.0);
        imageHeight =  (int) (colWidth / 224.0d * 296.0d);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SealImageComicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemType(int position) {
        return 1;
    }

    public SealImageComicViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_seal_image_base_item,parent,false);

        return new SealImageComicViewHolder(itemView);
    }

    public void bindViewHolder(SealImageComicViewHolder sealImageViewHolder, int position) {
        // Returns early on a null holder or a null item, so the views keep whatever they showed
        // before.
        if(sealImageViewHolder == null)
            return;
        SealImageComicItem sealImageItem = (SealImageComicItem)getItem(position);
        if(sealImageItem == null)
            return;

        ViewGroup.LayoutParams lp = sealImageViewHolder.coverView.getLayoutParams();
        lp.height = imageHeight;

        // The invokeNameMethod result wins. The item's cover URL is used only when that result is
        // null or empty.
        String coverUrl = ContextUtil.invokeNameMethod(sealImageItem);
        if(TextUtils.isEmpty(coverUrl))
            coverUrl = sealImageItem.getCover();
        ImageRequest imageRequest = new ImageRequest(coverUrl, imageHeight, "/u17phone/cache/lrucache");
        ImageLoaderDraweeControllerBuilder draweeControllerBuilder = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest).setTapToRetryEnabled(false).setAutoPlayAnimations(true);

        AbstractDraweeController draweeController = draweeControllerBuilder.build();
        sealImageViewHolder.coverView.setController(draweeController);

        sealImageViewHolder.nameView.setText(sealImageItem.getName());
        // The count view is forced visible on each bind and shows unlocked then total, so 3 and 12
        // give 3张/12张.
        sealImageViewHolder.numView.setVisibility(View.VISIBLE);
        sealImageViewHolder.numView.setText(sealImageItem.getUnLockImageNum()+"张/"+sealImageItem.getAllImageNum()+"张");
    }

}
