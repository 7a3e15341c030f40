// Stand-in for JPush's Huawei channel plugin (cn.jpush.android.service.PluginHuaweiPlatformsService): a Huawei
// message service that would hand tokens and messages to JPush; there is no JPush service, so it keeps them.
package cn.jpush.android.service;

import com.huawei.hms.push.HmsMessageService;

public class PluginHuaweiPlatformsService extends HmsMessageService {
}
