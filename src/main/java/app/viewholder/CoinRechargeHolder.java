/*
 * Holds the text views of one coin-recharge record row. They are looked up once by id in the
 * constructor so binding code can set their text directly, and each id must exist in the row
 * layout or its field stays null.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class CoinRechargeHolder extends RecyclerView.ViewHolder {

    public TextView time;
    public TextView orderNo;
    public TextView payWay;
    public TextView cast;

    public CoinRechargeHolder(View itemView) {
        super(itemView);
        time = (TextView) itemView.findViewById(R.id.tv_coin_recharge_time);
        orderNo = (TextView) itemView.findViewById(R.id.tv_coin_recharge_orderNo);
        payWay = (TextView) itemView.findViewById(R.id.tv_coin_recharge_pay_way);
        cast = (TextView) itemView.findViewById(R.id.tv_coin_recharge_cast);
    }
}
