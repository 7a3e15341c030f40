/*
 * Classify grid holder type that keeps no views of its own beyond its base.
 */
package com.u17.comic.phone.viewholders;

import android.view.View;

public class ClassifyGridBelowHeadViewHolder extends ClassifyGridBaseViewHolder {
    public ClassifyGridBelowHeadViewHolder(View itemView) {
        super(itemView);
    }
}
