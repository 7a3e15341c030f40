package com.u17.comic.ui;

/**
 * 列表滚动时同步各Section状态的监听器
 */
public interface SyncVisitorListener {

	/**
	 * @param stateChanged 是否为滚动状态的变化
	 * @param lastVisible 最后一项（含脚部）是否可见
	 */
	void onVisibleChanged(boolean stateChanged, boolean lastVisible);
}
