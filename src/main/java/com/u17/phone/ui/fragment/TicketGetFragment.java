/*
 * Shows a paged list of received records, picking one of two AccountApi loaders by the intentType
 * read from the hosting activity's intent. onActivityCreated shows the loading panel and asks for
 * page 1. loadGetRecord marks a request in flight and sends it with a callback object that is
 * given this fragment and the page number. Results come back through excuteResult, which builds or
 * extends the adapter and detects the last page. Failures come back through switchUiToLoadError,
 * and a non-VIP state through showBecomeVip. The views must already be looked up before
 * onActivityCreated runs, because it touches progressBar and refreshListView at once.
 */
package com.u17.phone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.u17.comic.phone.R;
import com.u17.phone.common.AccountApi;
import com.u17.phone.common.ApiUrls;
import com.u17.phone.ui.BecomeVipNewActivity;
import com.u17.phone.ui.adapter.TicketGetAdapter;
import com.u17.phone.ui.widget.RefreshableProgressBar;
import com.u17.phone.ui.widget.StyledRefreshListView;

import java.util.ArrayList;

public class TicketGetFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Read once in onActivityCreated, defaulting to 0; the value 5002 selects the ticket-record
	 * loader and any other value the icon loader, and the same value goes into the record URL and
	 * the adapter.
	 */
	private int intentType;
	StyledRefreshListView refreshListView;
	private RefreshableProgressBar progressBar;
	private View ticket4Vip;
	private Button btn4Vip;
	private static final int PAGE_SIZE = 30;
	/**
	 * Paging state kept package-visible: the page counter starts at 1, isDataOver becomes true
	 * once a null or short page arrives, and isloading stays true from a request until
	 * excuteResult.
	 */
	int curPageNo = 1;
	boolean isDataOver;
	boolean isloading;
	TicketGetAdapter mGetAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Intent intent = getActivity().getIntent();
		intentType = intent.getIntExtra("intentType", 0);
		switchUiToLoading();
		loadGetRecord(1);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_ticket_common;
	}

	@Override
	protected void findViewById() {
		// If an earlier list is still held, its adapter is detached before the field is pointed at
		// the newly found view.
		if (refreshListView != null) {
			refreshListView.setAdapter(null);
			refreshListView = null;
		}
		refreshListView = (StyledRefreshListView) getView().findViewById(R.id.id_ticket_common_listview);
		progressBar = (RefreshableProgressBar) getView().findViewById(R.id.id_progress_layout);
		ticket4Vip = getView().findViewById(R.id.id_ticket_4_vip);
		btn4Vip = (Button) getView().findViewById(R.id.id_ticket_for_vip);
	}

	@Override
	protected void setUpListener() {
		btn4Vip.setOnClickListener(this);
		progressBar.setOnClickListener(this);
		// Both list listeners are built with this fragment, so refresh and load-more can reach
		// back into it.
		refreshListView.setOnRefreshListener(new RefreshListener(this));
		refreshListView.setOnLoadMoreListener(new LoadMoreListener(this));
	}
	/**
	 * 当发生refresh和loadmore时，发出的新请求
	 * 
	 * @param pageNo
	 *            请求的页数
	 */
	final void loadGetRecord(int pageNo) {
		isloading = true;
		if (intentType == 5002) {
			loadTicketGetRecord(pageNo);
		} else {
			loadIconGetRecord(pageNo);
		}
	}

	/**
	 * 根据请求结果, 做出相应的ui处理
	 * 
	 * @param pageNo
	 *            请求的页数
	 * @param datas
	 *            加载出来的内容
	 */
	final void excuteResult(int pageNo, ArrayList<?> datas) {
		switchUiToLoaded();
		// 加载完毕后所有状态处理
		isloading = false;
		refreshListView.onRefreshComplete();
		refreshListView.onLoadMoreComplete();

		// A null result counts as the end of the data; rows already shown are kept and the footer
		// says there is no more.
		if (datas == null) {
			isDataOver = true;
			refreshListView.showFooterMessage("后面没有数据了");
		} else {
			// Page 1, whether first load or refresh, replaces all rows with a new adapter; later
			// pages append, so page 1 must have succeeded first for mGetAdapter to exist.
			if (pageNo == 1) {
				mGetAdapter = new TicketGetAdapter(datas, getBaseActivity(), intentType);
				refreshListView.setAdapter(mGetAdapter);
			} else {
				mGetAdapter.appendData(datas);
			}

			// A page shorter than PAGE_SIZE ends paging: 12 rows for page 2 set isDataOver, while
			// exactly 30 rows leave more loads open.
			if (datas != null && datas.size() < PAGE_SIZE) {
				isDataOver = true;
				refreshListView.showFooterMessage("后面没有数据了");
			}
		}
	}

	/**
	 * 加载月票接受记录
	 */
	private void loadTicketGetRecord(int pageNo) {
		// Both loaders build the same URL from intentType and the page; only the API call and
		// callback type differ.
		String url = ApiUrls.getRecordUrl(getBaseActivity(), intentType, pageNo);
		AccountApi.loadTicketRecord(new TicketRecordCallback(this, pageNo), getBaseActivity(), url, false, true);
	}

	/**
	 * 加载有爱接受记录
	 */
	private void loadIconGetRecord(int pageNo) {
		String url = ApiUrls.getRecordUrl(getBaseActivity(), intentType, pageNo);
		AccountApi.loadIconRecord(new IconRecordCallback(this, pageNo), getBaseActivity(), url, false, true);
	}

	/**
	 * ui切换到正在加载， 网络遇到错误或者其他情况， 正在加载出现， 若正常加载， 则有可能正在加载状态不显示
	 */
	private void switchUiToLoading() {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.showLoading();
		// INVISIBLE rather than GONE keeps the list's layout space while the progress panel covers
		// it.
		refreshListView.setVisibility(View.INVISIBLE);
	}

	private void switchUiToLoaded() {
		progressBar.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
	}

	/**
	 * ui切换到加载错误， 可以点击重新加载， 网络遇到错误或者其他情况
	 * 
	 * @param txt
	 *            加载错误的提示信息
	 */
	final void switchUiToLoadError(String txt) {
		// The progress panel's click goes to onClick, which retries from page 1.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.showRefresh(txt);
		refreshListView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_progress_layout:
			// A retry always restarts at page 1, so it rebuilds the adapter rather than appending.
			loadGetRecord(1);
			break;
		case R.id.id_ticket_for_vip:
			startActivity(new Intent(getActivity(),BecomeVipNewActivity.class));
			break;
		}
	}

	/**
	 * 用户非vip状态显示的内容
	 */
	final void showBecomeVip() {
		// The VIP prompt replaces both the list and the progress panel.
		ticket4Vip.setVisibility(View.VISIBLE);
		refreshListView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

}
