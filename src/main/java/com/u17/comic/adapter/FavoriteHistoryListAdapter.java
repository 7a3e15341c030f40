/*
 * Shows FavoriteHistoryItem rows, each a FavoriteHistoryListView built once with the item and the
 * current view mode, then rebound on reuse. On every bind, the ImageFetcher is pointed at the
 * history cover cache and asked to load the item's cover into the row's cover view. A callback
 * sets the drawable when it arrives. Delete clicks from all rows go through one shared listener to
 * the one set by setOnDeleteListner.
 */
package com.u17.comic.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.BaseAdapter;

import com.u17.comic.U17Comic;
import com.u17.phone.db.entity.FavoriteHistoryItem;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.listview.FavoriteHistoryListView;
import com.u17.comic.pageview.Editable;

import java.util.ArrayList;
import java.util.List;

public class FavoriteHistoryListAdapter extends BaseAdapter {

	private static final String TAG = FavoriteHistoryListAdapter.class.getSimpleName();
	private Activity activity = null;
	private List<FavoriteHistoryItem> items = new ArrayList<FavoriteHistoryItem>();
	private int viewModel = 0;
	/**
	 * One instance is shared by every row this adapter creates.
	 */
	private FavoriteHistoryDeleteClickListener deleteListener = new FavoriteHistoryDeleteClickListener(this);
	Editable.EditClickListner onDeleteListener = null;
	private ImageFetcher imageFetcher;

	public FavoriteHistoryListAdapter(Activity activity,ImageFetcher imageFetcher) {
		this.activity = activity;
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Swaps the fetcher used by later binds; no redraw is requested, so rows already shown are not
	 * reloaded here.
	 */
	public void setStrategy(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Copies into the adapter's own list, so later changes to the caller's list do not show; a
	 * null list leaves the adapter empty.
	 */
	public void setDatas(List<FavoriteHistoryItem> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public List<FavoriteHistoryItem> getDatas(){return this.items;}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A null id gives 0.
		Integer ret = items.get(position).getId();
		return ret == null?0:ret;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteHistoryItem item = items.get(position);
		if (item != null) {
			FavoriteHistoryListView listView;
			if (convertView == null) {
				listView = new FavoriteHistoryListView(activity, item, viewModel);
				listView.setDelteClickListener(deleteListener);
			} else {
				listView = (FavoriteHistoryListView) convertView;
				// A reused row gets the new item and the current view mode, so a mode change
				// reaches it on redraw.
				listView.setListItem(item, viewModel);
			}
			// Set before every load, so each cover request from this adapter uses the history
			// cover cache.
			imageFetcher.setLocalCacheFile(U17Comic.getHistoryCoverCache());
			imageFetcher.loadBitmap(item.getCover(), listView.favHistoryCover, new FavoriteHistoryCoverLoadCallback(this));
			convertView = listView;
		}
		return convertView;
	}

	public void setViewModel(int mode) {
		this.viewModel = mode;
		this.notifyDataSetChanged();
	}

	public void setOnDeleteListner(Editable.EditClickListner onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	/**
	 * Removes the first item equal to the given one under equals, then redraws.
	 */
	public void removeData(FavoriteHistoryItem item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * 行的删除：被点击按钮的tag是该行的阅读历史，交给外部的删除监听
	 */
	static class FavoriteHistoryDeleteClickListener implements Editable.EditClickListner {
		private final FavoriteHistoryListAdapter adapter;

		FavoriteHistoryDeleteClickListener(FavoriteHistoryListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void editClick(Object view, boolean isMutiEditState) {
			if (adapter.onDeleteListener != null) {
				adapter.onDeleteListener.editClick(((View) view).getTag(), isMutiEditState);
			}
		}
	}

	/**
	 * 封面加载完成后显示
	 */
	static class FavoriteHistoryCoverLoadCallback implements ImageFetcher.BitmapLoadListener {
		private final FavoriteHistoryListAdapter adapter;

		FavoriteHistoryCoverLoadCallback(FavoriteHistoryListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void loadComplete(String key, BitmapDrawable value, ImageView imageView, int code, boolean fromCache) {
			// A null drawable or view leaves the cover as it was.
			if (value != null && imageView != null) {
				imageView.setImageDrawable(value);
			}
		}

		@Override
		public void loadUpdateProgress(int progress, String cacheKey) {
		}

		@Override
		public void loadStart(ImageView imageView) {
		}
	}
}
