/*
 * Holds the views of an order-list cell. The constructor looks up the date, cover, name and option
 * views only when itemType is 1.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class BoutiqueOrderHolder extends BoutiqueDividedHolder {

    public TextView date;
    public U17DraweeView cover;
    public TextView name;
    public RelativeLayout optionLayout;
    public TextView option;

    public BoutiqueOrderHolder(View itemView, Context context, int itemType) {
        super(itemView, context);
        // For any other itemType all five view fields stay null, so callers must check the type
        // before using them.
        if (itemType == 1) {
            this.date = itemView.findViewById(R.id.boutique_order_recycler_item_date);
            this.cover = itemView.findViewById(R.id.boutique_order_recycler_item_cover);
            this.name = itemView.findViewById(R.id.boutique_order_recycler_item_name);
            this.optionLayout = itemView.findViewById(R.id.boutique_order_recycler_item_option_layout);
            this.option = itemView.findViewById(R.id.boutique_order_recycler_item_option);
        }


    }

}
