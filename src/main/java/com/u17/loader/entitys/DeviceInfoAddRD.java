/*
 * Holds a single hasRead flag that starts false until setHasRead changes it.
 */
package com.u17.loader.entitys;

public class DeviceInfoAddRD {
    private boolean hasRead=false;

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean isHasRead() {
        return hasRead;
    }
}
