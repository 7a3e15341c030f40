/*
 * Caches the child views of one recommendation list item so a RecyclerView adapter can fill them
 * without repeated lookups. The constructor resolves the item layout, cover image, name text, add
 * icon and hint text once by resource id, and each getter hands back the cached view. A view
 * missing from the inflated layout leaves its getter returning null.
 */
package com.u17.phone.read.core.pannel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.commonui.drawee.U17DraweeView;
import com.u17.read.core.R;

public class RecommendItemHolder extends RecyclerView.ViewHolder {
    private RelativeLayout itemLayout;
    private U17DraweeView coverView;
    private TextView nameView;
    private ImageView addIcon;
    private TextView hintView;
    public RecommendItemHolder(View view) {
        super(view);
        itemLayout = (RelativeLayout) view.findViewById(R.id.llRecommendItem);
        coverView = (U17DraweeView) view.findViewById(R.id.ivComicCover);
        nameView = (TextView) view.findViewById(R.id.tvComicName);
        addIcon = (ImageView) view.findViewById(R.id.iv_add_recommend);
        hintView = (TextView) view.findViewById(R.id.tv_comic_hint);
    }

    public RelativeLayout getItemLayout() {
        return itemLayout;
    }

    public U17DraweeView getCoverView() {
        return coverView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public ImageView getAddIcon() {
        return addIcon;
    }

    public TextView getHintView() {
        return hintView;
    }
}
