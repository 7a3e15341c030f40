package com.u17.comic.ui;

import android.view.View;

import com.u17.comic.phone.R;

public class TitleBar$TitleBarClick implements View.OnClickListener {

	final TitleBar titleBar;
	
	public TitleBar$TitleBarClick(TitleBar bar) {
		this.titleBar = bar;
	}
	
	@Override
	public void onClick(View v) {
		// Taps on the selected tab are ignored, so the listener is not called twice for one page.
		if (v.isSelected()) {
			return;
		} 
		
		int index = -1;
		if (v.getId() == R.id.itemLeft) {
			index = 0;
			
		} else if (v.getId() == R.id.itemCenter) {
			index = 1;
			
		} else if (v.getId() == R.id.itemRight) {
			index = 2;
		}
		
		// The bar switches first, so the listener already sees the new current index and the
		// previous one as old.
		titleBar.goToPage(index);
		
		if (titleBar.clickListener != null) {
			titleBar.clickListener.onClick(index, v);
		}
	}
}
