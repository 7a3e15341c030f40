/*
 * Holds one emotion cell: the RelativeLayout container and the ImageView inside it. Both are
 * looked up once in the constructor and exposed as public fields for the adapter to set.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;

public class EmotionViewHolder extends RecyclerView.ViewHolder{

    public RelativeLayout container;

    public ImageView image;

    public EmotionViewHolder(View v) {
        super(v);
        container = (RelativeLayout)v.findViewById(R.id.emotion_image_container);
        image = (ImageView) v.findViewById(R.id.emotion_image);
    }
}
