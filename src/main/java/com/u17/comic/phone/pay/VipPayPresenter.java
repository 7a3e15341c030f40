/*
 * Adds list loading for the VIP and recharge screens on top of the base payment flow, and still
 * leaves onPayStart to concrete subclasses. loadVipMonthList and loadRechargeItems each build a
 * URL from the bound context and pass the server's answer or error to the caller's callback, while
 * the activity-result and ready hooks are empty for subclasses to fill.
 */
package com.u17.comic.phone.pay;

import android.content.Intent;

import com.u17.configs.ApiUrls;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.VIPMonthListResult;
import com.u17.loader.entitys.comic.RechargeItem;

import java.util.List;

public abstract class VipPayPresenter extends BasePayPresenter {

    public VipPayPresenter(PayView payView) {
        super(payView);
    }

    /**
     * Empty by default; a subclass can handle results from a screen it started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onReady() {

    }

    /**
     * 获取VIP包月列表
     * @param callback 回调
     */
    public void loadVipMonthList(VipMonthCallback callback) {
        String apiUrl = ApiUrls.getVipMonthsUrl(context);
        ResponseLoaderFactory.createLoader(context, apiUrl, VIPMonthListResult.class)
        .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<VIPMonthListResult>() {
            @Override
            public void onSuccess(VIPMonthListResult object) {
                callback.onVipMonthListLoaded(object);
            }

            @Override
            public void onError(int errorCode, String error) {
                callback.onFailure(errorCode, error);
            }
        }, context);
    }

    /**
     * 获取充值的麦粒列表
     * @param callback 回调
     */
    public void loadRechargeItems(RechargeListCallback callback) {
        String apiUrl = ApiUrls.getRechargeListUrl(context);
        // Uses the list loader, so the answer arrives as a List of RechargeItem rather than as one
        // object.
        ResponseLoaderFactory.createTaskLoader(context, apiUrl, RechargeItem.class).load(new GsonVolleyLoaderForList.ListLoadCallback<RechargeItem>() {
            @Override
            public void onSuccess(List<RechargeItem> list) {
                callback.onRechargeListLoaded(list);
            }

            @Override
            public void onError(int resultCode, String reasonPhrase) {
                callback.onFailure(resultCode, reasonPhrase);

            }
        }, context);
    }

    /**
     * True only while the bound activity exists and is not finishing, the same check that startPay
     * makes.
     */
    protected boolean isActivityAlive() {
        return payActivity != null && !payActivity.isFinishing();
    }
}
