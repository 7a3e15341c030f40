// Stand-in for vivo push's switch callback (com.vivo.push.IPushActionListener).
package com.vivo.push;

public interface IPushActionListener {

    /** 0 is success. */
    void onStateChanged(int state);
}
