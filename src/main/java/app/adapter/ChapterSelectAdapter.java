/*
 * Shows a comic's chapters as a selectable grid for choosing downloads, pairing each static
 * chapter from the inherited item list with a realtime record looked up by chapter id.
 * setRealtimeChapters must run before rows can draw, because bindChapterItem leaves a row
 * untouched when its chapter has no realtime record. Each row's look comes from the inherited
 * checkStates map, the current reading chapter, the one-shot select mode and the user's VIP flag.
 * Taps toggle the inherited checked state through setItemChecked, except for chapters whose
 * realtime view flag is 3, which fetch a frozen-day count from the server and open a single freeze
 * dialog instead.
 */
package app.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.FreezeUserInfoDialog;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.models.FrozenDayData;

import java.util.HashMap;
import java.util.List;

/**
 * 下载章节选择列表adpater
 */
public class ChapterSelectAdapter extends SelectionAdapter {
    private static final String TAG3 = "bu";
    /**
     * Chapter id drawn with the reading background; it is changed through dispatchModeChanged.
     */
    private int readChapterId;
    /**
     * Resource format string that getChapterIndexText fills with one integer chapter number.
     */
    private String indexFormat = "";
    private BaseActivity activity;
    /**
     * True only for a logged-in user whose group is 1 and whose VIP status is not 1.
     * updateSelectionState recomputes it, and it picks the grey VIP tag.
     */
    private boolean isVipOnly;
    /**
     * Stays -1 until setSelectMode is first called and never changes after that. Mode 4 switches
     * binding to the layout where only usable chapters are enabled.
     */
    private int selectMode = -1;//当前下载模式


    /**
     * Holds the title, the left type tag and the right selection or download tag of one chapter
     * cell.
     */
    public static class ChapterViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;//章节标题
        ImageView leftTagView;//章节标签
        ImageView rightTagView;//下载状态标志

        public ChapterViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView)itemView.findViewById(R.id.id_select_download_chapter);
            this.leftTagView =(ImageView)itemView.findViewById(R.id.id_select_download_left_tag);
            this.rightTagView =(ImageView)itemView.findViewById(R.id.id_select_download_right_tag);
        }
    }

    /**
     * Realtime chapter data keyed by the chapter id as a string, so every lookup must use the same
     * "" + id form.
     */
    private HashMap<String, ComicRealtimeChapter> realtimeChapters = new HashMap<>();
    private HashMap<String, DbChapterTaskInfo> downloadTasks = new HashMap<>();

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createChapterHolder(parent, viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindChapterItem((ChapterViewHolder) holder, position);
    }

    public ChapterSelectAdapter(BaseActivity activity, int readChapterId) {
        super(activity);
        this.activity = activity;
        this.indexFormat = activity.getString(R.string.download_chapter_index_formatter);
        this.readChapterId = readChapterId;

        // Reads the VIP state once at construction; it is read again each time realtime chapters
        // arrive.
        updateSelectionState();
    }

    private void updateSelectionState() {
        if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getGroupUser() == 1 && UserManager.getCurrentUser().getVipStatus() != 1) {
            isVipOnly = true;
        } else {
            isVipOnly = false;
        }
    }

    /**
     * Stores the new reading chapter, then redraws only the row whose chapter matches it.
     */
    public void dispatchModeChanged(int readChapterId) {
        this.readChapterId = readChapterId;
        locateChapter(readChapterId);
    }

    /**
     * 标记当前阅读章节以及选中状态下载的章节
     */
    public void locateChapter(int chapterId) {
        // Linear scan that redraws the first item with the given id; an empty list or no match
        // leaves every row as it is.
        List<ComicStaticChapter> temp = getItems();
        if (CommonUtil.isEmptyList(temp)) {
            return;
        }
        final int count = temp.size();
        for (int i = 0; i < count; ++i) {
            if (chapterId == temp.get(i).getChapterId()) {
                onItemChanged(i);
                return;
            }
        }
    }

    public void setRealtimeChapters(List<ComicRealtimeChapter> realChapters) {
        // Rebuilds the map from scratch. A duplicate chapter id keeps the later entry, and a null
        // or empty list leaves the map empty.
        realtimeChapters.clear();
        if (!CommonUtil.isEmptyList(realChapters)) {
            for (ComicRealtimeChapter chapter : realChapters) {
                realtimeChapters.put("" + chapter.getChapterId(), chapter);
            }
        }

        // The user's state may have changed since construction, so the VIP flag is refreshed
        // before the full redraw.
        updateSelectionState();

        onDataChanged();
    }

    /**
     * Turns the chapter's list position into its displayed number. With sortKey 0, position 0
     * becomes 1; otherwise numbering counts down from getItemCount, so with 30 items position 0
     * becomes 30. An empty list or a chapter not in the list yields an empty string.
     */
    public String getChapterIndexText(ComicStaticChapter chapter) {
        if (isEmpty2()) {
            return "";
        }
        int index = indexOfItem(chapter);
        if (index == -1) {
            return "";
        }
        if (sortKey == 0){
            index += 1;
        }else {
            index = getItemCount() - index;
        }
        return String.format(indexFormat, index);
    }

    public ChapterViewHolder createChapterHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_select_chapter, parent, false);
        return new ChapterViewHolder(itemView);
    }

    public void bindChapterItem(ChapterViewHolder viewHolder, final int position) {
        final ComicStaticChapter staticChapter = (ComicStaticChapter) getItem(position);
        if (staticChapter == null) {
            return;
        }

        // Without realtime data the row is not updated at all and keeps whatever the recycled view
        // last showed.
        final ComicRealtimeChapter realChapter = realtimeChapters.get("" + staticChapter.getChapterId());
        if (realChapter == null) {
            return;
        }

        // Same numbering as getChapterIndexText: with 12 items and a non-zero sortKey, position 2
        // shows 10.
        viewHolder.titleView.setText((sortKey == 0)?position + 1+"" : getItemCount() - position + "");

        // Checked state from the inherited map. A value of 2 means selected; 3 or null means not
        // selectable and shown as downloaded; any other value means selectable but unselected.
        final Integer checkState = (Integer) checkStates.get(staticChapter);

        // The reading background is set first, and the branches below may replace it.
        if (realChapter.getChapterId() == readChapterId) {
            //当前阅读的章节
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_is_read_bg);
        }else {
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_radius_3_e3e3e3_stroke);
        }

        // A chapter counts as downloaded when either the static record or the realtime record says
        // so.
        final boolean isDownloaded = staticChapter.isDownLoaded() || realChapter.isDownLoad();
        // Type 2 chapters with buy status 1 or 5, and type 3 chapters with view flag 1, are the
        // other two cases that mode 4 treats as usable.
        final boolean isUnLockTicket = staticChapter.getType() == 2 && (realChapter.getBuyed() == 1 || realChapter.getBuyed() == 5);
        final boolean isVipOnlyChapter = staticChapter.getType() == 3 && realChapter.getIsView() == 1;

        // In mode 4 a row is enabled only if the chapter is downloaded, an unlocked type 2 chapter
        // or a viewable type 3 chapter. All other rows are disabled and get the not-downloaded
        // background with no tags.
        if (selectMode == 4){
            if (!isDownloaded &&!isUnLockTicket &&  !isVipOnlyChapter){
                viewHolder.itemView.setEnabled(false);
                viewHolder.itemView.setSelected(false);
                viewHolder.leftTagView.setVisibility(View.GONE);
                viewHolder.itemView.setBackgroundResource(R.drawable.bg_comic_offline_not_download);
                viewHolder.rightTagView.setVisibility(View.GONE);
            }else {

                viewHolder.itemView.setEnabled(true);
                viewHolder.itemView.setSelected(false);
                viewHolder.leftTagView.setVisibility(View.GONE);
                viewHolder.rightTagView.setVisibility(View.VISIBLE);

                // Within mode 4, an enabled row shows the downloaded icon unless its checked state
                // is set to a value other than 3.
                if (checkState != null && checkState != 3){
                    viewHolder.rightTagView.setVisibility(View.GONE);
                } else {
                    viewHolder.rightTagView.setVisibility(View.VISIBLE);
                    viewHolder.rightTagView.setImageResource(R.mipmap.icon_downloaded);
                }
            }
        }else {
            // A chapter with a non-empty expiry time is drawn with the lend tag and a grey title,
            // and its checked state is ignored.
            if (!TextUtils.isEmpty(realChapter.getExpireTime())){//借阅章节
                viewHolder.leftTagView.setVisibility(View.VISIBLE);
                viewHolder.leftTagView.setImageResource(com.u17.read.core.R.mipmap.icon_lend_catalog);
                viewHolder.titleView.setTextColor(Color.parseColor("#999999"));
                viewHolder.itemView.setBackgroundResource(com.u17.commonui.R.drawable.shape_catlog_bg_lend_read_5_radius);
                viewHolder.itemView.setEnabled(true);
                viewHolder.itemView.setSelected(false);
                viewHolder.rightTagView.setVisibility(View.GONE);
            }else {
                if (checkState != null && checkState != 3){
                    if (checkState == 2){
                        //选中态,设置标志
                        viewHolder.itemView.setEnabled(true);
                        viewHolder.itemView.setSelected(true);
                        viewHolder.rightTagView.setVisibility(View.VISIBLE);
                        viewHolder.rightTagView.setImageResource(R.mipmap.icon_download_select);
                    } else {
                        viewHolder.itemView.setEnabled(true);
                        viewHolder.itemView.setSelected(false);
                        viewHolder.rightTagView.setVisibility(View.GONE);
                    }
                } else {
                    //不可选中,显示已下载标志
                    viewHolder.itemView.setEnabled(false);
                    viewHolder.itemView.setSelected(false);
                    viewHolder.rightTagView.setVisibility(View.VISIBLE);
                    viewHolder.rightTagView.setImageResource(R.mipmap.icon_downloaded);
                }

                // The title colour is reset here because a recycled holder may still carry the
                // grey colour from a lend row.
                viewHolder.titleView.setTextColor(Color.parseColor("#353535"));
                // Sets the left tag by chapter type: none for 0 and 1, a lock or unlock tag for 2,
                // and a plain or grey VIP tag for 3. Any other type leaves the tag as the recycled
                // view had it.
                switch (staticChapter.getType()){
                    case 0:
                    case 1:
                        viewHolder.leftTagView.setVisibility(View.GONE);
                        break;
                    case 2:
                        viewHolder.leftTagView.setVisibility(View.VISIBLE);
                        if (isUnLockTicket && isDownloaded){
                            viewHolder.leftTagView.setImageResource(com.u17.read.core.R.mipmap.chapter_item_unlock);
                        }else {
                            viewHolder.leftTagView.setImageResource(com.u17.read.core.R.mipmap.chapter_item_lock);
                        }
                        break;
                    case 3:
                        viewHolder.leftTagView.setVisibility(View.VISIBLE);
                        if (isVipOnly && isVipOnlyChapter && isDownloaded){
                            viewHolder.leftTagView.setImageResource(com.u17.read.core.R.mipmap.icon_chapter_item_vip_grey);
                        }else {
                            viewHolder.leftTagView.setImageResource(com.u17.read.core.R.mipmap.icon_chapter_item_vip);
                        }
                        break;
                }

            }
        }

        // Keeps the title's selected state equal to the row's, because the click handler reads the
        // title to decide whether to check or uncheck.
        viewHolder.titleView.setSelected(viewHolder.itemView.isSelected());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Looks the realtime record up again at click time, so if setRealtimeChapters
                // replaced the map after binding, the new map is the one consulted.
                ComicRealtimeChapter _temp = realtimeChapters.get("" + staticChapter.getChapterId());
                // View flag 3 blocks the tap and opens the freeze dialog instead.
                if (_temp != null && _temp.getIsView() == 3) {
                    fetchFrozenDay();
                    return;
                }

                if (_temp != null && !TextUtils.isEmpty(_temp.getExpireTime())){
                    activity.showToast2("借阅章节不可下载");
                    return;
                }

                // An unselected title is checked and marked. A selected one is unchecked, unless
                // the checkState captured at bind time was 3, which shows a toast instead.
                if (!viewHolder.titleView.isSelected()) {
                    setItemChecked(staticChapter, true);
                    viewHolder.titleView.setSelected(true);
                    viewHolder.itemView.setSelected(true);
                    viewHolder.rightTagView.setVisibility(View.VISIBLE);
                    viewHolder.rightTagView.setImageResource(R.mipmap.icon_download_select);
                } else {
                    if (checkState != null && checkState == 3) {
                        activity.showToast2("本章已下载╮(╯▽╰)╭");
                        return;
                    } else {
                        setItemChecked(staticChapter, false);
                        viewHolder.titleView.setSelected(false);
                        viewHolder.itemView.setSelected(false);
                        viewHolder.rightTagView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Loads the frozen-day count. A null success result shows nothing, while a failed request
     * shows the dialog without a day count.
     */
    private void fetchFrozenDay() {
        String url = ApiUrls.getFrozenDayUrl(activity);
        ResponseLoaderFactory.createLoader(activity, url, FrozenDayData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<FrozenDayData>() {
                    @Override
                    public void onSuccess(FrozenDayData result) {
                        if (result == null) {
                            return;
                        }
                        showFrozenDayDialog(result.getDay());
                    }

                    @Override
                    public void onError(int responseCode, String message) {
                        showFrozenDayDialog(-1);
                    }
                },
                this);
    }

    /**
     * Kept so that a second request cannot open another dialog while one is already showing.
     */
    private FreezeUserInfoDialog frozenDayDialog;

    private void showFrozenDayDialog(int firstFrozenDay) {
        if (frozenDayDialog != null && frozenDayDialog.isShowing()) {
            return;

        }
        // Zero or negative days, including the -1 passed on error, use the constructor without a
        // day count.
        if (firstFrozenDay <= 0) {
            frozenDayDialog = new FreezeUserInfoDialog(activity);
        } else {
            frozenDayDialog = new FreezeUserInfoDialog(activity, firstFrozenDay);
        }
        frozenDayDialog.show();
    }

    /**
     * Only the first call takes effect, because selectMode leaves -1 after it. The call then
     * redraws every row so the mode applies.
     */
    public void setSelectMode(int selectMode){
        if (this.selectMode == -1){
            this.selectMode = selectMode;
            notifyDataSetChanged();
        }
    }
}
