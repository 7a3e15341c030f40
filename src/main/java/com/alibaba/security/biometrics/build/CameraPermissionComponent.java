/*
 * Checks camera permission on each resume and asks the system for it at most once per instance.
 * The first resume without permission calls ActivityCompat.requestPermissions; any later one hands
 * off to PermissionDeniedHandler and finishes the Activity. onPermissionResult records the outcome
 * in grantResult and shows error 1015 when no result comes back. onPause reports event 159 only
 * while no request has been made yet.
 */
package com.alibaba.security.biometrics.build;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alibaba.security.common.log.Logging;

/**
 * 相机权限检测组件
 */
@ComponentAnnotation(priority = 9)
public class CameraPermissionComponent extends AbstractComponent {

    public static final String TAG = "CameraPermissionComponent";

    public static final int REQUEST_CODE_CAMERA = 1;

    public int grantResult = 0;

    /**
     * 是否系统弹出过权限申请
     */
    public boolean permissionRequested = false;

    @Override
    public boolean onResume(Activity activity) {
        // Returns true whenever permission is missing, so the resume counts as handled; with
        // permission granted it does nothing and returns false.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            Logging.d(TAG, "No permission:" + permissionRequested);

            requestCameraPermission(activity, new String[] {Manifest.permission.CAMERA},
                                    REQUEST_CODE_CAMERA);
            return true;
        }
        return false;
    }

    @Override
    public boolean onPause(Activity activity) {
        if(!permissionRequested){
            EventReporter.report(activity, 159);
        }
        return false;
    }

    public boolean hasCameraPermission(Activity activity){
          if(ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
              return true;
          }
          return false;
    }

    /**
     * 请求摄像头权限。
     * 首次调用时向系统申请权限，之后再调用则交由权限拒绝处理并结束当前Activity
     */
    private void requestCameraPermission(@NonNull Activity activity,
                                         @NonNull String[] permissions, @IntRange(from = 0)
                                                 int requestCode) {
        if (!permissionRequested) {
            Logging.e(TAG, "go Setting by requestPermissions");
            // grantResult holds 404 from the request until onPermissionResult replaces it with the
            // system value or with -1.
            grantResult = 404;
            // The flag is set before the request, so the next resume without permission takes the
            // else branch instead of asking again.
            permissionRequested = true;
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        } else {
            PermissionDeniedHandler.handle(activity);
            // Finishing here ends the flow after a second resume still without permission, for
            // example after the user declined the system dialog.
            activity.finish();
        }
    }


    public void onPermissionResult(int requestCode, @NonNull String[] permissions,
                                   @NonNull int[] grantResults) {
        Logging.d(TAG, "[onRequestPermissionsResult] start ... --requestCode: " + requestCode);
        // Results for any other request code are ignored.
        if (requestCode == REQUEST_CODE_CAMERA) {
            // An empty result array leaves no grant to read, so it is stored as -1 and surfaced as
            // detect error 1015.
            if (grantResults.length > 0) {
                grantResult = grantResults[0];
            } else {
                grantResult = -1;
                ComponentRegistry.getComponent(ALBiometricsComponent.class).showDetectError(1015);
            }
            Logging.d(TAG, "... onRequestPermissionsResult granted=" + (grantResult == PackageManager.PERMISSION_GRANTED));
        }
    }

    @Override
    public boolean onDestroy(Activity activity) {
        return false;
    }
}
