package com.u17.comic.adapter;

import com.u17.comic.entity.DownLoadTask;

/**
 * 下载界面事件监听器
 * 
 */
public interface ComicInfoDownLoadAdpater$onEventListener {
	
	/**
	 * 处理事件
	 * 
	 * @param eventCode
	 *            事件码
	 * @param downLoadTask
	 *            任务
	 */
	public void onEvent(int eventCode, DownLoadTask downLoadTask);
	
}
