// Stand-in for Umeng push's old unregistration callback (com.umeng.message.IUmengUnregisterCallback).
package com.umeng.message;

public interface IUmengUnregisterCallback {

    void onUnregistered(String registrationId);
}
