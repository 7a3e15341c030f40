/*
 * Binds a full-size cover tile: it sets the row's height, picks the image URL and wires the click.
 * The URL comes from ContextUtil.invokeNameMethod(item) and falls back to item.getCover() when
 * that is null or empty. The larger of width and height goes to both loadImage and bindClick.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.BoutiqueDividedItem_cover;
import com.u17.utils.ContextUtil;

public class NewBoutiqueDividedHolder_Cover extends NewBoutiqueRecyclerViewHolder{

    public U17DraweeView cover;

    public NewBoutiqueDividedHolder_Cover(View view, Context context) {
        super(view, context);
        cover = (U17DraweeView) view.findViewById(R.id.boutique_divided_cover_image);
    }

    public void bindCover(BoutiqueDividedItem_cover item, int width, int height) {
        //填充控件高度
        itemView.getLayoutParams().height = height;
        //设置控件封面
        String url = ContextUtil.invokeNameMethod(item);
        if (TextUtils.isEmpty(url)) {
            url = item.getCover();
        }
        loadImage(url, cover, Math.max(width, height));
        //设置跳转
        bindClick(item, Math.max(width, height));
    }
}
