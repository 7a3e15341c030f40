/*
 * Shows one comic whose downloads are complete, with its name and a summary line taken from
 * LoadViewComicInfo. Edit mode swaps the normal icon for an edit button, and outside edit mode the
 * button is hidden and the icon shown. The constructor inflates the layout, hooks the button to a
 * nested listener and draws the row, and setComicInfo reuses the row. A click hands the button and
 * the current comic info to the listener from setOnEditBtnClickListener, and does nothing when
 * none is set.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.core.util.ContextUtil;

public class DownComicLoadedView extends FrameLayout{
	
	LoadViewComicInfo comicInfo = null;
	
	private TextView comicNameView = null;
	private TextView infoView = null;
	private ImageView normalIcon = null;
	private Button editBtn = null;
	
	private boolean editMode = false;
	
	DownComicLoadedView.OnEditBtnClickListener editBtnClickListener = null;
	
	public DownComicLoadedView(Context context,LoadViewComicInfo comicInfo, boolean editMode){
		super(context);
		this.comicInfo = comicInfo;
		this.editMode = editMode;
		ContextUtil.getLayoutInflater(getContext()).inflate(2130903101,this);
		comicNameView = (TextView)findViewById(R.id.bookmore_read_chapter_view_chaptername);
		infoView = (TextView)findViewById(R.id.bookmore_read_chapter_view_count);
		normalIcon = (ImageView)findViewById(R.id.u17_comic_download_loaded_item_icon);
		editBtn = (Button)findViewById(R.id.u17_comic_download_loaded_item_edit_btn);
		editBtn.setOnClickListener(new DownComicLoadedViewClickListener(this));
		updateView();
	}
	
	private void updateView()
	{
		comicNameView.setText(comicInfo.getComicName());
		// The summary text comes ready-made from LoadViewComicInfo; this row does no formatting of
		// it.
		infoView.setText(comicInfo.getLoadedImageInfo());

		// After every update exactly one of the normal icon and the edit button is visible.
		if(editMode)
		{
			editBtn.setVisibility(View.VISIBLE);
			normalIcon.setVisibility(View.GONE);
		}else
		{
			normalIcon.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.GONE);
		}
	}
	
	public void setOnEditBtnClickListener(DownComicLoadedView.OnEditBtnClickListener clickListener)
	{
		editBtnClickListener = clickListener;
	}
	
	public void setComicInfo(LoadViewComicInfo comicInfo, boolean editMode)
	{
		this.comicInfo = comicInfo;
		this.editMode = editMode;
		updateView();
	}

    /**
     * Receives the clicked view and the comic info this row holds at click time.
     */
    public interface OnEditBtnClickListener {
    	public void onEditBtnClick(View v,LoadViewComicInfo info);
    }

	/**
	 * 编辑按钮的点击：交给设置的监听，带上本行的漫画
	 */
	static class DownComicLoadedViewClickListener implements View.OnClickListener {
		private final DownComicLoadedView view;

		DownComicLoadedViewClickListener(DownComicLoadedView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (view.editBtnClickListener != null) {
				view.editBtnClickListener.onEditBtnClick(v, view.comicInfo);
			}
		}
	}
}
