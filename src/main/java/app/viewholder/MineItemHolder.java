/*
 * Holds one entry in a personal menu list: a label text, an icon, a container layout, a point view
 * and a message text. All are found once in the constructor. The point is typed as a plain View,
 * so only View methods such as setVisibility can be used on it without a cast.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class MineItemHolder extends RecyclerView.ViewHolder {

    public TextView text;
    public U17DraweeView icon;
    public LinearLayout container;
    public View point;
    public TextView msg;

    public MineItemHolder(View itemView) {
        super(itemView);
        text = (TextView)itemView.findViewById(R.id.tv_mine_item_text);
        icon = (U17DraweeView)itemView.findViewById(R.id.iv_mine_item_icon);
        container = (LinearLayout)itemView.findViewById(R.id.ll_mine_item);
        point = itemView.findViewById(R.id.v_mine_item_point);
        msg = (TextView)itemView.findViewById(R.id.tv_mine_msg);
    }
}
