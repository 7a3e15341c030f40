/*
 * Presents a comic's detail screen: it listens to the app-wide preload manager, turns the static
 * and realtime comic data it delivers into view updates, and handles favouriting, opening the pay
 * screen, reporting and event-bus refreshes. Preload callbacks are filtered by the stored comic
 * id. Matching data goes to AsyncTasks that mark downloaded, read and last-read state off the main
 * thread, then store the data on the presenter in onPostExecute. Static data also starts the ad
 * and community requests, which write their results into that stored static object, so they attach
 * only once it has been set. EventBus handlers run on the main thread, receive events only between
 * registerEventBus and unregisterEventBus, and each checks that the hosting activity is not
 * finishing.
 */
package com.u17.comic.phone.activitys.comicDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.AccusationActivity;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.community.common.CommunityLikeHelper;
import com.u17.comic.phone.models.CommentLikeEvent;
import com.u17.comic.phone.models.CommentWithPosition;
import com.u17.comic.phone.models.PageState;
import com.u17.comic.phone.models.RewardEvent;
import com.u17.comic.phone.other.ScoreTaskHelper;
import com.u17.commonui.UrlRouter;
import com.u17.configs.AdConfigManager;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.database.IChapterRecordItem;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IFavoriteListItem;
import com.u17.database.IReadRecordItem;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbChapterRecord;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.ComicCommentRD;
import com.u17.loader.entitys.ComicReadHistory;
import com.u17.loader.entitys.CommentItemRD;
import com.u17.loader.entitys.NewGuessLikeRD;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.community.CommunityListRD;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.loader.entitys.community.CommunityRefreshEvent;
import com.u17.loader.entitys.community.CommunityReplyEvent;
import com.u17.loader.services.FavoriteManager;
import com.u17.models.AdConfigReturnData;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.utils.DensityUtils;
import com.u17.utils.InstallationId;
import com.u17.utils.event.DeleteBoutiqueCacheEvent;
import com.u17.utils.event.FavoriteReloadEvent;
import com.u17.utils.event.HandleFavoriteEvent;
import com.u17.utils.event.OrderComicChangeEvent;
import com.u17.utils.event.RefreshComicRealAfterUserVipTicketEvent;
import com.u17.utils.event.RefreshComicRealTimeEvent;
import com.u17.utils.event.RefreshComicRecordEvent;
import com.u17.utils.event.RefreshDownloadEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the loaded static and realtime data for one comic at a time and is the only writer of the
 * read, download and new-chapter flags on that data.
 */
public class ComicDetailPresenter implements ComicDetailContract.ComicDetailPresenter {

    /**
     * Value of ComicStatic.getStatus() that isTakenDown matches; handleBack and onFavoriteClick
     * branch on it.
     */
    public final static int TAKEN_DOWN = 4;
    /**
     * Result of FavoriteManager.isFavoriteAvailable for the current comic. The background tasks
     * write it and the main thread reads it in onFavoriteClick and FavoriteLoadTask.
     */
    private boolean favoriteChanged;
    private final ComicDetailContract.ComicDetailView view;
    /**
     * Taken from the view. The event handlers cast it to Activity to check isFinishing, and
     * loadCommunity casts it to NewComicDetailActivity.
     */
    private Context context;
    /**
     * App-wide preload manager. It holds one listener, so requestDetail, reloadData and
     * onRefreshDynmaticComic install this presenter's listener again before each load.
     */
    private final ComicPreLoadManager preLoadManager;
    private ComicPreLoadManager.ComicLoadListener preLoadListener;
    /**
     * Time in milliseconds of the last accepted favourite click, used by the 400 ms check in
     * onFavoriteClick.
     */
    private long lastClickTime = 0;
    /**
     * Last read chapter id found by updateReadRecord; -1 means none is known.
     */
    private int lastReadChapterId = -1;
    /**
     * Last read page found by updateReadRecord; -1 means none is known, and updateProgress turns a
     * negative page into 0.
     */
    private int lastReadPage = -1;
    /**
     * Set while updateReadRecord runs, so overlapping calls and record-change events are skipped
     * instead of merging twice.
     */
    private boolean isLoadingRecord = false;
    /**
     * Id of the comic on screen, set by onPageSelected. Preload callbacks and the id-carrying
     * events are ignored unless their id matches it, and getChapterCount returns it.
     */
    private int comicId;
    /**
     * Stored by StaticLoadTask after its background step; the ad and community results are written
     * into this object.
     */
    private ComicStaticReturnData staticData;
    private ComicRealtimeReturnData realtimeData;
    /**
     * Last native ad delivered by the SDK, released by destroyAd.
     */
    private NativeUnifiedADData nativeAdData;

    /**
     * Needs the view's context at construction. The preload listener is built here but is only
     * installed on the manager when a load starts.
     */
    public ComicDetailPresenter(ComicDetailContract.ComicDetailView view) {
        this.view = view;
        preLoadManager = U17App.getInstance().getComicPreLoadManager();
        this.context = view.getContext();
        initPreLoadListener();
    }

    /**
     * The position passed in becomes the comic id used for filtering and for every request.
     */
    @Override
    public void onPageSelected(int position) {
        comicId = position;
    }

    /**
     * Builds the listener once. Each callback drops results whose id differs from comicId, so a
     * load that finishes for another comic does not overwrite this screen.
     */
    private void initPreLoadListener() {
        preLoadListener = new ComicPreLoadManager.ComicLoadListener() {
            // Static data starts StaticLoadTask and, in the same step, requests the first ad
            // configured for the comic detail page and the community list. Both requests leave
            // before the task stores the data, so a response that comes back first finds no static
            // data and is dropped.
            @Override
            public void onStaticDataLoaded(int chapterCount, ComicStaticReturnData data) {
                if (chapterCount != comicId || data == null) {
                    return;
                } else {
                    new ComicDetailPresenter.StaticLoadTask(ComicDetailPresenter.this, data, true).execute();
                    AdConfigReturnData returnData = AdConfigManager.getInstance().getFirstAdByPage("comicDetail");
                    loadAd(returnData);
                    loadCommunity();
                }
            }

            // Only the realtime part of the read model is used; a model without it is ignored.
            @Override
            public void onReadEntityLoaded(int chapterCount, ComicReadModel readEntity, boolean fromNet) {
                if (chapterCount != comicId || readEntity == null) {
                    return;
                } else {
                    ComicRealtimeReturnData data = readEntity.getRealtimeData();
                    if (data != null) {
                        new ComicDetailPresenter.RealtimeLoadTask(ComicDetailPresenter.this, data).execute();
                    }
                }
            }

            @Override
            public void onComicCancelled(int chapterCount) {
            }

            // A failure only hides the progress indicator; the code, message and flags are not
            // used.
            @Override
            public void onComicLoadFailed(int chapterCount, int code, String message, boolean isComicLoaded, boolean isInBookshelf) {
                if (chapterCount != comicId) {
                    return;
                } else {
                    view.hideProgress();
                }
            }
        };
    }

    /**
     * Config type 2 loads one native ad through the SDK; any other type fetches an ad list from
     * the ad URL. Either way only the first item is kept and stored on the current ComicStatic. A
     * null config, an empty list or an error changes nothing.
     */
    private void loadAd(AdConfigReturnData adConfigReturnData) {
        if (adConfigReturnData == null) {
            return;
        }
        if (adConfigReturnData.getType() == 2) {
            NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, adConfigReturnData.getAdID(), new NativeADUnifiedListener() {

                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    // The result is dropped when the list is empty or the activity is finishing;
                    // the context is cast to Activity for that check.
                    if (CommonUtil.isEmptyList(list) || context == null || ((Activity) context).isFinishing()) {
                        return;
                    } else {
                        nativeAdData = list.get(0);
                        if (CommonUtil.isNull(nativeAdData) || getComicStatic2() == null) {
                            return;
                        }
                        // Writes into staticData; an ad that arrives before static data is set is
                        // not attached.
                        staticData.getComicStatic().setNativeAdData(nativeAdData);
                        view.showNetworkError();
                    }

                }

                @Override
                public void onNoAD(AdError adError) {
                }
            });
            // Requests a single ad, which matches the list.get(0) above.
            nativeUnifiedAD.loadData(1);
        } else {
            String adUrl = ApiUrls.getAdUrl(context, adConfigReturnData.getAdID());

            GsonVolleyLoaderForList<AD> loader
                    = ResponseLoaderFactory.createTaskLoader(context,
                    adUrl, AD.class);

            loader.load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
                @Override
                public void onSuccess(List<AD> adList) {
                    if (CommonUtil.isEmptyList(adList) || context == null || ((Activity) context).isFinishing()){
                        return;
                    } else {
                        final AD ad = adList.get(0);
                        if (CommonUtil.isNull(ad) || getComicStatic2() == null){
                            return;
                        }

                        staticData.getComicStatic().setAd(ad);
                        view.showNetworkError();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            }, this);
        }
    }

    /**
     * 在子线程标记已下载的章节
     */
    private void markDownloadedChapters(final ComicStaticReturnData data) {
        // Runs on a task thread and mutates the passed data in place. Every chapter's downloaded
        // flag is reset before the re-marking, so a chapter whose download was removed loses the
        // flag.
        if (data == null) {
            return;
        }
        List<ComicStaticChapter> chapterList = data.getComicStaticChapterList();
        if (CommonUtil.isEmptyList(chapterList)) {
            return;
        }

        int size = chapterList.size();
        // Keys are chapter ids widened to long so they match the Long ids the download task
        // manager returns.
        Map<Long, ComicStaticChapter> chapterMap = new HashMap<>(size);

        for (ComicStaticChapter chapterItem : chapterList) {
            chapterItem.setDownLoaded(false);
            chapterMap.put((long) chapterItem.getChapterId(), chapterItem);
        }

        // Asks the downloader for the chapter ids stored for this comic; an empty answer leaves
        // every flag false after the reset above.
        List downloadedChapterIds = U17App.getInstance().getDownloader().getChapterTaskManager()
                .getChapterIds((long) getChapterCount());
        if (CommonUtil.isEmptyList(downloadedChapterIds)) {
            return;
        }
        int downloadSize = downloadedChapterIds.size();
        for (int i = 0; i < downloadSize; i++) {
            // Elements are cast to Long. Downloaded ids with no matching chapter in the static
            // list are skipped.
            Long chapterId = (Long) downloadedChapterIds.get(i);
            ComicStaticChapter staticChapter = chapterMap.get(chapterId);
            if (staticChapter != null) {
                staticChapter.setDownLoaded(true);
            }
        }
    }

    /**
     * 标记已经读过的章节，必须在子线程使用这个方法
     */
    private void markReadChapters(final ComicRealtimeReturnData data) {
        // Combines two sources: a positive server read state and a local chapter record both set
        // isRead. Flags are only set to true here, never cleared, so a chapter read earlier stays
        // read.
        if (data == null) {
            return;
        }

        List<ComicRealtimeChapter> chapterList = data.getChapterList();
        if (CommonUtil.isEmptyList(chapterList)) {
            return;
        }

        // Local chapter records are looked up by comic id, and each record's DAO id is taken as a
        // chapter id.
        List<IChapterRecordItem> chapterRecordItems = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext())
                .loadChapterRecordItemsByComicId(getChapterCount());

        // With no local chapter records an empty list is used, so server read flags are still
        // applied.
        if (chapterRecordItems == null) {
            chapterRecordItems = new ArrayList<>();
        }

        List<Long> readChapterIds = new ArrayList<>();
        for (IChapterRecordItem item : chapterRecordItems) {
            DbChapterRecord chapterRecord = (DbChapterRecord) item.getDaoInfo();
            readChapterIds.add(chapterRecord.getId());
        }

        int size = chapterList.size();
        Map<Long, ComicRealtimeChapter> chapterMap = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            ComicRealtimeChapter chapter = chapterList.get(i);
            // Example: a chapter with read state 1 is marked read from the server alone, even when
            // no local record exists for it.
            if (chapter.getReadState() > 0) {
                chapter.setIsRead(true);
            }
            chapterMap.put((long) chapter.getChapterId(), chapter);
        }

        // The server marks are already applied by the loop above, so returning on an empty local
        // list loses nothing.
        if (readChapterIds.isEmpty()) {
            return;
        }

        int chapterSize = readChapterIds.size();
        for (int i = 0; i < chapterSize; i++) {
            Long chapterId = readChapterIds.get(i);
            ComicRealtimeChapter realtimeChapter = chapterMap.get(chapterId);
            if (realtimeChapter != null) {
                realtimeChapter.setIsRead(true);
            }
        }
    }

    /**
     * Calls showEmpty and then showContent only when the caller reports new data; StaticLoadTask
     * passes true.
     */
    public void refreshViews(boolean isDataUpdate) {
        if (isDataUpdate) {
            view.showEmpty();
            view.showContent();
        }
    }

    /**
     * Called after RealtimeLoadTask has stored new realtime data.
     */
    private void onRealtimeDataReady() {
        view.showLoading();
    }

    /**
     * Does nothing when no native ad has been loaded.
     */
    public void destroyAd() {
        if (!CommonUtil.isNull(nativeAdData)){
            nativeAdData.destroy();
        }
    }

    /**
     * Request tag passed with the guess-like load.
     */
    private final String recommendTag = "request_recommend";
    /**
     * Shows at most three recommended comics: a list of five is cut to its first three with
     * subList, and a shorter list is shown whole. Null or empty responses and errors change
     * nothing.
     */
    GsonVolleyLoaderForObject.ObjectLoadCallback<NewGuessLikeRD> guessLikeCallback = new GsonVolleyLoaderForObject.ObjectLoadCallback<NewGuessLikeRD>() {
        @Override
        public void onSuccess(NewGuessLikeRD newGuessLikeRD) {
            if (newGuessLikeRD == null || CommonUtil.isEmptyList(newGuessLikeRD.getComics())) {
                return;
            }

            List<ReadRecommendItem> newGuessLikeRDComics = newGuessLikeRD.getComics();
            List<ReadRecommendItem> histories = newGuessLikeRDComics.size() > 3 ? newGuessLikeRDComics.subList(0, 3) : newGuessLikeRDComics;
            view.showGuessLikeList(histories);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
        }
    };

    /**
     * Uses the installation id when the device id is empty, then requests recommendations for this
     * comic.
     */
    private void loadGuessLike() {
        String deviceId = AppConfig.getDeviceId2();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = InstallationId.getInstallationId(context);
        }
        String guessLikeUrl = ApiUrls.getGuessLikeUrl(AppConfig.getContext(), deviceId, getChapterCount());
        ResponseLoaderFactory.createLoader(AppConfig.getContext(), guessLikeUrl, NewGuessLikeRD.class).load(guessLikeCallback, recommendTag, false);
    }

    /**
     * Favourite and read-record storage, the same greenDAO singleton used elsewhere in this class.
     */
    IDatabaseManForFav getFavoriteDb() {
        return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());
    }

    /**
     * 获取服务器记录，或本地记录
     * <p/>
     * 如果服务器记录时间大于上次阅读时间，优先使用服务器记录
     * 否则使用本地记录
     */
    public void updateReadRecord(ComicRealtimeReturnData data) {
        // Runs on AsyncTask threads. The local record for this comic sets chapter, page and insert
        // time first. The server history then replaces them when there is no local record, or when
        // its update time is later than the insert time.
        if (isLoadingRecord) {
            return;
        } else {
            isLoadingRecord = true;
        }

        long recordInsertTime = -1;
        // Loads every read record and keeps the first one whose id equals this comic id.
        ArrayList<? extends IReadRecordItem> readRecordItemArrayList = getFavoriteDb().loadReadRecordItems(U17App.getInstance());
        DbReadRecordItem localReadRecord = null;
        if (readRecordItemArrayList != null) {
            for (IReadRecordItem recordItem : readRecordItemArrayList) {

                DbReadRecordItem dbReadRecordItem = (DbReadRecordItem) recordItem.getDaoInfo();

                if (dbReadRecordItem.getId().intValue() == getChapterCount()) {
                    localReadRecord = dbReadRecordItem;
                    break;
                }
            }
        }

        if (localReadRecord != null) {
            Long readChapterId = localReadRecord.getReadChapterId();
            if (readChapterId != null) {
                lastReadChapterId = readChapterId.intValue();
            }
            Integer page = localReadRecord.getPage();
            if (page != null) {
                lastReadPage = page;
            }

            recordInsertTime = localReadRecord.getInsertData();
        }

        if (data != null) {
            ComicReadHistory history = data.getLastRead();
            if (history != null) {
                // A chapter id that does not parse becomes -1.
                int readChapterId = CommonUtil.parseIntOrDefault(history.getChapterId(), -1);
                int page = (int) history.getPage();
                long recordUpdateTime = history.getLongUpdateTime();
                // With no local record the server values are taken as they are, including a page
                // of 0.
                if (localReadRecord == null) {
                    lastReadChapterId = readChapterId;
                    lastReadPage = page;
                } else {
                    // Worked case: local insert time 100, server update time 150, server page 0.
                    // Since 150 > 100 the server chapter wins. The page is then taken from the
                    // local record only when its getChapterId equals that server chapter;
                    // otherwise the local page read earlier stays.
                    if (recordUpdateTime > recordInsertTime) {
                        lastReadChapterId = readChapterId;
                        if (page > 0) {
                            lastReadPage = page;
                        } else {
                            Long serverChapterId = localReadRecord.getChapterId();
                            Integer localRecordPage = localReadRecord.getPage();

                            if ((serverChapterId != null) && (localRecordPage != null) && serverChapterId.intValue() == readChapterId) {
                                lastReadPage = localRecordPage;
                            }
                        }
                    }
                }
            }
        }
        // Cleared at the end so the next call or record-change event can run.
        isLoadingRecord = false;
    }

    @Override
    public void requestDetail() {
        // Without a preload manager nothing is requested or reported.
        if (preLoadManager == null) {
            return;
        }
        // When the view's current position is 3 no load starts, but the page view is still
        // reported. Otherwise progress is shown, the listener is installed, and a network-forced
        // load without a callback starts.
        if (view.getCurrentPosition() != 3) {
            view.showProgress();
            preLoadManager.setComicListener(preLoadListener);
            reloadData(false, true);
        }
        reportPageView();
    }

    /**
     * Keeps at most the first two posts, applies the local like state to them, and stores them
     * with the total count on the current static data before calling showBanner. Nothing is stored
     * if static data is not set yet, and errors are ignored.
     */
    private void loadCommunity() {
        String communityListUrl = ApiUrls.getCommunityListUrl(context, getChapterCount());
        ResponseLoaderFactory.createLoader(context,
                communityListUrl, CommunityListRD.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<CommunityListRD>() {
            @Override
            public void onSuccess(CommunityListRD communityListRD) {
                // The context is cast to NewComicDetailActivity to check isFinishing.
                if (context == null || ((NewComicDetailActivity) context).isFinishing()) {
                    return;
                } else {
                    if (communityListRD == null) {
                        return;
                    } else {
                        List<CommunityListResultItem> communityListResultItems = communityListRD.getCommunityList();
                        if (CommonUtil.isEmptyList(communityListResultItems)) {
                            return;
                        }
                        if (communityListResultItems.size() > 2) {
                            communityListResultItems = fillCommunityLikes(communityListResultItems.subList(0, 2));
                        } else {
                            communityListResultItems = fillCommunityLikes(communityListResultItems);
                        }

                        if (CommonUtil.isEmptyList(communityListResultItems)) {
                            return;
                        }

                        ComicStaticReturnData staticReturnData = getStaticData();
                        if (CommonUtil.isNull(staticReturnData)){
                            return;
                        }
                        staticReturnData.setCommunitySize(communityListRD.getCommunityTotal());
                        staticReturnData.setCommunityListResultItems(communityListResultItems);
                        view.showBanner();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        }, context);
    }

    /**
     * Mutates the items in place and returns the same list, or null when given an empty list. Like
     * counts only grow: server praise 5 with local count 7 gives 7, while server 9 stays 9.
     * Without a like helper the list comes back unchanged.
     */
    private List<CommunityListResultItem> fillCommunityLikes(List<CommunityListResultItem> list) {
        if (CommonUtil.isEmptyList(list)) {
            return null;
        }
        CommunityLikeHelper helper = view.getShareHelper();
        if (helper != null) {
            for (CommunityListResultItem i : list) {
                boolean isLiked = helper.isLikedToday(i.getCommunity_id());
                int likeCount = helper.getLikeCount(i.getCommunity_id());
                i.setLike(isLiked);
                if (i.getPraise_total() < likeCount) {
                    i.setPraise_total(likeCount);
                }
            }
        }
        return list;
    }

    /**
     * Sets page variables on the view cast to Activity: the comic id alone before static data
     * arrives, and afterwards the id plus the comic name as cartoon_type_pvar. If static data
     * exists but has no ComicStatic, nothing is set.
     */
    public void reportPageView() {
        ComicStaticReturnData staticData = getStaticData();

        if (staticData == null) {
            TrackUtil.setActivityPageVariables((Activity) view, new Object[]{"cartoon_id_pvar", "" + getChapterCount()});
        } else {
            ComicStatic comicStatic = staticData.getComicStatic();
            if (comicStatic != null) {
                String type = comicStatic.getName();
                TrackUtil.setActivityPageVariables((Activity) view, new Object[]{"cartoon_id_pvar", "" + getChapterCount(), "cartoon_type_pvar", type});
            }
        }
    }

    @Override
    public void updateDownloadState(String msg, int errorCode) {
        view.showToastWithCode(msg, errorCode);
    }

    //-------------------------------PayActivity start------------------------------//

    @Override
    public void requestRecommend() {
        // A signed-in user opens the pay screen with ui_tag 10; anyone else is sent to login
        // through onFinish.
        if (isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putInt("ui_tag", 10);
            BasePayActivity.startPayWithBundle(context, bundle);
        } else {
            onFinish();
        }
    }

    @Override
    public void hideLoading() {
        // Opens the pay screen for a result with request code 4097, which onActivityResult
        // matches. It reads the comic id and action price from static and realtime data without
        // null checks, so both must be loaded first.
        if (isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putInt("ui_tag", 12);
            bundle.putInt("comic_id_tag", getStaticData().getComicStatic().getComicId());
            bundle.putInt("timed_reading_price_tag", getRealtimeData().getComic().getAction_price());
            bundle.putBoolean("is_can_change_tag", false);
            BasePayActivity.startPayForResult(context, 4097, bundle);
        } else {
            onFinish();
        }
    }

    @Override
    public void showAd(AD ad) {
        UrlRouter.routeAd(context, ad);
    }

    @Override
    public void showErrorView() {
        // Opens the image report screen for the whole comic. The comic id is sent as the chapter
        // id string, with an empty chapter title and type "1". Without static data or its
        // ComicStatic nothing happens.
        ComicStaticReturnData staticReturnData = getStaticData();
        if (staticReturnData == null) {
            return;
        }
        ComicStatic comicStatic = staticReturnData.getComicStatic();
        if (comicStatic == null) {
            return;
        }
        String cartoonTitle = comicStatic.getName();
        String cartoonDesc = comicStatic.getDescription();
        String chapterId = "" + getChapterCount();
        String chapterTitle = "";
        String type = "1";
        AccusationActivity.startComicImageReport(context, cartoonTitle, cartoonDesc, chapterId, chapterTitle, type);
    }

    @Override
    public void setFollowState(int position, boolean isFavorite) {
        view.setCollectState(position, isFavorite);
    }

    @Override
    public void onShareTo(String msg) {
        view.showErrorMessage(msg);
    }

    @Override
    public void setFavoriteState(int position, boolean isFavorite) {
        view.setTabSelected(position, isFavorite);
    }

    @Override
    public void showNoNetwork() {
    }

    @Override
    public boolean isLoggedIn() {
        // Signed in means a current user and a non-empty login key; if either is missing the
        // result is false.
        return UserManager.getCurrentUser() == null || TextUtils.isEmpty(UserManager.getLoginKey()) ? false : true;
    }

    @Override
    public void onFinish() {
        // The context must be an Activity for this cast.
        LoginActivity.startLogin((Activity) context);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onBuyChapter(int position) {
        view.showStatus(position);
    }

    //-------------------------------PayActivity end-------------------------------//

    @Override
    public int getChapterCount() {
        // Returns the comic id stored by onPageSelected; every id comparison in this class goes
        // through it.
        return comicId;
    }

    @Override
    public ComicStaticReturnData getStaticData() {
        return staticData;
    }

    /**
     * Null-tolerant accessor; the ad callbacks use it to see that static data is not stored yet.
     */
    public ComicStatic getComicStatic2() {
        if (staticData == null) {
            return null;
        }

        return staticData.getComicStatic();
    }

    /**
     * Called from StaticLoadTask on the main thread.
     */
    public void setStaticData(ComicStaticReturnData staticData) {
        this.staticData = staticData;
    }

    @Override
    public ComicRealtimeReturnData getRealtimeData() {
        return realtimeData;
    }

    /**
     * Launches the reader. Reopening the last read chapter resumes at lastReadPage, and any other
     * chapter starts at page 0. Example: last read chapter 12 at page 8 opens chapter 12 at page
     * 8; with no record lastReadPage is -1 and becomes 0.
     */
    @Override
    public void updateProgress(int comicId, int chapterId) {
        int currentPosition;
        if (chapterId == getCurrentPage()) {
            currentPosition = getTotalChapters();
        } else {
            currentPosition = 0;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        ComicReadActivity.launch(context, comicId, chapterId, currentPosition);
    }

    public ComicRealtime getComicRealtime() {
        if (realtimeData == null) {
            return null;
        }

        return realtimeData.getComic();
    }

    public ComicCommentRD getComicCommentRD() {
        if (realtimeData == null) {
            return null;
        }

        return realtimeData.getComicCommentRD();
    }

    public void setRealtimeData(ComicRealtimeReturnData realtimeData) {
        this.realtimeData = realtimeData;
    }

    /**
     * Returns lastReadChapterId, which markNewChapters and updateProgress compare against chapter
     * ids.
     */
    @Override
    public int getCurrentPage() {
        return lastReadChapterId;
    }

    public void setLastReadChapterId(int lastReadChapterId) {
        this.lastReadChapterId = lastReadChapterId;
    }

    @Override
    public int getTotalChapters() {
        return lastReadPage;
    }

    public void setLastReadPage(int lastReadPage) {
        this.lastReadPage = lastReadPage;
    }

    /**
     * Passes false, so for a taken-down comic view.onRefresh runs and the back press is always
     * consumed.
     */
    public boolean onBackPressed() {
        return handleBack(false);
    }

    /**
     * Returns true when the back press is handled here. A taken-down comic lets it through only
     * when hasFavorite is true and at least one chapter is downloaded or purchased; otherwise
     * view.onRefresh runs and it is consumed. A pre-sale comic calls view.finishRefresh and
     * consumes it. Any other state returns false.
     */
    public boolean handleBack(boolean hasFavorite) {
        if (isTakenDown()) {
            if (hasFavorite && hasDownloadedOrPurchased()) {
                return false;
            } else {
                view.onRefresh();
                return true;
            }
        }
        if (isPreSale()) {
            view.finishRefresh();
            return true;
        }
        return false;
    }

    public boolean isTakenDown() {
        if (staticData != null) {
            ComicStatic comicStatic = staticData.getComicStatic();
            if (comicStatic != null && comicStatic.getStatus() == TAKEN_DOWN) {
                return true;
            }
        }
        return false;
    }

    /**
     * Status 3 or 5 counts as pre-sale, and missing static data gives false. The favourite flow
     * uses the result to pick its reservation texts and change state 3.
     */
    public boolean isPreSale() {
        if (staticData != null) {
            ComicStatic comicStatic = staticData.getComicStatic();
            if (comicStatic != null) {
                int status = comicStatic.getStatus();
                if (status == 3 || status == 5) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the flag set by markDownloadedChapters, so it reflects the last marking pass.
     */
    public boolean isChapterDownloaded(int chapterId) {
        if (staticData == null) {
            return false;
        }
        ComicStaticChapter staticChapter = staticData.getStaticChapter(chapterId);
        return staticChapter != null && staticChapter.isDownLoaded();
    }

    /**
     * True only for a chapter of static type 2 whose realtime buy state is 1 or 5. A chapter
     * missing from either data set counts as not purchased.
     */
    public boolean isChapterPurchased(int chapterId) {
        if (staticData == null || realtimeData == null) {
            return false;
        }
        ComicStaticChapter staticChapter = staticData.getStaticChapter(chapterId);
        ComicRealtimeChapter realtimeChapter = realtimeData.getRealTimeChapter(chapterId);
        if (staticChapter == null || realtimeChapter == null) {
            return false;
        }
        boolean isPayChapter = staticChapter.getType() == 2;

        // 是否购买了
        boolean isPurchased = realtimeChapter.getBuyed() == 1 || realtimeChapter.getBuyed() == 5;

        return isPayChapter && isPurchased;
    }

    /**
     * Walks the realtime chapters and stops at the first one that is downloaded or purchased.
     * Missing data or an empty list gives false.
     */
    public boolean hasDownloadedOrPurchased() {
        if ((staticData == null) || (realtimeData == null)) {
            return false;
        }
        List<ComicRealtimeChapter> chapterList = realtimeData.getChapterList();
        if (CommonUtil.isEmptyList(chapterList)) {
            return false;
        }
        for (ComicRealtimeChapter chapter : chapterList) {
            if (chapter == null) {
                continue;
            }
            int chapterId = chapter.getChapterId();
            if (isChapterDownloaded(chapterId) || isChapterPurchased(chapterId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the pay screen result started by hideLoading (request 4097, result 291) reloads data,
     * with a callback and without forcing the network.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4097
                && resultCode == 291) {
            reloadData(true, false);
        }
    }

    /**
     * Installs the listener again before each load because the manager keeps one listener; results
     * come back through preLoadListener.
     */
    public void reloadData(boolean hasCallback, boolean isForceLoadFromNet) {
        preLoadManager.setComicListener(preLoadListener);
        preLoadManager.loadComic(U17App.getInstance().getHandler(), hasCallback, getChapterCount(), isForceLoadFromNet, false);
    }

    /**
     * Looks up the stored favourite row for the current comic id.
     */
    public IFavoriteListItem getFavoriteItem2() {
        return getFavoriteDb().getFavoriteItem(AppConfig.getContext(), comicId);
    }

    /**
     * Clicks within 400 ms of the last accepted one are dropped: after an accepted click at 1000
     * ms, one at 1300 ms is ignored and one at 1401 ms is taken. The labelled block lets each
     * branch end the flow early.
     */
    public void onFavoriteClick() {
        long clickTime = System.currentTimeMillis();
        if ((clickTime - lastClickTime) <= 400) {
            // 双击
            return;
        }
        lastClickTime = clickTime;
        userRefresh:
        {
            // Signed-in path: it needs static data. When the comic is taken down and
            // isFavoriteChanged is false, it only refreshes the view; otherwise a reservation
            // removal or a toggle runs. Signed-out users fall through to hideRecommend.
            if (UserManager.getCurrentUser() != null) {
                if ((getStaticData() == null) || (getStaticData().getComicStatic() == null)) {
                    break userRefresh;
                }
                if (isTakenDown() && !isFavoriteChanged()) {
                    view.onRefresh();
                    break userRefresh;
                }
                if (cancelPreorder()) {
                    break userRefresh;
                }
                toggleFavorite(comicId);
                if (isFavoriteChanged()) {
                    view.showLoading();
                }
                break userRefresh;
            }
            view.hideRecommend();
        }
    }

    /**
     * Acts only once favourites are loaded locally and no user is signed in. A stored favourite of
     * type 3 is deleted from the database by comic id, a removal HandleFavoriteEvent is posted,
     * and it returns true. Every other case returns false and changes nothing.
     */
    public boolean cancelPreorder() {
        boolean isFavouriteLoaded = AppConfig.isFavouriteLoadedLocal();
        if (!isFavouriteLoaded){
            return false;
        }
        if (UserManager.getCurrentUser() == null) {
            IFavoriteListItem favoriteItem = getFavoriteItem2();
            if (favoriteItem != null) {
                if(favoriteItem.getDaoInfo() != null){
                    if (((DbFavoriteListItem) favoriteItem.getDaoInfo()).getType() == 3) {
                        HandleFavoriteEvent addEvent = new HandleFavoriteEvent();
                        DbFavoriteListItem item = (DbFavoriteListItem) favoriteItem.getDaoInfo();

                        view.showToast2(view.getContext().getResources().getString(R.string.comic_collect_remove));

                        // Null series status and update time are sent as 0 in the event.
                        int seriesStatus = item.getSeriesStatus() == null ? 0 : item.getSeriesStatus();
                        long lastUpdateTime = item.getLastUpdateTime() == null ? 0 : item.getLastUpdateTime();
                        addEvent.setAdd(false);
                        addEvent.setComicId(comicId);
                        addEvent.setName(item.getName());
                        addEvent.setSeriesStatus(seriesStatus);
                        addEvent.setLastUpdateTime(lastUpdateTime);

                        ArrayList<Long> ids = new ArrayList<Long>();
                        ids.add(Long.valueOf(comicId));
                        getFavoriteDb().deleteFavoritesByKey(ids);
                        EventBus.getDefault().post(addEvent);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Decides between adding and removing from the stored row. No row, or a row of type 2, means
     * add; any other type is set to type 2 and treated as a removal. Both outcomes save the row
     * and post a HandleFavoriteEvent, and the add path needs static data with a ComicStatic.
     */
    public void toggleFavorite(int comicId) {
        ScoreTaskHelper taskHelper = new ScoreTaskHelper(context, "favComic");
        IFavoriteListItem favoriteItem = getFavoriteDb().getFavoriteItem(AppConfig.getContext(), comicId);
        boolean isAdd = true;
        DbFavoriteListItem item = null;
        HandleFavoriteEvent addEvent = new HandleFavoriteEvent();
        if (favoriteItem != null) {
            item = (DbFavoriteListItem) favoriteItem.getDaoInfo();
            if (item.getType() == 2) {
                isAdd = true;
            } else {
                isAdd = false;
                item.setType(2);

                // The removal toast differs for pre-sale comics.
                if (isPreSale()) {
                    view.showToast2("取消预约，已从书架中移除");
                } else {
                    view.showToast2(view.getContext().getResources().getString(R.string.comic_collect_remove));
                }

                int seriesStatus = item.getSeriesStatus() == null ? 0 : item.getSeriesStatus();
                long lastUpdateTime = item.getLastUpdateTime() == null ? 0 : item.getLastUpdateTime();
                addEvent.setAdd(false);
                addEvent.setComicId(this.comicId);
                addEvent.setName(item.getName());
                addEvent.setSeriesStatus(seriesStatus);
                addEvent.setLastUpdateTime(lastUpdateTime);
            }
        } else {
            isAdd = true;
        }

        if (isAdd) {
            // Comic and book favourites count together against the 600 limit. With 598 plus 2 the
            // total is 600, so the add is refused with a toast and nothing is saved or posted.
            long countTotal = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadBookFavoriteListCount(AppConfig.getContext())
                    + DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadFavoriteListCount(AppConfig.getContext());
            if (countTotal >= 600L) {
                if (isPreSale()) {
                    view.showToast2("哇~书架有600本漫画了捏~整理之后再预约吧~");
                } else {
                    view.showToast2("竟然收藏600本啦，整理后再收藏吧");
                }
                return;
            }
            // Built with isFavoriteLoadedLocal false, so the new row gets type 0.
            item = buildFavoriteItem(view.getContext(), getStaticData().getComicStatic(), false);
            if (isPreSale()) {
                view.showToast2("预约成功，书架可以查看哟~");
            } else {
                // Adds that are not pre-sale submit the favComic score task. Its success toast
                // shows the task text or the default added message; errors show nothing.
                ScoreTaskHelper.TaskCallback callback = new ScoreTaskHelper.TaskCallback() {
                    @Override
                    public void onSuccess(String task, String jiFen) {
                        if (!TextUtils.isEmpty(task)) {
                            view.showToast2(task);
                        } else {
                            view.showToast2(view.getContext().getResources().getString(R.string.comic_collect_add));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }
                };
                taskHelper.commitTask(callback);
            }

            addEvent.setAdd(true);
            int seriesStatus = item.getSeriesStatus() == null ? 0 : item.getSeriesStatus();
            long lastUpdateTime = item.getLastUpdateTime() == null ? 0 : item.getLastUpdateTime();
            addEvent.setAddData(this.comicId, item.getCover(), item.getName(), item.getLastUpdateChapterName(), lastUpdateTime, seriesStatus);
        }

        // Saves either the new row or the existing row now set to type 2.
        ArrayList<DbFavoriteListItem> items = new ArrayList<DbFavoriteListItem>();
        items.add(item);
        FavoriteManager.getInstance().saveFavorites(items);
        EventBus.getDefault().post(addEvent);

        // Pre-sale comics also post a cache clear and a map from this comic id to isAdd.
        if (isPreSale()) {
            SparseArray<Boolean> array = new SparseArray<>();
            // Posts the favourite state after this toggle.
            array.put(this.comicId, isAdd);
            EventBus.getDefault().post(new DeleteBoutiqueCacheEvent());
            EventBus.getDefault().post(new OrderComicChangeEvent(array));
        }
    }

    /**
     * Returns null without a ComicStatic; otherwise builds a row that is not yet saved. Change
     * state is 3 for pre-sale and 0 otherwise, type is 2 when isFavoriteLoadedLocal is true and 0
     * otherwise, and add time is in seconds.
     */
    public DbFavoriteListItem buildFavoriteItem(Context context, ComicStatic comicStatic, boolean isFavoriteLoadedLocal) {
        if (comicStatic == null) {
            return null;
        } else {
            DbFavoriteListItem item = new DbFavoriteListItem();
            item.setId(Long.valueOf(comicStatic.getComicId()));
            if (isPreSale()) {
                item.setChangeState(3);
            } else {
                item.setChangeState(0);
            }
            item.setType(isFavoriteLoadedLocal ? 2 : 0);
            item.setWorksType(1);
            item.setCover(comicStatic.getCover());
            item.setAddTime(System.currentTimeMillis() / 1000);
            item.setSeriesStatus(DensityUtils.toSeriesStatus(comicStatic.getSeriesStatus()));
            item.setLastUpdateTime(comicStatic.getLastUpdateTime());
            item.setName(comicStatic.getName());
            // The chapter count label is set only when the preload manager's current read model is
            // for this same comic.
            ComicReadModel readModel = U17App.getInstance().getComicPreLoadManager().getReadEntity();
            if (readModel != null && readModel.getComicId() == comicStatic.getComicId()) {
                item.setLastUpdateChapterName("共" + readModel.getChapterCount() + "话");
            }
            // With a stored read record the last read chapter comes from it; without one a fixed
            // placeholder name is stored.
            DbReadRecordItem readRecordItem = getFavoriteDb().loadReadRecordItem(context, comicStatic.getComicId());
            if (!CommonUtil.isNull(readRecordItem)) {
                if (readRecordItem.getReadChapterId() != null) {
                    item.setLastReadChapterId(readRecordItem.getReadChapterId().intValue());
                }
                item.setLastReadChapterName(readRecordItem.getReadChapterName());
            } else {
                item.setLastReadChapterName("未读");
            }

            return item;
        }
    }

    /**
     * Marks downloaded chapters, refreshes the favourite flag and loads the local read record on a
     * worker thread, then stores the data and refreshes the views on the main thread. The
     * presenter is held weakly, so a pending task does not keep it alive, and its results are
     * dropped once it is gone.
     */
    private static class StaticLoadTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<ComicDetailPresenter> presenterRef;
        private ComicStaticReturnData staticData;
        private boolean refreshAfterLoad;

        public StaticLoadTask(ComicDetailPresenter presenter, ComicStaticReturnData data,
                              boolean refreshAfterLoad) {
            presenterRef = new WeakReference<>(presenter);
            staticData = data;
            this.refreshAfterLoad = refreshAfterLoad;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }

            WeakReference<ComicDetailPresenter> ref = presenterRef;
            if (ref.get() != null) {
                ComicDetailPresenter presenter = ref.get();
                // Flags are written into the data object before it is stored on the presenter, so
                // the views first see it already marked.
                presenter.markDownloadedChapters(staticData);
                presenter.setFavoriteChanged(FavoriteManager.getInstance().isFavoriteAvailable(presenter.getChapterCount()));
                // Passing null makes the merge use only the local read record.
                presenter.updateReadRecord(null);            //赋值lastReadChapterId
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            WeakReference<ComicDetailPresenter> ref = presenterRef;
            if (ref.get() != null) {
                ComicDetailPresenter presenter = ref.get();
                presenter.setStaticData(staticData);
                presenter.refreshViews(refreshAfterLoad);
            }
        }
    }

    /**
     * Same two-step pattern for realtime data: read marks and the merged read record are worked
     * out off the main thread, then the data is stored and onRealtimeDataReady runs.
     */
    private static class RealtimeLoadTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<ComicDetailPresenter> presenterRef;
        private ComicRealtimeReturnData realtimeData;

        public RealtimeLoadTask(ComicDetailPresenter presenter, ComicRealtimeReturnData data) {
            presenterRef = new WeakReference<>(presenter);
            realtimeData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }

            WeakReference<ComicDetailPresenter> ref = presenterRef;
            if (ref.get() != null) {
                ComicDetailPresenter presenter = ref.get();
                presenter.markReadChapters(realtimeData);
                presenter.setFavoriteChanged(FavoriteManager.getInstance().isFavoriteAvailable(presenter.getChapterCount()));
                // Passing the realtime data lets its server history replace the local record by
                // the rules in updateReadRecord.
                presenter.updateReadRecord(realtimeData);   //赋值lastReadChapterId
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            WeakReference<ComicDetailPresenter> ref = presenterRef;
            if (ref.get() != null) {
                ComicDetailPresenter presenter = ref.get();
                presenter.setRealtimeData(realtimeData);
                presenter.onRealtimeDataReady();
            }
        }
    }

    /**
     * Recomputes the favourite flag in the background and hands it to view.setRefreshEnabled. The
     * view is held weakly as well, and both must still exist for the update.
     */
    private static class FavoriteLoadTask extends AsyncTask<Integer, Void, Void> {

        private WeakReference<ComicDetailPresenter> presenterRef;
        private WeakReference<ComicDetailContract.ComicDetailView> viewRef;

        public FavoriteLoadTask(ComicDetailPresenter presenter,ComicDetailContract.ComicDetailView view) {
            presenterRef = new WeakReference<>(presenter);
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }

            WeakReference<ComicDetailPresenter> ref = presenterRef;
            if (ref.get() != null) {
                ComicDetailPresenter presenter = ref.get();
                presenter.setFavoriteChanged(FavoriteManager.getInstance().isFavoriteAvailable(presenter.getChapterCount()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            WeakReference<ComicDetailContract.ComicDetailView> ref = viewRef;
            ComicDetailContract.ComicDetailView view = ref.get();
            ComicDetailPresenter presenter = presenterRef.get();
            if (presenter != null && view != null) {
                view.setRefreshEnabled(presenter.isFavoriteChanged());
            }
        }
    }

    /**
     * Re-marks downloads in place on the static data already stored, then calls
     * view.enableCommentInput.
     */
    private static class DownloadStateTask extends AsyncTask<Void, Void, Void> {

        HashMap<Long, DbChapterTaskInfo> chapterTaskMap;
        private WeakReference<ComicDetailPresenter> presenterRef;
        private WeakReference<ComicDetailContract.ComicDetailView> viewRef;

        public DownloadStateTask(ComicDetailPresenter presenter,ComicDetailContract.ComicDetailView view) {
            presenterRef = new WeakReference<>(presenter);
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }

            ComicDetailPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.markDownloadedChapters(presenter.getStaticData());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            ComicDetailContract.ComicDetailView view = viewRef.get();
            if (view != null) {
                view.enableCommentInput();
            }
        }
    }

    //-------------------------------EventBus start------------------------------//

    public void registerEventBus() {
        // The handlers below receive events only after this call, and unregisterEventBus must be
        // paired with it.
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A PageState whose start equals this comic id carries the new comment count in its size, and
     * that count replaces the one in the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandCommentDeleteEvent(PageState pageState) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        if (pageState.getStart() == getChapterCount()) {
            ComicCommentRD commentRD = getComicCommentRD();
            if (commentRD == null) {
                return;
            }

            String commentCount = pageState.getSize() + "";
            commentRD.setCommentCount(commentCount);
            view.updateHeader();
        }
    }

    /**
     * Takes the new comment count from a comment posted for this comic. A missing comment, a
     * missing comic comment or missing realtime comment data leaves the header as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewCommentEvent(CommentWithPosition commentWithPosition) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        if (commentWithPosition.getPosition() != getChapterCount()) {
            return;
        }


        CommentItemRD commentItemRD = commentWithPosition.getComment();
        if (commentItemRD == null) {
            return;
        }

        if (commentItemRD.getComicComment() == null) {
            return;
        }

        ComicCommentRD commentRD = getComicCommentRD();
        if (commentRD == null) {
            return;
        }

        String commentCount = commentItemRD.getNewCommentCount() + "";
        commentRD.setCommentCount(commentCount);
        view.updateHeader();

    }

    /**
     * Both favourite events run FavoriteLoadTask again to recompute the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFavouriteComicEvent(FavoriteReloadEvent event) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        new FavoriteLoadTask(this, view).execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddFavorite(HandleFavoriteEvent event) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        new FavoriteLoadTask(this,view).execute();
    }

    /**
     * Ticket increments take precedence. An event with 3 tickets and 2 gifts raises monthly and
     * total tickets by 3, for example 10 to 13 and 50 to 53, and leaves the gifts unchanged. Gifts
     * are added only when the ticket count is not positive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewTicketAndReward(RewardEvent event) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        if (event.getComicId() != getChapterCount()) {
            return;
        }

        ComicRealtime comicRealtime = getComicRealtime();
        if (comicRealtime == null) {
            return;
        }

        int giftTotal = comicRealtime.getGift_total();
        int giftMonth = comicRealtime.getMonth_gift();
        int ticketTotal = comicRealtime.getTotalTicket();
        long ticketMonth = comicRealtime.getMonthlyTicket();

        int newTicketCount = event.getTicketCount();
        int newGiftCount = event.getGiftCount();

        if (newTicketCount > 0) {

            ticketMonth = ticketMonth + newTicketCount;
            comicRealtime.setMonthlyTicket(ticketMonth);

            ticketTotal = ticketTotal + newTicketCount;
            comicRealtime.setTotalTicket(ticketTotal);
        } else if (newGiftCount > 0) {

            giftTotal = giftTotal + newGiftCount;
            comicRealtime.setGift_total(giftTotal);

            giftMonth = giftMonth + newGiftCount;
            comicRealtime.setMonth_gift(giftMonth);
        }

        view.showSubscribeDialog();
    }

    /**
     * Runs RealtimeLoadTask again on the realtime data already held, so read marks and the last
     * read position are recomputed without a network load. It is skipped while a record merge is
     * running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshForRecordChange(RefreshComicRecordEvent event) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        if (isLoadingRecord) {
            return;
        }
        new ComicDetailPresenter.RealtimeLoadTask(this, getRealtimeData()).execute();
    }

    /**
     * Only download changes for this comic re-mark the chapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshForDownloadChange(RefreshDownloadEvent event) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (event.mComicId != getChapterCount()) {
            return;
        }
        new ComicDetailPresenter.DownloadStateTask(this, view).execute();
    }

    /**
     * Forces a network load for this comic, without a callback, after its realtime data changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDynmaticComic(RefreshComicRealTimeEvent event) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        if (event == null) {
            return;
        }

        if (event.getComicId() != getChapterCount()) {
            return;
        }

        preLoadManager.setComicListener(preLoadListener);
        preLoadManager.loadComic(U17App.getInstance().getHandler(), false, comicId, true, false);
    }

    /**
     * Reloads with a callback and without forcing the network.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshComicRelaAfterUserTicket(RefreshComicRealAfterUserVipTicketEvent event) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        reloadData(true, false);
    }

    /**
     * After a login change the data is reloaded and the activity's community presenter is set up
     * again. The cached community items then get the new user's like state before showBanner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshForUserChange(UserLoginEvent event) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        reloadData(true, false);
        if (context != null && context instanceof NewComicDetailActivity) {
            ((NewComicDetailActivity) context).initCommunityPresenter();
        }
        if (!CommonUtil.isNull(getStaticData()) && !CommonUtil.isEmptyList(getStaticData().getCommunityListResultItems())) {
            List<CommunityListResultItem> newCommunityListResultItems = fillCommunityLikes(getStaticData()
                    .getCommunityListResultItems());
            if (!CommonUtil.isEmptyList(newCommunityListResultItems)) {
                getStaticData().setCommunityListResultItems(newCommunityListResultItems);
                view.showBanner();
            }
        }
    }

    /**
     * Forwards the like change to view.showCountdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshComment(CommentLikeEvent event) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        if (event == null) {
            return;
        }
        view.showCountdown(event.getCommentId(), event.getComicId(), event.isLike(), event.getLikeCount());
    }

    /**
     * Both community events fetch the community list again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewReplyEvent(CommunityReplyEvent event) {
        if (event == null || context == null || ((Activity) context).isFinishing()) {
            return;
        } else {
            loadCommunity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDynamicDatas(CommunityRefreshEvent event) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        } else {
            if (event == null) {
                return;
            } else {
                loadCommunity();
            }
        }
    }

    public boolean isFavoriteChanged() {
        return favoriteChanged;
    }

    public void setFavoriteChanged(boolean favoriteChanged) {
        this.favoriteChanged = favoriteChanged;
    }

    /**
     * Scans static chapters from the last one backward. The first chapter that is not new, is the
     * last read chapter, or is read sets canMark, and that chapter and every one before it get
     * isNew 0. Example with chapters A, B, C, D where only C is read: D keeps its flag, and C, B
     * and A are cleared.
     */
    public void markNewChapters() {
        if ((getStaticData() == null) || (getRealtimeData() == null)) {
            return;
        }
        List<ComicStaticChapter> staticChapterList = getStaticData().getComicStaticChapterList();
        List<ComicRealtimeChapter> realtimeChapterList = getRealtimeData().getChapterList();
        if (CommonUtil.isEmptyList(staticChapterList) || CommonUtil.isEmptyList(realtimeChapterList)) {
            return;
        }
        boolean canMark = false;
        for (int i = staticChapterList.size() - 1; i >= 0; i--) {
            ComicStaticChapter staticChapter = staticChapterList.get(i);
            int chapterId = staticChapter.getChapterId();
            ComicRealtimeChapter realtimeChapter = getRealtimeData().getRealTimeChapter(chapterId);
            boolean isRead = realtimeChapter != null ? realtimeChapter.isRead() : false;
            if (staticChapter.getIsNew() == 0
                    || getCurrentPage() == chapterId
                    || isRead) {
                canMark = true;
            }
            if (canMark) {
                staticChapter.setIsNew(0);
            }
        }
    }
}
