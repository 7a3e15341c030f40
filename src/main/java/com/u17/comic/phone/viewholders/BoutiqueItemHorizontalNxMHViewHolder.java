/*
 * Adapts a horizontally scrolling NxM featured row to RecyclerView: the item view is itself a
 * BoutiqueItemNxMHView, and bind passes it the data and click listener, skipping null items.
 */
package com.u17.comic.phone.viewholders;

import android.view.View;

import com.u17.comic.phone.adapters.BoutiqueItemClickListener;
import com.u17.comic.phone.custom_ui.BoutiqueItemNxMHView;
import com.u17.loader.entitys.BoutiqueComicListItem;

/**
 * 支持水平滑动的NxM的view
 */
public class BoutiqueItemHorizontalNxMHViewHolder extends BoutiqueRecyclerViewHolder {
    public BoutiqueItemHorizontalNxMHViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(BoutiqueComicListItem item, BoutiqueItemClickListener listener) {
        if (item != null) {
            ((BoutiqueItemNxMHView) itemView).bind(item, listener);
        }
    }
}
