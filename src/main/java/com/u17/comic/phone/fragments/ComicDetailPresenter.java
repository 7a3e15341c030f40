/*
 * Works out and stores a comic's reading and favourite state for the detail screen, on top of the
 * loading done by OpenPresenter. When a fresh (non-cached) detail arrives, onComicDetailLoaded
 * saves the server's last-read position into the local read record and re-marks each chapter as
 * read or downloaded in background tasks, then pushes the updated chapter list to the
 * IComicDetailUIHandler. The readChapterId/readPage pair is shared state: loadReadProgress
 * resolves it from the local record and the server history, and setDefaultReadChapter falls back
 * to the first chapter. setUiState chooses between a plain reload, a database-backed reload and an
 * auto-buy load, and onResultReceived routes activity results into it.
 */
package com.u17.comic.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.u17.comic.phone.U17App;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17UserCfg;
import com.u17.database.IChapterRecordItem;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IFavoriteListItem;
import com.u17.database.IReadRecordItem;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbChapterRecord;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.database.greendao.ReadRecordItemWrapper;
import com.u17.downloader.Downloader;
import com.u17.loader.entitys.ComicCommentRD;
import com.u17.loader.entitys.ComicReadHistory;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.services.FavouriteHandle;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.model.ComicDetail;
import com.u17.utils.event.HandleFavoriteEvent;
import com.u17.utils.event.RefreshComicRecordEvent;
import com.u17.utils.event.RefreshShelfRecordEvent;
import com.u17.utils.event.UpdateChapterEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ComicDetailPresenter extends OpenPresenter {
    /**
     * Read from the "max_size" extra in loadArguments, with -1 when the extra is absent.
     */
    private int maxSize;
    private String cachePath;
    /**
     * Holds the latest saveReadRecord task so that a new save can cancel one still running.
     */
    private AsyncTask<Void, Void, Void> recordTask;
    /**
     * Both stay -1 until loadReadProgress or setDefaultReadChapter resolves a position;
     * setDefaultReadChapter acts only while readChapterId is still -1.
     */
    private int readChapterId = -1;
    private int readPage = -1;
    public int getReadChapterId() {
        return readChapterId;
    }

    public int getReadPage() {
        return readPage;
    }
    public ComicDetailPresenter(IComicDetailUIHandler uiHandler2){
        super(uiHandler2);
        // The field is declared below the constructor but has no initializer, so this assignment
        // is what sets it.
        this.uiHandler2 = uiHandler2;
    }
    private IComicDetailUIHandler uiHandler2;
    private FavouriteHandle favouriteHandle = FavouriteHandle.getInstance();

    @Override
    protected void loadArguments() {
        super.loadArguments();
        // The bundle is read without a null check, so the UI handler must supply extras before
        // arguments are loaded.
        Bundle args = uiHandler2.getExtras();
        maxSize = args.getInt("max_size", -1);
        cachePath = args.getString("cache_path");
    }
    
    @Override
    public void onComicDetailLoaded(int id, ComicDetail data, boolean fromCache){
        super.onComicDetailLoaded(id, data, fromCache);
        uiHandler2.showRealtimeData(getComicRealtimeData());
        if(!fromCache){
            uiHandler2.setRefreshing(isFavorite(U17App.getInstance()));
            uiHandler2.showEmpty();
            saveReadRecord();
            refreshChapterStates(); 
        }
    }
    /**
     * Needs both realtime and static data; if either is missing, nothing is scheduled.
     */
    private void refreshChapterStates(){
        if(getComicRealtimeData()==null){
            return;
        }
        if(getComicStaticData()==null){
            return;
        }
        new AsyncTask<Void,Void,Boolean>(){
            private boolean hasRead=false;
            @Override
            protected Boolean doInBackground(Void... params) {
                //檢測是否內有下載
                Set<Long> set=null;
                ArrayList<Long> chapterIdsRead=null;
                HashMap<Long, DbChapterTaskInfo> downloadMap=Downloader.getInstance().getDownloadTaskDbHelper().getChapterTaskMap(getComicId2());
                if(downloadMap!=null&&!downloadMap.isEmpty()){
                    set=downloadMap.keySet();
                }
                
                //檢測是否有本次瀏覽
                List<IChapterRecordItem> readRecordList=DatabaseManGreenDaoImp.getInstance(U17App.getInstance()).loadChapterRecordItems(U17App.getInstance(), getComicId2());
                if(readRecordList!=null&&!readRecordList.isEmpty()){
                    chapterIdsRead=new ArrayList<>();
                    for(IChapterRecordItem item:readRecordList){
                        // The id stored on each chapter record is treated as the chapter id and is
                        // compared with each chapter's getChapterId below.
                        Long chapterId=((DbChapterRecord)item.getDaoInfo()).getId();
                        chapterIdsRead.add(chapterId);
                    }
                    if(!chapterIdsRead.isEmpty()){
                        hasRead=true;
                    }
                }
                List<ComicRealtimeChapter> chapterList=getComicRealtimeData().getChapterList();
                if(DataTypeUtils.isEmpty(chapterList)){
                    // Always returns true, so onPostExecute runs its UI update whatever was found.
                    return true;
                }
                for(ComicRealtimeChapter chapter:chapterList){
                    //設置閱讀狀態
                    if(hasRead&&!chapter.isRead()){
                        if(chapterIdsRead!=null&&!chapterIdsRead.isEmpty()&&chapterIdsRead.contains((long)chapter.getChapterId())){
                            chapter.setIsRead(true);
                        }
                    }
                    //设置下载状态
                    if(set!=null&&!set.isEmpty()&&set.contains((long)chapter.getChapterId())){
                        chapter.setIsDownLoad(true);
                    }else {
                        chapter.setIsDownLoad(false);
                    }
                }
                return true;
            }
            
            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                uiHandler2.showRealtimeData(getComicRealtimeData());
                ComicCommentRD comicCommentRD= getComicRealtimeData().getComicCommentRD();
                uiHandler2.showCommentCount(comicCommentRD.getCommentCount());
            }
        }.execute();
    }

    /**
     * Finds this comic's local read record by id and compares it with the server's last-read
     * history. When both exist, the newer one wins: if the history's update time is later than the
     * record's insertData, the history is used, otherwise the record is. When only one exists,
     * that one is used. When neither exists, readChapterId keeps its previous value and is still
     * returned. The method returns -1 only when there is no realtime data or the database returns
     * a null list.
     */
    public int loadReadProgress(Activity act) {
        int result = -1;
        ComicRealtimeReturnData realtimeData = getComicRealtimeData();
        if(realtimeData == null){
            return result;
        }
        List<IReadRecordItem> readRecords =
                getDatabaseManager(act).loadReadRecordItems(U17App.getInstance());
        if(readRecords != null){
            DbReadRecordItem record = null;
            for(IReadRecordItem item : readRecords){
                DbReadRecordItem current = (DbReadRecordItem ) item.getDaoInfo();
                if(current.getId().intValue() == getComicId2()){
                    record = current;
                    break;
                }                
            }
            ComicReadHistory last = realtimeData.getLastRead();
            if(!DataTypeUtils.isEmpty(record) && !DataTypeUtils.isEmpty(last)){
                if(last.getLongUpdateTime() > record.getInsertData()){
                    // The history stores the chapter id as a string, so it is parsed here; a value
                    // that is not numeric would throw.
                    readChapterId = Integer.valueOf(last.getChapterId());
                    readPage = (int)last.getPage();
                } else {
                    readChapterId = record.getReadChapterId().intValue();
                    readPage = record.getPage();
                }
            }
            // If both sources exist, neither branch of this chain runs, so the choice made above
            // is kept.
            if(!DataTypeUtils.isEmpty(record) && DataTypeUtils.isEmpty(last)){
                readChapterId = record.getReadChapterId().intValue();
                readPage = record.getPage();
            } else if(DataTypeUtils.isEmpty(record) && !DataTypeUtils.isEmpty(last)){
                readChapterId = Integer.valueOf(last.getChapterId());
                readPage = (int)last.getPage();
            }
            return readChapterId;
        }
        return result;
    }

    public void setDefaultReadChapter() {
        // If the chapter list is empty, readChapterId stays -1 but readPage is still set to 0.
        if(readChapterId == -1){
            //当前章节为第一章
            if(!DataTypeUtils.isEmpty(getComicRealtimeData().getChapterList())){
                readChapterId = getComicRealtimeData().getChapterList().get(0).getChapterId();
            }
            readPage = 0;
        }
    }

    public void onRefreshComicRecord(RefreshComicRecordEvent event, Context context) {
        // Only events whose getChapterIndex equals this comic's id are handled; any other event is
        // ignored.
        if(event.getChapterIndex() != getComicId2()){
            return;
        }
        //标记章节
        markReadChapters(context);
        uiHandler2.showEmpty();
    }
    private void markReadChapters(final Context context) {
        // Needs both static and realtime data before any background work is started.
        if(getComicStaticData()==null){
            return;
        }
        if(getComicRealtimeData()==null){
            return;
        }
        new AsyncTask<Void,Void,Boolean>(){
            private boolean changed=false;
            @Override
            protected Boolean doInBackground(Void... params) {
                //檢測是否有本次瀏覽
                List<IChapterRecordItem> readRecordList=DatabaseManGreenDaoImp.getInstance(context).loadChapterRecordItems(context, getComicId2());
                if(readRecordList==null||readRecordList.isEmpty()){
                    return changed;
                }
                ArrayList<Long> chapterIdsRead=new ArrayList<>();
                for(IChapterRecordItem item:readRecordList){
                    Long chapterId=((DbChapterRecord)item.getDaoInfo()).getId();
                    chapterIdsRead.add(chapterId);
                }
                if(chapterIdsRead.isEmpty()){
                    return changed;
                }
                changed=true;
                List<ComicRealtimeChapter> chapterList=getComicRealtimeData().getChapterList();
                if(chapterList==null){
                    return changed;
                }
                for(ComicRealtimeChapter chapter:chapterList){
                    //設置閱讀狀態
                    if(!chapter.isRead()){
                        if(chapterIdsRead.contains((long)chapter.getChapterId())){
                            chapter.setIsRead(true);
                        }
                    }
                }
                return changed;
            }
            
            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // UpdateChapterEvent is posted only when read records were found, so listeners are
                // not woken for comics that have never been read.
                if(success){
                    EventBus.getDefault().post(new UpdateChapterEvent(getComicId2()));
                }
            }
        }.execute();
    }
    /**
     * Returns a 1-based position, or 0 when the id is not in the list. For example, a chapter at
     * list index 2 gives 3, which saveReadRecord turns into the chapter name "第3画".
     */
    private int findChapterIndex(List<ComicRealtimeChapter> chapterList, long chapterId){
        int result = 0;
        for(int i = 0; i < chapterList.size(); i++){
            if(chapterList.get(i).getChapterId() == chapterId){
                result = i + 1;
                break;
            }
        }
        return result;
    }
    private void saveReadRecord(){
     // 保存阅读记录
        if(recordTask != null){
            // cancel(true) may interrupt a save that is already running, so only the latest task
            // is expected to finish writing.
            recordTask.cancel(true);        
        }
        recordTask = new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                ComicRealtimeReturnData data = getComicRealtimeData();
                // Nothing is written when the server gives no last-read history.
                if(data == null || data.getLastRead() == null){
                    return null;
                }
                ComicReadHistory last = data.getLastRead();
                DbReadRecordItem item = getDatabaseManager(U17App.getInstance()).
                        loadReadRecordItem(U17App.getInstance(), getComicId2());
                // The local record is only overwritten when it already exists and the server's
                // create_time is later than its stored insertData. Storing that create_time as the
                // new insertData means the same history will not pass this test a second time.
                if(item != null && last.getCreate_time() > item.getInsertData()){
                    item.setChapterId(last.getLongChapterId());
                    item.setReadChapterId(Long.parseLong(last.getChapterId()));
                    item.setReadChapterName("第" + findChapterIndex(getComicRealtimeData().getChapterList(), last.getLongChapterId())+ "画");
                    item.setInsertData(last.getCreate_time());
                    ArrayList<DbReadRecordItem> list = new ArrayList<DbReadRecordItem>();
                    list.add(item);
                    getDatabaseManager(U17App.getInstance()).saveReadRecordItemItems(U17App.getInstance(),
                            ReadRecordItemWrapper.wrapList(list));
                    // This event is posted from the background thread, so subscribers must not
                    // assume they are on the main thread.
                    EventBus.getDefault().post(new RefreshShelfRecordEvent());
                    // The favourite entry's last-read chapter is kept in step with the read record
                    // only when a user is logged in and the comic is already a favourite.
                    if(U17UserCfg.getCurrentUser() != null && getDatabaseManager(U17App.getInstance()).
                            isFavoriteExist(U17App.getInstance(), getComicId2())){
                        IDatabaseManForFav manager =
                                DatabaseManGreenDaoImp.getInstance(U17App.getInstance());
                        DbFavoriteListItem favItem =
                                (DbFavoriteListItem)manager.getFavoriteItem(U17App.getInstance(), getComicId2()).getDaoInfo();
                        favItem.setLastReadChapterId(item.getChapterId().intValue());
                        favItem.setLastReadChapterName(item.getReadChapterName());
                        ArrayList<DbFavoriteListItem> favList = new ArrayList<DbFavoriteListItem>();
                        favList.add(favItem);
                        manager.saveFavoriteListItems(U17App.getInstance(), FavoriteListItemWrapper.wrapList(favList));
                    }
                }
                return null;
            }
           
        };
        recordTask.execute();
    }

    /**
     * A stored type of 2 marks an entry that has been removed. An existing entry of any other type
     * is changed to type 2 (removed). A missing entry, or one of type 2, leads to a freshly built
     * favourite. In both cases the single item is saved, HandleFavoriteEvent is posted and an
     * analytics event is recorded.
     */
    public void toggleFavorite(Context context) {
        // 添加或取消收藏
        boolean isAdd = true;
        IFavoriteListItem itemFav = getDatabaseManager(context).getFavoriteItem(context, getComicId2());
        DbFavoriteListItem favItem = null;
        if(itemFav != null){
            favItem = (DbFavoriteListItem )itemFav.getDaoInfo();
            if(favItem.getType().intValue() == 2){
                isAdd = true;
            } else {
                isAdd = false;
                favItem.setType(2);
                uiHandler2.showToast("这枚后宫已经被您遣散了");
                uiHandler2.setRefreshing(false);
            }
        }
        if(isAdd){
            List<IFavoriteListItem> realList =
                    DatabaseManGreenDaoImp.getInstance(context).loadFavoriteListItems(context);
            // The limit counts every stored favourite item. At 600 or more, the method returns
            // before saving, so no event is posted and nothing is logged.
            if(!DataTypeUtils.isEmpty(realList) && realList.size() >= 600){
                uiHandler2.showToast("竟然收藏600本啦，整理后再收藏吧");
                return;
            } else {
                // A new item is built from the static data, replacing any removed entry that was
                // loaded above, so static data must already be loaded.
                favItem = buildFavoriteItem(context, getComicStaticData().getComicStatic(), false);
                uiHandler2.showToast("成功收藏后宫一枚");
                uiHandler2.setRefreshing(true);
            }
            
        } 
        ArrayList<DbFavoriteListItem> saveList = new ArrayList<DbFavoriteListItem>();
        saveList.add(favItem);
        getDatabaseManager(context).saveFavoriteListItems(context, FavoriteListItemWrapper.wrapList(saveList));
        EventBus.getDefault().post(new HandleFavoriteEvent());
        MobclickAgent.onEvent(context, "comic_detail_favorite_V3");
    }
    @Override
    public void onResume() {
        // The sync is started before the superclass resume logic runs.
        favouriteHandle.startSync(U17App.getInstance());
        super.onResume();
    }
    @Override
    public void onResultReceived(Context context, int requestCode, int resultCode,
            Intent data) {
     // 处理购买结果回调
        if (requestCode == 4097 && resultCode == 291) {
            setUiState(false, true, false, true);
            collectComic(context, getComicId2());
            MobclickAgent.onEvent(context, "comic_detail_pay_success_V3");
        }
        else if ((requestCode == 293 || requestCode == 4100) && resultCode == 1
                || requestCode == 296 && resultCode == 291) {
            setUiState(false, true, false, false);
        }
        // 其他结果一律重置章节
        else {
            resetChapter();
        }
        
        // This check runs separately from the chain above. A 4097/293 result therefore first goes
        // through resetChapter in the else branch and is then logged here as the
        // "comic_detail_pay_cancel_V3" event.
        if(requestCode == 4097 && resultCode == 293){
            MobclickAgent.onEvent(context, "comic_detail_pay_cancel_V3");            
        }
    }

    @Override
    public void setUiState(boolean loadEmptyProgress, final boolean showTransparentLoadingView, boolean useDatabaseData, boolean needAutoBuy) {
        // The listener is attached before any of the load paths below, so that every path reports
        // back through detailLoadListener.
        comicPreLoadManager
                .setLoadListener(detailLoadListener);
        if (!loadEmptyProgress&&showTransparentLoadingView) {
            uiHandler2.showTip("处理中...");
        }
        // When there is no realtime data, or it has no comic, a full load is done and the
        // useDatabaseData and needAutoBuy flags are ignored.
        if (getComicRealtimeData() == null 
        || getComicRealtimeData().getComic() == null) {
            // 无缓存，直接通过loader获取数据
            comicPreLoadManager.loadComic(U17App.getInstance()
                    .getAppLoader(), showTransparentLoadingView, getComicId2(), true, false, isGuessLike());
            return;
        }
        // The fourth argument is false only on this path, which is taken when the current data is
        // local and the caller asked for database data.
        if (getComicRealtimeData().isLocal() && useDatabaseData) {
            comicPreLoadManager.loadComic(U17App.getInstance().getAppLoader(),
                        showTransparentLoadingView, getComicId2(), false, false, isGuessLike());
        } else {
            // 自动订阅逻辑
            if (getComicRealtimeData().getComic().getIs_auto_subscription() == 1
                    && !loadEmptyProgress && needAutoBuy) {
                // Auto-buy needs a current chapter to buy. Without one, a retry message is shown
                // and no load is started.
                if (currentChapter != null) {
                    comicPreLoadManager.autoBuyLoad(getComicId2(),
                            currentChapter.getChapterId(), U17App.getInstance()
                                    .getAppLoader(),
                            new ComicPreLoadManager.AutoBuyLoadListener() {
                                @Override
                                public void onAutoBuyLoaded(int code, int phase,
                                        List<Integer> purchase_chapter) {
                                        // On completion the UI is rebuilt from the current
                                        // loader's result, the empty view is hidden, the realtime
                                        // data is shown again and any pending chapter jump is
                                        // carried out. The code, phase and purchase list passed in
                                        // are not read here.
                                        reloadUi(comicPreLoadManager
                                                .getCurrentLoader().getResult());
                                        uiHandler2.hideEmpty();
                                        uiHandler2.showRealtimeData(getComicRealtimeData());
                                    jumpToPendingChapter();
                                }
                            });
                    
                } else {
                    uiHandler2.showDialogMessage("打开章节失败，请点击重试或者手动下拉刷新。");
                }
            }
            // 直接加载
            else {
                comicPreLoadManager.loadComic(U17App.getInstance()
                        .getAppLoader(), showTransparentLoadingView, getComicId2(),
                        true, false, isGuessLike());
            }
        }
    }
    
}
