// Stand-in for Umeng online config (com.umeng.onlineconfig.OnlineConfigAgent).
// No config server is reachable: parameters come from the same local store as MobclickAgent.getConfigParams.
package com.umeng.onlineconfig;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class OnlineConfigAgent {

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private OnlineConfigAgent() {
    }

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void updateOnlineConfig(Context context) {
    }

    /** The parameter {@code key}, or "" when it has no value. */
    public String getConfigParams(Context context, String key) {
        return MobclickAgent.getConfigParams(context, key);
    }
}
