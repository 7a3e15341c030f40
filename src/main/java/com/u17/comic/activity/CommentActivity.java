/*
 * Shows the comment list for one comic thread. onCreate reads comic_id, thread_id and user_id from
 * the launching intent into a CommentNetNode. It wires the refresh list view, progress bar,
 * comment button and top bar to listener classes that each receive this activity, then requests
 * page 0 at once. loadComments builds the list URL from the node's thread and object ids, fetches
 * it as JSON through the shared data strategy with the comment cache, and hands the reply to a
 * CommentVisitorListener bound to the requested page. The loading flag marks a request in flight
 * until stopLoading clears it.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.adapter.CommentListAdapter;
import com.u17.comic.entity.CommentTotalEntity;
import com.u17.comic.ui.IosRefreshListView;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.TopBar;
import com.u17.comic.visit.JsonVisitor;

public class CommentActivity extends BaseActivity {
	//评论
	IosRefreshListView listView;
	CommentListAdapter adapter;
	CommentNetNode netNode;
	TextView countText;
	private ImageView coverImage;
	private Button commentButton;
	
	MyProgressBar progressBar = null;
	boolean loading = false;
	
	private CommentItemClickListener itemClickListener = new CommentItemClickListener(this);
	boolean destroyed = false;

	/**
	 * Leaves the count text unchanged when no entity arrives.
	 */
	static void showTotalComment(CommentActivity activity, CommentTotalEntity entity){
		if(entity != null){
			activity.countText.setText("" + entity.getTotal_comment());
		}
	}

	/**
	 * Ends the in-flight state set by loadComments; the result is false in every case.
	 */
	static boolean stopLoading(CommentActivity activity){
		activity.loading = false;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v1_activity_comment);
		Intent intent = getIntent();
		// Without an intent netNode stays null, and loadComments then only shows a failure toast
		// instead of requesting.
		if(intent != null){
			netNode = new CommentNetNode(this);
			netNode.object_id = intent.getStringExtra("comic_id");
			netNode.thread_id = intent.getStringExtra("thread_id");
			netNode.user_id = intent.getStringExtra("user_id");
		}
		progressBar = (MyProgressBar)findViewById(R.id.progress);
		progressBar.setOnClickListener(new CommentProgressClickListener(this));
		commentButton = (Button) findViewById(R.id.comment_button);
		commentButton.setOnClickListener(new CommentButtonClickListener(this));
		countText = (TextView)findViewById(R.id.comment_info);
		coverImage = (ImageView)findViewById(R.id.comment_cover);
		listView = (IosRefreshListView)findViewById(R.id.comment_list);
		listView.setHeader();
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(new CommentScrollListener(this));
		listView.setOnMoreListener(new CommentMoreListener(this));
		listView.setOnRefreshListener(new CommentRefreshListener(this));
		mImageFetcher.setLoadingBitmap(R.drawable.head_loading);
		mImageFetcher.setLocalCacheFile(U17Comic.getCoverCache());
		adapter = new CommentListAdapter(this, mImageFetcher);
		listView.setFirst(true);
		// Page 0 is requested here, although a new CommentNetNode starts its own pageNo at 1.
		loadComments(0);
		TopBar topbar = (TopBar)findViewById(R.id.top_bar);
		topbar.setClickListner(new CommentTopBarListener(this));
	}
    
	
    final void loadComments(int pageNo){
    	if (netNode == null){
			Toast.makeText(this, "获取列表失败", Toast.LENGTH_LONG).show();
		}else{
			loading = true;
			progressBar.setProgressInfo("正在加载数据");
			JsonVisitor visitor = new JsonVisitor(this);
			// The URL depends only on the node's thread_id and object_id plus the page; the
			// user_id read in onCreate is not part of it.
			String url = NetAccessURL.getCommentListURL(this, netNode.thread_id, netNode.object_id, pageNo);
			visitor.setCache(U17Comic.getCommentCache());
			visitor.setUrl(url);
			visitor.setVisitorListener(new CommentVisitorListener(this, pageNo));
			U17Comic.getDataStratey().startVisitor(visitor);
		}
    }
	
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
		if(adapter != null){
			adapter.clear();
		}
	}

	
}
