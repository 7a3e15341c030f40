/*
 * Binds replies under a comment, one row layout per reply, with the reply type, id and author id
 * fixed at construction. Each row shows the avatar, name, time, crown and author flag. Only the
 * logged-in user's own replies get a delete action and a smaller bottom padding. Taps are handed
 * to two listeners: the delete text calls ReplyActionListener with the stored owner id, and the
 * more button calls ReplyContentListener with the reply's content.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.loader.imageloader.ResizeImageRequest;
import app.viewholder.CommentReplyViewHolder;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.other.LinkClickMovementMethod;
import com.u17.commonui.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.ComicCommentReply;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.InputValidator;

/**
 * A raw HeaderFooterAdapter, so items come back as Object and are cast to ComicCommentReply when
 * bound.
 */
public class ReplyAdapter extends HeaderFooterAdapter {

    /**
     * Vertical row padding in pixels, 12dp and 4dp, converted once in the constructor.
     */
    private int bigPadding;
    private int smallPadding;

    private int headWidth;
    private int itemType;
    private int chapterId;
    private int ownerId;

    /**
     * Replies from this user id get the author flag; 0 or less shows it on no row.
     */
    private int authorId = 0;

    /**
     * Both listeners start null and each tap checks for null, so taps do nothing until a listener
     * is set.
     */
    private ReplyContentListener contentListener;
    private ReplyActionListener replyListener;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindReply((CommentReplyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createReplyViewHolder(parent, viewType);
    }

    /**
     * The replyId argument is stored as chapterId and passed to both listeners.
     */
    public ReplyAdapter(Context context, int type, int replyId, int authorId) {
        super(context);
        this.itemType = type;
        this.chapterId = replyId;
        this.authorId = authorId;
        this.headWidth = context.getResources().getDimensionPixelOffset(R.dimen.comic_comment_recycler_item_head_width);
        // Density conversion uses the application context from AppConfig rather than the
        // constructor's context.
        this.bigPadding = DensityUtils.dpToPx(AppConfig.getContext(), 12f);
        this.smallPadding = DensityUtils.dpToPx(AppConfig.getContext(), 4f);
    }

    /**
     * The delete action stays inert until this is set to a positive id.
     */
    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * The viewType is ignored because getDataViewType always returns 0.
     */
    public CommentReplyViewHolder createReplyViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(com.u17.comic.phone.R.layout.comment_reply_recycler_item,
                        parent, false);
        return new CommentReplyViewHolder(context, view);
    }

    /**
     * Fills one reply row; a null item leaves the recycled row unchanged.
     */
    public void bindReply(CommentReplyViewHolder holder, final int positon) {
        final ComicCommentReply reply = (ComicCommentReply) getItem(positon);
        if (reply == null) return;
        UserEntity currentUser = UserManager.getCurrentUser();
        // Compares the reply author with the currently logged-in user, so the delete action
        // follows the login state at bind time.
        boolean isSelf = currentUser != null && currentUser.getUserId() > 0 && currentUser.getUserId() == reply.getUserId();
        // The user's own rows use the 4dp bottom padding and the others use 12dp; both use 12dp on
        // top.
        if (isSelf) {
            holder.replyContainer.setPadding(0, bigPadding, 0, smallPadding);
        } else {
            holder.replyContainer.setPadding(0, bigPadding, 0, bigPadding);
        }
        // An unparseable comment id becomes 0 and is passed on as-is to both listeners.
        final int commentId = CommonUtil.parseIntOrDefault(reply.getCommentId(),0);
        ResizeImageRequest request = new ResizeImageRequest(reply.getFace(), headWidth, AppConfig.IMAGE_CONFIG);
        request.setAvatar(true);
        AbstractDraweeController controller = holder.replyHeadImage.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.replyHeadImage.setController(controller);
        holder.authorText.setText(reply.getNickName());
        String time = reply.getCreateTime();
        String timeText = InputValidator.formatTimestamp(time);
        holder.timeText.setText(timeText);
        // A group user value of exactly "1" gets the ring and crown; any other value resets both,
        // which recycled rows need.
        if("1".equals(reply.getGroupUser())) {
            holder.replyHeadLayout.setBackgroundResource(com.u17.comic.phone.R.drawable.shape_comment_cover_ring);
            holder.vipCrownImage.setVisibility(View.VISIBLE);
        } else {
            holder.replyHeadLayout.setBackgroundColor(Color.TRANSPARENT);
            holder.vipCrownImage.setVisibility(View.GONE);
        }
        if (authorId > 0 && authorId == reply.getUserId()) {
            holder.selfFlagImage.setVisibility(View.VISIBLE);
        } else {
            holder.selfFlagImage.setVisibility(View.GONE);
        }
        // Other users' rows use GONE, so the delete text takes no space there.
        if (isSelf) {
            holder.deleteText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.deleteText, View.VISIBLE);
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Calls the listener only if an owner id has been set and is positive and a
                    // listener exists; the position is the one captured at bind time.
                    if (ownerId > 0 && replyListener != null) {
                        replyListener.onReplyClick(itemType, chapterId, ownerId, commentId, positon);
                    }
                }
            });
        } else {
            holder.deleteText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.deleteText, View.GONE);
        }

        // Sets the prepared spannable as-is, and the link movement method makes links inside it
        // tappable.
        holder.contentText.setText(reply.getSpannableString());
        holder.contentText.setMovementMethod(LinkClickMovementMethod.getInstance());

        // Passes the reply's raw content, not its spannable, along with its nickname and avatar.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (contentListener != null) {
                    contentListener.onContentClick(reply.getNickName(), reply.getFace(),
                            reply.getContent(), chapterId, commentId);
                }
            }
        });
    }

    public void setOnContentClickListener(ReplyContentListener listener) {
        this.contentListener = listener;
    }

    public void setOnItemLongClickListener(ReplyActionListener listener) {
        this.replyListener = listener;
    }

    /**
     * Returns 0 for every position, since there is only one row layout.
     */
    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    /**
     * Receives the constructor's type and reply id, the owner id from setOwnerId, the parsed
     * comment id and the row position.
     */
    public interface ReplyActionListener {
        void onReplyClick(int type, int chapterId, int ownerId, int commentId, int position);
    }

    /**
     * Receives the nickname, avatar, raw content, reply id and parsed comment id of the reply
     * whose more button was tapped.
     */
    public interface ReplyContentListener {
        void onContentClick(String nick, String head, String content, int chapterId, int commentId);
    }
}
