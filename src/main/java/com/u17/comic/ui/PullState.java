package com.u17.comic.ui;

/**
 * 下拉刷新头部的状态
 */
public enum PullState {
	/** 正常（头部收起） */
	PULL_NORMAL,
	/** 下拉中，未到释放高度 */
	PULL_DOWN,
	/** 已超过释放高度，松开即刷新 */
	PULL_LOOSEN,
	/** 刷新中 */
	PULL_UPDATE
}
