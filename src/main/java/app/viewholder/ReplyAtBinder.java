/*
 * Shows the comment that a reply answers, as an "@nickname" line plus the quoted text with
 * emoticons parsed. The block shows only for view type 2, and only when the quoted user id is
 * positive or the quoted comment id is non-empty; otherwise it is hidden. The bound entity is kept
 * in the container's tag, and the click listener sends it with the view id to the callback.
 */
package app.viewholder;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.ValueCallback2;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.R;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.entitys.CommentReplyMessageAtEntity;
import com.u17.loader.entitys.ICommentItemEntity;
import com.u17.utils.DensityUtils;

public class ReplyAtBinder implements IndexedCallback<ICommentItemEntity> {

    private TextView replyAtText;

    private TextView replyFromText;

    private RelativeLayout replyParent;

    private int viewType;

    public ReplyAtBinder(View itemView, int viewType, final ValueCallback2 callback) {
        this.viewType = viewType;
        replyAtText = itemView.findViewById(R.id.tv_reply_at);
        replyFromText = itemView.findViewById(R.id.tv_reply_from);
        replyParent = itemView.findViewById(R.id.rl_reply_parent);
        ((LinearLayout.LayoutParams) replyParent.getLayoutParams()).leftMargin = DensityUtils.dpToPx(itemView.getContext(), 65.0F);
        ((LinearLayout.LayoutParams) replyParent.getLayoutParams()).topMargin = DensityUtils.dpToPx(itemView.getContext(), 15.0F);

        replyParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The tag is read at click time, so it holds whichever entity was bound last.
                    callback.onValueChanged(v.getId(), replyParent.getTag());
                }
            }
        });
    }

    @Override
    public void bindItem(ICommentItemEntity itemEntity, int adapterIndex) {
        CommentReplyMessageAtEntity at = itemEntity.getReplyMessageAtEntity();
        if (viewType == 2 && (at.getUser_id() > 0 || !TextUtils.isEmpty(at.getComment_id()))) {
            replyParent.setTag(itemEntity);
            replyParent.setVisibility(View.VISIBLE);
            replyAtText.setText("@" + at.getNickname());
            String atComment = at.getContent_filter();
            if (!TextUtils.isEmpty(atComment)) {
                SpannableString parsedAtComment = new SpannableString(EmoticonBitmapCache.parseEmoticons(atComment));
                replyFromText.setText(parsedAtComment);
            } else {
                // The text is cleared because the holder is recycled and would otherwise keep the
                // previous reply's text.
                replyFromText.setText("");
            }
        } else {
            replyParent.setVisibility(View.GONE);
        }
    }
}
