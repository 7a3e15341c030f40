// Stand-in for the app-recommendation SDK (com.quararex.recommend.api.RecommendAPI). No recommendation service is
// reachable: settings are ignored, the service does not start, and there are never any updates (count 0).
package com.quararex.recommend.api;

import android.content.Context;

public class RecommendAPI {

    private RecommendAPI() {
    }

    /** 初始化（App ID, 分销渠道） */
    public static void init(Context context, String appId, String channel) {
    }

    public static void setSdid(String sdid) {
    }

    public static void setPhoneNum(String phoneNum) {
    }

    /** 启动推荐服务：服务不可用，不启动 */
    public static void startService(Context context, String appId, String channel) {
    }

    /** 可更新数目：服务不可用，总是 0 */
    public static int getUpdateCount(Context context) {
        return 0;
    }
}
