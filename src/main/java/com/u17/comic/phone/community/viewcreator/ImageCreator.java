/*
 * Produces an ImageView for a dynamic layout, inflated from layoutRes when useInflate is set or
 * built in code with margin params. ImageConfig holds the URL, size, bitmap, padding, scale type
 * and background for such an image.
 */
package com.u17.comic.phone.community.viewcreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.ColorRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.u17.comic.phone.R;

/**
 * 给定配置 动态生成Image
 */

public class ImageCreator extends ViewCreator {

    public ImageCreator(Context context) {
        super(context);
    }

    public ImageView createImageView(int margin) {
        return inflateOrCreate(margin);
    }

    @Override
    public Object createView(int viewType) {
        // The viewType argument is treated as a margin code such as MARGIN_ALL.
        return createImageView(viewType);
    }

    /**
     * An inflated root is used only if it is an ImageView, otherwise one built in code takes its
     * place. If layoutRes is 0 while inflating is on, null is returned. Margin params are set only
     * on a view built in code.
     */
    private ImageView inflateOrCreate(int margin) {
        ImageView imageView = null;
        if (useInflate) {
            if (layoutRes != NO_MARGIN) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(context);
                }
                View view = inflater.inflate(layoutRes, null);
                assert view != null;
                imageView = view instanceof ImageView ? (ImageView) view : createPlainImageView(margin);
            }
        } else {
            imageView = createPlainImageView(margin);
        }
        return imageView;
    }

    private ImageView createPlainImageView(int margin) {
        ImageView imageView = new ImageView(context);
        // For a code outside the five margin cases createMarginParams returns null and the view
        // gets no layout params here.
        LinearLayout.LayoutParams layoutParams = createMarginParams(margin);
        if (layoutParams != null) {
            imageView.setLayoutParams(layoutParams);
        }
        return imageView;
    }

    public static class ImageConfig extends ViewCreatorConfig {
        /**
         * FIT_XY stretches the image to fill its bounds unless another scale type is set.
         */
        private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        /**
         * Width and height stay 0 until set.
         */
        private int width;
        private int height;
        private Bitmap bitmap;
        private int padding;

        @ColorRes
        private int backgroundColor = R.color.white;

        /**
         * The URL is stored as the config's text, and the type is always IMAGE.
         */
        public ImageConfig(String url, int sortOrder, int padding) {
            super(ViewCreatorType.IMAGE, url, sortOrder);
            this.padding = padding;
        }

        public void setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setPadding(int padding) {
            this.padding = padding;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public ImageView.ScaleType getScaleType() {
            return scaleType;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getPadding() {
            return padding;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }
    }

}
