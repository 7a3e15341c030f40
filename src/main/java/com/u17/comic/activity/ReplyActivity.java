/*
 * Lets the user write a new comment on a thread or a reply to one comment, chosen by the state
 * extra, which must be present because it is compared with equals. The top bar's right button
 * sends the text: both paths refuse empty text and refuse while the TimerCount reports it is
 * timing, then post the Base64-encoded content and close the progress dialog when the request
 * finishes.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.Base64;
import com.u17.comic.util.TimerCount;
import com.u17.comic.visit.JsonVisitor;

import java.util.HashMap;

public class ReplyActivity extends BaseActivity {

	TimerCount timer = null;
	EditText contentInput;
	String commentId;
	String threadId;
	String state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		Intent intent = getIntent();
		threadId = intent.getStringExtra("thread_id");
		commentId = intent.getStringExtra("comment_id");
		state = intent.getStringExtra("state");
		TopBar bar = (TopBar) findViewById(R.id.topbar);
		// Any state other than comment or reply keeps the default title and makes the send button
		// do nothing.
		if(state.equals("comment"))
		{
			bar.setTitle("写评论");
		}else if(state.equals("reply"))
			bar.setTitle("回复评论");
		bar.setClickListner(new TopBarClickAdapter(){
			@Override
			public void onClickLeftButton() {
				finish();
			}
			@Override
			public void onClickRightButton() {
				String content = contentInput.getText().toString();
				if (state.equals("comment")) {
					sendComment(content);
				} else if (state.equals("reply")) {
					sendReply(content);
				}
			}
		});
		contentInput = (EditText) findViewById(R.id.comment_content);
		timer = new TimerCount();
	}

	/**
	 * 发布评论
	 */
	private void sendComment(String content) {
		// Null or empty text only gets a prompt; this check runs before the timer check, so empty
		// input never shows the wait message.
		if (content != null && !"".equals(content)) {
			if (timer.isTiming()) {
				Toast.makeText(this, "您的发布太过频繁,请在" + timer.getCount()
						+ "秒后,发布新评论", Toast.LENGTH_LONG).show();
			} else {
				showProgressDialog("评论", "评论发送中,请稍等...");
				JsonVisitor visitor = new JsonVisitor(this);
				String url = NetAccessURL.getCommentURL(this);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("thread_id", threadId);
				// Content is Base64-encoded before posting, while thread_id is sent as read from
				// the extra.
				hashMap.put("content", Base64.encode(content));
				visitor.setUrl(url);
				visitor.setPostData(hashMap);
				visitor.setVisitorListener(new VisitorListener(this) {

					@Override
					public void onVisitFinish(String url, HashMap<String, String> param) {
						dismissProgressDialog();
					}
				});
				U17Comic.getDataStratey().startVisitor(visitor);
			}
		} else {
			Toast.makeText(this, "请输入内容后再发布", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 回复评论
	 */
	private void sendReply(String content) {
		// Same checks as sendComment; the post also carries comment_id, read from the comment_id
		// extra.
		if (content != null && !"".equals(content)) {
			if (timer.isTiming()) {
				Toast.makeText(this, "您的发布太过频繁,请在" + timer.getCount()
						+ "秒后,发布新评论", Toast.LENGTH_LONG).show();
			} else {
				showProgressDialog("发布评论", "发布中,请稍后");
				JsonVisitor visitor = new JsonVisitor(this);
				String url = NetAccessURL.getReplyURL(this);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("thread_id", threadId);
				hashMap.put("comment_id", commentId);
				hashMap.put("content", Base64.encode(content));
				visitor.setPostData(hashMap);
				visitor.setUrl(url);
				visitor.setVisitorListener(new VisitorListener(this) {

					@Override
					public void onVisitFinish(String url, HashMap<String, String> param) {
						dismissProgressDialog();
					}
				});
				U17Comic.getDataStratey().startVisitor(visitor);
			}
		} else {
			Toast.makeText(this, "请输入内容后再发布", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The timer is cleared before the activity is torn down.
		timer.clear();
		super.onDestroy();
	}
}
