/*
 * Screen and camera geometry helpers. They read screen size in pixels, convert between dp, sp and
 * px with rounding, and derive centre offsets from those sizes. They turn the display rotation and
 * camera sensor orientation into preview and capture angles. Two static lookups are filled from
 * '|'-separated config strings: a set of model names that need rotation handling, and a map from
 * model name to a rotation offset. Each setter replaces the previous contents. A null config keeps
 * the old contents.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.alibaba.security.common.log.Logging;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 屏幕显示工具类
 */
public class DisplayUtil {

    public static final String  TAG = "DisplayUtil";

    /**
     * 默认屏幕朝向角
     */
    public static int defaultOrientation = 270;

    /**
     * 需要调整旋转方向的机型列表
     */
    public static HashSet<String> rotationModels;

    /**
     * 相机旋转角度配置map
     */
    public static HashMap<String, Integer> cameraRotationConfigs;

    /**
     * 获取水平居中的offset
     */
    public static int getCenterXOffset(Context context, int screenWidth) {
        // Half the screen width minus 30 dp; for example, width 1080 at density 3.0 gives 540 - 90
        // = 450 px.
        return screenWidth / 2 - dpToPx(context, 30);
    }

    /**
     * 获取居中的垂直offset
     */
    public static int getCenterYOffset(Context context) {
        // Half the default display height minus 45 dp; for example, 2340 px at density 3.0 gives
        // 1170 - 135 = 1035.
        return getScreenHeight(context) / 2 - dpToPx(context, 45);
    }

    /**
     * 获取正方形的offset
     */
    public static int getSquareCenterOffset(Context context) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        // The shorter screen side is used, so the offset fits a square in both portrait and
        // landscape; for example, 1080x2340 at density 3.0 gives 540 - 150 = 390.
        int min = Math.min(height, width);
        return min / 2 - dpToPx(context, 50);
    }

    /**
     * Gets screen height.
     */
    public static int getScreenHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Height comes from the application context's default display, in pixels.
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Gets screen Metrics
     * @return 获取屏幕信息，长宽及像素密度
     */
    public static Point getScreenMetrics(Context context) {
        // Resource display metrics are used here, unlike the WindowManager reads in getScreenWidth
        // and getScreenHeight.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Logging.i(TAG, "getScreenMetrics... Width = " + screenWidth + " Height = " + screenHeight
                + " densityDpi = " + dm.densityDpi);
        return new Point(screenWidth, screenHeight);
    }

    /**
     * Gets screen aspect ratio.
     */
    @SuppressWarnings("unused")
    public static float getScreenAspectRatio(Context context) {
        Point screenMetrics = getScreenMetrics(context);
        // Height over width; for example, 2340 / 1080 gives about 2.17.
        return (float) screenMetrics.y / (float) screenMetrics.x;
    }

    /**
     * Gets screen width.
     */
    public static int getScreenWidth(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * px转换成sp
     *
     * @param pxValue 传入的px值
     * @return 对应转换成的sp值
     */
    @SuppressWarnings("unused")
    public static int pxToSp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to nearest for positive values; for example, 40 px
        // at scaledDensity 3.0 gives 13.83, which becomes 14.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * dp转换成px
     *
     * @param dpValue 传入的dp值
     * @return 对应转换成的px值
     */
    @SuppressWarnings("unused")
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest px; for example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sp to px int.
     */
    public static int spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * px转换成dp
     *
     * @param pxValue 传入的px值
     * @return 对应转换成的dp值
     */
    @SuppressWarnings("unused")
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // -----------------------------------------设置屏幕朝向------------------------------------------

    /**
     * 检测手机屏幕旋转方式，需要调整方向
     *
     * @return 是否需要调整方向
     */
    public static boolean isRotationMode() {
    // A fixed list of model names, one matched by prefix and the rest exactly, returns true before
    // the configured set is checked.
    if (Build.MODEL.startsWith("N5207")
            || Build.MODEL.equals("N1T")
            || Build.MODEL.equals("N1W")
            || Build.MODEL.equals("ATH-AL00")
            || Build.MODEL.equals("ATH-UL00")
            || Build.MODEL.equals("ATH-TL00H")
            || Build.MODEL.equals("ATH-TL00")
            || Build.MODEL.equals("ATH-CL00")
            || Build.MODEL.equals("OPPO N5209")
            || Build.MODEL.equals("N5209")
            || Build.MODEL.equals("N5117")) {
            return true;
        }
        // rotationModels stays null until setRotationModels receives a non-null string, so only
        // the fixed list applies before then.
        if (rotationModels != null && rotationModels.contains(Build.MODEL)) {
            return true;
        }
        Logging.d(TAG, "isRotationMode... Build.MODEL=" + Build.MODEL);
        return rotationModels != null && rotationModels.contains(Build.MODEL);
    }

    /**
     * 设置需要调整旋转方向的机型列表
     */
    public static void setRotationModels(String configs) {
        Logging.d(TAG, "setBackCameraConfig ... configs=" + configs);
        // A null config leaves the current set as it is, while an empty string clears it, because
        // its only piece is blank.
        if (configs == null) {
            return;
        }
        if (rotationModels == null) {
            rotationModels = new HashSet<>();
        }else{
            rotationModels.clear();
        }
        // Pieces are split on '|' and stored untrimmed; for example, "A|| B" yields "A" and " B",
        // and " B" will not match a model named "B".
        String[] models = configs.split("\\|");
        if (models != null) {
            for (String model : models) {
                if (model != null && model.trim().length() > 0) {
                    rotationModels.add(model);
                }
            }
        }
    }

    /**
     * 获取默认屏幕朝向角，默认值为270
     */
    public static int getDefaultOrientation(){
        return defaultOrientation;
    }

    /**
     * 获取预览渲染方向
     */
    public static int getDisplayOrientation(Context earlyActivity, boolean isPreview, int cameraId){
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The system service of the given context is used here, not the application context as in
        // the size getters.
        int rotation = ((WindowManager) earlyActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        // Any value outside the four Surface constants leaves degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = 0;
        // For preview, the sum is negated mod 360; for example, sensor 270 and rotation 0 give
        // 270, which becomes 90. Otherwise, the result is sensor minus rotation: 270 - 0 = 270.
        if (isPreview) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Adding 360 before the modulo keeps the result non-negative; for example, sensor 90
            // and rotation 270 give 180.
            result = (info.orientation - degrees + 360) % 360;
        }

        Logging.d(TAG, "getDisplayOrientation ... result="+result);

        return result;

    }

    /**
     * 获取人脸抓拍方向
     */
    public static int getCaptureRotation(Context earlyActivity, int cameraId){
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) earlyActivity
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        // Adding 45 and then truncating to a multiple of 90 rounds to the nearest quarter turn;
        // since degrees is already a multiple of 90, it is unchanged, for example 90 + 45 = 135,
        // which becomes 90.
        degrees += 45;
        degrees = degrees / 90 * 90;
        int result = 0;
        // Front cameras subtract the rotation and others add it; for example, with rotation 90, a
        // front sensor at 270 gives 180, and a back sensor at 90 gives 180.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation - degrees + 360) % 360;
        } else {
            result = (info.orientation + degrees) % 360;
        }

        Logging.d(TAG, "getCaptureRotation ... result="+result);
        return result;
    }

    public static void setScreenBrightness(Activity activity, int brightness) {
        // Values outside 0 to 255 are ignored and leave the window brightness untouched.
        if (brightness < 0 || brightness > 255) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Maps 0 to 255 onto the window's 0.0 to 1.0 brightness; for example, 128 gives about
            // 0.502.
            lp.screenBrightness = ((float) brightness / 255);
            activity.getWindow().setAttributes(lp);
        } catch (Throwable e) {
            // Any failure, such as a missing window, goes to ExceptionReporter and not to the
            // caller.
            ExceptionReporter.getInstance().reportThrowable(e);
        }
    }

    /**
     * 设置需要调整预览角度的机型配置，部分机型需要往特定的方向旋转角度才能正常显示
     * @param configs 设置的规则
     */
    public static void setCameraRotationConfigs(String configs) {
        // As with setRotationModels, null keeps the old map and an empty string clears it.
        if (configs == null) {
            return;
        }
        if (cameraRotationConfigs == null) {
            cameraRotationConfigs = new HashMap<>();
        }else{
            cameraRotationConfigs.clear();
        }
        String[] models = configs.split("\\|");
        if (models != null) {
            for (String model : models) {
                if (model != null && model.trim().length() > 0) {
                    // Each piece is either MODEL or MODEL:offset; for example, "A|B:180|C:x|D:1:2"
                    // stores A=90 and B=180, drops C because "x" is not a number, and drops D
                    // because it has three parts.
                    String[] splits = model.split(":");
                    if (splits != null) {
                        if (splits.length == 1) {
                            // A model with no offset gets 90.
                            cameraRotationConfigs.put(splits[0], 90);
                        }
                        if (splits.length == 2) {
                            try {
                                int offset = Integer.parseInt(splits[1]);
                                cameraRotationConfigs.put(splits[0], offset);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

}
