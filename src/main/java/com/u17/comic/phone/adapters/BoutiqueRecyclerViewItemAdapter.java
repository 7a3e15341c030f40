/*
 * Drives the inner horizontal list of a 1x10 boutique row. Every position uses one view type and
 * one inflated layout, and each bind loads the item's cover and shows its name with an optional
 * leading icon. The cover width and image cache path come from whoever builds the adapter and are
 * used for every cover request. Items are expected to be BoutiqueComicItem_1x10 from the base
 * adapter's item list.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.viewholders.BoutiqueItemScrollable1x10ChildViewHolder;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.loader.entitys.BoutiqueComicItem_1x10;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

public class BoutiqueRecyclerViewItemAdapter extends BaseRecyclerViewAdapter {

    private boolean pendingRefresh = false;
    private int coverWidth = -1;

    /**
     * coverWidth and cachePath stay fixed for the adapter's life and are passed unchanged into
     * each ImageRequest.
     */
    public BoutiqueRecyclerViewItemAdapter(final Context context, String cachePath, int coverWidth) {
        super(context);
        this.mContext = context;
        this.coverWidth = coverWidth;
        this.cachePath = cachePath;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BoutiqueItemScrollable1x10ChildViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static final int TYPE_ITEM = 1;

    private String cachePath;

    @Override
    public int getItemType(int position) {
        // A single type means any holder can be rebound to any position.
        return TYPE_ITEM;
    }

    public BoutiqueItemScrollable1x10ChildViewHolder createHolder(final ViewGroup parent, int viewType) {

        BoutiqueItemScrollable1x10ChildViewHolder holder = null;

        View convertView = LayoutInflater.from(mContext).inflate(R.layout.main_boutique_item_type1_recycle_item, parent, false);
        holder = new BoutiqueItemScrollable1x10ChildViewHolder(convertView);
        return holder;
    }

    public void bindHolder(final BoutiqueItemScrollable1x10ChildViewHolder holder, int position) {
        BoutiqueComicItem_1x10 boutiqueComicItem_1x10 = (BoutiqueComicItem_1x10) getItem(position);
        // A null item leaves the holder untouched.
        if (boutiqueComicItem_1x10 != null) {
            String cover1 = boutiqueComicItem_1x10.getCover();
            ImageRequest imageRequest1 = new ImageRequest(cover1, coverWidth, cachePath);
            AbstractDraweeController controller1 = U17App.getInstance().getU17DraweeController()
                    .setImageRequest(imageRequest1)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            holder.cover.setController(controller1);
            holder.name.setText(boutiqueComicItem_1x10.getName());
            String tag = boutiqueComicItem_1x10.getTag();
            // getDimension returns a float and the cast truncates it; for example, 15.75 becomes
            // 15.
            int size1 = (int) mContext.getResources().getDimension(R.dimen.boutique_item_type1_text_drawable_width);
            int size2 = (int) mContext.getResources().getDimension(R.dimen.boutique_item_type1_text_drawable_height);
            // Holders are recycled, so drawables are cleared for a null or unknown tag; otherwise
            // the name would keep a previous item's icon.
            if (tag == null) {
                holder.name.setCompoundDrawables(null, null, null, null);
            } else if (tag.equals("v")) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_user_v);
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds are
                // set here. Tags "v" and "d" pick different icons but use the same size and 4dp
                // padding.
                drawable.setBounds(0, 0, size1, size2);
                holder.name.setCompoundDrawables(drawable, null, null, null);
                holder.name.setCompoundDrawablePadding(ContextUtil.dipToPx(mContext, 4));
            } else if (tag.equals("d")) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_subscription);
                drawable.setBounds(0, 0, size1, size2);
                holder.name.setCompoundDrawables(drawable, null, null, null);
                holder.name.setCompoundDrawablePadding(ContextUtil.dipToPx(mContext, 4));
            } else {
                holder.name.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    private Context mContext;
    private String logTag = BoutiqueRecyclerViewItemAdapter.class.getSimpleName();

}
