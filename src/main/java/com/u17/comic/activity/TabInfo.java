/*
 * Tab record: tag, class and arguments are fixed at construction, and fragment stays null until
 * one is assigned.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 主界面的一个标签：标记、Fragment的类和参数，以及已创建的Fragment
 */
final class TabInfo {

	final String tag;
	final Class<?> clazz;
	final Bundle args;
	Fragment fragment;

	TabInfo(String tag, Class<?> clazz, Bundle args) {
		this.tag = tag;
		this.clazz = clazz;
		this.args = args;
	}
}
