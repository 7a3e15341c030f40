/*
 * Lays game screenshots out in a single row. The constructor configures the GridView with one
 * fixed-width column per screenshot and widens the grid to fit them all. Each cell is an ImageView
 * of itemWidth by itemHeight, loaded from its screenshot URL with a placeholder drawable.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.u17.comic.phone.R;
import com.u17.phone.model.GameItemDetail;
import com.u17.phone.ui.BitmapLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏截图排成一行：网格的列数等于截图数，每张高 itemHeight、宽为高的 3/5，
 * 网格的宽随之撑开（放在横向滚动的容器中）
 */
public class ScreenshotAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> urls = new ArrayList<String>();
    private final int itemHeight;
    private final int itemWidth;

    public ScreenshotAdapter(Context context, GridView grid, GameItemDetail game, int itemHeight) {
        this.context = context;
        this.itemHeight = itemHeight;
        // Width is 3/5 of the height in integer math, so a height of 250 gives 150 and a height of
        // 101 gives 60.
        this.itemWidth = itemHeight * 3 / 5;
        if (game != null && game.getSmallPictureUrls() != null) {
            urls.addAll(game.getSmallPictureUrls());
        }
        int spacing = (int) (6 * context.getResources().getDisplayMetrics().density);
        // The column count is kept at 1 or more, so it stays positive when there are no
        // screenshots.
        grid.setNumColumns(Math.max(1, urls.size()));
        grid.setColumnWidth(itemWidth);
        grid.setHorizontalSpacing(spacing);
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        if (params != null) {
            // The width counts one spacing per image: 4 screenshots of 150px with 6px spacing give
            // 4 × 156 = 624px. With no screenshots the width is 0.
            params.width = urls.size() * (itemWidth + spacing);
            params.height = itemHeight;
            grid.setLayoutParams(params);
        }
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        BitmapLoaderHelper.loadBitmap(getItem(position), image, R.drawable.bg_default_recommend_banner, false, null);
        return image;
    }
}
