/*
 * Builds community editor views by type, dispatching each ViewCreatorType to its own per-type
 * creator, which is created on first use and reused afterwards. When the config passed in is the
 * subclass that type expects, its fields are copied onto the new view and the config is stored as
 * the view's tag. Screen width and height are static and are captured by each constructor; they
 * size and scale the image views. The click listener is attached to the image picker's views when
 * the picker is created, so setOnClickListener must come before createView to affect them.
 */
package com.u17.comic.phone.community.viewcreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.image.common.ImageCallback;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.emojiInput.EmotionEditText;
import com.u17.configs.AppConfig;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.entitys.community.ContentList;
import com.u17.utils.DensityUtils;
import com.u17.utils.FileUtils2;
import com.u17.utils.LogUtils;

import com.u17.commonui.drawee.U17DraweeController;
import com.u17.loader.imageloader.U17ImageRequest;

public class ViewCreator2 {

    public static final String TAG = "testui";
    public static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Index handed to a creator when createView gets a null config.
     */
    private int margin = 0;
    /**
     * Inflate flag handed to the text, image and edit-text creators when the config is null.
     */
    private boolean enabled = false;
    private Context context;

    private TextCreator textCreator;
    private ImageCreator imageCreator;
    private EditTextCreator editTextCreator;
    private ImagePickerCreator imagePickerCreator;

    private DraweeViewCreator draweeCreator;

    public View.OnClickListener clickListener;
    /**
     * Static, so every instance shares these values and each new ViewCreator2 overwrites them with
     * the current screen size.
     */
    private static int screenWidth;
    private static int screenHeight;

    public ViewCreator2(Context context) {
        this.context = context;
        screenWidth = DensityUtils.getScreenWidth(context);
        screenHeight = DensityUtils.getScreenHeight(context);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * The config's weight becomes the index, useLayout becomes the inflate flag and layoutRes is
     * the layout passed on. Only TEXT, IMAGE and EDITTEXT use the flag and layoutRes; the picker
     * and drawee cases inflate fixed layouts. A type no case handles throws in debug builds and
     * returns null otherwise.
     */
    public View createView(ViewCreatorType type, ViewCreator.ViewCreatorConfig config) {
        int index = margin;
        boolean isEnabled = enabled;
        int layoutRes = 0;
        if (config != null) {
            index = config.weight;
            isEnabled = config.useLayout;
            layoutRes = config.layoutRes;
        }
        switch (type) {
            case TEXT:
                if (textCreator == null) {
                    textCreator = new TextCreator(context);
                }
                textCreator.setUseInflate(isEnabled);
                textCreator.setLayoutRes(layoutRes);
                TextView textView = textCreator.createTextView(index);
                // A config of any other class leaves the view with the creator's defaults and no
                // tag.
                if (config instanceof TextCreator.TextConfig) {
                    TextCreator.TextConfig c = (TextCreator.TextConfig) config;
                    textView.setTag(config);
                    textView.setText(c.text);
                    textView.setTextColor(ContextCompat.getColor(context, c.getTextColor()));
                    textView.setBackgroundResource(c.getBackgroundColor());
                }
                return textView;
            case IMAGE:
                if (imageCreator == null) {
                    imageCreator = new ImageCreator(context);
                }
                imageCreator.setUseInflate(isEnabled);
                imageCreator.setLayoutRes(layoutRes);
                ImageView imageView = imageCreator.createImageView(index);
                if (config instanceof ImageCreator.ImageConfig) {
                    ImageCreator.ImageConfig c = (ImageCreator.ImageConfig) config;
                    imageView.setTag(config);
                    // Without a bitmap, the scale type and background colour are not applied
                    // either.
                    if (c.getBitmap() != null) {
                        imageView.setImageBitmap(c.getBitmap());
                        imageView.setScaleType(c.getScaleType());
                        imageView.setBackgroundColor(ContextCompat.getColor(context, c.getBackgroundColor()));
                    }
                }
                return imageView;
            case EDITTEXT:
                if (editTextCreator == null) {
                    editTextCreator = new EditTextCreator(context);
                }
                editTextCreator.setUseInflate(isEnabled);
                editTextCreator.setLayoutRes(layoutRes);
                EmotionEditText editText = editTextCreator.createEditText(index);
                if (config instanceof EditTextCreator.EditTextConfig) {
                    EditTextCreator.EditTextConfig c = (EditTextCreator.EditTextConfig) config;
                    editText.setTag(config);
                    if (c.getInputType() == Typeface.BOLD) {
                        editText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    editText.setHint(c.getHint());
                    editText.setHintTextColor(ContextCompat.getColor(context, c.getHintColor()));
                    editText.setTextColor(ContextCompat.getColor(context, c.getTextColor()));
                    editText.setBackgroundColor(ContextCompat.getColor(context, c.getBackgroundColor()));
                    editText.setTextSize(c.getMaxLength());
                    editText.setText(EmoticonBitmapCache.parseEmoticons(c.text));
                    // A positive value replaces the view's input filters with a single length
                    // filter of that many characters; zero or negative keeps the current filters.
                    int maxLines = c.getMaxLines();
                    if (maxLines > 0) {
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLines)});
                    }
                }
                return editText;
            case IMAGEPICKER:
                if (imagePickerCreator == null) {
                    imagePickerCreator = new ImagePickerCreator(context);
                }
                // The close button and drawee view are read from the creator right after it builds
                // this layout, and both may be null.
                RelativeLayout relativeLayout = imagePickerCreator.createWithLayout(index, R.layout.create_image_picker);
                ImageView closeButton = imagePickerCreator.getCloseButton();
                U17DraweeView draweeView = imagePickerCreator.getDraweeView();
                if (config instanceof ImagePickerCreator.ImagePickerConfig && relativeLayout != null) {
                    ImagePickerCreator.ImagePickerConfig c = (ImagePickerCreator.ImagePickerConfig) config;
                    relativeLayout.setTag(config);
                    if (draweeView != null) {
                        ContentList content = c.getContent();
                        if (content != null) {
                            int width = content.getWidth();
                            int high = content.getHigh();
                            // An image that fits keeps its own size; a wider one is scaled to the
                            // screen width with the same aspect ratio. With a 1080 screen,
                            // 2160x4000 becomes 1080 by 4000*(1080/2160) = 2000.
                            if (width <= screenWidth) {
                                draweeView.getLayoutParams().width = width;
                                draweeView.getLayoutParams().height = high;
                            } else {
                                draweeView.getLayoutParams().width = screenWidth;
                                draweeView.getLayoutParams().height = (int) (high * ((float) screenWidth / width));
                            }
                            String localFile = content.getImage_path();
                            // Integer division by the screen height: a shown height of 6000 on a
                            // 1920 screen gives 3, and 5000 gives 2.
                            int sampler = draweeView.getLayoutParams().height / screenHeight;
                            String cacheFile = AppConfig.getInstance().getFilesDirPath() + AppConfig.CONTENT_FOLDER + "/" + content.getContent();
                            U17ImageRequest mImageRequest;
                            // The source is the cached copy in the content folder if it exists,
                            // then the local path, both as file URIs; otherwise the path string is
                            // passed on as it is.
                            if (FileUtils2.exists2(cacheFile)) {
                                mImageRequest = new U17ImageRequest("file://" + cacheFile, screenWidth, AppConfig.REQUEST_OPTIONS);
                            } else if (FileUtils2.exists2(localFile)) {
                                mImageRequest = new U17ImageRequest("file://" + localFile, screenWidth, AppConfig.REQUEST_OPTIONS);
                            } else {
                                mImageRequest = new U17ImageRequest(localFile, screenWidth, AppConfig.REQUEST_OPTIONS);
                            }
                            // 图片高度超过两屏时分段加载
                            if (sampler > 2) {
                                mImageRequest.setSplitEnabled(true);
                                mImageRequest.setSplitCount(sampler);
                                // The cast picks the ImageCallback overload for the null argument.
                                mImageRequest.setImageCallback((ImageCallback) null);
                            }
                            AbstractDraweeController controller = draweeView.getControllerBuilder()
                                    .setImageRequest(mImageRequest)
                                    .setTapToRetryEnabled(false)
                                    .setAutoPlayAnimations(true)
                                    .build();
                            draweeView.setController(controller);
                        }
                    }
                }
                // These listeners are set even when the config did not match. One listener serves
                // both the image and the close button.
                if (draweeView != null) {
                    draweeView.setOnClickListener(clickListener);
                }
                if (closeButton != null) {
                    closeButton.setOnClickListener(clickListener);
                }
                return relativeLayout;
            case U17DRAWEEVIEW:
                if (draweeCreator == null) {
                    draweeCreator = new DraweeViewCreator(context);
                }
                // The argument order here is layout then index, the reverse of the picker's
                // createWithLayout.
                U17DraweeView u17DraweeView = draweeCreator.createWithLayout(R.layout.create_u17drawee_view, index);
                if (config instanceof DraweeViewCreator.DraweeViewConfig && u17DraweeView != null) {
                    String text = ((DraweeViewCreator.DraweeViewConfig) config).getText();
                    // An empty or null text leaves the view with no controller.
                    if (!TextUtils.isEmpty(text)) {
                        U17ImageRequest imageRequest = new U17ImageRequest(text, screenWidth, AppConfig.REQUEST_OPTIONS);
                        AbstractDraweeController controller = u17DraweeView.getControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setTapToRetryEnabled(false)
                                .setAutoPlayAnimations(true)
                                .build();

                        // The listener is attached through a cast, so the builder must return a
                        // U17DraweeController.
                        U17DraweeController draweeController = (U17DraweeController) controller;
                        draweeController.setImageLoadListener(new U17DraweeController.ImageLoadListener() {
                            @Override
                            public void onDrawableCreate(Drawable drawable) {
                                super.onDrawableCreate(drawable);
                                Bitmap proceedBitmap = drawableToBitmap(drawable);
                                //如果drawable是bitmap，resize
                                if (proceedBitmap != null) {
                                    int imageWidth = proceedBitmap.getWidth();
                                    int imageHeight = proceedBitmap.getHeight();
                                    if (DEBUG) {
                                        Log.i(TAG, "onDrawableCreate: bitmap.width:" +
                                                imageWidth + " bitmap.height:" + imageHeight);
                                    }
                                    // With padding 0, the view becomes screen-wide and its height
                                    // scales the same way. A 540x900 bitmap on a 1080 screen gives
                                    // ratio 2.0 and height 1800.
                                    float ratio = getScaleRatio(imageWidth, 0);
                                    ViewGroup.LayoutParams params = u17DraweeView.getLayoutParams();

                                    params.width = screenWidth;
                                    params.height = (int) (imageHeight * ratio);
                                    u17DraweeView.setLayoutParams(params);
                                }
                            }
                        });
                        u17DraweeView.setController(controller);
                    }
                }
                return u17DraweeView;
            default:
                break;

        }
        // Reached only for a type that matches no case.
        if (DEBUG) {
            throw new IllegalArgumentException("创建view失败 未能指定View类型");
        }
        return null;
    }

    /**
     * 获得缩放比例
     */
    public float getScaleRatio(int width, int padding) {

        // The ratio is (screenWidth - padding) / width. A width of 0 or less returns 0 rather than
        // dividing by zero. For example, screen 1080, padding 40 and width 520 give 2.0.
        float ratio = 0;
        int proceedScreenWidth = screenWidth - padding;
        if (width > 0) {
            ratio = (float) proceedScreenWidth / width;
        }

        return ratio;
    }



    /**
     * With no config, the margin and enabled defaults are used and no content is applied.
     */
    public View createView(ViewCreatorType type) {
        return createView(type, null);
    }

    /**
     * Returns null for non-bitmap drawables and for null or recycled bitmaps.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (isValidBitmap(bitmap)) {
                bmp = bitmap;
            }
        }
        return bmp;
    }

    private boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
