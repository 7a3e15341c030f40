package com.u17.phone.manager;

import android.view.View;

/**
 * 点击菜单回调接口
 * 
 * 
 */
public interface MenuClickListener<T> {


	/**
	 * 点击编辑回调
	 * 
	 * @param item
	 *            被点击的数据对象
	 * @param editView
	 *            编辑View
	 */
	void onClickEdit(T item, View editView);

}
