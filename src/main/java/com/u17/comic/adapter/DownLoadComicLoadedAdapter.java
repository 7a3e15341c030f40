/*
 * Lists comics as DownComicLoadedView rows. Each row view is created once, then rebound with the
 * next LoadViewComicInfo and the current edit state. Edit-button clicks from all rows are
 * forwarded through one listener to the listener given to the constructor. Item ids are the comic
 * ids.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.listview.DownComicLoadedView;
import com.u17.comic.listview.DownComicLoadedView;
import com.u17.comic.model.LoadViewComicInfo;

import java.util.ArrayList;
import java.util.List;

/** 下载已完成漫画列表项，适配器 */
public class DownLoadComicLoadedAdapter extends BaseAdapter {

	private List<LoadViewComicInfo> comics = new ArrayList<LoadViewComicInfo>();
	private boolean editState = false;
	private Context context;

	public DownLoadComicLoadedAdapter(Context context, DownComicLoadedView.OnEditBtnClickListener editBtnClickListener) {
		this.context = context;
		this.editBtnClickListener = editBtnClickListener;
	}

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public void setData(List<LoadViewComicInfo> comics) {
		this.comics = comics;
		this.notifyDataSetChanged();
	}

	public void setEditState(boolean editState) {
		this.editState = editState;
		this.notifyDataSetChanged();
	}

	/**
	 * Empties the held list, which after setData is the caller's own list; no redraw is requested
	 * here.
	 */
	public void clear(){
		if (comics!=null&&comics.size()>0){
			comics.clear();
		}
	}


	DownComicLoadedView.OnEditBtnClickListener editBtnClickListener = null;

	@Override
	public int getCount() {
		return comics.size();
	}

	@Override
	public Object getItem(int position) {
		return comics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The comic id of the row's LoadViewComicInfo.
		return ((LoadViewComicInfo) getItem(position)).getComicId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object obj = getItem(position);
		if (obj != null) {
			LoadViewComicInfo comic = (LoadViewComicInfo) obj;
			if (convertView == null) {
				// 新建
				convertView = new DownComicLoadedView(context, comic, editState);
				((DownComicLoadedView) convertView)
						.setOnEditBtnClickListener(new ComicLoadedEditClickListener(this));
			} else {
				// 复用
				((DownComicLoadedView) convertView).setComicInfo(comic,
						editState);
			}
		}
		return convertView;
	}

	/**
	 * 行的编辑按钮点击，转给适配器的监听
	 */
	static class ComicLoadedEditClickListener implements DownComicLoadedView.OnEditBtnClickListener {
		private final DownLoadComicLoadedAdapter adapter;

		ComicLoadedEditClickListener(DownLoadComicLoadedAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onEditBtnClick(View v, LoadViewComicInfo info) {
			// Read at each click, so the field's current value decides where clicks go.
			if (adapter.editBtnClickListener != null) {
				adapter.editBtnClickListener.onEditBtnClick(v, info);
			}
		}
	}
}
