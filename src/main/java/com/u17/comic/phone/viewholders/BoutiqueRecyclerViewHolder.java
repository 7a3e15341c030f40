/*
 * Common base type for the featured-page holders; it adds nothing to RecyclerView.ViewHolder.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BoutiqueRecyclerViewHolder extends RecyclerView.ViewHolder {
    public BoutiqueRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
