/*
 * Event carrying an int type; the constants give the values 0, 1 and 2, but any int is accepted.
 */
package com.u17.utils.event;

public class  BookshelfEvent{
    private int type;
    public static final int TYPE_FIRST= 0;
    public static final int TYPE_SECOND=1;
    public static final int TYPE_THIRD=2;

    public int getType() {
        return type;
    }

    public BookshelfEvent(int type) {
        this.type=type;
    }
}
