/*
 * Holds the views of one recharge option: title, subtitle, a coin tag image, a drawee icon and a
 * selection mark, all found once in the constructor.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class RechargeItemHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView coinTag;
    public U17DraweeView icon;
    public ImageView selectItem;

    public RechargeItemHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.id_pay_recharge_title);
        subtitle = (TextView) itemView.findViewById(R.id.id_pay_recharge_subtitle);
        coinTag = (ImageView) itemView.findViewById(R.id.id_pay_coin_tag);
        icon = (U17DraweeView) itemView.findViewById(R.id.id_pay_recharge_item_icon);
        // A layout without iv_select_item leaves selectItem null.
        selectItem = (ImageView) itemView.findViewById(R.id.iv_select_item);
    }
}
