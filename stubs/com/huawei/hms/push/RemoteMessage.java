// Stand-in for Huawei push's message (com.huawei.hms.push.RemoteMessage).
package com.huawei.hms.push;

public class RemoteMessage {

    private String data;
}
