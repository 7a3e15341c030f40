/*
 * Caches the views of one reply row under a comment, from the more button and container to the
 * replier's avatar, badges and texts. Each is looked up once in the constructor and exposed as a
 * public field for an adapter to fill.
 */
package app.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class CommentReplyViewHolder extends RecyclerView.ViewHolder {

    public ImageView moreButton;
    public RelativeLayout replyContainer;

    public RelativeLayout replyHeadLayout;
    public U17DraweeView replyHeadImage;
    public ImageView vipCrownImage;
    public ImageView selfFlagImage;
    public TextView authorText;
    public TextView timeText;
    public TextView deleteText;
    public TextView contentText;


    public CommentReplyViewHolder(Context context, View itemView) {
        super(itemView);

        // These lookups use the same comment_more and comment_delete ids as CommentViewHolder. The
        // reply row layout must define views under those names for these fields to be non-null.
        moreButton = (ImageView) itemView.findViewById(R.id.comment_more);
        replyContainer = (RelativeLayout) itemView.findViewById(R.id.comment_reply_container);

        replyHeadLayout = (RelativeLayout) itemView.findViewById(R.id.comment_reply_head_layout);
        replyHeadImage = (U17DraweeView) itemView.findViewById(R.id.comment_reply_head);
        authorText = (TextView) itemView.findViewById(R.id.comment_reply_author);
        timeText = (TextView) itemView.findViewById(R.id.comment_reply_time);
        deleteText = (TextView) itemView.findViewById(R.id.comment_delete);
        contentText = (TextView) itemView.findViewById(R.id.comment_reply_content);
        vipCrownImage = (ImageView) itemView.findViewById(R.id.comment_reply_author_vip_crown);
        selfFlagImage = (ImageView) itemView.findViewById(R.id.comment_reply_author_self_flag);

    }

}
