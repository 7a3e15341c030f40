/*
 * Holds the single text view of one search hint row, found once when the holder is created.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class ClassifySearchHintViewHolder extends RecyclerView.ViewHolder {

    public TextView text;

    public ClassifySearchHintViewHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.classify_search_hint_item_text);
    }
}
