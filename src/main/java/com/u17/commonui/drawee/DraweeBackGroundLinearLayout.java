/*
 * Shows a Fresco image as its background. init builds a CENTER_CROP hierarchy inside a
 * DraweeHolder, and setController gives the holder a controller and makes its top-level drawable
 * the background. The attach, detach and temporary-detach callbacks forward to the holder, so it
 * loads and shows only while the view is attached.
 */
package com.u17.commonui.drawee;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;

/**
 * 用Fresco加载的图片作背景的LinearLayout：setController 后图片铺满整个布局(CENTER_CROP)
 */
public class DraweeBackGroundLinearLayout extends LinearLayout {

    private DraweeHolder<GenericDraweeHierarchy> draweeHolder;

    public DraweeBackGroundLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public DraweeBackGroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DraweeBackGroundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        // Created by every constructor, so the other methods can use the holder without a null
        // check.
        draweeHolder = DraweeHolder.create(hierarchy, context);
    }

    /**
     * 设置背景图片的controller，背景换成图片
     */
    public void setController(DraweeController controller) {
        draweeHolder.setController(controller);
        // Replaces any earlier background with the holder's drawable.
        setBackgroundDrawable(draweeHolder.getTopLevelDrawable());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        draweeHolder.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        draweeHolder.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // A temporary detach is treated like a full detach and is undone by
        // onFinishTemporaryDetach.
        draweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        draweeHolder.onAttach();
    }
}
