/*
 * Scans the app's image directory, one level of subfolders deep, and either counts stored images
 * by ImageDecodeUtils.isValidImageFile or rewrites the ones that fail that check through the
 * shared encryptor. Callers go through start with a type: 0 runs the counting pass, which also
 * totals download tasks from the comic database and posts one ImageEncodeEvent. Any other value
 * runs the rewrite pass, which posts a start event before the first rewrite and a completion event
 * carrying the rewrite count. onCreate must set imageDir before handleIntent runs, since both
 * passes list it.
 */
package com.u17.comic.phone.service;

import android.content.Context;
import android.content.Intent;

import com.u17.U17IntentService;
import com.u17.comic.phone.U17App;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.loader.imageloader.ImageDecodeUtils;
import com.u17.loader.imageloader.utils.FileUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.event.ImageEncodeEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImageEncodeService extends U17IntentService {
    /**
     * Values of the "type" extra; only encodeMode is compared, so any value other than 0, not just
     * 1, selects the rewrite pass.
     */
    private final int encodeMode = 0;
    private final int decodeMode = 1;

    @Override
    public void onCreate() {
        super.onCreate();

        // Resolved once per service instance; handleIntent dereferences it without a null check.
        imageDir = new File(AppConfig.getInstance().getFilesDir(), AppConfig.imageDirName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private final String logTag = "ImageEncodeService";
    private File imageDir;

    @Override
    protected void handleIntent(final Intent intent) {
        // Top-level entries are treated as folders; the array is only used behind an
        // isEmptyObjectArray check, since File.listFiles returns null for a missing or unreadable
        // directory.
        File[] files = imageDir.listFiles();
        // A missing extra defaults to 0, so an intent without "type" runs the counting pass.
        int type = intent.getIntExtra("type", 0);
        if (type == encodeMode) {
            ImageEncodeEvent start = new ImageEncodeEvent(true);
            start.setPath(imageDir.getAbsolutePath());
            if (!CommonUtil.isEmptyObjectArray(files)) {
                // This count is the number of top-level folders, not of images.
                start.setCount(files.length);
            } else {
                start.setCount(0);
            }
            int encodeCount = 0;
            int errorCount = 0;
            if (!CommonUtil.isEmptyObjectArray(files)) {
                for (File folder : files) {
                    LogUtils.logInfo(logTag, "folder name = " + folder.getName());
                    File[] images = folder.listFiles();
                    if (!CommonUtil.isEmptyObjectArray(images)) {
                        for (File image : images) {
                            LogUtils.logInfo(logTag, "image name = " + image.getName());
                            // Images failing the check are counted as errors here, and they are
                            // the same images the rewrite pass rewrites; for example, two folders
                            // holding 3 passing and 2 failing images give encodeCount 3 and
                            // errorCount 2.
                            if (!ImageDecodeUtils.isValidImageFile(image)) {
                                errorCount++;
                                LogUtils.logInfo(logTag, "yyyyyyyyyyyyyyyyyyy image encoding");
                            } else {
                                encodeCount++;
                                LogUtils.logInfo(logTag, "nnnnnnnnnnnnnnnnnnn image has encode");
                            }
                            // Totals are set after each image, so the event holds the running
                            // counts; when no folder has images these setters are never called.
                            start.setEncodeCount(encodeCount);
                            start.setErrorCount(errorCount);
                        }
                    }
                }
            }
            // The chapter total adds loading and loaded task sizes per comic, with null sizes read
            // as 0; comics with (2, 5) and (null, 3) give 10. When the list is empty only the
            // comic count of 0 is set.
            List<DbComicInfo> dbComicInfoList = U17App.getInstance().getDownloader().getComicInfoManager().getAllComicTasks();
            start.setDbComicCount(CommonUtil.isEmptyList(dbComicInfoList) ? 0 : dbComicInfoList.size());
            if (!CommonUtil.isEmptyList(dbComicInfoList)) {
                int dbChapterCount = 0;
                for (DbComicInfo info : dbComicInfoList) {
                    dbChapterCount += CommonUtil.unboxIntOrDefault(info.getLoadingTaskSize(), 0)
                            + CommonUtil.unboxIntOrDefault(info.getLoadedTaskSize(), 0);
                }
                start.setDbChapterCount(dbChapterCount);
            }
            // The counting pass posts exactly one event, after every total has been set.
            EventBus.getDefault().post(start);
        } else {
            int encodeCount = 0;
            if (!CommonUtil.isEmptyObjectArray(files)) {
                // Makes the start event go out once, just before the first rewrite, and not at all
                // when no image needs rewriting.
                boolean post = false;
                for (File folder : files) {
                    LogUtils.logInfo(logTag, "folder name = " + folder.getName());
                    File[] images = folder.listFiles();
                    if (!CommonUtil.isEmptyObjectArray(images)) {
                        for (File image : images) {
                            LogUtils.logInfo(logTag, "image name = " + image.getName());
                            if (!ImageDecodeUtils.isValidImageFile(image)) {
                                LogUtils.logInfo(logTag, "yyyyyyyyyyyyyyyyyyy image encoding");
                                encodeCount++;
                                if (!post) {
                                    EventBus.getDefault().post(new ImageEncodeEvent(true));
                                    post = true;
                                }
                                // The target is the image's own folder and file name, so the file
                                // is replaced in place.
                                encodeImage(folder.getAbsolutePath(), image.getName(), image);
                            } else {
                                LogUtils.logInfo(logTag, "nnnnnnnnnnnnnnnnnnn image has encode");
                            }
                        }
                    }
                }
            }
            // Posted even when nothing was rewritten, so listeners always get a completion event;
            // encodeCount is then 0.
            ImageEncodeEvent complete = new ImageEncodeEvent(false);
            complete.isComplete = true;
            complete.setEncodeCount(encodeCount);
            EventBus.getDefault().post(complete);
        }
    }

    /**
     * Reads the whole file into memory, closes both streams, then hands the bytes to
     * FileUtils.writeFile with ImageDecodeUtils' encryptor, aiming at the same folder and name as
     * the source.
     */
    private void encodeImage(String path, String name, File file) {
        InputStream is = null;
        ByteArrayOutputStream after = null;
        byte[] data = null;
        try {
            is = new FileInputStream(file);
            after = new ByteArrayOutputStream();
            byte[] buffer = new byte[100];
            int len = 0;
            // Reading stops when read returns -1 at end of file.
            while ((len = is.read(buffer)) > 0) {
                after.write(buffer, 0, len);
            }
            data = after.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip closing
            // the other.
            try {
                if (after != null) {
                    after.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileUtils.writeFile(path, name, data, false, ImageDecodeUtils.getEncryptor());
    }

    /**
     * Passes type as the "type" extra that handleIntent reads: 0 counts, anything else rewrites.
     */
    public static void start(Context context, int type) {
        final Intent intent = new Intent(context.getApplicationContext(), ImageEncodeService.class);
        intent.putExtra("type", type);
        context.startService(intent);
    }
}
