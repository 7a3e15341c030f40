/*
 * Turns chat text containing emoticon codes such as "[f57]" into a SpannableString with inline
 * images, and keeps emoticon packs up to date. parseEmoticons pads each code with spaces and
 * renders the text as HTML. It then asks the shared instance for a bitmap for each code. The load
 * methods check one static LruCache first and decode only on a miss, storing the result under a
 * key that encodes the requested size. Built-in indices are decoded from app mipmap resources and
 * other indices from PNG files in a cache folder. updateEmotionPack compares a server pack version
 * with one kept in preferences and queues a zip download whose callbacks record the outcome.
 */
package com.u17.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.u17.configs.AppConfig;
import com.u17.configs.PreferenceStore;
import com.u17.loader.entitys.comic.ComicStaticEmotion;
import com.u17.loader.imageloader.ImageLoaderUtils;
import com.u17.utils.BitmapUtils2;
import com.u17.utils.DensityUtils;
import com.u17.utils.FileUtils;
import com.u17.utils.GzipUtils;
import com.u17.utils.ImageRequest;
import com.u17.utils.InputValidator;
import com.u17.utils.LogUtils;
import com.u17.utils.RequestManager;
import com.u17.utils.VerticalCenterImageSpan;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonBitmapCache {
    /**
     * Reports a drawable's bitmap size in bytes for the cache's size accounting; where
     * getByteCount is unavailable, row stride times height gives the same figure.
     */
    public int getBitmapSize(BitmapDrawable bitmap) {
        Bitmap bmp = bitmap.getBitmap();
        if (ImageLoaderUtils.supportsGetByteCount()) {
            return bmp.getByteCount();
        }
        return bmp.getRowBytes()
                * bmp.getHeight();
    }


    /**
     * Static, so every instance shares one cache; it is created by the first constructor call and
     * is null before that. Entries are measured in kilobytes, and keys are the emoticon text,
     * optionally with a size suffix or "small".
     */
    public static LruCache<String, BitmapDrawable> bitmapCache;
    public static final String cacheDir = FileUtils.getAppCacheDir();
    private static EmoticonBitmapCache instance;

    /**
     * Not synchronized, so it assumes callers on one thread; the first call also sets
     * emoticonSize, which cacheKey depends on.
     */
    public static EmoticonBitmapCache getInstance() {
        if (instance == null) {
            instance = new EmoticonBitmapCache();
        }
        return instance;
    }

    private EmoticonBitmapCache() {
        // 36dp in pixels is the default decode size; on a 3.0 density screen this is 108 px.
        emoticonSize = DensityUtils.dpToPx(AppConfig.getContext(), 36.0F);

        if (bitmapCache == null) {
            // The budget is 5% of the heap, in kilobytes to match sizeOfBitmap: with a 256 MB max
            // heap, 268435456 * 0.05 / 1024 rounds to 13107 KB.
            int cacheSize = (int) Math.round((Runtime.getRuntime().maxMemory()) * 0.05 / 1024);
            bitmapCache = new LruCache<String, BitmapDrawable>(cacheSize) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return sizeOfBitmap(key, value);
                    // 在每次存入缓存的时候调用
                }

                // Rounds down to whole kilobytes but never returns 0, so even a bitmap under 1 KB
                // counts against the budget; a 108x108 ARGB_8888 bitmap is 46656 bytes, counted as
                // 45.
                protected int sizeOfBitmap(String key, BitmapDrawable bitmap) {
                    int size = getBitmapSize(bitmap) / 1024;
                    return size == 0 ? 1 : size;
                }

                @Override
                protected void entryRemoved(boolean evicted, String key,
                                            BitmapDrawable oldValue, BitmapDrawable newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                }
            };
        }
    }

    /**
     * Matches "[f", one or more digits and "]", so every match is at least four characters long.
     */
    public static final Pattern emoticonPattern = Pattern.compile("\\[f[0-9]+\\]");
    /**
     * Zero until the constructor runs; cacheKey compares against it to decide whether a size
     * suffix is needed.
     */
    private static int emoticonSize;
    /**
     * Transparent paint reused by addHorizontalPadding and created on first use.
     */
    private static Paint blankPaint;

    /**
     * Removes one emoticon's entry from the request queue's cache. The key is the pack id, a
     * colon, and the name after InputValidator.addHttpPrefix. Nothing happens if there is no such
     * entry.
     */
    public static void clearCacheEntry(int emotionPackId, String name) {
        String urlCopy = emotionPackId + ":" + InputValidator.addHttpPrefix(name);
        if (RequestManager.getInstance(AppConfig.getApplication()).getQueueManager()
                .getCache().get(urlCopy) != null) {
            RequestManager.getInstance(AppConfig.getApplication()).getQueueManager()
                    .getCache().remove(urlCopy);
        }
    }

    /**
     * Takes a full code such as "[f57]"; text of three characters or fewer cannot hold an index
     * and returns null. At the default size the cache key is the bare text, so this shares entries
     * with loadScaledBitmap calls at that size.
     */
    public Bitmap loadBitmap(String emoticonText) {
        if (emoticonText.length() <= 3) {
            return null;
        }
        Bitmap bitmap = getCachedBitmap(emoticonText);
        if (bitmap != null) {
            return bitmap;
        }

        bitmap = decodeBitmap(emoticonText, emoticonSize, emoticonSize);
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }

    /**
     * Each size is cached separately: with emoticonSize 108, a 60 by 60 request uses the key
     * "[f57]60x60".
     */
    public Bitmap loadScaledBitmap(String emoticonText, int maxWidth, int maxHeight) {
        if (emoticonText.length() <= 3) {
            return null;
        }
        Bitmap bitmap = getCachedBitmap(cacheKey(emoticonText, maxWidth, maxHeight));
        if (bitmap != null) {
            return bitmap;
        }

        bitmap = decodeBitmap(emoticonText, maxWidth, maxHeight);
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }

    /**
     * The key is the text plus "small" and ignores maxWidth and maxHeight, so while that entry
     * stays cached every call gets back the size decoded first.
     */
    public Bitmap loadSmallBitmap(String emoticonText, int maxWidth, int maxHeight) {
        if (emoticonText.length() <= 3) {
            return null;
        }

        Bitmap bitmap = getCachedBitmap(emoticonText + "small");
        if (bitmap != null) {
            return bitmap;
        }

        bitmap = decodeSmallBitmap(emoticonText, maxWidth, maxHeight);
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }

    /**
     * Two passes are needed because Html.fromHtml changes character positions, so spans can only
     * be placed by matching again on the rendered text.
     */
    public static SpannableString parseEmoticons(String srcText) {
        Matcher matcher = emoticonPattern.matcher(srcText);// 贪婪式
        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            String matchStr = matcher.group();
            if (matchStr.length() > 3) {
                // Each code is surrounded by spaces, so "a[f57]b" becomes "a [f57] b". The
                // replacement is the matched code itself, which holds no $ or backslash, so
                // appendReplacement copies it literally.
                sb.append(" ");
                matcher.appendReplacement(sb, matchStr);
                sb.append(" ");
            }
        }
        matcher.appendTail(sb);
        srcText = sb.toString();

        // Newlines become <br> before rendering, because fromHtml would otherwise fold them into
        // spaces.
        srcText = newlineToBr(srcText);
        SpannableString s = new SpannableString(Html.fromHtml(srcText));

        matcher = emoticonPattern.matcher(s);
        while (matcher.find()) {
            String matchStr = matcher.group();
            if (matchStr.length() > 3) {
                // A code with no resource or file gets no span and stays visible as plain text.
                Bitmap bitmap = getInstance().loadBitmap(matchStr);
                if (bitmap != null) {
                    // With padding 0 this yields a new ARGB_8888 bitmap of the same size.
                    bitmap = addHorizontalPadding(bitmap, 0);
                    BitmapDrawable span = new BitmapDrawable(AppConfig.getContext().getResources(), bitmap);
                    // Display bounds come from DensityUtils.getEmoticonSize, independent of the
                    // size the bitmap was decoded at.
                    span.setBounds(0, 0, DensityUtils.getEmoticonSize(), DensityUtils.getEmoticonSize());
                    s.setSpan(new VerticalCenterImageSpan(span), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return s;
    }

    private static String newlineToBr(String str) {
        if (!InputValidator.isBlank(str)) {
            return str.replace("\n", "<br>");
        }
        return str;
    }

    /**
     * Returns a new bitmap that is paddingLength wider on each side. For example, a 100 px source
     * with padding 5 gives 110 px: the source is drawn from x=5, with transparent strips at 0..5
     * and 105..110.
     */
    public static Bitmap addHorizontalPadding(Bitmap src, int paddingLength) {
        if (blankPaint == null) {
            blankPaint = new Paint();
            blankPaint.setColor(Color.TRANSPARENT);
        }

        int width = src.getWidth(), height = src.getHeight();
        Bitmap output = Bitmap.createBitmap(width + 2 * paddingLength, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        canvas.drawRect(0, 0, paddingLength, height, blankPaint);
        canvas.drawBitmap(src, paddingLength, 0, null);
        canvas.drawRect(paddingLength + src.getWidth(), 0, src.getWidth() + paddingLength * 2,
                height, blankPaint);

        return output;
    }

    /**
     * Downloads when the server version is newer than the one stored under id + "emotionVersion"
     * (pack 3 uses "3emotionVersion"), or when the versions match but the zip is missing. 0 is
     * both the default and the value written after a failure, so a later call with a positive
     * server version downloads again.
     */
    public static void updateEmotionPack(final int emotionPackId, ComicStaticEmotion staticEmotion) {
        final int emotionVersion = staticEmotion.getEmotionVersion();
        final String url = staticEmotion.getEmotionUrl();

        final int localEmotionVersion = PreferenceStore.getInt(emotionPackId + "emotionVersion", 0);


        final File filesDir = AppConfig.getInstance().getFilesDir();
        // Without a files directory there is nowhere to put the pack, so the update is skipped.
        if (filesDir == null) {
            return;
        }

        final File emotionPackDir = new File(filesDir,AppConfig.EMOTICON_DIR);

        try {
            final File emotionPackZipFile = new File(emotionPackDir,"emotion_"+emotionPackId+".zip");

            if (emotionVersion > localEmotionVersion) {
                fetchEmotionZip(url,emotionPackDir.getAbsolutePath(),emotionPackZipFile,emotionVersion,emotionPackId);
            }else if (emotionVersion == localEmotionVersion && !emotionPackZipFile.exists()) {
                fetchEmotionZip(url,emotionPackDir.getAbsolutePath(),emotionPackZipFile,emotionVersion,emotionPackId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The success callback extracts emotionPackZipFile into the pack folder and only then records
     * the version; extraction or request errors reset the stored version to 0. The path passed to
     * onResponse is not used.
     */
    private static void fetchEmotionZip(final String url, final String emotionPackDirPath, final File emotionPackZipFile, final int version, final int emotionPackId) {
        ImageRequest imageRequest = new ImageRequest(url, emotionPackZipFile, new Response.Listener<String>() {

            @Override
            public void onResponse(String zipFilePath) {
                try {
                    GzipUtils.extractZip(emotionPackZipFile, emotionPackDirPath);
                    PreferenceStore.putInt(emotionPackId + "emotionVersion", version);
                } catch (IOException e) {
                    e.printStackTrace();
                    PreferenceStore.putInt(emotionPackId + "emotionVersion", 0);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (LogUtils.DEBUG) {
                    Log.d("--->", error.toString());
                }
                PreferenceStore.putInt(emotionPackId + "emotionVersion", 0);
            }
        });
        // 5000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry gets the same
        // timeout.
        imageRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        RequestManager.getInstance(AppConfig.getApplication()).add(imageRequest);
    }

    private Bitmap decodeBitmap(String emoticonText, int maxWidth, int maxHeight) {
        // Strips "[f" and "]", so "[f57]" gives "57". A non-numeric name makes Integer.valueOf
        // throw, and the outer catch turns that into a null result.
        String emoticonName = emoticonText.substring(2, emoticonText.length() - 1);
        try {
            Integer emotionIndex = Integer.valueOf(emoticonName);
            //自带表情
            if (emotionIndex >= 57 && emotionIndex <= 109
                    || emotionIndex >= 362 && emotionIndex <= 377
                    || emotionIndex >= 496 && emotionIndex <= 515) {

                // Indices in these three ranges load the mipmap resource named "f" plus the index;
                // if it does not exist, id is 0 and the result is null without trying a file.
                int id = AppConfig.getApplication().getResources().getIdentifier("f" + emotionIndex, "mipmap", AppConfig.getApplication().getPackageName());

                if (id != 0) {
                    Bitmap bitmap = BitmapUtils2.decodeSampledResource(AppConfig.getApplication(), id, maxWidth, maxHeight);
                    // Stored under the key the load methods look up, so the next call for this
                    // text and size is a cache hit.
                    bitmapCache.put(cacheKey(emoticonText, maxWidth, maxHeight), new BitmapDrawable(bitmap));
                    return bitmap;
                }
            } else {
                try {
                    // Other indices are read from "[f200].png"-style files in the emoticon folder
                    // under the app cache directory. A missing file gives null and nothing is
                    // cached, so later calls look again.
                    File emoticon = new File(FileUtils.getAppCacheDir() + AppConfig.EMOTICON_DIR, emoticonText + ".png");
                    if (emoticon.exists()) {
                        Bitmap bitmap = BitmapUtils2.decodeSampledFile(emoticon.getAbsolutePath(), maxWidth, maxHeight);
                        bitmapCache.put(cacheKey(emoticonText, maxWidth, maxHeight), new BitmapDrawable(bitmap));
                        return bitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // 表情名不是数字
        }

        return null;
    }

    private Bitmap decodeSmallBitmap(String emoticonText, int maxWidth, int maxHeight) {
        // Same steps as decodeBitmap, but the resource ranges leave out 496 to 515, so those
        // indices come from files; results are keyed as text plus "small".
        String emoticonName = emoticonText.substring(2, emoticonText.length() - 1);
        try {
            Integer emotionIndex = Integer.valueOf(emoticonName);
            //自带表情
            if (emotionIndex >= 57 && emotionIndex <= 109
                    || emotionIndex >= 362 && emotionIndex <= 377) {
                int id = AppConfig.getApplication().getResources().getIdentifier("f" + emotionIndex, "mipmap", AppConfig.getApplication().getPackageName());
                if (id != 0) {
                    Bitmap bitmap = BitmapUtils2.decodeSampledResource(AppConfig.getApplication(), id, maxWidth, maxHeight);
                    bitmapCache.put(emoticonText + "small", new BitmapDrawable(bitmap));
                    return bitmap;
                }
            } else {
                try {
                    File emoticon = new File(FileUtils.getAppCacheDir() + AppConfig.EMOTICON_DIR, emoticonText + ".png");
                    if (emoticon.exists()) {
                        Bitmap bitmap = BitmapUtils2.decodeSampledFile(emoticon.getAbsolutePath(), maxWidth, maxHeight);
                        bitmapCache.put(emoticonText + "small", new BitmapDrawable(bitmap));
                        return bitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // 表情名不是数字
        }
        return null;
    }

    /**
     * With emoticonSize 108, (108,108) keeps "[f57]" and (60,60) gives "[f57]60x60".
     */
    private static String cacheKey(String emoticonText, int maxWidth, int maxHeight) {
        if (maxWidth == emoticonSize && maxHeight == emoticonSize) {
            return emoticonText;
        }
        return emoticonText + maxWidth + "x" + maxHeight;
    }

    /**
     * Returns the cached drawable's own bitmap on a hit, or null on a miss.
     */
    public Bitmap getCachedBitmap(String url) {
        BitmapDrawable bitmapDrawable = bitmapCache.get(url);
        if (bitmapCache == null) {
            return null;
        }
        if (bitmapDrawable != null) {
            return bitmapDrawable.getBitmap();
        }
        return null;
    }

}
