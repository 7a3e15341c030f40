/*
 * Shows bookmark items in FavoriteLabelListView rows. When sortState is true, the default, display
 * positions count from the end of the stored list. getItem, getItemId and getView each apply that
 * mapping themselves. Delete clicks from all rows go through one shared listener to the one set by
 * setOnDeleteListner.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.phone.db.entity.FavoriteLabelItem;
import com.u17.comic.listview.FavoriteLabelListView;
import com.u17.comic.pageview.Editable;

import java.util.ArrayList;
import java.util.List;

/** 书签分页页面list视图项，适配器 */
public class FavoriteLabelPageAdapter extends BaseAdapter {

	private static final String TAG = FavoriteLabelPageAdapter.class.getSimpleName();
	private Context context = null;
	private int viewModel = 0; // 图标显示模式
	private List<FavoriteLabelItem> items;//书签列表
	private FavoriteLabelDeleteClickListener deleteClickListener = new FavoriteLabelDeleteClickListener(this);
	Editable.EditClickListner onDeleteListener;

	private boolean sortState = true;// 排序状态

	public FavoriteLabelPageAdapter(Context context) {
		this.context = context;
		items = new ArrayList<FavoriteLabelItem>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// With 3 items, position 0 maps to index 2 and position 2 to index 0.
		if (sortState) {
			position = getCount() - 1 - position;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Applies the same mapping as getItem so an id matches the item shown at that position.
		if (sortState) {
			position = getCount() - 1 - position;
		}
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Must mirror getItem's mapping, or a row would show a different item than getItem returns
		// for it.
		if (sortState) {
			position = getCount() - 1 - position;
		}
		FavoriteLabelItem item = items.get(position);
		if (item != null) {
			FavoriteLabelListView listView;
			if (convertView == null) {
				listView = new FavoriteLabelListView(context, item);
				// The view mode is set on new and reused rows alike, so a mode change reaches
				// every row on redraw.
				listView.setViewModel(viewModel);
				listView.setDelteClickListener(deleteClickListener);
			} else {
				listView = (FavoriteLabelListView) convertView;
				listView.setViewModel(viewModel);
				listView.setItem(item);
			}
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

	public void removeData(FavoriteLabelItem item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	public boolean isSortState() {
		return sortState;
	}

	/**
	 * Unlike setViewModel, this does not call notifyDataSetChanged.
	 */
	public void setSortState(boolean sortState) {
		this.sortState = sortState;
	}

	/**
	 * Copies into the adapter's own list and does not redraw; a null list leaves the adapter
	 * empty.
	 */
	public void setDatas(List<FavoriteLabelItem> items){
		this.items.clear();
		if (items!=null){
			this.items.addAll(items);
		}
	}

	/**
	 * 行的删除：被点击按钮的tag是该行的书签，交给外部的删除监听
	 */
	static class FavoriteLabelDeleteClickListener implements Editable.EditClickListner {
		private final FavoriteLabelPageAdapter adapter;

		FavoriteLabelDeleteClickListener(FavoriteLabelPageAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void editClick(Object view, boolean isMutiEditState) {
			if (adapter.onDeleteListener != null) {
				// The view's tag is what gets passed on, not the view itself.
				adapter.onDeleteListener.editClick(((View) view).getTag(), isMutiEditState);
			}
		}
	}
}
