// Stand-in for Meizu push's notification style (com.meizu.cloud.pushsdk.notification.PushNotificationBuilder).
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
