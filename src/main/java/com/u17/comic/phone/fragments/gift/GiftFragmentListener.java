/*
 * Callbacks for the gift screens: paying, sending a gift, checking frozen days and failure
 * handling.
 */
package com.u17.comic.phone.fragments.gift;

import com.u17.commonui.ActivityCallback;
import com.u17.loader.entitys.GiftResultData;

public interface GiftFragmentListener extends ActivityCallback {

	void openVipPage(int openVipComicId);

	void openRechargePage();

	void onGiftSent(GiftResultData result);

	void checkFrozenDay();

	void onPayFailed(int status, String msg);
}
