/*
 * Shows one feedback conversation and lets the user add to it. onCreate reads the id from the
 * "conId" extra and looks up the conversation through a new FeedbackAgent. It then sets the
 * toolbar, builds the reply list over that conversation, syncs it and wires the send button.
 * Sending adds a non-empty reply, refreshes and scrolls the list, then syncs again. Developer
 * replies that arrive during a sync refresh the list and scroll to the end. findViews must run
 * before syncConversation, because the sync callback uses replyAdapter and layoutManager.
 */
package com.u17.comic.phone.activitys;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.adapters.ReplyAdapter;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

public class FeedBackConversationActivity extends BaseImageLoadActivity {
    private Conversation conversation;

    private RecyclerView replyList;
    private Button sendButton;
    private EditText contentInput;

    private ReplyAdapter replyAdapter;
    private LinearLayoutManager layoutManager;

    private Toolbar toolbar;
    private TextView titleView;
    private TextView subTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_feedback_conversation);

        String conversationId = getIntent().getStringExtra("conId");
        //获取会话。
        FeedbackAgent agent = new FeedbackAgent(this);
        // The conversation must exist before findViews, because the ReplyAdapter is built over it.
        conversation = agent.getConversationById(conversationId);
        setupToolbar();
        findViews();

        syncConversation();

        setupSendButton();
    }

    private void findViews() {
        sendButton = (Button)findViewById(R.id.fb_send_btn);
        contentInput = (EditText)findViewById(R.id.fb_send_content);
        contentInput.clearFocus();

        replyList = (RecyclerView)findViewById(R.id.fb_reply_list);
        // imageFetcher was filled by BaseImageLoadActivity.onCreate through the super call at the
        // top of onCreate.
        replyAdapter = new ReplyAdapter(this,conversation,imageFetcher);
        replyList.setAdapter(replyAdapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        replyList.setLayoutManager(layoutManager);

    }

    private void setupSendButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read before the box is cleared. It is not trimmed, so text made only
                // of spaces is still sent.
                String content = contentInput.getText().toString();
                //清空输入框
                contentInput.getEditableText().clear();
                if(!TextUtils.isEmpty(content)) {
                    //加入发送队列（会自动发送）
                    conversation.addUserReply(content);
                    //通知列表刷新数据
                    replyAdapter.notifyDataSetChanged();
                    // Scrolls to the last reply. For example, with 3 replies it scrolls to
                    // position 2.
                    scrollToPosition(conversation.getReplyList().size() - 1);

                    //同步会话
                    syncConversation();
                }
            }
        });
    }

    private void setupToolbar(){
        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        // The toolbar gets a white background and the fixed title, and its subtitle is hidden
        // because this screen has no action there.
        toolbar.setBackgroundResource(R.color.white);

        titleView = (TextView) findViewById(R.id.toolbar_title);
        subTitleView = (TextView) findViewById(R.id.toolbar_subTitle);

        titleView.setText("反馈历史");
        titleView.setVisibility(View.VISIBLE);

        subTitleView.setVisibility(View.GONE);

        if(toolbar != null){
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null){
                //设置标题栏目不显示名称
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationIcon(R.drawable.selector_toolbar_navigation);
            }
        }

    }

    private void scrollToPosition(int index) {
        layoutManager.scrollToPosition(index);
    }

    /**
     * Pushes queued user replies and pulls developer replies. Only the developer-reply callback
     * updates the list, because sending already refreshed it.
     */
    private void syncConversation(){
        conversation.sync(new Conversation.SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {
            }
            @Override
            public void onReceiveDevReply(List<DevReply> replyList) {
                replyAdapter.notifyDataSetChanged();
                //滚动到最后一条回复
                scrollToPosition(conversation.getReplyList().size() - 1);
            }
        });
    }
}
