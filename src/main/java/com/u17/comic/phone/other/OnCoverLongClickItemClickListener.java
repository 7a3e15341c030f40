package com.u17.comic.phone.other;

/**
 * 当书架漫画封面长按时回调此接口
 */
public interface OnCoverLongClickItemClickListener {
	/**
	 * position identifies the long-pressed cover in the caller's list.
	 */
	void onCoverLongClick(int position);
}
