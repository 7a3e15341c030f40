/*
 * Lists downloads held in a SparseArray. Each row is a cover, a title with a state line, and a
 * menu button. The row position maps to the array's index, and the row id to its key. The state
 * line is derived from the numeric status, with a percentage when the total size is known. Tapping
 * the menu passes that row's DownloadInfo and the tapped view to the MenuClickListener. The cover
 * cache is only stored and returned through getCoverCache.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.cache.FileCache;
import com.u17.phone.manager.MenuClickListener;
import com.u17.providers.downloads.DownloadInfo;

/**
 * Game downloads, one row each: cover, title, progress or state, and a "…" button that hands the
 * row to the MenuClickListener. Rows are built in code.
 */
public class DownloadTaskAdapter extends BaseAdapter {

    private final Context context;
    private final MenuClickListener<DownloadInfo> menuClickListener;
    private final ImageFetcher imageFetcher;
    /** where the covers are cached; loading goes through imageFetcher */
    private final FileCache coverCache;
    /**
     * Never null: setDownloadInfos swaps null for an empty array, so getCount can always read its
     * size.
     */
    private SparseArray<DownloadInfo> downloadInfos = new SparseArray<DownloadInfo>();

    public DownloadTaskAdapter(Context context, MenuClickListener<DownloadInfo> menuClickListener,
                               ImageFetcher imageFetcher, FileCache coverCache) {
        this.context = context;
        this.menuClickListener = menuClickListener;
        this.imageFetcher = imageFetcher;
        this.coverCache = coverCache;
    }

    public void setDownloadInfos(SparseArray<DownloadInfo> downloadInfos) {
        // The given array is kept as it is, so changes the caller makes to it show after the next
        // refresh.
        this.downloadInfos = downloadInfos != null ? downloadInfos : new SparseArray<DownloadInfo>();
        notifyDataSetChanged();
    }

    public FileCache getCoverCache() {
        return coverCache;
    }

    @Override
    public int getCount() {
        return downloadInfos.size();
    }

    @Override
    public DownloadInfo getItem(int position) {
        // SparseArray keeps its keys sorted, so rows appear in ascending key order.
        return downloadInfos.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The key is the row id, so the id follows the download rather than the row position.
        return downloadInfos.keyAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row;
        if (convertView == null) {
            row = new RowViews();
            convertView = row.build();
        } else {
            // Recycled rows carry their RowViews as the tag, which build sets.
            row = (RowViews) convertView.getTag();
        }
        final DownloadInfo info = getItem(position);
        row.title.setText(info.title);
        row.state.setText(stateText(info));
        // With no fetcher or no cover URL, the cover view is not touched.
        if (imageFetcher != null && info.apkCover != null) {
            imageFetcher.loadBitmap(info.apkCover, row.cover, null);
        }
        // A new listener is set on every bind, so the menu reports the DownloadInfo of the row's
        // current position.
        row.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onClickEdit(info, v);
                }
            }
        });
        return convertView;
    }

    /** status: 1 pending, 2 running, 4 paused, 8 successful, 16 failed */
    private static String stateText(DownloadInfo info) {
        switch (info.status) {
            case 1:
                return "等待下载";
            case 2:
            case 4: {
                // The integer percentage rounds down: 512 of 2048 bytes gives 25%. With an unknown
                // total, 5120 bytes shows 5K.
                String sizes = info.totalBytes > 0
                        ? (info.currBytes * 100 / info.totalBytes) + "%" : String.valueOf(info.currBytes / 1024) + "K";
                return (info.status == 2 ? "下载中 " : "已暂停 ") + sizes;
            }
            case 8:
                return "下载完成";
            case 16:
                return "下载失败";
            default:
                // Any other status gives an empty state line.
                return "";
        }
    }

    /**
     * Converts dp to pixels for the screen density, and the cast truncates; for example, 10 dp at
     * density 1.5 gives 15.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Holds one row's views; build creates them and must run before any field is read.
     */
    private class RowViews {
        ImageView cover;
        TextView title;
        TextView state;
        TextView menu;

        View build() {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(dp(10), dp(8), dp(10), dp(8));
            cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(cover, new LinearLayout.LayoutParams(dp(48), dp(48)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(10), 0, dp(10), 0);
            title = new TextView(context);
            title.setSingleLine(true);
            state = new TextView(context);
            state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            texts.addView(title);
            texts.addView(state);
            // Zero width with weight 1 lets the text column take the space left between the cover
            // and the menu.
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            menu = new TextView(context);
            menu.setText("…");
            menu.setPadding(dp(10), dp(4), dp(10), dp(4));
            root.addView(menu);
            // The holder is stored as the tag so getView can reuse it for recycled rows.
            root.setTag(this);
            return root;
        }
    }
}
