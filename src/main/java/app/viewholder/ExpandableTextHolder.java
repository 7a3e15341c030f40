/*
 * Looks up the expandableTextView once at construction and exposes it as a public field for
 * binding code.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 * 专门用于显示折叠文本的RecyclerView.ViewHolder
 */
public class ExpandableTextHolder extends RecyclerView.ViewHolder {
    public TextView expandableTextView;
    public ExpandableTextHolder(View itemView){
        super(itemView);
        expandableTextView = itemView.findViewById(R.id.expandableTextView);
    }
}
