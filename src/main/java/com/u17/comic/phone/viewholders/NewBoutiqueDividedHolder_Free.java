/*
 * Binds a free-to-read comic tile: the cover is loaded at the given width, the name and author
 * text are set, and a click is bound with the same width. The holder loads getCover() directly and
 * does not try invokeNameMethod first, as the hot and normal holders do.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.BoutiqueDividedItem;
import com.u17.loader.entitys.BoutiqueDividedItem_free;

public class NewBoutiqueDividedHolder_Free extends NewBoutiqueRecyclerViewHolder {

    public U17DraweeView cover;

    public TextView name;
    public TextView author;
    public TextView read;

    public NewBoutiqueDividedHolder_Free(View view, Context context) {
        super(view, context);
        cover = (U17DraweeView) view.findViewById(R.id.boutique_divided_free_cover);
        name = (TextView) view.findViewById(R.id.boutique_divided_free_name);
        author = (TextView) view.findViewById(R.id.boutique_divided_free_author);
        read = (TextView) view.findViewById(R.id.boutique_divided_free_read);
    }

    /**
     * Only a width is passed, and no layout height is changed here.
     */
    public void bindFree(BoutiqueDividedItem_free item, int width) {
        //设置封面
        loadImage(item.getCover(), cover, width);
        name.setText(item.getName());
        author.setText(item.getAuthorName());
        bindClick((BoutiqueDividedItem) item, width);
    }
}
