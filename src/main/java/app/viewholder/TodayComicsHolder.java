/*
 * Holds one card that groups several comics: title, description, a linear container for cells, a
 * collect container and a list that tracks cell views.
 */
package app.viewholder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

import java.util.ArrayList;
import java.util.List;

public class TodayComicsHolder extends TodayBaseHolder {

    public CardView cardView;
    public TextView title;
    public TextView description;
    public LinearLayout container;
    public ViewGroup collectContainer;
    public List<RelativeLayout> cells;

    public TodayComicsHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.today_item_comics_cardview);
        title = (TextView) itemView.findViewById(R.id.today_item_comics_title);
        description = (TextView) itemView.findViewById(R.id.today_item_comics_description);
        container = (LinearLayout) itemView.findViewById(R.id.today_item_comics_container);
        collectContainer = (ViewGroup) itemView.findViewById(R.id.today_item_collect_container);
        // Starts empty; nothing in this holder fills it.
        cells = new ArrayList<>();
    }

    public List<RelativeLayout> getCells(){
        // Returns the live list, not a copy, so cells a caller adds are seen by later binds of
        // this holder.
        return cells;
    }
}
