/*
 * Builds unsigned query URLs for a second free-flow API, each carrying appid, phonenum and
 * version, and supplies the helpers TelecomFreeFlow uses for its proxy. buildUserAgent turns an
 * AgentConfig into a user-agent string carrying an MD5 key computed by md5Upper. isQuotaExhausted
 * reads a |-separated status code and reports whether it marks the quota as used up.
 */
package com.u17.core.freeflow;

import android.text.TextUtils;

import com.u17.configs.AgentConfig;
import com.u17.configs.AppConfig;
import com.u17.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FreeFlowUtils {
    public static String appId = "YOUR_CT_APP_ID";
    public static String baseUrl = "http://dn.freeflow.example/";
    /**
     * These endpoints are concatenated from baseUrl once, when the class initialises, so assigning
     * a new baseUrl later leaves them unchanged.
     */
    public static String tokenUrl = baseUrl + "service/token/?";
    public static String proxyConfUrl = baseUrl + "ct/proxy/conf/?";
    public static String orderStateUrl = baseUrl + "order_state/?";
    public static String indexUrl = "http://ct.freeflow.example/Index.html?";
    public static String flowStateCheckUrl = baseUrl + "ct/flow/state/check/?";

    /**
     * 获取电信订购关系URL
     *
     * @param phoneNumber 手机号
     * @return url
     */
    public static String buildOrderStateUrl(String phoneNumber) {
        // phoneNumber is inserted as given, without URL encoding, as in every builder below.
        return orderStateUrl +
                "appid=" + appId +
                "&phonenum=" + phoneNumber +
                "&version=" + AppConfig.getVersionCode(AppConfig.getContext());
    }

    /**
     * 获取电信token的URL
     *
     * @param phoneNumber 手机号
     * @return url
     */
    public static String buildTokenUrl(String phoneNumber) {
        return tokenUrl +
                "appid=" + appId +
                "&phonenum=" + phoneNumber +
                "&version=" + AppConfig.getVersionCode(AppConfig.getContext());
    }

    /**
     * 获取电信代理参数的URL
     *
     * @param phoneNumber 手机号
     * @return url
     */
    public static String buildProxyConfUrl(String phoneNumber) {
        return proxyConfUrl +
                "appid=" + appId +
                "&phonenum=" + phoneNumber +
                "&version=" + AppConfig.getVersionCode(AppConfig.getContext());
    }

    /**
     * 获取电信免流首页URL
     *
     * @param phoneNumber 手机号
     * @return url
     */
    public static String buildIndexUrl(String phoneNumber) {
        // The only builder that targets indexUrl on its own host, and it adds fixed channelid and
        // deviceType values.
        return indexUrl +
                "appid=" + appId +
                "&phonenum=" + phoneNumber +
                "&channelid=APP&deviceType=Android" +
                "&version=" + AppConfig.getVersionCode(AppConfig.getContext());
    }

    /**
     * 获取电信免流限额URL
     *
     * @param phoneNumber 手机号
     * @return url
     */
    public static String buildFlowStateCheckUrl(String phoneNumber) {
        return flowStateCheckUrl +
                "appid=" + appId +
                "&phonenum=" + phoneNumber +
                "&version=" + AppConfig.getVersionCode(AppConfig.getContext());
    }

    /**
     * Returns "" for a null config. Otherwise key is the lower-case MD5 of
     * orderId|telecomAppId|mobile|orderKey, and the result is the system http.agent value followed
     * by Meteorq(2|orderId|bindApps|key); a null field becomes the text null in both strings.
     */
    public static String buildUserAgent(AgentConfig proxyConfig) {
        String userAgent = "";
        if (proxyConfig != null) {
            String s = proxyConfig.getOrderId() + "|" + proxyConfig.getTelecomAppId() + "|" + proxyConfig.getMobile() + "|";
            s += proxyConfig.getOrderKey();
            String key = md5Upper(s).toLowerCase();

            userAgent = System.getProperty("http.agent") + " Meteorq("
                    + "2|"
                    + proxyConfig.getOrderId() + "|"
                    + proxyConfig.getBindApps() + "|"
                    + key + ")";

        }

        return userAgent;
    }

    public static String md5Upper(String plainText) {
        //生成一个MD5加密计算摘要
        if (plainText == null || plainText.length() == 0) {
            // Null or empty input is rejected with IllegalArgumentException instead of being
            // hashed.
            throw new IllegalArgumentException("参数不能为空!");
        }

        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so adding 256 maps -128..-1 to 128..255. Values below 16
                // get a leading zero, for example 5 gives 05 and -1 gives ff, which keeps the
                // output at 32 characters.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    hexString.append("0" + Integer.toHexString(i));
                else
                    hexString.append(Integer.toHexString(i));
            }
        } catch (NoSuchAlgorithmException e) {

        }
        // If MD5 is unavailable the buffer is still empty, and an empty string is returned.
        return hexString.toString().toUpperCase();
    }

    /**
     * 校验返回头是否代表流量用完
     */
    public static boolean isQuotaExhausted(String response) {
        // Null or empty input counts as not exhausted.
        if (TextUtils.isEmpty(response)) {
            if (LogUtils.enabled)
                LogUtils.log("----------->", "检测到返回头为空，如果没开启免流此处不应该检测");
            return false;
        }
        // Only the text before the first | matters: "2|..." or a bare "2" gives true, and any
        // other code gives false.
        String[] split = response.split("\\|");
        String code = split[0];
        if (code.equals("2")) {
            if (LogUtils.enabled)
                LogUtils.log("----------->", "检测到==2电信流量用完");
            return true;
        } else {
            if (LogUtils.enabled)
                LogUtils.log("----------->", "检测到!=2电信流量没用完");
        }
        return false;
    }
}
