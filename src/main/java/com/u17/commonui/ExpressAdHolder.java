/*
 * Row holder for an ad list item; it looks up the native ad container view once so an adapter can
 * fill it.
 */
package com.u17.commonui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class ExpressAdHolder extends RecyclerView.ViewHolder {

    public NativeAdContainer adContainer;

    public ExpressAdHolder(@NonNull View itemView) {
        super(itemView);
        adContainer = (NativeAdContainer)itemView.findViewById(R.id.express_ad_container);
    }
}
