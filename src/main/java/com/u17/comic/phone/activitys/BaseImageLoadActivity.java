package com.u17.comic.phone.activitys;

import android.os.Bundle;

import com.u17.commonui.BaseActivity;
import com.u17.loader.imageloader.ImageFetcher;

/**
 * Gives subclasses an imageFetcher that is created in onCreate, paused and flushed in onPause,
 * resumed in onResume and closed in onDestroy.
 */
public class BaseImageLoadActivity extends BaseActivity {

    protected ImageFetcher imageFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses use imageFetcher in their own onCreate, so they must call super.onCreate
        // before touching it.
        imageFetcher = ImageFetcher.newInstance(getSupportFragmentManager());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (imageFetcher != null) {
            imageFetcher.setPauseWork(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (imageFetcher != null) {
            imageFetcher.setPauseWork(true);
            imageFetcher.flushCache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageFetcher != null) {
            imageFetcher.closeCache();
        }
    }

}
