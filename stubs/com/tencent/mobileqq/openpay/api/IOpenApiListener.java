// Stand-in for QQ wallet's result callback (com.tencent.mobileqq.openpay.api.IOpenApiListener).
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {

    void onOpenResponse(BaseResponse response);
}
