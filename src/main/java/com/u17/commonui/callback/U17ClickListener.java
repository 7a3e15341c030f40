package com.u17.commonui.callback;

import java.util.Objects;

public interface U17ClickListener {
    /**
     * Click callback that receives a single argument object.
     */
    void onClick2(Objects objects);
}
