/*
 * Shows one chapter that is still in the download queue: name, image count and size, a progress
 * bar, a percent label and a state button. updateView asks the ComicUnComTaskManager whether the
 * task is unfinished, loading or waiting, and from that sets the state field, the button image and
 * the progress display. In edit mode the state is forced to STATE_DELETE with a selection icon,
 * and the per-status branches then only change the percent text and progress. A tap on the state
 * button passes the current state and task to the listener given to the constructor, which decides
 * what to do with that state.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicUnComTaskManager;
import com.u17.core.util.ContextUtil;

public class DownChapterLoadingView extends FrameLayout{
	
	/**
	 * State codes reported to OnStateButtonClickListener; the state field holds the one chosen by
	 * the latest updateView.
	 */
	public final static int STATE_STOP = 0x01;
	public final static int STATE_WAIT = 0x02;
	public final static int STATE_LOADING = 0x03;
	public final static int STATE_COM = 0x04;
	public final static int STATE_DELETE = 0x05;
	
	DownLoadTask task = null;
	
	private TextView chapterNameView 	= null;
	private TextView sizeView 				= null;
	private TextView percentView 			= null;
	private ProgressBar progressBar 	= null;
	private ImageView stateButton 		= null;
	
	private ComicUnComTaskManager taskManager = null;
	
	DownChapterLoadingView.OnStateButtonClickListener stateClickListener = null;
	
	int state = STATE_STOP;
	
	/**是不是批量操作模式*/
	private boolean editMode = false;
	
	public DownChapterLoadingView(Context context,final DownLoadTask task,ComicUnComTaskManager taskManager,DownChapterLoadingView.OnStateButtonClickListener stateClickListener, boolean editMode){
		super(context);
		
		this.task = task;
		this.taskManager = taskManager;
		this.editMode = editMode; 
		this.stateClickListener = stateClickListener;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.u17_comic_down_loading_item_layout,this);
		chapterNameView = (TextView)findViewById(R.id.bookmore_read_chapter_view_chaptername);
		sizeView = (TextView)findViewById(R.id.bookmore_read_chapter_view_count);
		percentView = (TextView)findViewById(R.id.u17_comic_down_loading_item_percent);
		progressBar = (ProgressBar)findViewById(R.id.u17_comic_down_loading_item_progress);
		stateButton = (ImageView)findViewById(R.id.u17_comic_download_loading_item_statebutton);
		stateButton.setOnClickListener(new DownChapterLoadingViewClickListener(this));
		updateView();
	}
	
	private void updateView()
	{
		chapterNameView.setText(task.getChapterName());
		String sizeStr = "";
		String imageStr = "";
		//先提示图片张数
		imageStr = task.getTotalImage() + "P/";
		//提示文件大小
		int size = task.getTotoalSize();
		// Same kilobyte rule as the completed-chapter row, except that 1024 already counts as 1M
		// here, since 1024/1024 >= 1.
		if(size/1024 >= 1)
		{
			sizeStr = (size / 1024) + "M";
		}else
		{
			sizeStr = size + "K";
		}
		sizeView.setText(imageStr + sizeStr);
		//state这个状态，是更改这个章节任务时用的
		if(editMode)
		{
			state = STATE_DELETE;
			stateButton.setImageResource(R.drawable.u17_comic_select_icon);
		}
		else{
			// Reset to 0 so that outside edit mode the branches below, which skip only for
			// STATE_DELETE, always set a fresh state and button image.
			state = 0;
		}
		
		
		// A task not in the unfinished set counts as finished, so the bar is filled to 100 without
		// asking for a percent.
		if(taskManager.isUnComChapter(task.getId()))
		{
			int progress = taskManager.getLoadPercent(task.getId());
			if(taskManager.isLoadingChapter(task.getId()))
			{
				if(state != STATE_DELETE)
				{
					state = STATE_LOADING;
					stateButton.setImageResource(R.drawable.u17_comic_stop_loaded);
				}
				percentView.setTextColor(getContext().getResources().getColor(R.color.light_rad_color));
				percentView.setText(progress + "%");
			}else if(taskManager.isWaitingChapter(task.getId()))
			{
				if(state != STATE_DELETE)
				{
					state = STATE_WAIT;
					stateButton.setImageResource(R.drawable.u17_comic_waitfor_loaded);
				}
				percentView.setTextColor(getContext().getResources().getColor(R.color.normal_gray_color));
				percentView.setText("");
			}else
			{
				if(state != STATE_DELETE)
				{
					state = STATE_STOP;
					stateButton.setImageResource(R.drawable.u17_comic_start_loaded);
				}
				percentView.setTextColor(getContext().getResources().getColor(R.color.normal_gray_color));
				percentView.setText("");
			}
			// In all three unfinished cases the bar shows the manager's percent, even when the
			// label is blank.
			progressBar.setProgress(progress);
		}else
		{
			if(state != STATE_DELETE)
			{
				state = STATE_COM;
				stateButton.setImageResource(R.drawable.u17_comic_download_complete);
			}
			percentView.setTextColor(getContext().getResources().getColor(R.color.normal_gray_color));
			percentView.setText("");
			progressBar.setProgress(100);
		}
	}
	
	public void setDownLoadTask(DownLoadTask task, boolean editMode)
	{
		this.task = task;
		this.editMode = editMode;
		updateView();
	}

    /**
     * newstate is the state at click time, for example STATE_LOADING for a running download or
     * STATE_DELETE in edit mode.
     */
    public interface OnStateButtonClickListener {
    	public void onStateButtonClick(int newstate,DownLoadTask task);
    }

	/**
	 * 状态按钮的点击：把本行当前的状态和任务交给状态监听
	 */
	static class DownChapterLoadingViewClickListener implements View.OnClickListener {
		private final DownChapterLoadingView view;

		DownChapterLoadingViewClickListener(DownChapterLoadingView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (view.stateClickListener != null) {
				view.stateClickListener.onStateButtonClick(view.state, view.task);
			}
		}
	}
}
