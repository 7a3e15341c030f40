/*
 * Lists the completed chapters of one comic named by the LoadViewComicInfo in the intent. onCreate
 * only binds views and listener classes. Each onResume reloads the cover from the download cover
 * cache and queries the completed tasks for the comic id through a DAO visitor on the single data
 * strategy, and LoadedChapterVisitorListener receives the result. onPause and finish clear that
 * strategy, so the query is issued anew on every return. showDeleteDialog and deleteTask serve the
 * listener classes for removing one chapter.
 */
package com.u17.comic.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.adapter.DownLoadChapterLoadedAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.ui.MoreButtonListView;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.TopBar;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;

public class DownChapterComActivity extends BaseActivity {
	private TextView titleText = null;
	private TextView infoText = null;
	private Button downloadButton = null;
	private ImageView coverImage = null;
	MoreButtonListView chapterList = null;
	TopBar topBar = null;
	TextView emptyText = null;
	MyProgressBar progressBar = null;
	LoadViewComicInfo comicInfo = null;
	DownLoadChapterLoadedAdapter loadedAdapter = null;
	private boolean destroyed = false;

	/**
	 * The confirm button gets the task to delete; cancel only needs the activity.
	 */
	static void showDeleteDialog(DownChapterComActivity activity, DownLoadTask task){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("您是否要删除?");
		builder.setPositiveButton("确定", new ChapterComDeleteConfirmListener(activity, task));
		builder.setNegativeButton("取消", new ChapterComDeleteCancelListener(activity));
		builder.create().show();
	}

	/**
	 * No task manager is consulted here. After the progress dialog is shown, the task is deleted
	 * straight away as a DAO visitor, and ChapterComDeleteVisitorListener receives the outcome.
	 */
	static void deleteTask(DownChapterComActivity activity, DownLoadTask task){
		activity.showProgressDialog(task.getChapterName(), "正在删除");
		DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
		visitor.setDeleteSingleTask(task, activity);
		visitor.setVisitorListener(new ChapterComDeleteVisitorListener(activity, task));
		U17Comic.getSingleDataStrategy().startVisitor(visitor);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		comicInfo = (LoadViewComicInfo) intent.getSerializableExtra("comicInfo");
		setContentView(R.layout.activity_down_chapter_com);
		topBar = (TopBar)findViewById(R.id.top_bar);
		progressBar = (MyProgressBar)findViewById(R.id.progress);
		titleText = (TextView)findViewById(R.id.title_text);
		infoText = (TextView)findViewById(R.id.info_text);
		downloadButton = (Button) findViewById(R.id.down_pause);
		coverImage = (ImageView)findViewById(R.id.cover_image);
		chapterList = (MoreButtonListView)findViewById(R.id.loaded_chapter_list);
		emptyText = (TextView)findViewById(R.id.empty_text);
		titleText.setText(comicInfo.getComicName());
		displayImageInfo();
		chapterList.setOnMoreListener(new ChapterComMoreListener(this));
		progressBar.setOnClickListener(new ChapterComProgressClickListener(this));
		topBar.setClickListner(new ChapterComTopBarListener(this));
		emptyText.setOnClickListener(new ChapterComTextClickListener(this));
		downloadButton.setOnClickListener(new ChapterComDownloadClickListener(this));
		chapterList.setOnItemClickListener(new ChapterComItemClickListener(this));
		chapterList.setOnItemLongClickListener(new ChapterComLongClickListener(this));
	}
	
	/**
	 * Loading here rather than in onCreate refreshes the list each time the screen returns, since
	 * onPause clears the strategy the query runs on.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mImageFetcher.setLoadingBitmap(R.drawable.head_loading);
		mImageFetcher.setLocalCacheFile(U17Comic.getDownCoverCache());
		mImageFetcher.loadBitmap(comicInfo.getCover(), coverImage, new ChapterComCoverLoadListener(this));
		loadChapters();
	}


	@Override
	protected void onPause() {
		clearDataStrategy();
		super.onPause();
	}

	public void displayImageInfo(){
		infoText.setText(comicInfo.getLoadedImageInfo());
	}


	final void loadChapters(){
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgressInfo("正在加载信息...");
		DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
		visitor.setSearchComicComTask(comicInfo.getComicId());
		visitor.setVisitorListener(new LoadedChapterVisitorListener(this));
		U17Comic.getSingleDataStrategy().startVisitor(visitor);
	}

	private static void clearDataStrategy(){
		U17Comic.getSingleDataStrategy().clear();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
		clearDataStrategy();
	}

	private final static String TAG8 = DownChapterComActivity.class.getSimpleName();
}
