/*
 * List adapter for the reader's bookmarks. It owns its own list, filled by copying. setData
 * replaces everything, addNewLabel inserts at the top, and removeLabel drops one entry; each of
 * these redraws at once.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.listview.ComicReadLabelListView;
import com.u17.phone.db.entity.FavoriteLabelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读页的书签列表，新加的书签在最前
 */
public class ComicReadLabelAdpter extends BaseAdapter {

	private final Context context;

	private final List<FavoriteLabelItem> labels = new ArrayList<FavoriteLabelItem>();

	public ComicReadLabelAdpter(Context context) {
		this.context = context;
	}

	public void setData(List<FavoriteLabelItem> items) {
		// Items are copied into the owned list, so the caller's list can change without affecting
		// this adapter. Null just clears it.
		labels.clear();
		if (items != null) {
			labels.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void addNewLabel(FavoriteLabelItem label) {
		labels.add(0, label);
		notifyDataSetChanged();
	}

	public void removeLabel(FavoriteLabelItem label) {
		// Removal uses equals and drops only the first match. A label that is not present changes
		// nothing but still triggers a redraw.
		labels.remove(label);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so every id shifts by one when a label is added at the top.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteLabelItem label = labels.get(position);
		if (convertView instanceof ComicReadLabelListView) {
			((ComicReadLabelListView) convertView).setLabel(label);
			return convertView;
		}
		return new ComicReadLabelListView(context, label);
	}
}
