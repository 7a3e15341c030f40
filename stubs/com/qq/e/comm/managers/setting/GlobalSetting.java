// Stand-in for GDT (Tencent ads) global settings (com.qq.e.comm.managers.setting.GlobalSetting).
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    /** 0: personalised ads allowed, 1: turned off. */
    private static volatile int personalizedState = 0;

    private GlobalSetting() {
    }

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static int getPersonalizedState() {
        return personalizedState;
    }
}
