/*
 * Submits a typed captcha through SndaCodeSubmitListener, passing false, the session and then the
 * input field.
 */
package com.u17.comic.activity;

import android.widget.EditText;

/**
 * 提交验证码
 */
class CaptchaSubmitListener extends SndaCodeSubmitListener {

	CaptchaSubmitListener(U17LoginActivity activity, EditText captchaInput, String session) {
		super(activity, false, session, captchaInput);
	}
}
