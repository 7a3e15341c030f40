/*
 * Presents a novel's detail page. It asks the shared BookLoadDataManager for the book data. On
 * success, DetailLoadTask reads the shelf state, stores the data, restores reading progress and
 * merges local comment likes off the main thread, then shows the content. One ad is then fetched,
 * either from the NativeUnifiedAD SDK or through a loader request, and the view is redrawn with
 * it. Shelf changes go through toggleCollect and toggleFavorite, which save via FavoriteManager
 * and post EventBus events; the subscribers, active between registerEventBus and
 * unregisterEventBus, reload data, progress or shelf state when login, record or shelf events
 * arrive.
 */
package com.u17.comic.phone.bookreader.details;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.u17.comic.phone.R;
import com.u17.comic.phone.bookreader.reader.manager.BookLoadDataManager;
import com.u17.comic.phone.models.DownloadTaskInfo;
import com.u17.comic.phone.other.ReadRecordStore;
import com.u17.configs.AdConfigManager;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IFavoriteListItem;
import com.u17.database.IReadRecordItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbBookFavoriteListItem;
import com.u17.database.greendao.DbBookReadRecordItem;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailCommentListItem;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookLastReadInfoData;
import com.u17.loader.services.FavoriteManager;
import com.u17.models.AdConfigReturnData;
import com.u17.models.UserEntity;
import com.u17.utils.event.DeleteBoutiqueCacheEvent;
import com.u17.utils.event.FavoriteReloadEvent;
import com.u17.utils.event.HandleFavoriteBookEvent;
import com.u17.utils.event.OrderComicChangeEvent;
import com.u17.utils.event.RefreshBookRecordEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the page state shared by the loader callbacks, the two background tasks and the event
 * handlers. The context is cast to Activity in those handlers, so the view's getContext() must
 * return an Activity.
 */
public class BookDetailPresenterImpl implements BookDetailContract.BookDetailPresenter {
    private BookDetailContract.BookDetailView view;

    private Context context;
    /**
     * Shelf state of this book; set by the background tasks through setCollectState and by
     * toggleFavorite after a save.
     */
    private boolean favorite;
    /**
     * 书籍数据加载
     */
    private BookLoadDataManager loadDataManager;
    /**
     * 数据加载回调
     */
    private BookLoadDataManager.BookInfoLoadListener loadCallback;

    /**
     * 小说ID
     */
    private int bookId;
    /**
     * 页面阅读唯一标记
     */
    private String readerTag;

    /**
     * 上次阅读的章节id
     */
    private long lastChapterId = -1;
    /**
     * 上次阅读的章节第几页
     */
    private int lastPage = -1;
    /**
     * 上次阅读的章节index
     */
    private long lastChapterIndex = -1;
    /**
     * 本小说详情数据
     */
    private BookInfoData bookInfo;

    /**
     * Time in milliseconds of the last accepted toggleCollect call; a call within 400 ms of it is
     * ignored.
     */
    private long lastClickTime = 0;

    //阅读进度解析中标记
    private boolean loadingRecord = false;

    /**
     * First ad configuration for the "novelDetail" page, read once in the constructor; when it is
     * null, loadAd does nothing.
     */
    private AdConfigReturnData adConfig;
    //广点通广告信息
    private NativeUnifiedADData nativeAd;
    /**
     * Local store of the current user's comment likes for this book. It is created on the first
     * successful load, and only when a user is logged in; DetailLoadTask skips the like merge
     * while it is null.
     */
    public ReadRecordStore likeManager;


    /**
     * When set, the next UserLoginEvent reloads the book data with the retry flag and clears this
     * flag.
     */
    private boolean refreshPending = false;

    public boolean isRefreshPending() {
        return refreshPending;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    /**
     * The context is taken from the view here, so the view must supply it at construction; the ad
     * configuration and the load callback are both ready before loadDetail can use them.
     */
    public BookDetailPresenterImpl(BookDetailContract.BookDetailView view) {
        this.view = view;
        this.context = this.view.getContext();
        this.loadDataManager = BookLoadDataManager.getInstance();
        adConfig = AdConfigManager.getInstance().getFirstAdByPage("novelDetail");
        initLoadCallback();
    }

    private void initLoadCallback() {
        this.loadCallback = new BookLoadDataManager.BookInfoLoadListener() {
            @Override
            public void onBookInfoLoaded(final BookInfoData bookInfo) {
                // Drops the result when the page is closing, so no task or ad request starts for a
                // finished activity.
                if (bookInfo == null || context == null || ((Activity)context).isFinishing()){
                    return;
                }
                // The database reads and the progress restore run in DetailLoadTask off the main
                // thread; the view is refreshed in its onPostExecute.
                DetailLoadTask task = new DetailLoadTask(BookDetailPresenterImpl.this, bookInfo);
                task.execute();
                // The like store is built once per presenter, keyed by the user id and the novel
                // id with directory type 2; a later login does not rebuild it here.
                if (likeManager == null) {
                    UserEntity entity = UserManager.getCurrentUser();
                    if (entity != null) {
                        likeManager = new ReadRecordStore(String.valueOf(entity == null? 0: entity.getUserId()), String.valueOf(bookInfo.novelId), ReadRecordStore.getDirectoryPath(2));
                    }
                }
                // The ad is requested on every successful book load, so a retry fetches it again.
                loadAd(adConfig);
            }

            @Override
            public void onBookInfoError(int errorCode, String errorMessage) {
                // Errors only switch the view to its failed state; loadDetail or a pending login
                // refresh can request the data again.
                view.showLoadFailed();
            }
        };

    }

    /**
     * Picks the ad source by type: type 2 uses the NativeUnifiedAD SDK, and any other type fetches
     * an AD list from the ad URL for the configured id. Either path keeps only the first entry,
     * stores it on bookInfo and asks the view to redraw; failures are ignored, so the page shows
     * no ad.
     */
    private void loadAd(AdConfigReturnData adData) {
        if (adData == null){
            return;
        }
        //广点通广告
        if (adData.getType() == 2){
            NativeUnifiedAD adManager = new NativeUnifiedAD(context,adData.getAdID(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> nativeUnifiedADData) {
                    if (CommonUtil.isEmptyList(nativeUnifiedADData) || context == null || ((Activity)context).isFinishing()){
                        return;
                    }
                    // Only the first returned ad is kept; it is also held in nativeAd so
                    // destroyNativeAd can release it.
                    nativeAd = nativeUnifiedADData.get(0);
                    if (CommonUtil.isNull(nativeAd)){
                        return;
                    }
                    bookInfo.nativeAdData = nativeAd;
                    view.refreshBookInfo();
                }

                @Override
                public void onNoAD(AdError adError) {

                }
            });
            // Requests a single ad, matching the use of only the first entry in onADLoaded.
            adManager.loadData(1);
        }else {
            ResponseLoaderFactory.createTaskLoader(context, ApiUrls.getAdUrl(context,adData.getAdID()), AD.class).load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
                @Override
                public void onSuccess(List<AD> dataList) {
                    if (CommonUtil.isEmptyList(dataList) || context == null || ((Activity)context).isFinishing()){
                        return;
                    }
                    AD ad = dataList.get(0);
                    if (CommonUtil.isNull(ad)){
                        return;
                    }
                    // Stores the ad on the book data so the view draws it on refreshBookInfo.
                    bookInfo.ad = ad;
                    view.refreshBookInfo();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }
            },this);
        }
    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        // Swaps the skeleton or error view for the content, then binds the book data.
        view.showContent();
        view.showBookInfo();
    }

    /**
     * 解析阅读进度
     */
    public void restoreReadProgress(BookInfoData bookInfo) {
        // restoreReadProgress runs from DetailLoadTask on a background thread and from
        // onRefreshForRecordChange on the main thread; while the flag is set, a second call
        // returns without changing anything.
        if (loadingRecord)
            return;

        loadingRecord = true;
        // Loads every book read record and looks for the one whose id equals getChapterCount(),
        // the id set through setNovelId.
        ArrayList<IReadRecordItem> bookReadRecords = (ArrayList<IReadRecordItem>) getFavoriteDatabase().loadBookReadRecordItems(AppConfig.getContext());
        DbBookReadRecordItem itemResult = null;
        // When the record list is null nothing changes, so the fields keep their earlier values,
        // which are -1 before any restore.
        if (bookReadRecords != null) {
            for (IReadRecordItem iReadRecordItem : bookReadRecords) {
                DbBookReadRecordItem item = (DbBookReadRecordItem) iReadRecordItem.getDaoInfo();
                if (item.getId().intValue() == getChapterCount()) {
                    itemResult = item;
                    break;
                }
            }

            // A local record wins. Each of its fields is copied only when non-null, so a record
            // with a null page keeps the earlier lastPage.
            if (itemResult != null) {
                Long lastReadChapterid = itemResult.getReadChapterId();
                if (lastReadChapterid != null) {
                    lastChapterId = lastReadChapterid;
                }
                Integer lastReadChapterPage = itemResult.getPage();
                if (lastReadChapterPage != null) {
                    lastPage = lastReadChapterPage;
                }
                Integer lastReadChapterIndex = itemResult.getReadChapterIndex();
                if (lastReadChapterIndex != null) {
                    lastChapterIndex = lastReadChapterIndex;
                }

            } else if (bookInfo != null){
                // Without a local record, the server's last-read info is used, starting at page 0
                // of that chapter. With neither, progress resets to chapter id 0, index 0 and page
                // 0. If bookInfo is also null, the fields keep their values.
                BookLastReadInfoData bookLastReadInfoData = bookInfo.bookLastReadInfoData;
                if (bookLastReadInfoData != null) {
                    lastChapterId = bookLastReadInfoData.lastChapterId;
                    lastChapterIndex = bookLastReadInfoData.chapterIndex;
                    lastPage = 0;
                }else{
                    lastChapterId = 0;
                    lastChapterIndex = 0;
                    lastPage = 0;
                }
            }
        }
        // Cleared on every path that set it, so isRequesting turns false once the fields are
        // final.
        loadingRecord = false;
    }


    @Override
    public void loadDetail() {
        if (loadDataManager == null) {
            return;
        }
        // View state 3 skips the reload; any other state shows the skeleton and requests the data
        // without the retry flag.
        if (view.getState() != 3) {
            view.showSkeleton();
            loadBookData(false);
        }
    }

    private void loadBookData(boolean isRetry) {
        // Data arrives through loadCallback; whether a request is actually made is left to
        // loadBookInfoIfNeeded.
        loadDataManager.loadBookInfoIfNeeded(view.getContext(),getChapterCount(),isRetry,loadCallback);
    }



    public String getReaderTag() {
        return readerTag;
    }

    public void setReaderTag(String readerTag) {
        this.readerTag = readerTag;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * True while the reading progress is being restored; the reader must not open meanwhile.
     */
    public boolean isRequesting() {
        return loadingRecord;
    }

    @Override
    public void setNovelId(int novelId) {
        this.bookId = novelId;
    }

    @Override
    public int getChapterCount() {
        // Returns the novel id set through setNovelId; the loader, the shelf checks and the
        // read-record lookup all use this value.
        return bookId;
    }

    public long getLastChapterId() {
        return lastChapterId;
    }

    public void setLastChapterId(long lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    @Override
    public void onTagClick(String url) {
        view.openWebPage(url);
    }

    @Override
    public void setCollectState(boolean isFavorite) {
        this.favorite = isFavorite;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public long getLastChapterIndex() {
        return lastChapterIndex;
    }

    public void setLastChapterIndex(long lastChapterIndex) {
        this.lastChapterIndex = lastChapterIndex;
    }



    @Override
    public void toggleCollect() {
        //防止重复点击
        final long now = System.currentTimeMillis();
        // A second tap within 400 ms returns early and does not move lastClickTime. For example,
        // after a tap at 1000 ms, a tap at 1300 ms is ignored and one at 1450 ms is accepted.
        if (now - lastClickTime <= 400) {
            return;
        } else {
            lastClickTime = now;
        }

        UserEntity user = UserManager.getCurrentUser();
        // Shelf changes need a logged-in user; otherwise the login dialog is shown.
        if (user == null) {
            view.showLoginDialog();
            return;
        }

        // Nothing changes before the detail data has loaded, because toggleFavorite builds the
        // saved item from it.
        if (getBookInfo() == null) {
            return;
        }

        // A book with status 3 can still be removed from the shelf but not added; an add attempt
        // shows the off-shelf notice instead.
        if (isFinished() && !favorite) {
            view.showOffShelf();
            return;
        }
        toggleFavorite(bookId);
        // favorite holds the new state, so the score dialog appears only after a successful add;
        // when the 600 limit stops an add, favorite stays false.
        if (favorite) {
            view.showScoreDialog();
        }
    }

    /**
     * 获取收藏数据库
     *
     * @return 数据库实例
     */
    IDatabaseManForFav getFavoriteDatabase() {
        return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());
    }

    /**
     * Adds or removes this book on the shelf. A stored item whose type is not 2 is marked type 2
     * (removed) and saved again; a missing item, or one already of type 2, is rebuilt as type 0
     * and saved. This method sets the favorite field to the new state after the save;
     * FavoriteLoadTask rechecks it after the posted event.
     */
    public void toggleFavorite(int novelId){
        boolean needAdd = false;
        // Looks up the stored shelf item for this novel; its type decides whether this is a
        // removal or an add.
        IFavoriteListItem iFavoriteListItem = getFavoriteDatabase().getBookFavoriteItem(AppConfig.getContext(), novelId);
        DbBookFavoriteListItem item = null;

        HandleFavoriteBookEvent handleFavoriteBookEvent = new HandleFavoriteBookEvent();
        if (iFavoriteListItem != null) {
            item = ((DbBookFavoriteListItem) iFavoriteListItem.getDaoInfo());
            if (item.getType() != 2) {
                item.setType(2);
                needAdd = false;
                // Preorder books (status 3 or 5) get reservation wording instead of the shelf
                // strings.
                if (isPreOrder()){
                    view.showToast2("取消预约，已从书架中移除");
                }else {
                    view.showToast2(view.getContext().getResources().getString(R.string.comic_collect_remove));
                }
                view.updateCollectCount(false);
                handleFavoriteBookEvent.setAdd(false);
                handleFavoriteBookEvent.setBookId(novelId);
                handleFavoriteBookEvent.setName(item.getName());
                handleFavoriteBookEvent.setSeriesStatus(item.getSeriesStatus());
                handleFavoriteBookEvent.setLastUpdateTime(item.getLastUpdateTime());
            } else {
                needAdd = true;
            }
        }else {
            needAdd = true;
        }

        if (needAdd) {
            // An add is refused once book items and other shelf items together reach 600, for
            // example 450 plus 150. The method then returns before saving, posting events or
            // changing favorite.
            if (DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadBookFavoriteListCount(AppConfig.getContext()) +
                    DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadFavoriteListCount(AppConfig.getContext()) >= 600) {
                if (isPreOrder()){
                    view.showToast2("哇~书架有600本了捏~整理之后再预约吧~");
                }else {
                    view.showToast2("竟然收藏600本啦，整理后再收藏吧");
                }
                return;
            }
            // Builds a fresh type 0 item from the loaded bookInfo field with the current add time;
            // toggleCollect checks that bookInfo is non-null before calling here.
            item = loadBookFavoriteItem(view.getContext(), bookInfo, false);
            if (isPreOrder()){
                view.showToast2("预约成功，书架可以查看哟~");
            }else {
                view.showToast2(view.getContext().getResources().getString(R.string.comic_collect_add));
            }
            view.updateCollectCount(true);
            handleFavoriteBookEvent.setAdd(true);
            handleFavoriteBookEvent.setAddData(novelId
                    , item.getCover()
                    , item.getName()
                    , item.getLastUpdateChapterName()
                    , item.getLastUpdateTime()
                    ,item.getSeriesStatus());
        }


        //本地响应收藏请求
        ArrayList<DbBookFavoriteListItem> params = new ArrayList<>();
        // One save call stores both outcomes: a type 2 item for a removal and a type 0 item for an
        // add.
        params.add(item);
        FavoriteManager.getInstance().saveBookFavorites(params);
        favorite = needAdd;
        //通知有变化
        EventBus.getDefault().post(handleFavoriteBookEvent);

        // For preorder books the change is also broadcast as a map from novel id to the new state,
        // after a DeleteBoutiqueCacheEvent is posted.
        if (isPreOrder()){
            SparseArray<Boolean> orderArray = new SparseArray<>();
            // isFavorite() holds the new state set after the save above.
            orderArray.put(novelId,isFavorite());
            //清空缓存数据
            EventBus.getDefault().post(new DeleteBoutiqueCacheEvent());
            EventBus.getDefault().post(new OrderComicChangeEvent(orderArray));
        }


    }

    /**
     * 判断该小说是否是预约状态
     * @return true 就是预约状态
     */
    public boolean isPreOrder(){
        if (bookInfo != null){
            // status is parsed as an integer on each call. Statuses 3 and 5 count as preorder, and
            // isFinished treats 3 as off shelf, so a status 3 book matches both.
            int status = Integer.parseInt(bookInfo.status);
            if (status == 3 || status == 5){
                return true;
            }
        }
        return false;
    }

    public void destroyNativeAd(){
        // Releases the SDK ad when one was loaded; if none was, nativeAd is null and nothing
        // happens.
        if (!CommonUtil.isNull(nativeAd)){
            nativeAd.destroy();
        }
    }

    /**
     * Off-shelf is checked before preorder, so a status 3 book shows only the off-shelf notice.
     * Returns true when a notice was shown.
     */
    public boolean handleBookState() {
        if(isFinished()) {
            view.showOffShelf();
            return true;
        }
        if (isPreOrder()){
            view.showNotOnline();
            return true;
        }
        return false;
    }

    public boolean isFinished(){
        return bookInfo != null && Integer.parseInt(bookInfo.status) == 3;
    }

    /**
     * Builds a shelf item in memory from the detail data without saving it, and returns null when
     * infoData is null. isFavorites true gives type 2; false gives type 0.
     */
    public DbBookFavoriteListItem loadBookFavoriteItem(Context context, BookInfoData infoData,boolean isFavorites) {
        if (infoData == null) {
            return null;
        }
        DbBookFavoriteListItem result = new DbBookFavoriteListItem();
        result.setId((long) infoData.novelId);

        // Preorder books get change state 3; all others get 0.
        if (isPreOrder()){
            result.setChangeState(3);
        }else {
            result.setChangeState(0);
        }

        result.setType(isFavorites?2:0);
        result.setWorksType(2);
        result.setCover(infoData.cover);
        // The add time is stored in seconds.
        result.setAddTime(System.currentTimeMillis() / 1000);

        result.setSeriesStatus(infoData.seriesStatus);
        // lastUpdateTime is parsed from text, so it must hold a number string.
        result.setLastUpdateTime(Long.parseLong(infoData.lastUpdateTime));
        result.setName(infoData.name);
        List<?> catalogues = infoData.catalogues;
        if (catalogues != null && catalogues.size()>0){
            // The label comes from the catalogue size, so 12 entries give "共12章"; with an empty or
            // null catalogue the label is left unset.
            result.setLastUpdateChapterName("共"+catalogues.size()+"章");
        }

        // The last-read chapter comes from the stored read record when one exists; otherwise the
        // name "未读" is used and no chapter id is set.
        DbBookReadRecordItem item = getFavoriteDatabase().loadBookReadRecordItem(context, infoData.novelId);
        if (!CommonUtil.isNull(item)){
            result.setLastReadChapterId(item.getReadChapterId().intValue());
            result.setLastReadChapterName(item.getReadChapterName());
        }else {
            result.setLastReadChapterName("未读");
        }
        return result;
    }


    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * Static, and holding the presenter through a weak reference, so a queued task does not keep
     * the presenter alive; the book data is held strongly until the task ends.
     */
    private static class DetailLoadTask extends AsyncTask<Void,Void,Void>{

        private WeakReference<BookDetailPresenterImpl> presenterRef;
        private BookInfoData bookInfo;

        public DetailLoadTask(BookDetailPresenterImpl presenter,BookInfoData data) {
            this.presenterRef = new WeakReference<>(presenter);
            this.bookInfo = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (isCancelled()){
                return null;
            }
            if (null != presenterRef.get()){
                BookDetailPresenterImpl presenter = presenterRef.get();
                FavoriteManager manager = FavoriteManager.getInstance();
                // Order matters: setBookInfo runs before restoreReadProgress, and both finish
                // before onPostExecute refreshes the view.
                boolean isFavorite = manager.isBookFavoriteAvailable(presenter.getChapterCount());
                presenter.setCollectState(isFavorite);
                presenter.setBookInfo(bookInfo);
                presenter.restoreReadProgress(bookInfo);

                //获取评论状态
                if (bookInfo.comment == null){
                    return null;
                }
                List<BookDetailCommentListItem> commentItems = bookInfo.comment.commentList;
                // The like merge runs only when the comment list is non-empty and the like store
                // exists.
                if (!CommonUtil.isEmptyList(commentItems) && null != presenter.likeManager) {
                    for (BookDetailCommentListItem commentItem : commentItems) {
                        if (commentItem == null) {
                            continue;
                        }
                        // Marks a comment as liked when its id is in the local store. A local
                        // count of 8 replaces a server total of 5, while a local 3 leaves 5.
                        commentItem.isLike = presenter.likeManager.hasRecord(String.valueOf(commentItem.comment_id));
                        int count = presenter.likeManager.getCount(commentItem.comment_id);
                        //取本地与服务器中较大的点赞数显示
                        if (count > commentItem.total_praise) {
                            commentItem.total_praise = count;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Refreshes only if the presenter is still reachable.
            if (null != presenterRef.get()) {
                presenterRef.get().refreshView();
            }
        }
    }

    /**
     * Rereads the shelf state for the current novel off the main thread, then pushes it to the
     * view. Presenter and view are both held weakly, and both must still exist for the update.
     */
    private static class FavoriteLoadTask extends AsyncTask<Integer,Void, Void>{
        private WeakReference<BookDetailPresenterImpl> presenterRef;
        private WeakReference<BookDetailContract.BookDetailView> viewRef;

        public FavoriteLoadTask(BookDetailPresenterImpl presenter,BookDetailContract.BookDetailView view) {
            this.presenterRef = new WeakReference<>(presenter);
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            if (isCancelled()){
                return null;
            }
            BookDetailPresenterImpl presenter = presenterRef.get();
            if (null != presenter){
                FavoriteManager manager = FavoriteManager.getInstance();
                boolean isFavorite = manager.isBookFavoriteAvailable(presenter.getChapterCount());
                presenter.setCollectState(isFavorite);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            BookDetailPresenterImpl presenter = presenterRef.get();
            BookDetailContract.BookDetailView view = viewRef.get();
            if (presenter != null && view != null){
                view.showCollectState(presenter.isFavorite());
            }
        }
    }

    public BookInfoData getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfoData bookInfo) {
        this.bookInfo = bookInfo;
    }

    /**
     * 用户发生变化的事件
     *
     * @param userLoginEvent 用户发生变化的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshForUserChange(UserLoginEvent userLoginEvent) {
        // Skips when the page is closing. A reload happens only when refreshPending was set, and
        // it uses the retry flag.
        if (context != null && ((Activity)context).isFinishing()){
            return;
        }
        if (isRefreshPending()){
            loadBookData(true);
            setRefreshPending(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshComment(DownloadTaskInfo info) {
        // The event's id, name, enabled flag and count are passed to updateComment.
        if (((Activity)context).isFinishing()){
            return;
        }
        //刷新评论
        if (null != info){
            view.updateComment(info.getId(),info.getName(),info.isEnabled(),info.getCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshForRecordChange(RefreshBookRecordEvent params) {
        if (((Activity)context).isFinishing()){
            return;
        }
        // Returns while a restore is in progress; otherwise it restores progress from the current
        // bookInfo on the main thread and rebinds the view.
        if (loadingRecord)
            return;

        restoreReadProgress(getBookInfo());

        view.showBookInfo();
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onRefreshFavouriteComicEvent(FavoriteReloadEvent event){
        if (((Activity)context).isFinishing()){
            return;
        }
        // Each shelf reload event starts a new FavoriteLoadTask to reread the state.
        new FavoriteLoadTask(this,view).execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddFavorite(HandleFavoriteBookEvent favoriteBookEvent) {
        if (context != null && ((Activity)context).isFinishing()){
            return;
        }
        // Also reacts to the HandleFavoriteBookEvent that toggleFavorite posts, so the shown state
        // is reread from the database after each toggle.
        new FavoriteLoadTask(this,view).execute();
    }

}
