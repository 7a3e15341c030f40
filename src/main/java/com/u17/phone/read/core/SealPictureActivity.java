/*
 * Shows one seal picture full screen in a zoomable view and lets the user save it to external
 * storage or share its preview URL. The start overloads put the entity and ids into the intent;
 * onCreate reads them back and finishes at once if the entity is missing. Otherwise onCreate
 * builds the views, loads the high-quality image and empties the seal cache directory. Saving runs
 * in this order: permission check, then savePicture, then prepareDownloadFile (target file and
 * DownloadTask2), then startDownloadTask, which runs the downloader inside an AsyncTask. The
 * progress listener records the expected total length, and handleResult compares it with the
 * written file's size before it reports success. onDestroy cancels a pending task and removes an
 * unfinished file.
 */
package com.u17.phone.read.core;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.image.common.ImageCallback;
import com.u17.commonui.ActivityResultDispatcher;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.ShareDialog;
import com.u17.commonui.ShareHelper;
import com.u17.commonui.ToolbarActivity;
import com.u17.commonui.drawee.TapListener;
import com.u17.commonui.drawee.ZoomableDraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.UpdateInfo;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.read.core.R;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DensityUtils;

import download.http.DownloadTask2;
import permission.PermissionHelper;
import com.u17.loader.imageloader.ComicImageRequest;

import java.io.File;

public class SealPictureActivity extends ToolbarActivity {

    private SealPictureEntity sealPicture;

    private ZoomableDraweeView imageView;

    private ProgressBar progressBar;

    private TextView progressText;

    /**
     * AsyncTask wrapper whose background step runs downloader, which performs the actual transfer
     * into picFile.
     */
    private DownloadTask downloadTask;
    private DownloadTask2 downloader;

    private File picFile;

    private File cacheDir;

    private File downloadDir;

    private int comicId;

    private String comicName;

    private int chapterId;

    private int imageId;

    /**
     * Set once the file is complete or already present; onDestroy keeps the file only when this is
     * true.
     */
    boolean downloadSucceeded = false;

    /**
     * Last total length reported by the progress listener; it stays 0 until the first callback,
     * and handleResult compares the file size against it.
     */
    private Long expectedLength = 0L;

    /**
     * Both overloads put the same extras into the intent. The comicType argument travels under
     * "comicName" and is later passed to setComicType when sharing.
     */
    public static void start(BaseActivity activity, SealPictureEntity entity, int chapterId, int comicId, String comicType) {
        Intent intent = new Intent(activity, SealPictureActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("comicId", comicId);
        intent.putExtra("comicName", comicType);
        activity.startActivityForResult(intent, 4099);
    }

    public static void start(BaseFragment fragment, SealPictureEntity entity, int chapterId, int comicId, String comicType) {
        Intent intent = new Intent(fragment.getActivity(), SealPictureActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("comicId", comicId);
        intent.putExtra("comicName", comicType);
        fragment.startActivityForResult(intent, 4099);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayoutToContent(R.layout.activity_seal_picture);
        sealPicture = getIntent().getParcelableExtra("entity");
        comicId = getIntent().getIntExtra("comicId",0);
        comicName = getIntent().getStringExtra("comicName");
        chapterId = getIntent().getIntExtra("chapterId",0);
        // Without an entity the activity finishes before initViews, so no view field is ever set.
        if(sealPicture == null){
            showToast2(getString(R.string.toast_seal_picture_load_failed));
            finish();
            return;
        }
        imageId = sealPicture.getImage_id();
        initViews();
        loadPreviewImage();
        clearCache();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_seal_picture);
    }

    /**
     * Deletes the entries directly inside the seal cache directory. File.delete fails on a
     * non-empty subdirectory, so nested content stays.
     */
    private void clearCache(){
        cacheDir = new File(AppConfig.getInstance().getFilesDir(), AppConfig.SEAL_CACHE_DIR);
        if(cacheDir.exists()){
            for(File file: cacheDir.listFiles()){
                if(file != null && file.exists()){
                    file.delete();
                }
            }
        }
    }

    /**
     * Must run before startDownloadTask, because it sets downloadDir, picFile and downloader. The
     * extension is taken from the last dot of the high-quality URL: ".../a.gif" becomes "/<image
     * id>.gif", while ".../a.png" or any other extension becomes "/<image id>.jpg".
     */
    private void prepareDownloadFile(){
        downloadDir = new File(DensityUtils.getSdCardDir(), AppConfig.SEAL_DOWNLOAD_DIR);
        String imageUrl = sealPicture.getHigh_quality_url();
        String fileType = imageUrl.substring(imageUrl.lastIndexOf("."));
        String fileName;
        if(fileType.equals(".gif")){
            fileName = "/" + sealPicture.getImage_id() + ".gif";
        }else {
            fileName = "/" + sealPicture.getImage_id() + ".jpg";
        }
        picFile = new File(downloadDir, fileName);

        startDownload();
    }

    private void startDownload() {
        // Only builds the downloader; the transfer starts when DownloadTask calls start() on its
        // worker thread. Progress is posted to the UI thread, and for example a total of 2000 with
        // progress 500 shows "25%".
        downloader = new DownloadTask2(this, sealPicture.getHigh_quality_url(), picFile.toURI(), 1,
                new download.http.DownloadTask.ProgressListener() {
                    @Override
                    public void onProgress(final int totalLength, final int progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                expectedLength = (long) totalLength;
                                float percent = (progress * 100f)/(totalLength);
                                progressText.setText((int)percent + "%");
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                }, true);
    }

    /**
     * Shows the high-quality URL, not the preview URL, with resizing off and animations autoplayed
     * so GIFs play. Tap-to-retry lets a failed load be retried by tapping.
     */
    private void loadPreviewImage(){
        setProgressVisible(false);
        ComicImageRequest request = new ComicImageRequest(sealPicture.getHigh_quality_url(),
                -1, AppConfig.imageCacheMode);
        request.setResizeEnabled(false);
        request.setAnimatedEnabled(true);
        request.setImageCallback((ImageCallback) null);
        AbstractDraweeController controller = imageView.getControllerBuilder().setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setAutoPlayAnimations(true)
                .build();
        imageView.setController(controller);
    }

    private void startDownloadTask(){
        setProgressVisible(true);
        // Any earlier task is cancelled first, so at most one download writes to picFile.
        if(downloadTask != null && !downloadTask.isCancelled()){
            downloadTask.cancel(true);
        }
        downloadTask = new DownloadTask();
        if (downloadTask.getStatus() == AsyncTask.Status.RUNNING){
            showToast2(getString(R.string.toast_loading));
        }else {
            if(DensityUtils.isSdCardMounted()){

                if (downloadDir != null && !downloadDir.exists()) {
                    if (!downloadDir.mkdirs()) {
                        showToastRes(R.string.toast_io_error);
                        setProgressVisible(false);
                        return;
                    }
                }

                // A file already at the target path counts as saved, and nothing is downloaded
                // again.
                if(picFile.exists()){
                    downloadSucceeded = true;
                    showToast2(getString(R.string.toast_seal_picture_download_success));
                }else {
                    // AsyncTask.execute must be called on the UI thread; the menu click path
                    // satisfies this.
                    downloadTask.execute();
                }

            }else {
                showToastRes(R.string.toast_error_sdcard);
            }
        }
    }

    /**
     * Removes the partial file before it cancels the task, so a failed download leaves nothing
     * behind.
     */
    private void cancelDownload(){
        setProgressVisible(false);
        if(picFile != null && picFile.exists()){
            picFile.delete();
        }
        downloadTask.cancel(true);
    }

    /**
     * Shares the preview URL rather than the high-quality one. An OutOfMemoryError and any other
     * exception each get their own toast.
     */
    public void share(){
        try {
            shareImage(sealPicture.getPreview_image_url());
        }catch (OutOfMemoryError e){
            showToastRes(R.string.toast_share_error);
        }catch (Exception e){
            showToastRes(R.string.toast_picture_load_error);
        }
    }

    private void shareImage(String image){
        if(TextUtils.isEmpty(image)){
            showToastRes(R.string.toast_picture_load_error);
        }else {
            // The returned helper is kept in commonHelper and tagged with the comic id, name and
            // chapter id passed to start.
            commonHelper = ShareHelper.showShareDialog(this, getSupportFragmentManager(),
                    getString(R.string.text_seal_picture), image, "", "",
                    new ShareDialog.ShareCallback() {
                        @Override
                        public void onShareSuccess(String str) {

                        }

                        @Override
                        public void parseJsonMap(String jsonMap) {

                        }

                        @Override
                        public void collectComic(String comicName) {

                        }
                    }, getString(R.string.text_seal_picture));
            commonHelper.setComicId(String.valueOf(comicId));
            commonHelper.setComicType(comicName);
            commonHelper.setChapterId(String.valueOf(chapterId));
        }

    }

    @Override
    public void onSkinUpdated() {
        super.onSkinUpdated();
        AppConfig.getInstance();
        // Continues a save that waited for storage permission. The save runs only if permission is
        // now granted and the picture is read (the skin is also applied in super.onCreate, before
        // it is), and the pending flag is cleared either way.
        if(sealPicture != null && AndroidUtils.hasPermission(AppConfig.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")){
            savePicture();
        }
        AppConfig.getInstance().setNeedWriteExternalStoragePermission(false);
    }

    public void savePicture(){
        showDialog2(getString(R.string.dialog_save_picture),getString(R.string.dialog_saving));
        prepareDownloadFile();
        startDownloadTask();
        setProgressVisible(false);
        hideLoading();
    }

    private void initViews(){
        imageView = (ZoomableDraweeView) findViewById(R.id.iv_reader_seal_picture_image);
        imageView.setAllowTouchInterceptionWhileZoomed(true);
        imageView.setIsLongpressEnabled(false);
        imageView.setTapListener(new TapListener(imageView));

        progressBar = (ProgressBar) findViewById(R.id.id_seal_pic_progress_bar);
        progressText = (TextView) findViewById(R.id.id_seal_pic_progress_text);

    }

    /**
     * Each visibility change is also reported to VdsAgent so the analytics view state stays in
     * step.
     */
    private void setProgressVisible(boolean show){
        int visibility = show ? View.VISIBLE : View.GONE;
        progressBar.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(progressBar, visibility);
        progressText.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(progressText, visibility);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.u17.commonui.R.menu.menu_cover,menu);
        menu.findItem(R.id.action_cover_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                AppConfig.getInstance();
                // Without storage permission the pending flag is set and permission is requested;
                // onSkinUpdated later reads and clears that flag. Returning false leaves normal
                // menu handling in place.
                if (!AndroidUtils.hasPermission(AppConfig.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    AppConfig.getInstance().setNeedWriteExternalStoragePermission(true);
                    PermissionHelper.requestPermission(SealPictureActivity.this);
                }else {
                    savePicture();
                }
                VdsAgent.handleClickResult(new Boolean(false));
                return false;
            }
        });

        menu.findItem(R.id.action_cover_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                share();
                VdsAgent.handleClickResult(new Boolean(false));
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to the shared ActivityResultDispatcher, so helpers registered
        // there, such as share flows, receive them.
        ActivityResultDispatcher.getInstance(SealPictureActivity.this).onActivityResult(requestCode, resultCode, data, SealPictureActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Cleans up only when a task exists and was not cancelled. A finished picture is kept
        // because downloadSucceeded is then true.
        if(downloadTask != null && !downloadTask.isCancelled()){
            if(!downloadSucceeded && picFile != null && picFile.exists()){
                picFile.delete();
            }
            downloadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Inner class, so its callbacks reach the activity's file, flag and UI directly.
     * doInBackground runs downloader.start() on a worker thread, and onPostExecute handles the
     * returned code on the UI thread.
     */
    class DownloadTask extends AsyncTask<UpdateInfo, UpdateInfo, Integer>{


        protected Integer download(UpdateInfo... updateInfo){
            return SealPictureActivity.this.downloader.start();
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        @Override
        protected Integer doInBackground(UpdateInfo... params) {
            return download(params);
        }

        /**
         * Result -101 and result -100 each delete the partial file and show their own toast.
         * Result 1 checks the size, and any other code changes nothing, so the progress views stay
         * as they are.
         */
        protected void handleResult(Integer result) {
            super.onPostExecute(result);
            if(result == -101){
                cancelDownload();
                showToast2(getString(R.string.toast_no_network));
            }else if(result == -100){
                cancelDownload();
                showToast2(getString(R.string.toast_retry));
            }else if(result == 1){

                downloadSucceeded = true;
                Long length = 0L;
                if(picFile.exists() && picFile.isFile()){
                    length = picFile.length();
                }

                // The size must equal the last reported total: 2048 expected and 2048 written
                // counts as success, while a missing file counts as 0 and fails. On success a
                // media-scanner broadcast lets the gallery index the new file.
                if(expectedLength.longValue() != length.longValue()){
                    downloadSucceeded = false;
                    cancelDownload();
                    showToast2(getString(R.string.toast_download_error_retry));
                }else {
                    showToast2(getString(R.string.toast_seal_picture_download_success));
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(picFile);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    setProgressVisible(false);
                }
            }
        }
    }

}
