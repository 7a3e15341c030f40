/*
 * Manages the unfinished downloads of one comic. The LoadViewComicInfo passed in the intent names
 * the comic, a ComicUnComTaskManager tracks its loading, waiting and unfinished chapter tasks, and
 * a DownLoadChanpterLoadingAdapter shows them. onResume reloads the task data through the single
 * data strategy, which onPause and finish clear. Download events from the superclass callbacks are
 * filtered to this comic, update the task manager and rebuild the list with refreshTaskList. The
 * static helpers start, pause and delete tasks for the listener classes, keeping the button label
 * in stateButtonText in step through updateStateButton.
 */
package com.u17.comic.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.adapter.DownLoadChanpterLoadingAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicUnComTaskManager;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DownChapterActivity extends BaseActivity {
	private TextView titleText = null;
	private TextView infoText = null;
	private Button pauseButton = null;
	private Button stateButton = null;
	private ImageView coverImage = null;
	private ListView chapterList = null;
	TopBar topBar = null;
	MyProgressBar progressBar = null;
	LoadViewComicInfo comicInfo = null;
	DownLoadChanpterLoadingAdapter loadingAdapter = null;
	ComicUnComTaskManager taskManager = null;
	DownloadManager downloadManager = DownloadManager.getInstance();
	private boolean destroyed = false;
	/**
	 * Label of the start/pause-all button; written by the static helpers and
	 * refreshStateButtonText, and shown only through updateStateButton.
	 */
	String stateButtonText = "全部开始";

	/**
	 * A chapter that is loading or queued is first taken out of the manager through
	 * pauseLoadingTask before its record is deleted. The deletion then runs as a DAO visitor, and
	 * ChapterDeleteVisitorListener receives the outcome.
	 */
	static void deleteTask(DownChapterActivity activity, DownLoadTask task){
		activity.showProgressDialog(task.getChapterName(), "正在删除");
		if(activity.taskManager.isLoadingChapter(task.getId())){
			activity.taskManager.pauseLoadingTask(task);
		}else if(activity.taskManager.isWaitingChapter(task.getId())){
			activity.taskManager.pauseLoadingTask(task);
		}
		DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
		visitor.setDeleteSingleTask(task, activity);
		visitor.setVisitorListener(new ChapterDeleteVisitorListener(activity, task));
		U17Comic.getSingleDataStrategy().startVisitor(visitor);
	}

	static void showDeleteDialog(DownChapterActivity activity, DownLoadTask task){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("您是否要删除?");
		builder.setPositiveButton("确定", new ChapterDeleteConfirmListener(activity, task));
		builder.setNegativeButton("取消", new ChapterDeleteCancelListener(activity));
		builder.create().show();
	}

	/**
	 * Starts every listed chapter that is neither waiting nor completed. The adapter list is
	 * copied so removals do not touch the shown data, and each removal matches by id and drops one
	 * entry. For example, listed ids 1,2,3 with 2 waiting and 3 completed leave only 1. That
	 * chapter goes to the download manager, is marked started in the task manager, and the load
	 * service is told to start.
	 */
	static void startAllTasks(DownChapterActivity activity){
		if(DataTypeUtils.isEmpty(activity.taskManager.getUmComTasks())){
			activity.displayToast("没有需要开始的下载任务");
		}else{
			List<DownLoadTask> startList = new ArrayList<DownLoadTask>(activity.loadingAdapter.getDatas());
			// drop tasks that are already waiting
			for(DownLoadTask dt : activity.taskManager.getWaitTask()){
				DownLoadTask vdt = null;
				for(DownLoadTask d : startList){
					if(d.getId().equals(dt.getId())){
						vdt = d;
					}
				}
				if(vdt != null){
					startList.remove(vdt);
				}
			}
			// drop tasks that are already completed
			for(DownLoadTask dt : activity.comicInfo.getLoadComTask()){
				DownLoadTask vdt = null;
				for(DownLoadTask d : startList){
					if(d.getId().equals(dt.getId())){
						vdt = d;
					}
				}
				if(vdt != null){
					startList.remove(vdt);
				}
			}
			if(DataTypeUtils.isEmpty(startList)){
				activity.displayToast("没有需要开始的下载任务");
			}else{
				activity.downloadManager.continueLoadTasks(startList);
				for(DownLoadTask dt : startList){
					activity.taskManager.startLoad(dt.getId());
				}
				AppUtil.startComicLoadService(activity, "start");
				activity.stateButtonText = "全部暂停";
				activity.updateStateButton();
				activity.notifyAdapterChanged();
			}
		}
	}

	/**
	 * loadingThisComic is read before pauseTaskByComicId, so it reflects whether this comic's
	 * chapter was running when the user paused. The load service is signalled to stop only in that
	 * case, not when another comic is downloading.
	 */
	static void pauseAllTasks(DownChapterActivity activity){
		activity.taskManager.stopAll();
		DownloadManager manager = DownloadManager.getInstance();
		boolean loadingThisComic = manager.getLoadingTask() != null
				&& manager.getLoadingTask().getComicId().intValue() == activity.comicInfo.getComicId();
		manager.pauseTaskByComicId(activity.comicInfo.getComicId());
		if(loadingThisComic){
			AppUtil.startComicLoadService(activity, "stop");
		}
		activity.stateButtonText = "全部开始";
		activity.updateStateButton();
		activity.notifyAdapterChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		comicInfo = (LoadViewComicInfo) intent.getSerializableExtra("comicInfo");
		setContentView(R.layout.activity_down_chapter);
		topBar = (TopBar)findViewById(R.id.top_bar);
		progressBar = (MyProgressBar)findViewById(R.id.progress);
		titleText = (TextView)findViewById(R.id.title_text);
		infoText = (TextView)findViewById(R.id.info_text);
		pauseButton = (Button) findViewById(R.id.down_pause);
		stateButton = (Button)findViewById(R.id.start_state);
		coverImage = (ImageView)findViewById(R.id.cover_image);
		chapterList = (ListView)findViewById(R.id.chapter_list);
		titleText.setText(comicInfo.getComicName());
		displayImageInfo();
		topBar.setClickListner(new ChapterTopBarListener(this));
		pauseButton.setOnClickListener(new ChapterDownloadClickListener(this));
		stateButton.setOnClickListener(new ChapterStateClickListener(this));

		mImageFetcher.setLoadingBitmap(R.drawable.head_loading);
		mImageFetcher.setLocalCacheFile(U17Comic.getDownCoverCache());
		mImageFetcher.loadBitmap(comicInfo.getCover(), coverImage, new ChapterCoverLoadListener(this));
		// The adapter is built over the task manager, so the manager must exist first; its task
		// data is loaded later in onResume.
		taskManager = new ComicUnComTaskManager(comicInfo.getComicId(), U17Comic.getSingleDataStrategy());
		loadingAdapter = new DownLoadChanpterLoadingAdapter(this, taskManager);
		loadingAdapter.setOnStateButtonClickListener(new ChapterStateButtonListener(this));
		chapterList.setOnItemLongClickListener(new ChapterLongClickListener(this));
		chapterList.setAdapter(loadingAdapter);
		refreshStateButtonText();
	}
	
	@Override
	protected void onResume() {
		// onPause clears the single data strategy, so each resume hands the manager the strategy
		// again before loadTaskData uses it.
		taskManager.setStrategy(U17Comic.getSingleDataStrategy());
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgressInfo("正在加载信息...");
		taskManager.loadTaskData(new ChapterLoadTaskListener(this));
	}

	@Override
	protected void onPause() {
		clearDataStrategy();
		super.onPause();
	}



	/**
	 * Empty and without calling super, so no state is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}


	public void displayImageInfo(){
		infoText.setText(comicInfo.getLoadingImageInfo());
	}

	final void updateStateButton(){
		stateButton.setText(stateButtonText);
	}

	/**
	 * Shows start-all when nothing needs loading or when some needed tasks are not yet waiting,
	 * and pause-all only when every needed task is waiting. For example, 5 needed with 3 waiting
	 * gives start-all, and 4 needed with 4 waiting gives pause-all.
	 */
	final void refreshStateButtonText(){
		if(taskManager.getAllNeedLoadTaskNum() == 0){
			stateButtonText = "全部开始";
		}else{
			if(taskManager.getAllNeedLoadTaskNum() > taskManager.getWaitTaskNum()){
				stateButtonText = "全部开始";
			}else{
				stateButtonText = "全部暂停";
			}
		}
		updateStateButton();
	}


	/**
	 * Rebuilds the adapter list in display order: the loading task first, then waiting tasks, then
	 * unfinished tasks that are neither already listed nor in the comic's completed set. Each
	 * group is sorted by ascending id with an insertion step that places a task before the first
	 * larger id, so equal ids keep arrival order. For example, waiting ids arriving as 7,3,5 end
	 * as 3,5,7.
	 */
	final void refreshTaskList(){
		Set<DownLoadTask> umComTaskSet  = taskManager.getUmComTasks();
		DownLoadTask loadingTask = taskManager.getLoadingTask();
		Set<DownLoadTask> waitTaskSet = taskManager.getWaitTask();
		Set<DownLoadTask> comTaskSet = comicInfo.getLoadComTask();
		List<DownLoadTask>  taskList = new ArrayList<DownLoadTask>();
		List<DownLoadTask>  waitTaskList = new ArrayList<DownLoadTask>();
		List<DownLoadTask>  umComTaskList = new ArrayList<DownLoadTask>();
		List<DownLoadTask>  comTaskList = new ArrayList<DownLoadTask>();
		if(loadingTask != null){
			taskList.add(loadingTask);
		}
		
		int i = 0;
		int j = 0;
		int num = 0;
		for(DownLoadTask dt : waitTaskSet){
			i = waitTaskList.size();
			num = waitTaskList.size();
			for(j = 0; j < num; j++){
				DownLoadTask d = waitTaskList.get(j);
				if(dt.getId() < d.getId()){
					break;
				}
			}
			waitTaskList.add(j, dt);
		}
		
		for(DownLoadTask dt : umComTaskSet){
			i = umComTaskList.size();
			num = umComTaskList.size();
			for(j = 0; j < num; j++){
				DownLoadTask d = umComTaskList.get(j);
				if(dt.getId() < d.getId()){
					break;
				}
			}
			umComTaskList.add(j, dt);
		}
		
		for(DownLoadTask dt : comTaskSet){
			i = comTaskList.size();
			num = comTaskList.size();
			for(j = 0; j < num; j++){
				DownLoadTask d = comTaskList.get(j);
				if(dt.getId() < d.getId()){
					break;
				}
			}
		}
		
		// A waiting task with the same id as the loading task is skipped, so the loading chapter
		// appears once.
		for(DownLoadTask dt : waitTaskList){
			DownLoadTask vdt = null;
			for(DownLoadTask d : taskList){
				if(d.getId().equals(dt.getId())){
					vdt = d;
					break;
				}
			}
			if(vdt == null){
				taskList.add(dt);
			}
		}
		
		for(DownLoadTask dt : umComTaskList){
			DownLoadTask vdt = null;
			for(DownLoadTask d : taskList){
				if(d.getId().equals(dt.getId())){
					vdt = d;
					break;
				}
			}
			if(vdt == null){
				for(DownLoadTask d : comTaskSet){
					if(d.getId().equals(dt.getId())){
						vdt = d;
						break;
					}
				}
			}
			if(vdt == null){
				taskList.add(dt);
			}
		}
		taskList.addAll(comTaskList);
		loadingAdapter.setData(taskList);
	}
	
	final void notifyAdapterChanged(){
		if(loadingAdapter != null){
			loadingAdapter.notifyDataSetChanged();
		}
	}

	private static void clearDataStrategy(){
		U17Comic.getSingleDataStrategy().clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
	
	@Override
	public void finish() {
		super.finish();
		clearDataStrategy();
	}


	/**
	 * Events for other comics are ignored; the list is rebuilt only when verifyStart returns true
	 * for this task.
	 */
	@Override
	protected void onLoadStart(DownLoadTask task) {
		super.onLoadStart(task);
		if(task.getComicId().equals(comicInfo.getComicId())){
			if(taskManager.verifyStart(task)){
				refreshTaskList();
			}
		}
	}
	
	@Override
	protected void onLoadProcess(DownLoadTask task) {
		super.onLoadProcess(task);
		if(task.getComicId().equals(comicInfo.getComicId())){
			// Progress only redraws rows; the list order is not rebuilt.
			taskManager.verifyStart(task);
			notifyAdapterChanged();
		}
	}
	
	@Override
	protected void onLoadPause(DownLoadTask task) {
		super.onLoadPause(task);
		if(task.getComicId().equals(comicInfo.getComicId())){
			// Only a chapter still queued in the manager is taken out and the list rebuilt; other
			// pauses leave the list as is.
			if(taskManager.isWaitingChapter(task.getId())){
				taskManager.pauseLoadingTask(task);
				refreshTaskList();
			}
		}
	}
	
	@Override
	protected void onLoadError(DownLoadTask task,String token) {
		super.onLoadError(task,token);
		if(task.getComicId().equals(comicInfo.getComicId())){
			// Handled the same way as a pause.
			if(taskManager.isWaitingChapter(task.getId())){
				taskManager.pauseLoadingTask(task);
				refreshTaskList();
			}
		}
	}
	
	@Override
	protected void onLoadCompelete(DownLoadTask task) {
		super.onLoadCompelete(task);
		if(task.getComicId().equals(comicInfo.getComicId())){
			// A finished chapter moves from the manager to the comic's completed set before the
			// rebuild, so refreshTaskList drops it from the unfinished group. The button label is
			// then recomputed for the remaining tasks.
			taskManager.deleteTask(task);
			comicInfo.addLoadComTask(task);
			refreshTaskList();
			refreshStateButtonText();
		}
	}

	private final static String TAG7 = DownChapterActivity.class.getSimpleName();
}
