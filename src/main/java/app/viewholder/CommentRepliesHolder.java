/*
 * Previews up to two replies below a comment, plus a 查看全部…条回复 line carrying the total reply count.
 * bindItem shows the block only when the item has a simple-comments entity, a non-empty reply list
 * and view type 0; every other case hides it. bindReply writes one reply as the nickname, a
 * full-width colon and the emoticon-parsed content in the reply colour.
 */
package app.viewholder;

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
import com.u17.configs.CommonUtil;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.entitys.CommentReplyEntity;
import com.u17.loader.entitys.CommentSimpleCommentsEntity;
import com.u17.loader.entitys.ICommentItemEntity;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;

public class CommentRepliesHolder implements IndexedCallback<ICommentItemEntity> {

    public LinearLayout repliesParent;
    public TextView firstReplyView;
    public TextView secondReplyView;
    public TextView moreRepliesView;

    private int horizontalMargin;
    /**
     * Height given to the bottom spacer view when replies are shown.
     */
    private int bottomHeight;
    private View bottomView;

    private int replyTextColor;

    public CommentRepliesHolder(View rootView) {
        this.bottomView = rootView.findViewById(R.id.v_bottom);
        this.repliesParent = (LinearLayout) rootView.findViewById(R.id.ll_reply_parent);
        this.horizontalMargin = DensityUtils.dpToPx(rootView.getContext(), 15.0F);
        this.bottomHeight = DensityUtils.dpToPx(rootView.getContext(), 12.0F);
        int topMargin = DensityUtils.dpToPx(rootView.getContext(), 2.0F);

        ((LinearLayout.LayoutParams) this.repliesParent.getLayoutParams()).width = DensityUtils.getScreenWidth(rootView.getContext()) - horizontalMargin * 2;
        ((LinearLayout.LayoutParams) this.repliesParent.getLayoutParams()).leftMargin = this.horizontalMargin;
        ((LinearLayout.LayoutParams) this.repliesParent.getLayoutParams()).rightMargin = this.horizontalMargin;
        ((LinearLayout.LayoutParams) this.repliesParent.getLayoutParams()).topMargin = topMargin;

        this.firstReplyView = (TextView) rootView.findViewById(R.id.tv_comment0);
        this.secondReplyView = (TextView) rootView.findViewById(R.id.tv_comment1);
        this.moreRepliesView = (TextView) rootView.findViewById(R.id.tv_comment2);

        this.replyTextColor = rootView.getResources().getColor(com.u17.commonui.R.color.color_666666);
    }

    @Override
    public void bindItem(ICommentItemEntity data, int position) {
        CommentSimpleCommentsEntity simpleComments = data.getSimpleCommentsEntity();
        if (simpleComments != null) {
            ArrayList<CommentReplyEntity> replyList = simpleComments.getReplyList();

            // Both conditions are needed; a reply list on any other view type falls through to the
            // hide step at the end.
            if (!CommonUtil.isEmptyList(replyList) && data.getViewType() == 0) {
                this.bottomView.getLayoutParams().height = this.bottomHeight;
                this.repliesParent.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.repliesParent, View.VISIBLE);

                if (replyList.size() >= 1) {
                    this.firstReplyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(this.firstReplyView, View.VISIBLE);
                    bindReply(replyList.get(0), this.firstReplyView);
                } else {
                    this.firstReplyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(this.firstReplyView, View.GONE);
                }

                // With a single reply, the second line is hidden so a recycled view does not keep
                // an old reply.
                if (replyList.size() >= 2) {
                    this.secondReplyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(this.secondReplyView, View.VISIBLE);
                    bindReply(replyList.get(1), this.secondReplyView);
                } else {
                    this.secondReplyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(this.secondReplyView, View.GONE);
                }
                // Uses the entity's total, not the list size, so the number can exceed the two
                // replies shown.
                this.moreRepliesView.setText("查看全部" + simpleComments.getTotal_reply() + "条回复");
                // Returns early, so the hide step below runs only in the other cases.
                return;
            }
        }
        this.repliesParent.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this.repliesParent, View.GONE);
    }

    private void bindReply(CommentReplyEntity entity, TextView textView){
        //回复的人的昵称
        String userName = entity.getNickname();
        //回复内容
        String content = entity.getContent_filter();
        // The nickname keeps the view's default colour; only the content gets replyTextColor.
        textView.setText(userName + "：");
        // Empty content leaves just the nickname and colon.
        if (TextUtils.isEmpty(content)) {
            textView.append("");
        } else {
            SpannableString contentSpan = EmoticonBitmapCache.parseEmoticons(content);
            contentSpan.setSpan(new ForegroundColorSpan(replyTextColor), 0, contentSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(contentSpan);
        }
    }
}
