// Stand-in for vivo push's app-side receiver (com.vivo.push.sdk.OpenClientPushMessageReceiver).
package com.vivo.push.sdk;

public class OpenClientPushMessageReceiver extends BasePushMessageReceiver {
}
