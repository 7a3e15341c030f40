/*
 * Permission group for external-storage writing and phone state, returned as a new array on each
 * call.
 */
package com.u17.comic.phone;

import android.Manifest;

public class StoragePhonePermissions extends BasePermissionGroup{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    }
}
