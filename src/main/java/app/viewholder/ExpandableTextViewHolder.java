/*
 * Keeps the item's single ExpandableTextView, looked up once so the adapter can bind it through
 * the public text field.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.comic.phone.custom_ui.ExpandableTextView;

/**
 * 展开textView
 */

public class ExpandableTextViewHolder extends RecyclerView.ViewHolder {

    public ExpandableTextView text;

    public ExpandableTextViewHolder(View itemView) {
        super(itemView);
        text = (ExpandableTextView)itemView.findViewById(R.id.expandableTextView);
    }
}
