// Stand-in for Umeng social's platform keys (com.umeng.socialize.PlatformConfig): the keys are only kept.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    /**
     * Keys stored here are never read, unlike Umeng's, which its share SDK uses.
     */
    private static final Map<SHARE_MEDIA, String[]> KEYS = new EnumMap<>(SHARE_MEDIA.class);

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        KEYS.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put(SHARE_MEDIA.QQ, new String[]{appId, appKey});
    }
}
