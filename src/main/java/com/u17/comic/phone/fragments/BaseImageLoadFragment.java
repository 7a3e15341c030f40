package com.u17.comic.phone.fragments;

import android.os.Bundle;

import com.u17.commonui.BaseFragment;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageLoaderManager;

/**
 * 所有需要用到ImageFetcher加载图片的FM继承的父类
 * The shared fetcher writes its disk cache at once and stays open for other screens, so onPause
 * only pauses it and onDestroy only releases the pause.
 */
public class BaseImageLoadFragment extends BaseFragment {

    //ImageFetcher用于加载图片
    protected ImageFetcher imageFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageFetcher = createImageFetcher();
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

    /**
     * 创建用于加载图片的ImageFetcher
     */
    protected ImageFetcher createImageFetcher(){
       return ImageLoaderManager.getInstance().getImageFetcher();
    }
}
