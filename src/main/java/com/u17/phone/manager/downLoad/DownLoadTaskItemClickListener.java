package com.u17.phone.manager.downLoad;

import com.u17.phone.db.entity.DownLoadTask;

/**
 * @title 下载管理item对齐操作监听器
 * 
 * */
public interface DownLoadTaskItemClickListener {
	/**
	 * 对某个下载任务的icon进行点击时回调此方法
	 * @param task 被点击的task
	 * @param action 点击的动作
	 * */
	abstract void onDownLoadTaskItemControlClicked(DownLoadTask task, int action);
}
