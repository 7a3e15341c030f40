/*
 * Binds a ranked comic row: it sets the cover height, loads a cover image, and shows the name and
 * a tag icon. It then hands the item to bindClick in NewRankRecyclerViewHolder, which opens comic
 * detail on a tap for action type 3.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.RankDividedItem_normal;
import com.u17.utils.ContextUtil;

/**
 * 排行item_normal布局的holder
 */
public class NewRankDividedHolder_Normal extends NewRankRecyclerViewHolder {

    public U17DraweeView cover;
    public TextView name;
    public ImageView tagImage;

    public NewRankDividedHolder_Normal(View itemView, Context context) {
        super(itemView, context);
        cover = (U17DraweeView)itemView.findViewById(R.id.boutique_divided_normal_cover);
        name = (TextView) itemView.findViewById(R.id.boutique_divided_normal_name);
        tagImage = (ImageView) itemView.findViewById(R.id.new_rank_tag_image);
    }

    public void bindNormal(RankDividedItem_normal item,int imageWidth,int imageHeight){
        // Only the cover height follows imageHeight; the width is left to the layout.
        cover.getLayoutParams().height=imageHeight;
        // A non-empty string from ContextUtil.invokeNameMethod is loaded instead of
        // item.getCover(). Either one is requested at the larger side, e.g. 200 by 300 gives 300.
        String preUrl = ContextUtil.invokeNameMethod(item);

        if (TextUtils.isEmpty(preUrl)) {
            loadImage(item.getCover(), cover, Math.max(imageWidth,imageHeight));
        } else {
            loadImage(preUrl, cover, Math.max(imageWidth,imageHeight));
        }
        name.setText(item.getName());
        // INVISIBLE rather than GONE keeps the tag's space in rows without an icon. A resource id
        // of 0 or less counts as no icon.
        if (item.getIconResId() > 0) {
            tagImage.setVisibility(View.VISIBLE);
            tagImage.setImageResource(item.getIconResId());
        } else {
            tagImage.setVisibility(View.INVISIBLE);
        }
        // bindClick does not read the size passed here.
        bindClick(item, Math.max(imageWidth,imageHeight));
    }
}
