/*
 * Checks which of a fixed set of runtime permissions the app still lacks, and maps a permission
 * name to a tip string shown to the user. Callers get the shared instance, ask
 * getMissingPermission for the first permission not yet granted, and can pass the result to
 * getPermissionTip. An empty result from the first gives an empty tip from the second.
 */
package com.dd.processbutton.imp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.u17.commonui.R;

public class AppPermission {

    private static AppPermission instance;
    private Context context;

    /**
     * Checked in this order, so when several are missing the earlier entry is reported first.
     */
    private static final String[] requiredPermissions = new String[] {
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private AppPermission(Context context) {
        this.context = context;
    }

    /**
     * The context given on the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static AppPermission getInstance(Context context) {
        if (instance == null) {
            instance = new AppPermission(context);
        }
        return instance;
    }

    /**
     * Returns the first entry of requiredPermissions that is not granted, or an empty string when
     * all are granted. For example, if phone state is granted but storage is not, it returns
     * WRITE_EXTERNAL_STORAGE.
     */
    public String getMissingPermission() {
        for (String permission : requiredPermissions) {
            int permissionCheck = ActivityCompat.checkSelfPermission(context, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                return permission;
            }
        }
        return "";
    }

    public String getPermissionTip(String permission) {
        String permissionTip = "";
        // A switch on a String throws NullPointerException for null input; names not listed here
        // fall through and return the empty string.
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                permissionTip = context.getResources().getString(R.string.phone_permission_tip);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            // Read and write storage share one tip.
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                permissionTip = context.getResources().getString(R.string.sd_permission_tip);
                break;
            case Manifest.permission.WRITE_SETTINGS:
                permissionTip = context.getResources().getString(R.string.write_setting_tip);
                break;
            case Manifest.permission.INTERNET:
                permissionTip = context.getResources().getString(R.string.net_permission_tip);
                break;
            case Manifest.permission.CAMERA:
                permissionTip = context.getResources().getString(R.string.camera_permission_tip);
                break;
            case Manifest.permission.LOCATION_HARDWARE:
                permissionTip = context.getResources().getString(R.string.local_permission_tip);
                break;
        }
        return permissionTip;
    }
}
