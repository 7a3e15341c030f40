/*
 * Serializable holder for an order-state reply. It has getters but no setters or constructors, so
 * its fields can only be filled by reflection, for example by a JSON mapper.
 */
package com.u17.core.freeflow.bean;

import java.io.Serializable;

/**
 * 电信订购关系查询结果：state 为 0 时 data.status 是订购状态。字段名同接口 JSON。
 */
public class OrderStateResult implements Serializable {

    private int state;
    private DataBean data;

    public int getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * An Integer, so a reply without a status leaves it null, and unboxing it then throws
         * NullPointerException.
         */
        private Integer status;

        public Integer getStatus() {
            return status;
        }
    }
}
