/*
 * Carries no data; the event's class alone is its signal.
 */
package com.u17.utils.event;

/*
 * Description：刷新新版VIP页面
 */
public class RefreshNewVipEvent {
    public RefreshNewVipEvent() {
    }
}
