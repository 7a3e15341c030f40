/*
 * Immutable event whose only value, run, tells whether the hint animation should play.
 */
package com.u17.utils.event;

/**
 * 我的页面消息红点：run 为 true 时显示提示动画。
 */
public class MessageAnimationEvent {

    private final boolean run;

    public MessageAnimationEvent(boolean run) {
        this.run = run;
    }

    public boolean isRun() {
        return run;
    }
}
