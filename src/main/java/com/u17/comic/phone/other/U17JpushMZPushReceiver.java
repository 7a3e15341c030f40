/*
 * Forwards every Meizu push callback to a single JPush Meizu plugin instance, which is created
 * with the receiver and shared by all twelve overrides. Only the raw broadcast entry point does
 * anything extra: it reports the broadcast to VdsAgent before handing the intent to the plugin.
 * Registration, messages, notifications, switch and subscription statuses and the notification
 * builder hook are each passed through unchanged.
 */
package com.u17.comic.phone.other;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.PluginMeizuPlatformsReceiver;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class U17JpushMZPushReceiver extends MzPushMessageReceiver {
  final PluginMeizuPlatformsReceiver meizuPlugin = new PluginMeizuPlatformsReceiver();

  @Override
  public void onReceive(Context context, Intent intent) {
    VdsAgent.onBroadcastReceiver(this,context, intent);
    // super.onReceive is not called, so the intent goes only to VdsAgent and then to the plugin.
    meizuPlugin.onReceive(context, intent);
  }

  @Override
  public void onRegister(Context context, String pushId) {
    meizuPlugin.onRegister(context, pushId);
  }

  @Override
  public void onMessage(Context context, String content) {
    meizuPlugin.onMessage(context, content);
  }

  @Override
  public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    meizuPlugin.onNotificationArrived(context, mzPushMessage);
  }

  @Override
  public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    meizuPlugin.onNotificationClicked(context, mzPushMessage);
  }

  @Override
  public void onUnRegister(Context context, boolean result) {
    meizuPlugin.onUnRegister(context, result);
  }

  @Override
  public void onPushStatus(Context context, PushSwitchStatus status) {
    meizuPlugin.onPushStatus(context, status);
  }

  @Override
  public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    meizuPlugin.onRegisterStatus(context, registerStatus);
  }

  @Override
  public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    meizuPlugin.onUnRegisterStatus(context, unRegisterStatus);
  }

  @Override
  public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    meizuPlugin.onSubTagsStatus(context, subTagsStatus);
  }

  @Override
  public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    meizuPlugin.onSubAliasStatus(context, subAliasStatus);
  }

  @Override
  public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
    // The only callback without a Context, and the builder is handed to the plugin as given.
    meizuPlugin.onUpdateNotificationBuilder(pushNotificationBuilder);
  }
}
