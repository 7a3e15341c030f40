/*
 * Holds the views of one comment row in a RecyclerView, found once from the item view so an
 * adapter can fill them through public fields. For a praise row, the content text also gets a
 * praise background and padding.
 */
package app.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class CommentViewHolder3 extends RecyclerView.ViewHolder {

    public TextView titleText;

    public TextView contentText;

    public TextView dateText;

    public RelativeLayout photoBackground;

    public U17DraweeView photoView;

    public ImageView vipCrownIcon;

    public ImageView selfFlagIcon;

    public CommentViewHolder3(View itemView, boolean isPraise, Context context) {
        super(itemView);

        titleText = itemView.findViewById(R.id.tv_comment_title);
        contentText = itemView.findViewById(R.id.tv_comment_content);
        dateText = itemView.findViewById(R.id.tv_comment_date);
        photoBackground = itemView.findViewById(R.id.iv_comment_photo_bg);
        photoView = itemView.findViewById(R.id.iv_comment_photo);
        vipCrownIcon = itemView.findViewById(R.id.iv_comment_author_vip_crown);
        selfFlagIcon = itemView.findViewById(R.id.iv_comment_author_self_flag);

        // Padding is set after the background because setting a drawable background can replace
        // padding with the drawable's own. The 10 values are raw pixels, not dp.
        if (isPraise) {
            Drawable bgDrawable = context.getResources().getDrawable(R.drawable.bg_praise_text);
            contentText.setBackgroundDrawable(bgDrawable);
            contentText.setPadding(10, 10, 10, 10);
        }
    }
}
