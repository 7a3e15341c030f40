/*
 * Routes clicks on the rows of the more page by view id: update check, login or user info,
 * clearing cache or data, feedback, about, rating, sharing, FAQ and logout. Several branches call
 * static helpers on MoreFragment, and the rest start activities or show toasts. An id that matches
 * no branch does nothing.
 */
package com.u17.comic.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.AboutActivity;
import com.u17.comic.activity.U17LoginActivity;
import com.u17.comic.activity.U17UserInfoActivity;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.ContextUtil;

/**
 * 更多页各行的点击
 */
class ClickHandler implements View.OnClickListener {

	private final MoreFragment fragment;

	ClickHandler(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive after the fragment has left its activity are dropped, because
		// getActivity would return null in the branches below.
		if (!fragment.isAdded()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.more_update) {
			MoreFragment.checkUpdate(fragment);
		} else if (id == R.id.more_user) {
			// With no current user the row opens login; otherwise it opens the user info screen.
			Class<?> target = U17Comic.getCurrentUser() == null ? U17LoginActivity.class : U17UserInfoActivity.class;
			fragment.startActivity(new Intent(fragment.getActivity(), target));
		} else if (id == R.id.more_clear_cache) {
			MoreFragment.showClearCacheDialog(fragment);
		} else if (id == R.id.more_clear_data) {
			MoreFragment.showClearDataDialog(fragment);
		} else if (id == R.id.more_feedback) {
			// 反馈服务（友盟反馈）没有表单和服务器
			Toast.makeText(fragment.getActivity(), "意见反馈暂不可用", Toast.LENGTH_SHORT).show();
		} else if (id == R.id.more_about) {
			fragment.startActivity(new Intent(fragment.getActivity(), AboutActivity.class));
		} else if (id == R.id.more_rate) {
			// The market scheme plus this app's package name opens the app's store listing.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + fragment.getActivity().getPackageName()));
			// When no app can handle the market intent, startActivity throws
			// ActivityNotFoundException and a toast is shown instead.
			try {
				fragment.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(fragment.getActivity(), "没有找到应用市场", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.more_share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, "我在用一个看漫画的应用，推荐给你！");
			// The chooser lets the user pick any app that accepts plain text.
			fragment.startActivity(Intent.createChooser(intent, "分享"));
		} else if (id == R.id.faq) {
			ContextUtil.openWebUrl(fragment.getActivity(), NetAccessURL.getFaqURL(fragment.getActivity()));
		} else if (id == R.id.more_logout) {
			// The logout confirmation is shown only when someone is logged in.
			if (U17Comic.getCurrentUser() == null) {
				Toast.makeText(fragment.getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
			} else {
				AppUtil.logoutRemindDialog(fragment.getActivity());
			}
		}
	}
}
