// Stand-in for Meizu push's status report (com.meizu.cloud.pushsdk.platform.message.SubAliasStatus).
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {
}
