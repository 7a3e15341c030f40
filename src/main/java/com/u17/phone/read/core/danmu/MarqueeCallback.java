package com.u17.phone.read.core.danmu;

/**
 * Callback invoked from the {@link MarqueeThread} drawing loop.
 */
public interface MarqueeCallback {

    /**
     * Event callback.
     *
     * @param what  1 when an active entity's right edge has passed the middle
     *              of the view; 2 when the queued list is empty
     * @param data  the entity for event 1; null for event 2
     */
    public void onEvent(int what, Object data);
}
