/*
 * Response model for the carrier proxy-config API: a state code plus a nested DataBean with the
 * proxy domain and port and the order and app identifiers, all kept as strings.
 */
package com.u17.core.freeflow.bean;

import java.io.Serializable;

/**
 * 电信免流代理配置：state 为 0 时 data 有效。字段名同接口 JSON。
 */
public class CTCConfigResult implements Serializable {

    /**
     * There are no setters or constructors, so these fields can only be filled reflectively, by
     * field name.
     */
    private int state;
    private DataBean data;

    public int getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested, so a reflective parser can create it without an outer CTCConfigResult
     * instance.
     */
    public static class DataBean implements Serializable {
        private String domain;
        /**
         * The port is text, so any numeric use has to parse it first.
         */
        private String port;
        private String orderid;
        private String orderkey;
        private String telecomappid;
        private String activityid;
        private String dnion_appid;
        private String bindapps;

        public String getDomain() {
            return domain;
        }

        public String getPort() {
            return port;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getOrderkey() {
            return orderkey;
        }

        public String getTelecomappid() {
            return telecomappid;
        }

        public String getActivityid() {
            return activityid;
        }

        public String getDnion_appid() {
            return dnion_appid;
        }

        public String getBindapps() {
            return bindapps;
        }
    }
}
