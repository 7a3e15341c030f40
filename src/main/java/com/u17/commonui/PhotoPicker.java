/*
 * Lets the user take a photo or choose one from the gallery, crops it with the system crop
 * activity and hands the cropped file to a callback. The host, a fragment when set or else an
 * activity, starts each step with startActivityForResult and must forward its onActivityResult
 * calls here. Camera and album results feed cropImage, and the crop result delivers the file.
 * imageUri and imageFile carry state between these steps, so the same instance must see the whole
 * sequence.
 */
package com.u17.commonui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.u17.commonui.dialog.DialogUtils;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.DensityUtils;
import com.u17.utils.DeviceUtils3;
import com.u17.utils.ImageFileUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.UriPathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import permission.PermissionHelper;

public class PhotoPicker {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * three steps apart.
     */
    protected static final int REQUEST_CAMERA = 0x02;
    protected static final int REQUEST_CROP = 0x03;
    protected static final int REQUEST_ALBUM = 0x04;
    public String savePath = "";
    private BaseActivity activity;
    private BaseFragment fragment;

    /**
     * Set by createCameraOutputUri as the camera's output target and later fed to cropImage.
     */
    private Uri imageUri;
    /**
     * Holds the camera output file, then is replaced by the crop output file, which is what the
     * callback receives.
     */
    private File imageFile;

    private AlertDialog dialog;
    /**
     * Two-element arrays read as width then height for the crop intent's aspect and output-size
     * extras.
     */
    private int[] outputSize, aspectRatio;

    /**
     * Unlike the fragment constructors, this one leaves aspectRatio and outputSize null.
     */
    public PhotoPicker(BaseActivity activity, String savePath) {
        this.activity = activity;
        this.savePath = savePath;
    }

    public PhotoPicker(BaseFragment fragment,String savePath) {
        this.fragment = fragment;
        this.savePath = savePath;
        // Defaults to a 200 by 200 output at a 1:1 ratio.
        this.outputSize = new int[]{200, 200};
        this.aspectRatio = new int[]{1, 1};
    }

    /**
     * @param aspectRatio 宽高比例
     * @param outputSize  输出文件大小
     */
    public PhotoPicker(BaseFragment fragment,String savePath, int[] aspectRatio, int[] outputSize) {
        this.fragment = fragment;
        this.savePath = savePath;
        this.aspectRatio = aspectRatio;
        this.outputSize = outputSize;
    }

    public void showPickerDialog() {
        // The dialog is built once and reused; item 0 opens the camera and item 1 the album.
        if (dialog == null) {
            dialog = DialogUtils.createListDialog(hostActivity(), new String[]{hostActivity().getString(R.string.dialog_camera), hostActivity().getString(R.string.dialog_album)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        openCamera();
                    } else if (which == 1) {
                        openAlbum();
                    }
                }
            });
        }
        DialogUtils.showDialog(hostActivity(), dialog);
    }

    private BaseActivity hostActivity() {
        // A set fragment always takes precedence over the activity, and its host activity must be
        // a BaseActivity.
        return fragment != null ? (BaseActivity) fragment.getActivity() : activity;
    }

    public void openAlbum() {
        Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        albumIntent.setType("image/*");
        // The result arrives as REQUEST_ALBUM with the chosen image's URI in the intent data.
        if(fragment!=null)fragment.startActivityForResult(Intent.createChooser(albumIntent, "选择图片"), REQUEST_ALBUM);
        else activity.startActivityForResult(Intent.createChooser(albumIntent, "选择图片"), REQUEST_ALBUM);
    }

    public void openCamera() {
        //先判断是否有相机的拍照权限
        if (PermissionHelper.checkCameraPermission(hostActivity())) {
            try {
                // Check if we have a camera
                PackageManager packageManager = hostActivity().getPackageManager();
                if (packageManager
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA)
                        || packageManager
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The output URI may be null when storage is not mounted or no host activity
                    // is found; the capture is started anyway.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, createCameraOutputUri());
                    if(fragment!=null)fragment.startActivityForResult(intent, REQUEST_CAMERA);
                    else activity.startActivityForResult(intent, REQUEST_CAMERA);
                }
            } catch (ActivityNotFoundException e) {
                showToast("您的照相设备出现问题，请重新启动后再试！");
            }
        }
    }

    private Uri createCameraOutputUri() {
    	BaseActivity activity = this.activity;
    	// Falls back to the fragment's activity and gives up when neither is available.
    	if(activity==null){
    		if(fragment!=null && fragment.getActivity()!=null)activity = (BaseActivity) fragment.getActivity();
    		else return null;
    	}
        // Writes into savePath, creating missing directories, and names the file from a prefix
        // plus a 14-digit timestamp with a .jpg suffix.
        if (DensityUtils.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String outputFileName = "userCover_crop_"
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + ".jpg";

            imageFile = new File(savePath,
                    outputFileName);
            // The URI comes from ImageFileUtils with the app package name and is kept so the
            // REQUEST_CAMERA result can crop it.
            imageUri = ImageFileUtils.getFileUri(activity, AppConfig.getApplication().getPackageName(), imageFile);
            return imageUri;
        } else {
            activity.showToast2("无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        }
    }

    public void cropImage(Uri source) {
    	BaseActivity activity = this.activity;
    	if(activity==null){
    		if(fragment!=null && fragment.getActivity()!=null)activity = (BaseActivity) fragment.getActivity();
    		else return;
    	}
        if (source == null) {
            return;
        }

        // Document URIs from the picker need their file path looked up before cropping; other URIs
        // go straight to the crop intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, source)) {
            // 如果是document类型的 uri, 则通过document id处理
            String docId = DocumentsContract.getDocumentId(source);
            // Only the media documents provider is handled; documents from any other provider are
            // dropped without cropping or a message.
            if (!"com.android.providers.media.documents".equals(source.getHost())) {
                return;
            }
            // Media document ids have the form type:number, so for image:42 the id is 42, which is
            // matched against the _ID column.
            String id = docId.split(":")[1];// 解析出数字格式的id
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + " = " + id;
            ContentResolver cr = activity.getContentResolver();
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, null, null);
            // If the row is missing or its path is empty, nothing is started and no message is
            // shown.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(column[0]);
                String imagePath = cursor.getString(columnIndex);
                if (! TextUtils.isEmpty(imagePath)) {
                    Uri fileUri = ImageFileUtils.getFileUri(AppConfig.getContext(), AppConfig.getApplication().getPackageName(), new File(imagePath));
                    if(fileUri == null) {
                        activity.showToast2("图片路径读取错误");
                        return;
                    }
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(fileUri, "image/*");
                    intent.putExtra("crop", "true");
                    // 设置剪切的宽高比
                    if (! CommonUtil.isEmpty(aspectRatio)) {
                        intent.putExtra("aspectX", aspectRatio[0]);
                        intent.putExtra("aspectY", aspectRatio[1]);
                    }
                    // 设置输出文件尺寸
                    if (! CommonUtil.isEmpty(outputSize)) {
                        intent.putExtra("outputX", outputSize[0]);
                        intent.putExtra("outputY", outputSize[1]);
                    }
                    // Asks for the result to be written to the output URI rather than returned
                    // inside the intent.
                    intent.putExtra("return-data", false);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, createCropOutputUri(fileUri));
                    intent.putExtra("outputFormat",
                            Bitmap.CompressFormat.JPEG.toString());
                    // Read and write grants are added only where DeviceUtils3 says the device
                    // needs them.
                    if (DeviceUtils3.needGrantUriPermission()) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    try {
                        if(fragment!=null)fragment.startActivityForResult(intent, REQUEST_CROP);
                        else activity.startActivityForResult(intent, REQUEST_CROP);
                    } catch (ActivityNotFoundException e) {
                        // On this path a missing crop activity is only printed in debug builds.
                        if (LogUtils.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The cursor is closed whether or not a crop was started.
            if (cursor != null)
                cursor.close();
        } else {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, createCropOutputUri(source));
            intent.putExtra("crop", "true");
            // 设置剪切的宽高比
            if (! CommonUtil.isEmpty(aspectRatio)) {
                intent.putExtra("aspectX", aspectRatio[0]);
                intent.putExtra("aspectY", aspectRatio[1]);
            }
            // 设置输出文件尺寸
            if (! CommonUtil.isEmpty(outputSize)) {
                intent.putExtra("outputX", outputSize[0]);
                intent.putExtra("outputY", outputSize[1]);
            }
            intent.putExtra("return-data", false);
            // This branch also asks the crop activity to scale the image, enlarging it if needed.
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            if (DeviceUtils3.needGrantUriPermission()) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            try {
                if(fragment!=null)fragment.startActivityForResult(intent, REQUEST_CROP);
                else activity.startActivityForResult(intent, REQUEST_CROP);
            } catch (Exception e) {
                activity.showToast2("未找到相关应用剪裁图片");
            }
        }
    }

    private Uri createCropOutputUri(Uri source) {
    	BaseActivity activity = this.activity;
    	if(activity==null){
    		if(fragment!=null && fragment.getActivity()!=null)activity = (BaseActivity) fragment.getActivity();
    		else return null;
    	}
        if (DensityUtils.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String outputFileName;
            String prefix = "userCover_crop_"
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // The output keeps the source's file extension, found from the URI path or, failing
            // that, from the content resolver; without one it falls back to jpg.
            String path = UriPathUtils.getPathFromUri(source);
            if (TextUtils.isEmpty(path)) {
                path = UriPathUtils.getPathFromContent(activity, source);
            }
            String suffix = ImageFileUtils.getFileExtension(path);
            if (TextUtils.isEmpty(suffix)) {
                suffix = "jpg";
            }
            outputFileName = prefix + "." + suffix;
            // Replaces imageFile, so the REQUEST_CROP result reports this crop output rather than
            // the camera file.
            imageFile = new File(savePath,
                    outputFileName);
            // Unlike the camera target, this is a plain file URI built from the path.
            return Uri.fromFile(imageFile);
        } else {
            activity.showToast2("无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
        // Cancelled or failed steps end the flow silently.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // Crops the file the camera wrote to, using the URI stored when the capture was
                // started.
                cropImage(imageUri);
                break;
            case REQUEST_ALBUM:
                if (data == null) {
                    showToast("无法获取图片");
                    return;
                }
                Uri stringUri = data.getData();
                cropImage(stringUri);
                break;
            case REQUEST_CROP:
                // The crop result's intent is not read; the output is the file chosen in
                // createCropOutputUri, and an exception thrown by the callback becomes a toast.
                if (callback != null) {
                    try {
                        callback.onImageReady(imageFile);
                    } catch (Exception e) {
                        showToast("图片出错，请重新选择");
                    }
                }
                break;
        }
    }

    private void showToast(String message) {
        // Toasts go through the fragment when set, otherwise the activity; with neither, the
        // message is dropped.
        if (fragment != null)
            fragment.showToast(message);
        else if (activity != null) {
            activity.showToast2(message);

        }
    }

    /**
     * Receives the cropped image file once the crop step returns RESULT_OK.
     */
    public interface ResultCallback {
        void onImageReady(File file);
    }

}
