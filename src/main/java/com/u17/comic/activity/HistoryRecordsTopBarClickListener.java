/*
 * Gives the records screen the shared back behaviour of BackTopBarListener.
 */
package com.u17.comic.activity;

/**
 * 顶栏左键返回
 */
class HistoryRecordsTopBarClickListener extends BackTopBarListener {

	HistoryRecordsTopBarClickListener(HistoryRecordsActivity activity) {
		super(activity);
	}
}
