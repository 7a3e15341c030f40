/*
 * Binds either a normal comic tile or an animation tile into the same cover, name and chapter
 * views. Both bind methods set the cover's height, take the URL from invokeNameMethod with
 * getCover() as the fallback, and use max(width, height) for the image and the click. They differ
 * only in which item fields supply the name and the update text.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.BoutiqueDividedItem_anim;
import com.u17.loader.entitys.BoutiqueDividedItem_normal;
import com.u17.utils.ContextUtil;

public class NewBoutiqueDividedHolder_Normal extends NewBoutiqueRecyclerViewHolder{

    public U17DraweeView cover;

    public TextView name;
    public TextView chapter;

    public NewBoutiqueDividedHolder_Normal(View view, Context context) {
        super(view, context);
        cover = (U17DraweeView) view.findViewById(R.id.boutique_divided_normal_cover);
        name = (TextView) view.findViewById(R.id.boutique_divided_normal_name);
        chapter = (TextView) view.findViewById(R.id.boutique_divided_normal_chapter);
    }

    public void bindNormal(BoutiqueDividedItem_normal item, int width, int height) {
        //填充控件高度
        cover.getLayoutParams().height = height;
        //设置封面
        String url = ContextUtil.invokeNameMethod(item);
        if (TextUtils.isEmpty(url)) {
            url = item.getCover();
        }
        // Example: a width of 240 and a height of 320 give 320, so the image is requested for the
        // longer side.
        loadImage(url, cover, Math.max(width, height));
        name.setText(item.getName());
        // A corner info of 12 yields 更新至12话; a null value would appear as the text "null", because
        // string concatenation converts it that way.
        chapter.setText("更新至" + item.getCornerInfo() + "话");
        bindClick(item, Math.max(width, height));
    }

    public void bindAnim(BoutiqueDividedItem_anim item, int width, int height) {
        //填充控件高度
        cover.getLayoutParams().height = height;
        //设置封面
        String url = ContextUtil.invokeNameMethod(item);
        if (TextUtils.isEmpty(url)) {
            url = item.getCover();
        }
        loadImage(url, cover, Math.max(width, height));
        name.setText(item.getTitle());
        // Animation tiles use the content field and the episode unit 集 in place of 话.
        chapter.setText("更新至" + item.getContent() + "集");
        bindClick(item, Math.max(width, height));
    }
}
