/*
 * Carries an int type, set only through the constructor, and an int paraId that can be set
 * afterward. The no-argument form leaves type at 0.
 */
package com.u17.loader.entitys.bookread.readermodel;

public class BookReadRefreshEvent {
    private int paraId;
    private int type;

    public BookReadRefreshEvent() {
    }

    public BookReadRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getParaId() {
        return paraId;
    }

    public void setParaId(int paraId) {
        this.paraId = paraId;
    }
}
