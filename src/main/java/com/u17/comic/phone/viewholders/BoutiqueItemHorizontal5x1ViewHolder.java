/*
 * Adapts a horizontally scrolling 5x1 featured row to RecyclerView: the item view is itself the
 * row, and bind casts it to BoutiqueItem5x1View and passes on the data and click listener,
 * skipping null items.
 */
package com.u17.comic.phone.viewholders;

import android.view.View;

import com.u17.comic.phone.adapters.BoutiqueItemClickListener;
import com.u17.comic.phone.custom_ui.BoutiqueItem5x1View;
import com.u17.loader.entitys.BoutiqueComicListItem;

/**
 * 支持水平滑动的5x1的view
 */
public class BoutiqueItemHorizontal5x1ViewHolder extends BoutiqueRecyclerViewHolder {
    public BoutiqueItemHorizontal5x1ViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(BoutiqueComicListItem item, BoutiqueItemClickListener listener) {
        if (item != null){
            ((BoutiqueItem5x1View) itemView).bind(item, listener);
        }
    }
}
