/*
 * Holds the five text views of one order row (name, number, time stamp, amount and platform), each
 * looked up once at construction.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class OrderHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public TextView number;
    public TextView timeStamp;
    public TextView money;
    public TextView platform;

    public OrderHolder(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.order_name);
        number = (TextView) itemView.findViewById(R.id.order_number);
        timeStamp = (TextView) itemView.findViewById(R.id.order_time_stamp);
        money = (TextView) itemView.findViewById(R.id.order_money);
        platform = (TextView) itemView.findViewById(R.id.order_platform);
    }
}
