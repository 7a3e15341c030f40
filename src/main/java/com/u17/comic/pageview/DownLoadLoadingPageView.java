/*
 * Shows the 'downloading' tab of the download screen. Its data comes from a ComicInfoManager
 * handed over by setComicInfoManager, which also builds the adapter. notifyDataChanged reloads the
 * loading comics from the manager and switches between the list and the empty text, while
 * notifyDataFresh only redraws the existing rows. A tap opens DownChapterActivity for the comic,
 * and a long press goes to the OnDeleteLoadingListener.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.activity.DownChapterActivity;
import com.u17.comic.adapter.DownLoadComicLoadingAdapter;
import com.u17.comic.manager.ComicInfoManager;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.core.util.ContextUtil;

/**
 * 下载页的“下载中”：每部漫画的下载进度；点击打开它的下载中章节，长按交给删除监听
 */
public class DownLoadLoadingPageView extends BasePageView {

	/** 删除一部漫画的全部下载中任务 */
	public interface OnDeleteLoadingListener {
		void onDeleteLoading(LoadViewComicInfo comicInfo);
	}

	private final ListView listView;
	private final TextView emptyText;
	private ComicInfoManager comicInfoManager;
	private DownLoadComicLoadingAdapter adapter;
	/**
	 * Optional; while it is null, a long press is not consumed.
	 */
	OnDeleteLoadingListener deleteLoadingListener;

	public DownLoadLoadingPageView(Context context) {
		super(context);
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.page_download_comic_list, this);
		listView = (ListView) findViewById(R.id.download_comic_list);
		emptyText = (TextView) findViewById(R.id.download_comic_empty);
		emptyText.setText("没有下载中的漫画");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof LoadViewComicInfo) {
					Intent intent = new Intent(getContext(), DownChapterActivity.class);
					intent.putExtra("comicInfo", (LoadViewComicInfo) item);
					getContext().startActivity(intent);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof LoadViewComicInfo && deleteLoadingListener != null) {
					deleteLoadingListener.onDeleteLoading((LoadViewComicInfo) item);
					// Returning true consumes the long press, so no click follows.
					return true;
				}
				return false;
			}
		});
	}

	public void setDeleteLoadingListener(OnDeleteLoadingListener listener) {
		this.deleteLoadingListener = listener;
	}

	/** 下载列表的数据就绪后交给本页 */
	public void setComicInfoManager(ComicInfoManager manager) {
		this.comicInfoManager = manager;
		// A new adapter is built for each manager, so calling this again replaces the list's
		// contents.
		adapter = new DownLoadComicLoadingAdapter(getContext(), manager);
		listView.setAdapter(adapter);
		notifyDataChanged();
	}

	/** 重新取下载中的漫画 */
	public void notifyDataChanged() {
		// Before setComicInfoManager there is neither adapter nor manager, so calls are ignored.
		if (adapter == null || comicInfoManager == null) {
			return;
		}
		adapter.setData(comicInfoManager.getLoadingComicInfos());
		// Emptiness is read from the adapter after setData. For example, zero loading comics shows
		// the empty text and hides the list.
		boolean empty = adapter.getCount() == 0;
		emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
		listView.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	/** 只刷新进度 */
	public void notifyDataFresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onDestroy() {
	}
}
