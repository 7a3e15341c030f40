/*
 * Base activity that places a toolbar above the subclass's content. onCreate sets the shared
 * layout, styles the toolbar, titles it with the subclass's getToolbarTitle, and makes the
 * navigation button trigger onBackPressed. Subclasses then add their views into contentParent with
 * addToContent or addLayoutToContent, after onCreate.
 */
package com.u17.commonui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class ToolbarActivity extends BaseActivity {

	protected LinearLayout contentParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared layout must be set before contentParent and toolbar can be found.
		setContentView(R.layout.activity_toolbar_base);
		contentParent = (LinearLayout) findViewById(R.id.cl_toolbar_activity_parent);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundResource(R.color.toolbarColor);
		initToolbarTitle(toolbar, getToolbarTitle());
		ActionBar supportActionBar = getSupportActionBar();
		// The support action bar may be absent; when it exists, its shadow is removed.
		if(null != supportActionBar) {
			supportActionBar.setElevation(0.0f);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// Passes the click to VdsAgent before handling it.
				VdsAgent.onClick(this, v);
				onBackPressed();
			}
		});
	}

	protected void addToContent(View child) {
		// Inserted at index 1, after the layout's first child.
		contentParent.addView(child, 1);
	}

	protected void addLayoutToContent(int layoutRes) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Inflated with no parent, so the MATCH_PARENT params are given here.
		contentParent.addView(View.inflate(this, layoutRes, null), 1, params);
	}

	public abstract String getToolbarTitle();
}
