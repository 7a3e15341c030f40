/*
 * Binds the comic comment list in a header/footer-aware RecyclerView, with one row layout per
 * comment. The constructor loads the local record of comments this device has liked, and
 * bindComment merges that with each comment's server like state, so a like made locally shows even
 * if the server data does not have it yet. Row clicks are handed back to the owning
 * ShowCommentFragment, and taps on the delete text go to the ReplyClickListener. The
 * DialogCallback and onPageSelected methods move a shared page-state field between loading, empty,
 * content and error states and refresh the adapter when it changes.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog3.DialogCallback;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.loader.imageloader.ResizeImageRequest;
import app.viewholder.CommentViewHolder;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.fragments.ShowCommentFragment;
import com.u17.comic.phone.other.LinkClickMovementMethod;
import com.u17.commonui.R;
import com.u17.commonui.materialProgress.ProgressWheel;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.OffLineDataRecorder;
import com.u17.loader.entitys.ComicComment;
import com.u17.models.UserEntity;
import com.u17.utils.InputValidator;

import java.util.ArrayList;

/**
 * Uses a single item view type, so every data row is built by onCreateItem and filled by
 * bindComment.
 */
public class CommentAdapter extends HeaderFooterAdapter<ComicComment, RecyclerView.ViewHolder>
        implements DialogCallback {

    /**
     * Receives the topic, comic, parsed comment id and bound position of the row whose delete text
     * was tapped.
     */
    public interface ReplyClickListener {
        void onReplyClick(int topicId, int comicId, int commentId, int position);
    }

    private final LayoutInflater inflater;

    private ShowCommentFragment fragment;
    private Activity activity;
    /**
     * Local like store, fetched from the activity in the constructor; it is used to read the liked
     * ids and to record new likes.
     */
    private OffLineDataRecorder likeManager = null;
    private int comicId;
    private int topicId;
    private int userId;
    private ReplyClickListener replyClickListener;
    private boolean showAuthorFlag = false;
    private int headWidth;

    private View.OnClickListener moreClickListener;
    private View.OnClickListener retryClickListener;
    private View.OnClickListener footerClickListener;
    /**
     * Liked comment ids read once in the constructor; bindComment treats any id in this list as
     * liked even when the comment itself says it is not.
     */
    private ArrayList<Integer> likedCommentIds;
    /**
     * Starts as loading; only onConfirm, onPageSelected, onCancel and onDismiss change it, and
     * bindErrorViewHolder reads it to pick the error text.
     */
    private int state = PageStateLayout.STATE_LOADING;
    private int sortType;

    /**
     * The fragment must already be attached, because its activity supplies the like store, the
     * inflater context and the avatar size.
     */
    public CommentAdapter(ShowCommentFragment fragment, int comicId, int topicId, int uid, boolean showAuthor) {
        super(fragment.getActivity());
        this.fragment = fragment;
        activity = fragment.getActivity();
        likeManager = OffLineDataRecorder.getInstance(activity);
        this.comicId = comicId;
        this.topicId = topicId;
        this.showAuthorFlag = showAuthor;
        this.userId = uid;
        this.likedCommentIds = likeManager.getLikedCommentIds();
        // Uses the context the base adapter was given, which is the same fragment activity.
        inflater = LayoutInflater.from(context);
        // Pixel width requested for both the avatar and the gift image, so image requests are
        // resized to the row's head size.
        headWidth = activity.getResources().getDimensionPixelOffset(R.dimen.comic_comment_recycler_item_head_width);
    }

    public void setFooterClickListener(View.OnClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    public void setMoreClickListener(View.OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }


    public void setRetryClickListener(View.OnClickListener clickListener) {
        this.retryClickListener = clickListener;
    }

    /**
     * The viewType is ignored because getDataViewType always returns 0.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = inflater.inflate(com.u17.comic.phone.R.layout.comic_comment_recycler_item, parent,
                false);
        return new CommentViewHolder(view);
    }

    @Override
    //正常渲染数据
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindComment(holder, position);
    }

    /**
     * Fills one comment row in a fixed order: avatar, name styling, self and pinned flags, like
     * state, reply count, delete action, like click, time, gift, content and truncation.
     */
    private void bindComment(RecyclerView.ViewHolder holder, final int position) {
        final CommentViewHolder commentHolder = (CommentViewHolder) holder;
        final ComicComment comment = getItem(position);
        // A null item leaves the recycled row showing whatever it held before.
        if (comment == null) return;
        // Marked as an avatar request and built with tap-to-retry off, so a failed avatar does not
        // turn into a retry button.
        ResizeImageRequest request = new ResizeImageRequest(comment.getFace(), headWidth, AppConfig.IMAGE_CONFIG);
        request.setAvatar(true);
        AbstractDraweeController controller = commentHolder.headImage.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        commentHolder.headImage.setController(controller);
        commentHolder.authorText.setText(comment.getNickName());
        // A group user value of exactly "1" gets the crown, red name and ring; any other value,
        // including null, resets all three, which recycled rows need.
        if ("1".equals(comment.getGroupUser())) {
            commentHolder.vipCrownImage.setVisibility(View.VISIBLE);
            commentHolder.authorText.setTextColor(activity.getResources().getColor(R.color.colorButtonRed));
            commentHolder.headLayout.setBackgroundResource(com.u17.comic.phone.R.drawable.shape_comment_cover_ring);
        } else {
            commentHolder.vipCrownImage.setVisibility(View.GONE);
            commentHolder.authorText.setTextColor(activity.getResources().getColor(R.color.colorTitle));
            commentHolder.headLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // The self flag compares against the uid given to the constructor; a uid of 0 or less
        // never shows it.
        if (userId > 0 && userId == comment.getUserId()) {
            commentHolder.selfFlagImage.setVisibility(View.VISIBLE);
        } else {
            commentHolder.selfFlagImage.setVisibility(View.GONE);
        }
        commentHolder.topUpFlag.setVisibility(comment.getIsUp() ? View.VISIBLE : View.GONE);
        int likeCount = comment.getLikeCount();
        boolean isLiked = comment.isLikeState();
        // A comment id that cannot be parsed becomes 0, which skips the local liked lookup and is
        // also what the delete and like clicks receive.
        final int commentId = CommonUtil.parseIntOrDefault(comment.getCommentId(), 0);
        // Merges the local like record: if the server says not liked, the count is 7 and the id is
        // in the local list, the row shows liked with 8.
        if (!isLiked && commentId > 0 && likedCommentIds != null && !likedCommentIds.isEmpty()) {
            if (likedCommentIds.contains(commentId)) {
                isLiked = true;
                likeCount ++;
            }
        }
        if (isLiked) {
            commentHolder.likeImage.setImageResource(com.u17.comic.phone.R.mipmap.icon_comment_thumb_up_light);
        } else {
            commentHolder.likeImage.setImageResource(com.u17.comic.phone.R.mipmap.icon_comment_thumb_up_grey);
        }

        // Final copies of the merged state for the like listener, so a click uses what this bind
        // showed, not values from a later bind of the same holder.
        final boolean wasLiked = isLiked;
        final int likeCountSnapshot = likeCount;
        commentHolder.likeCountText.setText(CommonUtil.formatCount(likeCountSnapshot));
        String content = comment.getTotalReply();
        commentHolder.replyCountText.setText(content);
        UserEntity currentUser = UserManager.getCurrentUser();
        // Unlike the self flag above, this compares against the currently logged-in user, so it
        // follows logins made after the adapter was built.
        boolean isSelf =  currentUser != null && currentUser.getUserId() > 0 && currentUser.getUserId() == comment.getUserId();
        if (isSelf) {
            commentHolder.deleteText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(commentHolder.deleteText, View.VISIBLE);
            // Tapping the delete text reports the adapter position captured at bind time, together
            // with the topic and comic ids from the constructor.
            commentHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (replyClickListener != null) {
                        replyClickListener.onReplyClick(topicId, comicId, commentId, position);
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the delete text still takes its space on other users'
            // rows.
            commentHolder.deleteText.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(commentHolder.deleteText, View.INVISIBLE);
        }
        // Likes are one-way here: a row already shown as liked ignores the tap, and a logged-out
        // user is sent to login instead.
        commentHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A user counts as logged in only with a positive id and a non-empty login key.
                boolean isLogin = UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getUserId() > 0 && !TextUtils.isEmpty(UserManager.getLoginKey());
                if (!isLogin) {
                    LoginActivity.startLogin(fragment);
                } else {
                    // Updates the icon and count before the like is recorded, so a count of 8
                    // shows 9 at once. Only the recorder's call runs afterwards; the row state is
                    // not re-read.
                    if (!wasLiked) {
                        commentHolder.likeImage.setImageResource(com.u17.comic.phone.R.mipmap.icon_comment_thumb_up_light);
                        commentHolder.likeCountText.setText(String.valueOf(likeCountSnapshot + 1));
                        likeManager.likeComment(activity, commentId);
                    }
                }
            }
        });
        String timeText = InputValidator.formatTimestamp(comment.getCreateTime());
        commentHolder.timeText.setText(timeText);
        int giftNum = comment.getGiftNum();
        // Only a gift count of exactly 0 hides the gift area; any other value shows " x" followed
        // by the number and loads the gift image.
        if (giftNum == 0) {
            commentHolder.ticketLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(commentHolder.ticketLayout, View.GONE);
        } else {
            commentHolder.ticketLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(commentHolder.ticketLayout, View.VISIBLE);
            commentHolder.ticketText.setText(" x" + giftNum);
            ResizeImageRequest request1 = new ResizeImageRequest(comment.getGiftImg(), headWidth, AppConfig.IMAGE_CONFIG);
            AbstractDraweeController controller1 = commentHolder.ticketImage.getControllerBuilder()
                    .setImageRequest(request1)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            commentHolder.ticketImage.setController(controller1);

        }
        // A comment without a prepared spannable gets empty text, so a recycled row never keeps
        // the previous comment's content.
        SpannableString spannableString = comment.getSpannableString();
        if (spannableString != null) {
            commentHolder.contentText.setText(spannableString);
        } else {
            commentHolder.contentText.setText("");
        }
        // Must run after setText, because the truncation reads the text and layout that setText
        // produced.
        setTruncatedText(commentHolder.contentText, 3, "...");
        commentHolder.contentText.setMovementMethod(LinkClickMovementMethod.getInstance());
        // Reads the holder's current adapter position and converts it to a data index, so the
        // fragment gets the right item even if rows moved after this bind.
        commentHolder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                fragment.onItemClick(commentHolder.rootView, toDataPosition(commentHolder.getAdapterPosition()));
            }
        });
        // The more button is hidden on every comment row.
        commentHolder.moreButton.setVisibility(View.GONE);
    }

    // 超出最大行数时截断文本并追加后缀
    private void setTruncatedText(final TextView textView, final int maxLines, final String suffix) {
        // Posted so it runs after layout, when getLineCount and getLayout reflect the new text.
        textView.post(new Runnable() {
            @Override
            public void run() {
                // Runs when the text has maxLines or more lines. With 3 lines and the third ending
                // at index 120, it keeps 118 characters and appends "..." to give 121.
                if (maxLines > 0 && textView.getLineCount() >= maxLines) {
                    int maxLineEndIndex = textView.getLayout().getLineEnd(maxLines - 1);
                    CharSequence trimmedText = textView.getText().subSequence(0, maxLineEndIndex - suffix.length() + 1);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder()
                            .append(trimmedText)
                            .append(suffix);
                    textView.setText(spannableStringBuilder);
                }
            }
        });
    }

    /**
     * Each view is looked up by id and kept only if present, so callers must null-check these
     * fields.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressWheel progressWheel;
        public TextView errorText;
        public RelativeLayout errorContainer;

        public LoadingViewHolder(View view) {
            super(view);
            View child = view.findViewById(com.u17.read.core.R.id.u17_default_loading_progress_wheel);
            if (child != null) {
                this.progressWheel = (ProgressWheel) child;
            }
            child = view.findViewById(com.u17.read.core.R.id.u17_default_error_text);
            if (child != null) {
                this.errorText = (TextView) child;
            }
            child = view.findViewById(R.id.u17_default_error_container);
            if (child != null) {
                this.errorContainer = (RelativeLayout) child;
            }
        }
    }

    /**
     * Sets the wheel's progress to 0 and sets a callback that flips it between 0 and 1 at each
     * end, so the wheel keeps cycling.
     */
    private void bindLoadingViewHolder(RecyclerView.ViewHolder bindholder) {
        final LoadingViewHolder holder = (LoadingViewHolder) bindholder;
        if (holder.progressWheel != null) {
            holder.progressWheel.setProgress(0.0f);
            holder.progressWheel.setCallback(new ProgressWheel.ProgressCallback() {
                @Override
                public void onProgressUpdate(float progress) {
                    if (progress == 0.0f) {
                        holder.progressWheel.setProgress(1.0f);
                    } else if (progress == 1.0f) {
                        holder.progressWheel.setProgress(0.0f);
                    }
                }
            });
        }
    }

    /**
     * Starts from the general error message, so any state other than the network error state shows
     * that text.
     */
    private void bindErrorViewHolder(RecyclerView.ViewHolder bindholder) {
        final LoadingViewHolder holder = (LoadingViewHolder) bindholder;
        if (holder.errorText != null) {
            String text = "糟糕，三次元网络虚弱~冲破次元壁受阻!";
            switch (state) {
                case PageStateLayout.STATE_ERROR:
                    text = "糟糕，三次元网络虚弱~冲破次元壁受阻!";
                    break;
                case PageStateLayout.STATE_NETWORK_ERROR:
                    text = "报~~~~三次元网络连接中断!";
                    break;
            }
            holder.errorText.setText(text);
            // The retry listener is attached only if it has been set before this bind.
            if (holder.errorContainer != null && retryClickListener != null) {
                holder.errorContainer.setOnClickListener(retryClickListener);
            }
        }
    }

    /**
     * Each of these callbacks returns early when the state already matches, so repeated calls do
     * not trigger extra refreshes.
     */
    @Override
    public void onConfirm() {
        if (state == PageStateLayout.STATE_LOADING) {
            return;
        }
        state = PageStateLayout.STATE_LOADING;
        //更改状态后刷新footerview
        onDataChanged();
    }

    /**
     * Accepts any status value and stores it as the page state.
     */
    @Override
    public void onPageSelected(int status) {
        if(state == status) {
            return;
        }
        state = status;
        //更改状态后刷新footerview
        onDataChanged();
    }

    @Override
    public void onCancel() {
        if (state == PageStateLayout.STATE_EMPTY) {
            return;
        }
        state = PageStateLayout.STATE_EMPTY;
        //更改状态后刷新footerview
        onDataChanged();
    }

    /**
     * Switches to the content state and refreshes, with no early return if content was already
     * shown.
     */
    @Override
    public void onDismiss() {
       if(state == PageStateLayout.STATE_CONTENT) {
           return;
       }
       state = PageStateLayout.STATE_CONTENT;
        onDataChanged();
    }

    /**
     * Returns 0 for every position, since there is only one row layout.
     */
    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Despite its name, this sets the listener that the delete text calls.
     */
    public void setOnItemLongClickListener(ReplyClickListener listener) {
        replyClickListener = listener;
    }
}
