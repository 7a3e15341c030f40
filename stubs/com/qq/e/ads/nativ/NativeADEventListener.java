// Stand-in for GDT (Tencent ads) native ad event callback (com.qq.e.ads.nativ.NativeADEventListener).
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {

    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
