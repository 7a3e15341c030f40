/*
 * Forwards each Xiaomi push callback to a single JPush Xiaomi plugin instance. Notification click
 * and arrival events are first reported to VdsAgent and then passed on. Pass-through messages,
 * command results and register results go to the plugin alone.
 */
package com.u17.comic.phone.other;

import android.content.Context;

import cn.jpush.android.service.PluginXiaomiPlatformsReceiver;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class U17JPushXMPushReceiver extends PushMessageReceiver {
  final PluginXiaomiPlatformsReceiver xiaomiPlugin = new PluginXiaomiPlatformsReceiver();

  @Override
  public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
    xiaomiPlugin.onReceivePassThroughMessage(context, miPushMessage);
  }

  @Override
  public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
    // VdsAgent is called before the plugin, so the event is recorded even if the plugin call
    // throws.
    VdsAgent.onXiaoMiMessageClick( this,context, miPushMessage);
    xiaomiPlugin.onNotificationMessageClicked(context, miPushMessage);
  }

  @Override
  public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
    VdsAgent.onXiaoMiMessageArrived( this,context, miPushMessage);
    xiaomiPlugin.onNotificationMessageArrived(context, miPushMessage);
  }

  @Override
  public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
    xiaomiPlugin.onCommandResult(context, miPushCommandMessage);
  }

  @Override
  public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
    xiaomiPlugin.onReceiveRegisterResult(context, miPushCommandMessage);
  }
}
