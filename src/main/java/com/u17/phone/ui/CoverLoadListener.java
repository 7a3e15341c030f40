/*
 * Image loader listener for the cover download. Completion always closes the progress dialog. It
 * then either keeps the drawable on the activity and shows it in the target view, or shows a
 * failure toast when no bitmap came back. Progress and start events are ignored.
 */
package com.u17.phone.ui;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

/**
 * 封面下载完成：记下封面图并关闭进度框
 */
class CoverLoadListener implements ImageFetcher.BitmapLoadListener {

    private final CoverActivity activity;

    CoverLoadListener(CoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadComplete(String key, BitmapDrawable value, ImageView imageView, int code, boolean fromCache) {
        activity.dismissProgressDialog();
        if (value != null) {
            activity.coverDrawable = value;
            if (imageView != null) {
                imageView.setImageDrawable(value);
            }
        } else {
            activity.showToast("封面下载失败");
        }
    }

    @Override
    public void loadUpdateProgress(int progress, String cacheKey) {
    }

    @Override
    public void loadStart(ImageView imageView) {
    }
}
