/*
 * Caches the left and right text views of one classify search-hint row, found by id when the
 * holder is created so binding only has to set text.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class ClassifySearchHintHolder extends RecyclerView.ViewHolder {

    public TextView text;
    public TextView textRight;

    public ClassifySearchHintHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.classify_search_hint_item_text);
        textRight = itemView.findViewById(R.id.classify_search_hint_item_text_right);
    }
}
