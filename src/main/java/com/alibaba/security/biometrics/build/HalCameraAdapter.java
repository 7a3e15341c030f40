/*
 * Drives the legacy android.hardware.Camera API behind CameraAdapter. openCamera picks the back
 * camera in rotation mode and the front camera otherwise, opens it and attaches a preview-frame
 * callback. startPreview then sets JPEG picture format, picture and preview sizes, display
 * orientation and focus mode before starting the preview on a surface. takePicture works only
 * while previewing, and stopCamera clears the callbacks and releases the camera. These methods
 * share the camera, the cached parameters and the previewing flag, so calls must go openCamera,
 * startPreview, takePicture, stopCamera.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import com.alibaba.security.biometrics.monitor.AppStableMonitor;
import com.alibaba.security.biometrics.service.util.CamParaUtil;
import com.alibaba.security.common.log.Logging;

import java.io.IOException;
import java.util.List;

/**
 * 负责统一相机API，抹平版本差异
 */
public class HalCameraAdapter implements CameraAdapter {

    public static final String TAG = "HalCameraAdapter";

    /**
     * Index of the opened camera, or -1 when openCamera found no camera with the needed facing.
     */
    public int              cameraId;
    public Camera           camera;
    public Camera.Parameters parameters;

    public Context context;

    public boolean   previewing  = false;
    /**
     * Holds -1 while no preview runs; startPreview stores the rate it used, and stopCamera resets
     * it to -1.
     */
    public float     previewRate = -1f;
    /**
     * The constructor replaces both defaults with the CameraConfig values.
     */
    public int       previewWidth = 1280;
    public int       previewHeight = 720;
    public Camera.Size previewSize;
    public Camera.Size pictureSize;
    /**
     * 1: 自动对焦，2: 连续视频对焦
     */
    public int          focusMode;
    public PictureListener pictureListener;
    public Camera.PictureCallback pictureCallback = new TakePictureCallback(this);

    public HalCameraAdapter(CameraConfig config) {
        previewWidth = config.getPreviewWidth();
        previewHeight = config.getPreviewHeight();
        previewRate = config.getPreviewRate();
    }

    public static PictureListener getPictureListener(HalCameraAdapter adapter) {
        return adapter.pictureListener;
    }

    public static Camera getCamera(HalCameraAdapter adapter) {
        return adapter.camera;
    }

    public static boolean setPreviewing(HalCameraAdapter adapter, boolean previewing) {
        adapter.previewing = previewing;
        return previewing;
    }

    @Override
    public void openCamera(Context context, CameraAdapter.PreviewListener listener) throws CameraOpenException {
        Logging.d(TAG, "openCamera start ...");

        this.context = context;

        boolean isRotation = DisplayUtil.isRotationMode();
        if (isRotation) { // 为true时使用后置摄像头，否则使用前置摄像头
            cameraId = findBackFacingCamera();
        } else {
            cameraId = findFrontFacingCamera();
        }

        if (cameraId != -1) {
            camera = Camera.open(cameraId);
            if (camera != null) {
                // The frame callback is attached when the camera opens, so frames reach the
                // listener as soon as startPreview runs.
                camera.setPreviewCallback(new PreviewFrameCallback(this, listener));
            }
            Logging.d(TAG, "openCamera ... end");
            return;
        }

        // Reached when no camera has the wanted facing: each camera's facing and orientation are
        // logged and CameraOpenException is thrown. For example, a device with only a back camera
        // fails here outside rotation mode.
        Logging.d(TAG, "... open camera fail");
        AppStableMonitor.log(TAG, "open camera fail");

        Camera.CameraInfo info = null;
        Logging.d(TAG, "... Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT); //API level
        int n = Camera.getNumberOfCameras();
        for (int i = 0; i < n; i++) {
            info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);//cameraId必须小于Camera.getNumberOfCameras
            Logging.d(TAG, "... Camera:" + i + "face(b:" + Camera.CameraInfo.CAMERA_FACING_BACK + ", f:" + Camera.CameraInfo.CAMERA_FACING_FRONT + ")=" + info.facing + ", oriention=" + info.orientation + " [" + info + "]");
        }
        throw new CameraOpenException();
    }

    @Override
    public boolean isOpened() {
        return camera != null;
    }

    @Override
    public void stopCamera() {
        Logging.d(TAG, "stopCamera start ...");
        // Nothing happens when no camera is open, so repeated calls do no harm. If stopPreview or
        // a callback reset throws, previewing and previewRate keep their old values, but the
        // finally block still clears camera, so isOpened returns false.
        if (camera != null) {
            try {
                camera.stopPreview();
                // The callbacks are cleared before release, so no frame is delivered after the
                // camera is released.
                camera.setOneShotPreviewCallback(null);
                camera.setPreviewCallback(null);
                previewing = false;
                previewRate = -1f;
                camera.release();
            } catch (Exception e) {
                Logging.e(TAG, e);
            } finally {
                camera = null;
            }
        }
        Logging.d(TAG, "stopCamera ... end");
    }

    public void startAutoFocus() {
        Logging.d(TAG, "autoFocus start ... --mFocusMode: " + focusMode);
        // Continuous video focus needs no trigger, so autoFocus runs only in mode 1. This method
        // needs an opened camera, because camera is not null-checked here.
        if (focusMode == 1) {
            camera.autoFocus(new AutoFocusCallback(this));
        }
        Logging.d(TAG, "autoFocus ... end");
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    /**
     * 寻找带android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK标识的摄像头Id，如果等于-1则为没有后置摄像头
     * CAMERA_FACING_BACK:后置摄像头
     */
    private int findBackFacingCamera() {
        Logging.d(TAG, "findBackFacingCamera start ...");

        int cameraId = -1;
        // Search for the back facing camera
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            cameraId = findCameraByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        }

        Logging.d(TAG, "findBackFacingCamera ... end --cameraId: " + cameraId);
        return cameraId;
    }

    /**
     * 寻找带android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT标识的摄像头Id，如果等于-1则为没有前置摄像头
     * CAMERA_FACING_FRONT:前置摄像头
     */
    private int findFrontFacingCamera() {
        Logging.d(TAG, "findFrontFacingCamera start ...");

        int cameraId = -1;
        // Search for the front facing camera
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            cameraId = findCameraByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }

        Logging.d(TAG, "findFrontFacingCamera ... end --cameraId: " + cameraId);
        return cameraId;
    }

    /**
     * 寻找带有某一标识的摄像头
     */
    private int findCameraByFacing(int facing) {
        Logging.d(TAG, "findFacingCamera start ...");
        int cameraId = -1;
        // Search for the camera with the given facing
        // get the number of cameras
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                // The first camera with the wanted facing wins; for example, with front cameras at
                // indexes 1 and 2 the result is 1.
                if (info.facing == facing) {
                    cameraId = i;
                    Logging.i(TAG, "... Camera found " + facing);
                    break;
                }
            }
        }
        Logging.d(TAG, "findFacingCamera ... end --cameraId: " + cameraId);
        return cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void startPreview(SurfaceHolder surfaceHolder, float previewRate)
            throws CameraOpenException, IOException {
        Logging.d(TAG, "startPreview start ... --previewRate: " + previewRate);
        // A second call while previewing returns at once, so a new previewRate takes effect only
        // after stopCamera and a fresh openCamera.
        if (previewing) {
            return;
        }
        // Without an opened camera nothing is configured, and previewing stays false.
        if (camera != null) {
            parameters = camera.getParameters();
            if (parameters == null) {
                throw new CameraOpenException();
            }
            parameters.setPictureFormat(ImageFormat.JPEG); //ORDINARY JPG format
            // Both sizes are only written into parameters here; they reach the camera at
            // setParameters below.
            this.setPictureSize(previewRate);
            this.setPreviewSize(previewRate);

            // The capture rotation is stored in the static DisplayUtil.defaultOrientation, which
            // is shared outside this adapter.
            DisplayUtil.defaultOrientation = DisplayUtil.getCaptureRotation(context, cameraId);
            // run display:
            final boolean isPortrait = !(DisplayUtil.isRotationMode());
            Logging.d(TAG, "... run display --DisplayUtil.getDisplayOrientation=" + DisplayUtil
                    .getDisplayOrientation(context, isPortrait, cameraId) + " --getCaptureRotation=" + DisplayUtil.getCaptureRotation(context, cameraId));
            camera.setDisplayOrientation(DisplayUtil.getDisplayOrientation(context, isPortrait, cameraId));

            final List<String> modes = parameters.getSupportedFocusModes();
            if ( modes != null ) {
                // Continuous video focus is preferred. Auto focus is only recorded as mode 1 and
                // not written into parameters, so focusing then depends on calls to
                // startAutoFocus.
                if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    focusMode = 2;
                } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    focusMode = 1;
                }
            }
            // Parameters are applied before the surface is attached and the preview starts, so the
            // chosen sizes and focus mode hold from the first frame.
            camera.setParameters(parameters);

            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            previewing = true;
            // The rate is saved only after startPreview succeeds; an IOException from
            // setPreviewDisplay leaves previewing false.
            this.previewRate = previewRate;
        }
        Logging.d(TAG, "startPreview ... end");
    }

    /**
     * 通过previewRate调整预览尺寸
     */
    private void setPreviewSize(float previewRate) {
        Logging.d(TAG, "setPreviewSize start ... --previewRate: " + previewRate);
        if (parameters != null) {
            previewSize = CamParaUtil.getInstance()
                    .getPropPreviewSize(parameters.getSupportedPreviewSizes(), previewRate, 540, 300);
            // The chosen size is also kept in previewSize.
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        Logging.d(TAG, "setPreviewSize ... end");
    }

    /**
     * 通过previewRate调整图片尺寸
     */
    private void setPictureSize(float previewRate) {
        Logging.d(TAG, "setPictureSize start ... --previewRate: " + previewRate);
        if (parameters != null) {
            pictureSize = CamParaUtil.getInstance()
                    .getPropPictureSize(parameters.getSupportedPictureSizes(), previewRate, 600);
            // The chosen picture size is kept in pictureSize and also written into parameters.
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        Logging.d(TAG, "setPictureSize ... end");
    }

    @Override
    public void takePicture(PictureListener pictureListener) {
        Logging.d(TAG, "takePicture start ...");
        // When not previewing, or when no camera is open, the call is ignored and the listener is
        // neither stored nor called.
        if (previewing && camera != null) {
            // The listener is stored before the capture, where getPictureListener can return it.
            this.pictureListener = pictureListener;
            try {
                camera.takePicture(null, null, pictureCallback);
            } catch (Exception e) {
                Logging.e(TAG, e);
            }
        }
        Logging.d(TAG, "takePicture... end");
    }

    @Override
    public boolean isSupportZoom() {//默认不开启zoom放大
        return false;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getCurrentPreviewWidth() {
        // Reads the cached parameters, so it returns 0 before startPreview or getParameters has
        // filled them, and the last cached value after stopCamera.
        return parameters != null ? parameters.getPreviewSize().width : 0;
    }

    public int getCurrentPreviewHeight() {
        return parameters != null ? parameters.getPreviewSize().height : 0;
    }

    @Override
    public Camera.Parameters getParameters() {
        // Refreshes the cached parameters from the open camera; when the camera is closed it
        // returns null and leaves the old cache in place.
        if ( camera != null ) {
            parameters = camera.getParameters();
            return parameters;
        } else {
            return null;
        }
    }

}
