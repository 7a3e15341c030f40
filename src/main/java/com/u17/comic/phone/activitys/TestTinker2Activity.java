/*
 * Shows a single full-width line of text in a TextView built in code, without a layout resource;
 * TestTinkerActivity's first button starts this screen.
 */
package com.u17.comic.phone.activitys;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.u17.commonui.BaseActivity;

public class TestTinker2Activity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView textView = new TextView(this);
		textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setText("this is an activity that tinker start");
		setContentView(textView);
	}
}
