/*
 * Handles the reply to a user info request for AuthorityReadActivity. The text is parsed into a
 * User, which becomes the app's current user. If requested at construction, the comic info is then
 * reloaded to pick up purchase state.
 */
package com.u17.comic.activity;

import com.u17.comic.U17Comic;
import com.u17.core.error.U17ServerFail;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.common.parser.UserJsonParser;
import com.u17.phone.model.User;

import org.json.JSONException;

/**
 * 重新读到的用户信息存为当前用户；需要时再刷新漫画数据（购买状态）
 */
class UserInfoVisitorListener implements VisitorListener<String> {

	private final AuthorityReadActivity activity;
	private final boolean refreshComic;

	UserInfoVisitorListener(AuthorityReadActivity activity, boolean refreshComic) {
		this.activity = activity;
		this.refreshComic = refreshComic;
	}

	@Override
	public void onVisitFinish(String data, int errorCode, String errorMsg) {
		// Nothing is touched once the activity is finishing, including the progress dialog.
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissProgressDialog();
		try {
			User user = new UserJsonParser().parser(data);
			// A null parse result keeps the old user but still lets the comic refresh run.
			if (user != null) {
				U17Comic.setUser(user);
			}
		} catch (U17ServerFail | JSONException e) {
			activity.displayToast("刷新用户信息失败");
			return;
		}
		if (refreshComic) {
			activity.refreshComicInfo();
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			activity.dismissProgressDialog();
			activity.displayToast("刷新用户信息失败");
		}
	}
}
