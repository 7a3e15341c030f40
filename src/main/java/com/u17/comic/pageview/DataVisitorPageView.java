package com.u17.comic.pageview;

import com.u17.core.visit.VisitStrategy;

/**
 * 通过访问策略读取数据的页面
 */
public interface DataVisitorPageView {

	/**
	 * 设置读取数据用的访问策略，须在页面发出请求前调用
	 */
	void setDataVisitStrategy(VisitStrategy strategy);

	/**
	 * 数据有变化，重新读取
	 */
	void notifyVisitorChanged();
}
