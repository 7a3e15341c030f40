/*
 * Shows a comic's chapters as rows on top of the header/footer adapter base. Static chapter data
 * comes from the base class's items and getItem. A separate realtime list set through setChapters
 * supplies purchase, view and read state at the same index. Binding can reverse the order and caps
 * the row count with an optional limit. Each row is coloured by read state and the last-read
 * chapter, gets a lock or unlock tag for paid chapter types, and forwards clicks with both chapter
 * records. The realtime list must match items index for index, or tags and read state attach to
 * the wrong rows.
 */
package com.u17.commonui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicStaticChapter;

import java.util.List;

public class ComicDetailChapterListNewAdapter extends HFRecyclerViewAdapter {
    private Context context;
    /**
     * False by default, which shows the last item first; bindChapter maps positions from the end.
     */
    private boolean ascending;
    /**
     * A negative value means no cap; see getDataItemCount.
     */
    private int limit = -1;
    /**
     * Indexed the same as the base adapter's items; if it is shorter, the trailing rows are
     * treated as having no realtime data.
     */
    private List<ComicRealtimeChapter> chapters;
    /**
     * Compared with each chapter id in bindChapter to highlight the last-read row. Setting it does
     * not refresh the list.
     */
    private int lastReadId = -1;
    private OnChapterClickListener clickListener;
    public ComicDetailChapterListNewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Takes effect only on the next bind; no refresh is triggered here.
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }


    public void setChapters(List<ComicRealtimeChapter> chapters) {
        // A null list is stored without a refresh, so rows already on screen keep their look until
        // they are bound again.
        this.chapters = chapters;
        if (chapters != null)
            notifyDataSetChanged();
    }
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindChapter((ChapterNewViewHolder)viewHolder, i);
    }
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return createChapterViewHolder(viewGroup,i);
    }
    /**
     * 设置章节列表显示数量的上限，小于0表示不限制
     */
    public void setLimit(int limit) {
        this.limit = limit;
        // Refreshes only once realtime chapters exist; otherwise the new limit applies on the next
        // bind.
        if (chapters != null)
            notifyDataSetChanged();
    }

    public void clearLimit() {
        limit = -1;
        if (chapters != null)
            notifyDataSetChanged();
    }

    public boolean isLimited() {

        return limit >= 0;
    }

    @Override
    public int getDataItemCount() {
        // The count is items.size() when limit is negative, otherwise the smaller of limit and
        // size; null items give 0. For example, 30 items with limit 5 show 5 rows, and with limit
        // 50 show 30.
        return items != null ? (limit < 0 ? items.size() :
               (limit > items.size() ? items.size() : limit)) : 0;
    }

    @Override
    public int getItemType(int position) {
        //目前都用一个itemType不知道怎么区分会比较好
        return 1;
    }

    public List<ComicRealtimeChapter> getChapters() {
        return chapters;
    }

    public ChapterNewViewHolder createChapterViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(context)
                .inflate(
                        R.layout.comic_detail_chapter_item, parent, false);

        return new ChapterNewViewHolder(itemView);
    }

    public void setLastReadId(int id){
        lastReadId = id;
    }

    public void bindChapter(ChapterNewViewHolder viewHolder, int i) {
        if (!ascending) {
            // In descending order row i maps to index size-1-i, so with 10 items row 0 shows index
            // 9. The mapped index is used for the static item, the realtime lookup and the
            // displayed number. With a limit, descending order therefore shows the last chapters
            // and ascending the first.
            i = items.size() - 1 - i;
        }

        final ComicStaticChapter staticChapter = (ComicStaticChapter) getItem(i);
        if (staticChapter != null) {
           // The label is the one-based index plus "-name" when a name exists, e.g. index 4 named
           // "Finale" reads "5-Finale".
           viewHolder.indexView.setText(staticChapter.getName() == null ? (i + 1) + "" : (i + 1) + "-" + staticChapter.getName());

            if (staticChapter.getIsNew() != 1)
                viewHolder.newTagView.setVisibility(View.INVISIBLE);
            else
                viewHolder.newTagView.setVisibility(View.VISIBLE);
            ComicRealtimeChapter realChapter;
            // Realtime data is read at the same index; a missing or short list gives null, which
            // the type switch shows as locked.
            if (chapters != null && i < chapters.size())
                realChapter = chapters.get(i);
            else
                realChapter = null;

            // Types 0 and 1 hide the tag, type 2 follows the purchase state and type 3 the view
            // flag. Any other type leaves the tag as the recycled view had it.
            switch (staticChapter.getType()) {
                case 0:
                case 1:
                    viewHolder.typeTagView.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    viewHolder.typeTagView.setVisibility(View.VISIBLE);
                    // A buyed value of -1 or 0 shows the lock, 1 or 5 the unlock, and no realtime
                    // data the lock. Any other buyed value keeps the previous image.
                    if (realChapter != null &&
                            (realChapter.getBuyed() == -1
                                    || realChapter.getBuyed() == 0)) {
                        viewHolder.typeTagView.setImageResource(R.mipmap.chapter_item_lock);
                    } else if (realChapter != null &&
                            (realChapter.getBuyed() == 1
                                    || realChapter.getBuyed() == 5)) {
                        viewHolder.typeTagView.setImageResource(R.mipmap.chapter_item_unlock);
                    }else if (realChapter == null){
                        viewHolder.typeTagView.setImageResource(R.mipmap.chapter_item_lock);
                    }
                    break;
                case 3:
                    viewHolder.typeTagView.setVisibility(View.VISIBLE);
                    // Unlocked only when realtime data has isView equal to 1; otherwise, including
                    // when there is no realtime data, the lock shows.
                    if(realChapter != null && realChapter.getIsView() == 1){
                        viewHolder.typeTagView.setImageResource(R.mipmap.chapter_item_unlock);
                    }else{
                        viewHolder.typeTagView.setImageResource(R.mipmap.chapter_item_lock);
                    }
                    break;
            }

            // There are three styles: read and matching lastReadId gets the highlight colour and
            // background, other read rows are dimmed, and unread rows or rows without realtime
            // data get the default.
            if(realChapter!=null && realChapter.isRead()){
                if(lastReadId == staticChapter.getChapterId()) {
                    viewHolder.indexView.setTextColor(context.getResources().getColor(R.color.color_8ce057));
                    viewHolder.itemView.setBackgroundResource(R.drawable.shape_catalog_bg_last_read_5_radius);
                }else {
                    viewHolder.indexView.setTextColor(context.getResources().getColor(R.color.text_color_cccccc));
                    viewHolder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_catlog_bg_has_read_5_radius));
                }
            }else{
                viewHolder.indexView.setTextColor(context.getResources().getColor(R.color.text_color_555555));
                viewHolder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_catlog_bg_not_read_5_radius));
            }


            // The listener is attached only when the base class has no itemClickListener and
            // realtime data exists. Rows that fail this keep whatever listener the recycled view
            // had. clickListener is checked at click time, so it can be set after binding.
            if (itemClickListener == null && realChapter != null) {
                final ComicRealtimeChapter clicked = realChapter;
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(clickListener != null){
                            clickListener.onChapterClick(staticChapter,clicked,clicked.isDownLoad());
                        }
                    }
                });
            }

        }
    }

    public void setOnChapterClickListener(OnChapterClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Receives both chapter records plus the download flag, read from the realtime chapter at the
     * moment of the click.
     */
    public interface OnChapterClickListener{
        void onChapterClick(ComicStaticChapter staticChapter, ComicRealtimeChapter realChapter, Boolean isDownLoad);
    }
    /**
     * Inner holder that finds the index label, type tag and new tag by id in
     * comic_detail_chapter_item.
     */
    class ChapterNewViewHolder extends RecyclerView.ViewHolder {
        public TextView indexView;
        public ImageView typeTagView;
        public ImageView newTagView;

        public ChapterNewViewHolder(View itemView) {
            super(itemView);

            indexView = (TextView) itemView.findViewById(R.id.id_chapter_index);
            typeTagView = (ImageView) itemView.findViewById(R.id.id_chapter_type_tag);
            newTagView = (ImageView) itemView.findViewById(R.id.id_chapter_new_tag);
        }

    }
}
