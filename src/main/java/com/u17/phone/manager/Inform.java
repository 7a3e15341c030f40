/*
 * Holds one message for an activity: an integer code, the target BaseActivity, optional alert text
 * and a callback to run.
 */
package com.u17.phone.manager;

import com.u17.phone.ui.BaseActivity;

public class Inform {
	public BaseActivity act;
	public int what = 0;
	public String alertInfo = null;
	/**
	 * 回调函数
	 */
	public Runnable callback;
	
	public Inform(int what, BaseActivity act, String alertInfo, Runnable callback){
		this.what = what;
		this.act = act;
		this.alertInfo = alertInfo;
		this.callback = callback;
	}
	
	/**
	 * Clears the code, the activity and the text, but leaves callback set.
	 */
	public void recycle() {
		what = 0;
		this.act = null;
		this.alertInfo = null;
	}
}
