/*
 * Caches the views of one comment row: the head layout and avatar, the author name with vipCrown
 * and selfFlag, topUpFlag and boutiqueFlag, the time and the content. No listener is attached
 * here; the caller binds both data and clicks through the public fields.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class CommentViewHolder2 extends RecyclerView.ViewHolder {

    public RelativeLayout headLayout;
    public U17DraweeView head;
    public ImageView topUpFlag;
    public TextView author;
    public ImageView vipCrown;
    public ImageView selfFlag;
    public ImageView boutiqueFlag;
    public TextView time;
    public TextView content;

    public CommentViewHolder2(View itemView) {
        super(itemView);
        // headLayout and head are separate references, so code can act on the whole head area or
        // on the avatar alone.
        headLayout = (RelativeLayout) itemView.findViewById(R.id.comment_head_layout);
        head = (U17DraweeView) itemView.findViewById(R.id.comment_head);
        author = (TextView) itemView.findViewById(R.id.comment_author);
        time = (TextView) itemView.findViewById(R.id.comment_time);
        content = (TextView) itemView.findViewById(R.id.comment_content);
        vipCrown = (ImageView)itemView.findViewById(R.id.comment_author_vip_crown);
        selfFlag = (ImageView)itemView.findViewById(R.id.comment_author_self_flag);
        topUpFlag = (ImageView)itemView.findViewById(R.id.comment_top_up_flag);
        boutiqueFlag = (ImageView)itemView.findViewById(R.id.comment_top_boutique_flag);
    }
}
