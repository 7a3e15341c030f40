/*
 * Requests runtime permissions and sorts the results. requestPermissions asks only for those not
 * yet held, under REQUEST_CODE_PERMISSIONS. The activity then passes its result to
 * onRequestPermissionsResult, which reports granted ones, turns permanently denied ones into
 * PermissionItems for the settings prompt, and signals full success. openPermissionSettings starts
 * the app settings page under REQUEST_CODE_SETTINGS, and onActivityResult rechecks storage when
 * that page returns.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import u17.basesplitcore.PermissionProvider;
import u17.basesplitcore.U17BaseApplication;

/**
 * 运行时权限的申请与结果分发。结果由Activity的onRequestPermissionsResult转给
 * {@link #onRequestPermissionsResult}，再回调 {@link PermissionCallback}。
 */
public class PermissionHelper {

    /**
     * The activity must forward results with these codes unchanged; the two result methods ignore
     * any other code.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 0x7101;
    public static final int REQUEST_CODE_SETTINGS = 0x7102;

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请未授予的权限，全部已授予时返回false
     */
    public static boolean requestPermissions(Activity activity, String... permissions) {
        // Below API 23 permissions are granted at install, so nothing is requested; the false
        // return is the same as when everything is already held.
        if (activity == null || permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        // The request is asynchronous: the outcome arrives later in the activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        return true;
    }

    /**
     * 申请应用所需的权限(Application提供的权限列表)
     */
    public static void requestPermission(Activity activity) {
        if (activity == null || !(activity.getApplication() instanceof U17BaseApplication)) {
            return;
        }
        // Does nothing unless the application is that base application subclass and supplies a
        // provider.
        PermissionProvider provider = ((U17BaseApplication) activity.getApplication()).getPermissionItemsProviderInstance();
        if (provider != null) {
            requestPermissions(activity, provider.getPermissions());
        }
    }

    public static void requestStoragePermission(Activity activity) {
        requestPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestPhoneStatePermission(Activity activity) {
        requestPermissions(activity, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 是否已有相机权限，没有时发起申请
     */
    public static boolean checkCameraPermission(Activity activity) {
        if (activity == null) {
            return false;
        }
        // True when the camera permission is held or the API level is below 23; false means a
        // request is now pending or the activity is null.
        return !requestPermissions(activity, Manifest.permission.CAMERA);
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void openPermissionSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            // Started for result so onActivityResult can recheck storage on return; a failure to
            // start is swallowed.
            activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        } catch (Exception e) {
            // 个别系统没有该设置页
        }
    }

    public static void onRequestPermissionsResult(Activity activity, PermissionCallback callback, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS || callback == null || permissions == null || grantResults == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<PermissionItem> denied = new ArrayList<>();
        // Stops at the shorter array, so a length mismatch cannot index out of bounds.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // A denial where the rationale can still be shown is dropped: it is neither reported
            // nor listed.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                // 用户勾选了不再询问，只能到设置中开启
                denied.add(PermissionItem.of(permissions[i]));
            }
        }
        // Example: storage granted, and camera denied with don't-ask-again, gives
        // onPermissionResult with storage, then showRecommendList with the camera item;
        // onPermissionGranted is not called.
        if (!granted.isEmpty()) {
            callback.onPermissionResult(granted.toArray(new String[0]));
        }
        if (!denied.isEmpty()) {
            callback.showRecommendList(denied);
        } else if (granted.size() == permissions.length) {
            callback.onPermissionGranted();
        }
    }

    /**
     * 从设置页返回时，若存储权限已开启则回调onPermissionGranted
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Acts only when the activity itself implements PermissionCallback, and rechecks storage
        // alone, whatever was requested before.
        if (requestCode != REQUEST_CODE_SETTINGS || !(activity instanceof PermissionCallback)) {
            return;
        }
        if (hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ((PermissionCallback) activity).onPermissionGranted();
        }
    }
}
