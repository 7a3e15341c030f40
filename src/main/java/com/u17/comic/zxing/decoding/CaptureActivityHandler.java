/*
 * Drives a one-frame-at-a-time scan loop between the camera preview, a background decode thread
 * and this handler, which runs on the looper of the thread that constructs it. Each request asks
 * CameraManager for one preview frame addressed to the decode thread, which crops and decodes it
 * and reports DECODED or DECODE_FAILED back here. A failure requests the next frame, and a success
 * goes to the activity, which replies with decode_succeeded to return the text. Both threads reach
 * the camera through the CameraManager singleton, so CameraManager.init must run first.
 */
package com.u17.comic.zxing.decoding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.u17.comic.R;
import com.u17.comic.activity.CaptureActivity;
import com.u17.comic.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stands in for the QR-scanner sample's capture handler (the app's own copy is not in the tree):
 * starts the camera preview, decodes preview frames with zxing's MultiFormatReader on a decode
 * thread, hands a decoded result to {@link CaptureActivity#handleDecode} and asks for the next frame
 * when a frame holds no code. When the activity then sends {@code R.id.decode_succeeded} with the
 * result, its text is returned to the caller (extra {@link #RESULT_TEXT}) and the activity finishes.
 */
public final class CaptureActivityHandler extends Handler {

    /** 扫描结果文本（setResult 的 Intent extra） */
    public static final String RESULT_TEXT = "result";

    // 解码线程与本 Handler 之间的消息
    private static final int DECODE = 1;
    /**
     * DECODE brings the frame bytes in obj and their width and height in arg1 and arg2. DECODED
     * brings the Result in obj and a Bitmap under BARCODE_BITMAP, and QUIT stops the decode
     * looper.
     */
    private static final int DECODED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int QUIT = 4;

    private static final String BARCODE_BITMAP = "barcode_bitmap";

    /**
     * Only restartPreviewAndDecode reads the state, and it requests a frame only in SUCCESS; DONE
     * marks a handler that has quit.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // POSSIBLE_FORMATS is set only for a non-empty list, so null or empty leaves
        // MultiFormatReader on its default formats.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, hints);
        // Starting in SUCCESS is what lets restartPreviewAndDecode below pass its check and
        // request the first frame.
        state = State.SUCCESS;
        // 开始预览并解码
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODED) {
            state = State.SUCCESS;
            Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
            activity.handleDecode((Result) message.obj, barcode);
        } else if (message.what == DECODE_FAILED) {
            // 本帧没有识别出条码，继续取下一帧
            state = State.PREVIEW;
            // The preview callback is one-shot, so every failed frame needs a new request; once
            // quitSynchronously has stopped the preview, this request does nothing.
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        } else if (message.what == R.id.decode_succeeded) {
            // The activity sends this with the Result as obj, and its text goes back to the caller
            // with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra(RESULT_TEXT, ((Result) message.obj).getText());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /** Stops the preview and the decode thread; called before the camera driver closes. */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // QUIT is queued behind any pending DECODE, so a frame already handed over is decoded
        // before the looper stops.
        Message.obtain(decodeHandler, QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results that arrived during the wait, so the activity gets no decode after
        // quitting.
        removeMessages(DECODED);
        removeMessages(DECODE_FAILED);
        removeMessages(R.id.decode_succeeded);
    }

    /**
     * Moving to PREVIEW before requesting means a second call cannot ask for another frame while
     * one is pending.
     */
    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            activity.drawViewfinder();
        }
    }

    /** 在解码线程中解码预览帧（只取扫描框内的部分） */
    private static final class DecodeHandler extends Handler {

        private final Handler resultHandler;
        private final MultiFormatReader multiFormatReader = new MultiFormatReader();
        // 解码坐标到屏幕扫描框坐标的比例（可能的识别点画在 ViewfinderView 上）
        private float scaleX = 1f;
        /**
         * decode writes both scales before each decodeWithState, and the result-point callback
         * reads them during that call on the same thread.
         */
        private float scaleY = 1f;

        DecodeHandler(Looper looper, final CaptureActivityHandler resultHandler,
                Map<DecodeHintType, Object> hints) {
            super(looper);
            this.resultHandler = resultHandler;
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
                @Override
                public void foundPossibleResultPoint(ResultPoint point) {
                    // Points arrive in the cropped source's coordinates, and scaling turns them
                    // into positions within a rectangle the size of the framing rectangle.
                    resultHandler.activity.getViewfinderView().addPossibleResultPoint(
                            new ResultPoint(point.getX() * scaleX, point.getY() * scaleY));
                }
            });
            multiFormatReader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == DECODE) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == QUIT) {
                Looper.myLooper().quit();
            }
        }

        private void decode(byte[] data, int width, int height) {
            PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
            Rect frame = CameraManager.get().getFramingRect();
            // For example, a portrait 1080x1920 screen gives a 675-pixel frame at left 202, and a
            // 1280x720 preview turned to 720x1280 is cropped from 134 to 584. That gives a
            // 450-pixel source, so scaleX is 675 / 450 = 1.5.
            scaleX = frame.width() / (float) source.getWidth();
            scaleY = frame.height() / (float) source.getHeight();
            Result rawResult = null;
            try {
                rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException re) {
                // 本帧没有条码
            } finally {
                multiFormatReader.reset();
            }
            if (rawResult != null) {
                Message message = Message.obtain(resultHandler, DECODED, rawResult);
                Bundle bundle = new Bundle();
                bundle.putParcelable(BARCODE_BITMAP, toBitmap(source, frame));
                message.setData(bundle);
                message.sendToTarget();
            } else {
                // Reporting failure too keeps the loop going, since only the handler requests the
                // next frame.
                Message.obtain(resultHandler, DECODE_FAILED).sendToTarget();
            }
        }

        /** 扫描框内的灰度图，缩放到扫描框大小（ViewfinderView 在扫描框处原样绘制） */
        private static Bitmap toBitmap(PlanarYUVLuminanceSource source, Rect frame) {
            // The thumbnail is a reduced greyscale copy of the cropped area, scaled back up to the
            // framing rectangle's size without filtering.
            int[] pixels = source.renderThumbnail();
            int width = source.getThumbnailWidth();
            int height = source.getThumbnailHeight();
            Bitmap thumbnail = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
            return Bitmap.createScaledBitmap(thumbnail, frame.width(), frame.height(), false);
        }
    }
}
