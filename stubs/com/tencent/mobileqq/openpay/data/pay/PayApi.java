// Stand-in for QQ wallet's pay request (com.tencent.mobileqq.openpay.data.pay.PayApi).
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

public class PayApi {

    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public long timeStamp;
    public String nonce;
    public String bargainorId;
    public String sig;
    public String sigType;

    /** The request carries what the wallet needs: app, serial number, scheme, token, nonce, merchant and signature. */
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(callbackScheme)
                && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(nonce) && !TextUtils.isEmpty(bargainorId)
                && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(sigType) && timeStamp > 0;
    }
}
