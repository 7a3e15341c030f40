/*
 * Inflates a picked-image tile, a RelativeLayout holding a U17DraweeView and a close button, and
 * keeps references to both children of the most recently created tile. ImagePickerConfig carries
 * the image as a bitmap, path, URI or ContentList, each set through a chained with method.
 */
package com.u17.comic.phone.community.viewcreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.community.ContentList;

public class ImagePickerCreator extends ViewCreator {
    /**
     * Overwritten by each createLayout call, so these point at the latest tile only.
     */
    private U17DraweeView draweeView;
    private ImageView closeButton;

    public ImagePickerCreator(Context context) {
        super(context);
    }

    public RelativeLayout createWithLayout(int margin, @LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return createLayout(margin);
    }

    @Override
    public Object createView(int type) {
        // The int is handed on as margin, which createLayout does not use.
        return createLayout(type);
    }

    /**
     * The root must be a RelativeLayout, whose children iv_content and iv_close are stored for the
     * getters; any other root returns null and leaves the earlier references in place. The margin
     * argument has no effect here.
     */
    public RelativeLayout createLayout(int margin) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View view = inflater.inflate(layoutRes, null);
        assert view != null;
        assert view instanceof RelativeLayout;
        if (view instanceof RelativeLayout) {
            draweeView = (U17DraweeView) view.findViewById(R.id.iv_content);
            closeButton = (ImageView) view.findViewById(R.id.iv_close);
            assert draweeView != null && closeButton != null;
            return (RelativeLayout) view;
        }
        return null;
    }

    public U17DraweeView getDraweeView() {
        return draweeView;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public static class ImagePickerConfig extends ViewCreatorConfig {

        private Bitmap bitmap;
        private String path;
        private ContentList content;
        private Uri uri;

        public ImagePickerConfig() {
            // Type IMAGEPICKER, empty text and sort order 0.
            super(ViewCreatorType.IMAGEPICKER, "", 0);
        }

        public ImagePickerConfig withBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public ImagePickerConfig withContent(ContentList content) {
            this.content = content;
            return this;
        }

        public ImagePickerConfig withUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getPath() {
            return path;
        }

        public ImagePickerConfig withPath(String path) {
            this.path = path;
            return this;
        }

        public Uri getUri() {
            return uri;
        }

        public ContentList getContent() {
            return content;
        }

    }
}
