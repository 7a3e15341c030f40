// Stand-in for QQ wallet's pay result (com.tencent.mobileqq.openpay.data.pay.PayResponse).
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {

    /** 1 when the user paid through WeChat inside QQ. */
    public int payChannel;

    public boolean isSuccess() {
        return retCode == 0;
    }

    public boolean isPayByWeChat() {
        return payChannel == 1;
    }
}
