/*
 * Shows one reading-history entry among the favorites: cover, comic name, read date and chapter
 * name, with a primary button in normal mode and a secondary delete button in edit mode. The
 * constructor inflates the layout, draws through updateView and then attaches two nested click
 * listeners. The primary button forwards to ParentListRowClick.perform, so it acts like a tap on
 * the row. The secondary button tags itself with the history item and calls the delete listener.
 * startLoading records the item's cover URL, stopLoad clears it, and getLoadingComicURL returns
 * null when nothing is recorded.
 */
package com.u17.comic.listview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.phone.db.entity.FavoriteHistoryItem;
import com.u17.comic.pageview.Editable;
import com.u17.core.util.ContextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 收藏的阅读历史item.
 * 
 */
public class FavoriteHistoryListView extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String TAG = FavoriteHistoryListView.class.getSimpleName();
	/** 普通模式, 不显示删除按钮 */
	public static final int MODE_NORMAL = 0;
	/** 编辑模式, 显示删除按钮 */
	public static final int MODE_EDIT = 1;
	/** 显示模式 */
	private int mode = MODE_NORMAL;
	
	/**
	 * Public so that code outside the row can set the cover image; this class never fills it
	 * itself.
	 */
	public ImageView favHistoryCover;
	/** 主按钮  */
	private Button primaryButton = null;
	/** 副按钮 */
	private Button secondaryButton = null;
	
	Editable.EditClickListner deleteListener = null;
	
	/**
	 * Set by startLoading to the current item's cover and cleared by stopLoad; setListItem leaves
	 * it untouched.
	 */
	private String loadingUrl = null;
	
	private TextView comicNameView = null;
	private TextView timeView = null;
	private TextView chapterNameView = null;
	
	FavoriteHistoryItem historyItem = null;
	
	Activity activity = null;

	public FavoriteHistoryListView(Activity context, FavoriteHistoryItem item, int mode) {
		super(context);
		this.historyItem = item;
		this.mode = mode;
		this.activity = context;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.comic_favh_item_layout, this);
		favHistoryCover = (ImageView) findViewById(R.id.comic_favh_item_cover);
		comicNameView = (TextView)findViewById(R.id.comic_favh_item_resnamecomic);
		timeView = (TextView)findViewById(R.id.comic_favh_item_restime);
		chapterNameView = (TextView)findViewById(R.id.comic_favh_item_chapttername);
		primaryButton = (Button) findViewById(R.id.u17_comic_favh_item_viewprimary);
		secondaryButton = (Button) findViewById(R.id.u17_comic_favh_item_viewsecondary);
		updateView();
		primaryButton.setOnClickListener(new FavoriteHistoryPrimaryClickListener(this));
		secondaryButton.setOnClickListener(new FavoriteHistorySecondaryClickListener(this));
	}
	
	private void updateView()
	{
		// A mode other than MODE_NORMAL or MODE_EDIT leaves both buttons' visibility as it was.
		if (mode == MODE_NORMAL) {
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.GONE);
		}else if (mode == MODE_EDIT) {
			primaryButton.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.VISIBLE);
		}
		comicNameView.setText(historyItem.getComicName());
		// getReadTime is used directly as milliseconds here, while the bookmark rows multiply
		// their time by 1000 first.
		timeView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(historyItem.getReadTime())));
		chapterNameView.setText(historyItem.getChapterName());
	}
	
	public Editable.EditClickListner getDelteClickListener() {
		return deleteListener;
	}

	public void setDelteClickListener(Editable.EditClickListner delteListener) {
		this.deleteListener = delteListener;
	}

	/**
	 * Updates the item and the mode together and redraws; the button listeners stay attached.
	 */
	public void setListItem(FavoriteHistoryItem item, int mode) {
		this.historyItem = item;
		this.mode = mode;
		updateView();
	}

	public void startLoading() {
		loadingUrl = historyItem.getCover();
	}

	public String getLoadingComicURL() {
		return loadingUrl;
	}

	public void stopLoad() {
		loadingUrl = null;
	}

	public String getCoverURL() {
		return historyItem.getCover();
	}

	/**
	 * 主按钮（普通模式）：与点击整行相同，交给所在列表的条目点击
	 */
	static class FavoriteHistoryPrimaryClickListener implements View.OnClickListener {
		private final FavoriteHistoryListView view;

		FavoriteHistoryPrimaryClickListener(FavoriteHistoryListView view) {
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
	static class FavoriteHistorySecondaryClickListener implements View.OnClickListener {
		private final FavoriteHistoryListView view;

		FavoriteHistorySecondaryClickListener(FavoriteHistoryListView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (view.deleteListener != null) {
				v.setTag(view.historyItem);
				view.deleteListener.editClick(v, false);
			}
		}
	}
}
