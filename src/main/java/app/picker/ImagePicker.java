/*
 * Chainable front end for the image picker. Every setter writes into the shared ImagePickerConfig
 * singleton and returns this picker, so calls can be chained. The start methods launch
 * ImagePickerActivity for a result with an Intent that carries no extras. Options therefore reach
 * the picker only through that shared config, and they must be set before start. A value set here
 * stays in the config for any later launch unless something sets it again.
 */
package app.picker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import app.picker.config.ImagePickerConfig;
import com.u17.commonui.imagepicker.activity.ImagePickerActivity;
import com.u17.commonui.imagepicker.utils.ImageLoader;

import java.util.ArrayList;

public class ImagePicker {

    public final static String KEY_SELECT_ITEMS = "selectItems";
    public static final int REQUEST_CODE = 1;

    /**
     * volatile makes sure a thread that sees a non-null instance also sees it fully constructed,
     * which the double-checked locking in getInstance relies on.
     */
    private static volatile ImagePicker instance;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        // The first check skips the lock once the picker exists. The second check, inside the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public ImagePicker setTitle(String title) {
        ImagePickerConfig.getInstance().setTitle(title);
        // Returns the instance field rather than this. These are the same object, because the
        // private constructor is only called from getInstance.
        return instance;
    }

    public ImagePicker setMultiMode(boolean isMultiMode) {
        ImagePickerConfig.getInstance().setMultiMode(isMultiMode);
        return instance;
    }

    public ImagePicker setShowCamera(boolean isShowCamera) {
        ImagePickerConfig.getInstance().setShowCamera(isShowCamera);
        return instance;
    }

    public ImagePicker setCrop(boolean isCrop) {
        ImagePickerConfig.getInstance().setCrop(isCrop);
        return instance;
    }

    public ImagePicker setSelectLimit(int maxSelectCount) {
        ImagePickerConfig.getInstance().setSelectLimit(maxSelectCount);
        return instance;
    }

    public ImagePicker setPreview(boolean isPreview) {
        ImagePickerConfig.getInstance().setPreview(isPreview);
        return instance;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        ImagePickerConfig.getInstance().setImageLoader(imageLoader);
        return instance;
    }

    public ImagePicker setSelectedList(ArrayList<String> imgPaths) {
        ImagePickerConfig.getInstance().setSelectedList(imgPaths);
        return instance;
    }

    /**
     * The result comes back to the activity's onActivityResult under requestCode.
     */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * activity serves only as the Intent's context. Because fragment starts the activity, the
     * result goes to the fragment's onActivityResult.
     */
    public void startFromFragment(Activity activity, Fragment fragment, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 是否开启压缩文件
     *
     * @param isCompress 是否压缩
     */
    public ImagePicker setCompress(boolean isCompress) {
        ImagePickerConfig.getInstance().setCompress(isCompress);
        return instance;
    }
}
