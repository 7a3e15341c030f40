/*
 * SimpleDraweeView whose constructors pass straight through; its one change is returning the
 * controller builder typed as ImageLoaderDraweeControllerBuilder.
 */
package com.u17.commonui.drawee;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 应用自己的DraweeView，图片由ImageFetcher加载。
 * 使用前须在Application中调用 {@link #initialize}，传入生成 {@link ImageLoaderDraweeControllerBuilder} 的Supplier。
 */
public class U17DraweeView extends SimpleDraweeView {

    public U17DraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public U17DraweeView(Context context) {
        super(context);
    }

    public U17DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public U17DraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 本View的controller builder，每次设置图片前取用：
     * getControllerBuilder().setImageRequest(request)...build()
     */
    @Override
    public ImageLoaderDraweeControllerBuilder getControllerBuilder() {
        // The cast holds only when the builder supplier given to SimpleDraweeView.initialize
        // produces ImageLoaderDraweeControllerBuilder, as DraweeControllerBuilderSupplier does;
        // any other builder throws ClassCastException here.
        return (ImageLoaderDraweeControllerBuilder) super.getControllerBuilder();
    }
}
