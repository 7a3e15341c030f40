/*
 * Loads local image files as bitmaps and keeps them in a singleton in-memory LRU cache keyed by
 * path and requested size. A caller registers a path with addPendingPath, then calls loadBitmap on
 * a thread with a Looper. A cache hit is returned at once. A miss returns null, and the result,
 * which may be null, arrives later through ILoadImageCallback on that thread. Sized requests are
 * downsampled, cropped to a centered square and, when heavily downsampled, written as PNG files to
 * the album directory for reuse. Unsized requests are downsampled against the screen width.
 */
package com.u17.comic.phone.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.WindowManager;

import com.u17.configs.U17AppCfg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AlbumBitmapCacheHelper {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * release resets it so the next getInstance builds a fresh one.
     */
    private static volatile AlbumBitmapCacheHelper instance = null;

    /**
     * Maps keys of the form path_width_height to decoded bitmaps, with sizes counted in kilobytes.
     */
    private LruCache<String, Bitmap> memoryCache;

    /**
     * Paths whose queued loads may still run; a task whose path is absent here exits without
     * decoding or calling back.
     */
    private ArrayList<String> pendingPaths;

    /**
     * With an unbounded queue the pool stays at its two core threads and extra tasks wait in the
     * queue.
     */
    ThreadPoolExecutor loadExecutor = new ThreadPoolExecutor(2, 5,10,TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());

    private AlbumBitmapCacheHelper(){
        // 获取当前程序最大的可用运行内存，并用其中的1/8作为缓存空间
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024 / 8);
        // Both the limit and sizeOf are in kilobytes; a 256 MB heap limit gives 262144 / 8 = 32768
        // KB.
        memoryCache = new LruCache<String, Bitmap>(maxMemory){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }
            protected int sizeOfBitmap(String key, Bitmap value){
                // A 200x200 ARGB_8888 bitmap has 800 row bytes, so 800 * 200 / 1024 = 156 KB;
                // bitmaps under 1 KB count as 0.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
        pendingPaths = new ArrayList<String>();
    }

    /**
     * Empties the cache and shrinks its limit to one kilobyte, so it keeps almost nothing
     * afterwards; an out-of-memory decode in the unsized path calls it.
     */
    public void trimCache(){
        memoryCache.evictAll();
        memoryCache.resize(1);
    }

    /**
     * Running tasks see the null cache and return early; a new instance must be taken from
     * getInstance before loading again.
     */
    public void release(){
        memoryCache.evictAll();
        memoryCache = null;
        instance = null;
    }

    public static AlbumBitmapCacheHelper getInstance(){
        if (instance == null){
            synchronized (AlbumBitmapCacheHelper.class){
                if (instance == null){
                    instance = new AlbumBitmapCacheHelper();
                }
            }
        }
        return instance;
    }

    /**
     * On a miss it queues a background load whose result reaches callback with path and args, but
     * only if the path was first added with addPendingPath. A null or empty path returns null and
     * queues nothing.
     */
    public Bitmap loadBitmap(String path,int width,int height,ILoadImageCallback callback,Object...args){
        Bitmap bm = null;
        if (path != null && !path.equals("")){
            bm = getCachedBitmap(path, width, height);
           if (bm == null){
               loadBitmapAsync(path, width, height, callback,args);
           }
        }
        return bm;
    }

    /**
     * The cache key always uses the requested width and height, so unsized loads are stored under
     * path_0_0 when both are zero.
     */
    private void loadBitmapAsync(final String path, final int width, final int height,final ILoadImageCallback callback,final Object...args) throws OutOfMemoryError {
        // Created on the calling thread, so it binds to that thread's Looper, which must exist;
        // the callback runs there.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                callback.onImageLoaded((Bitmap) msg.obj,path,args);
            }
        };
        // The task re-checks pendingPaths and the cache when it starts, so a cancelPendingLoads,
        // removePendingPath or release made after queueing stops it.
        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //不在待加载列表中的图片直接忽略
                if (!pendingPaths.contains(path) || memoryCache == null){
                    return;
                }
                Bitmap bm = null;
                if(width != 0 && height != 0){

                    //是否启用图片缓存
                    final String fileName = CommonUtil.md5Hex(path + "_" +
                            width + "_" +
                            height);
                    // The temp file name is the MD5 hex of path_width_height, so each source and
                    // size pair has its own file.
                    File tempCacheFolder = new File(CommonUtil.getAlbumDir());
                    if (!tempCacheFolder.exists()){
                        tempCacheFolder.mkdirs();
                    }
                    String fileUrl = CommonUtil.getAlbumDir() + fileName + ".temp";
                    File source = new File(path);
                    File temp = new File(fileUrl);
                    if (temp != null && temp.exists()){
                        // A temp file older than the source is ignored so changes to the image are
                        // picked up.
                        if (source.lastModified() > temp.lastModified()){
                            bm = null;
                        }else{
                            bm = BitmapFactory.decodeFile(fileUrl);
                        }
                    }
                    if (bm == null){
                        //未发现缓存图片
                        //1.先获得图片尺寸，计算压缩比
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // With inJustDecodeBounds set, this only fills outWidth and outHeight and
                        // returns no bitmap.
                        bm = BitmapFactory.decodeFile(path, options);
                        int inSampleSize = calculateInSampleSize(options, width, height);
                        //2.真正加载图片
                        options.inSampleSize = inSampleSize;
                        options.inJustDecodeBounds = false;
                        bm = null;
                        try {
                            // An out-of-memory decode leaves bm null, so nothing is cached or
                            // written and the callback receives null.
                            bm = BitmapFactory.decodeFile(path, options);
                        }catch (OutOfMemoryError e){
                        }
                        //3.裁剪图片,生成一个正方形
                        if (bm != null && memoryCache != null){
                            // The square edge is the shorter side, so a 125x100 bitmap becomes
                            // 100x100.
                            int edge = bm.getWidth() > bm.getHeight() ? bm.getHeight() : bm.getWidth();
                            bm = cropCenterSquare(bm, edge);
                        }

                        //只有比较小的图片进行缓存，不费 sd-card 的空间
                        if (options.inSampleSize >= 4 && bm != null){
                            try {
                                temp = new File(fileUrl);
                                if (!temp.exists()){
                                    temp.createNewFile();
                                }else{
                                    temp.delete();
                                    temp.createNewFile();
                                }
                                //4.写入存储卡
                                FileOutputStream fos = new FileOutputStream(temp);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.PNG,100,baos);
                                fos.write(baos.toByteArray());
                                fos.flush();
                                fos.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        // A bitmap read from the temp file is already square, so cropCenterSquare
                        // normally hands it back unchanged.
                        if (bm != null && memoryCache != null){
                            int edge = bm.getWidth() > bm.getHeight() ? bm.getHeight() : bm.getWidth();
                            bm = cropCenterSquare(bm, edge);
                        }
                    }
                }else{
                    //未指定尺寸时按屏幕宽度加载
                    //1.先获得图片尺寸，计算压缩比
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    bm = BitmapFactory.decodeFile(path, options);

                    WindowManager wManager = (WindowManager)U17AppCfg.getContext().getSystemService(Context.WINDOW_SERVICE);
                    // The screen width is used for both sides: a 2160x3840 image on a 1080-wide
                    // screen gives ratios 2 and 3, so it is sampled by 3.
                    int inSampleSize = calculateInSampleSize(options, wManager.getDefaultDisplay().getWidth(), wManager.getDefaultDisplay().getWidth());
                    //2.真正加载图片
                    options.inSampleSize = inSampleSize;
                    options.inJustDecodeBounds = false;
                    // On out-of-memory the cache is trimmed and the decode is tried once more; a
                    // second failure propagates out of the task.
                    try {
                        bm = BitmapFactory.decodeFile(path, options);
                    }catch (OutOfMemoryError e){
                        trimCache();
                        bm = BitmapFactory.decodeFile(path, options);
                    }
                }
                if (bm != null && memoryCache != null){
                    memoryCache.put(path + "_" +
                             width + "_" +
                             height, bm);
                }

                // Sent even when bm is null, so callbacks receive null on failure.
                Message msg = Message.obtain();
                msg.obj = bm;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Returns a centered edge x edge region and recycles source once a new bitmap is made; 300x200
     * with edge 200 gives left 50, top 0. It returns source itself when both offsets are zero or
     * the copy runs out of memory. It returns null when source is null or edge is not positive.
     */
    public static Bitmap cropCenterSquare(Bitmap source,int edge){
        //1.计算中间的矩形
        Bitmap result = source;
        if (source != null && edge > 0){
            int srcWidth = source.getWidth();
            int srcHeight = source.getHeight();
            int squareEdge = edge;

            int left = (srcWidth - squareEdge) / 2;
            int top = (srcHeight - squareEdge) / 2;

            //不需要裁剪
            if (left == 0 && top == 0){
                return result;
            }
            try{
                result = Bitmap.createBitmap(source,
                        left, top, squareEdge, squareEdge);
            }catch (OutOfMemoryError e){
                return source;
            }


            try {
                source.recycle();
            } catch (OutOfMemoryError e) {
            }

        } else {
            result = null;
        }

        return result;
    }

    /**
     * Takes the larger of the truncated width and height ratios and never less than 1; 1000x800 at
     * 300x300 gives ratios 3 and 2, so 3. A failed bounds decode leaves outWidth at -1, which
     * clamps to 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,int reqWidth,int reqHeight){
        int inSampleSize = 1;
        if (options != null){
            int widthRatio = (int) ((float)options.outWidth / reqWidth);
            int heightRatio = (int) ((float)options.outHeight / reqHeight);
            inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
        }
        if (inSampleSize < 1){
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    private Bitmap getCachedBitmap(String path, int width, int height) {
        return memoryCache.get(path + "_" + width + "_" + height);
    }

    /**
     * The bitmap may be null; args are the extra values given to loadBitmap.
     */
    public interface ILoadImageCallback {
        void onImageLoaded(Bitmap bm, String path, Object... args);
    }

    /**
     * Duplicates are kept, and one removePendingPath removes only one occurrence.
     */
    public void addPendingPath(String path){
        pendingPaths.add(path);
    }

    public void removePendingPath(String path){
        pendingPaths.remove(path);
    }

    /**
     * Clearing the list makes running or queued tasks exit at their check, and queued runnables
     * are also removed from the executor; none of them calls back.
     */
    public void cancelPendingLoads(){
        pendingPaths.clear();
        for(Runnable run : loadExecutor.getQueue()){
            loadExecutor.remove(run);
        }
    }
}
