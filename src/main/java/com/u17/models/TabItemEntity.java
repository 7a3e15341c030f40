package com.u17.models;

// 搜索标签
public class TabItemEntity {
	/**
	 * Gson sets these public fields directly. is_recommend stays false when absent.
	 */
	public String id; // id
	public String type; // 类型
	public boolean is_recommend; // 是否推荐
	public String search_hot; // 热词
	public String title; // 标题
	public String url; // 内容
}
