package com.u17.comic.phone.activitys;

import android.os.Bundle;

import com.u17.commonui.BaseActivity;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageLoaderManager;

/**
 * Gives subclasses the app's shared imageFetcher, taken in onCreate, paused in onPause and
 * resumed in onResume. The shared fetcher writes its disk cache at once and stays open for other
 * screens, so onDestroy only releases the pause.
 */
public class BaseImageLoadActivity extends BaseActivity {

    protected ImageFetcher imageFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses use imageFetcher in their own onCreate, so they must call super.onCreate
        // before touching it.
        imageFetcher = ImageLoaderManager.getInstance().getImageFetcher();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (imageFetcher != null) {
            imageFetcher.setPaused(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (imageFetcher != null) {
            imageFetcher.setPaused(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageFetcher != null) {
            imageFetcher.setPaused(false);
        }
    }

}
