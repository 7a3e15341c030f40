/*
 * Rank list section header holder that finds its title view once in the constructor and fills it
 * with the bar item's title on each bind.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.loader.entitys.RankDividedItem_bar;

public class RankDividedBarHolder extends BaseRankHolder{


	public RankDividedBarHolder(View view, Context context) {
		super(view,context);

		titleView = (TextView)view.findViewById(R.id.normal_divided_bar_title);

	}

	public TextView titleView;

	public void bindBar(RankDividedItem_bar barItem , int itemposition){

		titleView.setText(barItem.getItemTitle());

	}

}
