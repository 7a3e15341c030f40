/*
 * Security token variant: four inputs in order and useEcard set to false.
 */
package com.u17.comic.activity;

import android.widget.EditText;

/**
 * 提交密宝的四位数字
 */
class SecurityTokenSubmitListener extends SndaCodeSubmitListener {

	SecurityTokenSubmitListener(U17LoginActivity activity, EditText first, EditText second, EditText third,
			EditText fourth, String session) {
		super(activity, false, session, first, second, third, fourth);
	}
}
