/*
 * Shows local image files by path, one ComicLocalImageContainerView per entry. Each bind wraps the
 * path as a file-scheme URI and loads it through the ImageFetcher set by setImageFetcher, which
 * must be set before the first getView. The list is replaced wholesale by setData.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.phone.model.Image;
import com.u17.comic.ui.read.ComicLocalImageContainerView;

import java.util.ArrayList;
import java.util.List;

public class ComicLocalImageAdapter extends BaseAdapter {
	private static final String TAG = ComicLocalImageAdapter.class.getSimpleName();

	private boolean debug = false;

	/** 上下文 */
	private Context context = null;

	/** 本地图片路径 */
	private List<String> paths = new ArrayList<String>();

	/** 图片访问策略 */
	private ImageFetcher imageFetcher;

	/** 是否被销毁 */
	private boolean destroyed = false;

	public ComicLocalImageAdapter(Context context) {
		this.context = context;
	}

	public void setDestroy(boolean destroyed) {
		this.destroyed = destroyed;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	public void setData(List<String> data) {
		// Kept by reference, and must be non-null for getCount and getItem.
		this.paths = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (debug) {
			Log.i(TAG + "  getCount", "" + paths.size());
		}
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The first and last positions share id 0. With 5 paths, positions 0 and 4 return 0, and
		// 1–3 return their own position.
		if (position == 0 || position == (paths.size() - 1)) {
			return 0;
		}

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);

		ComicLocalImageContainerView view = null;

		String image = paths.get(position);
		if (convertView == null) {
			// The position is given only at creation; a recycled view receives only the new path
			// through setImage.
			view = new ComicLocalImageContainerView(context, image, position);
		} else {
			view = (ComicLocalImageContainerView) convertView;
		}
		view.setImage(image);

		LocalImageLoadCallback callback = new LocalImageLoadCallback(this);
		// The plain path becomes a file-scheme URI so the fetcher reads from disk.
		imageFetcher.loadBitmap(ImageFetcher.Scheme.FILE.wrapUri(image),
				view.getImageView(), callback);

		return view;
	}

}
