package com.u17.comic.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Stands in for the QR-scanner sample's camera manager (the app's own copy is not in the tree):
 * opens the back camera (android.hardware.Camera), shows its preview on the given surface, hands
 * single preview frames to a handler and gives the framing rectangle the viewfinder draws and the
 * decoder crops to. Only the members CaptureActivity, ViewfinderView and CaptureActivityHandler
 * call. When the device has no camera, openDriver throws IOException.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Point screenResolution;
    // 竖屏时预览旋转 90 度，预览帧解码前也旋转
    private final boolean portrait;
    private Camera camera;
    private Point cameraResolution;
    private Rect framingRect;
    private boolean previewing;

    /** 在 Activity 的 onCreate 中调用一次 */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        portrait = screenResolution.x < screenResolution.y;
    }

    /**
     * Opens the camera driver (once) and shows its preview on the holder's surface.
     *
     * @throws IOException when the device has no camera or the surface cannot take the preview
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera on this device");
            }
            setParameters(camera);
        }
        camera.setPreviewDisplay(holder);
    }

    private void setParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        // 预览尺寸取最接近屏幕的（相机坐标为横向）
        int targetWidth = portrait ? screenResolution.y : screenResolution.x;
        int targetHeight = portrait ? screenResolution.x : screenResolution.y;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            Camera.Size best = null;
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - targetWidth) + Math.abs(size.height - targetHeight);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(previewSize.width, previewSize.height);
        if (portrait) {
            camera.setDisplayOrientation(90);
        }
    }

    /** Closes the camera driver if it is open. */
    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message {@code what}: arg1/arg2 are the frame's
     * width/height, obj the YUV data.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (handler != null && cameraResolution != null) {
                        Message.obtain(handler, what, cameraResolution.x, cameraResolution.y, data)
                                .sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * 扫描框：屏幕中央的正方形，边长为屏幕短边的 5/8（屏幕坐标）
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The luminance of a preview frame cropped to the framing rectangle; in portrait the frame is
     * first turned 90 degrees to match the screen.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        if (portrait && width > height) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int tmp = width;
            width = height;
            height = tmp;
        }
        Rect frame = getFramingRect();
        int left = Math.max(0, Math.min(width - 1, frame.left * width / screenResolution.x));
        int top = Math.max(0, Math.min(height - 1, frame.top * height / screenResolution.y));
        int right = Math.max(left + 1, Math.min(width, frame.right * width / screenResolution.x));
        int bottom = Math.max(top + 1, Math.min(height, frame.bottom * height / screenResolution.y));
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }
}
