/*
 * Click callback that hands an arbitrary object to its handler.
 */
package com.u17.commonui.callback;

public interface U17ClickListener {
    void onClick2(Object object);
}
