/*
 * Full-screen image viewer started with a list of image URLs and a start index. It pages through
 * them in a ViewPager of zoomable views, shows a counter such as "2/5" and has a button that saves
 * the current image. One ZoomableDraweeView is built per URL up front, and the pager adapter
 * attaches or detaches its image controller as pages come and go. A save first checks the storage
 * permission; when it is missing it is requested, and onSkinUpdated saves if the permission is
 * then present. The file is fetched by a DownloadTask2 run inside the DownloadTask AsyncTask,
 * which reports back only while the activity is alive.
 */
package com.u17.comic.phone.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.image.common.ImageCallback;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.drawee.TapListener;
import com.u17.commonui.drawee.ZoomableDraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DensityUtils;
import com.u17.utils.ImageFileUtils;

import download.BaseDownloadTask;
import download.http.DownloadTask2;
import com.u17.loader.imageloader.ImageLoadRequest;
import permission.PermissionHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览器
 */

public class ImageGalleryActivity extends BaseActivity {

    private ArrayList<String>   imageUrls;
    /**
     * Views indexed like imageUrls; the adapter hands these out instead of creating pages.
     */
    private List<ZoomableDraweeView> imageViews;
    private ViewPager viewPager;
    private TextView indicator;
    private int startPosition;
    private ImageView downloadButton;
    /**
     * Index of the page on screen, kept by onPageSelected and read when saving.
     */
    private int     currentPosition;
    /**
     * Time of the latest tap on the download button, ignored taps included.
     */
    private long    lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        imageUrls = getIntent().getStringArrayListExtra("urls");
        startPosition = getIntent().getIntExtra("position", 0);
        // A missing or empty URL list closes the screen before any views are built.
        if (CommonUtil.isEmptyList(imageUrls)) {
            showToast2("数据异常");
            finish();
            return;
        }
        initImageViews();
        initViews();
    }

    private void initImageViews() {
        imageViews = new ArrayList<>(imageUrls.size());
        for (int i = 0; i < imageUrls.size(); i++) {
            ZoomableDraweeView imageView = new ZoomableDraweeView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The pager may take touches even while an image is zoomed, so swiping still changes
            // pages; long-press is off and a single tap closes the viewer.
            imageView.setAllowTouchInterceptionWhileZoomed(true);
            imageView.setIsLongpressEnabled(false);
            imageView.setTapListener(new TapListener(imageView) {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    finish();
                    return false;
                }
            });
            imageViews.add(imageView);
        }
    }

    private void initViews() {
        downloadButton = findViewById(R.id.iv_download);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);

        // The counter starts at page 1, and onPageSelected rewrites it as index+1 over the size,
        // e.g. index 2 of 5 shows "3/5".
        indicator.setText("1/" + imageUrls.size());
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
                indicator.setText(i+1 + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The listener is added first so that a start index other than 0 updates currentPosition
        // and the counter through onPageSelected.
        viewPager.setCurrentItem(startPosition);

        downloadButton.setOnClickListener( new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps within 1000 ms of the previous tap are ignored and every tap resets the
                // timer: taps at 0, 800 and 1700 ms save only once, since 1700 - 800 = 900.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    if (!AndroidUtils.hasPermission(U17App.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // The flag is set here and cleared again in onSkinUpdated.
                        AppConfig.getInstance().setNeedWriteExternalStoragePermission(true);
                        PermissionHelper.requestStoragePermission(ImageGalleryActivity.this);
                    } else {
                        downloadCurrentImage();
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
    }

    private void downloadCurrentImage() {
        if (DensityUtils.isSdCardAvailable()) {
            String url = imageUrls.get(currentPosition);
            // The file name is the text after the last slash, e.g. .../covers/123.jpg gives
            // 123.jpg; a file of that name already in the save folder is not downloaded again.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            boolean existFile = ImageFileUtils.exists(AppConfig.IMAGE_SAVE_DIR, fileName);
            if (existFile) {
                showToast2("该封面已在本地了，快去查看吧~");
            } else {
                // The save folder is created under external storage when absent; if creation fails
                // the IO error toast is shown and nothing is downloaded.
                File file = new File(DensityUtils.getExternalStorageDir(), AppConfig.IMAGE_SAVE_DIR);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        showToastRes(R.string.toast_io_error);
                        return;
                    }
                }

                File targetFile = new File(file, fileName);
                // The progress listener methods are empty; the outcome comes from the value
                // DownloadTask2.execute returns inside DownloadTask.
                DownloadTask2 downloadImageTask = new DownloadTask2(
                        this,
                        imageUrls.get(currentPosition),
                        targetFile.toURI(),
                        1,
                        new BaseDownloadTask.ProgressListener() {
                            @Override
                            public void onProgress(int progress, int total) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {

                            }
                        },
                        true
                );
                new DownloadTask(this, targetFile).execute(downloadImageTask);
            }
        } else {
            showToastRes(R.string.toast_error_sdcard);
        }
    }

    @Override
    public void onSkinUpdated() {
        super.onSkinUpdated();
        // imageUrls is still null when the skin is applied in super.onCreate.
        if (imageUrls != null && AndroidUtils.hasPermission(U17App.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadCurrentImage();
        }
        // The write-permission flag is cleared after every skin update, whether or not a save ran.
        AppConfig.getInstance().setNeedWriteExternalStoragePermission(false);
    }

    /**
     * Pages come from the prebuilt view list: instantiateItem gives the view a new high-quality,
     * animated image request with tap-to-retry and adds it to the container. destroyItem drops the
     * controller before removing the view, so only attached pages hold a controller.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ZoomableDraweeView draweeView = imageViews.get(position);
            ImageLoadRequest cr = new ImageLoadRequest(imageUrls.get(position), -1, AppConfig.IMAGE_REQUEST_TAG);
            cr.setHighQuality(true);
            cr.setAnimated(true);
            cr.setCallback((ImageCallback) null);

            DraweeController controller = draweeView.getControllerBuilder().setImageRequest(cr)
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true)
                    .build();
            draweeView.setController(controller);
            container.addView(draweeView);
            return draweeView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ZoomableDraweeView view = (ZoomableDraweeView) object;
            view.setController(null);
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is its own view, so comparing identity is enough.
            return view == object;
        }
    }

    public static void start(Context context, ArrayList<String> imageUrls, int position) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putStringArrayListExtra("urls", imageUrls);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageViews != null) {
            // Drops the references to the prebuilt page views when the screen is destroyed.
            imageViews.clear();
        }
    }

    /**
     * Runs DownloadTask2.execute on a background thread and turns its integer result into a toast;
     * it holds only a weak reference, so the activity can still be collected while a download
     * runs.
     */
    private static class DownloadTask extends AsyncTask<DownloadTask2, Long, Integer> {
        private WeakReference<ImageGalleryActivity> activityRef;
        private File targetFile;

        public DownloadTask(ImageGalleryActivity activity, File targetFile) {
            activityRef = new WeakReference<>(activity);
            this.targetFile = targetFile;
        }
        @Override
        protected Integer doInBackground(DownloadTask2... params) {
            return download(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        protected Integer download(DownloadTask2... tasks) {
            return tasks[0].execute();
        }

        /**
         * Result -101 shows the no-network message and -100 the retry message, both after deleting
         * the target file. Result 1 counts as success only if the target exists as a regular file;
         * otherwise the file is deleted and the download-error message shown. Other results, or a
         * finishing activity, show nothing.
         */
        protected void handleResult(Integer result) {
            super.onPostExecute(result);
            final ImageGalleryActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (result == -101) {
                    deleteAndCancel(targetFile);
                    activity.showToast2(activity.getString(R.string.toast_no_network));
                } else if (result == -100) {
                    deleteAndCancel(targetFile);
                    activity.showToast2(activity.getString(R.string.toast_retry));
                } else if (result == 1) {
                    if (targetFile.exists() && targetFile.isFile()) {
                        String message = "图片已经成功拷贝到本地咯~";
                        activity.showToast2(message);

                        // The media scanner broadcast adds the saved file to the media store so
                        // other apps can find it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(targetFile));
                        activity.sendBroadcast(intent);
                    } else {
                        deleteAndCancel(targetFile);
                        activity.showToast2(activity.getString(R.string.toast_download_error_retry));
                    }
                }
            }
        }

        /**
         * Deletes whatever was written to the target file and marks this task cancelled.
         */
        private void deleteAndCancel(File file) {
            if (file != null && file.exists()) {
                file.delete();
            }
            cancel(true);
        }
    }
}
