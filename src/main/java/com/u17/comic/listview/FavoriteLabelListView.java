/*
 * Shows one bookmark among the favorites: comic name, chapter name, save date and page, with a
 * primary button in normal mode and a delete button in edit mode. Data and mode are redrawn
 * separately: setItem calls only updateViews and setViewModel calls only updateButtons, so
 * changing one leaves the other alone. The primary button forwards to ParentListRowClick.perform
 * as a row tap. The secondary button tags itself with the bookmark and calls the delete listener
 * if one is set.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.phone.db.entity.FavoriteLabelItem;
import com.u17.comic.pageview.Editable;
import com.u17.core.util.ContextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FavoriteLabelListView extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String TAG = FavoriteLabelListView.class.getSimpleName();
	/** 普通模式, 不显示删除按钮 */
	public static final int MODE_NORMAL = 0;
	/** 编辑模式, 显示删除按钮 */
	public static final int MODE_EDIT = 1;
	/** 显示模式 */
	private int mode = MODE_NORMAL;
	
	/** 主按钮  */
	private Button primaryButton = null;
	/** 副按钮 */
	private Button secondaryButton = null;
	
	/**
	 * Package-private so the nested listener reads the one that is current at click time; while it
	 * is null, delete clicks do nothing.
	 */
	Editable.EditClickListner deleteListener = null;
	
	private TextView comicNameView 	 = null;
	private TextView dateView 	 = null;
	private TextView chapterNameView = null;
	private TextView pageView 			 = null;

	private Context context = null;
	
	/**
	 * Package-private so the nested delete listener can put it on the button's tag.
	 */
	FavoriteLabelItem label = null;

	public FavoriteLabelListView(Context context, FavoriteLabelItem item) {
		super(context);
		this.context = context;
		this.label = item;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.comic_favlabel_item_layout, this);
		comicNameView    = (TextView)findViewById(R.id.comic_favl_item_resnamecomic);
		chapterNameView = (TextView)findViewById(R.id.comic_favl_item_chaptername);
		dateView 				 = (TextView)findViewById(R.id.comic_favl_item_restime);
		pageView 				 = (TextView)findViewById(R.id.comic_favl_item_page); 
		primaryButton   = (Button) findViewById(R.id.u17_comic_favl_item_viewprimary);
		secondaryButton = (Button) findViewById(R.id.u17_comic_favl_item_viewsecondary);
		primaryButton.setOnClickListener(new FavoriteLabelPrimaryClickListener(this));
		secondaryButton.setOnClickListener(new FavoriteLabelSecondaryClickListener(this));
		// The constructor takes no mode, so the buttons are drawn for the default MODE_NORMAL;
		// callers switch modes with setViewModel.
		updateButtons();
		updateViews();
	}
	
	
	/**
	 * 刷新界面按钮
	 */
	private void updateButtons()
	{
		if (mode == MODE_NORMAL) {
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.GONE);
		}else if (mode == MODE_EDIT) {
			primaryButton.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * 更新界面
	 */
	private void updateViews()
	{
		comicNameView.setText(label.getComicName());
		chapterNameView.setText(label.getChpaterName());
		//日期
		dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(label.getCreateTime() * 1000L)));
		pageView.setText("第"+ (label.getPage()+1)+"页\u3000");
	}
	
	public void setItem(FavoriteLabelItem item)
	{
		this.label = item;
		updateViews();
	}
	
	
	
	public void setViewModel(int mode)
	{
		// Out-of-range modes are clamped, for example -3 becomes MODE_NORMAL and 5 becomes
		// MODE_EDIT, so updateButtons always takes one of its branches.
		if(mode < 0)mode = MODE_NORMAL;
		if(mode > MODE_EDIT)mode = MODE_EDIT;
		
		this.mode = mode;
		updateButtons();
	}
	
	
	
	public Editable.EditClickListner getDelteClickListener() {
		return deleteListener;
	}

	public void setDelteClickListener(Editable.EditClickListner delteListener) {
		this.deleteListener = delteListener;
	}


	 
	
	
	
	public void recycle() {
	}

	/**
	 * 主按钮（普通模式）：与点击整行相同，交给所在列表的条目点击
	 */
	static class FavoriteLabelPrimaryClickListener implements View.OnClickListener {
		private final FavoriteLabelListView view;

		FavoriteLabelPrimaryClickListener(FavoriteLabelListView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			ParentListRowClick.perform(view);
		}
	}

	/**
	 * 副按钮（编辑模式）：删除，按钮的tag记下本行的数据，交给删除监听
	 */
	static class FavoriteLabelSecondaryClickListener implements View.OnClickListener {
		private final FavoriteLabelListView view;

		FavoriteLabelSecondaryClickListener(FavoriteLabelListView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (view.deleteListener != null) {
				v.setTag(view.label);
				view.deleteListener.editClick(v, false);
			}
		}
	}
}
