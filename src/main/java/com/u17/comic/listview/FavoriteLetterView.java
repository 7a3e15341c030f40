/*
 * Shows one favorite comic in a list grouped by first letter: name, first-letter tag, cover icon
 * and an edit button. The view mode is a bit set of MODEL_NORMAL, MODEL_LETTER and MODEL_EDIT.
 * updateView shows the letter header when the letter bit is set and picks the icon or the edit
 * button from the normal and edit bits. setViewModel redraws only visibility and setListItem only
 * the text. The edit button tags itself with the item and calls the delete listener.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.pageview.Editable;
import com.u17.core.util.ContextUtil;

public class FavoriteLetterView extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String TAG = FavoriteLetterView.class.getSimpleName();
	
	/**
	 * Separate bits, so modes can be combined; for example MODEL_NORMAL | MODEL_LETTER (0x11)
	 * shows the cover and the letter header.
	 */
	public static final int MODEL_NORMAL = 0x01;
	public static final int MODEL_LETTER = 0x10;
	public static final int MODEL_EDIT = 0x100;
	
	FavoriteListItem item = null;
	
	private ViewGroup tagContainer		= null;
	private TextView firstLetterView 	= null;
	private TextView nameView 			= null;
	private ImageView coverIcon			= null;
	private Button editBtn				= null;
	
	private int mode = MODEL_NORMAL; 
	
	Editable.EditClickListner deleteListener = null;
	
	public void setDelteClickListener(Editable.EditClickListner delteListener) {
		this.deleteListener = delteListener;
	}

	public FavoriteLetterView(Context context,FavoriteListItem item){
		super(context);
		this.item = item;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.comic_favorite_letter_item_layout,this);
		tagContainer = (ViewGroup)findViewById(R.id.comic_favorite_letter_view_tagcontainer);
		firstLetterView = (TextView)findViewById(R.id.comic_favorite_letter_view_tag);
		nameView = (TextView)findViewById(R.id.bookleft_name);
		coverIcon = (ImageView)findViewById(R.id.comic_favorite_letter_item_cover);
		editBtn  = (Button)findViewById(R.id.u17_comic_favorite_letter_item_viewprimary);
		updateView();
		updateData();
		editBtn.setOnClickListener(new FavoriteLetterClickListener(this));
	}
	
	
	
	private void updateView()
	{
		// The normal bit wins: with both the normal and the edit bit set, the cover shows and the
		// edit button stays hidden; with neither set, both keep their last visibility.
		if( (mode & MODEL_NORMAL) != 0 )
		{
			coverIcon.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.GONE);
		}else if( (mode & MODEL_EDIT) != 0)
		{
			coverIcon.setVisibility(View.GONE);
			editBtn.setVisibility(View.VISIBLE);
		}
		
		
		if((mode & MODEL_LETTER) != 0)
		{
			tagContainer.setVisibility(View.VISIBLE);
		}else if((mode & MODEL_LETTER) == 0)
		{
			tagContainer.setVisibility(View.GONE);
		}
	}
	
	private void updateData()
	{
		nameView.setText(item.getName());
		firstLetterView.setText(item.getFistLetter());
	}
	
	
	public void setViewModel(int viewModel)
	{
		this.mode = viewModel;
		updateView();
	}
	
	
	public void setListItem(FavoriteListItem item)
	{
		this.item = item;
		updateData();
	}
	
	/**
	 * Id of the item currently bound, so it follows setListItem.
	 */
	public int getComicId() {
		return item.getId();
	}

	/**
	 * 删除按钮的点击：按钮的tag记下本行的收藏，交给删除监听
	 */
	static class FavoriteLetterClickListener implements View.OnClickListener {
		private final FavoriteLetterView view;

		FavoriteLetterClickListener(FavoriteLetterView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (view.deleteListener != null) {
				v.setTag(view.item);
				view.deleteListener.editClick(v, false);
			}
		}
	}
}
