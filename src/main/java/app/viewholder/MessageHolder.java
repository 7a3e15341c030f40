/*
 * Holds the sender, time, text and image views of a message row, and sets the image height from
 * the screen width.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.utils.DensityUtils;

public class MessageHolder extends RecyclerView.ViewHolder {

    public TextView sender;
    public TextView time;
    public TextView text;
    public U17DraweeView image;

    public MessageHolder(View itemView) {
        super(itemView);
        sender = (TextView) itemView.findViewById(R.id.item_message_sender);
        time = (TextView) itemView.findViewById(R.id.item_message_time);
        text = (TextView) itemView.findViewById(R.id.item_message_text);
        image = (U17DraweeView) itemView.findViewById(R.id.item_message_image);
        // Image width is the screen width minus 50dp.
        int image_width = DensityUtils.getScreenWidth(image.getContext()) - DensityUtils.dip2px(image.getContext(),50);
        // The image must sit in a RelativeLayout, or this cast throws.
        RelativeLayout.LayoutParams image_LP = (RelativeLayout.LayoutParams)image.getLayoutParams();
        // Keeps a 294:620 ratio; multiplying before dividing avoids losing precision to integer
        // division. Example: a 1080px screen at density 3 gives 1080-150=930, and 294*930/620 =
        // 441.
        image_LP.height = 294 * image_width / 620;
    }
}
