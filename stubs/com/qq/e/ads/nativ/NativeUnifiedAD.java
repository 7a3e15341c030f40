// Stand-in for GDT (Tencent ads) native ad loader (com.qq.e.ads.nativ.NativeUnifiedAD).
// There is no ad network: every load reports "no fill" to the listener, on the main thread, as the SDK does.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {

    /** The SDK's code for "no ad to return". */
    public static final int NO_AD_ERROR_CODE = 5004;

    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD_ERROR_CODE, "没有广告"));
            }
        });
    }
}
