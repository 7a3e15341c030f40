/*
 * Detail-screen row of type TYPE_AD that carries one native ad object from the com.qq.e ads SDK as
 * given.
 */
package com.u17.loader.entitys;

import com.qq.e.ads.nativ.NativeUnifiedADData;

public class ComicDetailContentItemADContent extends ComicDetailContentItem {
    private NativeUnifiedADData nativeAdData;

    public ComicDetailContentItemADContent(NativeUnifiedADData nativeAdData) {
        setType(TYPE_AD);
        this.nativeAdData = nativeAdData;
    }

    public NativeUnifiedADData getNativeAdData() {
        return nativeAdData;
    }
}
