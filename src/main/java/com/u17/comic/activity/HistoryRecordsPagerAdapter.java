/*
 * Supplies the two record pages; each page is a new HistoryRecordsFragment given the static
 * currentType and its own index through arguments.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.u17.comic.fragment.user.HistoryRecordsFragment;

/**
 * 记录的两页：妖气币为充值和消费记录，月票为获得和投出的月票
 */
class HistoryRecordsPagerAdapter extends FragmentPagerAdapter {

	private final HistoryRecordsActivity activity;

	HistoryRecordsPagerAdapter(HistoryRecordsActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		// currentType is read at creation time, not stored here, so pages built later see whatever
		// value it holds then.
		args.putInt(HistoryRecordsFragment.PAGER_TAG, HistoryRecordsActivity.currentType);
		args.putInt(HistoryRecordsFragment.PAGER_INDEX, position);
		HistoryRecordsFragment fragment = new HistoryRecordsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles follow the same static type: the coin type gives recharge and spending, any other
		// value gives received and cast tickets.
		if (HistoryRecordsActivity.currentType == HistoryRecordsActivity.INTENT_TYPE_YAOQIBI) {
			return position == 0 ? "充值记录" : "消费记录";
		}
		return position == 0 ? "获得的月票" : "投出的月票";
	}
}
