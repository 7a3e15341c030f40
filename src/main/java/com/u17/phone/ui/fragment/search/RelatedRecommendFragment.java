/*
 * Shows comics related to the current search keyword in a grid and opens a comic's detail page on
 * tap. The keyword arrives through afterTextChange and survives recreation in the saved state
 * under "keyWord". On resume, an empty result list together with a known keyword triggers a load.
 * Results come from AccountApi, and the isLoading flag allows only one request at a time.
 */
package com.u17.phone.ui.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;
import com.u17.phone.common.AccountApi;
import com.u17.phone.model.RelatedRecommend;
import com.u17.phone.ui.ComicDetailActivity;
import com.u17.phone.ui.SearchActivity;
import com.u17.phone.ui.adapter.RecyclingListAdapter;
import com.u17.phone.ui.fragment.BaseFragment;
import com.u17.phone.ui.widget.SearchRelateGrid;

import java.util.ArrayList;

/**
 * 名称 ： RelatedRecommendFragment
 */
public class RelatedRecommendFragment extends BaseFragment{

	private static final String TAG = "RelatedRecommendFragment";
	private SearchActivity searchActivity;
	private ArrayList<RelatedRecommend> relatedRecommends = new ArrayList<RelatedRecommend>();
	SearchRelateGrid srRelateGrid;
	RecyclingListAdapter mRelatedAdapter;
	boolean isLoading = false;
	private String searchKeyword = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the host to be a SearchActivity, since the cast runs unconditionally.
		searchActivity = (SearchActivity)getBaseActivity();
		// A keyword never saved comes back as null, which TextUtils.isEmpty treats as empty in
		// onResume.
		if(savedInstanceState!=null){
			searchKeyword = savedInstanceState.getString("keyWord");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter survives view rebuilds; the existing one is given the field list again
		// before being set on the new grid.
		if(mRelatedAdapter==null){
			mRelatedAdapter = new RecyclingListAdapter(relatedRecommends, getBaseActivity());
		}else{
           mRelatedAdapter.setData(relatedRecommends);
		}
		srRelateGrid.setAdapter(mRelatedAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when the field list is empty and a keyword is known; otherwise the held list
		// is shown again.
		if(DataTypeUtils.isEmpty(relatedRecommends) && !TextUtils.isEmpty(searchKeyword)){
		   loadRelateComic(searchKeyword);
		}else{
			mRelatedAdapter.setData(relatedRecommends);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(!TextUtils.isEmpty(searchKeyword)){
          outState.putString("keyWord",searchKeyword);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_search_relate;
	}

	@Override
	protected void findViewById() {
		srRelateGrid = (SearchRelateGrid) getView().findViewById(R.id.search_relate_grid);
	}

	public void afterTextChange(String key){
		// The keyword is stored even when empty, so clearing the box also clears what
		// onSaveInstanceState keeps; an empty key empties the grid instead of loading.
		searchKeyword = key;
		if(TextUtils.isEmpty(key)){
			srRelateGrid.removeAllViews();
		}else {
			loadRelateComic(key);
		}
	}

	@Override
	protected void setUpListener() {
		srRelateGrid.setOnItemClickListener(new SearchRelateGrid.OnRelateItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if(mRelatedAdapter!=null){
					// The tapped comic's name goes into history and the host refreshes its history
					// before the detail page opens with the id under "comic_id".
					RelatedRecommend recommend = mRelatedAdapter.getRecommend(position);
					SearcHistoryUtils.saveHistoryData(getBaseActivity(),recommend.getName());
					if(getBaseActivity() instanceof SearchActivity){
						((SearchActivity)getBaseActivity()).updateHistory();
					}
					int comicId = recommend.getComicId();
					Intent intent = new Intent(getActivity(), ComicDetailActivity.class);
					intent.putExtra("comic_id",comicId);
					startActivity(intent);
				}
			}
		});
	}
	/*
	 * 加载相关推荐
	 */
	private void loadRelateComic(String key) {
		// While a request is in flight, new keywords are dropped, not queued; typing "a" then "ab"
		// quickly may load results for "a" only.
		if(!isLoading && !TextUtils.isEmpty(key)){
			isLoading = true;
			AccountApi.loadRelatedRecommend(new Visitor.SimpleVisitorListener<ArrayList<RelatedRecommend>>() {
				@Override
				public void onCompelete(Object request, ArrayList<RelatedRecommend> relatedRecommends) {
					isLoading = false;
					// Null or empty results leave the grid's previous contents; an error empties
					// the grid.
					if (!DataTypeUtils.isEmpty(relatedRecommends)) {
						mRelatedAdapter.setData(relatedRecommends);
					}
				}

				@Override
				public void onError(Object request, int code, String message) {
					isLoading =false;
					srRelateGrid.removeAllViews();
				}
			}, getBaseActivity(), true, key, true);
		}
	}
}
