/*
 * Holds one consumption record: a date as a long, an int type, a message and an amount, all
 * read-only.
 */
package com.u17.loader.entitys;

public class ConsumptionData {
    private long date;
    private int type;
    private String message;
    private int num;

    public long getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public int getNum() {
        return num;
    }
}
