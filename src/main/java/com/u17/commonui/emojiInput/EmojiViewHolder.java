/*
 * Looks up the container and image views of an emoji cell once, when the holder is created, so
 * binding can set the image without more view lookups.
 */
package com.u17.commonui.emojiInput;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u17.commonui.R;

public class EmojiViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout emotionImageContainer;
    public ImageView emotionImage;

    public EmojiViewHolder(View itemView) {
        super(itemView);
        emotionImageContainer = (RelativeLayout) itemView.findViewById(R.id.emotion_image_container);
        emotionImage = (ImageView) itemView.findViewById(R.id.emotion_image);
    }
}
