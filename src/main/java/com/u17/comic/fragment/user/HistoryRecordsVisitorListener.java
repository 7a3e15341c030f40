/*
 * Parses one page of records and applies it to the list, then records whether more pages remain.
 */
package com.u17.comic.fragment.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.u17.comic.adapter.HistoryRecordAdapter;
import com.u17.comic.model.ConsumeRecharge;
import com.u17.comic.model.ConsumeRecords;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.JsonResult;
import com.u17.phone.model.TicketDonateRecord;
import com.u17.phone.model.TicketGetRecords;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 一页记录：data（或content中的list）为记录数组，按页面的类型解析。第一页替换列表，以后的页追加；
 * 没有下一页时列表停止读取更多，第一页为空时显示空页面的提示
 */
class HistoryRecordsVisitorListener implements VisitorListener<String> {

	private final HistoryRecordsFragment fragment;

	HistoryRecordsVisitorListener(HistoryRecordsFragment fragment) {
		this.fragment = fragment;
	}

	/** 页面的记录类型：同HistoryRecordsFragment的页面表 */
	private Type recordType() {
		// The fragment's tag and index pick one of four record types: with tag 50002, index 0
		// gives recharge records and any other index gives consume records; with any other tag,
		// index 0 gives ticket-get records and any other index gives ticket-donate records.
		if (fragment.tag == 50002) {
			return fragment.index == 0 ? new TypeToken<ArrayList<ConsumeRecharge>>() {
			}.getType() : new TypeToken<ArrayList<ConsumeRecords>>() {
			}.getType();
		}
		return fragment.index == 0 ? new TypeToken<ArrayList<TicketGetRecords>>() {
		}.getType() : new TypeToken<ArrayList<TicketDonateRecord>>() {
		}.getType();
	}

	@Override
	public void onVisitFinish(String data, int errorCode, String errorMsg) {
		if (!fragment.isAdded()) {
			return;
		}
		HistoryRecordsFragment.State state = fragment.state;
		// Loading is cleared first, even when parsing then fails, so a later bottom event can try
		// again.
		state.setIsLoading(false);
		JsonResult result;
		List<?> records = null;
		try {
			// An empty body is treated like an unparseable one: no result, and the load error is
			// shown.
			result = TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, JsonResult.class);
			if (result != null) {
				JsonElement array = result.getData();
				if (array != null && array.isJsonArray()) {
					// Records come from data when it is an array, and otherwise from the list
					// field of content.
					records = new Gson().fromJson(array, recordType());
				} else {
					records = result.readContent("list", recordType());
				}
			}
		} catch (RuntimeException e) {
			result = null;
		}
		if (result == null) {
			HistoryRecordsFragment.showLoadError(fragment, "数据解析失败");
			return;
		}
		if (records == null) {
			// With a valid result but no records, the code goes on with an empty list, so the page
			// still counts as loaded.
			records = new ArrayList<Object>();
		}
		HistoryRecordAdapter adapter = fragment.adapter;
		if (state.getIsFirst()) {
			// An empty first page shows the empty-page state and returns early, leaving the
			// first-page flag set so the next load is still treated as a first page.
			if (records.isEmpty()) {
				fragment.setupErrorState(null);
				return;
			}
			adapter.refreshItems(records);
			HistoryRecordsFragment.showListView(fragment);
		} else {
			// Later pages are appended; an empty later page appends nothing, and the last-page
			// check below still runs.
			adapter.addMoreItems(records);
		}
		state.setIsFirst(false);
		state.setIsLoadMore(false);
		// For example, a first page of 20 with hasNext true replaces the list and keeps load-more
		// running; a next page of 5 with hasNext false is appended and stops load-more.
		state.setIsOver(!result.getHasNext());
		if (state.getIsOver()) {
			fragment.listView.onMoreStop();
		} else {
			fragment.listView.onMoreLoadComp();
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (fragment.isAdded()) {
			// On a network error, loading is cleared so the user can retry, and the description or
			// a default text is shown.
			fragment.state.setIsLoading(false);
			HistoryRecordsFragment.showLoadError(fragment, TextUtils.isEmpty(description) ? "加载失败" : description);
		}
	}
}
