/*
 * Loads, caches and stores images through a lazily created shared instance and static helpers. It
 * queues Volley image requests, builds memory-cache keys, and maps cover URLs to MD5-named files
 * under directories on external storage. Emotion packs are downloaded as zips and unzipped, and
 * the installed version is kept in preferences under a per-pack key. Emotions are decoded from
 * packaged mipmaps or from unzipped PNG files and put into the shared ImageCache.memoryCache. Raw
 * entries are read from or removed from the Volley request queue's disk cache, keyed by a type
 * number and the prefixed URL.
 */
package com.u17.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.u17.configs.SPHelper;
import com.u17.configs.U17AppCfg;
import com.u17.loader.entitys.comic.ComicStaticEmotion;
import com.u17.loader.imageloader.cache.ImageCache;
import com.u17.utils.MD5;
import com.u17.utils.SDCardHelper;
import com.u17.utils.StringUtil;
import com.u17.utils.VolleyImageUtils;
import com.u17.utils.VolleySingleton;
import com.u17.utils.ZipFileUtil;

import java.io.File;
import java.io.IOException;

/*
    图片加载的助手类
    单例类
 */
public class ImageLoadHelper {

    /**
     * updateEmotionPack unzips into this directory and decodeEmoticon reads PNG files from it, so
     * both depend on the same relative path under external storage.
     */
    public static final String EMOTION_DIR = "/u17phone/emotions/";
    public static final String COVER_DIR = "/u17phone/cover/";

    /**
     * These codes choose the directory in getCoverFilePath, and any other value gives a null path.
     */
    public static final int DOWNLOAD_COVER_TYPE = 1;
    public static final int FAVORITE_COVER_TYPE = 2;
    public static final int HISTORY_COVER_TYPE = 3;

    public static final String DOWNLOAD_COVER_DIR = "/u17phone/download/cover/";
    public static final String FAVORITE_COVER_DIR = "/u17phone/favorite/cover/";
    public static final String HISTORY_COVER_DIR = "/u17phone/history/cover/";

    private static final int TYPE_DOWNLOAD_COVER = 1;
    private static final int TYPE_FAVORITE_COVER = 2;

    private static int defaultWidth;
    private static int defaultHeight;
    private static int coverWidth;
    private static int coverHeight;

    public static void setDefaultSize(int width, int height) {
        defaultWidth = width;
        defaultHeight = height;
    }

    public static void setCoverSize(int coverWidth, int coverHeight) {
        ImageLoadHelper.coverWidth = coverWidth;
        ImageLoadHelper.coverHeight = coverHeight;
    }

    /**
     * This is read once when the class loads. When it is null, getCoverPath and getCoverFilePath
     * return null, and when it is empty, updateEmotionPack does nothing.
     */
    public static final String sdCardPath = SDCardHelper.getExternalStoragePath();

    public interface OnBitmapLoadCompleteListener {
        void onBitmapLoaded(Bitmap bitmap);
    }


    private ImageLoadHelper() {

    }

    private static ImageLoadHelper instance;

    /**
     * The instance is created on the first call and the same one is returned afterwards.
     */
    public static ImageLoadHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoadHelper();
        }
        return instance;
    }

    /**
     * 获取指定url的图片
     */
    public void preloadImage(String url, Context context) {
        // Passing 0 for both max sizes makes Volley decode the image at full size, and RGB_565
        // stores each pixel in two bytes with no alpha.
        ImageRequest imageRequest = new ImageRequest(StringUtil.addHttpPrefix(url), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {


            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            // Both listeners ignore what they are given, so the request is only queued and its
            // result is not handed back.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(imageRequest);
    }

    /**
     * 获取指定url的图片
     */
    public void loadImage(String url, Context context, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        // This builds the same request as preloadImage but hands the bitmap or the error to the
        // caller's listeners.
        ImageRequest imageRequest = new ImageRequest(StringUtil.addHttpPrefix(url), listener, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, errorListener);
        VolleySingleton.getInstance(context).addToRequestQueue(imageRequest);
    }

    /**
     * 返回指定url图片 相应的 内存缓存key
     *
     * @param url 图片url
     * @return 对应的缓存key
     */
    public static String getCacheKey(String url) {
        // The prefix is added first so that a URL with or without its scheme gives the same key.
        url = StringUtil.addHttpPrefix(url);
        return buildCacheKey(url, 0, 0, ImageView.ScaleType.CENTER_INSIDE);
    }

    public static String buildCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth).append("#H").append(maxHeight)
                .append("#S").append(scaleType.ordinal()).append(url).toString();
    }

    public static String getCoverPath(String url) {
        if (sdCardPath != null) {
            // The URL is trimmed before hashing, so " a.jpg " and "a.jpg" map to the same file
            // name.
            return sdCardPath + COVER_DIR + MD5.encode(url.trim());
        }
        return null;
    }

    public static String getCoverFilePath(String url, int type) {
        String path = null;
        if (sdCardPath != null) {
            // For example, type 2 gives sdCardPath plus "/u17phone/favorite/cover/" plus the MD5
            // of the trimmed URL.
            if (type == DOWNLOAD_COVER_TYPE) {
                path = sdCardPath + DOWNLOAD_COVER_DIR + MD5.encode(url.trim());
            } else if (type == FAVORITE_COVER_TYPE) {
                path = sdCardPath + FAVORITE_COVER_DIR + MD5.encode(url.trim());
            } else if (type == HISTORY_COVER_TYPE) {
                path = sdCardPath + HISTORY_COVER_DIR + MD5.encode(url.trim());
            }

        }
        return path;
    }

    public boolean deleteCover(String url) {
        try {
            String coverPath = getCoverPath(url);
            // If there is no external storage, the path is null, the File constructor throws, and
            // the catch returns false.
            File cover = new File(coverPath);
            File downloadCover = new File(getCoverFilePath(url, DOWNLOAD_COVER_TYPE));
            File favCover = new File(getCoverFilePath(url, FAVORITE_COVER_TYPE));
            File historyCover = new File(getCoverFilePath(url, HISTORY_COVER_TYPE));
            // The files are checked in the order plain, favorite, download, history. The method
            // returns true at the first file that is deleted and leaves any later copies in place.
            if (cover.exists() && cover.delete()) {
                return true;
            } else if (favCover.exists() && favCover.delete()) {
                return true;
            } else if (downloadCover.exists() && downloadCover.delete()) {
                return true;
            } else if (historyCover.exists() && historyCover.delete()) {
                return true;
            }
        } catch (Exception e) {

            return false;
        }
        return false;
    }

    public Bitmap getCachedBitmap(String picUrl, int maxWidth, int maxHeight, int screenWidth, int screenHeight) {

        // The memory-cache key is only the text after the last slash, so ".../img/12.png" is
        // looked up as "12.png".
        String key = picUrl.substring(picUrl.lastIndexOf("/") + 1);

        // 如果是表情，则从表情的map缓存中取
        Bitmap bitmap = getMemoryBitmap(key);
        if (bitmap != null) {
            return bitmap;
        }

        return null;
    }

    public Bitmap loadBitmap(String emoticonName, int screenWidth, int screenHeight) {
        Bitmap bitmap = null;
        // decodeEmoticon drops the first two characters and the last one, so a length of at least
        // 4 leaves at least one character to parse.
        if (emoticonName.length() > 3) {
            // 从缓存中取

            bitmap = getMemoryBitmap(emoticonName);
            if (bitmap != null) {
                return bitmap;
            }
            // On success, decodeEmoticon also puts the bitmap into the memory cache, so the next
            // call for this name returns early from the cache lookup above.
            bitmap = decodeEmoticon(emoticonName, screenWidth, screenHeight);
            if (bitmap != null) {
                return bitmap;
            }
        }

        return null;
    }

    public static void updateEmotionPack(int pack, ComicStaticEmotion staticEmotion) {
        int version = staticEmotion.getEmotionVersion();
        String url = staticEmotion.getEmotionUrl();
        // A pack that has never been stored reads as 0. For example, pack 3 uses the preference
        // key "3emotionVersion".
        int referVersion = SPHelper.getInt(pack + "emotionVersion", 0);

        if (!TextUtils.isEmpty(sdCardPath)) {

            String path = sdCardPath + EMOTION_DIR;

            try {

                File zip = new File(path, "emotion_" + pack + ".zip");
                // The zip is downloaded when the server version is newer, or when the version is
                // the same but the zip file is no longer on disk. Otherwise nothing is done.
                if (version > referVersion) {

                    downloadEmotionZip(url, path, zip, version, pack);
                } else if (version == referVersion && !zip.exists()) {
                    downloadEmotionZip(url, path, zip, version, pack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void downloadEmotionZip(String url, final String path, final File file, final int version, final int pack) {
        com.u17.utils.ImageRequest emotionLoader = new com.u17.utils.ImageRequest(url, file, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {

                    // The stored version changes only after the unzip succeeds, so a failed unpack
                    // does not mark the pack as installed.
                    ZipFileUtil.unzip(file, path);

                    SPHelper.putInt(pack + "emotionVersion", version);

                } catch (IOException e) {
                    e.printStackTrace();
                    // Resetting to 0 means the next updateEmotionPack call with any positive
                    // version downloads the pack again.
                    SPHelper.putInt(pack + "emotionVersion", 0);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure also resets the stored version to 0, which makes a later call
                // try the download again.
                SPHelper.putInt(pack + "emotionVersion", 0);
            }
        });

        // The request waits 5000 ms, allows one retry and keeps the same timeout for that retry
        // because the backoff multiplier is 1.0.
        emotionLoader.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // The method is static, so it uses the application context from U17AppCfg to reach the
        // request queue.
        VolleySingleton.getInstance(U17AppCfg.getContext()).addToRequestQueue(emotionLoader);
    }

    /**
     * 解析表情ID--->转换成本地资源ID 提供两种表情的显示方式： 内置的表情/下载的表情包
     */
    private Bitmap decodeEmoticon(String emoticonName, int screenWidth, int screenHeight) {

        Bitmap bitmap = null;
        // For example, "xx57y" gives "57" and "ab365c" gives "365".
        String dirStr = emoticonName.substring(2, emoticonName.length() - 1);
        try {

            // A non-numeric middle part throws NumberFormatException here, and the outer catch
            // returns a null bitmap.
            Integer resourcesID = Integer.valueOf(dirStr);

            // Numbers in these two ranges are loaded from a packaged mipmap named "f" plus the
            // number, so 57 loads "f57".
            if (resourcesID >= 57 && resourcesID <= 109 || resourcesID >= 362 && resourcesID <= 377) {

                String name = "f" + resourcesID;
                int id = U17AppCfg.getContext().getResources().getIdentifier(name, "mipmap",
                        U17AppCfg.getContext().getPackageName());

                // getIdentifier returns 0 when no such resource exists. In that case nothing is
                // decoded or cached and null is returned.
                if (id != 0) {
                    bitmap = VolleyImageUtils.decodeSampledBitmapFromResource(U17AppCfg.getContext(), id, screenWidth,
                            screenHeight);
                    ImageCache.memoryCache.put(emoticonName, new BitmapDrawable(bitmap));
                }
            } else {

                // Every other number is looked up as a PNG file named after the full emoticonName
                // in the unzipped emotion directory. If that file is missing, the result is null.
                String dir = SDCardHelper.getExternalStoragePath() + EMOTION_DIR;
                try {
                    File target = new File(dir, emoticonName + ".png");

                    if (target.exists()) {

                        bitmap = VolleyImageUtils.decodeSampledBitmapFromFile(target.getAbsolutePath(), screenWidth, screenHeight);
                        ImageCache.memoryCache.put(emoticonName, new BitmapDrawable(bitmap));
                        return bitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            return bitmap;
        }
        return bitmap;
    }

    /**
     * 返回内存缓存
     */
    public Bitmap getMemoryBitmap(String url) {

        BitmapDrawable drawable;

        // A cached drawable is unwrapped to its bitmap, and a miss returns null.
        drawable = ImageCache.memoryCache.get(url);
        if (ImageCache.memoryCache == null) {
            return null;
        } else if (drawable != null) {
            return drawable.getBitmap();
        }
        return null;
    }

    public static boolean hasCache(int type, String url) {
        Cache requestCache = VolleySingleton.getInstance(U17AppCfg.getContext()).getRequestQueue().getCache();
        Cache.Entry entry = requestCache.get(type + ":" + StringUtil.addHttpPrefix(url));
        // An entry that exists but has no data counts as not cached.
        if (entry != null && entry.data != null) {
            return true;
        } else {

            return false;
        }
    }

    public static void removeCache(int type, String url) {
        Cache requestCache = VolleySingleton.getInstance(U17AppCfg.getContext()).getRequestQueue().getCache();
        String key = type + ":" + StringUtil.addHttpPrefix(url);
        Cache.Entry entry = requestCache.get(key);
        // The key is removed only when an entry exists for it.
        if (entry != null) {
            VolleySingleton.getInstance(U17AppCfg.getContext()).getRequestQueue().getCache().remove(key);
        }
    }

    public static Cache.Entry getCacheEntry(int type, String url) {
        Cache requestCache = VolleySingleton.getInstance(U17AppCfg.getContext()).getRequestQueue().getCache();
        Cache.Entry cache = requestCache.get(type + ":" + StringUtil.addHttpPrefix(url));
        return cache;
    }

    public static Bitmap decodeCachedBitmap(int type, String url) {
        Cache requestCache = VolleySingleton.getInstance(U17AppCfg.getContext()).getRequestQueue().getCache();
        Cache.Entry entry = requestCache.get(type + ":" + StringUtil.addHttpPrefix(url));
        if (entry != null && entry.data != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding as RGB_565 drops alpha and uses two bytes per pixel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // If the cached bytes cannot be decoded as an image, decodeByteArray returns null.
            return BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length, options);
        }
        return null;
    }

    public static byte[] getCachedBytes(int type, String url) {
        Cache requestCache = VolleySingleton.getInstance(U17AppCfg.getContext()).getRequestQueue().getCache();
        Cache.Entry entry = requestCache.get(type + ":" + StringUtil.addHttpPrefix(url));
        if (entry != null && entry.data != null) {
            return entry.data;
        } else {
            return null;
        }
    }

    /**
     * 把 url 的图片按 size 大小载入 draweeView（不点按重试，动图自动播放）
     */
    public static void loadCover(com.u17.commonui.drawee.U17DraweeView draweeView, String url, int size) {
        // A null view is skipped, so callers may pass a view that has not been set up.
        if (draweeView == null) {
            return;
        }
        com.u17.loader.imageloader.SizedImageRequest imageRequest =
                new com.u17.loader.imageloader.SizedImageRequest(url, size, com.u17.configs.AppConfig.BOUTIQUE_PLACEHOLDER);
        // Each call installs a new controller built from the view's own builder, which replaces
        // whatever request the view was showing before.
        draweeView.setController(draweeView.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build());
    }
}
