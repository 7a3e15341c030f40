/*
 * Callback contract for sending a gift: success with result data, failure with code and message,
 * or a coin shortfall amount.
 */
package com.u17.comic.phone.fragments.gift;

import com.u17.commonui.IUIToastHandler;
import com.u17.loader.entitys.GiftResultData;

public interface GiftHandler extends IUIToastHandler {
    public void onGiftSent(GiftResultData giftResultData);
    public void onGiftFailed(int errorCode, String errorMessage);
    public void onInsufficientCoin(int lackCoin);
}
