// Stand-in for the WebP backport decoder (android.backport.webp.WebPFactory, native libwebp for
// Android before 4.0). The platform decoder reads WebP itself, so it decodes here.
package android.backport.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class WebPFactory {

    public static Bitmap nativeDecodeByteArray(byte[] data, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
