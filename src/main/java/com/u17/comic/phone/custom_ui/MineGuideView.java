package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Rect;

import com.u17.comic.phone.R;

/**
 * “我的”页引导：与评论页引导画法相同（压暗屏幕、挖出目标区域、下方画引导图），只是引导图不同。
 */
public class MineGuideView extends CommentGuideView {

    /**
     * @param rect 目标控件在本view坐标中的区域
     */
    public MineGuideView(Context context, Rect rect) {
        super(context, rect, R.mipmap.mine_guide_1);
    }
}
