/*
 * Section header holder for subscribe lists that looks up its title view once and writes the bar
 * item's title into it on every bind.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.loader.entitys.SubscribeDividedItem_bar;

public class SubscribeDividedBarHolder extends DividedItemHolder{


	public SubscribeDividedBarHolder(View view, Context context) {
		super(view,context);

		titleView = (TextView)view.findViewById(R.id.normal_divided_bar_title);

	}

	public TextView titleView;

	public void bindBar(SubscribeDividedItem_bar barItem , int itemposition){

		titleView.setText(barItem.getItemTitle());

	}

}
