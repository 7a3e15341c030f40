/*
 * SaveDataListener with a log prefix for the shelf latest-chapter update.
 */
package com.u17.comic.activity;

/**
 * 书架中本漫画最新章节的更新结果，失败时只记日志
 */
class SaveFlowListener extends SaveDataListener {

	SaveFlowListener(ComicInfoActivity activity) {
		super(activity, "书架最新章节更新失败:");
	}
}
