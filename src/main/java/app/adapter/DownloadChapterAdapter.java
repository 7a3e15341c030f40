/*
 * Drives a RecyclerView list of downloaded comic chapters. Each DbChapterTaskInfo row is paired
 * with its DbZipTask download record, and each row shows state text, byte progress, a
 * read-progress marker and a state button. setData fills two maps, keyed by chapter id and task
 * id, which then serve binding, click handlers and the bulk operations; putTask, removeChapter and
 * updateTask keep those maps in step with the item list held by SelectionAdapter. Status changes
 * made here, or pushed in through updateTask, are folded by notifyStatusChanged into one aggregate
 * value for an OnStatusChangeListener. Row buttons pause or start single chapters through
 * DownloadController, while resumeTasks and pauseAll only rewrite the held statuses.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.DownloadDetailActivity;
import com.u17.commonui.BaseActivity;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.ChapterIndexComparator;
import com.u17.downloader.DownloadController;
import com.u17.downloader.DownloadException;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import app.viewholder.DownloadChapterHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Items come from SelectionAdapter, which also owns edit mode (isEditable) and per-item check
 * state (getItemState, setItemChecked). The task status codes used throughout are 0 paused, 1
 * finished, 2, 3 and 5 downloading, 4 waiting and 6 failed, as the switch in updateItemView labels
 * them.
 */
public class DownloadChapterAdapter extends SelectionAdapter<DbChapterTaskInfo, RecyclerView.ViewHolder> {

    private final static String TAG2 = DownloadChapterAdapter.class.getCanonicalName();
    private final static boolean DEBUG = LogUtils.DEBUG;

    /**
     * Chapter id to chapter, holding only chapters whose task was found in setData or that were
     * added by putTask. getUnfinishedChapters iterates this map, so its result follows hash order
     * rather than list order.
     */
    private HashMap<Long, DbChapterTaskInfo> chapterTaskInfos = new HashMap<>();
    /**
     * Task id string to task. This same map instance is handed to every ChapterIndexComparator in
     * setData, so it is cleared and refilled in place rather than replaced, which keeps the
     * comparators' view current.
     */
    private HashMap<String, DbZipTask> zipTasks = new HashMap<>();
    private BaseActivity activity;
    private DownloadController downloadManager;

    /**
     * isSpecialUser shows the hint view on downloading rows; isVipUser selects the expired hint
     * for finished VIP chapters.
     */
    private boolean isSpecialUser, isVipUser;

    /**
     * Comic metadata used only by finished rows to choose the read-state text. setData loads it
     * from the download handler once, while it is still null, so later calls keep the first copy
     * unless setRealtimeData replaces it.
     */
    private ComicRealtimeReturnData realtimeReturnData;

    private ComicStaticReturnData staticReturnData;

    /**
     * Track length and marker offset in pixels for the read-progress marker: screen width minus
     * 80dp, and 6dp. On a 1080px screen at density 3, the width is 1080 - 240 = 840 and the offset
     * is 18.
     */
    private long progressWidth;
    private long progressOffset;

    /**
     * When set, a finished chapter at position 0 gets the read icon, unselected, after all other
     * state styling.
     */
    private boolean highlightFirst;

    public OnStatusChangeListener statusListener;

    private RecyclerView recyclerView;

    /**
     * Last aggregate value sent to statusListener (0, 1 or 2). It starts at 0, so a first computed
     * 0 sends nothing, and it only advances while a listener is set.
     */
    private int lastStatus = 0;

    public DownloadChapterAdapter(Context context) {
        super(context);
        // The context must be a BaseActivity because of this cast; it is later used for toasts,
        // resources and launching the reader.
        activity = (BaseActivity) context;
        downloadManager = U17App.getInstance().getDownloader();
        progressWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 80.0F);
        progressOffset = DensityUtils.dip2px(context, 6.0F);
        // Run here so the user flags are set before any row is bound.
        updateSelectionState();
    }

    /**
     * Reads the current user's group on each call: group 1 sets only the special flag, 99 only the
     * VIP flag, and anything else or no user clears both. Nothing here notifies the adapter, so
     * callers must refresh the rows themselves.
     */
    public void updateSelectionState(){
        UserEntity userEntity = UserManager.getCurrentUser();
        if (userEntity != null) {
            if (userEntity.getGroupUser() == 1) {
                isSpecialUser = true;
                isVipUser = false;
            } else if (userEntity.getGroupUser() == 99) {
                isSpecialUser = false;
                isVipUser = true;
            } else {
                isSpecialUser = false;
                isVipUser = false;
            }
        } else {
            isSpecialUser = false;
            isVipUser = false;
        }
    }

    public void setData(List<DbChapterTaskInfo> data, HashMap<String, DbZipTask> tasks
            , SparseArray<ChapterIndexComparator> indexComparators ,HashMap<DbChapterTaskInfo, Integer> selectedItems) {
        // Cleared before the comparators are wired, so they see the new tasks as the loop below
        // fills the shared map.
        chapterTaskInfos.clear();
        zipTasks.clear();
        if (!CommonUtil.isEmptySparseArray(indexComparators)) {
            for (int i = 0, size = indexComparators.size(); i < size; i++) {
                indexComparators.valueAt(i).setTasksById(zipTasks);
            }
        }
        long comicId = 0;
        if (!CommonUtil.isEmptyList(data)) {
            for (DbChapterTaskInfo chapterTaskInfo : data) {
                // Tasks are looked up by the string form of the chapter's task id. Chapters
                // without a task stay in the list passed to super.setData but are left out of both
                // maps, and their rows bind nothing.
                DbZipTask task = tasks.get("" + chapterTaskInfo.getTaskId());
                if (task != null) {
                    zipTasks.put(task.getTaskId(), task);
                    chapterTaskInfos.put(chapterTaskInfo.getChapterId(), chapterTaskInfo);
                    // comicId ends up as the comic of the last chapter that has a task; it stays 0
                    // when none match.
                    comicId = chapterTaskInfo.getComicId();
                }
            }
        }
        if (staticReturnData == null) {
            staticReturnData = loadStaticComic(comicId);
        }
        if (realtimeReturnData == null) {
            realtimeReturnData = loadRealtimeComic(comicId);
        }
        // The item list must be stored before notifyStatusChanged runs, because that method reads
        // it through getItems.
        super.setData(data, indexComparators, selectedItems);
        notifyStatusChanged();
        notifyDataSetChanged();
    }

    private ComicStaticReturnData loadStaticComic(long comicId) {
        ComicStaticReturnData comicStaticReturnData;
        // Reads a saved object keyed by the comic id string from the downloader's handler.
        comicStaticReturnData = downloadManager.getDownloadManager().getHandler().loadObject(String.valueOf(comicId), ComicStaticReturnData.class);
        return comicStaticReturnData;
    }

    /**
     * Replaces the realtime data used for the subscription check; rows pick it up only when they
     * are next bound.
     */
    public void setRealtimeData(ComicRealtimeReturnData realtimeReturnData) {
        this.realtimeReturnData = realtimeReturnData;
    }

    private ComicRealtimeReturnData loadRealtimeComic(long comicId) {
        ComicRealtimeReturnData comicRealtimeReturnData;
        comicRealtimeReturnData = downloadManager.getDownloadManager().getHandler().loadObject(String.valueOf(comicId), ComicRealtimeReturnData.class);
        return comicRealtimeReturnData;
    }

    public void setStatusListener(OnStatusChangeListener statusListener) {
        this.statusListener = statusListener;
    }

    public void removeChapter(DbChapterTaskInfo chapterTaskInfo) {
        // The item is removed first so that notifyStatusChanged below computes from the shortened
        // list.
        removeItem(chapterTaskInfo);
        chapterTaskInfos.remove(chapterTaskInfo.getChapterId());
        zipTasks.remove(chapterTaskInfo.getTaskId());
        notifyStatusChanged();
    }

    /**
     * Adds the chapter and its task without recomputing the aggregate status; that happens on the
     * next status-changing call.
     */
    public void putTask(DbChapterTaskInfo chapterTaskInfo, DbZipTask task) {
        appendItem(chapterTaskInfo);
        chapterTaskInfos.put(chapterTaskInfo.getChapterId(), chapterTaskInfo);
        zipTasks.put(task.getTaskId(), task);
    }

    public void updateTask(DbZipTask zipTask) {
        // Fields are copied into the held task instead of storing the new object, because row
        // click handlers captured the held instance at bind time. Updates for task ids that are
        // not held are ignored.
        DbZipTask task = zipTasks.get(zipTask.getTaskId());
        int taskPos = findTaskPosition(zipTask);
        if (task != null) {
            boolean isStateChanged = false;
            if (task.getStatus().intValue() != zipTask.getStatus().intValue()) {
                isStateChanged = true;
                task.setStatus(zipTask.getStatus());
            }
            task.setCurrBytes(zipTask.getCurrBytes());
            task.setTotalBytes(zipTask.getTotalBytes());
            task.setErrorCode(zipTask.getErrorCode());
            task.setErrorInfo(zipTask.getErrorInfo());
            // Only visible rows are refreshed here; off-screen rows pick up the copied values when
            // they are next bound.
            if (taskPos != -1) {
                onItemChanged(taskPos);
            }
            // Byte progress alone cannot change the aggregate, so the aggregate is recomputed only
            // on a status change.
            if (isStateChanged) {
                notifyStatusChanged();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so findTaskPosition can ask the layout manager for the visible range.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Returns the adapter position of the row showing the task, searching only the visible range.
     * It returns -1 when the adapter is not attached, the manager is not a LinearLayoutManager, or
     * the row is off screen.
     */
    private int findTaskPosition(DbZipTask task) {
        LinearLayoutManager linearLayoutManager = null;
        if (recyclerView != null) {
            if (recyclerView.getLayoutManager() != null) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
            }
        }
        if (linearLayoutManager == null) {
            return -1;
        }
        int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            DbChapterTaskInfo chapter = getItem(i);
            if (chapter != null && chapter.getTaskId().equals(task.getTaskId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With a null or empty list, every held task is considered. Statuses outside 1 to 5, such as
     * paused 0 or failed 6, become waiting 4, and ids with no held task are skipped. No
     * DownloadController call is made here; only the held statuses and the views change.
     */
    public void resumeTasks(ArrayList<String> taskIds) {
        Iterator<String> iterator = null;
        if (CommonUtil.isEmptyList(taskIds)) {
            iterator = zipTasks.keySet().iterator();
        } else {
            iterator = taskIds.iterator();
        }
        while (iterator.hasNext()) {
            String taskId = iterator.next();
            DbZipTask task = zipTasks.get(taskId);
            if (task != null) {
                // status 1 is finished, 4 is waiting, 2, 3 and 5 are running; the rest are queued again
                if (task.getStatus() != 5
                        && task.getStatus() != 3
                        && task.getStatus() != 2
                        && task.getStatus() != 1
                        && task.getStatus() != 4) {
                    task.setStatus(4);
                }
            }
        }
        notifyStatusChanged();
        notifyDataSetChanged();
    }

    /**
     * Marks each downloading or waiting task as paused in memory, then refreshes the aggregate and
     * all rows; no DownloadController call is made here.
     */
    public void pauseAll() {
        for (String taskId : zipTasks.keySet()) {
            DbZipTask task = zipTasks.get(taskId);
            if (task != null) {
                // running or waiting tasks are set to paused (0)
                if (task.getStatus() == 5
                        || task.getStatus() == 3
                        || task.getStatus() == 2
                        || task.getStatus() == 4 ) {
                    task.setStatus(0);
                }
            }
        }
        notifyStatusChanged();
        notifyDataSetChanged();
    }

    /**
     * Collects chapters whose task is downloading (2, 3, 5) or waiting (4); chapters without a
     * held task are skipped.
     */
    public ArrayList<DbChapterTaskInfo> getUnfinishedChapters() {
        ArrayList<DbChapterTaskInfo> unfinishedChapters = new ArrayList<>();
        for (long chapterId : chapterTaskInfos.keySet()) {
            DbChapterTaskInfo chapter = chapterTaskInfos.get(chapterId);
            if (chapter == null) {
                continue;
            }
            DbZipTask task = zipTasks.get(chapter.getTaskId());
            if (task != null) {
                if (task.getStatus() == 5
                        || task.getStatus() == 3
                        || task.getStatus() == 2
                        || task.getStatus() == 4 ) {
                    unfinishedChapters.add(chapter);
                }
            }
        }
        return unfinishedChapters;
    }

    /**
     * Folds task statuses into one value: 1 when a downloading or waiting task is met, 2 when
     * every item is finished, otherwise 0. The scan runs from the last item back and stops at the
     * first item that is neither finished nor missing a task, so the tail decides. For example,
     * statuses [2, 0, 1] count the 1, then stop at the 0, giving 0 even though the first task is
     * downloading. An empty list returns at once without notifying.
     */
    private void notifyStatusChanged() {
        int newStatus = -1;
        List<DbChapterTaskInfo> data = getItems();
        if (CommonUtil.isEmptyList(data)) {
            return;
        }
        if (!CommonUtil.isEmptyList(data)) {
            newStatus = 0;
            int successCount = 0;
            int length = data.size();
            // Statuses 0, 3 and 6 all end the scan through the last branch, leaving 0. Items with
            // no held task are skipped but not counted, so any such item rules out 2.
            for (int i = length - 1; i >= 0; i--) {
                DbChapterTaskInfo chapter = data.get(i);
                DbZipTask task = zipTasks.get(chapter.getTaskId());
                if (task != null) {
                    if (task.getStatus() == 2
                            || task.getStatus() == 4
                            || task.getStatus() == 5) {
                        newStatus = 1;
                        break;
                    } else if (task.getStatus() == 1) {
                        successCount++;
                    } else {
                        break;
                    }
                }
            }
            if (successCount == length) {
                newStatus = 2;
            }
        }
        // Only changes are sent; -1 can never reach the listener because the empty case returned
        // earlier.
        if (statusListener != null && newStatus != lastStatus) {
            lastStatus = newStatus;
            statusListener.onStatusChanged(newStatus);
        }
    }

    public int getLastStatus() {
        return lastStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createChapterViewHolder(parent, viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindChapterViewHolder((DownloadChapterHolder) holder, position);
    }

    public DownloadChapterHolder createChapterViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the view itself.
        return new DownloadChapterHolder(LayoutInflater.from(context).inflate(R.layout.item_download_chapter, parent, false));
    }

    public void bindChapterViewHolder(DownloadChapterHolder holder, int position) {
        DbChapterTaskInfo chapter = getItem(position);
        if (chapter == null) {
            return;
        }
        // Rows for chapters without a held task return here and keep whatever the recycled holder
        // last showed.
        DbZipTask zipTask = zipTasks.get(chapter.getTaskId());

        if (zipTask == null) {
            return;
        }
        holder.getTitleView().setText(chapter.getName());

        holder.getProgressBar().setIndeterminate(false);
        holder.getProgressBar().setProgress(getProgress(zipTask));

        // Runs before the read-progress block and the highlight below, either of which may then
        // override the state icon it sets.
        updateItemView(chapter, zipTask, holder.getStateButton(), holder.getPercentView(), holder.getVipHintView(), holder.getStateText());
        //阅读进度
        if(this.context != null && this.context instanceof DownloadDetailActivity && ((DownloadDetailActivity) this.context).readRecord != null) {
            // The marker appears only on the finished row of the chapter named by the activity's
            // read record.
            if(((DownloadDetailActivity) this.context).readRecord.getChapterId().longValue() == chapter.getChapterId() && zipTask.getStatus() == 1) {
                // Pages are zero-based, so page + 1 is the number of pages read. For example, page
                // 4 of 20 images gives 5 / 20 * 100 = 25, which is then clamped to the range 1 to
                // 100.
                int percent = (int) (((float)(((DownloadDetailActivity) this.context).readRecord.getPage() + 1) / (float)chapter.getTotalmages() * 100f));
                if(percent < 1) {
                    percent = 1;
                } else if(percent > 100) {
                    percent = 100;
                }
                holder.getStateButton().setImageResource(R.drawable.selector_download_chapter_read);
                holder.getStateButton().setSelected(true);
                holder.getProgressImage().setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getProgressImage().getLayoutParams();
                // Places the marker along the track, with the offset shifting it left. With the
                // 840px width and 18px offset, 25 percent gives 210 - 18 = 192.
                layoutParams.leftMargin = (int)(progressWidth * percent / 100 - progressOffset);
            }else {
                holder.getProgressImage().setVisibility(View.GONE);
            }
        }else {
            holder.getProgressImage().setVisibility(View.GONE);
        }

        // Applied last so it wins over the read icon set above, but with the icon left unselected.
        if (highlightFirst && position == 0 && zipTask.getStatus() == 1) {
            holder.getStateButton().setImageResource(R.drawable.selector_download_chapter_read);
            holder.getStateButton().setSelected(false);
        }
        // The listener is replaced before setChecked below, so that call cannot fire a recycled
        // holder's old listener for another chapter.
        holder.getSelector().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                setItemChecked(chapter, isChecked);
            }
        });

        if (isEditable()) {
            holder.getSelector().setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.getSelector(), View.VISIBLE);
            holder.getStateButton().setVisibility(View.GONE);
            // Item state 2 is shown as checked; any other value is shown as unchecked.
            if (getItemState(chapter) == 2) {
                holder.getSelector().setChecked(true);
            } else {
                holder.getSelector().setChecked(false);
            }
        } else {
            holder.getSelector().setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.getSelector(), View.GONE);
            holder.getStateButton().setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // In edit mode a tap toggles the check (state 2 becomes unchecked, anything else
                // becomes checked), then all rows rebind.
                boolean isSelect = true;
                if (isEditable()) {
                    int itemState = getItemState(chapter);
                    if (itemState == 2) {
                        isSelect = false;
                    }
                    setItemChecked(chapter, isSelect);
                    notifyDataSetChanged();
                } else {
                    // The task is fetched again at tap time, so the map's current entry decides
                    // whether the reader opens.
                    DbZipTask zipTask = zipTasks.get(chapter.getTaskId());
                    if (zipTask != null) {
                        if (zipTask.getStatus() == 1) {
                            DbChapterTaskInfo chapterTaskInfo = getItem(position);
                            if (chapterTaskInfo != null) {

                                long comicId = chapterTaskInfo.getComicId();
                                long chapterId = chapterTaskInfo.getChapterId();
                                int readPage = -1;
                                // This branch treats the context as a DownloadDetailActivity. The
                                // saved page is passed only when the read record is for this
                                // chapter; otherwise -1 is passed.
                                if(((DownloadDetailActivity) context).readRecord != null && ((DownloadDetailActivity) context).readRecord.getChapterId() == chapterId) {
                                    readPage = ((DownloadDetailActivity) context).readRecord.getPage();
                                }
                                // Both ids are narrowed to int for the reader.
                                ComicReadActivity.launch(activity, (int)comicId, (int)chapterId, readPage);
                            }
                        }
                    }
                }
            }
        });
    }

    public void setHighlightFirst(boolean highlightFirst) {
        this.highlightFirst = highlightFirst;
    }

    /**
     * Finished tasks show full progress regardless of byte counts. Otherwise the value is
     * currBytes * 100 / totalBytes in float, truncated; for example, 512 of 2048 bytes gives 25.
     */
    private int getProgress(DbZipTask task) {
        int progress = 0;
        if (task.getStatus() == 1) {
            progress = 100;
        } else {
            progress = (int) ((float) (task.getCurrBytes() * 100) / task.getTotalBytes());
        }
        return progress;
    }

    private void updateItemView(final DbChapterTaskInfo chapter, final DbZipTask task, ImageView stateIcon
            , TextView percentView, TextView vipHintView, TextView readStateText) {
        // The icon image and enabled flag are reset first because holders are recycled. Each
        // handled status then sets visibility, selection and its own click listener.
        int stateCode = task.getStatus();
        stateIcon.setImageResource(R.drawable.selector_download_chapter_item);
        stateIcon.setEnabled(true);
        switch (stateCode) {
            case 1: {// finished
                // A finished chapter's hint comes from its type in the static list and, for
                // subscription chapters, from its view flag in the realtime list. With no static
                // data, or no matching chapter, the default text is shown.
                long chapterId = chapter.getChapterId();
                boolean isVipChapter = false;
                boolean isSubscribeChapter = false;
                boolean canRead = false;
                if(staticReturnData != null) {
                    List<ComicStaticChapter> comicStaticChapters = staticReturnData.getComicStaticChapterList();
                    if(!CommonUtil.isEmptyList(comicStaticChapters)) {
                        ComicStaticChapter chapter1 = null;
                        boolean fined = false;
                        for (ComicStaticChapter staticChapter: comicStaticChapters) {
                            if(chapterId == staticChapter.getChapterId()) {
                                fined = true;
                                chapter1 = staticChapter;
                                break;
                            }
                        }
                        if(fined) {
                            // 2订阅 3VIP专享
                            isVipChapter = chapter1.getType() == 3;
                            isSubscribeChapter = chapter1.getType() == 2;
                        }
                    }
                }
                if(isSubscribeChapter) {
                    if (realtimeReturnData != null && !CommonUtil.isEmptyList(realtimeReturnData.getChapterList())) {
                        ComicRealtimeChapter chapter1 = null;
                        boolean finded = false;
                        for (ComicRealtimeChapter realtimeChapter : realtimeReturnData.getChapterList()) {
                            if(chapterId == realtimeChapter.getChapterId()) {
                                finded = true;
                                chapter1 = realtimeChapter;
                                break;
                            }
                        }
                        if(finded) {
                            // The chapter counts as readable only when the realtime entry flags it
                            // viewable. A subscription chapter missing from the realtime list, or
                            // with no realtime data at all, gets the cannot-read hint.
                            if(chapter1.getIsView() == 1) {
                                canRead = true;
                            }
                        }
                    }
                }

                // The VIP hint applies only to VIP users; a non-VIP user on a VIP chapter falls
                // through to the default text.
                if (isVipChapter && isVipUser) {
                    readStateText.setText(R.string.download_vip_expired_hint);
                    readStateText.setTextColor(activity.getResources().getColor(R.color.color_chapter_tag_vip));
                } else if(isSubscribeChapter && !canRead) {
                    readStateText.setText(R.string.download_subscribe_can_not_read);
                    readStateText.setTextColor(activity.getResources().getColor(R.color.color_chapter_tag_vip));
                } else {
                    readStateText.setText("已完成");
                    readStateText.setTextColor(activity.getResources().getColor(com.u17.commonui.R.color.colorSubTitle));
                }

                percentView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(percentView, View.GONE);
                vipHintView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(vipHintView, View.GONE);
                stateIcon.setVisibility(View.VISIBLE);
                // Replaces the image set at the top, so finished rows show the done icon here,
                // though bindChapterViewHolder may swap it afterwards.
                stateIcon.setImageResource(R.mipmap.icon_download_done);
                stateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        int readPage = -1;
                        // Uses the same read-record match as the row click, comparing the long
                        // values of the boxed ids.
                        if(((DownloadDetailActivity) context).readRecord != null && ((DownloadDetailActivity) context).readRecord.getChapterId().longValue() == chapter.getChapterId().longValue()) {
                            readPage = ((DownloadDetailActivity) context).readRecord.getPage();
                        }
                        ComicReadActivity.launch(activity, chapter.getComicId().intValue(), chapter.getChapterId().intValue(), readPage);
                    }
                });
            } break;
            case 2:
            case 5: {// downloading
                readStateText.setText("下载中");
                percentView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(percentView, View.VISIBLE);
                // Only special users see the hint view while a chapter downloads.
                if (isSpecialUser) {
                    vipHintView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(vipHintView, View.VISIBLE);
                } else {
                    vipHintView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(vipHintView, View.GONE);
                }
                percentView.setText(DensityUtils.formatProgress(task.getCurrBytes(), task.getTotalBytes()));
                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setSelected(false);
                stateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The status is set to paused locally first, so the aggregate and the
                        // rebind reflect it without waiting for the downloader to report back.
                        task.setStatus(0);
                        downloadManager.pauseChapterTask(chapter.getChapterId());
                        notifyStatusChanged();
                        int position = findTaskPosition(task);
                        if (position != -1) {
                            onItemChanged(position);
                        }
                    }
                });
            }
            break;
            case 0: {// paused
                readStateText.setText("已暂停");
                percentView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(percentView, View.GONE);
                vipHintView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(vipHintView, View.GONE);
                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setSelected(true);
                stateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Without a network, a toast is shown and nothing changes; otherwise the
                        // task is marked waiting and restarted.
                        if (!DensityUtils.isNetworkAvailable(activity)) {
                            activity.showToast2(activity.getString(R.string.download_no_net_tip));
                            return;
                        }
                        task.setStatus(4);
                        downloadManager.startChapterTask(chapter.getChapterId());
                        notifyStatusChanged();
                        int position = findTaskPosition(task);
                        if (position != -1) {
                            onItemChanged(position);
                        }
                    }
                });
            }
            break;
            case 6: {// failed
                // The failure text is derived from the stored error code.
                readStateText.setText(DownloadException.getExceptionMsg(task.getErrorCode()));
                percentView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(percentView, View.GONE);
                vipHintView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(vipHintView, View.GONE);
                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setSelected(true);
                stateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!DensityUtils.isNetworkAvailable(activity)) {
                            activity.showToast2(activity.getString(R.string.download_no_net_tip));
                            return;
                        }
                        // Same restart path as paused rows: the task is marked waiting locally,
                        // then started.
                        task.setStatus(4);
                        downloadManager.startChapterTask(chapter.getChapterId());
                        notifyStatusChanged();
                        int position = findTaskPosition(task);
                        if (position != -1) {
                            onItemChanged(position);
                        }
                    }
                });
            }
            break;
            case 4: {// waiting
                readStateText.setText("等待中");
                percentView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(percentView, View.GONE);
                vipHintView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(vipHintView, View.GONE);
                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setSelected(false);
                stateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // A waiting task can be paused the same way as a downloading one.
                        task.setStatus(0);
                        downloadManager.pauseChapterTask(chapter.getChapterId());
                        notifyStatusChanged();
                        int position = findTaskPosition(task);
                        if (position != -1) {
                            onItemChanged(position);
                        }
                    }
                });
            }
            break;
            case 3: {// downloading, without byte progress
                readStateText.setText("下载中");
                percentView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(percentView, View.GONE);
                vipHintView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(vipHintView, View.GONE);
                stateIcon.setVisibility(View.VISIBLE);
                // Unlike statuses 2 and 5, the icon is selected here and no byte text is shown.
                stateIcon.setSelected(true);
                stateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        task.setStatus(0);
                        downloadManager.pauseChapterTask(chapter.getChapterId());
                        notifyStatusChanged();
                        int position = findTaskPosition(task);
                        if (position != -1) {
                            onItemChanged(position);
                        }
                    }
                });
            }
            break;
            // Any other status only gets the reset image; visibility, text and listener stay as
            // the recycled holder left them.
            default:
                break;
        }
    }

    /**
     * Receives the aggregate from notifyStatusChanged (0, 1 or 2), and only when it differs from
     * the last value sent.
     */
    public interface OnStatusChangeListener {
        void onStatusChanged(int newStatus);
    }
}
