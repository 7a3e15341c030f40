/*
 * Full-screen pager for browsing a list of community images, opened through start() with the
 * entity list, a start index and a flag that allows saving. initPages builds one zoomable view per
 * image up front and records, per index, whether the original is still missing from the disk
 * cache. That flag array drives the "view original" prompt and which URL the adapter loads, and
 * checkDownloaded or loadOriginal clear it once the original is available. A long press or the
 * more button opens a dialog whose selection saves the original to external storage, asking for
 * storage permission first if needed.
 */
package com.u17.comic.phone.community.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.image.common.ImageCallback;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.dialog.CoverLongClickDialog;
import com.u17.comic.phone.other.OnCoverLongClickItemClickListener;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.drawee.TapListener;
import com.u17.commonui.drawee.ZoomableDraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.community.CommunityDetailImageEntity;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageLoadCallback;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.loader.imageloader.ImagePipelineFactory;
import com.u17.loader.imageloader.ImageResultCallback;
import com.u17.utils.AndroidUtils;
import com.u17.utils.CacheDirUtil;
import com.u17.utils.DensityUtils;
import com.u17.utils.ImageFileUtils;

import com.u17.loader.imageloader.ImageRequest;
import com.facebook.imagepipeline.image.CloseableImage;
import download.http.DownloadTask;
import download.http.DownloadTask2;
import permission.PermissionHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片大图预览activity
 */

public class CommunityImageGalleryActivity extends BaseActivity implements
        View.OnClickListener{
    private ImageView backButton;
    private TextView indicatorText;
    private ImageView moreButton;
    private TextView sizeText;
    private ViewPager viewPager;

    // 初始化传进来的图片链接
    private List<CommunityDetailImageEntity> imageEntities;
    // 起始显示的position
    private int startPosition;

    /*缓存的图片集合*/
    private List<ZoomableDraweeView> imageViews;

    private ImagePagerAdapter pagerAdapter;


    // 当前position
    private int currentPosition;

    //包装原图界面的加载器
    private ImageLoadTracker originalLoader;

    // 初始化原图加载的状态，如果已加载则不显示大小信息
    private boolean[] originalLoaded;

    /**
     * Fetched from ImagePipelineFactory the first time isNotCached runs, then reused for every
     * later cache lookup.
     */
    private ImageFetcher imageFetcher;
    /**
     * Decoder passed to the disk-cache lookup in isNotCached; it is obtained lazily alongside
     * imageFetcher.
     */
    private ImageDecoder decodeConfig;
    /**
     * Read from the is_cc_share extra. Choosing an item in the more dialog saves the image only
     * when this is true; otherwise a toast says the image can't be downloaded.
     */
    private boolean fromCcShare = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityc_community_image_gallery);
        if (getIntent() != null) {
            imageEntities = getIntent().getParcelableArrayListExtra("galleryImageUrls");
            startPosition = getIntent().getIntExtra("position",0);
            fromCcShare = getIntent().getBooleanExtra("is_cc_share",false);
        }
        // finish() does not stop this method, so the views below are still bound. On an empty list
        // initPages returns early and the adapter reports zero pages.
        if (CommonUtil.isEmptyList(imageEntities)) {
            showToast2("数据异常");
            finish();
        }
        // Order matters: bindViews creates the pager and sizeText that initPages writes to, and
        // setListeners relies on imageEntities read above.
        bindViews();
        initPages();
        setListeners();
    }

    /**
     * The extra keys must match the ones read in onCreate. position should be a valid index into
     * the list, or the first page is not selected or labelled.
     */
    public static void start(Context context,
                             ArrayList<CommunityDetailImageEntity> imageEntities,  int position,boolean is_cc_share) {
        Intent intent = new Intent(context, CommunityImageGalleryActivity.class);
        intent.putParcelableArrayListExtra("galleryImageUrls",imageEntities);
        intent.putExtra("position", position);
        intent.putExtra("is_cc_share", is_cc_share);
        context.startActivity(intent);
    }

    private void initPages() {
        // 初始化信息.
        if (CommonUtil.isEmptyList(imageEntities)) {
            return;
        }

        currentPosition = startPosition;
        // 初始化页面滑动的imageview，比较少，不必用缓存view.
        int prepareSize = imageEntities.size();
        imageViews = new ArrayList<>(prepareSize);
        originalLoaded = new boolean[prepareSize];
        for (int i = 0; i < prepareSize; i++) {
            // Each image gets its own view, kept for the activity's lifetime; the adapter adds and
            // removes these same instances instead of creating new ones.
            ZoomableDraweeView viewContainer = new ZoomableDraweeView(this, true);
            viewContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewContainer.setAllowTouchInterceptionWhileZoomed(true);
            viewContainer.setIsLongpressEnabled(true);
            // A long press opens the same dialog as the more button, and a single confirmed tap
            // closes the gallery.
            viewContainer.setTapListener(new TapListener(viewContainer) {
                @Override
                public void onLongPress(MotionEvent event) {
                    showMoreDialog();
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    finish();
                    return false;
                }

            });
            imageViews.add(viewContainer);
            // True means the original is not in the disk cache yet. That shows the "view original"
            // prompt and makes the adapter load the preview url.
            originalLoaded[i] = isNotCached(imageEntities.get(i).oriUrl,
                    AppConfig.ORIGINAL_IMAGE_CACHE_DIR);
        }
        // Runs before the first page is shown, so an original already on disk replaces the preview
        // straight away.
        if (imageEntities!=null && imageEntities.size()>currentPosition) {
            checkDownloaded(currentPosition, imageEntities.get(currentPosition).oriUrl);
        }
        // 显示第一页的图片.
        if (imageEntities!=null && imageEntities.size() > startPosition) {
            viewPager.setCurrentItem(startPosition);
            if (hasOriginalAt(startPosition)) {
                // 初始化原图加载状态。
                if (originalLoaded[startPosition]) {
                    // The prompt carries the entity's size string; a size of 1.2M reads
                    // 查看原图（1.2M）.
                    sizeText.setText("查看原图（" + imageEntities.get(startPosition).size + "）");
                }
            }
            // The indicator is 1-based: startPosition 2 of 5 images reads 3/5.
            indicatorText.setText((startPosition + 1) + "/" + imageEntities.size());
        }
    }

    /**
     * Builds the same request that loadOriginal uses and asks the fetcher's image cache to load it
     * from disk. A null fetcher, a missing entry or an invalid reference all count as not cached
     * and return true.
     */
    private boolean isNotCached(String url, String subDir){
        if (imageFetcher==null){
            imageFetcher = ImagePipelineFactory.getInstance().getImageFetcher();
        }
        if (decodeConfig == null){
            decodeConfig = ImagePipelineFactory.getInstance().getImageDecoder();
        }
        ImageRequest   imageRequest  = buildRequest(url, subDir);
        CloseableReference<CloseableImage> imageRef = null;
        if (imageFetcher != null) {
            imageRef =  imageFetcher.getImageCache().loadFromDisk(imageRequest, decodeConfig, null);
        }
        return imageRef == null || !imageRef.isValid();
    }

    private void bindViews() {

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backButton = (ImageView) findViewById(R.id.iv_back);
        indicatorText = (TextView) findViewById(R.id.indicator);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        sizeText = (TextView) findViewById(R.id.tv_imageSize);
        // instantiateItem reads imageViews and originalLoaded, which exist only after initPages,
        // so pages must not be created before that runs.
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }


    private void setListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sizeText.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // loadOriginal, saveImage and checkDownloaded all act on currentPosition, so it is
                // updated before anything else.
                currentPosition = position;
                indicatorText.setText((position + 1) + "/" + imageEntities.size());
                // This may clear originalLoaded[position] when the original is already on disk, so
                // the visibility check below sees the updated flag.
                checkDownloaded(position,imageEntities.get(position).oriUrl);
                // 切换页面，展开提示
                if (originalLoaded[position]) {
                    sizeText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(sizeText, View.VISIBLE);
                } else {
                    sizeText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(sizeText, View.GONE);
                }

                if (hasOriginalAt(position) && originalLoaded[position]) {
                    sizeText.setText("查看原图（" + imageEntities.get(position).size + "）");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

        });
    }

    /**
     * This is only a bounds check against the flag array. Any index below its length returns true,
     * so it guards array reads rather than telling whether an original URL exists.
     */
    private boolean hasOriginalAt(int index) {
        if (index < originalLoaded.length) {
            return true;
        }

        return false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Back closes the gallery, more opens the save dialog, and the size prompt starts loading
        // the current page's original.
        final int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_more) {
            showMoreDialog();
        } else if (id == R.id.tv_imageSize) {
            //加载原图
            loadOriginal();
        }
    }
    @Override
    public void onSkinUpdated() {
        super.onSkinUpdated();
        // Whenever this runs with storage permission held, the current image is saved. The
        // need-permission flag is reset whether or not it was set.
        if (AndroidUtils.hasPermission(U17App.getInstance().getApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            saveImage();
        }
        AppConfig.getInstance().setNeedWriteExternalStoragePermission(false);

    }

    /**
     * 加载原图
     */
    private void loadOriginal() {
        if (CommonUtil.isEmptyList(imageEntities) || imageEntities.size() <= currentPosition) {
            return;
        }
        final CommunityDetailImageEntity entity = imageEntities.get(currentPosition);
        // currentPosition is copied so the result goes to the page that asked, even if the user
        // swipes away before loading ends.
        final int position = currentPosition;
        if (!TextUtils.isEmpty(entity.oriUrl)) {
            // Only the most recent tracker is kept, and that is the one onDestroy cancels.
            originalLoader = new ImageLoadTracker();
            originalLoader.loadImage(
                    buildRequest(entity.oriUrl, AppConfig.ORIGINAL_IMAGE_CACHE_DIR),
                    new ImageResultCallback() {

                        @Override
                        public void onImageLoaded(String imageKey, CloseableReference<CloseableImage> imageRef) {
                            // An empty key leaves the prompt, the flag and the image as they were.
                            if (!TextUtils.isEmpty(imageKey)) {
                                sizeText.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(sizeText, View.GONE);
                                if (hasOriginalAt(position)
                                        && originalLoaded[position]) {
                                    // Clearing the flag keeps the prompt hidden on return to this
                                    // page. It also makes the adapter request oriUrl if the page
                                    // is rebuilt.
                                    originalLoaded[position] = false;
                                }
                                if (imageViews!=null && imageViews.size() > position) {
                                    setImage(imageViews.get(position),
                                            buildRequest(entity.oriUrl,AppConfig.ORIGINAL_IMAGE_CACHE_DIR));
                                }
                            }
                        }

                    }, new ImageLoadCallback() {

                        @Override
                        public void onStart() {
                            // The progress text starts at 0%.
                            sizeText.setText(String.format("%d%%", 0));
                        }

                        @Override
                        public void onError(int errorCode, String reason) {
                            sizeText.setText(String.format("%d%%", errorCode));
                        }
                    });
        }
    }

    /**
     * 显示更多的对话框.
     */
    private void showMoreDialog() {
    	final CoverLongClickDialog dialog = new CoverLongClickDialog(this);
        dialog.setItemClickListener(new OnCoverLongClickItemClickListener() {
			@Override
			public void onCoverLongClick(int selectIndex) {
                // selectIndex is never examined, so every item in the dialog leads to this same
                // save path.
                if (fromCcShare){
                    if (!AndroidUtils.hasPermission(U17App.getInstance().getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        // Marks the save as pending before the permission request; onSkinUpdated
                        // resets the flag.
                        AppConfig.getInstance().setNeedWriteExternalStoragePermission(true);
                        PermissionHelper.requestStoragePermission(CommunityImageGalleryActivity.this);
                    }else {
                        saveImage();
                    }
                }else {
                    showToast2("作者未勾选CC协议，无法下载该图片");
                }
				dialog.dismiss();
			}
		});  
    	dialog.show();
    	// The share row is hidden; its view exists once show() has run onCreate.
    	dialog.findViewById(R.id.tv_dialog_coverLongClick_share).setVisibility(View.GONE);
    }



    /**
     * Looks for the original among plain files under filesDir/ORIGINAL_IMAGE_CACHE_DIR, matching
     * on the name CacheDirUtil derives from url. Returns without any change when that folder is
     * missing or holds no files.
     */
    private  void checkDownloaded(int index,String url) {
        String realFileName = CacheDirUtil.getCacheFileName(url);
        File baseRoot = AppConfig.getInstance().getFilesDir();
        File targetDir = new File(baseRoot, AppConfig.ORIGINAL_IMAGE_CACHE_DIR);
        if (!targetDir.exists()) {
            return;
        }

        String[] files = targetDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                File sub = new File(dir, filename);
                return !sub.isDirectory();
            }
        });
        if (files == null || files.length == 0) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            if (realFileName.equals(files[i])) {
                // Both callers pass an index equal to currentPosition, so the page loaded below is
                // the one whose file matched. A match clears the flag, hides the prompt and swaps
                // in the original.
                if (hasOriginalAt(index)) {
                    originalLoaded[index] = false;
                }
                sizeText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(sizeText, View.GONE);
                CommunityDetailImageEntity entity = imageEntities.get(currentPosition);
                setImage(imageViews.get(currentPosition),
                        buildRequest(entity.oriUrl,AppConfig.ORIGINAL_IMAGE_CACHE_DIR));
            }
        }

    }

    /**
     * 保存图片到SD卡
     */
    private void saveImage() {
        if (DensityUtils.isSdCardAvailable()) {//SD卡有效
            if (CommonUtil.isEmptyList(imageEntities)){
                return;
            }
            // currentPosition is read without a bounds check, so it must be a valid index by the
            // time the save dialog is used.
            String imageUrl = imageEntities.get(currentPosition).oriUrl;
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            // The saved file keeps the last path segment of the URL, so a/b/c.jpg is saved as
            // c.jpg. A URL ending in a slash gives a blank name and stops here.
            String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            if (CommonUtil.isBlank(imageName)) {
                return;
            }

            // A file with that name already in SAVE_IMAGE_DIR counts as saved, and nothing is
            // downloaded.
            boolean has = ImageFileUtils.hasImageFile(AppConfig.SAVE_IMAGE_DIR, imageName);
            if (has) {
                showToast2("该封面已在本地了，快去查看吧~");
            } else {
                //创建目录
                final File downloadDir = new File(DensityUtils.getExternalStorageDir(), AppConfig.SAVE_IMAGE_DIR);
                if (!downloadDir.exists()) {
                    if (!downloadDir.mkdirs()) {
                        showToastRes(R.string.toast_io_error);
                        return;
                    }
                }

                //保存的目标文件
                final File saveFile = new File(downloadDir, imageName);

                // The listener callbacks are empty; SaveImageTask reads the outcome from the
                // integer that download() returns.
                DownloadTask2 downloadTask = new DownloadTask2(this, imageUrl, saveFile.toURI(), 1, new DownloadTask.ProgressListener() {
                    @Override
                    public void onProgress(int rate, int total) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(int error, String message) {

                    }
                }, true);

                // The download runs on the AsyncTask background thread, and the result is handled
                // on the main thread.
                new SaveImageTask(this, saveFile).execute(downloadTask);
            }
        } else {
            showToastRes(R.string.toast_error_sdcard);
        }
    }

    /**
     * Holds the activity weakly so a slow download does not keep a finished activity reachable.
     * The file is the target that is checked or deleted when the result arrives.
     */
    private static class SaveImageTask extends AsyncTask<DownloadTask2, Void, Integer> {

        private WeakReference<CommunityImageGalleryActivity> activityRef;
        private File file;

        public SaveImageTask(CommunityImageGalleryActivity activity, File file) {
            activityRef = new WeakReference<>(activity);
            this.file = file;
        }

        @Override
        protected Integer doInBackground(DownloadTask2... downloadTasks) {
            return download(downloadTasks);
        }

        protected Integer download(DownloadTask2... downloadTasks) {
            DownloadTask2 downloadTask = downloadTasks[0];
            // Only the first task passed to execute is run.
            return downloadTask.download();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            handleResult(integer);
        }

        protected void handleResult(Integer result) {
            super.onPostExecute(result);
            CommunityImageGalleryActivity activity = activityRef.get();
            // A collected or finishing activity skips all toasts and file handling below.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // -101 and -100 delete the target file and show the no-network or retry toast. 1
            // counts as success only if the file really exists as a regular file. Any other value
            // is ignored.
            if (result == -101) {
                deleteAndCancel(file);
                activity.showToast2(activity.getString(R.string.toast_no_network));
            } else if (result == -100) {
                deleteAndCancel(file);
                activity.showToast2(activity.getString(R.string.toast_retry));
            } else if (result == 1) {

                if (file.exists() && file.isFile()) {
                    activity.showToast2("图片保存成功~");
                    //防止图片没有显示在相册中
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    activity.sendBroadcast(intent);
                } else {
                    deleteAndCancel(file);
                    activity.showToast2(activity.getString(R.string.toast_download_error_retry));
                }

            }
        }

        /**
         * 删除文件后取消任务
         */
        private void deleteAndCancel(File file) {
            if (file != null && file.exists()) {
                file.delete();
            }

            cancel(true);
        }

    }

    /**
     * Every request uses the memory and disk caches, priority 5 and resizing. The cast on null
     * selects the ImageCallback overload of setCallback.
     */
    private ImageRequest buildRequest(String imageUrl, String subDir) {
        ImageRequest request = new ImageRequest(imageUrl, -1, subDir);
        request.setCacheEnabled(true);
        request.setDiskCacheEnabled(true);
        request.setPriority(5);
        request.setResizeEnabled(true);
        request.setCallback((ImageCallback) null);
        return request;
    }

    private void setImage(ZoomableDraweeView imageView, ImageRequest request) {
        // Tapping a failed image retries the request, and animated images play automatically.
        imageView.setController(imageView.getControllerBuilder().setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setAutoPlayAnimations(true)
                .build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the tracker of the latest original load, if one was started, and clears the list
        // of page views.
        if (originalLoader != null) {
            originalLoader.cancel();
        }
        if (!CommonUtil.isEmptyList(imageViews)){
            imageViews.clear();
        }
    }

    /**
     * Serves the pre-built views from imageViews instead of inflating new ones, so the page count
     * and the view list must have the same length.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageEntities == null ? 0 : imageEntities.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every page rebuild on notifyDataSetChanged, which re-reads the
            // flags.
            return POSITION_NONE;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (CommonUtil.isEmptyList(imageEntities)){
                return null;
            }
            ZoomableDraweeView draweeView = imageViews.get(position);
            CommunityDetailImageEntity entity = imageEntities.get(position);
            if (hasOriginalAt(position)) {
                // A cached original (flag false) is loaded by oriUrl, otherwise the preview url;
                // both requests use IMAGE_CACHE_DIR.
                setImage(draweeView, buildRequest(
                        !originalLoaded[position] ? entity.oriUrl: entity.url,AppConfig.IMAGE_CACHE_DIR
                ));
            }

            // The same view instance is added back each time. destroyItem removes it first, so it
            // never has two parents.
            container.addView(draweeView);
            return draweeView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }


}
