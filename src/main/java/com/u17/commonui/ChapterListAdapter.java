/*
 * Renders a comic's chapter list as RecyclerView rows on top of HeaderFooterAdapter. Static
 * chapter data comes in through setItems, and setChapters supplies a realtime list that must line
 * up with the items by index, plus comic-wide realtime data. Each bind maps the row position to a
 * data index (reversed when descending) and draws index, name and tags from the static chapter.
 * The realtime chapter then overrides tags, colours and background. The limit caps how many rows
 * show; setAscending, setLastReadChapterId, setDownloadedOnly and setReadOnly do not notify, so
 * they take effect on the next bind.
 */
package com.u17.commonui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicStaticChapter;

import java.util.List;

public class ChapterListAdapter extends HeaderFooterAdapter {
    private Context context;
    private List<ComicRealtimeChapter> chapters;
    private ComicRealtime comicRealtime;
    private boolean isVipUser;
    /**
     * Maximum number of rows to show; any negative value means no cap, which is how resetLimit and
     * isLimited treat -1.
     */
    private int limit = -1;
    private boolean ascending = true;
    /**
     * Chapter id highlighted as last read in bindChapterState; -1 until setLastReadChapterId is
     * called.
     */
    private int lastReadChapterId = -1;
    /**
     * When true, tags only show whether a chapter can be read offline, replacing the new, lock and
     * VIP tags.
     */
    private boolean downloadedOnly = false;
    /**
     * When true, bindChapterInfo stops after index and name and leaves its tag views untouched;
     * bindChapterState still runs.
     */
    private boolean readOnly = false;
    private OnChapterClickListener listener;
    private RecyclerView recyclerView;
    public ChapterListAdapter(Context context,RecyclerView recyclerView) {
    	super(context);
    	this.recyclerView = recyclerView;
        this.context = context;
        updateVipState();
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public void setItems(List items) {
        super.setItems(items);
    }

    /**
     * Re-reads the VIP state before rebinding so type-3 chapters pick the right VIP icon;
     * onDataChanged comes from HeaderFooterAdapter.
     */
    public void refresh(){
        updateVipState();
        onDataChanged();
    }

    private void updateVipState(){
        // Only group value 1 counts as VIP; a missing user is treated as non-VIP.
        if(UserManager.getUser() != null && UserManager.getUser().getGroupUser() == 1)isVipUser = true;
        else isVipUser = false;
    }
    public void setChapters(List<ComicRealtimeChapter> chapters,ComicRealtime comicRealtime) {
        this.chapters = chapters;
        this.comicRealtime = comicRealtime;
        // A null list is stored without refreshing, so rows keep their current state until
        // something else notifies.
        if(chapters != null){
            refresh();
        }
    }

    public void setLimit(int limit) {
        this.limit = limit;
        // Notifies only when there are items; with none, getDataCount is 0 whatever the limit.
        if (! CommonUtil.isEmpty(getItems())) {
            notifyDataSetChanged();
        }
    }

    public void resetLimit() {
        this.limit = -1;
        if (! CommonUtil.isEmpty(getItems())) {
            notifyDataSetChanged();
        }
    }

    public boolean isLimited() {
        // Returns true when a limit is in effect, that is, when limit is not negative.
        return limit >= 0;
    }

    @Override
    public int getDataCount() {
        // Caps the size at the limit: with 10 items, a limit of 3 gives 3 rows, 15 gives 10, 0
        // gives none and -1 gives all 10.
        if (items != null) {
            if (limit < 0) {
                return items.size();
            } else {
                return limit > items.size() ? items.size() : limit;
            }
        }
        return 0;
    }
    
	@Override
	public int getDataViewType(int position) {
		// Every data row uses the same view type, so onCreateItem always inflates a chapter row.
		return 1;
	}

    public List<ComicRealtimeChapter> getChapters() {
        return chapters;
    }

    @Override
    public ChapterViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createChapterHolder(parent, viewType);
    }

    public ChapterViewHolder createChapterHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.comic_detail_chapter_item, parent, false);
        return new ChapterViewHolder(view);
    }

    public void setLastReadChapterId(int lastReadChapterId) {
        this.lastReadChapterId = lastReadChapterId;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
        bindChapter(chapterViewHolder,position);
    }

    public void bindChapter(ChapterViewHolder holder,int position){
        // 倒序显示时换算为数据中的下标
        if(! ascending){
            // Uses the full item count, not the limited one: with 10 items, limit 3 and descending
            // order, rows 0, 1 and 2 show data indexes 9, 8 and 7, the last three chapters.
            position = (items.size() - 1) - position;
        }
        final ComicStaticChapter staticChapter = (ComicStaticChapter) getItem(position);
        if (staticChapter == null) {
            return;
        }
        bindChapterInfo(holder, position, staticChapter);
        final ComicRealtimeChapter realtimeChapter;
        // The realtime chapter is taken at the same data index, so chapters must be ordered like
        // items; when it is missing, state is not bound and the click passes null.
        if (chapters != null && position < chapters.size() && comicRealtime != null) {
            realtimeChapter = chapters.get(position);
            bindChapterState(holder, staticChapter, realtimeChapter);
        }else{
            realtimeChapter = null;
        }
        // The listener is read at click time, so setting it later still affects rows already
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChapterClick(staticChapter, realtimeChapter);
                }
            }
        });
    }

    public void bindChapterInfo(final ChapterViewHolder holder, final int position, ComicStaticChapter chapter) {
        String index = chapter.getIndex();

        // Without an index, both the index text and its separator are hidden.
        if (TextUtils.isEmpty(index)) {
            holder.indexView.setVisibility(View.GONE);
            holder.splitView.setVisibility(View.GONE);
        } else {
            holder.indexView.setText(index);
            holder.indexView.setVisibility(View.VISIBLE);
            holder.splitView.setVisibility(View.VISIBLE);
        }

        String name = chapter.getName();

        if (TextUtils.isEmpty(name)) {
            // A nameless chapter shows its one-based data index, so data index 4 shows 5; in
            // descending order this is the reversed index.
            holder.nameView.setText((position + 1) + "");
        } else {
            holder.nameView.setText(name);
        }

        // Everything after this point only touches tag views, so read-only rows keep whatever tags
        // they had.
        if (readOnly)
            return;

        // In offline mode the type tag is hidden and the new-tag slot is reused for an unavailable
        // marker on chapters that are not downloaded.
        if (downloadedOnly) {
            if (chapter.isDownLoaded()) {
                holder.newTag.setVisibility(View.INVISIBLE);
                holder.typeTag.setVisibility(View.INVISIBLE);
            } else {
                holder.newTag.setVisibility(View.VISIBLE);
                holder.newTag.setImageResource(R.mipmap.chapter_item_unavailable);
                holder.typeTag.setVisibility(View.INVISIBLE);
            }
        } else {
            if (chapter.getIsNew() != 1) {
                holder.newTag.setVisibility(View.INVISIBLE);
            } else {
                holder.newTag.setVisibility(View.VISIBLE);
                holder.newTag.setImageResource(R.mipmap.icon_chapter_item_new);
            }

            // Types 0 and 1 carry no tag, 2 shows a lock and 3 a VIP icon, greyed for VIP users;
            // any other type leaves the type tag as it was.
            switch (chapter.getType()) {
                case 0:
                case 1:
                    holder.typeTag.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    holder.typeTag.setVisibility(View.VISIBLE);
                    holder.typeTag.setImageResource(R.mipmap.chapter_item_lock);
                    break;
                case 3:
                    holder.typeTag.setVisibility(View.VISIBLE);
                    if (isVipUser){
                        holder.typeTag.setImageResource(R.mipmap.icon_chapter_item_vip_grey);
                    }else{
                        holder.typeTag.setImageResource(R.mipmap.icon_chapter_item_vip);
                    }
                    break;
            }
        }

    }

    /**
     * In bindChapter this runs after bindChapterInfo and may override its tags, so the last write
     * wins: realtime purchase, loan and lending data take precedence over the static type.
     */
    public void bindChapterState(final ChapterViewHolder holder, final ComicStaticChapter staticChapter, ComicRealtimeChapter realtimeChapter) {
        if(realtimeChapter == null || comicRealtime == null){
            return;
        }
        boolean downloaded = staticChapter.isDownLoaded() || realtimeChapter.isDownLoad();
        // Purchased means a type-2 chapter whose buy status is 1 or 5; loaned means a type-3
        // chapter with view flag 1.
        boolean buyByUser = staticChapter.getType() == 2 && (realtimeChapter.getBuyed() == 1 || realtimeChapter.getBuyed() == 5);
        boolean loanChapter = staticChapter.getType() == 3 && realtimeChapter.getIsView() == 1;
        boolean read = realtimeChapter.isRead();
        // Comic-wide timed offer: both the action type and the buy action must equal 1.
        boolean isLimitComic = comicRealtime.getAction_type() == 1 && comicRealtime.getIs_buy_action() ==1?true:false;
        if(downloadedOnly){
            // A chapter counts as available offline if it was bought, downloaded by either record,
            // or loaned; otherwise the unavailable marker is shown.
            if(! buyByUser && ! downloaded && ! loanChapter){
                holder.newTag.setVisibility(View.VISIBLE);
                holder.newTag.setImageResource(R.mipmap.chapter_item_unavailable);
                holder.typeTag.setVisibility(View.INVISIBLE);
            }else{
                holder.newTag.setVisibility(View.INVISIBLE);
            }
        }else{
            // Only the image changes here, so for types 0 and 1 the tag stays invisible as
            // bindChapterInfo left it.
            if(buyByUser){
                holder.typeTag.setImageResource(R.mipmap.chapter_item_unlock);
            }else if(isLimitComic){
                holder.typeTag.setImageResource(R.mipmap.icon_timed_limit);
            }
            // Type-3 chapters override the image chosen above. VIP users and loaned chapters get
            // the grey VIP icon, others get the timed icon when the comic has a buy action, and
            // the rest get the normal VIP icon.
            if(staticChapter.getType() == 3){
                if(isVipUser || loanChapter){
                    holder.typeTag.setImageResource(R.mipmap.icon_chapter_item_vip_grey);
                }else if(comicRealtime != null){
                    if(comicRealtime.getIs_buy_action() == 1)
                        holder.typeTag.setImageResource(R.mipmap.icon_timed_limit);
                    else
                        holder.typeTag.setImageResource(R.mipmap.icon_chapter_item_vip);

                }else{
                    holder.typeTag.setImageResource(R.mipmap.icon_chapter_item_vip);
                }
            }
        }
        // Read chapters drop the new tag; the last-read one gets the primary colour and its own
        // background, and other read ones are greyed. Unread rows always reset colour and
        // background, which matters because holders are recycled.
        if(read){
            if(holder.newTag.getVisibility() == View.VISIBLE){
                holder.newTag.setVisibility(View.INVISIBLE);
            }
            if(lastReadChapterId == staticChapter.getChapterId()){
                holder.nameView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.itemView.setBackgroundResource(R.drawable.shape_catalog_bg_last_read_5_radius);
            }else{
                holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_cccccc));
                holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_catlog_bg_has_read_5_radius));
            }
        }else{
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_555555));
            holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_catlog_bg_not_read_5_radius));
        }

        // A non-empty expiry time marks a lent chapter and, being last, replaces any type icon set
        // above, in every mode.
        if(!TextUtils.isEmpty(realtimeChapter.getExpireTime())){
            holder.typeTag.setVisibility(View.VISIBLE);
            holder.typeTag.setImageResource(R.mipmap.icon_lend_catalog);
        }
    }

    /**
     * Despite the name, this sets the listener fired by a row's normal click in bindChapter.
     */
    public void setOnItemLongClickListener(OnChapterClickListener listener) {
        this.listener = listener;
    }

    public void setDownloadedOnly(boolean downloadedOnly) {
        this.downloadedOnly = downloadedOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Caches the five row views, looked up once per inflated row.
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder {
        public TextView indexView;
        public TextView nameView;
        public ImageView newTag;
        public ImageView typeTag;
        public View splitView;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.id_chapter_index);
            splitView = itemView.findViewById(R.id.id_chapter_split);
            nameView = (TextView) itemView.findViewById(R.id.id_chapter_name);
            typeTag = (ImageView) itemView.findViewById(R.id.id_chapter_type_tag);
            newTag = (ImageView) itemView.findViewById(R.id.id_chapter_new_tag);
        }
    }

    /**
     * realtimeChapter is null when no realtime data lined up with the clicked chapter.
     */
    public interface OnChapterClickListener {
        void onChapterClick(ComicStaticChapter staticChapter, ComicRealtimeChapter realtimeChapter);
    }
}
