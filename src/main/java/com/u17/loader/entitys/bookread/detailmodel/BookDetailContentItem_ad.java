/*
 * Book-detail content item that carries a native ad object.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import com.qq.e.ads.nativ.NativeUnifiedADData;

public class BookDetailContentItem_ad extends BookDetailContentItem {
    private NativeUnifiedADData nativeAdData;

    public NativeUnifiedADData getNativeAdData() {
        return nativeAdData;
    }

    /**
     * Marks the item as type 4 and keeps the ad data passed in.
     */
    public BookDetailContentItem_ad(NativeUnifiedADData adData){
        setType(4);
        nativeAdData = adData;
    }

}
