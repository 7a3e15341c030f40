/*
 * Decodes image bytes from files, byte arrays and Fresco EncodedImages into bitmaps, drawables or
 * CloseableImages, with blur, WebP-transcoding, sample-size and GIF helpers.
 * decodeSampledBitmapFromFile reads a whole file and wraps it via newEncodedImage. Before
 * wrapping, it decrypts the bytes with the lazily built getEncryptor cipher when the header is
 * unrecognized and encryptOnLoad is off. decodeImage then sets a sample size, decodes, and on
 * postprocessing requests swaps in a blurred copy from applyPostProcessing. Static fields are
 * shared by every caller: blurRadius is a one-shot override that each blur resets to 8, and the
 * cipher is built once and reused.
 */
package com.u17.loader.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.facebook.cache.common.CacheKey;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.decoder.DecodeException;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.filter.RenderScriptBlurFilter;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.nativecode.Bitmaps;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.facebook.imagepipeline.nativecode.WebpTranscoder;
import com.facebook.imagepipeline.nativecode.WebpTranscoderFactory;
import com.facebook.imagepipeline.transcoder.DownsampleUtil;

import com.facebook.common.internal.Closeables;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.memory.PooledByteBufferOutputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.TriState;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.imageloader.utils.ByteCipher;
import com.u17.loader.imageloader.utils.ImageEncrypt;
import com.u17.utils.DebugLog;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.ScreenSize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class ImageDecodeUtils {
    /**
     * Tag passed to DebugLog and LogUtils for every message written here.
     */
    public static final String logTag = "d";

    /**
     * Number of leading encoded bytes printed as hex in decode-failure logs, so the header of a
     * failed image can be inspected.
     */
    private static final int firstBytesCount = 10;

    /**
     * Radius for the next postprocessing blur; processIntoPooledBitmap puts it back to 8 after
     * every blur, so a changed value lasts for one blur only.
     */
    public static int blurRadius = 8;
    /**
     * Number of box-blur passes, used only on the fallback path when RenderScript cannot be used.
     */
    private static final int blurPasses = 3;

    /**
     * Checked once at class load; it fixes the choice between RenderScript blur and
     * copy-plus-native-box-blur for the life of the process.
     */
    private static final boolean nativeBlurAvailable = RenderScriptBlurFilter.canUseRenderScript();

    // 图片加解密开关
    public static boolean encryptOnLoad = false;

    /**
     * Starts null and is created on the first getEncryptor call from the device's Android ID, then
     * reused, so readers go through getEncryptor rather than this field.
     */
    private static ByteCipher encryptor = null;

    /**
     * 解码尺寸上限，默认2048
     */
    public static int maxDecodeSize = 2048;

    private static Bitmap.Config defaultConfig = Bitmap.Config.RGB_565;

    /**
     * Constant switch for the extra LogUtils blocks in decoding and transcoding; the DebugLog
     * calls are not gated by it.
     */
    public static final boolean debugEnabled = false;

    // SDK 14及以下用600
    static {
        // Runs at class load, before any caller can read maxDecodeSize, so the lower cap is
        // already in place for calculateSampleSizeFromLimit on its first call.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            maxDecodeSize = 600;
        }
    }

    /**
     * Encodes at JPEG quality 100, so any alpha channel is dropped; closing a
     * ByteArrayOutputStream has no effect, so toByteArray still returns everything written.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * @param b 图片的二进制数组
     * @return bitmap
     */
    public static Bitmap bytesToBitmap(byte[] b) {
        // A null array gives null; undecodable bytes also give null, since
        // BitmapFactory.decodeByteArray reports failure that way.
        if (b != null) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * 将Drawable转化为Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The output is always 800x480 whatever the drawable's intrinsic size, so the drawable is
        // stretched to fill it.
        int width = 800;
        int height = 480;
        // A non-opaque drawable gets ARGB_8888 to keep transparency; an opaque one gets the
        // smaller RGB_565.
        Bitmap bitmap = Bitmap
                .createBitmap(
                        width,
                        height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the caller's drawable too; its bounds stay at 800x480 after this call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    public static Drawable bitmapToDrawable(Bitmap bm) {
        return new BitmapDrawable(bm);

    }

    /**
     * 解码Gif第一帧
     */
    public static Bitmap decodeGifFrame(byte[] bytes) {
        // Inputs that CommonUtil.isNull rejects, undecodable bytes and movies with no width all
        // return null before any bitmap is allocated.
        if (CommonUtil.isNull(bytes)) {
            return null;
        }
        Movie m = Movie.decodeByteArray(bytes, 0, bytes.length);
        if (m == null || m.width() <= 0) {
            return null;
        }
        // RGB_565 has no alpha channel, so transparent GIF pixels are not kept in this frame.
        Bitmap b = Bitmap.createBitmap(m.width(), m.height(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b);
        // Time 0 selects the first frame, which draw then paints at the canvas origin.
        m.setTime(0);
        m.draw(canvas, 0, 0);
        return b;
    }

    public static boolean isGifBytes(byte[] bytes) throws Exception {
        if (CommonUtil.isNull(bytes)) {
            return false;
        }
        // At most the first 64 bytes are examined and decoded as UTF-8, with invalid sequences
        // replaced, so only an ASCII GIF prefix matters; a header starting GIF89a returns true,
        // and a lowercase gif prefix also passes because of toUpperCase.
        ByteBuffer b = ByteBuffer.allocate(64);
        b.put(bytes, 0, Math.min(bytes.length, 64));
        // flip sets the limit to the bytes actually put, so a 10-byte array is decoded as 10
        // bytes, not 64.
        b.flip();
        Charset e = Charset.forName("UTF-8");
        CharBuffer charBuffer = e.decode(b);
        String gifSpell = new String(charBuffer.array());
        if (TextUtils.isEmpty(gifSpell)) {
            return false;
        }
        return gifSpell.toUpperCase().startsWith("GIF");
    }
    public static void fadeInBitmap(int duration, ImageView imageView, BitmapDrawable value) {

        // The bitmap is set before the animation starts, so the view shows it from the first frame
        // of a fade from alpha 0 to 1 over duration milliseconds that slows toward the end.
        imageView.setImageBitmap(value.getBitmap());


        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        imageView.startAnimation(animation);

    }

    /**
     * 从file中，读取数据并解码生成Bitmap
     * 这个方法，只负责最基本的文件读取解码功能，不带任何扩展的缓存逻辑
     */
    public static CloseableImage decodeSampledBitmapFromFile(
            ImageRequest imageRequest,
            PooledByteBufferFactory pooledByteBufferFactory,
            ImageDecoder imageDecoder,
            ScreenSize screenSize,
            File targetFile) throws OutOfMemoryError {
        EncodedImage encodedImage;
        CloseableImage image = null;
        // A null or missing file skips reading and falls through to the null result and the debug
        // log below.
        if (targetFile != null && targetFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(targetFile);
                boolean isImageFile = isValidImageFile(targetFile); // 文件格式无法识别时为true
                byte[] byteReaded = new byte[fis.available()];
                fis.read(byteReaded); // 读取本地文件
                if (!encryptOnLoad && isImageFile) { // 未开启encryptOnLoad且格式无法识别时解密
                    // Runs before wrapping so the EncodedImage holds the bytes as they are after
                    // decrypt2; with encryptOnLoad on, the bytes are wrapped exactly as read.
                    getEncryptor().decrypt2(byteReaded);
                }
                encodedImage = newEncodedImage(pooledByteBufferFactory, byteReaded);
                // Parses format and dimensions from the header before decodeImage computes a
                // sample size from them.
                encodedImage.parseMetaData();

                image = decodeImage(
                            encodedImage,
                            imageRequest,
                            imageDecoder,
                            screenSize
                );

            } catch (IOException e) {
                // IOExceptions are logged and swallowed, leaving image null; OutOfMemoryError is
                // not caught here and reaches the caller.
                e.printStackTrace();
                if (DebugLog.enabled) {
                    DebugLog.log(logTag, e, "");
                }
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The failure log tells a file that existed but did not decode apart from a null or
        // missing file.
        if (image == null && DebugLog.enabled) {
            String s;
            if (targetFile != null && targetFile.exists()) {
                s = "now load from disk failed, file name:" + targetFile.getName();
            } else {
                s = "targetFile null!";
            }
            DebugLog.log(logTag, null, " decodeSampledBitmapFromFile, " + s);
        }
        return image;
    }

    public static CloseableImage decodeImage(
            final EncodedImage encodedImage,
            final ImageRequest imageRequest,
            final ImageDecoder imageDecoder,
            final ScreenSize screenSize) {
        CloseableImage decodedImage = null;
        // The ratio is at least 2: sizeRatio 1 becomes 2, while sizeRatio 3 stays 3.
        int needAddRatio = imageRequest.getSizeRatio() < 2 ? 2 : imageRequest.getSizeRatio();
        int defaultMaxSize = 2048;
        // Screen-sized requests set the cap to screen height times that ratio, e.g. 1920 * 2 =
        // 3840; other requests keep 2048, independent of maxDecodeSize.
        if (imageRequest.isResizeToScreen()) {
            defaultMaxSize = DensityUtils.getScreenHeight() * needAddRatio;
        }
        // The sample size comes from rotation, requested size and the image's own dimensions, with
        // defaultMaxSize as the upper bound given to DownsampleUtil.
        encodedImage.setSampleSize(DownsampleUtil.determineSampleSize(
                imageRequest.getRotationOptions(),
                imageRequest.getRequestSize(),
                encodedImage,
                defaultMaxSize));

        // An invalid encoded image returns null here, before any decoding is attempted.
        if (!EncodedImage.isValid(encodedImage)) {
            return null;
        }

        if (ImageDecodeUtils.debugEnabled) {
            ImageFormat imageFormat = encodedImage.getImageFormat();
            String imageFormatStr = imageFormat != null ? imageFormat.getName() : "unknown";
            String sizeStr = encodedImage.getWidth() + "x" + encodedImage.getHeight();
            String sampleSizeStr = String.valueOf(encodedImage.getSampleSize());
            ResizeOptions requestSize = imageRequest.getRequestSize();
            String requestSizeStr = requestSize != null ? (requestSize.width + "x" + requestSize.height) : "unknown";
            LogUtils.log(logTag, "downSampleSizeAndDecode:" + requestSizeStr + ",sampleSize:" + sampleSizeStr + ", imageformat:" + imageFormatStr + ", encoded image size:" + sizeStr);
        }
        // String.valueOf keeps a null source URI printable as "null" in the logs.
        String uri = String.valueOf(imageRequest.getSourceUri());

        final int length = encodedImage.getSize();
        // Only the bitmap config comes from the request; every other decode option keeps the
        // builder default.
        final ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder()
                .setBitmapConfig(imageRequest.getDecodeConfig())
                .build();
        try {
            try {
                // The full buffer length and FULL_QUALITY are passed, so the image is decoded as a
                // complete image rather than a partial scan.
                decodedImage = imageDecoder.decode(
                        encodedImage,
                        length,
                        ImmutableQualityInfo.FULL_QUALITY,
                        decodeOptions);
                // When postprocessing is requested, the blurred copy replaces the decoded image,
                // which is closed once its pixels have been blurred into the new one, so only the
                // blurred image is returned.
                if (imageRequest.hasPostprocessing()) {
                    CloseableImage blurredImage = applyPostProcessing(
                            imageRequest,
                            decodedImage,
                            screenSize);
                    decodedImage.close();
                    decodedImage = blurredImage;
                }
            } catch (DecodeException exception) {
                // The encoded image carried by the exception supplies the first bytes as hex and
                // the length for the log line.
                EncodedImage encodedImag = exception.getEncodedImage();
                DebugLog.log(logTag, exception, String
                        .format("%s, {uri: %s, firstEncodedBytes: %s, length: %d}",
                                exception.getMessage(),
                                uri,
                                encodedImag.getFirstBytesAsHexString(firstBytesCount),
                                encodedImag.getSize()));
                if (ImageDecodeUtils.debugEnabled) {
                    LogUtils.log(logTag, String.format("%s, {uri: %s, firstEncodedBytes: %s, length: %d}",
                            exception.getMessage(),
                            uri,
                            encodedImag.getFirstBytesAsHexString(firstBytesCount),
                            encodedImag.getSize()));
                }
                // Rethrown only to reach the outer catch, which swallows it, so a decode failure
                // returns null to the caller.
                throw exception;
            }
        } catch (Exception e) {
            if (ImageDecodeUtils.debugEnabled) {
                e.printStackTrace();
                LogUtils.log(logTag, "found exception, url:" + uri);
                LogUtils.logException(logTag, e);
            }
        } finally {
            // Once decoding is attempted, the encoded image is closed whether or not it succeeded,
            // so callers must not use it after this call.
            EncodedImage.closeSafely(encodedImage);
        }
        return decodedImage;
    }

    /**
     * The result is true when the file's format is null or UNKNOWN and false for a recognized
     * format; decodeSampledBitmapFromFile uses true as its cue to decrypt. A null file or a
     * directory throws in debug builds and returns false otherwise.
     */
    public static boolean isValidImageFile(File imageFile) {
        if (imageFile == null || imageFile.isDirectory()) {
            if (LogUtils.isDebug) throw new IllegalArgumentException("file is null or is not an image file");
            return false;
        }
        ImageFormat imageFormat = ImageFormatChecker.getImageFormat(imageFile.getAbsolutePath());
        if (imageFormat == null || imageFormat == ImageFormat.UNKNOWN) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isValidImageFile for a path string: true for an unrecognized format and false
     * for a known one; a blank path throws in debug builds and returns false otherwise.
     */
    public static boolean isValidImagePath(String imageFile) {
        if (CommonUtil.isBlank(imageFile)) {
            if (LogUtils.isDebug) throw new IllegalArgumentException("file is null or is not an image file");
            return false;
        }
        ImageFormat imageFormat = ImageFormatChecker.getImageFormat(imageFile);
        if (imageFormat == null || imageFormat == ImageFormat.UNKNOWN) {
            return true;
        }
        return false;
    }

    public static CloseableImage applyPostProcessing(
            ImageRequest imageRequest,
            CloseableImage sourceCloseableImage,
            ScreenSize screenSize) {
        // The source must be a CloseableStaticBitmap; any other CloseableImage fails this cast
        // with ClassCastException.
        CloseableStaticBitmap sourceCloseableBitmap = (CloseableStaticBitmap) sourceCloseableImage;
        // Pooled destination bitmaps come from the PlatformBitmapFactory of the pipeline factory
        // singleton.
        PlatformBitmapFactory bitmapPool = ImagePipelineFactory.getInstance()
                .getProducerFactory();
        CloseableReference<Bitmap> destBitmapRef = processIntoPooledBitmap(
                imageRequest,
                sourceCloseableBitmap.getUnderlyingBitmap(),
                bitmapPool,
                screenSize);
        // The new image takes quality info, rotation and EXIF orientation from the source so it is
        // shown the same way; the finally then releases this method's reference to the blurred
        // bitmap.
        try {
            CloseableImage result = new CloseableStaticBitmap(
                    destBitmapRef,
                    sourceCloseableImage.getQualityInfo(),
                    sourceCloseableBitmap.getRotationAngle(),
                    sourceCloseableBitmap.getExifOrientation());
            return result;
        } finally {
            CloseableReference.closeSafely(destBitmapRef);
        }
    }

    private static CloseableReference<Bitmap> processIntoPooledBitmap(
            ImageRequest imageRequest,
            Bitmap sourceBitmap,
            PlatformBitmapFactory bitmapPool,
            ScreenSize screenSize){
        // The destination matches the source size and config; a null source config, which
        // Bitmap.getConfig can return, falls back to RGB_565.
        Bitmap.Config sourceBitmapConfig = sourceBitmap.getConfig();
        CloseableReference<Bitmap> destBitmapRef = bitmapPool.createBitmap(
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                sourceBitmapConfig != null ? sourceBitmapConfig : Bitmap.Config.RGB_565);
        try {
            // RenderScript reads the source and writes the blur into the destination; the native
            // box blur works in place, so the fallback first copies the source over and then blurs
            // the destination for blurPasses iterations.
            if (nativeBlurAvailable) {
                RenderScriptBlurFilter.blurBitmap(
                        destBitmapRef.get(),
                        sourceBitmap,
                        AppConfig.getContext(),
                        blurRadius);
            } else {
                ImageDecodeUtils.copyBitmap(destBitmapRef.get(), sourceBitmap);
                NativeBlurFilter.iterativeBoxBlur(
                        destBitmapRef.get(),
                        blurPasses,
                        blurRadius);
            }
            // Resetting after each blur limits a changed radius to this image: setBlurRadius(20)
            // blurs the next image at 20 and later ones at 8 again.
            if (blurRadius != 8) {
                blurRadius = 8;
            }
            // The caller receives its own clone while the finally closes the local reference, so
            // the pooled bitmap lives on only through the returned reference, and an exception
            // releases it.
            return CloseableReference.cloneOrNull(destBitmapRef);
        } finally {
            CloseableReference.closeSafely(destBitmapRef);
        }
    }

    /**
     * The memory key of the decoded image: a post-processed (blurred) image is kept apart from the plain one.
     */
    public static CacheKey decodeWithResolver(ImageRequest request, CacheKeyFactory codecResolver, Object closeableImage) {
        // A null postprocessed key falls back to the plain bitmap key; both lookups use the same
        // request and the same caller-supplied context object.
        CacheKey imageResult = codecResolver.getPostprocessedBitmapCacheKey(request.toPipelineRequest(), closeableImage);
        if (imageResult == null) {
            imageResult = codecResolver.getBitmapCacheKey(request.toPipelineRequest(), closeableImage);
        }
        return imageResult;
    }

    public static Drawable createDrawable2(
            CloseableReference<CloseableImage> image) {
        // A null or already-closed reference gives null; a valid image the animated drawable
        // factory cannot handle throws instead, naming the image in the message. The reference is
        // not closed here.
        if (image != null && CloseableReference.isValid(image)) {
            CloseableImage closeableImage = image.get();
            Drawable drawable = ImagePipelineFactory.getInstance().getAnimatedDrawableFactory().createDrawable(closeableImage);
            if (drawable != null) {
                return drawable;
            }

            throw new UnsupportedOperationException("Unrecognized image class: " + closeableImage);
        }
        return null;
    }

    /**
     * Wraps a byte array through the stream path with the array length as size hint, so an empty
     * array takes the unsized-buffer branch.
     */
    public static EncodedImage newEncodedImage(PooledByteBufferFactory pooledByteBufferFactory, byte[] readedBytes) throws IOException {
        return newEncodedImageFromStream(pooledByteBufferFactory, new ByteArrayInputStream(readedBytes), readedBytes.length);
    }

    private static EncodedImage newEncodedImageFromStream(PooledByteBufferFactory pooledByteBufferFactory, InputStream stream, int lengthHint) throws IOException {
        CloseableReference bytesRef = null;

        EncodedImage encodedImage;
        try {
            // A positive hint preallocates the pooled buffer; zero or a negative value lets the
            // factory size it from the stream.
            if(lengthHint <= 0) {
                bytesRef = CloseableReference.of(pooledByteBufferFactory.newByteBuffer(stream));
            } else {
                bytesRef = CloseableReference.of(pooledByteBufferFactory.newByteBuffer(stream, lengthHint));
            }

            encodedImage = new EncodedImage(bytesRef);
        } finally {
            // The stream and this method's byte reference are released after the EncodedImage is
            // built; the caller closes the returned EncodedImage when done.
            Closeables.closeQuietly(stream);
            CloseableReference.closeSafely(bytesRef);
        }

        return encodedImage;
    }

    public static EncodedImage transcodeWebpIfNeeded(EncodedImage encodedImage, PooledByteBufferFactory pooledByteBufferFactory) {
        // Only a WebP the device cannot decode natively (YES from checkWebpSupport) is transcoded;
        // every other case returns the input as is, and this method never closes the input.
        if (checkWebpSupport(encodedImage) == TriState.YES) {
            // Transcoding works on a clone, so the format change that transcodeWebp makes lands on
            // the clone and not on the caller's image.
            EncodedImage encodedImage2 = EncodedImage.cloneOrNull(encodedImage);
            PooledByteBufferOutputStream stream = pooledByteBufferFactory.newOutputStream();

            EncodedImage transcoded;
            try {
                long startTime = System.currentTimeMillis();
                transcodeWebp(encodedImage2, stream);

                CloseableReference byteBufferRef = CloseableReference.of(stream.toByteBuffer());

                try {
                    transcoded = new EncodedImage(byteBufferRef);
                    // Copying metadata after transcodeWebp makes the new image inherit the JPEG or
                    // PNG format set on the clone instead of the WebP one.
                    transcoded.copyMetaDataFrom(encodedImage2);
                } finally {
                    CloseableReference.closeSafely(byteBufferRef);
                    if (ImageDecodeUtils.debugEnabled) {
                        LogUtils.log(logTag, "now image size:" + encodedImage.getSize() + ", transcode use time:" + (System.currentTimeMillis() - startTime) + "ms");
                    }
                }
            } catch (Exception e) {
                if (ImageDecodeUtils.debugEnabled) {
                    LogUtils.log(logTag, "checkAndTranscodeWebp:" + e.getMessage());
                }

                // Any failure, including the wrong-format IllegalArgumentException from
                // transcodeWebp, falls back to the original image.
                return encodedImage;
            } finally {
                // The output stream and the clone are released on every path, success or failure.
                stream.close();
                EncodedImage.closeSafely(encodedImage2);
            }

            return transcoded;
        } else {
            return encodedImage;
        }
    }

    private static void transcodeWebp(EncodedImage encodedImage, PooledByteBufferOutputStream outputStream) throws Exception {
        InputStream is = encodedImage.getInputStream();
        ImageFormat imageFormat = ImageFormatChecker.getImageFormat_WrapIOException(is);
        // Lossy WebP variants become JPEG at quality 85; lossless and alpha-carrying variants
        // become PNG, which keeps alpha. The new format is set on the image passed in so the
        // caller can copy it from there.
        if (imageFormat == DefaultImageFormats.WEBP_SIMPLE || imageFormat == DefaultImageFormats.WEBP_EXTENDED) {
            WebpTranscoder nativeWebpSupport = WebpTranscoderFactory.getWebpTranscoder();
            nativeWebpSupport.transcodeWebpToJpeg(is, outputStream, 85);
            encodedImage.setImageFormat(DefaultImageFormats.JPEG);
            return;
        } else if (imageFormat == DefaultImageFormats.WEBP_LOSSLESS || imageFormat == DefaultImageFormats.WEBP_EXTENDED_WITH_ALPHA) {
            WebpTranscoder nativeWebpSupport = WebpTranscoderFactory.getWebpTranscoder();
            nativeWebpSupport.transcodeWebpToPng(is, outputStream);
            encodedImage.setImageFormat(DefaultImageFormats.PNG);
            return;
        } else {
            throw new IllegalArgumentException("Wrong image format");
        }
    }

    private static TriState checkWebpSupport(EncodedImage encodedImage) {
        Preconditions.checkNotNull(encodedImage);
        ImageFormat imageFormat = ImageFormatChecker.getImageFormat_WrapIOException(encodedImage.getInputStream());
        // YES only for a WebP format with a transcoder present that reports no native support; a
        // missing transcoder or a known non-WebP format gives NO, and an unrecognized format gives
        // UNSET. Lossless WebP on a device without native support, for example, gives YES.
        if(DefaultImageFormats.isWebpFormat(imageFormat)) {
            WebpTranscoder nativeWebpSupport = WebpTranscoderFactory.getWebpTranscoder();
            return nativeWebpSupport == null?TriState.NO: TriState.valueOf(!nativeWebpSupport.isWebpNativelySupported(imageFormat));
        } else {
            return imageFormat == ImageFormat.UNKNOWN?TriState.UNSET: TriState.NO;
        }
    }

    private static void copyBitmap(Bitmap targetBitmap, Bitmap sourceBitmap){
        // Bitmaps.copyBitmap is used only when both configs match; otherwise drawing through a
        // Canvas converts the pixels into the target's config.
        if (targetBitmap.getConfig() == sourceBitmap.getConfig()) {
            Bitmaps.copyBitmap(targetBitmap, sourceBitmap);
        } else {
            Canvas canvas = new Canvas(targetBitmap);
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
        }
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, ScreenSize screenSize) {
        int width = options.outWidth;
        int height = options.outHeight;

        // The width target is twice the longer screen side (1080x1920 gives 3840); the height
        // target is the fixed ImageFetcher.SCREEN_MAX_HEIGHT.
        int reqWidth = Math.max(screenSize.width * 2, screenSize.height * 2);
        int reqHeight = ImageFetcher.SCREEN_MAX_HEIGHT;

        int inSampleSize = 1;
        // Width uses >= and height uses >, so a width exactly at its target still halves while a
        // height exactly at its target does not; each pass halves both and doubles the sample,
        // e.g. width 4000 against 3840 gives 2.
        while (width >= reqWidth || height > reqHeight) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }
        return inSampleSize >= 1 ? inSampleSize : 1;
    }

    /**
     * 根据像素大小计算图片真正的压缩值
     */
    public static int calculateSampleSizeFromLimit(BitmapFactory.Options options, int limitedSize) {
        int width = options.outWidth;
        int height = options.outHeight;
        // A non-positive limit falls back to maxDecodeSize, which is 2048, or 600 on SDK 14 and
        // below.
        int reqSize = limitedSize > 0 ? limitedSize : maxDecodeSize;

        // For example, 5000x3000 with a 2048 limit: 5000 >= 4096 halves it to 2500x1500 with
        // sample 2, then neither side reaches 4096, so 2 is returned; each side ends below twice
        // the limit.
        int inSampleSize = 1;
        while (width >= reqSize * 2 || height >= reqSize * 2) { //宽或高任一不小于限定值的两倍时继续压缩
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }
        return inSampleSize >= 1 ? inSampleSize : 1;
    }

    public static ByteCipher getEncryptor() {
        // Built on first use and cached in the static field, so the key stays tied to the Android
        // ID read at that moment.
        if (encryptor == null) {
            long androidId = CommonUtil.parseSignedHexLong(AppConfig.getAndroidId(AppConfig.getContext()));
            // The Android ID, parsed as a signed hex long, is split into its high and low 32 bits:
            // 0x0000000100000002 gives hi 1 and lo 2. The shift pair keeps only the low half
            // before the int cast.
            int hi = (int) (androidId >>> 32);
            int lo = (int) ((androidId << 32) >>> 32);
            encryptor = new ImageEncrypt(64, hi, lo);
        }
        return encryptor;
    }

    /**
     * Downloaded images are written to the disk cache encrypted (ImageCache.saveToDisk), so a
     * cached copy of an http(s) url is decrypted on reading; local files are not.
     */
    public static boolean isEncryptedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Takes effect for a single blur, so a radius meant for several images has to be set again
     * before each one.
     */
    public static void setBlurRadius(int blurRadius) {
        ImageDecodeUtils.blurRadius = blurRadius;
    }
}
