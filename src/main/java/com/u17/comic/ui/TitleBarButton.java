/*
 * A tab button that inflates an icon and a title and keeps two drawable ids. setSelected swaps the
 * icon between the selected and normal drawables on every call, so icons must be set through
 * setImageResource before selection shows correctly.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

/**
 * 导航栏item
 *
 */

public class TitleBarButton extends RelativeLayout {

	private int selectedResId = 0;
	private int normalResId = 0;
	private ImageView iconView = null;
	private TextView titleView = null;
	
	public TitleBarButton(Context context) {
		super(context);
		init();
	}

	public TitleBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
	}
	
	private void init() {
		
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.ui_title_bar_button, this);
		iconView = (ImageView) findViewById(R.id.tabImg);
		titleView = (TextView) findViewById(R.id.itemText);
		
		setClickable(true);
	}
	
	public void setText(String text) {
		titleView.setText(text);
	}
	
	public void setImageResource(int sRes, int nRes) {
		selectedResId = sRes;
		normalResId = nRes;
		// The normal icon is shown right away, even if the button is already selected.
		iconView.setImageResource(nRes);
	}
	
	@Override
	public void setSelected(boolean selected) {
		// The view's own selected state is set first, then the icon is replaced to match it.
		super.setSelected(selected);
		if (selected) {
			iconView.setImageResource(selectedResId);
			
		} else {
			iconView.setImageResource(normalResId);
		}
	}
}
