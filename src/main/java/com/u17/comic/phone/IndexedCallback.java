/*
 * Callback that binds an item to a position; FIRST, SECOND and THIRD name indexes 0 to 2 for
 * bindItem.
 */
package com.u17.comic.phone;

public interface IndexedCallback<T> {
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;

    void bindItem(T bindableItem, int index);
}
