/*
 * Keeps one process-wide set of image picker options, with the title, single or multi select,
 * camera, crop, select limit, preview, compress, the image loader and the already-selected paths.
 * Writers and readers share the one instance from getInstance, and each value stays until it is
 * set again.
 */
package app.picker.config;

import com.u17.commonui.imagepicker.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 图片选择的设置，ImagePicker 写入，选择页读取；单例，设置一直有效到下次修改
 */
public class ImagePickerConfig {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ImagePickerConfig instance;

    private String title;
    /**
     * Defaults: multi select, camera and preview on, crop and compress off, at most 9 images.
     */
    private boolean multiMode = true;
    private boolean showCamera = true;
    private boolean crop;
    private int selectLimit = 9;
    private boolean preview = true;
    private boolean compress;
    private ImageLoader imageLoader;
    private ArrayList<String> selectedList = new ArrayList<>();

    private ImagePickerConfig() {
    }

    public static ImagePickerConfig getInstance() {
        if (instance == null) {
            synchronized (ImagePickerConfig.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new ImagePickerConfig();
                }
            }
        }
        return instance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ArrayList<String> getSelectedList() {
        // Returns the stored list itself, so edits made by a caller change the shared selection.
        return selectedList;
    }

    public void setSelectedList(ArrayList<String> selectedList) {
        // A null list becomes a new empty one, so getSelectedList never returns null. A non-null
        // list is kept as given, not copied.
        this.selectedList = selectedList == null ? new ArrayList<String>() : selectedList;
    }
}
