/*
 * Uploads the not-yet-sent images of a community post and reports progress to a bound listener.
 * handleIntent reads a CommunityUpload parcel. collectImages picks type-1 entries that have not
 * succeeded, then uploadImages enqueues one OkHttp multipart call per image at once. The async
 * callbacks feed onImageUploaded and onUploadError, which share progress, the error flag and the
 * list of finished uploads. When every image succeeds, the saved draft and the image folder are
 * removed. Otherwise persistUploadState marks finished images as succeeded and stores the upload
 * in preferences, which it also does from onDestroy.
 */
package com.u17.loader.services;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.u17.U17IntentService;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.PreferenceStore;
import com.u17.loader.entitys.community.CommunityReleaseReturn;
import com.u17.loader.entitys.community.CommunityUpload;
import com.u17.loader.entitys.community.ContentList;
import com.u17.utils.FileUtils2;
import com.u17.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class CommunityReleaseUploadImageService extends U17IntentService {

    /**
     * Set through the LocalBinder returned by onBind; while null, progress and completion go
     * unreported.
     */
    private UploadListener listener;
    /**
     * The upload from the last intent; persistUploadState writes its success flags back into it.
     */
    private CommunityUpload upload;
    /**
     * Rebuilt for each upload; its size sets the progress step and the count needed for
     * completion.
     */
    private List<ContentList> pendingImages;

    /**
     * Sum of per-image steps, raised on each successful upload.
     */
    private float progress;
    private boolean hasError = false;
    private String errorMessage = "";

    /**
     * One entry per successful upload, in completion order, matched by path against the upload's
     * entries when state is persisted.
     */
    private List<CommunityReleaseReturn> releaseReturns;
    public static final String EXTRA_UPLOAD_IMAGES = "release_upload_images";

    private OkHttpClient httpClient;


    /**
     * One default-configured client shared by every upload call of this instance.
     */
    public CommunityReleaseUploadImageService() {
        httpClient = new OkHttpClient.Builder().build();
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void handleIntent(@Nullable Intent intent) {
        // The extracted upload is kept in a field so that onDestroy can persist it later.
        if (intent == null) return;
        upload = intent.getParcelableExtra(EXTRA_UPLOAD_IMAGES);
        collectImages(upload);
    }

    /**
     * A null upload does nothing at all. Otherwise uploadImages runs even when no image is
     * pending.
     */
    public void collectImages(CommunityUpload communityUpload) {
        if (communityUpload != null) {
            pendingImages = new ArrayList<>();
            if (communityUpload.getContent_list() != null) {
                for (ContentList contentList : communityUpload.getContent_list()) {
                    // Only type 1 entries not already marked successful are queued, so a retried
                    // post sends just the rest.
                    if (contentList.getType() == 1 && !contentList.is_success()) {
                        String appFilePath = AppConfig.getInstance().getFilesDirPath() + AppConfig.COMMUNITY_IMAGE_DIR + "/" + contentList.getContent();
                        // When both the original and the app-folder copy exist and the original is
                        // larger, the smaller copy is uploaded instead. Entries with a missing
                        // file are still queued and fail in uploadImages.
                        if (FileUtils2.exists2(appFilePath) && (FileUtils2.exists2(contentList.getImage_path()))) {
                            long originalSize = FileUtils2.getFileLength(contentList.getImage_path());
                            long localSize = FileUtils2.getFileLength(appFilePath);
                            if (originalSize > localSize) {
                                contentList.setImage_path(appFilePath);
                            }
                        }
                        pendingImages.add(contentList);
                    }
                }
            }
            uploadImages(communityUpload.getCommunity_id());
        }
    }

    /**
     * Sends every pending image in parallel; the results arrive on OkHttp callback threads in any
     * order.
     */
    private void uploadImages(String communityId) {
        String url = ApiUrls.getCommunityUploadUrl(this);
        // With 4 pending images each success adds 0.25. With none, the step is Infinity, the loop
        // never runs and no listener call is made.
        float oneProgress = 1 / (float) pendingImages.size();
        releaseReturns = new ArrayList<>();
        hasError = false;
        // Reset to 0 here and set to 1 only when all images succeed.
        PreferenceStore.putInt("RELEASECODE", 0);
        // With more than one image, one step of progress and an empty path are shown before any
        // upload finishes. This entry is not added to releaseReturns.
        if (pendingImages.size() > 1) {
            CommunityReleaseReturn communityReleaseReturn = new CommunityReleaseReturn();
            communityReleaseReturn.setProgress(oneProgress);
            communityReleaseReturn.setPath("");
            communityReleaseReturn.setAllOk(false);
            if (listener != null) {
                listener.onImageProgress(communityReleaseReturn);
            }
        }

        for (ContentList contentList : pendingImages) {
            String unique = contentList.getContent();
            String path = contentList.getImage_path();
            final File file = new File(path);
            // A missing file is reported as an upload error and stops the loop, but images queued
            // before it keep uploading.
            if (!file.exists()) {
                onUploadError("上传图片失败");
                return;
            }
            // The file part is named by the entry's unique key, which is also sent as unique_key.
            RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
            RequestBody build = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("unique_key", unique)
                    .addFormDataPart("community_id", communityId)
                    .addFormDataPart(unique, file.getName(), body)
                    .build();
            Request request = new Request.Builder().url(url)
                    .post(build).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    onUploadError("上传图片失败");
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try {
                        String result = response.body().string();
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code");
                        if (code == 1) {
                            String imageData = json.optString("data");
                            JSONObject dataJson = new JSONObject(imageData);
                            String message = dataJson.optString("message");
                            int stateCode = dataJson.getInt("stateCode");

                            // stateCode above 0 or exactly -1016 counts as uploaded. -5001 reports
                            // the server's message, and anything else reports the default text.
                            if (stateCode > 0
                                    || stateCode == -1016
                                    ) {
                                CommunityReleaseReturn communityReleaseReturn = new CommunityReleaseReturn();
                                progress += oneProgress;
                                communityReleaseReturn.setProgress(progress);
                                communityReleaseReturn.setPath(path);
                                communityReleaseReturn.setAllOk(false);
                                onImageUploaded(communityReleaseReturn);
                            } else if (stateCode == -5001) {
                                onUploadError(message);
                            } else {
                                onUploadError("上传图片失败");
                            }
                        } else {
                            onUploadError("上传图片失败");
                        }
                    } catch (Exception e) {
                        onUploadError("上传图片失败");
                    }
                }
            });
        }
    }

    /**
     * Reports completion with an error at once, for each failure, and leaves hasError set so that
     * a later final success is also reported as an error.
     */
    private void onUploadError(String message) {
        hasError = true;
        errorMessage = message;
        if (listener != null) {
            listener.onUploadComplete(true, errorMessage);
        }
    }

    /**
     * Synchronized so concurrent callbacks add to releaseReturns one at a time and only one of
     * them sees the final count.
     */
    private synchronized void onImageUploaded(CommunityReleaseReturn communityReleaseReturn) {
        if (releaseReturns != null) {
            // True for the N-th success: with 3 pending images, 2 entries already recorded means
            // this one completes the set.
            if (releaseReturns.size() == pendingImages.size() - 1) {
                if (hasError) {
                    if (listener != null) {
                        listener.onUploadComplete(true, errorMessage);
                    }
                    communityReleaseReturn.setError(true);
                    releaseReturns.add(communityReleaseReturn);
                    persistUploadState();
                } else {
                    if (listener != null) {
                        listener.onUploadComplete(false, "发布成功");
                    }
                    // On full success the saved draft and the local image copies are discarded
                    // instead of persisted.
                    PreferenceStore.putInt("RELEASECODE", 1);
                    communityReleaseReturn.setAllOk(true);
                    releaseReturns.add(communityReleaseReturn);
                    PreferenceStore.remove("save_community_release");
                    FileUtils2.deleteRecursively(AppConfig.getInstance().getFilesDirPath() + AppConfig.COMMUNITY_IMAGE_DIR);
                }
            } else {
                releaseReturns.add(communityReleaseReturn);
            }
            if (listener != null) {
                listener.onImageProgress(communityReleaseReturn);
            }
        }
    }

    /**
     * Marks every upload entry whose image path matches a finished upload as successful, then
     * saves the whole upload under "save_community_release". A null upload stops before anything
     * is saved.
     */
    private void persistUploadState() {
        // 未开始上传时没有可保存的状态
        if (releaseReturns == null) return;
        //持久化上传状态
        for (CommunityReleaseReturn communityReleaseReturn : releaseReturns) {
            if (upload == null) return;
            if (upload.getContent_list() != null) {
                for (ContentList contentList : upload.getContent_list()) {
                    if (contentList.getType() == 1) {
                        if (!TextUtils.isEmpty(contentList.getImage_path())) {
                            // Matching is by exact path, so an entry switched to the app-folder
                            // copy matches on that copy's path.
                            if ((communityReleaseReturn.getPath()).equals(contentList.getImage_path())) {
                                contentList.setIs_success(true);
                            }
                        }
                    }
                }
            }

        }
        PreferenceStore.putObject("save_community_release", upload);
    }

    @Override
    public void onDestroy() {
        // Saves progress so a later run can skip the images that already went through.
        persistUploadState();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding hands out the service itself so that callers can attach an UploadListener.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public CommunityReleaseUploadImageService getService() {
            return CommunityReleaseUploadImageService.this;
        }
    }

    public static void startUpload(Context context, CommunityUpload upload) {
        Intent intent = new Intent(context, CommunityReleaseUploadImageService.class);
        intent.putExtra(CommunityReleaseUploadImageService.EXTRA_UPLOAD_IMAGES, upload);

        // On OPPO devices a failing startService is caught and only logged, so the upload is not
        // started. Elsewhere the exception reaches the caller.
        if ("OPPO".equals(Build.BRAND)) {
            try {
                context.startService(intent);
            } catch (Exception e) {
                LogUtils.i("communityReleaseUploadImageService", "任务启动失败，请稍后再试！");
            }
        } else {
            context.startService(intent);
        }
    }

    /**
     * Completion gets hasError with a message; progress gets each finished image's path and the
     * running fraction.
     */
    public interface UploadListener {
        void onUploadComplete(boolean hasError, String error);

        void onImageProgress(CommunityReleaseReturn communityReleaseReturn);
    }
}
