/*
 * Wraps a single UpdateInfo, which is null when the response has no update.
 */
package com.u17.loader.entitys;

public class UpdateRD {
    private UpdateInfo updateInfo;

    public UpdateRD() {
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }
}
