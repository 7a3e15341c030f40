/*
 * Builds a post body from a run of child views made by ViewCreator2, edit texts and image pickers,
 * which are appended to or inserted into this LinearLayout. Each child's tag holds its creator
 * config, and the query methods scan the children and read those tags to tell real input from
 * captions and to total text lengths. This view is the creator's click listener, so a close click
 * inside a picker comes back to onClick, which removes the picker, any blank EmotionEditText just
 * after it and its preview cache, then reports the image path. Focus gained by any added edit text
 * is passed on to FocusChangeListener.
 */
package com.u17.comic.phone.community.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.community.viewcreator.EditTextCreator;
import com.u17.comic.phone.community.viewcreator.ImagePickerCreator;
import com.u17.comic.phone.community.viewcreator.ViewCreator2;
import com.u17.comic.phone.community.viewcreator.ViewCreatorType;
import com.u17.commonui.emojiInput.EmotionEditText;
import com.u17.configs.AppConfig;
import com.u17.utils.FileUtils2;
import com.u17.utils.InputValidator;

/**
 * 发布帖子界面自定义视图
 */

public class CommunityEditView extends LinearLayout implements View.OnClickListener ,View.OnFocusChangeListener {
    private Context context;
    private ViewCreator2 viewCreator;

    private FocusChangeListener focusChangeListener;
    private DeleteCallBackListener deleteCallBackListener;

    public int maxContentLength = 5000;

    public CommunityEditView(Context context){
        this(context, null);
    }

    public CommunityEditView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public CommunityEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // context must be stored first, since initViewCreator builds the creator from it and hands
        // it this view as click listener.
        initViewCreator();
    }

    private void initViewCreator() {
        viewCreator = new ViewCreator2(context);
        viewCreator.setOnClickListener(this);
    }

    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public EditText addEditText(){
        return addEditText(null);
    }

    public EditText addEditText(EditTextCreator.EditTextConfig config){
        EditText editText;

        // A null config is passed straight to the creator; the cast assumes it returns an EditText
        // for EDITTEXT, and setting this view as focus listener is what feeds onFocusChange below.
        editText = (EditText) viewCreator.createView(ViewCreatorType.EDITTEXT, config);
        editText.setOnFocusChangeListener(this);
        addView(editText);

        return editText;
    }

    public EditText addEditText(EditTextCreator.EditTextConfig config, int position){
        EditText editText;

        editText = (EditText) viewCreator.createView(ViewCreatorType.EDITTEXT, config);
        editText.setOnFocusChangeListener(this);
        // Inserting at position shifts later children up one index, which changes the positions
        // that getContentLengthExcept compares against.
        addView(editText, position);

        return editText;
    }

    public RelativeLayout addImagePicker() {
        return addImagePicker(null);
    }

    public RelativeLayout addImagePicker(ImagePickerCreator.ImagePickerConfig config) {
        RelativeLayout imagePicker;

        imagePicker = (RelativeLayout) viewCreator.createView(ViewCreatorType.IMAGEPICKER, config);

        // The creator can return null here; then nothing is added and null goes back to the
        // caller.
        if (imagePicker != null){
            addView(imagePicker);
        }

        return imagePicker;
    }

    public RelativeLayout addImagePicker(ImagePickerCreator.ImagePickerConfig config, int position) {
        RelativeLayout imagePicker;

        imagePicker = (RelativeLayout) viewCreator.createView(ViewCreatorType.IMAGEPICKER, config);

        if (imagePicker != null){
            addView(imagePicker, position);
        }

        return imagePicker;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_content){

        }else if (v.getId() == R.id.iv_close){
            // The close button's direct parent is taken as the picker layout, and its index is
            // found by identity among this view's children.
            View imagePickerLayout = (View) v.getParent();
            int index = indexOfChildView(imagePickerLayout);
            // Only the child right after the picker is checked; when the picker is last,
            // getChildAt returns null and only the picker is removed. The follower goes only if
            // blank, so a caption holding text stays.
            View nextView = getChildAt(index + 1);
            if (nextView != null && nextView instanceof EmotionEditText) {
                if (InputValidator.isBlank(((EmotionEditText) nextView).getText().toString())) {
                    removeView(nextView);
                }
            }
            // The tag must be an ImagePickerConfig; it is read while the layout is still a child,
            // and the image path is kept so the callback can report it after removal.
            ImagePickerCreator.ImagePickerConfig config = (ImagePickerCreator.ImagePickerConfig) imagePickerLayout.getTag();
            String imagePath = config.getContent().getImage_path();    // 保存小图的路径，用于外部删除图片问题的回调
            removeView(imagePickerLayout);

            // 删除预览缓存，
            String previewPath = AppConfig.getInstance().getFilesDirPath() + AppConfig.PREVIEW_CACHE_DIR
                    + "/" + config.getContent().getContent();
            // The preview cache for this image sits under the files dir in PREVIEW_CACHE_DIR,
            // named by the config content's getContent() value, and is deleted recursively.
            FileUtils2.deleteRecursively(previewPath);

            if (deleteCallBackListener != null) {
                deleteCallBackListener.onDelete(imagePath);
            }
        }
    }

    public void setOnDeleteCallBackListener(DeleteCallBackListener listener) {
        deleteCallBackListener = listener;
    }

    /**
     * Compares by identity and returns -1 when view is not a direct child.
     */
    public int indexOfChildView(View view){
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView == view){
                return i;
            }
        }

        return -1;
    }

    @Override
    @Instrumented
    public void onFocusChange(View v, boolean hasFocus) {
        VdsAgent.onFocusChange(this, v, hasFocus);
        // Only focus gains are forwarded; losing focus is ignored.
        if (focusChangeListener != null && hasFocus){
            focusChangeListener.onFocusChange(v);
        }
    }

    /**
     * 获取是否有输入
     * @return
     */
    public boolean getIsHaveInput() {
        View childView = null;
        Object tag = null;
        // Any image picker counts as input. Edit texts count only when their inputType is not 1
        // and their text is non-empty, so whitespace alone counts. The loop never stops early, and
        // an empty layout gives false.
        boolean isInput = false;
        for (int i = 0; i < getChildCount(); i++) {
            childView = getChildAt(i);

            tag = childView.getTag();
            if (tag instanceof EditTextCreator.EditTextConfig) {
                if (((EditTextCreator.EditTextConfig) tag).getInputType() != 1) {    // 不是输入图片说明的EditText时才检测是否有输入
                    // Children tagged with an EditTextConfig are assumed to be EmotionEditText,
                    // here and in both length methods.
                    EmotionEditText etInput = (EmotionEditText) childView;
                    if (etInput.getText() == null || TextUtils.isEmpty(etInput.getText().toString())) {

                    }else {
                        isInput = true;
                    }
                }
            } else if (tag instanceof ImagePickerCreator.ImagePickerConfig) {
                isInput = true;
            }

        }

        return isInput;
    }

    public int getAllContentEditLength() {
        // Sums only edit texts whose inputType is 2, counting UTF-16 chars: two such fields
        // holding "abc" and "de" with a picker between them give 5.
        int contentLength = 0;

        View childView;
        Object tag;
        EditTextCreator.EditTextConfig config;
        for (int i = 0; i < getChildCount(); i++) {
            childView = getChildAt(i);

            tag = childView.getTag();
            if (tag instanceof EditTextCreator.EditTextConfig) {
                config = (EditTextCreator.EditTextConfig) tag;
                EmotionEditText editText = (EmotionEditText) childView;
                if (editText.getText() != null) {
                    String content = editText.getText().toString();
                    if (config.getInputType() == 2) {
                        contentLength = contentLength + content.length();
                    }
                }
            }
        }

        return contentLength;
    }

    public int getContentLengthExcept(int position) {
        // Same sum, but skips the child at index position, counted over all children including
        // pickers, so -1 or any index past the end skips nothing.
        int contentLength = 0;

        View childView;
        Object tag;
        EditTextCreator.EditTextConfig config;
        for (int i = 0; i < getChildCount(); i++) {
            childView = getChildAt(i);

            tag = childView.getTag();
            if (tag instanceof EditTextCreator.EditTextConfig) {
                config = (EditTextCreator.EditTextConfig) tag;
                if (config.getInputType() == 2) {
                    if (i != position) {
                        contentLength = contentLength + ((EmotionEditText) childView).getText().toString().length();
                    }
                }
            }
        }

        return contentLength;
    }

    public interface FocusChangeListener{
        void onFocusChange(View v);
    }

    public interface DeleteCallBackListener{
        /**
         * fileUrl receives the image_path value read from the removed picker's config.
         */
        void onDelete(String fileUrl);
    }
}
