/*
 * Common base type for the classify grid holders; it adds nothing to RecyclerView.ViewHolder.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClassifyGridBaseViewHolder extends RecyclerView.ViewHolder {
    public ClassifyGridBaseViewHolder(View itemView) {
        super(itemView);
    }
}
