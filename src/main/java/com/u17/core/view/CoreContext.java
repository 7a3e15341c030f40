/*
 * A lazily created process-wide singleton holding two storage flags that start as true.
 * getInstance is synchronized so only one instance is made, but the getters and setters take no
 * lock.
 */
package com.u17.core.view;

/**
 * 进程内共享的运行状态：存储卡是否存在、是否还有空间。
 * 界面和服务启动时检查，只会被置为false。
 */
public class CoreContext {

    private static CoreContext instance;

    private boolean sdCardExists = true;

    private boolean sdCardHasSpace = true;

    private CoreContext() {
    }

    public static synchronized CoreContext getInstance() {
        if (instance == null) {
            instance = new CoreContext();
        }
        return instance;
    }

    public boolean isSDCardExists() {
        return sdCardExists;
    }

    public void setSDCardExists(boolean sdCardExists) {
        this.sdCardExists = sdCardExists;
    }

    public boolean isSDCardHasSpace() {
        return sdCardHasSpace;
    }

    public void setSDCardHasSpace(boolean sdCardHasSpace) {
        this.sdCardHasSpace = sdCardHasSpace;
    }
}
