/*
 * Holds the first and second title text views of a Today section header.
 */
package app.viewholder;

import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class TodayTitleHolder extends TodayBaseHolder {

    public TextView firstTitle;
    public TextView secondTitle;

    public TodayTitleHolder(View itemView) {
        super(itemView);

        firstTitle = (TextView) itemView.findViewById(R.id.today_item_first_title);
        secondTitle = (TextView) itemView.findViewById(R.id.today_item_second_title);
    }
}
