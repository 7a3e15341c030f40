/*
 * Decodes a local image file in two passes: the first reads only the image bounds, and the second
 * decodes the pixels with a power-of-two inSampleSize chosen so that the longest side fits
 * maxSide.
 */
package imagesource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片来源:本地文件(如图片缓存文件)。解码时按最长边限制缩小采样,避免超大图占满内存。
 */
public class FileImage {

    private final File file;

    public FileImage(File file) {
        this.file = file;
    }

    /**
     * @param maxSide 解码后最长边的上限(像素),不大于 0 时按原图解码
     * @return 解码出的图,文件不存在或无法解码时为 null
     */
    public Bitmap decode(int maxSide) {
        if (file == null || !file.exists()) {
            return null;
        }
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated. For an undecodable file they are -1, so the loop below does not run.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (maxSide > 0) {
            int longest = Math.max(options.outWidth, options.outHeight);
            // Doubles until the longest side fits. For example, 4000x3000 with maxSide 1024 gives
            // 4000 > 1024 → 2, then 2000 > 1024 → 4, then 1000 ≤ 1024 stops, so the image decodes
            // at about 1000x750.
            while (longest / sampleSize > maxSide) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // Returns null when the file cannot be decoded as an image.
        return BitmapFactory.decodeFile(path, options);
    }
}
