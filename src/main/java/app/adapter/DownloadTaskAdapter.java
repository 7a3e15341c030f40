/*
 * Shows bookshelf download tasks, one DbComicInfo per row, with progress text, total size, a cover
 * and a control button whose label follows the task status. Alongside the item list it keeps
 * comicInfos, a map from comic id to the same DbComicInfo objects: setItems rebuilds it,
 * updateTask edits or appends through it, and deleteSelected and resetAllStatus work from it. Edit
 * mode swaps the control button for a delete mark and records selections as data positions, which
 * toggleEditMode, clearItems and deleteSelected clear. Start and pause clicks go to the
 * DownloadActionListener; other control clicks open the reader from the read record or the
 * chapterIds map.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.fragments.BookshelfFragment;
import com.u17.commonui.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.downloader.DownloadController;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.utils.DensityUtils;
import app.viewholder.DownloadViewHolder;
import download.ComicTaskDao;
import com.u17.loader.imageloader.CoverImageRequest;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DownloadTaskAdapter extends HeaderFooterAdapter {

    /**
     * The status label followed by finished/total chapters, for example a label then 3/10.
     */
    private static final String PROGRESS_FORMAT = "%s%d/%d";

    private boolean editMode;
    private BookshelfFragment bookshelfFragment;
    /**
     * Selected rows are kept as data positions rather than comic ids; getSelectedComicIds turns
     * them back into ids through getItem.
     */
    private ArrayList<Integer> selectedPositions;
    private DownloadActionListener listener;
    private ComicTaskDao taskManager;
    private DownloadController downloader;
    /**
     * Keyed by comic id. A record switches the status-1 label to continue reading and supplies the
     * chapter and page the reader opens at.
     */
    private HashMap<Long, DbReadRecordItem> readRecords;
    /**
     * Maps a comic id to the chapter opened when there is no read record; with neither entry the
     * read click does nothing.
     */
    private HashMap<Long, Long> chapterIds;
    /**
     * Static, so every instance shares it and each constructor reloads it; formatStatusText reads
     * indexes 0 to 3 from it.
     */
    private static String[] statusLabels;
    /**
     * Holds the same objects as the list, so updateTask changes a row by editing the mapped
     * object.
     */
    private HashMap<Long, DbComicInfo> comicInfos = new HashMap<>();
    /**
     * Decides whether the hint view shows for the downloading statuses 2 to 5; statuses 0, 1 and 6
     * always hide it.
     */
    private boolean pauseVisible;
    private int coverHeight = -1;


    public DownloadTaskAdapter(Context context,
                               ComicTaskDao taskManager,
                               HashMap<Long, DbReadRecordItem> readRecords,
                               HashMap<Long, Long> chapterIds) {
        super(context);
        this.selectedPositions = new ArrayList<>();
        this.taskManager = taskManager;
        this.readRecords = readRecords;
        this.chapterIds = chapterIds;
        this.downloader = DownloadController.getInstance();
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_height);
        statusLabels = context.getResources().getStringArray(com.u17.read.core.R.array.comic_download_status_array);
    }

    /***************************************************************************************************************/
    /*   业务处理
    /***************************************************************************************************************/


    public BookshelfFragment getBookshelfFragment() {
        return bookshelfFragment;
    }

    public void setBookshelfFragment(BookshelfFragment bookshelfFragment) {
        this.bookshelfFragment = bookshelfFragment;
    }

    public void setTaskManager(ComicTaskDao taskManager) {
        this.taskManager = taskManager;
    }


    public void setPauseVisible(boolean pauseVisible) {
        this.pauseVisible = pauseVisible;
    }

    /**
     * Each item must be a DbComicInfo or the cast throws. If two items share a comic id, both stay
     * in the list but the map keeps only the later one.
     */
    @Override
    public void setItems(List items) {
        super.setItems(items);
        comicInfos.clear();
        if (!CommonUtil.isEmptyList((List<?>) items)) {
            for (Object item : (List<?>) items) {
                DbComicInfo dbComicInfo = (DbComicInfo) item;
                comicInfos.put(dbComicInfo.getComicId(), dbComicInfo);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Share of finished tasks as a truncated whole percentage: 3 loaded and 1 loading give 300 / 4
     * = 75. With both counts 0 the float division yields NaN, which the int cast turns into 0.
     */
    private int percent(int loadingTaskSize, int loadedTaskSize) {
        return (int) ((float) (loadedTaskSize * 100) / (loadedTaskSize + loadingTaskSize));
    }

    /***************************************************************************************************************/
    /*   接口函数
    /***************************************************************************************************************/

    @Override
    public int getDataViewType(int position) {
        // Every data row uses the same layout, so there is a single view type.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int position) {
        return onCreateTaskHolder(parent, position);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindTaskHolder((DownloadViewHolder) holder, position);
    }

    @Override
    public void clearItems() {
        // Only the selection is cleared here; comicInfos keeps its entries until the next
        // setItems.
        super.clearItems();
        if (selectedPositions != null) {
            selectedPositions.clear();
        }
    }

    /***************************************************************************************************************/
    /*   对内函数
    /***************************************************************************************************************/

    /**
     * 创建ViewHolder
     */
    public DownloadViewHolder onCreateTaskHolder(ViewGroup parent, int position) {
        return new DownloadViewHolder(LayoutInflater.from(context)
                .inflate(com.u17.comic.phone.R.layout.item_comic_info_task, parent, false));
    }

    /**
     * 绑定ViewHolder数据
     */
    public void bindTaskHolder(DownloadViewHolder holder, final int position) {
        final DbComicInfo info = (DbComicInfo) getItem(position);
        if (info == null) {
            return;
        }
        final String cover;
        //名字
        holder.getComicName().setText(info.getName());


        // A null status or counter reads as 0, so a fresh record shows status 0 and 0/0.
        int c_status = CommonUtil.unboxIntOrDefault(info.getStatus(), 0);

        //章节数目
        int c_wait = CommonUtil.unboxIntOrDefault(info.getLoadingTaskSize(), 0);
        int c_fin = CommonUtil.unboxIntOrDefault(info.getLoadedTaskSize(), 0);

        // Only the sum of these two byte counts is shown, as the comic's size.
        long c_loadedBytes = CommonUtil.unboxLongOrDefault(info.getLoadingBytes(), 0L);
        long c_loadingBytes = CommonUtil.unboxLongOrDefault(info.getLoadedBytes(), 0L);

        //状态文本描述
        holder.getStatus().setText(formatStatusText(c_status, c_wait, c_fin));

        String sizeString = DensityUtils.formatSize((float) (c_loadedBytes + c_loadingBytes));
        //漫画大小
        holder.getSize().setText(String.format("%s", sizeString));

        //封面
        cover = info.getCover();

        // The status picks the control: 1 offers reading, 0 and 6 offer resuming the download, and
        // 2 to 5 offer pausing. Any other status leaves the text, icon and hint from the holder's
        // previous bind.
        if (c_status == 1) {

            DbReadRecordItem item = readRecords.get(info.getComicId());
            if (item != null) {
                // The continue label carries the chapter name from the read record.
                holder.getControlText().setText(context.getString(R.string.text_continue_read_simple) + item.getReadChapterName());
                holder.getControlIcon().setImageResource(com.u17.comic.phone.R.mipmap.icon_favourite_record_continue);
            } else {
                holder.getControlText().setText(context.getString(R.string.text_start_read));
                holder.getControlIcon().setImageResource(com.u17.comic.phone.R.mipmap.icon_favourite_record_continue);
            }
            holder.getVipHint().setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.getVipHint(), View.GONE);
        } else if (c_status == 0 ||
                c_status == 6) {
            holder.getControlText().setText(context.getString(com.u17.read.core.R.string.text_continue_download));
            holder.getControlIcon().setImageResource(com.u17.comic.phone.R.mipmap.icon_download_start);
            holder.getVipHint().setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.getVipHint(), View.GONE);
        } else if (c_status == 4 ||
                c_status == 5 ||
                c_status == 2 ||
                c_status == 3) {
            holder.getControlText().setText(context.getString(R.string.text_pause_download));
            holder.getControlIcon().setImageResource(com.u17.comic.phone.R.mipmap.icon_download_pause);
            if (pauseVisible) {
                holder.getVipHint().setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.getVipHint(), View.VISIBLE);
            } else {
                holder.getVipHint().setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.getVipHint(), View.GONE);
            }
        }

        // The handler works out the action from the label currently shown, so the label set above
        // acts as the state. The resume text starts the download, the pause text pauses it, and
        // anything else, such as the status-1 read labels, opens the reader.
        holder.getControlLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (context.getString(com.u17.read.core.R.string.text_continue_download).equals(holder.getControlText().getText().toString())) {
                    if (listener != null) {
                        listener.onStartDownload(info);
                    }
                } else if (context.getString(R.string.text_pause_download).equals(holder.getControlText().getText().toString())) {
                    if (listener != null) {
                        listener.onPauseDownload(info);
                    }
                } else {
                    DbReadRecordItem item = readRecords.get(info.getComicId());
                    if (item != null) {
                        int page = item.getPage();
                        // Opens at the chapter and page saved in the read record.
                        ComicReadActivity.launch(context, info.getComicId().intValue(), item.getChapterId().intValue(), page);
                    } else {
                        if (chapterIds.get(info.getComicId()) != null) {
                            // Without a record, the reader opens at the mapped chapter with page
                            // -1.
                            ComicReadActivity.launch(context, info.getComicId().intValue(),
                                    chapterIds.get(info.getComicId()).intValue(), -1);
                        }
                    }
                }
            }
        });


        // Edit mode hides the control button and shows the delete mark, which is checked when this
        // position is in selectedPositions. toggleEditMode rebinds every row, so all rows switch
        // together.
        if (editMode) {
            holder.getControlLayout().setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.getControlLayout(), View.GONE);
            holder.getDeleteLayout().setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.getDeleteLayout(), View.VISIBLE);

            if (selectedPositions.contains(position)) {
                holder.getDeleteBg().setImageResource(com.u17.comic.phone.R.mipmap.icon_favourite_delete_selected);
            } else {
                holder.getDeleteBg().setImageResource(com.u17.comic.phone.R.mipmap.icon_favourite_delete_unselect);
            }
        } else {
            holder.getControlLayout().setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.getControlLayout(), View.VISIBLE);
            holder.getDeleteLayout().setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.getDeleteLayout(), View.GONE);
        }

        //封面
        CoverImageRequest request = new CoverImageRequest(cover, coverHeight, AppConfig.coverType);

        final AbstractDraweeController controller = ((ImageLoaderDraweeControllerBuilder) holder.getCover().getControllerBuilder()
                .setImageRequest(request))
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.getCover().setController(controller);
        holder.getCover().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Outside edit mode the cover opens the comic detail page; the cast requires the
                // adapter's context to be an Activity.
                if (!isEditMode()) {
                    int comicId = (int) info.getComicId().longValue();
                    String comicName = info.getName();
                    String from = "书架下载";
                    NewComicDetailActivity.startDetailWithSource((Activity) context, comicId, from, comicName);
                } else {
                    toggleSelection(position);
                    int selectedCount = getSelectedCount();
                    // True as soon as one row is selected. The button text flips to deselect all
                    // only when every data row is selected, so 3 of 5 selected passes true and
                    // keeps the select-all text.
                    boolean allSelected = selectedCount > 0;
                    // isAdded keeps the adapter from updating a fragment that is not attached.
                    if (bookshelfFragment != null && bookshelfFragment.isAdded()) {
                        bookshelfFragment.setAllSelected(allSelected);
                        if (selectedCount == getDataCount()) {
                            bookshelfFragment.setSelectText("取消全选");
                        } else {
                            bookshelfFragment.setSelectText("全选");
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取状态下载的文案
     */
    private String formatStatusText(int status, int wait, int fin) {
        int index;
        switch (status) {
            case 4:
                index = 1;
                break;
            case 1:
                index = 3;
                break;
            case 2:
                index = 2;
                break;
            default:
                index = 0;
                break;
        }
        return String.format(PROGRESS_FORMAT, statusLabels[index], fin, wait + fin);
    }

    /***************************************************************************************************************/
    /*   公开函数
    /***************************************************************************************************************/

    public boolean isEditMode() {
        return editMode;
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Selections never carry over between modes, and the full rebind lets every row swap its
     * control and delete layouts.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        if (selectedPositions != null) {
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Selecting adds every data position from 0 to items.size() - 1; passing false just empties
     * the selection.
     */
    public void selectAll(boolean select) {
        selectedPositions.clear();
        if (select) {
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(i);
            }
        }
        onDataChanged();
    }

    /**
     * Ids come back in selection order; positions whose item is null are skipped.
     */
    public ArrayList<Long> getSelectedComicIds() {
        ArrayList<Long> ids = new ArrayList<>();
        if (!CommonUtil.isEmptyList(selectedPositions)) {
            for (Integer pos : selectedPositions) {
                DbComicInfo model = (DbComicInfo) getItem(pos);
                if (model != null) {
                    ids.add(model.getComicId());
                }
            }
        }
        return ids;
    }

    /**
     * Removes each selected comic from the map, and from the list by the mapped object, then
     * clears the positions, which would no longer match the shorter list.
     */
    public void deleteSelected() {
        ArrayList<Long> selectedIds = getSelectedComicIds();
        DbComicInfo comicInfo;
        for (long id : selectedIds) {
            comicInfo = comicInfos.get(id);
            comicInfos.remove(id);
            removeItem(comicInfo);
        }
        if (selectedPositions != null) {
            selectedPositions.clear();
        }
    }

    /**
     * Returns a copy, so callers cannot change the adapter's selection.
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> list = new ArrayList<>();
        list.addAll(selectedPositions);
        return list;
    }

    public void toggleSelection(int position) {
        if (selectedPositions != null) {
            if (selectedPositions.contains(position)) {
                // Boxing makes this remove(Object), which deletes the value; remove(int) would
                // delete by index instead.
                selectedPositions.remove(Integer.valueOf(position));
            } else {
                selectedPositions.add(position);
            }
        }
        // Rebinds the row so its delete mark follows the new state.
        onItemChanged(position);
    }

    public void setListener(DownloadActionListener listener) {
        this.listener = listener;
    }

    /**
     * A comic not yet in the map is appended as a new row. For a known comic, the status, byte
     * counts and task counts are copied onto the existing object, which is the one the list shows.
     */
    public void updateTask(DbComicInfo info, long id) {
        DbComicInfo item = comicInfos.get(info.getComicId());
        if (item == null) {
            comicInfos.put(info.getComicId(), info);
            appendItem(info);
        } else {
            //更新状态和进度
            item.setStatus(info.getStatus());
            item.setLoadingBytes(info.getLoadingBytes());
            item.setLoadedTaskSize(info.getLoadedTaskSize());
            item.setLoadedBytes(info.getLoadedBytes());
            item.setLoadingTaskSize(info.getLoadingTaskSize());
        }
        // When no loading bytes remain and the task store no longer has the comic, the row and its
        // map entry are dropped. getLoadingBytes is unboxed here, so it must not be null.
        if (info.getLoadingBytes() <= 0L) {
            Object comicTask = taskManager.getComicTask(info.getComicId().longValue());
            if (comicTask == null) {
                comicInfos.remove(info.getComicId());
                removeItem(info);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every mapped task to status 0, so each row rebinds with the resume-download control and
     * label index 0.
     */
    public void resetAllStatus() {
        Iterator<Long> iterator = comicInfos.keySet().iterator();
        Long comicId = -1L;
        while (iterator.hasNext()) {
            comicId = iterator.next();
            comicInfos.get(comicId).setStatus(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the row's DbComicInfo when its resume or pause control is clicked.
     */
    public interface DownloadActionListener {

        void onStartDownload(DbComicInfo comicInfo);

        void onPauseDownload(DbComicInfo comicInfo);

    }

}
