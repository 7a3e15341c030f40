package com.u17.phone.manager.downLoad;

/**
 * 下载界面的回调接口
 */
public interface DownloadViewListener {
	/**
	 * 点击漫画任务项时回调
	 * @param position
	 */
	public void onClickComicTaskItem(int position );
	
	/**
	 * 当任务进度改变时，处理如何绘制
	 */
	public void onProgress();
	
	/**
	 * 初始化完成，更新ui
	 */
	public void onDataInitComplete();
	
}
