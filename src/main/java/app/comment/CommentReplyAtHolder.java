/*
 * Shows the quoted comment a reply was aimed at, as an @nickname line and its emoticon-parsed
 * text, inside a clickable block indented 65dp. The block is visible only for type 2 rows whose
 * entity carries messageAt with a positive user_id. A tap forwards the view id and the tagged
 * entity to the callback.
 */
package app.comment;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.ValueCallback2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.R;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentListEntity;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentReplyMessageAtEntity;
import com.u17.utils.DensityUtils;

public class CommentReplyAtHolder implements IndexedCallback<BookCommentListEntity> {
    private TextView atView, fromView;
    private RelativeLayout replyParent;
    /**
     * Row view type, fixed at construction. bindItem compares it with 2, not with the entity's own
     * viewType.
     */
    private int replyType;


    public CommentReplyAtHolder(View view, int viewType, final ValueCallback2 callback) {
        replyType = viewType;

        atView = (TextView) view.findViewById(R.id.tv_reply_at);
        fromView = (TextView) view.findViewById(R.id.tv_reply_from);
        replyParent = (RelativeLayout) view.findViewById(R.id.rl_reply_parent);

        ((LinearLayout.LayoutParams) replyParent.getLayoutParams()).leftMargin = DensityUtils.dp2px(view.getContext(), 65);
        ((LinearLayout.LayoutParams) replyParent.getLayoutParams()).topMargin = DensityUtils.dp2px(view.getContext(), 15);

        replyParent.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (callback != null) {
                    callback.onValueChanged(view.getId(), replyParent.getTag());
                }
            }
        });
    }

    @Override
    public void bindItem(BookCommentListEntity data, int position) {
        //评论回复类型
        BookCommentReplyMessageAtEntity messageAtDtail = data.messageAt;

        // Rows without an @ target hide the block and skip the tag update.
        if (messageAtDtail == null) {
            replyParent.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(replyParent, View.GONE);
            return;
        }

        // Both checks must pass. For example, type 2 with user_id 0 hides the block, the same as a
        // missing messageAt.
        if (replyType == 2 && messageAtDtail.user_id > 0) {
            // The tag is set only when the block is shown, which is the only state in which it can
            // be tapped.
            replyParent.setTag(data);
            replyParent.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(replyParent, View.VISIBLE);
            //设置@用户信息
            String userNmae = messageAtDtail.nickname;
            atView.setText("@" + String.valueOf(userNmae));
            String content = messageAtDtail.content;
            if (!TextUtils.isEmpty(content)) {
                SpannableString contentString = new SpannableString(EmoticonBitmapCache.parseEmoticons(content));
                fromView.setText(contentString);
            } else {
                // Cleared so that a recycled view does not keep another row's quoted text.
                fromView.setText("");
            }
        } else {
            replyParent.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(replyParent, View.GONE);
        }
    }
}
