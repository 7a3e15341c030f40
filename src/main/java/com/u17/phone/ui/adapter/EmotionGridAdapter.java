/*
 * Shows one page of built-in emotions as a grid of fixed-size ImageViews. Each item is an integer
 * id. getCode turns the id into its text code through EmotionConfig, and getView asks the
 * ImageLoadHelper singleton for a bitmap keyed by that code at the cell's size.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.u17.loader.ImageLoadHelper;
import com.u17.phone.ui.fragment.comment.emotion.EmotionConfig;

import java.util.List;

/**
 * 一页内置表情：条目是表情编号（见 EmotionConfig），显示对应的表情图片
 */
public class EmotionGridAdapter extends BaseAdapter {

    private final List<Integer> emotions;
    private final Context context;
    private final int size;

    public EmotionGridAdapter(List<Integer> emotions, Context context) {
        this.emotions = emotions;
        this.context = context;
        // The cell side is 36dp in pixels, computed once; getView passes the same value to the
        // loader as the requested bitmap width and height.
        this.size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return emotions == null ? 0 : emotions.size();
    }

    @Override
    public Integer getItem(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 条目的表情文字，如"[f57]" */
    public String getCode(int position) {
        return EmotionConfig.getCode(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only this method creates views for the adapter, so a recycled view is always one of
        // these ImageViews and the cast holds.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Bitmap bitmap = ImageLoadHelper.getInstance().loadBitmap(getCode(position), size, size);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}
