/*
 * Fills one bookshelf row for a FavoriteListItem. It writes the name, builds the chapter text from
 * the update and read chapter names, and shows the update badge only for a non-null, non-zero
 * change state. Taps on the badge go to binderListener, and taps on the options button go to
 * menuClickListener, each with the row's item. The cover loads through the shared imageFetcher
 * into a file cache directory chosen from cacheName.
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
import com.u17.phone.db.entity.FavoriteListItem;
import com.u17.phone.manager.MenuClickListener;
import com.u17.phone.ui.BaseActivity;

/**
 * 书架的一行：封面、漫画名、更新到与读到的章节；有更新时显示"更新"标记（点击交给 BinderListener），
 * "更多"按钮（id_comic_options）交给 MenuClickListener
 */
public class FavoriteItemBinder extends ListItemBinder<FavoriteListItem> {

    /** 行上除"更多"以外的按钮的点击 */
    public interface BinderListener<T> {
        /**
         * Receives the row's item and the view that was tapped.
         */
        void onBinderClick(T item, View view);
    }

    private final BinderListener<FavoriteListItem> binderListener;

    public FavoriteItemBinder(BaseActivity activity, String cacheName, ImageFetcher imageFetcher, int visibleCount,
                              MenuClickListener<FavoriteListItem> menuClickListener,
                              BinderListener<FavoriteListItem> binderListener) {
        super(activity, cacheName, imageFetcher, visibleCount, menuClickListener);
        // May be null; badge taps are then ignored.
        this.binderListener = binderListener;
    }

    @Override
    public View getView(int position, final FavoriteListItem item, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.v2_item_favorite, parent, false);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.id_favorite_cover_iv);
        TextView name = (TextView) convertView.findViewById(R.id.id_favorite_name_tv);
        TextView chapters = (TextView) convertView.findViewById(R.id.id_favorite_chapter_tv);
        TextView update = (TextView) convertView.findViewById(R.id.id_favorite_update_tv);
        final View options = convertView.findViewById(R.id.id_comic_options);

        name.setText(item.getName());
        // Lines are joined with a newline only when both exist. Update "A" with read "B" gives
        // 更新至：A, then 读到：B on the next line. Read "B" alone gives just 读到：B.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(item.getLastUpdateChapterName())) {
            text.append("更新至：").append(item.getLastUpdateChapterName());
        }
        if (!TextUtils.isEmpty(item.getLastReadChapterName())) {
            text.append(text.length() > 0 ? "\n" : "").append("读到：").append(item.getLastReadChapterName());
        }
        chapters.setText(text);

        // A null change state counts as no update; checking for null first avoids unboxing a null
        // value in the comparison.
        boolean hasUpdate = item.getChangeState() != null && item.getChangeState() != 0;
        update.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
        // Set even when the badge is hidden, so a recycled row always reports the item it
        // currently shows.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binderListener != null) {
                    binderListener.onBinderClick(item, v);
                }
            }
        });
        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onClickEdit(item, options);
                }
            }
        });

        if (imageFetcher != null && !TextUtils.isEmpty(item.getCover())) {
            // The directory is reset before each load because the fetcher is shared; an empty
            // cacheName falls back to the favorite cover directory.
            imageFetcher.setLocalCacheFile(U17Comic.getInstance().getFileCache(
                    TextUtils.isEmpty(cacheName) ? "/u17phone/favorite/cover" : cacheName));
            imageFetcher.loadBitmap(item.getCover(), cover, null);
        } else {
            // Clears the image so a recycled row does not keep the previous comic's cover.
            cover.setImageDrawable(null);
        }
        return convertView;
    }
}
