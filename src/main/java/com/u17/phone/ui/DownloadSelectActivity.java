/*
 * Lets the user pick chapters of one comic to download. When the dynamic comic detail arrives,
 * refreshChapters clears the per-comic collections and starts a DownloadTaskSelectAllTaskVisitor
 * for comicId through the shared visit strategy. showChapters then lists every viewable chapter
 * with a state taken from downloadedStates. Pressing download filters the selection and drops
 * chapters already in downloadedStates. It asks for confirmation on mobile data, requests the
 * chapter sizes and finally enqueues tasks; onTasksAdded or onError closes the screen. The sort
 * and select-all toggles become clickable only after showChapters sets loaded.
 */
package com.u17.phone.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.manager.downLoad.DownloadManager;
import com.u17.phone.manager.downLoad.DownloadTaskSelectAllTaskVisitor;
import com.u17.phone.manager.read.ComicPreLoadManager;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.ui.adapter.BinderListAdapter;
import com.u17.phone.ui.adapter.binder.ChapterBinder;
import com.u17.phone.ui.widget.RefreshableProgressBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DownloadSelectActivity extends BaseDownloadActivity implements View.OnClickListener {
    ChapterBinder chapterBinder;
    BinderListAdapter<Chapter> chapterAdapter;
    public DownloadManager downloadManager;
    public VisitStrategy visitStrategy;

    private ListView chapterList=null;
    TextView spaceText;
    private TextView sequenceText;
    private TextView selectAllText;
    public RefreshableProgressBar progressBar;
    public FrameLayout progressContainer;
    public FrameLayout loadingContainer;
    private Button downloadButton;

    /**
     * Per-chapter state handed to the adapter together with the list; showChapters stores either 1
     * or 3 for each listed chapter.
     */
    private HashMap<Chapter,Integer> chapterStates=new HashMap<Chapter,Integer>();
    private SparseArray<Comparator<Chapter>> sortComparators;
    /**
     * Keyed by chapter id; an id with no entry reads as -1, which downloadSelected treats as not
     * yet queued and showChapters turns into state 1.
     */
    SparseIntArray downloadedStates=new SparseIntArray();
    /**
     * The viewable chapters in detail order; this is the list the adapter shows, and it is cleared
     * before every refill.
     */
    ArrayList<Chapter> newChapters=new ArrayList<Chapter>();

    /**
     * Set only by showChapters; until then updateControls keeps the sort and select-all labels
     * unclickable.
     */
    private boolean loaded=false;

    public static final int resultCodeOk=10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manager, binder, adapter and comparators are built before super.onCreate so they
        // already exist when initViews calls updateControls, which reads the binder's select-all
        // mode and the adapter's sort mode.
        if(downloadManager ==null){
            downloadManager = U17Comic.getInstance().getDownloadManager();
        }
        if(chapterAdapter==null){
            chapterBinder=new ChapterBinder(this,false,0);
            chapterAdapter=new BinderListAdapter<Chapter>(chapterBinder);
        }
        // Key 0 holds the ascending comparator and key 1 the descending one, matching the sort
        // modes that onClick switches between.
        if(DataTypeUtils.isEmpty(sortComparators)){
            sortComparators=new SparseArray<Comparator<Chapter>>();
            sortComparators.put(0,new AscendingChapterComparator(this));  //id升序判别器
            sortComparators.put(1,new DescendingChapterComparator(this)); //id降序判别器
        }
        visitStrategy = U17Comic.getInstance().getDsStrategy();
        super.onCreate(savedInstanceState);
        // chapterList is assigned only in initViews, so the adapter can be attached only after
        // super.onCreate has run.
        chapterList.setAdapter(chapterAdapter);
        chapterList.setItemsCanFocus(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initActionBar();
        setActionBar("返回","漫画下载","设置",this,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_downloadtask_select;
    }

    @Override
    protected void initViews() {
        chapterList=(ListView) findViewById(R.id.id_download_select_list);
        spaceText=(TextView)findViewById(R.id.id_space_tv);
        sequenceText=(TextView) findViewById(R.id.id_download_sequence_control_tv);
        selectAllText=(TextView)findViewById(R.id.id_download_selectall_control_tv);
        progressBar = (RefreshableProgressBar) findViewById(R.id.id_progress_layout);
        progressContainer=(FrameLayout) findViewById(R.id.id_progress_container_fl);
        downloadButton=(Button) findViewById(R.id.id_bt_download);
        // Runs before any chapters have loaded, so loaded is still false and both toggles start
        // unclickable.
        updateControls();
    }

    @Override
    protected void bindListeners() {
        sequenceText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        chapterList.setOnItemClickListener(new ChapterItemClickListener(this));
    }

    @Override
    public void onBaseComicDetailLoadStart() {
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.showLoading();
    }

    @Override
    public void onBaseComicDetailLoadComplete(Object sender, ComicDetail comicDetail) {

    }

    @Override
    public void onBaseComicDetailLoadError(int code, String msg) {
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.showRefresh(msg);
    }

    @Override
    public void onDynamicComicDetailLoadComplete(Object sender,
                                                 ComicDetail comicDetail, boolean isBaseComicDetail, boolean dataChanged) {
        // The detail is stored before refreshChapters because refreshChapters reads comicDetail
        // and does nothing while it is null.
        this.comicDetail = comicDetail;
        refreshChapters();
        preLoadManager.setCurrentComicDetail(this.comicDetail);

        // The handler message is sent only when the preload manager is in update mode and the new
        // detail changed the data.
        if(preLoadManager.loadNetModel==ComicPreLoadManager.COMICINFO_LOAD_MODEL_UPDATE){
            if(dataChanged){
                handler.sendEmptyMessage(80002);
            }
        }

    }


    @Override
    public void onDynamicComicDetailLoadError(ComicDetail comicDetail,
                                              int errCode, String detailMsg) {

    }

    @Override
    protected void refreshChapters() {
        // This runs only when a detail is loaded.
        // Otherwise nothing is cleared or reloaded.
        if(comicDetail!=null){
            chapterStates.clear();
            if(!DataTypeUtils.isEmpty(downloadedStates)){
                downloadedStates.clear();
            }
            if(!DataTypeUtils.isEmpty(newChapters)){
                newChapters.clear();
            }
            if(!DataTypeUtils.isEmpty(comicDetail.getChapterList())){
                // If the container is already visible, for example still showing the retry view
                // from onBaseComicDetailLoadError, its content is left as it is instead of being
                // switched to loading.
                if(progressContainer.getVisibility()==View.INVISIBLE||progressContainer.getVisibility()==View.GONE){
                    progressContainer.setVisibility(View.VISIBLE);
                    progressBar.showLoading();
                }
                // The visitor reports back through ChapterVisitorListener and runs under
                // visitStrategy rather than on this call's stack.
                DownloadTaskSelectAllTaskVisitor visitor = new DownloadTaskSelectAllTaskVisitor(this, comicId, false);
                visitor.setVisitorListener(new ChapterVisitorListener(this));
                this.visitStrategy.startVisitor(visitor);
            }else{
                progressContainer.setVisibility(View.VISIBLE);
                // An empty or missing chapter list shows a message instead of running the visitor;
                // loaded is not set here, so on a first load the toggles stay unclickable.
                progressBar.showText("当前漫画没有可以下载的章节");
            }
        }
    }

    /**
     * 按已有下载状态标记可阅读的章节并填充列表
     */
    final void showChapters() {
        // Null entries and chapters whose is_view is 0 are left out of the list.
        for (Chapter chapter : comicDetail.getChapterList()) {
            if (chapter != null && chapter.getIs_view() != 0) {
                newChapters.add(chapter);
                int chapterId = chapter.getChapterId();
                // Example: an id with no entry reads -1 and gives state 1; a stored 0 or 1 gives
                // state 3; any other stored value, such as 2, also gives state 1.
                int state = downloadedStates.get(chapterId, -1);
                if (state != 0 && state != 1) {
                    chapterStates.put(chapter, 1);
                    continue;
                }
                chapterStates.put(chapter, 3);
            }
        }
        loaded = true;
        progressContainer.setVisibility(View.INVISIBLE);
        // The adapter gets the chapters, the comparators and the state map in one call.
        chapterAdapter.setData(newChapters, sortComparators, chapterStates);
    }

    @Override
    protected void onError(int code, String msg) {
        dismissProgressDialog();
        finish();
    }

    @Override
    protected void onTasksAdded(List<DownLoadTask> tasks) {
        dismissProgressDialog();
        // refreshChapters starts a new visitor pass before the activity finishes.
        refreshChapters();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_download_sequence_control_tv:
                int comparatorId=chapterAdapter.getSortMode();
                // Modes 0 and 2 switch to descending (1) and any other mode switches to ascending
                // (0), so two taps starting from mode 2 end at mode 0.
                if(comparatorId==0||comparatorId==2){
                    chapterAdapter.setSortMode(1);
                }else{
                    chapterAdapter.setSortMode(0);
                }
                updateControls();
                break;
            case R.id.id_download_selectall_control_tv:
                // The binder's select-all mode decides the action: 0 selects every item and any
                // other value clears the selection; updateControls then relabels the button.
                if(chapterBinder.getSelectAllMode()==0)
                    chapterAdapter.selectAll();
                else
                    chapterAdapter.clearSelection();
                updateControls();
                break;
            case R.id.id_bt_download:
                downloadSelected();
                // The OK result is set on every press, before the size request or the enqueue has
                // finished.
                setResult(DownloadSelectActivity.resultCodeOk);
                break;
            case R.id.id_action_bar_back_tv:
                onBackPressed();
                break;
            case R.id.id_action_bar_right_tv3:
                AppUtil.choiceStorageCardDialog(this,new StorageChoiceListener(this));
                break;
            default:
                break;
        }
    }

    void updateControls(){
        if(chapterBinder.getSelectAllMode()==0){
            selectAllText.setText("全选");
        }else{
            selectAllText.setText("全部取消");
        }
        int comparatorId=chapterAdapter.getSortMode();
        // The label names the order a tap will switch to: descending while the mode is 0 or 2,
        // ascending otherwise.
        if(comparatorId==0||comparatorId==2){
            sequenceText.setText("降序");
        }else{
            sequenceText.setText("升序");
        }
        if(loaded){
            selectAllText.setClickable(true);
            sequenceText.setClickable(true);
        }else{
            selectAllText.setClickable(false);
            sequenceText.setClickable(false);
        }
    }

    /**
     * 是否允许下载
     * true:允许下载
     * false:不允许下载
     * 对于下载选择界面，返回false
     */
    @Override
    public boolean isDownloadAllowed() {
        return false;
    }

    @Override
    public boolean checkAndDownloadChapter(){
        // Like isDownloadAllowed, this always returns false on this screen.
        return false;
    }

    private void downloadSelected() {
        List<Chapter> selectedChapters = chapterAdapter.getSelectedItems();
        if (DataTypeUtils.isEmpty(selectedChapters)) {
            showToast("你没有选择任何章节");
            return;
        }
        if (DataTypeUtils.isEmpty(selectedChapters)) {
            showToast("你没有选择任何章节");
            return;
        }

        List<Chapter> filteredChapter = new ArrayList<Chapter>();
        for (Chapter chapter : selectedChapters) {
            // Only chapters with is_view 0 go through getChapterType with the detail's request
            // time; types 1 and 2 are dropped and all other types are kept.
            if(chapter.getIs_view()==0){
                int status = AppUtil.getChapterType(chapter, comicDetail.getRequestTime());
                if (status == 1 || status == 2) {
                    continue;
                }
            }
            filteredChapter.add(chapter);
        }

        List<Chapter> needDownlaodChapters=new ArrayList<Chapter>();
        for(Chapter chapter:filteredChapter){
            if(chapter==null)
                continue;
            int chapterId=chapter.getChapterId();
            // Only chapters with no entry in downloadedStates are queued; if none remain, the user
            // is told that every chapter was already added.
            int state= downloadedStates.get(chapterId, -1);
            if(state==-1){
                needDownlaodChapters.add(chapter);
            }
        }

        if(needDownlaodChapters.size()==0){
            showToast("所有章节已被添加");
            return;
        }

        String network=ContextUtil.getNetWorkTypeSimpleName(this);
        AppSettings appSettings = AppSettings.getInstance();
        // is3G is true only when the Wi-Fi-only setting is off and the network name is exactly 3G
        // or GPRS; an empty or other name counts as not mobile.
        boolean is3G=(!appSettings.isWifiOnlyEnabled())&&(!TextUtils.isEmpty(network))&&(network.equals("3G")||network.equals("GPRS"))?true:false;

        if (is3G) {
            // On mobile data, the size request waits for the user to confirm the dialog;
            // MobileDataConfirmListener holds the filtered list.
            AppUtil.linkDialogRemind(this, "阅读提示", "下载漫画时在2G/3G网络下会消耗大量流量,建议开启WiFi后阅读.", "继续阅读", new MobileDataConfirmListener(this, needDownlaodChapters));
        } else {
            calculateSizes(needDownlaodChapters);
        }
    }

    void calculateSizes(List<Chapter> selectedChapters) {
        StringBuffer sb = new StringBuffer();
        for (Chapter chapter : selectedChapters) {
            sb.append(chapter.getChapterId()).append("|");
        }
        // Removes the trailing separator: ids 12 and 15 give "12|15". The list is not empty here,
        // because downloadSelected returns earlier when no chapter remains.
        sb.deleteCharAt(sb.length() - 1);
        showProgressDialog("提示", "正在计算章节大小");
        // The size request runs while a progress dialog is up; ChapterSizeListener gets the same
        // chapter list so it can act on the response.
        AccountApi.fetchChapterSizes(new ChapterSizeListener(this, selectedChapters), this, sb.toString());
    }

    boolean hasEnoughSpace(long space, long size){
        // Requires 10 MiB (10485760 bytes) free beyond the needed size: with 50 MiB free, a 40 MiB
        // download fits but 45 MiB does not, since 45 + 10 > 50.
        return space >= size + 10485760L;
    }

    void addTasks(List<Chapter> successCharpters) {
        List<DownLoadTask> downloadTasks=new ArrayList<DownLoadTask>();
        for(Chapter chapter:successCharpters){
            downloadTasks.add(createDownloadTask(chapter));
        }

        // The adding dialog shows only when enqueueTasks reports success; onTasksAdded and onError
        // both dismiss it.
        boolean success = enqueueTasks(downloadTasks, comicDetail);
        if (success)
            showProgressDialog("添加任务", "正在添加任务中");
    }


}
