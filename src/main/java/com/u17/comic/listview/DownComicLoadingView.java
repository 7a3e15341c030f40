/*
 * Shows one comic that still has downloads pending: name, a progress summary from
 * LoadViewComicInfo, a percent label and a progress bar. updateView takes the percent from the
 * comic info and asks ComicInfoManager whether the comic is loading or waiting, which decides the
 * label. setComicInfo reuses the row with the same manager.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.manager.ComicInfoManager;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.core.util.ContextUtil;

public class DownComicLoadingView extends FrameLayout{
	
	
	private LoadViewComicInfo comicInfo = null;
	
	private ComicInfoManager comicInfoManager = null;
	
	private TextView comicNameView = null;
	private TextView infoView = null;
	private TextView percentView = null;
	private ProgressBar progressBar = null;
	
	public DownComicLoadingView(Context context,LoadViewComicInfo comicInfo,ComicInfoManager comicInfoManager){
		super(context);
		this.comicInfo = comicInfo;
		this.comicInfoManager = comicInfoManager;
		ContextUtil.getLayoutInflater(getContext()).inflate(2130903102,this);
		comicNameView = (TextView)findViewById(R.id.bookmore_read_chapter_view_chaptername);
		infoView = (TextView)findViewById(R.id.bookmore_read_chapter_view_count);
		percentView = (TextView)findViewById(R.id.u17_comic_down_loading_item_percent);
		progressBar = (ProgressBar)findViewById(R.id.u17_comic_down_loading_item_progress);
		updateView();
	}
	
	private void updateView()
	{
		comicNameView.setText(comicInfo.getComicName());
		String infoStr = comicInfo.getLoadingImageInfo();
		//提示当前下载信息
		infoView.setText(infoStr);
		
		int progress = comicInfo.getLoadingPercent();
		// While loading, the label shows the percent in the highlight color, for example "45%";
		// while waiting it shows 等待中 in gray; any other status clears the text but keeps whatever
		// color was set before.
		if(comicInfoManager.isLoadingComic(comicInfo.getComicId()))
		{
			percentView.setTextColor(getContext().getResources().getColor(R.color.light_rad_color));
			percentView.setText(progress + "%");
		}else if(comicInfoManager.isWaitComic(comicInfo.getComicId()))
		{
			percentView.setTextColor(getContext().getResources().getColor(R.color.normal_gray_color));
			percentView.setText("等待中");
		}else{
			percentView.setText("");
		}
		// The bar is set from the comic info's percent in every branch, including when the label
		// is empty.
		progressBar.setProgress(progress);
	}
	
	public void setComicInfo(LoadViewComicInfo comicInfo)
	{
		this.comicInfo = comicInfo;
		updateView();
	}
	
}
