// Stand-in for Umeng push's old registration callback (com.umeng.message.IUmengRegisterCallback).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
