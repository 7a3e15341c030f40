/*
 * List adapter for comics that are still downloading. Each row is a DownComicLoadingView built
 * with the shared ComicInfoManager. setData swaps in a new list and redraws, and rows of that type
 * are reused.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.listview.DownComicLoadingView;
import com.u17.comic.manager.ComicInfoManager;
import com.u17.comic.model.LoadViewComicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载中的漫画列表
 */
public class DownLoadComicLoadingAdapter extends BaseAdapter {

	private final Context context;
	private final ComicInfoManager comicInfoManager;
	private List<LoadViewComicInfo> comics = new ArrayList<LoadViewComicInfo>();

	public DownLoadComicLoadingAdapter(Context context, ComicInfoManager comicInfoManager) {
		this.context = context;
		this.comicInfoManager = comicInfoManager;
	}

	public void setData(List<LoadViewComicInfo> comics) {
		// The given list is kept by reference, not copied. Null becomes an empty list, so getCount
		// returns zero.
		this.comics = comics == null ? new ArrayList<LoadViewComicInfo>() : comics;
		notifyDataSetChanged();
	}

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
		// Row ids are comic ids rather than positions, so a row keeps its id when the list order
		// changes.
		return comics.get(position).getComicId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoadViewComicInfo info = comics.get(position);
		// A recycled DownComicLoadingView is refilled with the new comic. Any other view, or null,
		// is replaced by a fresh one.
		if (convertView instanceof DownComicLoadingView) {
			((DownComicLoadingView) convertView).setComicInfo(info);
			return convertView;
		}
		return new DownComicLoadingView(context, info, comicInfoManager);
	}
}
