// Stand-in for QQ wallet's response base (com.tencent.mobileqq.openpay.data.base.BaseResponse).
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {

    /** 0 is success; -1 cancelled by the user. */
    public int retCode = -1;
    public String retMsg;
}
