/*
 * Shows a preview of up to two replies under a list-type comment, plus a line with the total reply
 * count. bindItem hides the block for non-list types or an empty reply list. Otherwise it fills
 * each preview line through bindReply, which writes the nickname and then the emoticon-parsed
 * reply text.
 */
package app.comment;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.R;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.entitys.CommentReplyEntity;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentListEntity;
import com.u17.configs.CommonUtil;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;

public class CommentRepliesHolder implements IndexedCallback<BookCommentListEntity> {
    private View bottomView;
    public LinearLayout repliesLayout;
    public TextView firstReplyView, secondReplyView, totalReplyView;

    /**
     * Side margin of 15dp. The block width is the screen width minus twice this margin, for
     * example 1080 - 90 = 990px at density 3.
     */
    private int horizontalMargin;
    private int bottomHeight;
    private int nicknameColor;


    public CommentRepliesHolder(View view) {
        bottomView = view.findViewById(R.id.v_bottom);
        repliesLayout = view.findViewById(R.id.ll_reply_parent);

        horizontalMargin = DensityUtils.dp2px(view.getContext(), 15);
        bottomHeight = DensityUtils.dp2px(view.getContext(), 12);
        // The margins are set once here, on the block's LinearLayout params.
        int topMargin = DensityUtils.dp2px(view.getContext(), 2);

        ((LinearLayout.LayoutParams) repliesLayout.getLayoutParams()).width = DensityUtils.getScreenWidth(view.getContext()) - horizontalMargin * 2;
        ((LinearLayout.LayoutParams) repliesLayout.getLayoutParams()).leftMargin = horizontalMargin;
        ((LinearLayout.LayoutParams) repliesLayout.getLayoutParams()).rightMargin = horizontalMargin;
        ((LinearLayout.LayoutParams) repliesLayout.getLayoutParams()).topMargin = topMargin;

        firstReplyView = view.findViewById(R.id.tv_comment0);
        secondReplyView = view.findViewById(R.id.tv_comment1);
        totalReplyView = view.findViewById(R.id.tv_comment2);
        nicknameColor = view.getResources().getColor(com.u17.commonui.R.color.color_666666);
    }


    @Override
    public void bindItem(BookCommentListEntity data, int position) {
        ArrayList<CommentReplyEntity> commentReplys = data.replyList;
        // The block is hidden early for any viewType other than 0, so detail rows never show
        // previews even when they have replies.
        if (CommonUtil.isEmptyList(commentReplys) || data.viewType != 0) {
            repliesLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(repliesLayout, View.GONE);
            return;
        } else {
            // Raises the shared v_bottom spacer to 12dp, overriding the 2dp the footer set earlier
            // in the same bind.
            bottomView.getLayoutParams().height = bottomHeight;
            repliesLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(repliesLayout, View.VISIBLE);
            // Each preview line is shown only if that reply exists. A single reply hides the
            // second line, so that line cannot keep a recycled row's text.
            if (commentReplys.size() >= 1) {
                firstReplyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(firstReplyView, View.VISIBLE);
                bindReply(commentReplys.get(0), firstReplyView);
            } else {
                firstReplyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(firstReplyView, View.GONE);
            }

            if (commentReplys.size() >= 2) {
                secondReplyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(secondReplyView, View.VISIBLE);
                bindReply(commentReplys.get(1), secondReplyView);
            } else {
                secondReplyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(secondReplyView, View.GONE);
            }

            // The summary uses total_reply, not the list size: 2 previewed replies out of 37 read
            // "查看全部37条回复".
            totalReplyView.setText(String.valueOf("查看全部" + data.total_reply + "条回复"));
        }
    }

    private void bindReply(CommentReplyEntity reply, TextView replyView) {
        String userName = reply.getNickname();
        String content = reply.getContent();
        // The name is written first, followed by a full-width colon, and the reply text is
        // appended after it.
        replyView.setText(String.valueOf(userName + "："));
        if (TextUtils.isEmpty(content)) {
            replyView.append("");
        } else {
            SpannableString contentString = EmoticonBitmapCache.parseEmoticons(content);
            // The span covers only the reply text and tints it with the color held in
            // nicknameColor. The name keeps the view's own color.
            ForegroundColorSpan span = new ForegroundColorSpan(nicknameColor);
            contentString.setSpan(span, 0, contentString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyView.append(contentString);
        }
    }
}
