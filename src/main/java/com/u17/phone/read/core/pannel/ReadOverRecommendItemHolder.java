/*
 * Caches the three child views of one recommendation row, looked up once by id when the holder is
 * built, so binding reads them through getters instead of searching again. The casts require the
 * layout to use a RelativeLayout, an ImageView and a TextView for those ids.
 */
package com.u17.phone.read.core.pannel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.read.core.R;

public class ReadOverRecommendItemHolder extends RecyclerView.ViewHolder {
    private RelativeLayout recommendItemLayout;
    private ImageView coverImage;
    private TextView nameText;

    public ReadOverRecommendItemHolder(View itemView) {
        super(itemView);

        recommendItemLayout = (RelativeLayout) itemView.findViewById(R.id.llRecommendItem);
        coverImage = (ImageView) itemView.findViewById(R.id.ivComicCover);
        nameText = (TextView) itemView.findViewById(R.id.tvComicName);
    }

    public RelativeLayout getRecommendItemLayout() {
        return recommendItemLayout;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public TextView getNameText() {
        return nameText;
    }
}
