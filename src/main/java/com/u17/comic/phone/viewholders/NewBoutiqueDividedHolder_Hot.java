/*
 * Binds a hot comic tile with a cover, name, author and description. The cover URL is taken from
 * ContextUtil.invokeNameMethod(item), with getCover() as the fallback. The same width sizes both
 * the image load and the click binding. The item and cover heights are left as they are.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.BoutiqueDividedItem;
import com.u17.loader.entitys.BoutiqueDividedItem_hot;
import com.u17.utils.ContextUtil;

public class NewBoutiqueDividedHolder_Hot extends NewBoutiqueRecyclerViewHolder{

    public U17DraweeView cover;

    public TextView name;
    public TextView author;
    public TextView description;

    public NewBoutiqueDividedHolder_Hot(View view, Context context) {
        super(view, context);
        cover = (U17DraweeView) view.findViewById(R.id.boutique_divided_hot_cover);
        name = (TextView) view.findViewById(R.id.boutique_divided_hot_name);
        author = (TextView) view.findViewById(R.id.boutique_divided_hot_author);
        description = (TextView) view.findViewById(R.id.boutique_divided_hot_description);
    }

    public void bindHot(BoutiqueDividedItem_hot item, int width) {
        //设置封面
        String url = ContextUtil.invokeNameMethod(item);
        // TextUtils.isEmpty is true both for null and for a zero-length string, so either result
        // from invokeNameMethod switches to the plain cover URL.
        if (TextUtils.isEmpty(url)) {
            url = item.getCover();
        }
        loadImage(url, cover, width);
        name.setText(item.getName());
        author.setText(item.getAuthorName());
        // Each text is set on every bind, so a reused holder never keeps the previous item's
        // description.
        description.setText(item.getDescription());
        bindClick((BoutiqueDividedItem) item, width);
    }
}
