package com.u17.phone.model;

/**
 * 游戏状态描述
 * 
 * 
 */
public enum GameStatus {
	/**
	 * States of a game entry, from unknown through download to installed.
	 */
	unKnown, // 未知
	needToDown, // 需要下载
	isDownloading, // 下载中
	hasDownloaded, // 下载完毕
	installed // 已安装
}
