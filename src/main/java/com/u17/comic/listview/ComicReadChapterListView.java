/*
 * Renders one chapter row of a comic's chapter list. The constructor stores the chapter, the id of
 * the chapter being read and a chapter type code, inflates the row layout and fills it through
 * updateView. The row highlights the chapter whose id matches the current one, shows the chapter
 * name and page count, and picks a status icon from the type that AppUtil.getChapterType returns
 * for the type code and chapter. setChapter swaps in another chapter so the row can be reused,
 * keeping the current id and type code.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.phone.model.Chapter;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.ContextUtil;

public class ComicReadChapterListView extends LinearLayout{
	
	private TextView nameView 				= null;
	private TextView imageCountView 	= null;
	private ImageView statusIcon			= null;
	
	
	/**
	 * Compared with chapter.getChapterId() in updateView; it is set only in the constructor, so a
	 * reused row keeps highlighting against the same chapter id.
	 */
	private int currentChapterId = 0;
	
	private Chapter chapter = null;
	
	private int chapterType = 1;
	
	/**
	 * @param 当前chapter
	 * @param 当前章节id
	 * @param 章节类型号
	 * 
	 */
	public ComicReadChapterListView(Context context,Chapter chapter,int currentChapterId,int chapterType) {
		super(context);
		this.chapter = chapter;
		this.currentChapterId = currentChapterId;
		this.chapterType = chapterType;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.u17_comic_chapterlist2_item_layout, this);
		statusIcon = (ImageView)findViewById(R.id.bookmore_read_chapter_view_statusicon);
		nameView = (TextView)findViewById(R.id.bookmore_read_chapter_view_chaptername); 
		imageCountView = (TextView)findViewById(R.id.bookmore_read_chapter_view_count); 
		updateView();
	}
	
	
	private void updateView()
	{
		if (chapter.getChapterId() == currentChapterId) {
			nameView.setTextColor(getContext().getResources().getColor(R.color.light_rad_color));
			imageCountView.setTextColor(getContext().getResources().getColor(R.color.light_rad_color));
		}else{
			nameView.setTextColor(getContext().getResources().getColorStateList(R.color.normal_black_text_color));
			imageCountView.setTextColor(getContext().getResources().getColorStateList(2131361874));
		}
		
		nameView.setText(chapter.getName());
		// A chapter with 24 images shows its count as "(24P)".
		imageCountView.setText("(" + chapter.getImageTotal() + "P)");
		
		int type = AppUtil.getChapterType(chapterType, chapter);
		if(type == 0)//免费章节
		{
			statusIcon.setVisibility(View.INVISIBLE);
		}else if(type == 1)//锁定章节
		{
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setBackgroundResource(R.drawable.u17_comic_icon_lockimage);
		}else if(type == 2)//VIP章节
		{
			statusIcon.setVisibility(View.VISIBLE);
			//1为VIP已购买章节,其他为未购买章节
			if(chapter.getBuyed() == 1)
				statusIcon.setBackgroundResource(R.drawable.u17_comic_icon_open);
			else
				statusIcon.setBackgroundResource(R.drawable.u17_comic_icon_vip);
		}
	}
	
	/**
	 * Replaces the chapter and redraws the row; the current id and type code from the constructor
	 * stay as they were.
	 */
	public void setChapter(Chapter chapter)
	{
		this.chapter = chapter;
		updateView();
	}
}
