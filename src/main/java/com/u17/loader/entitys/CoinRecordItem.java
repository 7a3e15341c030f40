/*
 * Holds one coin record: amount, way text, log id, creation time as a long and a message, exposed
 * only through getters.
 */
package com.u17.loader.entitys;

public class CoinRecordItem {
    private int num;
    private String way;
    private int log_id;
    private long create_time;
    private String message;

    public int getNum() {
        return num;
    }

    public String getWay() {
        return way;
    }

    public int getLog_id() {
        return log_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getMessage() {
        return message;
    }
}
