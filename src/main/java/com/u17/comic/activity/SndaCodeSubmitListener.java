/*
 * Base for the security code dialogs: joins the trimmed inputs with "|" and re-sends the passport
 * password login with the saved credentials and session.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.woa.android.OpenAPI;

/**
 * 盛大登录补填的安全码（各输入框以"|"连接）：带上会话和安全码重新登录
 */
class SndaCodeSubmitListener implements DialogInterface.OnClickListener {

	final U17LoginActivity activity;
	private final boolean useEcard;
	private final String session;
	private final EditText[] inputs;

	SndaCodeSubmitListener(U17LoginActivity activity, boolean useEcard, String session, EditText... inputs) {
		this.activity = activity;
		this.useEcard = useEcard;
		this.session = session;
		this.inputs = inputs;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StringBuilder codes = new StringBuilder();
		// The separator goes before every input but the first; for example 12, 34 and 56 become
		// 12|34|56.
		for (int i = 0; i < inputs.length; i++) {
			if (i > 0) {
				codes.append('|');
			}
			codes.append(inputs[i].getText().toString().trim());
		}
		activity.showProgressDialog("登录", "正在登录...");
		// The last argument is the session, then "|", then the joined codes; the callback is the
		// activity's sndaLoginListener, so results come back there.
		OpenAPI.pwdLogin(activity.sndaLoginListener, activity.savedUsername, activity.savedPassport, true,
				useEcard, activity, session + "|" + codes);
	}
}
