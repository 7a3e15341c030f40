/*
 * Shows one page of comic-specific emotion icons as a grid of fixed-size ImageViews. Each icon is
 * a bitmap decoded from a file under the external storage directory, and the file is located
 * through getIconFile. getView decodes the file again on every bind. getCount treats a null list
 * as empty.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.u17.phone.model.Emotion;

import java.io.File;
import java.util.List;

/**
 * 一页漫画专属表情：图标取自下载到本地的文件（u17phone/comment/icon/表情文字）
 */
public class EmotionFaceGridAdapter extends BaseAdapter {

    private final List<Emotion> emotions;
    private final Context context;
    private final int size;

    public EmotionFaceGridAdapter(List<Emotion> emotions, Context context) {
        this.emotions = emotions;
        this.context = context;
        // 36dp is converted to pixels once and used as both the width and the height of every
        // cell; at density 2.0 this gives 72px.
        this.size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                context.getResources().getDisplayMetrics());
    }

    /** 表情图标的本地文件 */
    public static File getIconFile(Emotion emotion) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/u17phone/comment/icon");
        // The face string itself is the file name, so two emotions with the same string share one
        // icon file.
        return new File(dir, emotion.getFaceStr());
    }

    @Override
    public int getCount() {
        return emotions == null ? 0 : emotions.size();
    }

    @Override
    public Emotion getItem(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
        // setImageBitmap(null) then leaves the cell empty.
        Bitmap bitmap = BitmapFactory.decodeFile(getIconFile(getItem(position)).getAbsolutePath());
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}
