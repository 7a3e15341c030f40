/*
 * Shows one paged comic list, built from three arguments, and fetches pages from the server as the
 * user scrolls. loadPage starts a JSON visitor for one page. SingleComicListLoadListener writes
 * pageNo and hasMore and clears loading, and the more, retry and item listeners read that shared
 * state. The loading flag allows at most one request at a time.
 */
package com.u17.comic.fragment.classify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.adapter.ComicListAdapter;
import com.u17.comic.fragment.BaseFragment;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.ui.MoreListView;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.JsonVisitor;

/**
 * 一个漫画列表（分类、题材、状态或排序之一）：参数pageType、pageTypeValue、pageCondition，
 * 滑到底时读取下一页，点击打开漫画详情
 */
public class SingleComicList extends BaseFragment {

	private static final String TAG = SingleComicList.class.getSimpleName();

	String pageType;
	int pageTypeValue;
	int pageCondition;

	MoreListView listView;
	MyProgressBar progressBar;
	ComicListAdapter adapter;
	/** 已读取的页数 */
	int pageNo = 0;
	/**
	 * Set when a request starts and cleared by the load listener on finish or error; loadPage
	 * refuses to start while it is set.
	 */
	boolean loading = false;
	/**
	 * Cleared when a page reports no next page or comes back empty, after which the more listener
	 * stops asking.
	 */
	boolean hasMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_single_comic_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			pageType = args.getString("pageType");
			pageTypeValue = args.getInt("pageTypeValue");
			// A missing key gives a null type and zero values.
			pageCondition = args.getInt("pageCondition");
		}
		listView = (MoreListView) getView().findViewById(R.id.single_comic_list);
		progressBar = (MyProgressBar) getView().findViewById(R.id.single_comic_progress);
		adapter = new ComicListAdapter(getActivity(), listView, ImageFetcher.getInstance(getActivity()));
		listView.setAdapter(adapter);
		listView.setOnMoreListener(new SingleComicListMoreListener(this));
		listView.setOnItemClickListener(new SingleComicListItemClickListener(this));
		progressBar.setOnClickListener(new SingleComicListRetryListener(this));
		// The first page is requested only while the list has no rows.
		if (adapter.getCount() == 0) {
			loadPage(1);
		}
	}

	/** 读取第page页 */
	void loadPage(int page) {
		// The call is dropped while a request is in flight or when the fragment has no activity. A
		// dropped call is not queued.
		if (loading || getActivity() == null) {
			return;
		}
		loading = true;
		// Only the first page covers the screen with the progress bar; later pages leave it as it
		// is.
		if (page == 1) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressInfo("正在加载数据");
		}
		JsonVisitor visitor = new JsonVisitor(getActivity());
		visitor.setUrl(NetAccessURL.getComicListURL(getActivity(), pageType, pageTypeValue, pageCondition, page));
		visitor.setVisitorListener(new SingleComicListLoadListener(this, page));
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	@Override
	protected String getFragmentTagStr() {
		return TAG;
	}

	@Override
	protected boolean isDebugable() {
		return false;
	}
}
