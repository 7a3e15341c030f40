// Stand-in for the old WeChat SDK's "open a page in WeChat" request (com.tencent.mm.sdk.modelbiz.OpenWebview).
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class OpenWebview {

    private OpenWebview() {
    }

    public static class Req extends BaseReq {
        public String url;
    }
}
