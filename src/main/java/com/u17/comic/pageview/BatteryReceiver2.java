/*
 * Turns a battery broadcast into a percentage string on the page and refreshes the page's info
 * text.
 */
package com.u17.comic.pageview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 记下电量百分比并刷新提示信息
 */
class BatteryReceiver2 extends BroadcastReceiver {

	private final ComicLocalReadPageView page;

	BatteryReceiver2(ComicLocalReadPageView page) {
		this.page = page;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// A missing level (-1) or a non-positive scale is ignored, which also avoids dividing by
		// zero. Example: level 45 with scale 50 gives "90%".
		if (level >= 0 && scale > 0) {
			page.batteryLevel = (level * 100 / scale) + "%";
			page.updateInfoText();
		}
	}
}
