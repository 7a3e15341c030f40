package com.u17.comic.activity;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.pageview.ComicLocalReadUIPageView$OnMenuClickListenner;

/**
 * Maps menu ids from the reading overlay to actions on the owning activity.
 */
public class ComicLocalReadActivity$ControlPannelClickListener implements
		ComicLocalReadUIPageView$OnMenuClickListenner {
	final ComicLocalReadActivity activity;

	public ComicLocalReadActivity$ControlPannelClickListener(
			ComicLocalReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuClick(int clickId) {
		switch (clickId) {
		case R.id.back:
			activity.finish();
			break;
		case R.id.setwallpaper:
			ComicLocalReadActivity.setDisplayedImageAsWallpaper(activity);
			break;
		case R.id.read_page:
			// Reapplies the stored orientation preference, then shows the help page only if it is
			// hidden.
			ComicLocalReadActivity.requestOrientation(activity, Config.getInstance().isReadHorizatal(activity));
			if (!activity.helpPageView.isVisible())
				activity.helpPageView.visible();
			break;
		case R.id.read_light:
			activity.lightPageView.visible();
			break;
		case R.id.read_menu:
			// Toggles the help page on each press.
			if (!activity.helpPageView.isVisible()) { // 触发帮助信息页面
				activity.helpPageView.visible();
			} else {
				activity.helpPageView.disVisible();
			}
			break;
		default:
			break;
		}
	}

}
