/*
 * Binds a bar row by putting the item's title into the bar's title text view.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.loader.entitys.VipDividedItem_bar;

public class VipBarHolder extends DividedItemHolder2 {

    public TextView title;

    public VipBarHolder(View itemView, Context context) {
        super(itemView, context);
        title = (TextView) itemView.findViewById(R.id.normal_divided_bar_title);
    }

    public void bind(VipDividedItem_bar item, int spaceUnit) {
        title.setText(item.getItemTitle());
    }

}
