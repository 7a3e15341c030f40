/*
 * Fills one row of the download list, reusing the favorite row layout. A finished task shows its
 * total downloaded size, and an unfinished one shows its percentage plus the image progress text.
 * The options button passes the item and that button to menuClickListener. The cover loads through
 * the shared imageFetcher into a file cache, and falls back to a default cache directory when
 * cacheName is empty.
 */
package com.u17.phone.ui.adapter.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.phone.R;
import com.u17.phone.U17Comic;
import com.u17.phone.manager.MenuClickListener;
import com.u17.phone.model.LoadViewComicInfo;
import com.u17.phone.ui.BaseActivity;

/**
 * 下载列表的一行：封面、漫画名、下载进度（已完成时为已下载的大小），"更多"按钮交给 MenuClickListener
 */
public class ComicTaskBinder extends ListItemBinder<LoadViewComicInfo> {

    public ComicTaskBinder(BaseActivity activity, String cacheName, ImageFetcher imageFetcher, int visibleCount,
                           MenuClickListener<LoadViewComicInfo> menuClickListener) {
        super(activity, cacheName, imageFetcher, visibleCount, menuClickListener);
    }

    @Override
    public View getView(int position, final LoadViewComicInfo item, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; otherwise every view below is rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.v2_item_favorite, parent, false);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.id_favorite_cover_iv);
        TextView name = (TextView) convertView.findViewById(R.id.id_favorite_name_tv);
        TextView progress = (TextView) convertView.findViewById(R.id.id_favorite_chapter_tv);
        final View options = convertView.findViewById(R.id.id_comic_options);
        // The layout is shared with the bookshelf; the update badge is hidden on every bind, so
        // recycled rows never show it here.
        convertView.findViewById(R.id.id_favorite_update_tv).setVisibility(View.GONE);

        name.setText(item.getComicName());
        if (item.isLoaded()) {
            progress.setText("已下载 " + item.getDownloadTotalSizeStr());
        } else {
            // At 45 percent the line reads 已下载 45%, two spaces, then the image progress text.
            progress.setText("已下载 " + item.getLoadingPercent() + "%  " + item.getLoadingImageInfo());
        }
        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the options button do nothing.
                if (menuClickListener != null) {
                    menuClickListener.onClickEdit(item, options);
                }
            }
        });
        if (imageFetcher != null && !TextUtils.isEmpty(item.getCover())) {
            // The cache directory is set before every load, because the fetcher is shared and
            // other binders may point it at their own directory.
            imageFetcher.setLocalCacheFile(U17Comic.getInstance().getFileCache(
                    TextUtils.isEmpty(cacheName) ? "/u17phone/download/cover" : cacheName));
            imageFetcher.loadBitmap(item.getCover(), cover, null);
        } else {
            // Clears the cover when there is no fetcher or no cover URL, so a recycled row does
            // not keep another comic's image.
            cover.setImageDrawable(null);
        }
        return convertView;
    }
}
