/*
 * Shows the replies to one comment and lets the user post a reply unless the comment is locked.
 * The comment, its thread id, comic id, list position and a user id arrive as intent extras.
 * loadReplies requests a page through AccountApi, and onRepliesLoaded appends it to the adapter,
 * marks the end on a short or empty page, and broadcasts the page's replies with the comment
 * position under the action CommentActivity listens for. A receiver is registered in onResume and
 * removed in onPause, so it is active only while the screen is in front.
 */
package com.u17.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;
import com.u17.phone.common.AccountApi;
import com.u17.phone.util.Logger;
import com.u17.phone.manager.GlobalInform;
import com.u17.phone.manager.Inform;
import com.u17.phone.model.CommentEntity;
import com.u17.phone.model.ReplyEntity;
import com.u17.phone.ui.adapter.ReplyAdapter;
import com.u17.phone.ui.fragment.comment.PublishMode;
import com.u17.phone.ui.widget.InputWidget;
import com.u17.phone.ui.widget.StyledRefreshListView;

import java.util.ArrayList;

public class CommentReplyActivity extends BaseActivity implements View.OnClickListener{

    private final static int PAGE_SIZE = 20;

    public static final String EXTRA_COMMENT_POSITION = "extra_comment_position";
    public static final String EXTRA_REPLY_INFOS = "extra_reply_infos";
    public static final String COMMENT_ENTITY = "commentEntity";
    public static final String THREAD_ID = "thread_id";
    public static final String COMIC_ID = "comic_id";
    public static final String REPLY_COUNT = "reply_count";
    public static final String USER_ID = "user_id";

    /**
     * Registered in onResume and unregistered in onPause.
     */
    BroadcastReceiver replyReceiver = new CommentReplyUpdateReceiver(this);
    StyledRefreshListView listView;
    ReplyAdapter adapter;
    private String commentId;
    private String threadId;
    private CommentEntity comment;

    private int replyCount;
    /**
     * Page counter starting at 1; loadReplies takes its page as an argument.
     */
    int pageNumber = 1;
    private int initialPage = 1;
    private int comicId;
    private String userId;
    boolean loading;
    boolean noMoreData;
    InputWidget inputWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Extras are read before super.onCreate so that comment and userId are already set when
        // bindListeners passes them to the ReplyAdapter.
        Intent intent = getIntent();
        // -1 when the caller gives no position; the value travels in the PublishMode and comes
        // back in the change broadcast.
        int commentPosition = intent.getIntExtra(EXTRA_COMMENT_POSITION, -1);
        replyCount = intent.getIntExtra(REPLY_COUNT, 0);
        comment = intent.getParcelableExtra(COMMENT_ENTITY);
        commentId = comment.getComment_id() ;
        threadId = intent.getStringExtra(THREAD_ID);
        comicId = intent.getIntExtra(COMIC_ID,0);
        userId = intent.getStringExtra(USER_ID);

        super.onCreate(savedInstanceState);
        initActionBar();

        // First page request; loadReplies sends nothing if the comment id or thread id is empty.
        loadReplies(1);
        inputWidget = (InputWidget) findViewById(R.id.id_soft_input);
        // A locked comment (is_lock above 0) gets no input widget, so no reply can be written from
        // here.
        if(ContextUtil.getIntValue(comment.getIs_lock())>0){
            inputWidget.setVisibility(View.GONE);
        }else{
            inputWidget.setVisibility(View.VISIBLE);
            inputWidget.loadDraft("type_reply");
            // The PublishMode carries the target comment and its position into every reply sent
            // from this screen.
            inputWidget.setPublishMode(
                    new PublishMode(comment.getNickname(), threadId, comicId, commentId, commentPosition));
            inputWidget.setOnClickSendListener(new ReplySendListener());
            inputWidget.setComicId(comicId);
            inputWidget.setEditTextHint("回复" + comment.getNickname() + "：");
        }
        setSoftInputAdjust(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_reply;
    }

    @Override
    protected void initViews() {
        listView = (StyledRefreshListView) findViewById(R.id.id_list);
    }

    @Override
    protected void bindListeners() {
        adapter = new ReplyAdapter(comment,userId, this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new ReplyRefreshListener(this));
        listView.setOnLoadMoreListener(new ReplyLoadMoreListener(this));
        listView.setOnScrollListener(new ReplyScrollListener(this));
    }

    void onRepliesLoaded(PublishMode model, ArrayList<ReplyEntity> data) {
        // Both list indicators are closed, because this callback serves refresh and load-more
        // alike.
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();

        // A null or empty page ends paging, and nothing is broadcast for it.
        if(data==null || data.isEmpty()){
            noMoreData = true;
            listView.showFooterMessage("后面没有数据了");
            return;
        }
        adapter.addData(data);
        // Example: 7 replies is below 20, so paging stops; a page of 20 keeps it open.
        if(data!=null && data.size()<PAGE_SIZE){
            noMoreData = true;
            listView.showFooterMessage("后面没有数据了");
        }

        // Each non-empty page is broadcast with the comment's list position so the comment list
        // screen can pick up the new replies.
        Intent intent = new Intent(CommentActivity.ACTION_REPLY_INFO_CHANGE);
        intent.putExtra(EXTRA_COMMENT_POSITION, model.commentPosition);
        intent.putParcelableArrayListExtra(EXTRA_REPLY_INFOS, data);
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_action_bar_back_tv:
                // The first back tap only closes the soft keyboard if it was open.
                if (!ContextUtil.closeInputWindow(this)) {
                    onBackPressed();
                }
                break;
            case R.id.id_ation_bar_title_tv:
                listView.getRefreshableView().setSelection(0);
                break;
        }
    }

    /**
     * Input listener for this screen; sendReply is guarded by a single sending flag that blocks
     * repeat taps while it is set.
     */
    class ReplySendListener implements InputWidget.CommentSendListener{

        boolean sending = false;

        CommentReplyActivity getActivity() {
            return CommentReplyActivity.this;
        }


        @Override
        public void send(String content) {
            if (!TextUtils.isEmpty(content)) {
                Logger.d("", "test onSendComment  -- replyactivity  content = " + content);
            }
        }

        @Override
        public void sendReply(PublishMode mode, String content) {
            // Empty text and repeat sends are dropped before any dialog or request.
            if (TextUtils.isEmpty(content) || sending) return;
            sending = true;
            showProgressDialog("", "评论发表中...");
            // The callback keeps the listener, mode and text, so a failure can call
            // onReplySendFailed with the same reply.
            AccountApi.sendReply(new ReplySendCallbackSecond(this, mode, content),
                    CommentReplyActivity.this,
                    mode.threadId, mode.comicId, content, mode.commentId);
        }

        public void onReplySendFailed(PublishMode mode, String content) {
            // The retry callback holds the mode and the original text, so a retry resends the same
            // reply to the same comment.
            Inform inform = new Inform(101, CommentReplyActivity.this, "回复发送失败，点击重试。", new ReplyRetryInformCallback(this, mode, content));
            GlobalInform.getInstance().showInform(inform);
        }
    }

    void loadReplies(int page) {
        // With no comment id or thread id the request is skipped and loading stays unchanged.
        if(TextUtils.isEmpty(commentId) || TextUtils.isEmpty(threadId)){
            return;
         }
        loading = true;
        AccountApi.getReplies(new ReplyLoadCallback(this,page),
                this,threadId,commentId, page);
    }

   @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering without a matching registration
        // would throw.
        unregisterReceiver(replyReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inputWidget.refresh();
        setActionBar("返回", "回复", null, this, this);
        setTitleClickListener(this);

        IntentFilter filter = new IntentFilter();
        // Only the emotion-download action is watched here; the reply-change action is sent by
        // this screen, not received.
        filter.addAction(CommentActivity.ACTION_DOWNED_FACE_SUCCEED);

       registerReceiver(replyReceiver, filter);
    }

}
