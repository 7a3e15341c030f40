/*
 * Serves as the abstract base for screens that open comic chapters, forwarding data access and
 * chapter actions to a ComicDetailPresenter that each subclass supplies through getPresenter().
 * Chapter opening is gated by canOpenChapter: openChapter clears it before handing off to the
 * presenter, and onResume, dialog dismissal, an empty or failed user refresh, the VIP-ticket
 * prompt, or a click that arrives while finishing each set it back. onConfirmOpenChapter refreshes
 * the logged-in user's account fields before it loads the chapter or resets the page. Each dialog
 * shown here is followed by a VdsAgent call chosen by the dialog's runtime type.
 */
package com.u17.comic.phone.activitys;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.fragments.ComicDetailPresenter;
import com.u17.comic.phone.fragments.ComicDetailView;
import com.u17.commonui.BaseActivity;
import com.u17.configs.UrlBuilder;
import com.u17.configs.UserSession;
import com.u17.loader.DataLoader;
import com.u17.loader.ResponseCallback;
import com.u17.loader.entitys.OnLineShareRD;
import com.u17.loader.entitys.PrePayRefreshUserData;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.model.ShareCountEvent;
import com.u17.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;

import helper.ComicHelper;

import com.u17.commonui.dialog.FrozenUserDialog;
import com.u17.commonui.dialog.ScoreDialog;
import dialog.U17DetailHintDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses must supply initViews and getPresenter; most methods here dereference the presenter
 * without a null check, so it must exist from the first lifecycle callback on.
 */
public abstract class OpenComicBaseActivity extends BaseActivity implements ComicDetailView{

    private static final String TAG = OpenComicBaseActivity.class.getSimpleName();

    /**
     * Evaluates to 4097, so the login request below uses 4100.
     */
    public static final int REQUEST_CODE_BASE = 4096 + 1;

    /**防止出现读了章节 但数据还没更新的问题*/
    protected boolean canOpenChapter = true;

    /**
     * Called from onCreate just after super.onCreate, before any presenter-driven callback runs.
     */
    public abstract void initViews();
    private ComicHelper helper;
    /**
     * Lazily created on the first VIP-ticket prompt and then cleared and refilled on each later
     * prompt.
     */
    private ArrayList<Integer> chapterIds;

    /**列表点击的挑章*/
    protected U17DetailHintDialog detailHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Nullable
    @Override
    public Bundle getIntentExtras()
    {
        return getIntent().getExtras();
    }

    /**
     * Only stored and returned by the accessors below; nothing in this class sets it by itself.
     */
    public boolean dataLoaded = false; // 渲染数据标记

    /**
     * Writes the result straight into the presenter, replacing whatever static data it held.
     */
    @Deprecated
    public void updateStaticData(ComicStaticReturnData result)
    {
        getPresenter().setStaticData(result);
    }
    @Deprecated
    public void updateRealtimeData(ComicRealtimeReturnData result)
    {
        getPresenter().setRealtimeData(result);
    }

    public ComicStaticReturnData getStaticData()
    {
        return getPresenter().getStaticData();
    }

    public ComicRealtimeReturnData getRealtimeData()
    {
        return getPresenter().getRealtimeData();
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    public boolean isChapterUnlocked() {
       return getPresenter().isChapterUnlocked();
    }

    public boolean isComicSubscribed(){
        return getPresenter().isComicSubscribed();
    }


    /**
     * A missing presenter makes this a no-op, and chapters of type -1 are ignored. The flag is
     * cleared before the presenter call, so a second tap is dropped until onResume, a dialog
     * dismissal or a failure path sets it back.
     */
    public void openChapter(ComicStaticChapter staticChapter, ComicRealtimeChapter realtimeChapter)
    {
        if (getPresenter() == null){
            return;
        }else if (canOpenChapter && staticChapter.getType() != -1) {
            canOpenChapter = false;
            getPresenter().openChapter(staticChapter, realtimeChapter);
        }
    }
    /**
     * Starts the reader at page 0 of the chapter, tagged with pageName. When the activity is
     * finishing it opens nothing and only reopens the chapter gate.
     */
    @Override
    public void onChapterClick(ComicStaticChapter chapter) {
        if (!isFinishing()) {
            if (getStaticData() != null && getStaticData().getComicStatic()!= null && chapter != null) {
                ComicReadActivity.start(this, getStaticData().getComicStatic().getComicId(), chapter.getChapterId(), 0, pageName);
                MobclickAgent.onEvent(this, "comic_detail_open_chapter_V3");
            }
        } else {
            canOpenChapter = true;
        }
    }

    @Override
    public void openLogin() {
        LoginActivity.start(this, REQUEST_CODE_BASE + 3);
    }

    /**
     * Adds the comic id and source page to the caller's bundle when static data is present, but
     * starts the pay screen and sends the tracking event either way.
     */
    @Override
    public void onBuySubscription(Bundle args) {
        if (getStaticData() != null && getStaticData().getComicStatic() != null) {
            args.putInt("open_vip_comic_id_tag",getStaticData().getComicStatic().getComicId());
            args.putString("from",pageName);
        }
        BasePayActivity.start(this,args);

        Map<String,Object> maps = new HashMap<>();
        maps.put("current_buy_chapter_page_id_v3.3.6","漫画详情页订阅漫画");
        UMADplus.track(this, "buy_subscription_comics_v3.3.6",maps);
    }

    /**
     * Runs only for a logged-in user with both a token and a cached user. A successful but null
     * response shows nothing, while a failed request shows the dialog with day -1.
     */
    @Override
    public void checkFrozenDay() {
        if (!TextUtils.isEmpty(UserSession.getToken()) && UserSession.getUser() != null){
            String url = UrlBuilder.getFrozenDayUrl(this);
            DataLoader.load(this, url,FrozenDayData.class).request(new ResponseCallback.Listener<FrozenDayData>() {
                @Override
                public void onSuccess(FrozenDayData frozenDayData) {
                    if (frozenDayData != null) {
                        showFrozenDialog(frozenDayData.getDay());
                    }
                }
                @Override
                public void onFailure(int code, String errMsg)
                {
                    showFrozenDialog(-1);
                }
            }, this);
        }
    }

    /**
     * Attached to the frozen-account dialog so that closing it lets chapters open again.
     */
    protected DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            canOpenChapter = true;
        }
    };

    private FrozenUserDialog frozenDialog;

    /**
     * Does nothing while the activity is finishing or a frozen dialog is already on screen. A day
     * of 0 or less, such as the -1 sent on failure, uses the constructor without a day count; for
     * example, 3 passes 3 to the dialog.
     */
    private void showFrozenDialog(int day)
    {
        if(!isFinishing() && (frozenDialog == null || !frozenDialog.isShowing())){
            if (day <= 0){
                frozenDialog = new FrozenUserDialog(this);
            } else {
                frozenDialog = new FrozenUserDialog(this, day);
            }
            frozenDialog.setOnDismissListener(dismissListener);
            frozenDialog.show();
            // The handled flag ensures that at most one of the VdsAgent calls below runs, namely
            // the first whose class check passes.
            boolean handled = false;
            if (VdsAgent.isRightClass("com/u17/commonui/dialog/FrozenUserDialog", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) frozenDialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/u17/commonui/dialog/FrozenUserDialog", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) frozenDialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/u17/commonui/dialog/FrozenUserDialog", "show", "()V", "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) frozenDialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/u17/commonui/dialog/FrozenUserDialog", "show", "()V", "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) frozenDialog);
            }
        }
    }

    public ScoreDialog scoreDialog;

    /**
     * The global counter goes up on every call that ScoreDialog.canShow allows, and the dialog
     * appears only once it reaches 2. Starting from 0, the first call makes it 1 and shows
     * nothing, and the second makes it 2 and shows the dialog.
     */
    public void showScoreDialog()
    {
        if (ScoreDialog.canShow()){
            ++U17App.MARK_SHARE_NUM;
            if (U17App.MARK_SHARE_NUM >= 2) {
                // A dialog that is already on screen is kept and shown again instead of being
                // replaced by a new one.
                if(scoreDialog == null || !scoreDialog.isShowing())
                {
                    scoreDialog = new ScoreDialog(this);
                }

                scoreDialog.show();
                boolean handled = false;
                if (VdsAgent.isRightClass("com/u17/commonui/dialog/ScoreDialog", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog((Dialog) scoreDialog);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("com/u17/commonui/dialog/ScoreDialog", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) scoreDialog);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("com/u17/commonui/dialog/ScoreDialog", "show", "()V", "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) (Object) scoreDialog);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("com/u17/commonui/dialog/ScoreDialog", "show", "()V", "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) scoreDialog);
                }
            }
        }
        // Runs whether or not the score dialog appeared. After 1000 ms it fetches the comic's
        // share count and posts it as a ShareCountEvent on the default EventBus; nothing is sent
        // when static data is missing.
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getStaticData()!=null && getStaticData().getComicStatic()!=null){
                    //刷新分享数
                    String url = UrlBuilder.getShareCountUrl(OpenComicBaseActivity.this,getStaticData().getComicStatic().getComicId());
                    DataLoader.load(OpenComicBaseActivity.this, url , OnLineShareRD.class)
                            .request(new ResponseCallback.Listener<OnLineShareRD>() {
                                @Override
                                public void onSuccess(OnLineShareRD result) {
                                    // The comic id is read again from static data at callback
                                    // time, not captured when the request was sent.
                                    int newNum = result.getNewShareCount();
                                    EventBus.getDefault().post(new ShareCountEvent(getStaticData().getComicStatic().getComicId(),newNum));
                                }
                                @Override
                                public void onFailure(int code, String errMsg) {
                                }
                            }, this, false);
                }
            }
        },1000);

    }

    /**
     * Source of all comic data and chapter logic used by this class.
     */
    public abstract ComicDetailPresenter getPresenter() ;

    public boolean isStaticDataMissing() {
        return getStaticData() == null;
    }

    public boolean isRealtimeDataMissing() {
        return getRealtimeData() == null;
    }

    public void refreshComicInfo() {
        getPresenter().refreshComicInfo();
    }

    /**
     * With a token, this shows the chapter hint dialog, refreshes the user's account data, and
     * then either resets the page or loads the chapter. Without a token, it only resets the page,
     * and only when the presenter needs a full reload and forceOpen is false; otherwise it does
     * nothing.
     */
    @Override
    public void onConfirmOpenChapter(final ComicStaticChapter chapter, final ComicRealtimeChapter realtimeChapter, final boolean forceOpen) {
        // 登陆后访问，重新刷新参数
        if(!TextUtils.isEmpty(UserSession.getToken())){
            // 挑章弹框
            if (detailHintDialog == null || !detailHintDialog.isShowing()) {
                detailHintDialog = new U17DetailHintDialog(this);
                detailHintDialog.setListener(new U17DetailHintDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        // Confirming re-runs this whole method with the same arguments, which
                        // sends a new user refresh.
                        onConfirmOpenChapter(chapter, realtimeChapter, forceOpen);
                    }
                    @Override
                    public void onCancel() {

                    }
                });
                detailHintDialog.show();
                boolean handled = false;
                if (VdsAgent.isRightClass("com/u17/commonui/dialog/U17DetailHintDialog", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog((Dialog) detailHintDialog);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("com/u17/commonui/dialog/U17DetailHintDialog", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) detailHintDialog);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("com/u17/commonui/dialog/U17DetailHintDialog", "show", "()V", "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) (Object) detailHintDialog);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("com/u17/commonui/dialog/U17DetailHintDialog", "show", "()V", "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) detailHintDialog);
                }
            }
            // Runs whether the dialog was just created or already showing, so repeated calls reuse
            // the visible dialog.
            detailHintDialog.setLoadingMessage("刷新用户信息中,请稍后……");
            String url = UrlBuilder.getRefreshUserUrl(this);
            DataLoader.load(this, url, PrePayRefreshUserData.class).request(new ResponseCallback.Listener<PrePayRefreshUserData>() {
                @Override
                public void onSuccess(PrePayRefreshUserData result) {
                    if (detailHintDialog != null && detailHintDialog.isShowing()) {
                        detailHintDialog.setSuccessMessage("");
                    }
                    // Copies each refreshed account field onto the cached user and saves it, so
                    // that paid-chapter checks see the current coin, ticket and VIP state.
                    if(result!=null){
                        try {
                            UserEntity user = UserSession.getUser();
                            user.setSignType(result.getSign_type());
                            user.setCoin(result.getCoin());
                            user.setGroupUser(result.getGroup_user());
                            user.setTicket(result.getTicket());
                            user.setVipStatus(result.getVip_status());
                            user.setVip_level(result.getVip_level());
                            user.setVipEndTime(result.getVip_end_time());
                            user.setReadingTicket(result.getReadingTicket());
                            UserSession.saveUser(user);
                            // A full reload that is not forced resets the page and clears every
                            // presenter page flag and the loading state instead of opening the
                            // chapter; otherwise the chapter is loaded with the fresh user data.
                            if(getPresenter().needsFullReload() && !forceOpen){
                                resetPage();
                                getPresenter().setPageState(false, false, false, false);
                                getPresenter().setLoading(false);
                            }else{
                                getPresenter().loadChapter(chapter, realtimeChapter);
                            }
                        } catch(Exception e) {
                            if (LogUtils.DEBUG)
                            {
                                LogUtils.d("autoLogin()", e.toString());
                            }

                        }
                    }else{
                        // An empty response leaves the user unchanged but lets chapters be opened
                        // again.
                        canOpenChapter = true;
                    }
                }

                @Override
                public void onFailure(int code, String errMsg) {
                    if (detailHintDialog != null && detailHintDialog.isShowing()) {
                        detailHintDialog.setErrorMessage("刷新用户信息失败，请重试……");
                    }
                    canOpenChapter = true;
                    getPresenter().onRefreshFailed();
                }
            }, OpenComicBaseActivity.this);
        } else {
            if(getPresenter().needsFullReload() && !forceOpen){
                resetPage();
                getPresenter().setPageState(false, false, false, false);
                getPresenter().setLoading(false);
            }
        }
    }

    /**
     * The presenter refreshes before the gate reopens, so returning from the reader or the pay
     * screen allows a new chapter tap.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onResumeRefresh();
        canOpenChapter = true;
    }

    /**
     * Opens the pay screen for a VIP chapter. If the ticket is usable and the count is above 0,
     * for example usable with 2 tickets, it uses ui_tag 9. Otherwise, for example usable with 0
     * tickets, it uses ui_tag 10, adds the ticket count, comic id and source, and sends a tracking
     * event.
     */
    @Override
    public void onVipTicketRequired(ComicStaticChapter chapter, ComicRealtimeChapter realtimeChapter,
                                    int ticket, boolean usable) {
        canOpenChapter = true;
        // The list is reused and cleared, so it holds at most this one chapter id.
        if (chapterIds == null) {
            chapterIds = new ArrayList<>();
        } else {
            chapterIds.clear();
        }
        if (realtimeChapter != null) {
            chapterIds.add(realtimeChapter.getChapterId());
        }
        Bundle args = new Bundle();
        args.putIntegerArrayList("vip_use_read_ticket_chapterids", chapterIds);
        args.putInt("vip_use_read_ticket_comicid",getStaticData().getComicStatic().getComicId());
        args.putInt("vip_use_read_ticket_from",0);
        if(usable && ticket > 0){
            args.putInt("ui_tag", 9);
            BasePayActivity.start(this,args);
        }else{
            args.putInt("vip_read_ticket_number",ticket);
            args.putInt("ui_tag", 10);
            if (getStaticData() != null && getStaticData().getComicStatic() != null) {
                args.putInt("open_vip_comic_id_tag", getStaticData().getComicStatic().getComicId());
            }
            // Marks the source as this page plus a vip_chapter suffix, for example
            // "detail,vip_chapter" when pageName is "detail".
            args.putString("from",pageName + ",vip_chapter");
            BasePayActivity.start(this,args);

            Map<String,Object> maps = new HashMap<>();
            maps.put("click_become_from_v3.3.6","来自于开通vip的弹框");
            if (realtimeChapter != null) {
                maps.put("chapter_v3.3.6",realtimeChapter.getChapterId());
            } else {
                maps.put("chapter_v3.3.6","获取的章节id为空");
            }
            if (getStaticData() != null && getStaticData().getComicStatic() != null) {
                maps.put("comicName_v3.3.6",getStaticData().getComicStatic().getName());
            } else {
                maps.put("comicName_v3.3.6","获取的漫画名称为空");
            }
            maps.put("position_v3.3.6","详情页点击vip章节出现VIP弹框");
            UMADplus.track(this, "open_vip_box_v3.3.6",maps);
        }
    }
}
