/*
 * Shows one fully downloaded chapter as a row with its name and an "images/size" line, plus an
 * edit button that appears only in edit mode. The constructor inflates the layout, wires the
 * button to a nested click listener and draws the row, and setDownLoadTask reuses the row for
 * another task or mode. A click reaches the listener set with setOnEditBtnClickListener along with
 * the task held at click time; it is dropped if no listener is set.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.entity.DownLoadTask;
import com.u17.core.util.ContextUtil;

public class DownChapterLoadedView extends FrameLayout{
	
	DownLoadTask task = null;
	
	private TextView chapterNameView = null;
	private TextView sizeView = null;
	private ImageView coverIcon = null;
	private Button editBtn = null;
	
	private boolean editMode = false;
	
	DownChapterLoadedView.OnEditBtnClickListener editBtnClickListener = null;
	
	public DownChapterLoadedView(Context context,final DownLoadTask task, boolean editMode){
		super(context);
		this.task = task;
		this.editMode = editMode;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.u17_comic_down_loaded_item_layout,this);
		chapterNameView = (TextView)findViewById(R.id.bookmore_read_chapter_view_chaptername);
		sizeView = (TextView)findViewById(R.id.bookmore_read_chapter_view_count);
		coverIcon = (ImageView)findViewById(R.id.u17_comic_download_loaded_item_icon);
		editBtn = (Button)findViewById(R.id.u17_comic_download_loaded_item_edit_btn);
		editBtn.setOnClickListener(new DownChapterLoadedViewClickListener(this));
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
		// Size is treated as kilobytes and integer division truncates: 3000 shows as 2M, while
		// exactly 1024 still shows as 1024K because the test is strictly greater.
		if(size > 1024)
		{
			sizeStr = (size/1024) + "M";
		}else
		{
			sizeStr = size + "K";
		}
		sizeView.setText(imageStr + sizeStr);
		if(editMode)
		{
			editBtn.setVisibility(View.VISIBLE);
		}else
		{
			editBtn.setVisibility(View.GONE);
		}
	}
	
	public void setOnEditBtnClickListener(DownChapterLoadedView.OnEditBtnClickListener clickListener)
	{
		editBtnClickListener = clickListener;
	}
	
	public void setDownLoadTask(DownLoadTask task, boolean editMode)
	{
		this.task = task;
		this.editMode = editMode;
		updateView();
	}

    /**
     * Callback for the edit button; it receives the clicked button and the task this row holds at
     * click time.
     */
    public interface OnEditBtnClickListener {
    	public void onEditBtnClick(View v,DownLoadTask task);
    }

	/**
	 * 编辑按钮的点击：交给设置的监听，带上本行的任务
	 */
	static class DownChapterLoadedViewClickListener implements View.OnClickListener {
		private final DownChapterLoadedView view;

		DownChapterLoadedViewClickListener(DownChapterLoadedView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (view.editBtnClickListener != null) {
				view.editBtnClickListener.onEditBtnClick(v, view.task);
			}
		}
	}
}
