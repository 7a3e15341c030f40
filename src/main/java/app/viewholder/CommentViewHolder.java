/*
 * Caches the views of one top-level comment row, grouped into the header, the like and delete
 * controls, the reply count and content, and the ticket strip. Each is found once in the
 * constructor from the item view, which is also kept as rootView, and exposed as a public field
 * for an adapter to fill.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public RelativeLayout container;
    public ImageView moreButton;

    public RelativeLayout headLayout;
    public U17DraweeView headImage;
    public ImageView vipCrownImage;
    public ImageView selfFlagImage;
    public TextView authorText;
    public ImageView topUpFlag;
    public TextView timeText;

    public LinearLayout likeLayout;
    public ImageView likeImage;
    public TextView likeCountText;
    public TextView deleteText;

    public LinearLayout replyLayout;
    public TextView replyCountText;
    public TextView contentText;

    public LinearLayout ticketLayout;
    public U17DraweeView ticketImage;
    public TextView ticketText;

    /**
     * extraText is the only field the constructor does not assign, so it stays null until other
     * code sets it.
     */
    public TextView extraText;

    public CommentViewHolder(View itemView) {
        super(itemView);
        // rootView refers to the same object as the inherited itemView, exposed as a public field
        // under this name.
        this.rootView = itemView;
        container = (RelativeLayout) itemView.findViewById(R.id.comment_container);
        moreButton = (ImageView) itemView.findViewById(R.id.comment_more);

        headLayout = (RelativeLayout) itemView.findViewById(R.id.comment_head_layout);
        headImage = (U17DraweeView) itemView.findViewById(R.id.comment_head);
        vipCrownImage = (ImageView) itemView.findViewById(R.id.comment_author_vip_crown);
        selfFlagImage = (ImageView) itemView.findViewById(R.id.comment_author_self_flag);
        authorText = (TextView) itemView.findViewById(R.id.comment_author);
        topUpFlag = (ImageView) itemView.findViewById(R.id.comment_top_up_flag);
        timeText = (TextView) itemView.findViewById(R.id.comment_time);

        likeLayout = (LinearLayout) itemView.findViewById(R.id.comment_like_layout);
        likeImage = (ImageView) itemView.findViewById(R.id.comment_like_image);
        likeCountText = (TextView) itemView.findViewById(R.id.comment_like_count);
        deleteText = (TextView) itemView.findViewById(R.id.comment_delete);

        replyLayout = (LinearLayout) itemView.findViewById(R.id.comment_reply_layout);
        replyCountText = (TextView) itemView.findViewById(R.id.comment_reply_count);
        contentText = (TextView) itemView.findViewById(R.id.comment_content);

        // The casts tie the layout to these view types. A view of another type under one of these
        // ids makes the constructor throw ClassCastException.
        ticketLayout = (LinearLayout) itemView.findViewById(R.id.comment_ticket_layout);
        ticketImage = (U17DraweeView) itemView.findViewById(R.id.comment_ticket_image);
        ticketText = (TextView) itemView.findViewById(R.id.comment_ticket_text);

    }

}
