/*
 * Shows the user's reading history in a list. The history is loaded by a
 * FavoriteHistoryItemVisitor asking for time-sorted records on the app's VisitStrategy, cached in
 * a State holder, and bound to FavoriteHistoryListAdapter, which gets the shared ImageFetcher for
 * covers. onResume reloads when the favorite manager flags the page; otherwise it rebinds the
 * cached list, or loads when the cache is null or empty. deleteHistory shows a progress dialog and
 * starts a delete visitor, and removeHistory drops the item from the adapter and cache and updates
 * the empty view. Editable switches the adapter between normal (0) and delete (1) view modes.
 */
package com.u17.comic.fragment.favorite;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.adapter.FavoriteHistoryListAdapter;
import com.u17.phone.db.entity.FavoriteHistoryItem;
import com.u17.comic.fragment.BaseFragment;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.pageview.Editable;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.FavoriteHistoryItemVisitor;
import com.u17.core.ULog;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读记录
 */
public class ReadRecordsFragment extends BaseFragment  implements Editable {

	private static String TAG = ReadRecordsFragment.class.getSimpleName();
	/**
	 * Set in onActivityCreated; deleteHistory needs it for the progress dialog.
	 */
	BaseActivity activity;
	VisitStrategy visitStrategy = null;
	private ListView listView;
	private View rootView;
	MyProgressBar progressBar;
	/**
	 * App-wide fetcher shared with the adapter; onResume resets its loading placeholder each time.
	 */
	ImageFetcher imageFetcher;
	FavoriteHistoryListAdapter adapter;

	/**
	 * Created fresh in onCreate, so the cache lasts as long as the fragment instance.
	 */
	State state;

	private boolean debug = ULog.isDebugReadRecordsFragment;

	private ViewGroup emptyView = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		visitStrategy = U17Comic.getDataStratey();
		imageFetcher = U17Comic.getAppInstance().getImageFetcher();
		state =new State();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.history_list, container, false);
		initViews();
		setListener();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only logs whether the cache is present; nothing is rebuilt here.
		if (state == null) {
			if (debug) {
				ULog.record(TAG + "onActivityCreated", "state被回收了");
			}

		} else {
			if (debug) {
				ULog.record(TAG + "onActivityCreated", state.toString());
			}
		}

		activity = (BaseActivity) getActivity();

		// The adapter needs the activity, so it is built only after the activity is attached.
		adapter = new FavoriteHistoryListAdapter(activity, imageFetcher);
		adapter.setOnDeleteListner(deleteListener);
		listView.setAdapter(adapter);
	}

	// 读取 数据绑定
	final void refreshList() {
		adapter.setDatas(state.getData());
		updateEmptyState();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onRefresh() {
		// The list is cleared before loading because State.setData appends rather than replaces.
		state.getData().clear();
		loadHistory();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The fetcher is shared, so this page restores its own cover placeholder on every resume.
		imageFetcher.setLoadingBitmap(R.drawable.comic_cover_loading);
		// The update flag is cleared before reloading so that a later resume uses the cache.
		if(U17Comic.getAppInstance().getFavoriteManager().isHistoryPageNeedUpdate()){
			U17Comic.getAppInstance().getFavoriteManager().setHistoryPageNeedUpdate(false);
			onRefresh();
		}else{
			if (state != null&& !DataTypeUtils.isEmpty(state.getData())) {
				refreshList();
			} else {
				loadHistory();
			}
			
		}
		
	}

	public void initViews() {
		listView = (ListView) rootView.findViewById(R.id.history_list);
		emptyView = (ViewGroup) rootView.findViewById(R.id.alert_promt);
		progressBar = (MyProgressBar) rootView.findViewById(R.id.progressBar);
		// The progress bar stays hidden until loadHistory shows it.
		progressBar.setVisibility(View.GONE);
	}

	public void setListener() {
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(new HistoryScrollListener(this));
		progressBar.setOnClickListener(new HistoryRetryClickListener(this));
	}

	// 加载历史阅读
	final void loadHistory() {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgressInfo("正在获得最新阅读历史");
		FavoriteHistoryItem groupItem = new FavoriteHistoryItem();
		FavoriteHistoryItemVisitor historyItemVisitor = new FavoriteHistoryItemVisitor();
		// Asks for history ordered by time; the list arrives later through HistoryLoadCallback.
		historyItemVisitor.setSearchHistorySortByTime();
		historyItemVisitor.setVisitorListener(new HistoryLoadCallback(this));
		visitStrategy.startVisitor(historyItemVisitor);
	}

	private HistoryItemClickListener itemClickListener = new HistoryItemClickListener(this);

	private HistoryDeleteListener deleteListener = new HistoryDeleteListener(this);

	// 删除阅读历史
	void deleteHistory(FavoriteHistoryItem item) {
		// The comic name is the dialog title, and the dialog is shown before the delete visitor
		// starts.
		activity.showProgressDialog(item.getComicName(), "正在删除...");
		FavoriteHistoryItemVisitor historyItemVisitor = new FavoriteHistoryItemVisitor();
		historyItemVisitor.setDelete(item);
		historyItemVisitor.setVisitorListener(new HistoryDeleteCallback(this, item));
		visitStrategy.startVisitor(historyItemVisitor);
	}

	// 从列表中移除已删除的阅读历史
	void removeHistory(FavoriteHistoryItem item) {
		// The item is removed from both the adapter and the cache so that a later refreshList does
		// not bring it back.
		adapter.removeData(item);
		state.getData().remove(item);
		updateEmptyState();
	}

	/**
	 * A null state counts as empty, so the empty prompt is shown instead of the list.
	 */
	final void updateEmptyState() {
		if (state == null || DataTypeUtils.isEmpty(state.getData())) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		// Before onActivityCreated the adapter is null, so only the flag is stored.
		if (adapter != null) {
			// 1: 删除模式, 0: 普通模式
			if (this.editable) {
				adapter.setViewModel(1);
			} else {
				adapter.setViewModel(0);
			}
		}
	}

	private boolean editable = false;

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected String getFragmentTagStr() {
		return TAG;
	}

	@Override
	protected boolean isDebugable() {
		return debug;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Holds the cached history; setData appends and ignores null, and getData returns the live
	 * list.
	 */
	public static class State {
		public List<FavoriteHistoryItem> data = new ArrayList<FavoriteHistoryItem>();
		
		
		public void setData(List<FavoriteHistoryItem> data){
			if(data!=null){
				this.data.addAll(data);
			}
		}
		
		public List<FavoriteHistoryItem> getData(){
			return this.data;
		}
		
		@Override
		public String toString() {
			// Concatenates chapter names with no separator, then adds the size, e.g.
			// "begin--AB--end,data的大小为:2".
			String content = "begin--";
			for(int i=0 ; i<data.size() ; i++){
				FavoriteHistoryItem item = data.get(i);
				content += item.getChapterName();
			}
			content+= "--end,data的大小为:"+data.size();
			return content;
		}
	}

}
