/*
 * Paged list of donation records: ticket records when intentType is 5002, coin records otherwise,
 * in pages of 30. onActivityCreated reads the type from the activity intent, shows the loading
 * view and requests page 1. The record callbacks get this fragment and the page number, and
 * excuteResult creates or extends the adapter. Refresh and load-more listeners are attached to the
 * list, a tap on the progress view reloads page 1, and the VIP button opens the VIP screen.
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
import com.u17.phone.ui.adapter.DonateRecordAdapter;
import com.u17.phone.ui.widget.RefreshableProgressBar;
import com.u17.phone.ui.widget.StyledRefreshListView;

import java.util.ArrayList;

// 人气票（intentType == 5002）或U币捐赠记录
public class TicketDonateFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * A page with fewer rows than this is treated as the last one.
	 */
	private static final int PAGE_SIZE = 30;
	private Button btn4Vip;
	private int intentType;
	/**
	 * Set when a page comes back null or short.
	 */
	boolean isDataOver;
	/**
	 * True from a request until excuteResult runs.
	 */
	boolean isloading;
	DonateRecordAdapter mDonateAdapter;
	private RefreshableProgressBar progressBar;
	StyledRefreshListView refreshListView;
	private View ticket4Vip;
	int curPageNo = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_ticket_common;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		intentType = getActivity().getIntent().getIntExtra("intentType", 0);
		switchUiToLoading();
		loadDonateRecord(1);
	}

	@Override
	protected void findViewById() {
		// A list left from an earlier view loses its adapter before the new view's list is looked
		// up.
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
		progressBar.setOnClickListener(this);
		btn4Vip.setOnClickListener(this);

		refreshListView.setOnRefreshListener(new RefreshListener(this));
		refreshListView.setOnLoadMoreListener(new LoadMoreListener(this));
	}

	final void loadDonateRecord(int page) {
		isloading = true;
		// 5002 selects ticket records and any other value coin records; both build the URL from
		// intentType and the page.
		if (intentType == 5002) {
			loadTicketDonateRecords(page);
		} else {
			loadCoinDonateRecords(page);
		}
	}

	/**
	 * Stops both the refresh and the load-more spinner, whichever started the request. A null list
	 * marks the end; page 1 replaces the adapter, which resets the list on refresh, and later
	 * pages append. Example: a first page of 30 rows leaves more to load, while a following page
	 * of 12 is appended and shows the end footer.
	 */
	final void excuteResult(int pageNo, ArrayList<?> list) {
		switchUiToLoaded();
		isloading = false;
		refreshListView.onRefreshComplete();
		refreshListView.onLoadMoreComplete();
		if (list == null) {
			isDataOver = true;
			refreshListView.showFooterMessage("后面没有数据了");
		} else {
			if (pageNo == 1) {
				mDonateAdapter = new DonateRecordAdapter(list, getBaseActivity(), intentType);
				refreshListView.setAdapter(mDonateAdapter);
			} else {
				mDonateAdapter.addData(list);
			}
			if (list != null && list.size() < PAGE_SIZE) {
				isDataOver = true;
				refreshListView.showFooterMessage("后面没有数据了");
			}
		}
	}

	private void loadTicketDonateRecords(int pageNo) {
		String url = ApiUrls.getDonateRecordUrl(getBaseActivity(), intentType, pageNo);
		AccountApi.getTicketDonateRecords(new TicketRecordCallback(this, pageNo),
				getBaseActivity(), url, false, true);
	}

	private void loadCoinDonateRecords(int pageNo) {
		String url = ApiUrls.getDonateRecordUrl(getBaseActivity(), intentType, pageNo);
		AccountApi.getCoinDonateRecords(new CoinRecordCallback(this, pageNo),
				getBaseActivity(), url, false, true);
	}

	private void switchUiToLoading() {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.showLoading();
		refreshListView.setVisibility(View.INVISIBLE);
	}

	final void switchUiToLoaded() {
		progressBar.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the message in the progress view's refresh state; tapping it reloads page 1 through
	 * onClick.
	 */
	final void switchUiToLoadError(String msg) {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.showRefresh(msg);
		refreshListView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_progress_layout:
			// A retry always restarts from page 1, so excuteResult builds a new adapter.
			loadDonateRecord(1);
			break;
		case R.id.id_ticket_for_vip:
			startActivity(new Intent(getActivity(), BecomeVipNewActivity.class));
			break;
		}
	}

	/**
	 * Shows the VIP prompt in place of both the list and the progress view.
	 */
	final void showBecomeVip() {
		ticket4Vip.setVisibility(View.VISIBLE);
		refreshListView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

}
