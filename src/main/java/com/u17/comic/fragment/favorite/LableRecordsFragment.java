/*
 * Shows the user's bookmark records in a list. The list is loaded asynchronously by a
 * FavoriteLabelItemVisitor started on the app's VisitStrategy, cached in a State holder, and bound
 * to FavoriteLabelPageAdapter. onResume picks one of three paths: a forced reload when the
 * favorite manager flags the page, a fetch when the cache is empty, or a rebind of the cached
 * list. deleteLabel starts a delete visitor, and removeLabel drops an item from both the adapter
 * and the cache and then refreshes the counter. The views from onCreateView and the adapter from
 * onActivityCreated must exist before onResume uses them.
 */
package com.u17.comic.fragment.favorite;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.adapter.FavoriteLabelPageAdapter;
import com.u17.phone.db.entity.FavoriteLabelItem;
import com.u17.comic.fragment.BaseFragment;
import com.u17.comic.pageview.Editable;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.FavoriteLabelItemVisitor;
import com.u17.core.ULog;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签记录
 */
public class LableRecordsFragment extends BaseFragment implements Editable{

	private static final String TAG = LableRecordsFragment.class
			.getSimpleName();
	/**
	 * Taken from U17Comic in onCreate; every load and delete visitor is started through it.
	 */
	VisitStrategy visitStrategy;
	private ListView listView;
	private View rootView;
	MyProgressBar progressBar;
	TextView headerText;
	private LinearLayout clearLayout;
	private TextView countText;
	private Context context;

	FavoriteLabelPageAdapter adapter;

	/**
	 * Read once from ULog; it gates the state dump in onResume and is what isDebugable reports.
	 */
	private boolean debug = ULog.isDebugLableRecordsFragment;

	/**
	 * Shown instead of the list when the count is zero; it is hidden at init and at the start of
	 * each fetch.
	 */
	private ViewGroup emptyView = null;
	/**
	 * Cached bookmark list; it is created with the fragment, outlives view recreation, and is set
	 * to null in onDestroy.
	 */
	State state = new State();
	/**
	 * Sort flag handed to the adapter when cached data is rebound in onResume.
	 */
	boolean sortState = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		visitStrategy = U17Comic.getDataStratey();
		if (state == null) {
			state = new State();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.label_list, container, false);
		initViews();
		setListener();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// Built here rather than in onCreateView because it needs the activity context; onResume
		// and removeLabel use it.
		adapter = new FavoriteLabelPageAdapter(context);
		adapter.setOnDeleteListner(deleteListener);
		listView.setAdapter(adapter);
	}

	// 初始化view
	public void initViews() {
		countText = (TextView) rootView.findViewById(R.id.label_counter_imgbtn_id);
		clearLayout = (LinearLayout) rootView.findViewById(R.id.label_cleaner_imgbtn_id);
		headerText = (TextView) rootView.findViewById(R.id.label_text);
		emptyView = (ViewGroup) rootView.findViewById(R.id.alert_promt);
		emptyView.setVisibility(View.GONE);
		listView = (ListView) rootView.findViewById(R.id.label_list);
		listView.setOnItemClickListener(itemClickListener);
		progressBar = (MyProgressBar) rootView.findViewById(R.id.progressBar);
	}

	public void setListener() {
		clearLayout.setOnClickListener(new LabelClearClickListener(this));
		progressBar.setOnClickListener(new LabelProgressClickListener(this));
	}

	/**
	 * Writes the count to the counter view and swaps the list for the empty view at zero, e.g. 0
	 * shows the empty prompt and hides the list.
	 */
	final void updateCount(int count) {
		countText.setText(String.valueOf(count));
		if (count == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The update flag is cleared before reloading, so the next resume uses the cache unless
		// the flag is set again.
		if(U17Comic.getAppInstance().getFavoriteManager().isLabelPageNeedUpdate()){
			U17Comic.getAppInstance().getFavoriteManager().setLabelPageNeedUpdate(false);
			onRefresh();
		}else{
			// An empty cache means nothing is loaded yet, or every item was deleted, so a request
			// is made; otherwise the cached list is rebound with no data request.
			if (DataTypeUtils.isEmpty(state.getData())) {
				fetchLabelList();
			} else {
			if (debug) {
				ULog.record(TAG+"onResume()", state.toString());
			}
			bindViews(sortState);
		}
			
		}
		
	}

	public void onRefresh() {
		// The cache is cleared first because State.setData appends, so new results would otherwise
		// be added after the old ones.
		state.getData().clear();
		fetchLabelList();
	}

	/**
	 * The parameter shadows the state field, hence the this.state reads.
	 */
	public void bindViews(boolean state) {
		adapter.setSortState(state);
		adapter.setDatas(this.state.getData());
		updateCount(this.state.getData().size());
	}

	// 加载书签列表
	final void fetchLabelList() {
		// Starts a visitor whose select criteria is a blank FavoriteLabelItem; its result arrives
		// later through LabelLoadCallback.
		emptyView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgressInfo("正在获得最新书签列表");
		FavoriteLabelItem favoriteLabelItem = new FavoriteLabelItem();
		FavoriteLabelItemVisitor favoriteLabelItemVisitor = new FavoriteLabelItemVisitor();
		favoriteLabelItemVisitor.setSelect(favoriteLabelItem);
		favoriteLabelItemVisitor.setVisitorListener(new LabelLoadCallback(this));
		visitStrategy.startVisitor(favoriteLabelItemVisitor);
	}

	// 按创建时间降序排序
	public List<FavoriteLabelItem> descList(List<FavoriteLabelItem> list) {
		for (int j = list.size(); j > 0; j--) {
			int i=0;
			for (i = 0; i < j - 1; i++) {
				if (list.get(i).getCreateTime() < list
						.get(i + 1).getCreateTime()) {
					FavoriteLabelItem favoriteItem = list.get(i);
					list.set(i, list.get(i + 1));
					list.set(i + 1, favoriteItem);
				}
			}
		}
		return list;
	}

	private boolean editable = false;

	private LabelItemClickListener itemClickListener = new LabelItemClickListener(
			this);

	private LabelDeleteListener deleteListener = new LabelDeleteListener(this);

	// 删除书签
	void deleteLabel(FavoriteLabelItem item) {
		FavoriteLabelItemVisitor favoriteLabelItemVisitor = new FavoriteLabelItemVisitor();
		favoriteLabelItemVisitor.setDelete(item);
		favoriteLabelItemVisitor.setVisitorListener(new LabelDeleteCallback(this, item));
		visitStrategy.startVisitor(favoriteLabelItemVisitor);
	}

	// 从列表中移除已删除的书签
	void removeLabel(FavoriteLabelItem item) {
		adapter.removeData(item);
		if (state != null) {
			state.getData().remove(item);
		}
		// The counter is read from the adapter after its removal, so it matches what is shown.
		updateCount(adapter.getCount());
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

	@Override
	public boolean isEditable() {
		return this.editable;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared list in place; setData(null) leaves it unchanged because null input is
		// ignored.
		if (state != null) {
			state.getData().clear();
			state.setData(null);
		}
		adapter = null;
		state = null;
	}

	@Override
	protected String getFragmentTagStr() {
		return TAG;
	}

	@Override
	protected boolean isDebugable() {
		return debug;
	}

	/**
	 * Holds the cached list; setData appends instead of replacing and ignores null, and getData
	 * returns the live list.
	 */
	public static class State {

		public List<FavoriteLabelItem> data = new ArrayList<FavoriteLabelItem>();
		
		
		public void setData(List<FavoriteLabelItem> data){
			if(data!=null){
				this.data.addAll(data);
			}
		}
		
		public List<FavoriteLabelItem> getData(){
			return this.data;
		}
		
		@Override
		public String toString() {
			// Concatenates chapter names with no separator between the markers and then adds the
			// size, e.g. "begin--AB--end,data的大小为:2".
			String content = "begin--";
			for(int i=0 ; i<data.size() ; i++){
				FavoriteLabelItem item = data.get(i);
				content += item.getChpaterName();
			}
			content+= "--end,data的大小为:"+data.size();
			return content;
		}
	}

}
