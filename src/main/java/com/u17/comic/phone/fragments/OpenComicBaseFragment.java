/*
 * Runs the chapter-opening flow of a comic screen and serves as the UI handler for an
 * OpenPresenter. It holds the static and realtime comic data and copies each one into the
 * presenter as it is set. openChapter lets a tap through only while chapterClickable is true, then
 * hands off to the presenter. The presenter calls back into showStaticChapter, showChapterInfo,
 * showError, restoreState, showRetry or hideProgress, which open the reader, refresh the user,
 * start login or payment, offer VIP, or show a frozen-user dialog. Those callbacks, dismissal of
 * the frozen-user dialog and onResume set the tap gate back to true. The fragment also adds
 * favourites and fetches a delayed share count.
 */
package com.u17.comic.phone.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.dialog.OpenVipDialog;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.BasePresenter;
import com.u17.commonui.dialog.FrozenUserDialog;
import com.u17.commonui.dialog.U17DetailHintDialog;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.OnLineShareRD;
import com.u17.loader.entitys.PrePayRefreshUserData;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.services.FavouriteHandle;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.model.ComicDetail;
import com.u17.phone.read.core.model.NewShareEvent;
import com.u17.utils.event.HandleFavoriteEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class OpenComicBaseFragment extends BaseFragment implements IOpenUIHandler {

    private ComicStaticReturnData comicStaticData;

    private ComicRealtimeReturnData comicRealtimeData;

    /**
     * Tap gate shared by all chapter paths. openChapter sets it to false, and dismissListener,
     * showRetry, the failure branches of showChapterInfo, showStaticChapter with a finishing
     * activity, and onResume set it back to true. A successful reader launch leaves it false until
     * the fragment resumes.
     */
    private boolean chapterClickable = true;

    /**
     * Reused across retries: showChapterInfo only creates a new one when none is showing.
     */
    private U17DetailHintDialog hintDialog;//刷新用户信息dialog

    /**
     * Passed to the frozen-user dialog so that closing it allows chapter taps again.
     */
    protected DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            //弹窗关闭后章节恢复可点击
            chapterClickable = true;
        }
    };

    /**
     * The presenter gets this fragment as its IOpenUIHandler, so its routing decisions come back
     * through the overrides below.
     */
    @Override
    public BasePresenter createPresenter() {
        return new OpenPresenter(this);
    }

    /**
     * Writes both the fragment's copy and the presenter's copy, because the presenter routes
     * chapters from its own field.
     */
    public void setComicStaticData(ComicStaticReturnData comicStaticData) {
        this.comicStaticData = comicStaticData;
        getPresenter().setComicStaticData(comicStaticData);
    }

    public void setComicRealtimeData(ComicRealtimeReturnData comicRealtimeData) {
        this.comicRealtimeData = comicRealtimeData;
        getPresenter().setComicRealtimeData(comicRealtimeData);
    }

    public ComicStaticReturnData getComicStaticData() {
        return comicStaticData;
    }

    public ComicRealtimeReturnData getComicRealtimeData() {
        return comicRealtimeData;
    }

    /**
     * The cast holds because createPresenter always returns an OpenPresenter.
     */
    public OpenPresenter getPresenter() {
        return (OpenPresenter) presenter;
    }

    /**
     * A second tap is dropped until the gate is reopened. The flag is lowered before delegating,
     * so taps that arrive while the presenter works are ignored.
     */
    public void openChapter(ComicStaticChapter staticChapter, ComicRealtimeChapter realtimeChapter, boolean isJumpMode) {
        if (getPresenter() != null && chapterClickable) {
            chapterClickable = false;
            getPresenter().openChapter(staticChapter, realtimeChapter, isJumpMode);
        }
    }

    /**
     * Opens the reader for this chapter and sets a result on the host activity. If the activity is
     * gone or finishing, it only reopens the tap gate. A null chapter or missing static data
     * starts nothing and leaves the gate closed until onResume.
     */
    @Override
    public void showStaticChapter(ComicStaticChapter chapter) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(1048576);
            }
            if (comicStaticData != null && chapter != null) {
                int comicId = comicStaticData.getComicStatic().getComicId();
                int chapterId = chapter.getChapterId();
                ComicReadActivity.start(getActivity(), comicId, chapterId, 0, fromPage);
            }
        } else {
            chapterClickable = true;
        }
    }

    /**
     * Reached when a chapter that needs a user is tapped with nobody logged in, and starts
     * LoginActivity.
     */
    @Override
    public void showError() {
        LoginActivity.start(this, 4100);
    }

    /**
     * Despite its name, this starts PayActivity with the extras built by the presenter. It adds
     * the comic id and source page when the static comic is known.
     */
    @Override
    public void restoreState(Bundle extras) {
        if (comicStaticData != null && comicStaticData.getComicStatic() != null) {
            extras.putInt("open_vip_comic_id_tag", comicStaticData.getComicStatic().getComicId());
            extras.putString("from", fromPage);
        }
        PayActivity.start(this, extras);
    }

    /**
     * Does no progress handling. With a token and a user present, it loads the frozen-day data and
     * shows the frozen-user dialog, passing -1 on a network error. Without a login nothing happens
     * and the tap gate stays closed.
     */
    @Override
    public void hideProgress() {
        if (!TextUtils.isEmpty(U17UserCfg.getToken()) && U17UserCfg.getUser() != null) {
            String url = U17NetCfg.getFrozenDayUrl(getContext());
            GsonVolleyLoaderForObject<FrozenDayData> loader = GsonVolleyLoaderFactory.getLoader(getContext(), url, FrozenDayData.class);
            loader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<FrozenDayData>() {

                @Override
                public void onSuccess(FrozenDayData data) {
                    if (data != null) {
                        showFrozenDialog(data.getDay());
                    }
                }

                @Override
                public void onError(int i, String s) {
                    showFrozenDialog(-1);
                }
            }, this);
        }
    }

    private FrozenUserDialog frozenDialog;

    /**
     * Returns early if the fragment can no longer host a dialog, and never opens a second one
     * while one is showing. A day of 0 or less, including the -1 from a failed load, uses the
     * constructor without a day count; for example, day 3 is passed straight to the dialog.
     */
    private void showFrozenDialog(int day) {
        //安全性校验
        if (isDetached()
                || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (frozenDialog == null || !frozenDialog.isShowing()) {
            if (day <= 0) {
                frozenDialog = new FrozenUserDialog(getContext());
            } else {
                frozenDialog = new FrozenUserDialog(getContext(), day);
            }
            frozenDialog.setOnDismissListener(dismissListener);
            frozenDialog.show();
        }
    }

    /**
     * After one second on a Handler, loads the share count and posts a NewShareEvent carrying the
     * comic id; errors are ignored. comicStaticData and its ComicStatic must still be set when the
     * delayed task runs, since both are read without a null check.
     */
    public void fetchShareCount() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = U17NetCfg.getShareCountUrl(getActivity(), comicStaticData.getComicStatic().getComicId());
                GsonVolleyLoaderForObject<OnLineShareRD> postLoader =
                        GsonVolleyLoaderFactory.getLoader(getActivity(), url, OnLineShareRD.class);
                postLoader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<OnLineShareRD>() {
                    @Override
                    public void onSuccess(OnLineShareRD response) {
                        int shareCount = response.getNewShareCount();
                        EventBus.getDefault().post(new NewShareEvent(comicStaticData.getComicStatic().getComicId(), shareCount));
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                    }
                }, this, false);
            }
        }, 1000);
    }

    /**
     * Tell the host whether each setter has supplied its data yet.
     */
    public boolean isComicStaticMissing() {
        return comicStaticData == null;
    }

    public boolean isComicRealtimeMissing() {
        return comicRealtimeData == null;
    }

    /**
     * Retries the chapter the presenter is holding. It does nothing unless a chapter is still
     * pending.
     */
    public void retryPendingChapter() {
        getPresenter().jumpToPendingChapter();
    }

    /**
     * Adds a favourite only when the presenter's current chapter has type 2, the static comic is
     * known and no row exists yet for comicId. It returns without saving at 600 or more stored
     * favourites. After saving it starts a favourites sync, posts HandleFavoriteEvent and logs an
     * analytics event.
     */
    public void collectComic(int comicId) {
        if (getPresenter() != null
                && getPresenter().currentChapter != null
                && getPresenter().currentChapter.getType() == 2 && getComicStaticData() != null && getComicStaticData().getComicStatic() != null) {

            if (getDatabaseManager().getFavoriteItem(getContext(), comicId) == null) {
                //收藏数量上限校验
                List items =
                        getDatabaseManager().loadFavoriteListItems(getContext());
                if (!DataTypeUtils.isEmpty(items) && items.size() >= 600) {
                    return;
                }
                DbFavoriteListItem itemForAdd = buildFavoriteItem(getComicStaticData().getComicStatic(), false);
                ArrayList<DbFavoriteListItem> dbFavs = new ArrayList<>();
                dbFavs.add(itemForAdd);
                getDatabaseManager().saveFavoriteListItems(getContext(), FavoriteListItemWrapper.wrapList(dbFavs));
                FavouriteHandle.getInstance().startSync(U17App.getInstance());
                EventBus.getDefault().post(new HandleFavoriteEvent());
                MobclickAgent.onEvent(getContext(), "comicdetail_collect_click_V3");
            }
        }
    }

    /**
     * Returns null for a null comic. Otherwise the row gets change state 0, type 2 when isFavorite
     * is true and 0 when false, and an add time in seconds. The flag and the chapter-count text
     * come from the preloaded detail only if it is for the same comic id. The last-read fields
     * come from the stored read record, with the 未读 label when none exists.
     */
    public DbFavoriteListItem buildFavoriteItem(ComicStatic comicStatic, boolean isFavorite) {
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
            DbReadRecordItem readRecordItem = getDatabaseManager().loadReadRecordItem(getContext(), comicStatic.getComicId());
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
     * Every favourite and read-record access in this fragment goes through DatabaseManGreenDaoImp
     * for the current context.
     */
    IDatabaseManForFav getDatabaseManager() {
        return DatabaseManGreenDaoImp.getInstance(getContext());
    }

    @Override
    public void showChapterInfo(final ComicStaticChapter staticChapter, final ComicRealtimeChapter realtimeChapter) {
        // Without a login token nothing happens and the tap gate stays closed until onResume.
        String token = U17UserCfg.getToken();
        if (!TextUtils.isEmpty(token)) {
            if (hintDialog == null || !hintDialog.isShowing()) {
                hintDialog = new U17DetailHintDialog(getActivity());
                // Retry runs this whole method again with the same chapters, reusing the dialog
                // while it is still showing.
                hintDialog.setCallback(new U17DetailHintDialog.DialogDetailHintCallback() {
                    @Override
                    public void onRetry() {
                        showChapterInfo(staticChapter, realtimeChapter);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                hintDialog.show();
            }
            // Runs for a reused dialog too, so a retry puts it back into its loading state.
            hintDialog.showLoading("刷新用户信息中,请稍后……");
            String url = U17NetCfg.getRefreshUserInfoUrl(getActivity());
            GsonVolleyLoaderForObject<PrePayRefreshUserData> postLoader =
                    GsonVolleyLoaderFactory.getLoader(getActivity(), url, PrePayRefreshUserData.class);
            postLoader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<PrePayRefreshUserData>() {
                @Override
                public void onSuccess(PrePayRefreshUserData data) {
                    if (hintDialog != null && hintDialog.isShowing()) {
                        hintDialog.showSuccess("");
                    }
                    if (data != null) {
                        // Copies the refreshed coin, ticket and VIP fields onto the stored user
                        // and saves it before loadChapter continues the open. Any exception in
                        // this block, for example a null stored user, is swallowed: loadChapter is
                        // then skipped and the gate stays closed.
                        try {
                            UserEntity userEntity = U17UserCfg.getUser();
                            userEntity.setSignType(data.getSign_type());
                            userEntity.setCoin(data.getCoin());
                            userEntity.setGroupUser(data.getGroup_user());
                            userEntity.setTicket(data.getTicket());
                            userEntity.setVipStatus(data.getVip_status());
                            userEntity.setVip_level(data.getVip_level());
                            userEntity.setVipEndTime(data.getVip_end_time());
                            userEntity.setReadingTicket(data.getReadingTicket());
                            U17UserCfg.saveUser(userEntity);
                            getPresenter().loadChapter(staticChapter, realtimeChapter);
                        } catch (Exception e) {

                        }
                    } else {
                        // An empty response ends the attempt and only allows taps again.
                        chapterClickable = true;
                    }
                }

                @Override
                public void onError(int i, String string) {
                    if (hintDialog != null && hintDialog.isShowing()) {
                        hintDialog.showError("刷新用户信息失败，请重试……");
                    }
                    // A failed refresh allows taps again and then has the presenter show its
                    // permission toast.
                    chapterClickable = true;
                    getPresenter().showPermissionError();
                }
            }, this);

        }
    }

    @Override
    public void showRetry() {
        // Reopens taps before the dialog appears, so dismissing it without paying does not block
        // later chapter taps.
        chapterClickable = true;
        final OpenVipDialog vipDialog = new OpenVipDialog(getActivity());
        vipDialog.setOnOpenVipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vipDialog.dismiss();
                Bundle extras = new Bundle();
                // Pay screen extras: ui_tag 0, the comic id when known, and the source page with
                // ,vip_chapter appended.
                extras.putInt("ui_tag", 0);
                if (comicStaticData != null && comicStaticData.getComicStatic() != null) {
                    extras.putInt("open_vip_comic_id_tag", comicStaticData.getComicStatic().getComicId());
                }
                extras.putString("from", fromPage + ",vip_chapter");
                PayActivity.start(OpenComicBaseFragment.this, extras);
                MobclickAgent.onEvent(getContext(), "v3_comicdetails_becomevip_click");
            }
        });
        vipDialog.show();
    }


    @Override
    public void onResume() {
        // Coming back to this fragment from another screen always reopens chapter taps, even when
        // no dialog dismissal did so.
        super.onResume();
        chapterClickable = true;
    }
}
