/*
 * Decides what happens when a comic chapter is tapped, based on the static and realtime comic data
 * and the logged-in user, and reports each outcome through an IOpenUIHandler. openChapter routes
 * by chapter type, the realtime isView value and login state. After the user refresh, loadChapter
 * makes the final choice, including building the payment extras. A chapter that cannot open yet is
 * kept in currentChapter with chapterPending set. jumpToPendingChapter replays it when the preload
 * listener registered in start delivers fresh realtime data. The favourite helpers follow the same
 * rules as the fragment's.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u17.comic.phone.U17App;
import com.u17.commonui.BasePresenter;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17UserCfg;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IFavoriteListItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.services.FavouriteHandle;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.model.ComicDetail;
import com.u17.utils.event.HandleFavoriteEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpenPresenter extends BasePresenter {

    /**
     * Set by openChapter and loadChapter to the chapter being routed. It is public so the fragment
     * can check its type before collecting favourites.
     */
    public ComicStaticChapter currentChapter;

    private ComicStaticReturnData comicStaticData;

    private ComicRealtimeReturnData comicRealtimeData;

    /**
     * Ids of the realtime chapters whose isView is not 1, rebuilt by buildChapterIds and sent in
     * the payment extras.
     */
    public ArrayList<Integer> chapterIds;

    /**
     * Parsed from the comic_id extra in init. Listener callbacks for any other comic id are
     * ignored.
     */
    private int comicId;

    private int guessLike;

    /**
     * True while currentChapter still waits for an outcome. It is cleared when the reader opens,
     * when loadChapter shows the VIP retry, and by resetChapter. Login, user-refresh and reloadUi
     * outcomes leave it set.
     */
    private boolean chapterPending = false;

    /**
     * Last detail accepted from the preload manager. start re-sends it when the listener has to be
     * registered again.
     */
    private ComicDetail comicDetail;

    ComicPreLoadManager comicPreLoadManager = U17App.getInstance().getComicPreLoadManager();

    /**
     * Handed to the shared preload manager in start. Each data callback first checks that its
     * comic id matches this presenter's.
     */
    ComicPreLoadManager.ComicDetailLoadListener detailLoadListener = new ComicPreLoadManager.ComicDetailLoadListener() {
        @Override
        public void onLoadFailed(int method) {

        }

        @Override
        public void onStaticDataLoaded(int comicId, ComicStaticReturnData result) {
            // Stores the static data, then has the UI hide its content before showing the static
            // data.
            if (comicId == OpenPresenter.this.comicId) {
                setComicStaticData(result);
                uiHandler.hideContent();
                uiHandler.showStaticData(result);
            }
        }

        @Override
        public void onDetailLoaded(int comicId, ComicDetail comicDetail, boolean resumeNeeded) {
            // A detail is used only when it carries realtime data. Then both datasets are
            // replaced, the hook runs, and the pending chapter is retried if the manager asks for
            // a resume.
            if (comicId == OpenPresenter.this.comicId) {
                uiHandler.hideContent();
                ComicRealtimeReturnData result = comicDetail == null ? null : comicDetail.getRealtimeData();
                if (result != null) {
                    OpenPresenter.this.comicDetail = comicDetail;
                    setComicRealtimeData(comicDetail.getRealtimeData());
                    setComicStaticData(comicDetail.getStaticData());
                    OpenPresenter.this.onComicDetailLoaded(comicId, comicDetail, resumeNeeded);
                    if (resumeNeeded) {
                        jumpToPendingChapter();
                    }
                }
            }
        }

        @Override
        public void onReadStateChanged(int comicId, int progress, String chName, boolean isSameChapter, boolean isDeleteState) {
            // Passes read-progress changes to the UI only for this comic, and only once a handler
            // is set.
            if (comicId == OpenPresenter.this.comicId) {
                if (uiHandler != null) {
                    uiHandler.updateReadState(comicId, progress, isSameChapter, isDeleteState, chName);
                }
            }
        }
    };

    private IOpenUIHandler uiHandler;

    public OpenPresenter(IOpenUIHandler uiHandler) {
        super(uiHandler);
        this.uiHandler = uiHandler;
    }

    public int getComicId2() {
        return comicId;
    }

    public int getGuessLike() {
        return guessLike;
    }

    /**
     * Empty hook called after a detail is accepted; subclasses can override it.
     */
    public void onComicDetailLoaded(int comicId, ComicDetail comicDetail, boolean resumeNeeded) {

    }

    /**
     * A stored row of type 2 does not count as a favourite. For example, an existing row of type 0
     * gives true and one of type 2 gives false; no row gives false.
     */
    public boolean isFavorite(Context context) {
        boolean isFav = false;
        if (getDatabaseManager(context).isFavoriteExist(U17App.getInstance(), comicId)) {
            IFavoriteListItem itemForFav = getDatabaseManager(context).getFavoriteItem(context, getComicId2());
            isFav = itemForFav != null && ((DbFavoriteListItem) itemForFav.getDaoInfo()).getType() != 2;
        }
        return isFav;
    }

    /**
     * comic_id is read as a string and parsed with 0 as the fallback, so a missing or unparsable
     * value gives 0. guess_like is read as an int that defaults to 0.
     */
    @Override
    protected void init() {
        Bundle extras = uiHandler.getExtras();
        comicId = DataTypeUtils.parseInt(extras.getString("comic_id"), 0);
        guessLike = extras.getInt("guess_like", 0);
    }

    /**
     * Registers detailLoadListener only when the manager holds a different listener or none. In
     * that case it replays the cached detail, if any, so the UI is filled again. While either
     * dataset is missing it reports load complete and calls setUiState.
     */
    @Override
    public void start() {
        super.start();
        if (comicPreLoadManager != null) {
            ComicPreLoadManager.ComicDetailLoadListener preloadListener = comicPreLoadManager.getComicDetailLoadListener();
            if (preloadListener == null || !preloadListener.equals(detailLoadListener)) {
                comicPreLoadManager.setComicDetailLoadListener(detailLoadListener);
                if (comicDetail != null) {
                    comicPreLoadManager.notifyComicDetail(comicId, comicDetail, null);
                }
            }
            if (getComicStaticData() == null || getComicRealtimeData() == null) {
                uiHandler.showLoadComplete();
                setUiState(false, false, false, false);
            }
        }
    }

    /**
     * Empty hook for subclasses; start and reloadUi call it.
     */
    public void setUiState(boolean progress, boolean content, boolean error, boolean retry) {

    }

    /**
     * Clears the pending state so that jumpToPendingChapter does nothing afterwards.
     */
    public void resetChapter() {
        chapterPending = false;
        currentChapter = null;
    }

    /**
     * Jump mode opens a non-null chapter right away and leaves the pending state untouched.
     * Otherwise the chapter becomes pending before any check runs.
     */
    public void openChapter(ComicStaticChapter staticChapter, ComicRealtimeChapter realtimeChapter, boolean isJumpMode) {
        if (isJumpMode && staticChapter != null) {
            uiHandler.showStaticChapter(staticChapter);
        } else {
            chapterPending = true;
            currentChapter = staticChapter;
            //限免处理
            if (comicRealtimeData != null && comicRealtimeData.getComic().getIsFree() == 1) {
                // A realtime comic with isFree 1 skips every type and login check.
                chapterPending = false;
                uiHandler.showStaticChapter(staticChapter);
                return;
            }
            // Types 0 and 1 open directly. Types 2 and 3 need a user, else showError is called.
            // With local realtime data both call reloadUi and stay pending. Type 2 opens when
            // isView is 1 and otherwise asks for a user refresh. Type 3 does the same, except that
            // isView 3 calls hideProgress and a null realtime chapter does nothing. Other types do
            // nothing and stay pending.
            switch (staticChapter.getType()) {
                case 0:
                case 1:
                    chapterPending = false;
                    uiHandler.showStaticChapter(staticChapter);
                    break;
                case 2:
                    if (U17UserCfg.getUser() != null) {
                        if (comicRealtimeData != null && comicRealtimeData.isLocal()) {
                            reloadUi(comicStaticData.getComicStatic().getComicId());
                        } else {

                            if (realtimeChapter == null || realtimeChapter.getIsView() != 1) {
                                uiHandler.showChapterInfo(staticChapter, realtimeChapter);
                            } else {
                                chapterPending = false;
                                uiHandler.showStaticChapter(staticChapter);
                            }
                        }
                    } else {
                        uiHandler.showError();
                    }
                    break;
                case 3:
                    if (U17UserCfg.getUser() != null) {
                        if (realtimeChapter != null) {
                            if (comicRealtimeData != null && comicRealtimeData.isLocal()) {
                                reloadUi(comicStaticData.getComicStatic().getComicId());
                            } else {
                                if (realtimeChapter.getIsView() == 1) {
                                    chapterPending = false;
                                    uiHandler.showStaticChapter(staticChapter);
                                } else if (realtimeChapter.getIsView() == 3) {
                                    uiHandler.hideProgress();
                                } else {
                                    uiHandler.showChapterInfo(staticChapter, realtimeChapter);
                                }
                            }

                        }
                    } else {
                        uiHandler.showError();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs both datasets. For example, realtime chapters 11, 12 and 13 with isView 1, 0 and 2
     * give [12, 13]. Returns false if either dataset is null, leaving the old list in place, or if
     * the chapter list is empty, leaving a new empty list.
     */
    public boolean buildChapterIds() {
        boolean success = false;
        if (comicStaticData != null && comicRealtimeData != null) {
            chapterIds = new ArrayList<>();
            List<ComicRealtimeChapter> chapters = comicRealtimeData.getChapterList();
            if (!DataTypeUtils.isEmpty(chapters)) {
                for (ComicRealtimeChapter chapter : chapters) {
                    if (chapter.getIsView() != 1) {
                        chapterIds.add(chapter.getChapterId());
                    }
                }
                success = true;
            }
        }
        return success;
    }

    public void setComicStaticData(ComicStaticReturnData comicStaticData) {
        this.comicStaticData = comicStaticData;
    }

    public void setComicRealtimeData(ComicRealtimeReturnData comicRealtimeData) {
        this.comicRealtimeData = comicRealtimeData;
    }

    public ComicRealtimeReturnData getComicRealtimeData() {
        return comicRealtimeData;
    }

    public ComicStaticReturnData getComicStaticData() {
        return comicStaticData;
    }

    /**
     * With a chapter pending, finds the realtime entry with the same id and reruns openChapter in
     * normal mode, so the full routing applies to the fresh data. comicRealtimeData must be
     * non-null here. If no entry matches, the chapter stays pending.
     */
    public void jumpToPendingChapter() {
        if (chapterPending && currentChapter != null) {
            ComicRealtimeChapter targetRealtimeChapter = null;
            for (ComicRealtimeChapter realtimeChapter : comicRealtimeData.getChapterList()) {
                if (realtimeChapter.getChapterId() == currentChapter.getChapterId()) {
                    targetRealtimeChapter = realtimeChapter;
                    break;
                }
            }
            if (targetRealtimeChapter != null) {
                openChapter(currentChapter, targetRealtimeChapter, false);
            }
        }
    }

    /**
     * Until new realtime data is set, openChapter skips both the free-comic branch and the
     * local-data branch.
     */
    public void clearComicRealtimeData() {
        comicRealtimeData = null;
    }

    /**
     * Shown after a failed user refresh; the message text is fixed.
     */
    public void showPermissionError() {
        uiHandler.showToast("检查权限失败,请重试!");
    }

    /**
     * Second pass, run after the user refresh succeeds. Unlike openChapter, it has no free-comic
     * or local-data branch. Type 3 shows the VIP retry for any isView other than 1 or 3, and a
     * null realtime chapter still does nothing.
     */
    public void loadChapter(ComicStaticChapter staticChapter, ComicRealtimeChapter realtimeChapter) {
        chapterPending = true;
        currentChapter = staticChapter;
        switch (staticChapter.getType()) {
            case 0:
            case 1:
                chapterPending = false;
                uiHandler.showStaticChapter(staticChapter);
                break;
            case 2:
                if (U17UserCfg.getUser() != null) {
                    if (realtimeChapter == null || realtimeChapter.getIsView() != 1) {
                        if (buildChapterIds()) {
                            // If buildChapterIds fails, nothing is shown and the chapter stays
                            // pending.
                            Bundle extras = new Bundle();
                            // ui_tag is 7 when the comic's auto-subscription flag is 1 and 1
                            // otherwise. The same flag fills is_auto_bug, and the VIP discount is
                            // sent as a float.
                            if (comicRealtimeData.comic.getIs_auto_subscription() == 1) {
                                extras.putInt("ui_tag", 7);
                            } else {
                                extras.putInt("ui_tag", 1);
                            }
                            extras.putInt("chapter_id_tag", staticChapter.getChapterId());
                            extras.putInt("comic_id_tag", comicStaticData.getComicStatic().getComicId());
                            extras.putIntegerArrayList("total_chapters_ids_tag", chapterIds);
                            extras.putBoolean("is_auto_bug", comicRealtimeData.getComic().getIs_auto_subscription() == 1);
                            extras.putFloat("fee_discount", comicRealtimeData.getComic().getVip_discount());
                            uiHandler.restoreState(extras);
                            MobclickAgent.onEvent(getContext(), "comic_detail_subscribe_chapter_V3");
                        }
                    } else {
                        chapterPending = false;
                        uiHandler.showStaticChapter(staticChapter);
                    }
                } else {
                    uiHandler.showError();
                }
                break;
            case 3:
                if (U17UserCfg.getUser() != null) {
                    if (realtimeChapter != null) {
                        if (realtimeChapter.getIsView() == 1) {
                            chapterPending = false;
                            uiHandler.showStaticChapter(staticChapter);
                        } else if (realtimeChapter.getIsView() == 3) {
                            uiHandler.hideProgress();
                        } else {
                            chapterPending = false;
                            uiHandler.showRetry();
                        }
                    }
                } else {
                    uiHandler.showError();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook for results from other screens; subclasses can override it.
     */
    public void onResultReceived(Context context, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Same rules as the fragment's collectComic, using the given context: the current chapter must
     * have type 2, no row may exist yet, and no row is saved at 600 or more favourites.
     */
    public void collectComic(Context context, int comicId) {
        if (currentChapter != null
                && currentChapter.getType() == 2 && getComicStaticData() != null) {
            if (getDatabaseManager(context).getFavoriteItem(context, comicId) == null) {
                //收藏数量上限校验
                List items =
                        getDatabaseManager(context).loadFavoriteListItems(context);
                if (!DataTypeUtils.isEmpty(items) && items.size() >= 600) {
                    return;
                }
                DbFavoriteListItem itemForAdd = buildFavoriteItem(context, getComicStaticData().getComicStatic(), false);
                ArrayList<DbFavoriteListItem> dbFavs = new ArrayList<>();
                dbFavs.add(itemForAdd);
                getDatabaseManager(context).saveFavoriteListItems(context, FavoriteListItemWrapper.wrapList(dbFavs));
                FavouriteHandle.getInstance().startSync(U17App.getInstance());
                EventBus.getDefault().post(new HandleFavoriteEvent());
                MobclickAgent.onEvent(getContext(), "comicdetail_collect_click_V3");
            }
        }
    }

    /**
     * Builds the row the same way as the fragment's buildFavoriteItem, reading the read record
     * through the given context.
     */
    public DbFavoriteListItem buildFavoriteItem(Context context, ComicStatic comicStatic, boolean isFavorite) {
        DbFavoriteListItem item = null;
        if (comicStatic != null) {
            item = new DbFavoriteListItem();
            item.setId(Long.valueOf((long) comicStatic.getComicId()));
            item.setChangeState(0);
            item.setType(isFavorite ? 2 : 0);
            item.setCover(comicStatic.getCover());
            item.setAddTime(System.currentTimeMillis() / 1000);
            item.setName(comicStatic.getName());
            ComicDetail comicDetail = U17App.getInstance().getComicPreLoadManager().getComicDetail();
            if (comicDetail != null && comicDetail.getComicId() == comicStatic.getComicId()) {
                item.setFlag(comicDetail.getVipType());
                item.setLastUpdateChapterName("共" + comicDetail.getChapterCount() + "话");
            }
            DbReadRecordItem readRecordItem = getDatabaseManager(context).loadReadRecordItem(context, comicStatic.getComicId());
            if (!DataTypeUtils.isEmpty(readRecordItem)) {
                item.setLastReadChapterId(readRecordItem.getReadChapterId().intValue());
                item.setLastReadChapterName(readRecordItem.getReadChapterName());
            } else {
                item.setLastReadChapterName("未读");
            }
        }
        return item;
    }

    /**
     * The comicId argument is not used. It only calls the setUiState hook with content and error
     * set, which does nothing here unless a subclass overrides it.
     */
    public void reloadUi(int comicId) {
        setUiState(false, true, true, false);
    }

    /**
     * All favourite and read-record reads and writes in this presenter go through
     * DatabaseManGreenDaoImp for the given context.
     */
    IDatabaseManForFav getDatabaseManager(Context context) {
        return DatabaseManGreenDaoImp.getInstance(context);
    }
}
