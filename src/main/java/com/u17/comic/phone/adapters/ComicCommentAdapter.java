/*
 * Drives a RecyclerView of comic comments that can replace its whole body with a single status row
 * for empty, loading, network-broken or weak-network states. One int field, state, steers every
 * stage: getDataItemCount returns 1 outside state 5, getItemType and onCreateItemViewHolder choose
 * the status layout supplied through the set*Layout methods, and onBindItemViewHolder either wires
 * retry and empty clicks or fills a comment row. The LoadingAdapter methods change state and call
 * refreshAll only when the value actually changes and the needed layout has been set, so layouts
 * must be supplied before the matching show call. A comment row shows avatar, level badge, a reply
 * or locked button, a like toggle merged with locally recorded likes, time, gift count, text and
 * up to two replies.
 */
package com.u17.comic.phone.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.dialog.CommentLoginDialog;
import com.u17.comic.phone.viewholders.ComicCommentViewHolder;
import com.u17.commonui.U17Loading.LoadingAdapter;
import com.u17.commonui.U17Loading.OnLayoutErrorRetryListener;
import com.u17.commonui.U17Loading.OnLayoutShowEmptyListener;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17UserCfg;
import com.u17.loader.OffLineDataRecord;
import com.u17.loader.entitys.ComicComment;
import com.u17.loader.entitys.ComicCommentReply;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画评论列表适配器
 * <p>
 *     支持加载、空、错误等状态的展示
 * </p>
 */
public class ComicCommentAdapter extends HFRecyclerViewAdapter<ComicComment, RecyclerView.ViewHolder> implements LoadingAdapter {

    /**
     * Host fragment; the like click opens login from it, while the activity is used for toasts,
     * dialogs and the offline record.
     */
    private Fragment fragment;
    private Activity activity;
    /**
     * Status layouts wrapped as the single row in states 1, 4 and 2/3; each one stays null until
     * its setter is called, and while null the matching show method does nothing.
     */
    private RelativeLayout emptyView;
    private RelativeLayout errorView;
    private RelativeLayout loadingView;
    /**
     * Called when any error-state row is tapped; it is read at click time, so it may be set after
     * binding.
     */
    private OnLayoutErrorRetryListener errorRetryListener;

    private OnLayoutShowEmptyListener emptyListener;
    private OnReplyBtnClickListener replyListener;

    /** 漫画评论类型，为0时不可回复 */
    private int commentType;
    private int comicId;
    /**
     * Per-activity store that supplies the locally liked comment ids and records a new like when
     * the like area is tapped.
     */
    private OffLineDataRecord offLineRecord = null;
    /**
     * Read once in the constructor and then only queried with contains when a row is bound.
     */
    private ArrayList<Integer> likedIds;
    /**
     * Pixel size passed with both the avatar and the gift image requests.
     */
    private int headWidth;

    /** 当前状态：0 错误，1 空，2 网络中断，3 网络虚弱，4 加载中，5 评论列表 */
    private int state = 5;

    /**
     * The fragment must already be attached, because getActivity supplies the context, the
     * resources and the offline record here.
     */
    public ComicCommentAdapter(Fragment fragment, int commentType, int comicId) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        offLineRecord = OffLineDataRecord.getInstance(activity);

        this.commentType = commentType;
        this.comicId = comicId;
        likedIds = offLineRecord.getLikedCommentIds();
        headWidth = activity.getResources().getDimensionPixelOffset(R.dimen.comic_comment_recycler_item_head_width);;
    }

    /**
     * Uses comment type 0, so for a logged-in user the reply button does nothing, and cancelling
     * the login dialog does not open a reply.
     */
    public ComicCommentAdapter(Fragment fragment, int comicId){
        this(fragment, 0, comicId);
    }

    public int getCommentType() {
        return commentType;
    }

    /**
     * Reply click handlers read this field when they fire, so a change also affects rows that are
     * already bound.
     */
    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    /**
     * Maps state to a view type, with the most specific state checked first. If the layout for the
     * current state is null, the row falls back to type 1, the comment row. onCreateItemViewHolder
     * repeats these same checks, so the two methods must be changed together.
     */
    @Override
    public int getItemType(int position) {
        int itemType;
        // Example: with state 2 and errorView set the result is 3; with errorView null it drops
        // through to 1.
        if (state == 1 && emptyView != null) {
            itemType = 6;
        } else if (state == 4 && loadingView != null) {
            itemType = 5;
        } else if (state == 0 && errorView != null) {
            itemType = 4;
        } else if (state == 2 && errorView != null) {
            itemType = 3;
        } else if (state == 3 && errorView != null) {
            itemType = 2;
        } else {
            itemType = 1;
        }
        return itemType;
    }

    /**
     * 返回条目数，非评论列表状态时只有一条状态布局
     */
    @Override
    public int getDataItemCount() {
        // Outside state 5 the list always reports one row, so the status layout fills the list
        // whatever the size of the stored comment data, which is not cleared here.
        if (state != 5) {
            Log.d("CommentList", "current state:" + state +" ,count "+1);
            return 1;
        }else {
            Log.d("CommentList", "current state:" + state +" ,count "+super.getDataItemCount());
            return super.getDataItemCount();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Chooses by the current state, not by the viewType argument. The same status
        // RelativeLayout instance is wrapped every time a holder is created.
        if (state == 1 && emptyView != null) {
            vh =  new EmptyVH(emptyView);
        } else if (state == 4 && loadingView != null) {
            vh = new LoadingVH(loadingView);
        } else if (state == 0 && errorView != null) {
            vh = new ErrorVH(errorView);
        } else if (state == 2 && errorView != null) {
            vh = new ErrorVH(errorView);
        } else if (state == 3 && errorView != null) {
            vh = new ErrorVH(errorView);
        } else {
            // Inflates against the parent without attaching, so the row gets RecyclerView layout
            // params.
            View view = LayoutInflater.from(context).inflate(R.layout.comic_comment_recycler_item_old, parent, false);
            vh = new ComicCommentViewHolder(view, context);

        }
        return vh;
    }

    /**
     * Marker holder for the empty layout, which lets binding tell it apart by type.
     */
    class EmptyVH extends RecyclerView.ViewHolder{
        public EmptyVH(View itemView) {
            super(itemView);
        }
    }

    class ErrorVH extends RecyclerView.ViewHolder {
        /**
         * Looked up by id in the error layout; binding writes a different message for each error
         * state.
         */
        public TextView messageText;
        public ErrorVH(View itemView) {
            super(itemView);
            this.messageText = (TextView) itemView.findViewById(R.id.u17_default_empty_text);
        }
    }

    /**
     * Marker holder for the loading layout; it needs no binding.
     */
    class LoadingVH extends RecyclerView.ViewHolder{
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Every branch checks both state and holder type, so a holder made for a different state
        // falls through every branch and is left unbound instead of being cast wrongly.
        if (state == 1 && holder instanceof EmptyVH) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptyListener != null) {
                        emptyListener.onEmptyShown(emptyView);
                    }
                }
            });
        } else  if (state == 4 && holder instanceof LoadingVH) {
            // 加载中无需绑定
        } else  if (state == 0 && holder instanceof ErrorVH) {
            ErrorVH vh = (ErrorVH) holder;
            // State 0 shows the error layout with an empty message.
            vh.messageText.setText("");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (errorRetryListener != null) {
                        errorRetryListener.onRetry();
                    }
                }
            });
        } else  if (state == 2 && holder instanceof ErrorVH) {
            ErrorVH vh = (ErrorVH) holder;
            // State 2, the network-broken state; tapping the row asks the listener to retry.
            vh.messageText.setText("报~~~~三次元网络连接中断！");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (errorRetryListener != null) {
                        errorRetryListener.onRetry();
                    }
                }
            });
        } else  if (state == 3 && holder instanceof ErrorVH) {
            ErrorVH vh = (ErrorVH) holder;
            // State 3, the weak-network state, with the same retry behaviour on tap.
            vh.messageText.setText("糟糕，三次元网络虚弱~冲破次元壁受阻！");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (errorRetryListener != null) {
                        errorRetryListener.onRetry();
                    }
                }
            });
        }else if (state == 5 && holder instanceof ComicCommentViewHolder) {
            final ComicCommentViewHolder viewHolder = (ComicCommentViewHolder) holder;
            // The position here indexes the comment data directly.
            final ComicComment comment = getItem(position);
            if (comment != null) {
                /* 1、photo */
                ImageRequest request = new ImageRequest(comment.getFace(), headWidth, "/u17phone/cache/photo");
                AbstractDraweeController cb = U17App.getInstance().getU17DraweeController().setImageRequest(request).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                viewHolder.head.setController(cb);

                /* 2、用户名称 */
                viewHolder.author.setText(comment.getNickName());

                /* 3、用户等级 */
                if (comment.getGroupUser().equals("1")) {
                    // The V-level badge appears only when groupUser is "1"; any other value hides
                    // it.
                    viewHolder.vipFlag.setVisibility(View.VISIBLE);
                    int level = comment.getComicCommentLevel().getLevel();
                    viewHolder.vipFlag.setText("V" + level);
                } else {
                    viewHolder.vipFlag.setVisibility(View.GONE);
                }

                /* 4、回复或已锁定状态处理 */
                String isLock = comment.getIsLock();
                // A null isLock leaves the button's text and listener exactly as this holder last
                // had them.
                if (isLock != null) {
                    if (isLock.equals("1")) {
                        viewHolder.state.setText("已锁定");
                        viewHolder.state.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(activity, "本帖已锁定，无法回复", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {//不是锁定状态
                        viewHolder.state.setText("回复");
                        viewHolder.state.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String commentId = comment.getCommentId();
                                // An empty login key counts as logged out and opens the login
                                // choice dialog. Otherwise a reply goes ahead only when
                                // commentType is non-zero and the comment id is non-empty.
                                if(U17UserCfg.getLoginKey().equals("")){
                                    showLoginDialog(comment, viewHolder);
                                }else {
                                    if(commentType != 0 && !TextUtils.isEmpty(commentId)){
                                        if (replyListener != null) {
                                            // The holder's current adapter position is converted
                                            // with toDataPosition at click time, so the listener
                                            // receives a fresh position even if rows moved after
                                            // binding.
                                            replyListener.onReplyClick(comment, toDataPosition(holder.getAdapterPosition()));
                                        }
                                        MobclickAgent.onEvent(context, "comic_detail_comment_reply_v3");
                                    }
                                }
                            }
                        });
                    }
                }

                /* 5、点赞数据记录获取 */
                boolean likeState = comment.isLikeState();
                // A null or non-numeric comment id leaves this at 0, because the parse exception
                // is swallowed.
                int commentIdInt = 0;
                try {
                    commentIdInt = Integer.valueOf(comment.getCommentId());
                } catch (Exception e) {
                }
                int likeCount = comment.getLikeCount();
                // The server flag takes priority; if it is false but the id is in the local liked
                // list, the row counts as liked and gains one. Example: server count 9, unliked,
                // id recorded locally, so the icon is lit and the text shows the formatted 10.
                if (!likeState) {
                    if (likedIds != null && !likedIds.isEmpty() && likedIds.contains(commentIdInt)) {
                        likeState = true;
                        likeCount++;
                    }
                }
                if (likeState) {
                    viewHolder.likeState.setImageResource(R.mipmap.u17_like_light);
                } else {
                    viewHolder.likeState.setImageResource(R.mipmap.u17_like_normal);
                }

                viewHolder.likeCount.setText("(" + DataTypeUtils.formatCount(likeCount) + ")");
                // Final copies captured by the click listener, which reflect the state at bind
                // time.
                final boolean liked = likeState;
                final int count = likeCount;
                final int commentIdCopy = commentIdInt;
                viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A like needs a current user, a positive user id and a non-empty login
                        // key; failing any of these opens login from the fragment.
                        if(U17UserCfg.getCurrentUser() == null ||
                                U17UserCfg.getCurrentUser().getUserId() <= 0 ||
                                TextUtils.isEmpty(U17UserCfg.getLoginKey())){
                            LoginActivity.startLogin(fragment);
                        }else {
                            // Only a row that was unliked at bind time reacts. The icon and count
                            // are updated in place with count + 1 written as a plain number (bound
                            // count 10 shows "(11)"), and the like is recorded offline.
                            if (!liked) {
                                viewHolder.likeState.setImageResource(R.mipmap.u17_like_light);
                                viewHolder.likeCount.setText("(" + String.valueOf(count + 1) + ")");
                                offLineRecord.likeComment(activity, commentIdCopy);
                                MobclickAgent.onEvent(context, "comic_detail_comment_like_v3");
                            }
                        }
                    }
                });

                /* 6、漫画评论发布时间 */
                String createTime = comment.getCreateTime();
                viewHolder.time.setText(StringUtil.formatTimestamp(createTime));

                /* 7、漫画评论打赏数目 */
                int giftNum = comment.getGiftNum();
                // Zero gifts hides the count and icon with INVISIBLE, so they still take up space
                // in the row.
                if (giftNum == 0) {
                    viewHolder.ticketCount.setVisibility(View.INVISIBLE);
                    viewHolder.gift.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.gift.setVisibility(View.VISIBLE);
                    viewHolder.ticketCount.setVisibility(View.VISIBLE);
                    viewHolder.ticketCount.setText(" x " + giftNum);

                    ImageRequest rq = new ImageRequest(comment.getGiftImg(), headWidth, "/u17phone/cache/photo");
                    AbstractDraweeController cb0 = U17App.getInstance().getU17DraweeController().setImageRequest(rq).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                    viewHolder.gift.setController(cb0);
                }

                /* 8、漫画评论内容 */
                Layout staticLayout = comment.getLayout();
                // The text is drawn from a Layout already built on the comment; invalidate redraws
                // the view with it.
                if (staticLayout != null) {
                    viewHolder.content.setLayout(staticLayout);
                    viewHolder.content.invalidate();
                }

                /* 9、漫画评论回复处理 */
                List<ComicCommentReply> comicCommentReplyList = comment.getComicCommentReplyList();
                // The first reply always shows when the list is non-empty. The second reply row
                // and the "more" link are set from the list size first, then overridden by
                // totalReply below.
                if (comicCommentReplyList != null && !comicCommentReplyList.isEmpty()) {
                    viewHolder.reply1Layout.setVisibility(View.VISIBLE);
                    // With exactly one reply in the list, the second row and the "more" link are
                    // hidden before totalReply is checked.
                    if (comicCommentReplyList.size() == 1) {
                        viewHolder.reply2Layout.setVisibility(View.GONE);
                        viewHolder.moreLayout.setVisibility(View.GONE);
                    }
					/* 9.1  第0条回复 */
                    ComicCommentReply reply = comicCommentReplyList.get(0);
                    viewHolder.reply1Author.setText(reply.getNickName());//回复作者名称

                    String createTime1 = reply.getCreateTime();//回复时间
                    viewHolder.reply1Time.setText(StringUtil.formatTimestamp(createTime1));

                    if (reply.getGroupUser().equals("1")) {//回复用户等级
                        viewHolder.reply1VipFlag.setVisibility(View.VISIBLE);
                        int level = reply.getComicCommentLevel().getLevel();
                        viewHolder.reply1VipFlag.setText("V" + level);
                    } else {
                        viewHolder.reply1VipFlag.setVisibility(View.GONE);
                    }
                    //回复内容
                    Layout staticLayout1 = reply.getLayout();
                    if (staticLayout1 != null) {
                        viewHolder.reply1Content.setLayout(staticLayout1);
                        viewHolder.reply1Content.invalidate();
                    }

					/* 9.2 第一条回复 */
                    if (comicCommentReplyList.size() >= 2) {
                        viewHolder.reply2Layout.setVisibility(View.VISIBLE);
                        if(comicCommentReplyList.size() > 2){
                            viewHolder.moreLayout.setVisibility(View.VISIBLE);
                        }else {
                            viewHolder.moreLayout.setVisibility(View.GONE);
                        }
                        ComicCommentReply reply2 = comicCommentReplyList.get(1);
                        viewHolder.reply2Author.setText(reply2.getNickName());

                        String createTime2 = reply2.getCreateTime();
                        viewHolder.reply2Time.setText(StringUtil.formatTimestamp(createTime2));

                        if (reply2.getGroupUser().equals("1")) {
                            viewHolder.reply2VipFlag.setVisibility(View.VISIBLE);
                            int level = reply2.getComicCommentLevel().getLevel();
                            viewHolder.reply2VipFlag.setText("V" + level);
                        } else {
                            viewHolder.reply2VipFlag.setVisibility(View.GONE);
                        }
                        Layout staticLayout2 = reply2.getLayout();
                        if (staticLayout2 != null) {
                            viewHolder.reply2Content.setLayout(staticLayout2);
                            viewHolder.reply2Content.invalidate();
                        }
                    }
					/* 9.3 查看全部回复 */
                    try{
                        // Runs last, so the server total decides the final visibility. Example: a
                        // list of 2 with totalReply "5" shows both replies and "查看全部5条回复";
                        // totalReply "1" hides the second row even though two replies were filled.
                        int totalReplies = Integer.valueOf(comment.getTotalReply());
                        if(totalReplies > 2){
                            viewHolder.moreLayout.setVisibility(View.VISIBLE);
                            viewHolder.moreText.setText("查看全部"+totalReplies+"条回复");
                        }else if(totalReplies == 2){
                            viewHolder.reply2Layout.setVisibility(View.VISIBLE);
                            viewHolder.moreLayout.setVisibility(View.GONE);
                        }else {
                            viewHolder.reply2Layout.setVisibility(View.GONE);
                            viewHolder.moreLayout.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        // A missing or non-numeric total hides the second reply row and the "more"
                        // link.
                        viewHolder.reply2Layout.setVisibility(View.GONE);
                        viewHolder.moreLayout.setVisibility(View.GONE);
                    }

                } else {
                    // With no replies, both reply rows and the "more" link are hidden.
                    viewHolder.reply1Layout.setVisibility(View.GONE);
                    viewHolder.reply2Layout.setVisibility(View.GONE);
                    viewHolder.moreLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The dialog reports the tapped button's view id as which. Cancel still opens a reply when
     * commentType is non-zero and getId is non-empty, passing the raw adapter position; Enter
     * opens login from the activity.
     */
    private void showLoginDialog(final ComicComment comment, final ComicCommentViewHolder viewHolder) {
        CommentLoginDialog dialog = new CommentLoginDialog(activity);
        dialog.setDialogClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (R.id.tvLoginCancel == which) {//取消登录
                    if(commentType != 0){
                        if (!TextUtils.isEmpty(comment.getId()) && replyListener != null) {
                            replyListener.onReplyClick(comment, viewHolder.getAdapterPosition());
                        }
                    }

                } else if (R.id.tvLoginEnter == which) {//现在登录
                    LoginActivity.startLogin(activity);
                }
            }
        });
        dialog.show();
    }

    /**
     * Receives the comment and its position when a reply should be written.
     */
    public interface OnReplyBtnClickListener {
        void onReplyClick(ComicComment comment, int position);
    }

    public void setReplyBtnClickListener(OnReplyBtnClickListener replyBtnClickListener) {
        this.replyListener = replyBtnClickListener;
    }

    /**
     * Each of these three setters must be called before the matching show method has any effect.
     */
    @Override
    public void setEmptyLayout(RelativeLayout emptyLayout) {
        emptyView = emptyLayout;
    }

    @Override
    public void setErrorLayout(RelativeLayout loadingLayout) {
        errorView = loadingLayout;
    }

    @Override
    public void setLoadingLayout(RelativeLayout errorLayout) {
        loadingView = errorLayout;
    }

    /**
     * Does nothing; state is left unchanged.
     */
    @Override
    @Deprecated
    public void hideAll() {

    }

    /**
     * Shown as the network-broken state, 2.
     */
    @Override
    public void showError() {
        showNetworkError();
    }

    @Override
    public void showNetworkError() {
        setErrorState(2);
    }

    @Override
    public void showWeakNetwork() {
        setErrorState(3);
    }

    /**
     * Same as showWeakNetwork; the comments are still hidden, because every state other than 5
     * reports a single row.
     */
    @Override
    public void showWeakNetworkKeepContent() {
        setErrorState(3);
    }

    /**
     * States 1, 4 and 5 have their own methods; any other value goes to setErrorState, which turns
     * everything except 3 into 2. Example: setState(0) ends in state 2.
     */
    @Override
    public void setState(int state) {
        if (state == 1) {
            showEmpty();
        } else if (state == 4) {
            showLoading();
        } else if (state == 5) {
            showContent();
        } else {
            setErrorState(state);
        }
    }

    @Override
    public void showLoading() {
        // Does nothing when there is no loading layout or the adapter is already loading.
        if (loadingView != null && state != 4) {
            state = 4;
            refreshAll();
        }
    }

    @Override
    public void showLoadingKeepContent() {
        // Same as showLoading; the content is replaced by the loading row.
        showLoading();
    }

    @Override
    public void setStateKeepContent(int state) {
        // Same as setState.
        setState(state);
    }

    @Override
    public void setErrorState(int errorState) {
        // The raw argument is compared with state before mapping. Example: in state 2,
        // setErrorState(7) passes the check, sets 2 again and still refreshes.
        if (errorView != null && errorState != state) {
            if (errorState == 2) {
                this.state = 2;
            } else if (errorState == 3) {
                this.state = 3;
            } else {
                this.state = 2;
            }
            refreshAll();
        }
    }

    @Override
    public void showContent() {
        showCustom();
    }

    @Override
    public void showEmpty() {
        if (emptyView != null && state != 1) {
            state = 1;
            refreshAll();
        }
    }

    /**
     * Needs no layout; it only returns to the comment list, refreshing when the state changes.
     */
    public void showCustom() {
        if (state != 5) {
            state = 5;
            refreshAll();
        }
    }

    @Override
    public RelativeLayout getEmptyLayout() {
        return emptyView;
    }

    @Override
    public RelativeLayout getErrorLayout() {
        return errorView;
    }

    @Override
    public RelativeLayout getLoadingLayout() {
        return loadingView;
    }

    @Override
    public void setOnLayoutErrorRetryListener(OnLayoutErrorRetryListener listener) {
        errorRetryListener = listener;
    }

    @Override
    public void setOnLayoutShowEmptyListener(OnLayoutShowEmptyListener listener) {
        this.emptyListener = listener;
    }

    @Override
    public int getCurState() {
        // Reports the raw state value that the show methods use.
        return state;
    }
}
