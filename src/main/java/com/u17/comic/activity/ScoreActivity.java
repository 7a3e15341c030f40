/*
 * Scoring screen: the commit button posts the bar's rating for the comic from the intent, and
 * ScoreCommitListener handles the reply.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.JsonVisitor;

import java.util.HashMap;

/**
 * 给漫画评分的activity：选1到5星后提交，须先登录
 */
public class ScoreActivity extends BaseActivity implements View.OnClickListener {

	private String comicId;
	private RatingBar ratingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_activity);

		// comic_id may be absent; sendScore then stops after the login check.
		comicId = getIntent().getStringExtra("comic_id");
		ratingBar = (RatingBar) findViewById(R.id.score_rating_bar);
		Button commitButton = (Button) findViewById(R.id.score_commit);
		commitButton.setOnClickListener(this);

		TopBar topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setTitle("评分");
		topBar.setClickListner(new ScoreTopBarListener(this));
	}

	/**
	 * 发送评分请求
	 */
	private void sendScore() {
		// Login is checked before comicId, so a logged-out user is prompted even with no comic.
		if (U17Comic.getCurrentUser() == null) {
			AppUtil.loginRemind(this, "评分", "请先登录,再进行操作", null);
			return;
		}
		if (comicId == null) {
			return;
		}
		showProgressDialog("评分", "发送数据,请稍等...");
		JsonVisitor visitor = new JsonVisitor(this);
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comic_id", comicId);
		// The rating is truncated to a whole number; for example 3.5 stars sends "3".
		postData.put("score", String.valueOf((int) ratingBar.getRating()));
		visitor.setUrl(NetAccessURL.getScoreURL(this));
		visitor.setPostData(postData);
		visitor.setVisitorListener(new ScoreCommitListener(this));
		// The request runs through the shared data strategy; the progress dialog stays until the
		// listener dismisses it.
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.score_commit) {
			sendScore();
		}
	}
}
