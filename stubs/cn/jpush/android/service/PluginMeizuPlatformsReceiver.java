// Stand-in for JPush's Meizu channel plugin (cn.jpush.android.service.PluginMeizuPlatformsReceiver): a Meizu
// receiver that would hand Meizu messages to JPush; there is no JPush service, so it keeps them.
package cn.jpush.android.service;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;

public class PluginMeizuPlatformsReceiver extends MzPushMessageReceiver {
}
