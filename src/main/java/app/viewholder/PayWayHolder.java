/*
 * Holds the icon, name and selection-mark views of one payment-method row, each looked up once
 * when the holder is built.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class PayWayHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name;
    public ImageView selectIcon;

    public PayWayHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.id_pay_way_icon);
        name = (TextView) itemView.findViewById(R.id.id_pay_way_name);
        selectIcon = (ImageView) itemView.findViewById(R.id.id_pay_way_icon_select);
    }
}
