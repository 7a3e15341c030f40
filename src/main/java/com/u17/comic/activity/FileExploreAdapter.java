/*
 * Lists entries of the local comic folder. A File row shows its name and, for a directory with a
 * known count, that count; any other row shows its text alone. Counts come from the activity's
 * dirImageCounts, looked up by path on each bind.
 */
package com.u17.comic.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地漫画目录的列表：提示行（String）显示文字，文件行（File）显示名称和其中的数量
 */
class FileExploreAdapter extends BaseAdapter {

	private final FileExploreActivity activity;

	/**
	 * Starts empty so getCount works before setList is called.
	 */
	private List<Object> list = new ArrayList<Object>();

	FileExploreAdapter(FileExploreActivity activity) {
		this.activity = activity;
	}

	void setList(List<Object> list) {
		// A null list becomes empty; otherwise the list is copied, so later changes by the caller
		// do not alter the rows until setList is called again.
		this.list = list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the rows have no stable ids of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the platform two-line layout: text1 holds the name and text2 holds the count.
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(android.R.id.text1);
		TextView info = (TextView) convertView.findViewById(android.R.id.text2);
		Object item = getItem(position);
		if (item instanceof File) {
			File file = (File) item;
			title.setText(file.getName());
			// The count shows only for a directory that has an entry in dirImageCounts; a folder
			// recorded with 12 shows "12", while a plain file or an unrecorded folder shows a
			// blank line.
			Integer count = activity.dirImageCounts.get(file.getPath());
			info.setText(file.isDirectory() && count != null ? String.valueOf(count) : "");
		} else {
			// Non-file rows, such as the hint strings, are shown as text through String.valueOf.
			title.setText(String.valueOf(item));
			info.setText("");
		}
		return convertView;
	}
}
