/*
 * Defines integer codes for the control actions passed to item click handlers. They fall into
 * groups: comic tasks 0 to 5, file downloads 6 to 10, client APK tasks 11 to 17, and opening
 * details 18. Each value is distinct, so a handler can switch on them without overlap.
 */
package com.u17.phone.manager.downLoad;

/**
 * @title 任务item，当点击图标时，所触发的action接口定义
 */

public interface DownloadControlAction {

	/***********************************漫画任务**************************************/
	/**
	 * 停止下载某漫画
	 */
	int ACTION_COMIC_TASK_PAUSE = 0;
	/**
	 * 暂停所有下载
	 */
	int ACTION_COMIC_TASK_PAUSE_ALL = 1;
	/**
	 * 选择下载某章节
	 */
	int ACTION_COMIC_TASK_CONTINUE = 2;
	/**
	 * 选择下载某章节全部
	 */
	int ACTION_COMIC_TASK_CONTINUE_ALL = 3;
	/**
	 * 删除某章节
	 */
	int ACTION_COMIC_TASK_DELETE = 4;
	/**
	 * 删除某章节全部
	 */
	int ACTION_COMIC_TASK_DELETE_ALL = 5;

	/***********************************文件下载**************************************/
	int ACTION_DOWNLOADTASK_PAUSE = 6;
	/**
	 * The file download codes repeat the comic pattern of pause, pause all, continue, continue all
	 * and delete, offset to 6 to 10.
	 */
	int ACTION_DOWNLOADTASK_PAUSE_ALL = 7;
	int ACTION_DOWNLOADTASK_CONTINUE = 8;
	int ACTION_DOWNLOADTASK_CONTINUE_ALL = 9;
	int ACTION_DOWNLOADTASK_DELETE = 10;

	/***********************************自动客户端下载**************************************/
	int ACTION_APK_TASK_PAUSE = 11;
	/**
	 * The APK codes cover the steps a client package can go through: retry, begin, install,
	 * uninstall, delete and open.
	 */
	int ACTION_APK_TASK_RETRY = 12;
	int ACTION_APK_TASK_BEGIN = 13;
	int ACTION_APK_TASK_INSTALL = 14;
	int ACTION_APK_TASK_UNINSTALL = 15;
	/**
	 * 删除任务
	 */
	int ACTION_APK_TASK_DELETE = 16;
	/**
	 * 安装后打开
	 */
	int ACTION_APK_TASK_OPEN = 17;

	/***********************************跳转详情**************************************/

	/**
	 * 按详情
	 */
	int ACTION_COMIC_TASK_DETAIL = 18;

}
