/*
 * Security card variant: three inputs and useEcard set to true.
 */
package com.u17.comic.activity;

import android.widget.EditText;

/**
 * 提交密保卡的三个数字
 */
class SecurityCardSubmitListener extends SndaCodeSubmitListener {

	SecurityCardSubmitListener(U17LoginActivity activity, EditText first, EditText second, EditText third,
			String session) {
		super(activity, true, session, first, second, third);
	}
}
