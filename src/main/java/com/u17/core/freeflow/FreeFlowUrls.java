/*
 * Builds the request URLs for a free-flow HTTP API rooted at baseUrl, along with the helpers they
 * share. Each builder appends the app's version code from AppConfig, and the order-state,
 * proxy-address and order-page builders also embed the query returned by buildSignedParams. That
 * method collects device facts (network type from getNetworkType, version name from getChannel,
 * device id from getDeviceId3) as key=value& pieces. It joins them with concat for the visible
 * query and sorts them with sortAndConcat for the signature, which it then passes through
 * base64Encode, md5 and toHex. Every member is static, and appId and secretKey are read at call
 * time.
 */
package com.u17.core.freeflow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.u17.configs.AppConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FreeFlowUrls {
    /**
     * Public and non-final, so a caller can assign the real value before building URLs; every
     * builder reads whatever is current when it runs.
     */
    public static String appId = "YOUR_APP_ID";
    public static String secretKey = "YOUR_SECRET_KEY";
    public static final String baseUrl = "http://api.freeflow.example";

    /**
     * Indexed by a 4-bit value 0..15, giving upper-case hex digits.
     */
    private final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two characters per byte, high nibble first; for example byte 0xA3 (-93 as a Java
     * byte) gives index 10 then 3, so "A3". An empty array gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xf0 before the unsigned shift keeps the sign bits of a negative byte
            // out of the index.
            sb.append(HEX_CHARS[(bytes[j] & 0xf0) >>> 4]);
            sb.append(HEX_CHARS[bytes[j] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Hashes the platform-default byte encoding of text and returns 32 upper-case hex characters;
     * if MD5 is unavailable it prints the stack trace and returns an empty string.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            byte[] result = digest.digest();
            return toHex(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String base64Encode(String text) {
        // NO_WRAP keeps the Base64 output free of line breaks, so the string that gets hashed is
        // one unbroken line.
        byte[] encode = Base64.encode(text.getBytes(), Base64.NO_WRAP);
        String enc = new String(encode);
        return enc;
    }

    /**
     * Sorts the given list in place by String.compareTo, which orders by UTF-16 code unit, so
     * upper-case keys such as AppID= sort before lower-case ones such as appkey=. It then joins
     * the entries with nothing between them, and the caller's list stays reordered.
     */
    public static String sortAndConcat(List<String> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                return compareStrings((String) o,(String) t1);
            }

            /**
             * 比较两个String的大小
             */
            public int compareStrings(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        StringBuffer stringBuffer = new StringBuffer();
        for (String s :
                list) {
            stringBuffer.append(s);
        }
        return stringBuffer.toString();
    }

    /**
     * Joins entries in list order with no separator; the callers put the & into each entry
     * themselves, so the result ends with one.
     */
    public static String concat(List<String> list) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String s :
                list) {
            stringBuffer.append(s);
        }
        return stringBuffer.toString();
    }


    /**
     * Removes at most one separator from each end; for example "&a=1&b=2&" becomes "a=1&b=2". It
     * drops exactly one character per end, so the separator is expected to be one character long,
     * as "&" is in every call here.
     */
    public static String trimSeparator(String s, String separator) {
        String result = s;
        if (result.startsWith(separator)) {
            result = result.substring(1);
        }
        if (result.endsWith(separator)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Returns the version name from AppConfig, mapping null or empty to "" so callers can
     * concatenate it without producing the text null.
     */
    public static String getChannel(Context context) {
        String channel = AppConfig.getVersionName(context);
        if (TextUtils.isEmpty(channel)) {
            channel = "";
        }
        return channel;
    }


    /**
     * 判断当前的网络状态。手机数据网络和wifi。
     *
     * @return 网络状态标识。 -1：无网络 0：wifi网络 1：手机数据网络
     */
    public static int getNetworkType(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mActiveNetwork = manager.getActiveNetworkInfo();
        NetworkInfo wiFiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        android.net.NetworkInfo.State wifiState = null;
        android.net.NetworkInfo.State mobileState = null;
        // getNetworkInfo can return null for a network type the device lacks, which leaves that
        // state null and sends the decision to the later branches.
        if (wiFiNetworkInfo != null) {
            wifiState = wiFiNetworkInfo.getState();
        }
        NetworkInfo mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetworkInfo != null) {
            mobileState = mobileNetworkInfo.getState();
        }
        // Cases in order: Wi-Fi present but not connected with mobile connected gives 1. Both
        // present and neither connected gives -1. Wi-Fi connected gives 0 whatever the mobile
        // state. Anything else, such as missing mobile info while Wi-Fi is down, gives -1.
        if (wifiState != null && mobileState != null
                && android.net.NetworkInfo.State.CONNECTED != wifiState
                && android.net.NetworkInfo.State.CONNECTED == mobileState) {
            //手机网络连接
            return 1;
        } else if (wifiState != null && mobileState != null
                && android.net.NetworkInfo.State.CONNECTED != wifiState
                && android.net.NetworkInfo.State.CONNECTED != mobileState) {
            //手机没有任何的网络
            return -1;
        } else if (wifiState != null
                && android.net.NetworkInfo.State.CONNECTED == wifiState) {
            //无线网络连接
            return 0;
        } else {
            //未知网络状态
            return -1;
        }

    }

    /**
     * Asks TelephonyManager for the device id and maps null or empty to ""; an exception thrown by
     * getDeviceId is not caught here.
     */
    public static String getDeviceId3(Context context) {
        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 获取手机号的URL
     */
    public static String buildMobileNumberUrl() {
        // Unsigned: only AppID, the fixed type=2 and the version code.
        return baseUrl +
                "/get_mobile_number/?" +
                "AppID=" + FreeFlowUrls.appId +
                "&type=2" +
                "&version=" +AppConfig.getVersionCode(AppConfig.getContext());
    }


    /**
     * 获取手机号归属地的URL
     */
    public static String buildSegmentUrl(String phoneNumber) {
        // The phone number is a path segment rather than a query parameter, inserted as given
        // between the path and ?version=.
        return baseUrl +
                "/phone_number_segment/"
                + phoneNumber +
                "?version=" + AppConfig.getVersionCode(AppConfig.getContext());
    }

    /**
     * 查询订购关系的URL，参数由buildSignedParams生成
     */
    public static String buildOrderStateUrl(String phoneNumber) {
        // buildSignedParams returns sign=... with no trailing &, so &version= can be appended
        // directly.
        return baseUrl +
                "/order_state/?" +
                FreeFlowUrls.buildSignedParams(phoneNumber) +
                "&version=" + AppConfig.getVersionCode(AppConfig.getContext());
    }

    /**
     * 获取代理地址的URL
     */
    public static String buildProxyAddressUrl(String phoneNumber) {
        return baseUrl +
                "/proxy_address/?" +
                FreeFlowUrls.buildSignedParams(phoneNumber) +
                "&version=" + AppConfig.getVersionCode(AppConfig.getContext());
    }

    /**
     * Same signed query as buildProxyAddressUrl, under the /proxy_address/multiple/ path.
     */
    public static String buildMultipleProxyAddressUrl(String phoneNumber) {
        return baseUrl +
                "/proxy_address/multiple/?" +
                FreeFlowUrls.buildSignedParams(phoneNumber) +
                "&version=" + AppConfig.getVersionCode(AppConfig.getContext());
    }

    /**
     * 联通免流订购页的URL（带签名参数）
     */
    public static String buildUnicomUrl(String phoneNumber) {
        // Unlike the other signed builders, it adds no version parameter.
        return baseUrl + "/unicom/order/?" + FreeFlowUrls.buildSignedParams(phoneNumber);
    }

    /**
     * 下发手机号通知的URL
     */
    public static String buildInitUrl(String phoneNumber) {

        // Collects the same device facts as buildSignedParams but sends them unsigned, without
        // operator, secretKey, timeStamp or appkey.
        int networkType = FreeFlowUrls.getNetworkType(AppConfig.getContext());
        String channel = FreeFlowUrls.getChannel(AppConfig.getContext());
        String imei = "";
        imei += FreeFlowUrls.getDeviceId3(AppConfig.getContext());
        List<String> data = new ArrayList<String>();
        data.add("AppID=" + FreeFlowUrls.appId + "&");
        data.add("networkType=" + networkType + "&");
        data.add("sdkVersion=" + "1.0.2.A" + "&");
        data.add("version=" + channel + "&");
        data.add("deviceType=" + "1" + "&");
        data.add("phonenum=" + phoneNumber + "&");
        data.add("imsi=" + imei + "&");
        data.add("channelId=" + "GZFS" + "&");
        String cs = FreeFlowUrls.concat(data);
        return baseUrl +
                "/?" +
                cs + "&" +
                "version=" + AppConfig.getVersionCode(AppConfig.getContext());
    }

    /**
     * 生成带签名的请求参数：sign为排序后参数（含appkey）经Base64编码后的MD5
     */
    public static String buildSignedParams(String phoneNumber) {
        // Keeps the first ten digits of the millisecond clock, which is whole seconds while the
        // clock has thirteen digits; a shorter string is used unchanged.
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (timestamp.length() >= 10) {
            timestamp = timestamp.substring(0, 10);
        }
        long currentTime = Long.parseLong(timestamp);
        // appkey is currentTime mod 3, and key is currentTime plus that remainder; for example,
        // 100 gives 1 and key 101.
        long appkey = currentTime % 3;
        String key = "";
        key += (currentTime + appkey);
        int networkType = FreeFlowUrls.getNetworkType(AppConfig.getContext());
        String channel = FreeFlowUrls.getChannel(AppConfig.getContext());
        String time = "";
        time += currentTime;
        String imei = "";
        imei += FreeFlowUrls.getDeviceId3(AppConfig.getContext());
        List<String> data = new ArrayList<>();
        data.add("AppID=" + FreeFlowUrls.appId + "&");
        data.add("operator=cu" + "&");
        data.add("secretKey=" + FreeFlowUrls.secretKey + "&");
        data.add("networkType=" + networkType + "&");
        data.add("sdkVersion=" + "1.0.2.A" + "&");
        data.add("version=" + channel + "&");
        data.add("deviceType=" + "1" + "&");
        data.add("timeStamp=" + time + "&");
        data.add("phonenum=" + phoneNumber + "&");
        data.add("imsi=" + imei + "&");
        data.add("channelId=" + "GZFS" + "&");
        // The query is joined here, in insertion order and before the appkey entry is added, so
        // appkey enters only the signed text and never the returned query.
        String cs = FreeFlowUrls.concat(data);
        cs = FreeFlowUrls.trimSeparator(cs, "&");
        data.add("appkey=" + key + "&");
        // sortAndConcat reorders data in place; cs was already built from the original order, so
        // only the signature depends on the sort.
        String ss = FreeFlowUrls.sortAndConcat(data);
        ss = FreeFlowUrls.trimSeparator(ss, "&");
        // sign is the MD5 hex, in upper case, of the Base64 form of the sorted and trimmed
        // parameter string.
        String b64 = FreeFlowUrls.base64Encode(ss);
        String encode = FreeFlowUrls.md5(b64);
        encode = encode.toUpperCase();
        // Result shape: sign=<32 hex chars>&AppID=...&...&channelId=..., with no trailing &.
        return "sign=" + encode +
                "&" +
                cs;
    }
}
