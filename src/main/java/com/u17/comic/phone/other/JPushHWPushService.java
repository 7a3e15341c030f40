/*
 * Forwards every HMS push callback unchanged to a single JPush Huawei plugin instance. The service
 * adds no logic of its own, so token, message, send and delete events all take the same path.
 */
package com.u17.comic.phone.other;

import cn.jpush.android.service.PluginHuaweiPlatformsService;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class JPushHWPushService extends HmsMessageService {
  /**
   * Created once per service instance and shared by all five callbacks.
   */
  final PluginHuaweiPlatformsService huaweiPlugin = new PluginHuaweiPlatformsService();

  @Override
  public void onNewToken(String token) {
    huaweiPlugin.onNewToken(token);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    huaweiPlugin.onMessageReceived(remoteMessage);
  }

  @Override
  public void onMessageSent(String s) {
    huaweiPlugin.onMessageSent(s);
  }

  @Override
  public void onSendError(String s, Exception e) {
    huaweiPlugin.onSendError(s, e);
  }

  @Override
  public void onDeletedMessages() {
    huaweiPlugin.onDeletedMessages();
  }
}
