/*
 * Holds one mutable agent setup as plain fields: a phone number and its type, a token, an HTTP
 * host and port, a TCP host and port, bound apps, activity and app IDs, a telecom app ID, and an
 * order ID with its key. Each getter and setter reads or writes its field directly with no checks,
 * so callers own validation. Unset String fields stay null and unset ports stay 0 until their
 * setters run. The toString method renders every field, token and orderKey included, on one line.
 */
package com.u17.configs;

public class AgentConfig {
    private String mobile;
    private String mobileType;
    private String token;
    private String httpIp;
    /**
     * Kept as an int, so an unset port reads back as 0 rather than null.
     */
    private int httpPort;
    private String tcpIp;
    private int tcpPort;
    private String bindApps;
    private String activityId;
    private String appid;
    private String telecomAppId;
    private String orderId;
    private String orderKey;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHttpIp() {
        return httpIp;
    }

    public void setHttpIp(String httpIp) {
        this.httpIp = httpIp;
    }

    public int getHttpPort() {
        return httpPort;
    }

    /**
     * There is no range check, so any int, including negative values or values above 65535, is
     * stored as given.
     */
    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public String getTcpIp() {
        return tcpIp;
    }

    public void setTcpIp(String tcpIp) {
        this.tcpIp = tcpIp;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    public String getBindApps() {
        return bindApps;
    }

    public void setBindApps(String bindApps) {
        this.bindApps = bindApps;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getTelecomAppId() {
        return telecomAppId;
    }

    public void setTelecomAppId(String telecomAppId) {
        this.telecomAppId = telecomAppId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    /**
     * Builds the text by plain concatenation, so an unset String field prints as null inside its
     * quotes, e.g. token='null', while ports print as bare numbers.
     */
    @Override
    public String toString() {
        return "AgentConfig{" +
                "mobile='" + mobile + '\'' +
                ", moblieType='" + mobileType + '\'' +
                ", token='" + token + '\'' +
                ", httpIp='" + httpIp + '\'' +
                ", httpPort=" + httpPort +
                ", tcpIp='" + tcpIp + '\'' +
                ", tcpPort=" + tcpPort +
                ", bindApps='" + bindApps + '\'' +
                ", activityId='" + activityId + '\'' +
                ", appid='" + appid + '\'' +
                ", telecomAppId='" + telecomAppId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderKey='" + orderKey + '\'' +
                '}';
    }
}
