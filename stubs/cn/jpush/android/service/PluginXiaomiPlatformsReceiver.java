// Stand-in for JPush's Xiaomi channel plugin (cn.jpush.android.service.PluginXiaomiPlatformsReceiver): a Xiaomi
// receiver that would hand Xiaomi messages to JPush; there is no JPush service, so it keeps them.
package cn.jpush.android.service;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class PluginXiaomiPlatformsReceiver extends PushMessageReceiver {
}
