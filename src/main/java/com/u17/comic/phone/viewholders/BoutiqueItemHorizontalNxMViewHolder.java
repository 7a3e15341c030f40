/*
 * Adapts an NxM featured row to RecyclerView: the item view must be a BoutiqueItemNxMView, and
 * bind hands it the data and click listener, skipping null items.
 */
package com.u17.comic.phone.viewholders;

import android.view.View;

import com.u17.comic.phone.adapters.BoutiqueItemClickListener;
import com.u17.comic.phone.custom_ui.BoutiqueItemNxMView;
import com.u17.loader.entitys.BoutiqueComicListItem;

public class BoutiqueItemHorizontalNxMViewHolder extends BoutiqueRecyclerViewHolder {
    public BoutiqueItemHorizontalNxMViewHolder(View itemView) {
        super(itemView);

    }

    public void bind(BoutiqueComicListItem item, BoutiqueItemClickListener listener) {
        if (item != null) {
            ((BoutiqueItemNxMView) itemView).bind(item, listener);
        }
    }
}
