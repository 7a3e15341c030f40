/*
 * Callbacks a pay screen implements so payment logic can report back to it: load, pay and error
 * failures with codes and messages, cancellation, loaded comic prices, order creation and updates
 * with ticket limits and pay channels, balance changes, the chosen pay way and the final
 * settlement, plus toast support inherited from IUIToastHandler.
 */
package com.u17.comic.phone.activitys;

import com.u17.commonui.IUIToastHandler;
import com.u17.loader.entitys.PayWayRD;
import com.u17.loader.entitys.comic.ComicPriceRD;

import java.util.List;

public interface PayUIHandler extends IUIToastHandler{
	void onLoadFailed(int errorCode, String msg);
	void onPayFailed(int errorCode, String msg);
	void onPayCancelled(int errorCode, String msg);
	void showMessage(String msg);
	void onComicPriceLoaded(ComicPriceRD rd, int u17_ori_price, List<Integer> prices, List<Integer> ori_prices);
	void onPayError(int errorCode, String msg);
	void onOrderCreated(int errorCode, String msg, int maxTicket, List<Integer> payChannels, List<Integer> other_payChannels, boolean isRechargedRecord);
	void onOrderUpdated(int errorCode, String msg, int maxTicket, List<Integer> payChannels, boolean is_need_balance, boolean fastbuy_enable);
	void onBalanceUpdated(int u17_remain);
	void onPayWaySelected(PayWayRD payway,String ua);
	void onPaySettled(int amount,int errorCode,double price,int ticketRemain,boolean isU17Remain,double u17_price,int u17_price_ori,String msg);

}
