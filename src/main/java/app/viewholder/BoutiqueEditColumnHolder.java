/*
 * Holds the title text view of a column header row in the boutique edit list, found by id once
 * when the holder is created.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 * 精品频道编辑 列标题
 */

public class BoutiqueEditColumnHolder extends RecyclerView.ViewHolder {

    public TextView title;



    public BoutiqueEditColumnHolder(View itemView) {
        super(itemView);
        title = ((TextView) itemView.findViewById(R.id.boutique_edit_column_title));

    }
}
