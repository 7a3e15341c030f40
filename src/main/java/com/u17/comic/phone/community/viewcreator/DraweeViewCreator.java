/*
 * Inflates a U17DraweeView from the creator's layoutRes and gives it LinearLayout params chosen by
 * a margin code; DraweeViewConfig holds the data for such a view, with its type fixed to
 * U17DRAWEEVIEW. Unlike the other creators it always inflates and does not read useInflate.
 */
package com.u17.comic.phone.community.viewcreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class DraweeViewCreator extends ViewCreator {
    public DraweeViewCreator(Context context) {
        super(context);
    }

    @Override
    public Object createView(int type) {
        // The int argument is used as the margin code.
        return createDraweeView(type);
    }

    public U17DraweeView createWithLayout(int margin, @LayoutRes int layoutRes) {
        // layoutRes is stored on the creator, so it stays in effect for later calls to createView
        // and createDraweeView.
        this.layoutRes = layoutRes;
        return createDraweeView(margin);
    }

    /**
     * The inflater is created once and reused. The root is inflated with no parent, so its layout
     * params come from createMarginParams here; e.g. MARGIN_ALL puts the default margin on all
     * four sides.
     */
    public U17DraweeView createDraweeView(int margin) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View view = inflater.inflate(layoutRes, null);
        U17DraweeView draweeView = null;
        if (view instanceof U17DraweeView){
            draweeView = (U17DraweeView) view;
        }
        draweeView.setLayoutParams(createMarginParams(margin));
        return draweeView;
    }

    public static class DraweeViewConfig extends ViewCreatorConfig {

        private int width;
        private int height;
        private Bitmap bitmap;
        private int borderWidth;

        /**
         * White unless setBackgroundColor changes it; the field holds a color resource id.
         */
        @ColorRes
        private int backgroundColor = R.color.white;

        public DraweeViewConfig(String url) {
            super(ViewCreatorType.U17DRAWEEVIEW, url, 0);
        }

        /**
         * The type argument is not stored; the config type is always U17DRAWEEVIEW.
         */
        public DraweeViewConfig(ViewCreatorType type, String text, int sortOrder, int borderWidth) {
            super(ViewCreatorType.U17DRAWEEVIEW, text, sortOrder);
            this.borderWidth = borderWidth;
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

        public void setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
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

        public int getBorderWidth() {
            return borderWidth;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }
    }
}
