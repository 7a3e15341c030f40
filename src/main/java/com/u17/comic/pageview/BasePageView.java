/*
 * Base for page views that are LinearLayouts with two lifecycle flags: created, set by onCreate or
 * setCreate, and visible, set by visible/disVisible or setVisible. Subclasses override visible and
 * disVisible to attach or detach themselves, then call super so that isVisible stays correct.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.u17.comic.activity.BaseActivity;

/**
 * 
 * 页面
 */
public abstract class BasePageView extends LinearLayout implements PageView {

	/**
	 * 是否Create
	 */
	private boolean created = false;
	/**
	 * 是否visible
	 */
	private boolean visible = false;


	public BasePageView(Context context) {
		super(context);
	}

	protected void setCreate(boolean create) {
		this.created = create;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		created = true;
	}

	/**
	 * The cast assumes the view was built with a BaseActivity context. Any other context throws
	 * ClassCastException here.
	 */
	protected BaseActivity getActivity() {
		return (BaseActivity) getContext();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void visible() {
		visible = true;
	}

	@Override
	public void disVisible() {
		visible = false;
	}

	protected void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public boolean isCreated() {
		return created;
	}

}
