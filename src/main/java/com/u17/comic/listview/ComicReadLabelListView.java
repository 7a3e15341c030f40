/*
 * Shows one saved reading bookmark as a row: comic name, chapter name, page and the date it was
 * saved. The constructor inflates the layout and fills it, setLabel reuses the row for another
 * bookmark, and getLabel returns whichever label was set last.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.phone.db.entity.FavoriteLabelItem;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

public class ComicReadLabelListView extends LinearLayout {
	
	
	private TextView comicNameView 	 = null;
	private TextView chapterNameView = null;
	private TextView pageView 			 = null;
	private TextView timeView 			 = null;
	
	
	private FavoriteLabelItem label  = null;

	public ComicReadLabelListView(Context context,FavoriteLabelItem label) {
		super(context);
		this.label = label;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.u17_comic_markmore_readlabel_item_layout, this);
		comicNameView    = (TextView)findViewById(R.id.comic_favorite_item_label_readnamecomic); 
		chapterNameView = (TextView)findViewById(R.id.comic_favorite_item_label_readchaptername); 
		pageView 				 = (TextView)findViewById(R.id.comic_favorite_item_label_readpages); 
		timeView 				 = (TextView)findViewById(R.id.comic_favorite_item_label_readtime);
		updateView();
	}
	
	
	
	
	
	private void updateView()
	{
		comicNameView.setText(label.getComicName());
		chapterNameView.setText(label.getChpaterName());
		// The stored page is zero-based, so page 0 is shown as 第1页. The creation time below is
		// multiplied by 1000 as a long, so it is taken to be in seconds and becomes milliseconds
		// before it is formatted as a date.
		pageView.setText("第"+ (label.getPage()+1) + "页  ");
		//时间
		timeView.setText(DataTypeUtils.getTimeYMD(label.getCreateTime() * 1000L));
	}
	
	
	
	public void setLabel(FavoriteLabelItem label)
	{
		this.label = label;
		updateView();
	}
	
	public FavoriteLabelItem getLabel() {
		return label;
	}
}
