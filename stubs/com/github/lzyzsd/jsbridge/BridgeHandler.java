// Stand-in for JsBridge's native handler (com.github.lzyzsd.jsbridge.BridgeHandler).
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /** Handles a call from the page with its {@code data}; the answer goes back through {@code function}. */
    void handler(String data, CallBackFunction function);
}
