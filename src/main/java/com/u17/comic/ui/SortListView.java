/*
 * A ListView that can add a header, inflated from a layout given in XML, which must contain a
 * SwitchButton with the id slideButton. Any side change of that switch is forwarded to the
 * OnHeaderClickListner. When a header exists, the list selects position 1 on attach, the first row
 * after the header. setIsPressedLeft pushes a side into the switch without firing the listener.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

/****
 * SortListView：表头带切换按钮的列表
 */

public class SortListView extends ListView {

	/**
	 * Null means no header; only the attribute constructors can set it.
	 */
	private Integer headerLayoutId = null;
	
	Boolean leftPressed = null;
	
	SwitchButton switchButton = null;
	
	
	SortListView.OnHeaderClickListner headerClickListener = null;
	
	public SortListView(Context context) {
		super(context);
		init();
	}

	public SortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		loadAttrs(attrs);
		init();
	}
	
	public SortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		loadAttrs(attrs);
		init();
	}
	
	
	
	private void loadAttrs(AttributeSet attrs) {
		TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.SortListView);
		 final int N = t.getIndexCount();
        for (int i=0; i<N; i++) {
            int attr = t.getIndex(i);
            switch (attr) {
            case 0:
            	int resId = t.getResourceId(attr, 0);
            	// A resource id of 0 means the attribute gave no layout, so no header is added.
            	if (resId != 0) {
            		headerLayoutId = resId;
            	}
            	
            	break;
            }
        }
        t.recycle();
	}
	
	
	public void setOnHeaderClickListener(SortListView.OnHeaderClickListner l) {
		this.headerClickListener = l;
	}
	

	/**
	 * Needs a header, because switchButton is only created when headerLayoutId was set.
	 */
	public void setIsPressedLeft(boolean left) {
		this.leftPressed = left;
		
		switchButton.setLeftPressed(left);
	}
	
	
	private void init() {
		
		if (headerLayoutId != null) {
			// Inflated with this list as parent for its layout params but not attached, because
			// addHeaderView attaches it.
			View header = ContextUtil.getLayoutInflater(getContext()).inflate(headerLayoutId, this, false);
			
			switchButton = (SwitchButton) header.findViewById(R.id.slideButton);
			switchButton.setStateListener(new HeaderStateListener(this));
			
			addHeaderView(header);
		} 
	}

	@Override
	protected void onAttachedToWindow() {
		if (headerLayoutId != null) {
			// ListView positions count the header as 0, so 1 is the first adapter row.
			setSelection(1);
		}
		
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		
		super.onDetachedFromWindow();
	}

    public interface OnHeaderClickListner {

    	void onHeaderClick();
    }

	/**
	 * 头部的切换按钮换边时，通知头部的点击监听
	 */
	static class HeaderStateListener implements SwitchButton.OnStateListener {
		private final SortListView list;

		HeaderStateListener(SortListView list) {
			this.list = list;
		}

		@Override
		public void onStateChange(boolean stateRight) {
			// The side (stateRight) is ignored; every side change is reported as one header click.
			if (list.headerClickListener != null) {
				list.headerClickListener.onHeaderClick();
			}
		}
	}
}
