/*
 * Edit field that ties the soft keyboard to its focus: gaining focus toggles the keyboard, and
 * losing focus hides it from this view's window. Back or Search keys are caught before the input
 * method sees them and only clear focus, so the focus change is what dismisses the keyboard.
 */
package com.u17.phone.read.core.danmu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入软键盘
 */
public class ImeEditView extends EditText {
	private Context context;

	public ImeEditView(Context context) {
		super(context);
		this.context = context;
	}

	public ImeEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event){
		// Returning true consumes the key, so the keyboard does not close on its own and Back is
		// not passed on.
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH){
			//失去焦点
			clearFocus();
			return true;
		}else{
			return super.onKeyPreIme(keyCode, event);
		}
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if(!focused){
			this.hideIme();
		}
		else{
			this.showIme();
		}
	}

	/**
	 * 显示IME
	 */
	private void  showIme(){
		// toggleSoftInput flips the keyboard's current state rather than forcing it on.
		InputMethodManager inputMethodManager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		
		/** 切换到软键盘 */
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 隐藏IME
	 */
	private void hideIme(){
		InputMethodManager inputMethodManager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		
		/** 隐藏软键盘 */
		inputMethodManager.hideSoftInputFromWindow(
				getWindowToken(), 0);
	}

}
