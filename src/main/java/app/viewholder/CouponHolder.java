/*
 * Holds the name label and use-coupon checkbox of one coupon row, both looked up once when the
 * holder is created.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class CouponHolder extends RecyclerView.ViewHolder{

	public TextView couponName;
	public CheckBox checkBox;

	public CouponHolder(View itemView) {
		super(itemView);
		couponName = (TextView) itemView.findViewById(R.id.id_coupon_name);
		checkBox = (CheckBox) itemView.findViewById(R.id.id_use_coupon_cb);
	}
}
