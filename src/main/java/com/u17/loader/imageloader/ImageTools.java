/*
 * Converts between bitmaps, bytes and drawables, and decodes comic images from files or byte
 * arrays, downsampling them to fit. loadBitmapFromFile reads a whole file and, when asked,
 * decrypts it in place with the shared cipher from getEncrypt, then hands the bytes to
 * decodeBitmap. decodeBitmap takes the first frame of GIF data. Other data is measured first,
 * given a power-of-two sample size by display size or by a dimension limit, and decoded with the
 * shared RGB_565 config. Before Lollipop, WebP data goes through the backport decoder instead of
 * BitmapFactory.
 */
package com.u17.loader.imageloader;

import android.annotation.TargetApi;
import android.backport.webp.WebPFactory;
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

import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.loader.imageloader.utils.ByteCipher;
import com.u17.loader.imageloader.utils.ImageEncrypt;
import com.u17.utils.ImageUtil;
import image.cache.ImageCache;
import com.u17.utils.Vector2Int;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class ImageTools {
    // 是否开启调试模式
    public static final boolean DEBUG = false;
    public static final String TAG = ImageTools.class.getSimpleName();
    /**
     * Dimension limit used by calculateSampleSizeByDim when no positive limit is passed, and
     * always used by the WebP path; the static block lowers it from 2048 to 600 on Ice Cream
     * Sandwich and older.
     */
    public static int maxBitmapSize = 2048;
    /**
     * Every decode in decodeBitmap asks for RGB_565, which has no alpha channel and takes two
     * bytes per pixel.
     */
    private static Bitmap.Config decodeConfig = Bitmap.Config.RGB_565;
    static {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // 旧版本系统使用较小的位图尺寸上限
            maxBitmapSize = 600;
        }
    }
	/**
	 * Built on the first getEncrypt call and then shared by every caller that decrypts.
	 */
	private static ByteCipher encrypt;

	/***
     * 位图转换成字节
     *
     * @param bitmap
     * @return
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100, so any transparency in the bitmap is lost in the bytes.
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
     * 字节转成成位图
     *
     * @param bytes
     * @return
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes != null) {
            // Decodes at full size with default options; data BitmapFactory cannot read gives
            // null.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                    bytes.length);
            return bitmap;
        }
        return null;
    }

    /***
     * drawable 转换成bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The output is always 800x480 whatever the drawable's own size, so the drawable is
        // stretched to fill it; a non-opaque drawable gets ARGB_8888 to keep its transparency.
        Bitmap bitmap = Bitmap
                .createBitmap(
                        800,
                        480,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, 800, 480);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /***
     * load image bytes, and create bitmap
     *
     * @param bytes
     * @return
     */
    public static Bitmap decodeGifBytes(byte[] bytes) {
        Bitmap bitmap = null;
        if (!DataTypeUtils.isEmpty((Object) bytes)) {
            // Only the frame at time 0 is drawn, so an animated GIF becomes a still of its first
            // frame; null comes back when the movie can't be decoded or has no width.
            Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
            if (movie != null && movie.width() > 0) {
                bitmap = Bitmap.createBitmap(movie.width(), movie.height(),
                        Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                movie.setTime(0);
                movie.draw(canvas, 0f, 0f);
            }
        }
        return bitmap;

    }

    public static boolean isGif(byte[] bytes) throws Exception {
        boolean isGif = false;
        if (!DataTypeUtils.isEmpty((Object) bytes)) {
            ByteBuffer buffer = ByteBuffer.allocate(64);
            // Copies exactly the first 64 bytes, so a shorter array makes put throw; decodeBitmap
            // catches that and treats the data as not a GIF.
            buffer.put(bytes, 0, 64);
            buffer.flip();
            Charset charset = Charset.forName("UTF-8");
            CharBuffer charBuffer = charset.decode(buffer);
            String header = new String(charBuffer.array());
            if (!TextUtils.isEmpty(header)) {
                // Case-insensitive match on the GIF signature at the start of the decoded header.
                isGif = header.toUpperCase().startsWith("GIF");
            }
        }
        return isGif;
    }

    public static void fadeInBitmap(int duration, ImageView imageView,
                                    BitmapDrawable bd) {
        // The bitmap shows at once, and the view's alpha then animates from 0 to 1, slowing toward
        // the end.
        imageView.setImageBitmap(bd.getBitmap());
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        imageView.startAnimation(alphaAnimation);
    }

	/**
	 * 加载压缩的本地文件
	 *
	 * @param imageType
	 * @param disSize
	 * @param imageFile
	 * @param isExactsize
	 * @param imageCache
	 * @param isEncrypt
	 * @param width
	 *            如果isExactsize == true , width is useless
	 * @return
	 * @throws OutOfMemoryError
	 */
    public static Bitmap loadBitmapFromFile(int imageType, Vector2Int disSize,
                                            File imageFile, boolean isExactsize, ImageCache imageCache,
                                            boolean isEncrypt, int width) throws OutOfMemoryError {
        // A missing file or an IOException while reading gives null; an OutOfMemoryError while
        // decoding reaches the caller.
        if (imageFile != null && imageFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(imageFile);
                // On a file stream, available() is the remaining file length, so one read fills
                // the whole buffer.
                byte[] temp = new byte[fis.available()];
                fis.read(temp);
				if (isEncrypt) {
					// Decrypts in place before decoding, since encrypted bytes would not decode as
					// an image.
					getEncrypt().decrypt2(temp);
				}
                // isGif is passed as true, so decodeBitmap always checks the header for GIF data.
                Bitmap bitmap = decodeBitmap(imageType, temp, disSize, true,
                        isExactsize, imageCache, width);
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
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
        return null;
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void applyReusableBitmap(BitmapFactory.Options options,
			ImageCache imageCache) {
		// Reusing a bitmap through inBitmap needs a mutable decode target, so this is set even
		// when no reusable bitmap is found.
		options.inMutable = true;
		if (imageCache != null) {
			// Try and find a bitmap to use for inBitmap
			Bitmap inBitmap = imageCache.getReusableBitmap(options);

			if (inBitmap != null) {
				// Set only when the cache supplies a candidate; otherwise BitmapFactory allocates
				// a new bitmap.
				options.inBitmap = inBitmap;
			}
		}
	}
    public static Bitmap decodeBitmap(int bitmapType, byte[] imageBytes,
                                      Vector2Int disSize, boolean isGif, boolean isExactsize,
                                      ImageCache imageCache, int width) {
        Bitmap bitmap = null;
        // Null or empty bytes give null.
        if (imageBytes != null && imageBytes.length != 0) {
            boolean loadGififSupported = false;
            if (isGif) {
                try {
                    // Any exception from the header check, such as fewer than 64 bytes, leaves
                    // loadGififSupported false, so the data falls through to the normal decoder.
                    loadGififSupported = ImageTools.isGif(imageBytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isGif && loadGififSupported) {
                bitmap = ImageTools.decodeGifBytes(imageBytes);
            } else {
                BitmapFactory.Options options = null;
                options = new BitmapFactory.Options();
                // True on Lollipop and later, or for any data that is not WebP; only WebP on older
                // systems takes the backport decoder below.
                boolean isApi5 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) | (!ImageFormatUtil.isWebp(imageBytes));
                if (isApi5) {
                    // This first pass only fills outWidth and outHeight, so the sample size is
                    // chosen before any pixels are allocated.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(imageBytes, 0,
                            imageBytes.length, options);
                    int sampleSize = 0;
                    if (isExactsize) {
                        // isExactsize picks the display-based calculation; otherwise width is the
                        // dimension limit, which falls back to maxBitmapSize when it is 0 or less.
                        sampleSize = calculateSampleSize(options, disSize);
                    } else {
                        sampleSize = calculateSampleSizeByDim(options, width);
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sampleSize;
                    options.inPreferredConfig = decodeConfig;
                    bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
                            imageBytes.length, options);
                } else {
                    options.inJustDecodeBounds = true;
                    WebPFactory.nativeDecodeByteArray(imageBytes, options);
                    int sampleSize = 0;
                    if (isExactsize) {
                        sampleSize = calculateSampleSize(options, disSize);
                    } else {
                        // Unlike the branch above, this one ignores width and always uses
                        // maxBitmapSize as the limit.
                        sampleSize = calculateSampleSizeByDim(options, maxBitmapSize);
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sampleSize;
                    options.inPreferredConfig = decodeConfig;
                    bitmap = WebPFactory.nativeDecodeByteArray(imageBytes, options);
                }

            }
        }
        return bitmap;
    }

    private static void applyScaledDensity(BitmapFactory.Options options, int width,
                                           int targetDensity, int sampleSize, ImageCache imageCache) {
        int inTargetDensity = targetDensity;
        // Both scales divide by width, so width is the target for the longer side. Example: a
        // 2000x1000 image with width 1000 and target density 320 gives scale 2 and inDensity 640,
        // so the decoder scales by 320/640 and yields 1000x500 before any sampling.
        float outXScale = options.outWidth / (float) width;
        float outYScale = options.outHeight / (float) width;
        float scale = outXScale > outYScale ? outXScale : outYScale;
        options.inScaled = true;
        options.inDensity = (int) (scale * inTargetDensity);
        options.inTargetDensity = inTargetDensity;
        options.inSampleSize = sampleSize;
        // Honeycomb requires certain Bitmap API.
        if (ImageUtil.hasHoneycomb()) {
            applyReusableBitmap(options, imageCache);
        }

    }

    /**
     * Returns a power of two, at least 1. It halves until width is below twice the larger display
     * side and height is at most ImageFetcher.SCREEN_MAX_HEIGHT. For example, a 2000-wide image on a
     * 480x800 display gives size 1600: one halving, sample 2.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, Vector2Int vector2Int) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        int size = Math.max(vector2Int.x * 2, vector2Int.y * 2);
        // The height test keeps halving even after the width fits, so a very tall page shrinks
        // until its height is within ImageFetcher.SCREEN_MAX_HEIGHT.
        while (width >= size || height > ImageFetcher.SCREEN_MAX_HEIGHT) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }
        return inSampleSize < 1 ? 1 : inSampleSize;
    }

    public static int calculateSampleSizeByDim(BitmapFactory.Options options, int maxBitmapSize) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // A limit of 0 or less falls back to the static maxBitmapSize.
        if (maxBitmapSize <= 0) {
            maxBitmapSize = ImageTools.maxBitmapSize;
        }
        // Halves only while both sides are at least twice the limit. With limit 2048, a 5000x5000
        // image becomes 2500x2500 with sample 2 and then stops; a 5000x1000 image stays at sample
        // 1 because its height is already below 4096.
        while (width >= maxBitmapSize * 2
                && height >= maxBitmapSize * 2) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }
        return inSampleSize < 1 ? 1 : inSampleSize;
    }

	public static ByteCipher getEncrypt() {
		if (encrypt == null) {
			// The encryption id is read from app config and parsed to a long; its upper 32 bits
			// and lower 32 bits become the two int arguments passed to ImageEncrypt after 64.
			long encryptionIds = DataTypeUtils.toLong(U17AppCfg.getEncryptionId(U17AppCfg
					.getContext()));
			encrypt = new ImageEncrypt(64, (int) (encryptionIds >>> 32),
					(int) (encryptionIds << 32 >>> 32));
		}
		return encrypt;
	}
}
