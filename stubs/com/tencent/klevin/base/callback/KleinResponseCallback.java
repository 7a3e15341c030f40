// Stand-in for the Klevin ad SDK's callback (com.tencent.klevin.base.callback.KleinResponseCallback).
package com.tencent.klevin.base.callback;

public interface KleinResponseCallback {

    void onSuccess(int code);

    void onFail(int error);

    void onEvent(int event);
}
