/*
 * Holds the views of a message row plus an icon, a red dot and the whole row container. The
 * constructor sets the image height from the screen width.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.utils.DensityUtils;

public class MessageRedHolder extends RecyclerView.ViewHolder {

    public View icon;
    public View redDot;
    public TextView sender;
    public TextView time;
    public TextView text;
    public U17DraweeView image;
    public RelativeLayout userMessageItem;

    public MessageRedHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(R.id.iv_icon);
        redDot = itemView.findViewById(R.id.item_message_red);
        sender = (TextView) itemView.findViewById(R.id.item_message_sender);
        time = (TextView) itemView.findViewById(R.id.item_message_time);
        text = (TextView) itemView.findViewById(R.id.item_message_text);
        image = (U17DraweeView) itemView.findViewById(R.id.item_message_image);
        userMessageItem = (RelativeLayout) itemView.findViewById(R.id.rl_user_message_item);
        // Width is the screen width minus 50dp. The image's parent must be a RelativeLayout, or
        // the cast on the next line throws.
        int image_width = DensityUtils.getScreenWidth(image.getContext()) - DensityUtils.dip2px(image.getContext(),50);
        RelativeLayout.LayoutParams image_LP = (RelativeLayout.LayoutParams)image.getLayoutParams();
        // Height follows a 294:620 ratio of that width. Example: a 720px screen at density 2 gives
        // 720-100=620, so the height is 294*620/620 = 294.
        image_LP.height = 294 * image_width / 620;

    }
}
