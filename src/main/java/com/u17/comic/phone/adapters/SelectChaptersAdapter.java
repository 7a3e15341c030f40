/*
 * Backs a chapter picker grid built on BaseSelectableAdapter's items, sortMode and per-item
 * states. Static chapters are the rows. setChapters builds a lookup of realtime chapter data keyed
 * by the chapter id as a string, and each bind joins the two to choose the lock icon and the
 * enabled state. A tap toggles the chapter's selection through setItemSelected. If the chapter's
 * realtime isView is 3, the tap instead fetches a day count over the network and shows a
 * FrozenUserDialog. The displayed number depends on sortMode: 0 counts up from 1, and any other
 * value counts down from the item count.
 */
package com.u17.comic.phone.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.FrozenUserDialog;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17NetCfg;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.models.FrozenDayData;

import java.util.HashMap;
import java.util.List;

public class SelectChaptersAdapter extends BaseSelectableAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = SelectChaptersAdapter.class.getSimpleName();

    /**
     * Realtime chapter data keyed by the chapter id concatenated onto an empty string. setChapters
     * replaces the whole map.
     */
    private HashMap<String, ComicRealtimeChapter> realtimeChapters = new HashMap<>();

    private BaseActivity activity;

    private HashMap<String, DbChapterTaskInfo> downloadTasks = new HashMap<>();

    /**
     * Format string read from resources in the constructor and filled with a one-based chapter
     * number.
     */
    private String chapterIndexFormat = "";

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ChapterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SelectChaptersAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        chapterIndexFormat = activity.getString(R.string.download_chapter_index_formatter);
    }

    public void setChapters(List<ComicRealtimeChapter> chapters) {
        // Clears first so chapters missing from the new list lose their realtime data. A repeated
        // chapter id keeps the later entry. refreshAll then redraws the rows.
        realtimeChapters.clear();
        if (!DataTypeUtils.isEmpty(chapters)) {
            for (ComicRealtimeChapter chapter : chapters) {
                realtimeChapters.put("" + chapter.getChapterId(), chapter);
            }
        }
        refreshAll();
    }

    public String getChapterIndexText(ComicStaticChapter chapter) {
        // Returns an empty string when isEmpty2 reports true or indexOfItem returns -1.
        if (isEmpty2()) {
            return "";
        }
        int index = indexOfItem(chapter);
        if (index == -1) {
            return "";
        }
        // Uses the same numbering as the row titles. With 10 items and index 2, sortMode 0 gives
        // 3, and any other mode gives 10 - 2 = 8.
        if (sortMode == 0) {
            index = index + 1;
        } else {
            index = getItemCount() - index;
        }
        return String.format(chapterIndexFormat, index);
    }

    private FrozenUserDialog frozenDialog;

    public ChapterViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ChapterViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_select_chapter, parent, false));
    }

    public void bindViewHolder(final ChapterViewHolder chapterHolder, int position) {
        final ComicStaticChapter staticChapter = (ComicStaticChapter) getItem(position);
        if (staticChapter != null) {

            if (sortMode == 0) {
                chapterHolder.titleView.setText("" + (position + 1));
            } else {
                chapterHolder.titleView.setText("" + (getItemCount() - position));
            }

            ComicRealtimeChapter chapter = realtimeChapters.get("" + staticChapter.getChapterId());

            // Captured at bind time and reused by the click handler. Null or 3 disables the row, 2
            // shows it selected, and any other value leaves it enabled and unselected.
            final Integer state = (Integer) itemStates.get(staticChapter);
            if (state == null || state == 3) {
                chapterHolder.titleView.setSelected(false);
                chapterHolder.titleView.setEnabled(false);
                chapterHolder.itemView.setEnabled(false);
                chapterHolder.itemView.setSelected(false);
                // When a disabled row's realtime data is missing or has isView 1, the listener is
                // told true. This runs on every such bind, so it can fire many times.
                if (chapter == null || chapter.getIsView() == 1) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadStateChanged(true);
                    }
                }
            } else if (state == 2) {
                chapterHolder.titleView.setSelected(true);
                chapterHolder.titleView.setEnabled(true);
                chapterHolder.itemView.setEnabled(true);
                chapterHolder.itemView.setSelected(true);
            } else {
                chapterHolder.titleView.setSelected(false);
                chapterHolder.titleView.setEnabled(true);
                chapterHolder.itemView.setEnabled(true);
                chapterHolder.itemView.setSelected(false);
            }

            // Types 0 and 1 hide the tag, and types 2 and 3 show a lock or unlock icon. Any other
            // type leaves the tag as the recycled holder had it.
            switch (staticChapter.getType()) {
                case 0:
                case 1:
                    chapterHolder.rightTagView.setVisibility(View.GONE);
                    break;
                case 2:
                    chapterHolder.rightTagView.setVisibility(View.VISIBLE);
                    if (chapter != null) {
                        // A buyed value of -1 or 0 means lock, and 1 or 5 means unlock; other
                        // values set no image. Missing realtime data falls back to the lock icon.
                        if (chapter.getBuyed() == -1 || chapter.getBuyed() == 0) {
                            chapterHolder.rightTagView.setImageResource(R.mipmap.chapter_item_lock);
                        } else if (chapter.getBuyed() == 1 || chapter.getBuyed() == 5) {
                            chapterHolder.rightTagView.setImageResource(R.mipmap.chapter_item_unlock);
                        }
                    } else {
                        chapterHolder.rightTagView.setImageResource(R.mipmap.chapter_item_lock);
                    }
                    break;
                case 3:
                    chapterHolder.rightTagView.setVisibility(View.VISIBLE);
                    // Type 3 shows the unlock icon only when realtime data exists and isView is
                    // exactly 1.
                    if (chapter == null || chapter.getIsView() != 1) {
                        chapterHolder.rightTagView.setImageResource(R.mipmap.chapter_item_lock);
                    } else {
                        chapterHolder.rightTagView.setImageResource(R.mipmap.chapter_item_unlock);
                    }
                    break;
                default:
            }

            chapterHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //冻结用户无法点击章节
                    ComicRealtimeChapter comicRealchapter = realtimeChapters.get("" + staticChapter.getChapterId());
                    if (comicRealchapter!= null&& comicRealchapter.getIsView() == 3){
                        updateSelectState();
                    } else {
                        // Selection is read from the title view rather than from itemStates, so
                        // the toggle follows what is on screen.
                        if (!chapterHolder.titleView.isSelected()) {
                            setItemSelected(staticChapter, true);
                            chapterHolder.titleView.setSelected(true);
                            chapterHolder.itemView.setSelected(true);
                        } else {
                            // A bind-time state of 3 shows a toast instead of deselecting the
                            // chapter.
                            if (state == 3) {
                                activity.showToast("本章已下载╮(╯▽╰)╭");
                            } else {
                                setItemSelected(staticChapter, false);
                                chapterHolder.titleView.setSelected(false);
                                chapterHolder.itemView.setSelected(false);
                            }
                        }
                    }
                }
            });
        }
    }

    private void updateSelectState() {
        // Fetches the day count. A successful load with a non-null entity passes its day, an error
        // passes -1, and a null entity shows nothing.
        String url = U17NetCfg.getFrozenDayUrl(activity);
        GsonVolleyLoaderForObject<FrozenDayData> comicVolley = GsonVolleyLoaderFactory.createObjectLoader(activity, url, FrozenDayData.class);
        comicVolley.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<FrozenDayData>() {

            @Override
            public void onSuccess(FrozenDayData entity) {
                if (entity != null){
                    notifySelectState(entity.getDay());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                notifySelectState(-1);
            }
        },this);
    }

    private void notifySelectState(int day) {
        // Only one dialog shows at a time: a new one is built and shown only when none exists or
        // the last one is no longer showing. A day of 0 or less, including the -1 from errors,
        // uses the constructor without a day.
        if (frozenDialog == null || !frozenDialog.isShowing()){
            if (day <= 0) {
                frozenDialog = new FrozenUserDialog(activity);
            } else {
                frozenDialog = new FrozenUserDialog(activity,day);
            }
            frozenDialog.show();
        }
    }

    private HasDownloadListener downloadListener;

    public void setDownloadListener(HasDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public interface HasDownloadListener {
        public void onDownloadStateChanged(boolean empty);
    }

    public static class ChapterViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        ImageView rightTagView;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.id_select_download_chapter);
            rightTagView = (ImageView) itemView.findViewById(R.id.id_select_download_right_tag);
        }
    }
}
