/*
 * Holds the reader's shared state (comic id, loaded comic model, current and target read
 * positions, the data-ready flag and per-chapter read times) and routes calls from the read page
 * to abstract hooks that a subclass fills in. The constructor seeds both read positions from the
 * given position. open() clears dataReady and shows the loading state, and every ready check
 * combines dataReady or the host with a non-null comicModel. Most public entry points only forward
 * to one hook, so the real behaviour lives in the subclass overrides. The comic accessors return
 * null, empty strings or 0 until comicModel is set.
 */
package app.layout;

import android.os.Bundle;

import com.u17.database.dao4download.DbZipTask;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.comic.ConsumeVipTicketEntity;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.phone.read.core.model.ChapterItem;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.utils.event.RefreshComicRealTimeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 阅读页的 presenter 基类。
 * <p>
 * 持有阅读状态（漫画、当前读点、目标读点、当前章节、阅读时间），并向阅读页（ComicReadActivity 与菜单面板）
 * 提供统一的入口；具体的加载、购买与重试由子类（ComicReadPresenter）实现。
 */
public abstract class BaseReadPresenter {

    /**
     * 宿主：阅读页的视图、Handler 与预加载管理器
     */
    protected ReadDataSource host;

    /**
     * Set from the constructor's read position. refreshData only adopts a preloaded model whose
     * comic id equals it, canSaveRecord needs it above zero, and markVipTicketUsed posts it in the
     * refresh event.
     */
    public int comicId;

    /**
     * 漫画数据，加载完成前为 null
     */
    public ComicReadModel comicModel;

    /**
     * 当前读点，随阅读视图的翻页更新
     */
    public ReadPosition currentPosition = new ReadPosition();

    /**
     * 目标读点：打开、跳转或重试时要到达的位置
     */
    public ReadPosition targetPosition = new ReadPosition();

    /**
     * 阅读视图已拿到章节数据
     */
    protected boolean dataReady;

    /**
     * 当前读点所在章节的详情
     */
    protected WrappedChapterDetail currentDetail;

    /**
     * 读过的章节：章节 id -> 最后阅读的时间（毫秒）
     */
    protected ConcurrentHashMap<Integer, Long> readTimes = new ConcurrentHashMap<Integer, Long>();

    /**
     * 读够了（跨过一个章节或读了 10 页以上），可以提示收藏
     */
    protected boolean readEnough;

    protected int lastImageId = -1;

    protected int lastPage;

    public BaseReadPresenter() {
    }

    /**
     * A null readPosition leaves comicId at 0 and both positions at their defaults, with chapterId
     * -1. Each position gets its own copy, so a later jump changes targetPosition without touching
     * currentPosition.
     */
    public BaseReadPresenter(ReadDataSource host, ReadPosition readPosition) {
        this.host = host;
        if (readPosition != null) {
            comicId = readPosition.comicId;
            targetPosition.copyFrom(readPosition);
            currentPosition.copyFrom(readPosition);
        }
    }

    // ------------------------------------------------------------------------------------------
    // 生命周期
    // ------------------------------------------------------------------------------------------

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    // ------------------------------------------------------------------------------------------
    // 子类实现的加载、购买与重试
    // ------------------------------------------------------------------------------------------

    /**
     * 开始加载漫画：读取状态回到未就绪，显示加载中
     */
    public void open() {
        // With dataReady cleared, isReady and its aliases report false until the subclass marks
        // the chapter data ready again.
        dataReady = false;
        if (host != null && host.getStateView() != null) {
            host.getStateView().showLoading();
        }
    }

    /**
     * 后台加载（数据不在预加载管理器中时），默认与 open 相同
     */
    public void showLoadingDialog() {
        // The base class shows the same loading state for a background load as for a normal open.
        open();
    }

    public abstract void reload();

    public abstract void retry();

    public abstract void onErrorRetry();

    public abstract void syncChapterDetails();

    public abstract void autoBuyChapter(int chapterId, int responseCode, ConsumeVipTicketEntity entity);

    public abstract void loadSealPicture(int chapterId);

    public abstract void checkAutoPreview();

    public abstract void onChaptersRefreshed(int chapterId);

    /**
     * 该话的收费状态，-1 表示无需购买
     */
    public abstract int getVipType(int chapterId);

    public abstract boolean isCurrentChapterLoaded();

    public abstract boolean checkRetry(Bundle bundle, int type, int chapterId, boolean touch);

    public abstract void onChaptersDeleted(int[] chapterIds);

    public abstract int findPagePosition(int chapterId);

    public abstract void reloadChapter(int chapterId);

    public abstract boolean startPreview(int chapterId);

    public abstract boolean isChapterAvailable(int chapterId);

    public abstract void onSealPictureBuyResult(int resultCode, int chapterId);

    public abstract void onSealPictureUpdated(int chapterId, SealPictureEntity pictureEntity, int buySize, String target);

    public abstract void saveReadRecord();

    public abstract void release();

    /**
     * 加载当前读点所在的章节。没有网络（networkState 为 -1）时，只有已下载的章节或 force 才加载
     */
    protected void loadCurrentChapter(int networkState, boolean force) {
        // Without a host, a comic model or a current position there is no chapter to look up, so
        // the call does nothing.
        if (host == null || comicModel == null || currentPosition == null) {
            return;
        }
        // The preloaded detail is only used to tell whether this chapter is already downloaded.
        WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(currentPosition.chapterId);
        // Example: networkState -1, force false and a detail that is missing or not downloaded
        // returns without loading. With force true, or any network state other than -1, the
        // chapter is reloaded.
        if (!force && networkState == -1 && (detail == null || !detail.isDownloaded())) {
            return;
        }
        // A chapter id that the model does not know gives null, and then no reload is started.
        ChapterItem item = comicModel.getChapterById(currentPosition.chapterId);
        if (item != null) {
            // The reload is handed the host's Handler, so its results come back through the read
            // page's message loop.
            host.getPreLoadManager().reloadChapter(host.getHandler(), item);
        }
    }

    /**
     * 章节数据就绪，阅读内容可以显示
     */
    public void showContent() {
    }

    /**
     * 阅读视图的读点变化
     */
    public void onReadPositionChanged(ReadPosition readPosition, boolean isRealPage) {
    }

    public void onDialogCancel() {
    }

    /**
     * 章节下载包的状态变化
     */
    public void onZipTaskChanged(DbZipTask task, int comicId, int chapterId) {
    }

    public void onPageEnter() {
    }

    public void onPageLeave() {
    }

    /**
     * 跳到指定读点
     */
    public void jumpTo(ReadPosition position) {
        // A null position is ignored and leaves both the target and the view unchanged.
        if (position == null) {
            return;
        }
        // The target keeps a copy, so later changes to the caller's object do not move it.
        targetPosition.copyFrom(position);
        // Without a reader view only the target is recorded; the view itself is given the caller's
        // object.
        if (host != null && host.getReaderView() != null) {
            host.getReaderView().setPosition(position);
        }
    }

    // ------------------------------------------------------------------------------------------
    // 状态
    // ------------------------------------------------------------------------------------------

    /**
     * 已拿到漫画数据，阅读页可以使用 comicModel 与读点
     */
    public boolean isPresenterReady() {
        // Unlike isReady, this does not wait for chapter data (dataReady), only for the host and
        // the comic model.
        return host != null && comicModel != null;
    }

    /**
     * 漫画数据和章节数据都已就绪
     */
    public boolean isReady() {
        return dataReady && comicModel != null;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public boolean isDataLoaded() {
        return isReady();
    }

    public boolean isLoaded() {
        return isReady();
    }

    public ComicReadModel getComicData() {
        return comicModel;
    }

    public boolean hasComicData() {
        return comicModel != null;
    }

    public boolean canSaveRecord() {
        // A comic id of 0, as when the constructor got no position, blocks saving even when a
        // model is loaded.
        return comicModel != null && comicId > 0;
    }

    /**
     * 读过的章节：章节 id -> 最后阅读的时间（毫秒）
     */
    public ConcurrentHashMap<Integer, Long> getReadChapterMap() {
        return readTimes;
    }

    /**
     * 读得足够多时才提示收藏
     */
    public boolean canShowFavoritePrompt() {
        return readEnough;
    }

    // ------------------------------------------------------------------------------------------
    // 阅读页的入口
    // ------------------------------------------------------------------------------------------

    /**
     * 预加载管理器中已有本漫画的数据时（例如从详情页进入），直接使用
     */
    public void refreshData() {
        // Without a host or a preload manager there is nothing to reuse, and comicModel stays as
        // it was.
        if (host == null || host.getPreLoadManager() == null) {
            return;
        }
        ComicReadModel model = host.getPreLoadManager().getReadEntity();
        // A preloaded model for a different comic is skipped, so comicModel keeps its old value,
        // which may still be null.
        if (model != null && model.getComicId() == comicId) {
            comicModel = model;
        }
    }

    /**
     * 数据已就绪时打开漫画
     */
    public void startLoad() {
        // onStart runs first, so the subclass has started before loading begins.
        onStart();
        open();
    }

    /**
     * 数据未就绪时在后台加载漫画
     */
    public void loadFallback() {
        // Same order as startLoad, but it goes through showLoadingDialog, which a subclass can
        // override for the background case.
        onStart();
        showLoadingDialog();
    }

    public void pause() {
        onPause();
    }

    /**
     * 保存阅读记录
     */
    public void saveState() {
        saveReadRecord();
    }

    /**
     * 重新打开漫画（登录、购买之后）：再次接收预加载管理器的结果，期间详情页等可能已换成自己的监听
     */
    public void reloadComic() {
        // Reopening runs the full start-and-open sequence again, which clears dataReady.
        startLoad();
    }

    public void retryError() {
        onErrorRetry();
    }

    public void confirmRetry() {
        retry();
    }

    public void cancelRetry() {
        onDialogCancel();
    }

    /**
     * action 对应的章节未加载时重试，并记下重试后要重新打开的界面；返回 true 表示已处理
     */
    public boolean handleBundleAction(Bundle bundle, int action, int chapterId, boolean touch) {
        // The result is the subclass's checkRetry result; true tells the caller the action was
        // handled.
        return checkRetry(bundle, action, chapterId, touch);
    }

    public void onChapterFileLoaded(DbZipTask task, int comicId, int chapterId) {
        onZipTaskChanged(task, comicId, chapterId);
    }

    public boolean isChapterLoaded(int chapterId) {
        return isChapterAvailable(chapterId);
    }

    public int findPreloadChapter(int chapterId) {
        return findPagePosition(chapterId);
    }

    public void loadPosition(ReadPosition position) {
        jumpTo(position);
    }

    /**
     * 阅读视图翻到的读点（页面选中时调用），不再跳转视图
     */
    public void loadPosition(ReadPosition position, boolean isRealPage) {
        // Unlike the one-argument overload, this neither changes targetPosition nor moves the
        // reader view.
        onReadPositionChanged(position, isRealPage);
    }

    /**
     * 翻到下一页或上一页；越过章节首尾时进入相邻章节
     */
    public void turnPage(boolean next) {
        // Before any position exists there is nothing to turn from.
        if (currentPosition == null) {
            return;
        }
        // A copy is used, so currentPosition only changes when the view reports the new position.
        ReadPosition position = new ReadPosition();
        position.copyFrom(currentPosition);
        // Example: page 5 with next true jumps to page 6, and page 0 with next false asks for page
        // -1. chapterIndex and chapterId are copied unchanged.
        position.page = next ? position.page + 1 : position.page - 1;
        jumpTo(position);
    }

    /**
     * 购买或用券后处理该章节：responseCode 为章节状态码
     */
    public void dispatchAction(int chapterId, int responseCode, ConsumeVipTicketEntity entity) {
        autoBuyChapter(chapterId, responseCode, entity);
    }

    /**
     * 重新加载章节的封印图片
     */
    public void refreshChapter(int chapterId) {
        loadSealPicture(chapterId);
    }

    public void refreshBuyState(int chapterId) {
        onChaptersRefreshed(chapterId);
    }

    /**
     * 支付或对话框取消后，按当前章节刷新购买状态
     */
    public void refreshAfterResult() {
        // Uses the current chapter id, which is still -1 if no chapter was ever set.
        if (currentPosition != null) {
            onChaptersRefreshed(currentPosition.chapterId);
        }
    }

    public void refreshPreloadState() {
        syncChapterDetails();
    }

    /**
     * 购买状态变了：丢掉缓存的章节详情，之后按新状态重建
     */
    public void resetPurchaseState() {
        // Clearing the preload cache forces chapter details to be rebuilt the next time they are
        // requested.
        if (host != null && host.getPreLoadManager() != null) {
            host.getPreLoadManager().clearCache();
        }
    }

    /**
     * 阅读券已使用：刷新漫画的实时数据
     */
    public void markVipTicketUsed() {
        // The event is posted on the default EventBus with this comic's id.
        EventBus.getDefault().post(new RefreshComicRealTimeEvent(comicId));
    }

    public void removeChapters(int[] chapterIds) {
        onChaptersDeleted(chapterIds);
    }

    /**
     * 当前章节中一张封印图片的新数据
     */
    public void submitSealPicture(int imageId, SealPictureEntity entity, int buySize, String target) {
        if (currentPosition != null) {
            // The update is always routed to the chapter of the current read position.
            onSealPictureUpdated(currentPosition.chapterId, entity, buySize, target);
        }
    }

    public void updateSize(int chapterId, int imageId) {
        loadSealPicture(chapterId);
    }

    // ------------------------------------------------------------------------------------------
    // 漫画数据
    // ------------------------------------------------------------------------------------------

    public ComicStatic getComicStatic() {
        // Either level may be missing: no model, or a model without static data, both give null.
        if (comicModel == null) {
            return null;
        }
        ComicStaticReturnData staticData = comicModel.getStaticData();
        return staticData == null ? null : staticData.getComicStatic();
    }

    public ComicRealtimeReturnData getRealtimeData() {
        return comicModel == null ? null : comicModel.getRealtimeData();
    }

    public String getComicName() {
        ComicStatic comicStatic = getComicStatic();
        // An empty string rather than null is returned when no static data is loaded, so callers
        // can show it directly.
        return comicStatic == null ? "" : comicStatic.getName();
    }

    public String getComicSummary() {
        ComicStatic comicStatic = getComicStatic();
        return comicStatic == null ? "" : comicStatic.getDescription();
    }

    public String getChapterTitle() {
        if (comicModel == null || currentPosition == null) {
            return "";
        }
        // Looks up the name of the chapter at the current read position.
        return comicModel.getChapterName(currentPosition.chapterId);
    }

    public ChapterItem getChapterItem(int chapterId) {
        return comicModel == null ? null : comicModel.getChapterById(chapterId);
    }

    /**
     * 1 为条漫（竖向阅读）
     */
    public int getComicType() {
        // Gives 0 while the model is not yet loaded.
        return comicModel == null ? 0 : comicModel.getComicType();
    }

    public int getViewType() {
        return getComicType();
    }

    public boolean isSubscribed() {
        return comicModel != null && comicModel.isSubscribed();
    }

    public boolean isSubscription() {
        return isSubscribed();
    }

    /**
     * 状态 4 为下架漫画
     */
    public boolean isOffline() {
        ComicStatic comicStatic = getComicStatic();
        // With no static data the comic is treated as not offline.
        return comicStatic != null && comicStatic.getStatus() == 4;
    }
}
