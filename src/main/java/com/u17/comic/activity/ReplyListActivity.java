/*
 * Shows one comment, built from intent extras, above a paged list of its replies, fetched 20 at a
 * time through a cached JsonVisitor. loadReplies is the only loader: the first call in onCreate,
 * pull refreshes and taps on the progress bar all go through it, and its listener updates pageNo,
 * the adapter and the loaded flag that gates the next tap. The reply button opens ReplyActivity in
 * reply state for the same thread and comment.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.adapter.ReplyListAdapter;
import com.u17.comic.entity.CommentEntity;
import com.u17.phone.model.JsonResult;
import com.u17.phone.model.ReplyEntity;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.PullDownView;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.JsonVisitor;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplyListActivity extends BaseActivity {

	static String logTag = ReplyListActivity.class.getSimpleName();
	PullDownView pullDownView;
	ReplyListAdapter adapter;
	MyProgressBar progressBar = null;
	private boolean loaded = false;
	/**
	 * Page number last reported by the server; footer loads ask for the one after it.
	 */
	int pageNo;
	/**
	 * Read from the thread_id and commend_id extras; both go into every list request and into the
	 * reply intent.
	 */
	String threadId,commentId;
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reply_list);
		Intent intent = getIntent();
		// Extras describing the parent comment; the comment_content extra fills both the entity's
		// filtered content and the common-user text view.
		String total_reply = intent.getStringExtra("total_reply");
		String user_picture = intent.getStringExtra("face");
		boolean iswriter = intent.getBooleanExtra("iswriter", false);
		String user_group = intent.getStringExtra("user_group");
		String user_name = intent.getStringExtra("writer_name");
		int user_level = intent.getIntExtra("level", -1);
		String create_time = intent.getStringExtra("time");
		String like_num = intent.getStringExtra("comment_content");
		CommentEntity commentEntity = new CommentEntity();
		commentEntity.setUser_id(userId);
		commentEntity.setFace(user_picture);
		commentEntity.setNickname(user_name);
		commentEntity.setLevel(user_level);
		commentEntity.setCreate_time_str(create_time);
		commentEntity.setContent_filter(like_num);
		threadId = intent.getStringExtra("thread_id");
		commentId = intent.getStringExtra("commend_id");
		userId = intent.getStringExtra("user_id");
		TopBar bar = (TopBar) findViewById(R.id.topbar);
		bar.setClickListner(new TopBarClickAdapter(){

			@Override
			public void onClickLeftButton() {
				finish();
			}

			@Override
			public void onClickRightButton() {

			}
			
		});

		progressBar = (MyProgressBar) findViewById(R.id.loading_progress);
		progressBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// loaded is true after a successful page that reports more pages, or after a failed
				// load so a tap retries. It is cleared before loading, so repeated taps cannot
				// request the same page twice.
				if (loaded) {
					loaded = false;
					loadReplies(pageNo + 1,
							PullDownView.OnRefreshListener.TRefreshKind.EFooterRefresh);
				}
			}
		});
		pullDownView = (PullDownView) findViewById(R.id.reply_pull_down);
		pullDownView.init(true);
		pullDownView.setHeader(true);
		pullDownView
				.setOnRefreshListener(new PullDownView.OnRefreshListener() {

					@Override
					public void onRefresh(TRefreshKind refreshKind) {
						// A header refresh resets to page 0. A footer refresh
						// asks for the page after the last one loaded.
						boolean isHeader = false;
						int newPageNo = 0;
						switch (refreshKind) {
						case EHeadRefresh:
							pageNo = 0;
							newPageNo = pageNo;
							isHeader = true;
							break;
						case EFooterRefresh:
							newPageNo = pageNo + 1;
							break;
						default:
							break;
						}
						loadReplies(newPageNo, refreshKind);
					}
				});

		pullDownView
				.setPullDownViewOnItemClickListener(new PullDownView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
					}
				});

		pullDownView.SetHeadCanUse(false);
		pullDownView.SetFooterCanUse(false);

		// Until a face loads, the image fetcher shows the cover drawable, and it caches into the
		// cover cache.
		mImageFetcher.setLoadingBitmap(R.drawable.cover);
		mImageFetcher.setLocalCacheFile(U17Comic.getCoverCache());
		// The adapter gets the ids and the parent comment entity before it is attached to the pull
		// view.
		adapter = new ReplyListAdapter(this, mImageFetcher);
		adapter.setUserId(userId);
		adapter.setThread_id(threadId);
		adapter.setComeent_id(commentId);
		adapter.setCommentEntity(commentEntity);
		pullDownView.setAdapter(adapter);
		// The first load is passed as a footer refresh, so it ends with notifyRefreshComplete.
		loadReplies(0,
				PullDownView.OnRefreshListener.TRefreshKind.EFooterRefresh);

		// fill data
		TextView reply_name = (TextView) findViewById(R.id.up_activity_account_reply_name);

		TextView reply_total = (TextView) findViewById(R.id.reply_total);

		TextView write_word = (TextView) findViewById(R.id.activity_account_write_word);
		TextView account_writer_name = (TextView) findViewById(R.id.activity_account_writer_name);
		ImageView levelImage = (ImageView) findViewById(R.id.activity_account_level_image);
		TextView user_level_string = (TextView) findViewById(R.id.activity_account_user_level);
		TextView account_commonly_user_text = (TextView) findViewById(R.id.activity_account_commonly_user);

		// A missing reply count or content extra shows empty text instead of null.
		reply_total.setText(total_reply == null ? "" : total_reply);
		// The author label is shown only when the iswriter extra is true.
		if (iswriter) {
			write_word.setText("本书作者");
		} else {
			write_word.setText("");
		}
		account_writer_name.setText(user_name);
		// The level image is set from the user group and level; level defaults to -1 when its
		// extra is missing.
		AppUtil.setUserState(user_group, user_level, levelImage);
		account_commonly_user_text.setText(like_num == null ? "" : like_num);
		Button reply = (Button) findViewById(R.id.discuss_title);
		reply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// commentId goes under the comment_id key that ReplyActivity reads.
				Intent intent = new Intent(ReplyListActivity.this,ReplyActivity.class);
				intent.putExtra("thread_id", threadId);
				intent.putExtra("comment_id", commentId);
				intent.putExtra("state", "reply");
				startActivity(intent);
			}
		});
	}

	/**
	 * Sets the progress text, then requests page newPageNo with 20 replies per page; kind only
	 * decides how the pull view is notified when the request ends.
	 */
	final void loadReplies(int newPageNo,
			final PullDownView.OnRefreshListener.TRefreshKind kind) {
		progressBar.setProgressInfo("正在加载数据");
		final JsonVisitor visitor = new JsonVisitor(ReplyListActivity.this);
		String url = NetAccessURL.getReplyListURL(this, threadId,commentId,
				20, newPageNo);
		visitor.setCache(U17Comic.getCommentCache());
		visitor.setUrl(url);
		visitor.setVisitorListener(new VisitorListener(this) {

			@Override
			public void preceed(String url, String data) {
				JsonResult result = getResultFromGson(data);
				if (result.getSuccess()) {
					// pageNo follows the page the server reports, not the one requested. When the
					// server reports page 1, the list is cleared first: if a header refresh asks
					// for 0 and the reply says page 1, the list is replaced rather than appended,
					// and the next footer load asks for page 2.
					pageNo = result.getPage();
					if (result.getPage() == 1) {
						adapter.clear();
					}
					// The new replies are read from the comments field of the result content.
					adapter.addData(result.<ArrayList<ReplyEntity>>readContent("comments",
							new TypeToken<ArrayList<ReplyEntity>>() {
							}.getType()), 0);
					adapter.notifyDataSetChanged();
					pullDownView.showMore();
					if (null!=mImageFetcher) {
						mImageFetcher.setExitTasksEarly(false);
					}
					// After a success the bar invites a tap, and the tap acts only if loaded, set
					// next from hasNext, is true.
					progressBar.setProgressLoadError("点击加载更多");

					loaded = result.getHasNext();
				} else {

					loaded = true;
					// An empty list shows only the retry text on the bar, while a non-empty list
					// also keeps its more footer shown.
					if (adapter.isEmpty()) {
						progressBar.setProgressLoadError("加载失败，点击重试");
					} else {
						pullDownView.showMore();
						progressBar.setProgressLoadError("加载失败，点击重试");
					}
				}

			}

			@Override
			public void onVisitFinish(String url, HashMap<String, String> param) {
				if (null != mImageFetcher) {
					mImageFetcher.setExitTasksEarly(false);
				}

				// Both refresh kinds end the pull view's refresh state when the visit finishes.
				switch (kind) {
				case EHeadRefresh:
					pullDownView.notifyRefreshComplete();
					break;
				case EFooterRefresh:
					pullDownView.notifyRefreshComplete();
					break;
				default:
					break;
				}
			}
		});
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
