package com.u17.phone.read.core.danmu;

/**
 * 描述: 必须由外部主动触发的回调数据
 */
public interface ICallback {

    /**
     * 事件
     *
     * @param eventType 触发的事件类型
     */
    void onEvent(int eventType, Object eventEntity);
}
