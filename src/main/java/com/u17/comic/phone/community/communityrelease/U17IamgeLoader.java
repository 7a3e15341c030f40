/*
 * Shows local image files on a drawee view by turning a path into a file URI, and does so the same
 * way for full and preview images.
 */
package com.u17.comic.phone.community.communityrelease;

import android.net.Uri;

import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.imagepicker.utils.ImageLoader;

public class U17IamgeLoader implements ImageLoader {
    @Override
    public void loadImage(U17DraweeView u17DraweeView, String loadUrl) {
        u17DraweeView.setImageURI(Uri.parse("file://" + loadUrl));
    }

    @Override
    public void loadPreImage(U17DraweeView u17DraweeView, String loadUrl) {
        u17DraweeView.setImageURI(Uri.parse("file://" + loadUrl));
    }

    @Override
    public void clearMemoryCache() {

    }

}
