/*
 * Shows the stored search history as a list whose footer holds a clear-history control and a grid
 * of hot search tags. History is the comma-separated "history" string in the "data_config"
 * preferences, written through SearcHistoryUtils; tapping a history row or a hot tag puts the
 * keyword into the host SearchActivity's edit text and submits the search. Hot tags come first
 * from the shared HotSearchCache list, then from a file cache under "u17_comic_search_data", and
 * from the network only when that cache is empty or fails. The network result is written back to
 * the same cache.
 */
package com.u17.phone.ui.fragment.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;
import com.u17.comic.phone.R;
import com.u17.core.cache.FileCache;
import com.u17.core.util.AppUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;
import com.u17.core.visit.impl.ModelJsonCacheVisitor;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.util.Logger;
import com.u17.phone.model.HotTagItem;
import com.u17.phone.model.HotTags;
import com.u17.phone.service.ComicListSaveService;
import com.u17.phone.ui.SearchActivity;
import com.u17.phone.ui.adapter.HotSearchAdapter;
import com.u17.phone.ui.adapter.HistorySearchAdapter;
import com.u17.phone.ui.fragment.BaseFragment;
import com.u17.phone.ui.fragment.comiccenter.HotSearchCache;
import com.u17.phone.ui.widget.SearchRelateGrid;

import java.util.ArrayList;

/**
 * 名称 ： HistorySearchFragment
 * 功能 ： 搜索历史
 */
public class HistorySearchFragment extends BaseFragment implements OnClickListener {
	private static final String TAG = "HistorySearchFragment";
	private LinearLayout llHotsearch;
	private View fooderView;// 热门搜索的父布局
	private ListView mlvSearchHistory;
	LinearLayout llClearHistory;
	ArrayList<String> historySearchComic;
	HistorySearchAdapter mAdapter;// 历史纪录adapter
	SearchActivity searchActivity;
	private SearchRelateGrid relateGrid;
	/**
	 * Reads the cached HotTags JSON from fileCache; loadFromCache and saveToCache both start this
	 * same instance.
	 */
	private ModelJsonCacheVisitor<HotTags> searchDataCacheVisitor = null;
	private FileCache fileCache = null;
	HotSearchAdapter mHotSearchAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created only while null, so a repeated onCreate keeps the existing cache and visitor.
		if(fileCache==null){
			fileCache = U17Comic.getInstance().getFileCache("/u17phone/comiccenter/data");
		}
		if(searchDataCacheVisitor==null){
			searchDataCacheVisitor = new ModelJsonCacheVisitor<HotTags>(fileCache,
					getBaseActivity());
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_search_history;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	protected void findViewById() {
		mlvSearchHistory = (ListView) rootView.findViewById(R.id.id_search_history_list);

		// The footer is inflated and attached only while fooderView is null, so a second
		// findViewById call adds no second footer; the lookups below always search that one
		// footer.
		if (fooderView == null) {
			fooderView = View.inflate(getActivity(), R.layout.list_search_history_fooder,null);
			mlvSearchHistory.addFooterView(fooderView);
		}
		llClearHistory = (LinearLayout) fooderView.findViewById(R.id.ll_clear_history);
		llHotsearch = (LinearLayout) fooderView.findViewById(R.id.ll_hotsearch);
		relateGrid = (SearchRelateGrid) fooderView.findViewById(R.id.search_relate_grid);

	}
	
	/**
	 * Splitting an unset value "" yields one empty piece, which the emptiness check drops, so no
	 * history gives an empty list; "a,b" gives [a, b].
	 */
	private ArrayList<String> getSearchHistorys(){
		ArrayList<String> historyList=new ArrayList<String>();
		SharedPreferences historyPref = getActivity().getSharedPreferences("data_config", Context.MODE_PRIVATE);
		String history = historyPref.getString("history", "");
		String[] split = history.split(",");	
		for (String itemStr : split) {
			if (!TextUtils.isEmpty(itemStr)) {
				historyList.add(itemStr);
			}
		}
		return historyList;
	}

	@Override
	protected void setUpListener() {
		// History is loaded before the host check, so the list fills even if the host is not a
		// SearchActivity.
		updateHistoryList();
		FragmentActivity activity = getActivity();
		if (activity != null &&  activity instanceof SearchActivity) {
			searchActivity = (SearchActivity) activity;
			mlvSearchHistory.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//历史纪录
					if (position < mAdapter.getCount()) {
						searchActivity.disableSearchSwitch();
						searchActivity.getSearchEditText().setText(mAdapter.getHistoryItem(position));
						// Saving here moves the keyword just placed in the box to the front of the
						// history before the search runs.
						refreshHistoryListView();
						searchActivity.submitSearch();
						// The analytics event carries the 1-based row number.
						MobclickAgent.onEvent(getBaseActivity(), "comic_search_second_record_click",""+(position+1));
					}
				}
			});
			// Saves whatever is in the search box at setup; a blank box is not stored by
			// SearcHistoryUtils.
			refreshHistoryListView();
			llClearHistory.setOnClickListener(this);
		} else {
			Logger.e(TAG,"activity 类型转化错误 ");
		}
		// The hot-tag adapter is kept across view rebuilds; 20 is passed to its constructor.
		if(mHotSearchAdapter==null){
			mHotSearchAdapter = new HotSearchAdapter(getBaseActivity(),20);
		}
		relateGrid.setAdapter(mHotSearchAdapter);
		relateGrid.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Only the OK button id clears the shown list, hides the clear control and removes the
	 * "history" key, so the next read returns an empty list.
	 */
	private void clearHistoryNotif(){
		AppUtil.clearHistoryDialog(getBaseActivity(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == R.id.id_bt_dialog_ok){
					
					historySearchComic.clear();
					mAdapter.setData(historySearchComic);
					llClearHistory.setVisibility(View.GONE);
					
					SharedPreferences historyPref = getActivity().getSharedPreferences("data_config", Context.MODE_PRIVATE);
					historyPref.edit().remove("history").commit();
				}
			}
		});
	}
	
	/**
	 * 刷新历史搜索列表
	 */
	public void refreshHistoryListView(){
		// Saving first makes the reloaded list include the current search text.
		saveHistoryData();
		updateHistoryList();
	}
	
	public void updateHistoryList(){
		// Returns early while the base activity is not ready, since the preferences are read
		// through getActivity().
		if (!isBaseActivityReady()) {
			return;
		}
		historySearchComic = getSearchHistorys();
		// The adapter is built once; later calls hand it the freshly read list.
		if (mAdapter == null) {

			mAdapter = new HistorySearchAdapter(historySearchComic, getActivity());
		}
		mlvSearchHistory.setAdapter(mAdapter);
		mAdapter.setData(historySearchComic);
		// The clear control is visible only when at least one entry exists.
		if (historySearchComic.size() > 0) {
			llClearHistory.setVisibility(View.VISIBLE);
		}else if(historySearchComic.size() == 0){
			llClearHistory.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until setUpListener has found a SearchActivity host.
	 */
	private void saveHistoryData() {
		if (searchActivity != null) {
			EditText editText = searchActivity.getSearchEditText();
			SearcHistoryUtils.saveHistoryData(searchActivity,editText.getText().toString());
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_clear_history:
				clearHistoryNotif();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the process-wide hot-tag list when it is filled; otherwise starts the
		// cache-then-network load.
		if(DataTypeUtils.isEmpty(HotSearchCache.hotTagItems)){
			loadFromCache();
		}else{
			mHotSearchAdapter.setData(HotSearchCache.hotTagItems);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void loadFromCache(){
		Visitor.SimpleVisitorListener<HotTags> visitorListener = new Visitor.SimpleVisitorListener<HotTags>() {
			@Override
			public void onCompelete(Object request, HotTags hotTags) {
				// Cached tags are shown and loadDataFromNet(true) makes no request; an empty
				// result or a read error falls through to a network fetch.
				if(hotTags!=null && !DataTypeUtils.isEmpty(hotTags.getHotTagItems())){
					HotSearchCache.hotTagItems.clear();
					HotSearchCache.hotTagItems.addAll(hotTags.getHotTagItems());
					mHotSearchAdapter.setData(hotTags.getHotTagItems());
					loadDataFromNet(true);
				}else{
					loadDataFromNet(false);
				}
			}

			@Override
			public void onError(Object request, int code, String message) {
				loadDataFromNet(false);
			}
		};
		searchDataCacheVisitor.setVisitorListener(visitorListener);
		// Asynchronous read of the single bean stored under "u17_comic_search_data", the key
		// saveToCache writes.
		searchDataCacheVisitor.setAsynVisitor(true);
		searchDataCacheVisitor.setReadSigleBean("u17_comic_search_data");
		U17Comic.getInstance().getDsStrategy().startVisitor(searchDataCacheVisitor);
	}
	/**
	 * 加载热搜标签
	 */
	final void loadDataFromNet(boolean hasCache){
		// With hasCache true nothing is requested, so cached tags are not refreshed by this call.
		if(!hasCache){
			AccountApi.loadHotTags(new Visitor.SimpleVisitorListener<ArrayList<HotTagItem>>() {
				@Override
				public void onCompelete(Object request, ArrayList<HotTagItem> hotTagItems) {
					// Replaces the shared list, shows the tags and persists them; a network error
					// leaves everything unchanged.
					HotSearchCache.hotTagItems.clear();
					HotSearchCache.hotTagItems.addAll(hotTagItems);
					mHotSearchAdapter.setData(hotTagItems);
					saveToCache(hotTagItems);
				}
				@Override
				public void onError(Object request, int code, String message) {

				}
			}, getBaseActivity(),false,true);
		}
	}

	final void saveToCache(ArrayList<HotTagItem> hotTagItems){
		// Null or empty lists are not persisted; otherwise the tags are wrapped in HotTags and
		// handed to the save service under the same key and directory the visitor reads.
		if(!DataTypeUtils.isEmpty(hotTagItems)){
			HotTags tags = new HotTags();
			tags.setHotTagItems(hotTagItems);
			U17Comic.getInstance().getDsStrategy().startVisitor(searchDataCacheVisitor);
			ComicListSaveService.startSave(U17Comic.getInstance(), 	tags, null,
					"u17_comic_search_data", "/u17phone/comiccenter/data","" );
		}
	}
	/**
	 * 热搜标签点击事件
	 */
	private SearchRelateGrid.OnRelateItemClickListener onItemClickListener = new SearchRelateGrid.OnRelateItemClickListener(){
		@Override
		public void onItemClick(int position) {
			// The tag is saved to history and the list reloaded, so it shows first, before it
			// fills the search box; searchActivity is set only when setUpListener found a
			// SearchActivity host.
			HotTagItem item = mHotSearchAdapter.getTagItem(position);
			String name = item.getName();
			SearcHistoryUtils.saveHistoryData(getBaseActivity(),name);
			updateHistoryList();
			searchActivity.getSearchEditText().setText(item.getName());
			searchActivity.submitSearch();
		}
	};
}
