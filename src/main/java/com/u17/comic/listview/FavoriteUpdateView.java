/*
 * Shows one favorite comic with its update details: name, last update date and chapter, last
 * chapter read, an update-status icon and, depending on mode, a state icon or an edit button.
 * initDisplay fills the text and the status icon from the item, while updateView handles only the
 * mode, and setViewModel clamps the mode before redrawing. setFavoriteListItem only stores the
 * item, so the text shows the old item until initDisplay or setListItem runs. The cover ImageView
 * is public for outside code to fill, and startLoading, getLoadingComicURL and stopLoad track the
 * cover URL being loaded.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.pageview.Editable;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

public class FavoriteUpdateView extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String TAG = FavoriteUpdateView.class.getSimpleName();
	/** 普通模式 */
	public static final int MODE_NORMAL = 0;
	/** 编辑模式 */
	public static final int MODE_EDIT = 1;
	/** 显示模式 */
	private int mode = MODE_NORMAL;
	
	FavoriteListItem item = null;
	
	private TextView nameView					= null;
	public ImageView coverIv			= null;
	private ImageView changeIcon            = null;//状态的图标
	private TextView updateTimeView			= null;
	private TextView updateChapterView		= null;
	private TextView lastReadView			= null;
	private ImageView stateIcon				= null;
	/**表示多选状态*/
	private Button editBtn					= null;
	
	Editable.EditClickListner deleteListener = null;
	
	/**
	 * Holds the item's cover URL from startLoading until stopLoad, and is null otherwise.
	 */
	private String loadingUrl = null;
	
	public FavoriteUpdateView(Context context,FavoriteListItem item){
		super(context);
		this.item = item;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.comic_favorite_updated_item_layout,this);
		nameView = (TextView)findViewById(R.id.bookleft_name);
		coverIv = (ImageView)findViewById(R.id.bookleft_cover);
		changeIcon = (ImageView)findViewById(R.id.u17_comic_favorite_update_item_changeicon);
		updateTimeView = (TextView)findViewById(R.id.comic_favorite_updated_item_updatetime);
		updateChapterView = (TextView)findViewById(R.id.comic_favorite_updated_item_updatechaptername);
		lastReadView = (TextView)findViewById(R.id.comic_favorite_item_laststopchaptername);
		editBtn  = (Button)findViewById(R.id.u17_comic_favorite_letter_item_viewprimary);
		stateIcon = (ImageView)findViewById(R.id.comic_favorite_letter_item_cover);
		updateView();
		initDisplay();
		editBtn.setOnClickListener(new FavoriteUpdateClickListener(this));
	}
	
	
	/**
	 * Stores the item without redrawing; getComicId, getCoverURL and the delete click use the new
	 * item at once, but the text still shows the old one.
	 */
	public void setFavoriteListItem(FavoriteListItem item) {
		this.item = item;
	}

	public void setDelteClickListener(Editable.EditClickListner delteListener) {
		this.deleteListener = delteListener;
	}
	
	public void initDisplay()
	{
		nameView.setText(item.getName());
		//更新日期
		String timeStr = DataTypeUtils.getTimeYMD(((long)item.getLastUpdateTime()) * 1000);
		// timeStr comes from an update time in seconds; casting to long before multiplying by 1000
		// keeps the millisecond value from overflowing int.
		updateTimeView.setText(timeStr);
		//已更新章节
		updateChapterView.setText(item.getLastUpdateChapterName());
		//上次看到章节
		String str = item.getLastReadChapterName();
		// An empty last-read chapter name is shown as 无 rather than left blank.
		if(DataTypeUtils.isEmpty(str))str = "无";
		lastReadView.setText(str);
		//更新提示图标
		int state = item.getChangeState();
		// Change state 2 shows the update icon, 1 shows the stop icon and 0 hides the icon; any
		// other value leaves the icon as the previous item set it.
		if(state == 2)//更新
		{
			changeIcon.setVisibility(View.VISIBLE);	
			changeIcon.setImageResource(R.drawable.u17_comic_favorite_updateicon);
		}else if( state == 1)//暂停
		{
			changeIcon.setVisibility(View.VISIBLE);
			changeIcon.setImageResource(R.drawable.u17_comic_favorite_stopicon);
		}else if( state == 0)//不变
		{
			changeIcon.setVisibility(View.GONE);
		}
	}
	
	private void updateView()
	{
		if( mode == MODE_NORMAL )
		{
			stateIcon.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.GONE);
		}else if( mode == MODE_EDIT )
		{
			stateIcon.setVisibility(View.GONE);
			editBtn.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	
	
	
	
	public void setListItem(FavoriteListItem item)
	{
		this.item = item;
		initDisplay();
	}
	
	
	public void setViewModel(int mode)
	{
		// Clamped the same way as the bookmark row: negative values become MODE_NORMAL and values
		// above MODE_EDIT become MODE_EDIT.
		if(mode < 0)mode = MODE_NORMAL;
		if(mode > MODE_EDIT)mode = MODE_EDIT;
		
		this.mode = mode;
		updateView();
	}


	public int getComicId() {
		return item.getId();
	}


	public String getCoverURL() {
		return item.getCover();
	}


	public void startLoading() {
		loadingUrl = item.getCover();
	}


	public void stopLoad() {
		loadingUrl = null;
	}


	public String getLoadingComicURL() {
		return loadingUrl;
	}

	/**
	 * 删除按钮的点击：按钮的tag记下本行的收藏，交给删除监听
	 */
	static class FavoriteUpdateClickListener implements View.OnClickListener {
		private final FavoriteUpdateView view;

		FavoriteUpdateClickListener(FavoriteUpdateView view) {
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
