/*
 * Runs the comic reader screen. It reads the comic and chapter ids from the launching intent,
 * builds a ComicReadPresenter over a ReadDataSource wired to the page view and a shared Handler,
 * and sends touches, keys, menu clicks and results from other screens into that presenter. Reader
 * views post Messages to messageHandler, and dispatchMessage passes each action code and Bundle to
 * handleReaderAction, which leads to page-state handling, purchase dialogs, login and pay screens.
 * Page-state codes go through turnToPageState and showLoginForResult, which refreshes the user
 * before handleDialogAction opens a pay or ticket screen; those results come back through
 * onActivityResult to refresh or reload the presenter. Many paths read and write the shared fields
 * chapterId, pageStateCode and isRetrying, so their order of calls matters.
 */
package com.u17.phone.read.core;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.TrackUtil;
import com.u17.commonui.ActivityResultDispatcher;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.LoginDialog;
import com.u17.commonui.PhotoPicker;
import com.u17.commonui.ShareDialog;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.dialog.FreezeUserInfoDialog;
import com.u17.commonui.dialog.LoadingDialog;
import com.u17.commonui.dialog.NetChangeDialog;
import com.u17.commonui.dialog.ScoreDialog;
import com.u17.commonui.dialog.SealPurchaseDialog;
import com.u17.commonui.dialog.SingleButtonNormalDialog;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.dao4download.DbZipTask;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.downloader.DownloadController;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.OnLineShareRD;
import com.u17.loader.entitys.PrePayRefreshUserData;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.comic.ConsumeVipTicketEntity;
import com.u17.loader.entitys.comic.DynamicAVG;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageLoaderManager;
import com.u17.loader.services.FavoriteManager;
import com.u17.loader.services.MtaDataRecorder;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.model.ChapterItem;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.model.IndirectPreviewEvent;
import com.u17.phone.read.core.model.RefreshPreviewImagesEvent;
import com.u17.phone.read.core.model.RefreshPreviewStateEvent;
import com.u17.phone.read.core.model.ShareCountEvent;
import com.u17.phone.read.core.pannel.CatalogFragment;
import com.u17.phone.read.core.pannel.ReadOverFragment;
import com.u17.phone.read.core.pannel.ReadPreviewFragment;
import com.u17.phone.read.core.pannel.ReaderMenuPanel;
import com.u17.phone.read.core.pannel.ReaderMenuPopup;
import com.u17.phone.read.core.ui.ComicReadContainerView;
import com.u17.phone.read.core.ui.ComicReadGuideView;
import com.u17.phone.read.core.ui.ComicReadPageView;
import com.u17.read.core.R;
import com.u17.utils.AndroidUtils;
import com.u17.utils.BrightnessUtils;
import com.u17.utils.ContextUtil;
import com.u17.utils.ImageFileUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.event.DefaultEvent;
import com.u17.utils.event.DeleteBoutiqueCacheEvent;
import com.u17.utils.event.DownloadDeleteEvent;
import com.u17.utils.event.HandleFavoriteEvent;
import com.u17.utils.event.OrderComicChangeEvent;
import com.u17.utils.event.RefreshComicRealAfterUserVipTicketEvent;
import com.u17.utils.event.RefreshComicRealTimeEvent;
import com.u17.utils.event.SubscribeEvent;

import app.comic.broadcast.ComicLoadBroadcasts;
import app.callback.SealPictureCallback;
import app.callback.StateRestoreListener;
import permission.PermissionHelper;
import android.animation.Animator;
import app.layout.BaseReadPresenter;
import app.layout.ComicReadPresenter;
import app.layout.ReadDataSource;
import app.layout.ReadPosition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import u17.basesplitcore.U17BaseApplication;

public class ComicReadActivity
        extends BaseActivity
        implements SealPictureCallback {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. That method also
     * matches the literal codes 4100, 293 and 296, so the request-code space is shared between
     * these constants and those literals.
     */
    public static final int REQUEST_CHAPTER_PAY = 4097;
    public static final int REQUEST_PAY_AVG = 4098;
    public static final int REQUEST_PRAISE = 4099;
    public static final int REQUEST_SEAL_PICTURE = 4101;
    public static final int REQUEST_REFRESH_CHAPTER = 4102;
    public static final int POST_DELAY_MS = 500;
    private static final String TAG9 = "ComicReadActivity";
    private static final boolean DEBUG = false;
    /**
     * Intent and Bundle keys. The launch helpers write EXTRA_COMIC_ID, EXTRA_CHAPTER_ID and either
     * EXTRA_IMAGE_INDEX or EXTRA_IMAGE_ID. handleReaderAction reads the chapter, image id, image
     * price and page-state code from each message Bundle under these keys.
     */
    private static final String EXTRA_COMIC_TYPE = "comic_type";
    public static final String EXTRA_CHAPTER_ID = "chapter_id";
    public static final String EXTRA_COMIC_ID = "comic_id";
    public static final String EXTRA_IMAGE_INDEX = "imageIndex";
    public static final String EXTRA_IMAGE_ID = "imageId";
    public static final String EXTRA_IMAGE_PRICE = "imagePrice";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_COVER_HEIGHT = "cover_height";
    public static final String EXTRA_ADS_ENTITY = "ads_entity";
    public static final String EXTRA_PAGE_STATE_CODE = "page_statecode";
    public static final String EXTRA_UI_TAG = "ui_tag";
    /**
     * Managed dialog id for the loading dialog built in onCreateDialog.
     * showDialog(DIALOG_LOADING_ID, args) hands a state and message to onPrepareDialog, which
     * switches the dialog between its loading, success and error looks. Ids 3 and 5 are handled
     * there as literals.
     */
    public static final int DIALOG_LOADING_ID = 2;
    /**
     * Keys for the extras that handleDialogAction's 800014 branch puts on the pay-screen intent.
     * The comic id key here ("comic_id_tag") differs from EXTRA_COMIC_ID ("comic_id"), so the two
     * cannot be swapped.
     */
    public static final String BUNDLE_COMIC_ID = "comic_id_tag";
    public static final String BUNDLE_COMIC_NAME = "comic_name_tag";
    public static final String BUNDLE_IS_VIP_FREE_SUBSCRIBE = "is_vip_free_subscribe";
    public static final String BUNDLE_CHAPTER_ID = "chapter_id_tag";
    public static final String BUNDLE_TOTAL_CHAPTER_IDS = "total_chapters_ids_tag";
    /**
     * Values for the EXTRA_UI_TAG extra sent to the pay screen. Besides UI_TAG_ONE, the shown code
     * also sends the literals 7, 9, 10 and 14 under the same key.
     */
    public static final int UI_TAG_ONE = 1;
    public static final int UI_TAG_TWO = 2;
    public static final int UI_TAG_THREE = 3;
    public static final int UI_TAG_FOUR = 4;
    public static final int UI_TAG_FIVE = 5;
    public static final String BUNDLE_FEE_DISCOUNT = "fee_discount";
    public static final String BUNDLE_YEAR_VIP_DISCOUNT = "year_vip_discount";
    public static final String BUNDLE_CHAPTER_NAME = "chapter_name";
    public static final String BUNDLE_TIMED_READING_PRICE = "timed_reading_price_tag";
    public static final String BUNDLE_IS_HAVE_TIMED_READING = "is_have_timed_reading";
    /**
     * Tag under which the catalog fragment is added and looked up. Comparing currentFragmentTag or
     * a found fragment's visibility against it decides whether back, a chapter jump or a new
     * presenter pops the back stack.
     */
    private static final String CATALOG_FRAGMENT_TAG = CatalogFragment.class.getCanonicalName();
    /**
     * Static, so it outlives one reader instance. launchFromSource sets it, and the next finish
     * opens the comic list screen before closing and then resets it to false.
     */
    private static boolean needReturnToList = false;

    /**
     * Created in onCreateDialog for ids DIALOG_LOADING_ID and 3, and each creation overwrites it,
     * so it holds whichever of those two dialogs was built last. onResume's delayed check reads it
     * to decide whether to leave the retry flow.
     */
    public LoadingDialog loadingDialog7;
    public NetChangeDialog buyDialog;
    /**
     * Chapter ids sent to the pay screen. collectUnreadChapterIds replaces it with a new list on
     * every call, so its contents follow the latest chapterId.
     */
    public ArrayList<Integer> totalChapterIds;
    /**
     * The floating reader menu. showReadMenu replaces it with a new ReaderMenuPanel on each call,
     * and dispatchTouchEvent sends touches to it while it shows.
     */
    public ReaderMenuPopup menuPanel;
    /**
     * Start position built in loadIntentExtras from the launch extras and handed to each new
     * presenter in initPresenter.
     */
    private ReadPosition startPosition;
    /**
     * Comic being read. A value of 0 or below from the intent makes loadIntentExtras finish the
     * activity. Events and broadcasts carrying another comic id are ignored by comparing against
     * it.
     */
    private int comicId;
    private PageStateLayout pageStateLayout;
    private String currentChapterName;
    private ComicReadContainerView containerView;
    private ComicReadPageView pageView;
    private ImageFetcher imageFetcher;
    /**
     * At most one screenshot save runs at a time: takeScreenshot cancels an unfinished task before
     * starting the next one, and onDestroy cancels any task left running.
     */
    private AsyncTask<Void, Void, Boolean> screenshotTask;
    /**
     * Chapter that the current page-state or purchase flow is about. handleReaderAction,
     * switchToChapter and IndirectPreviewEvent overwrite it, so it can differ from the chapter on
     * screen, which readPresenter.currentPosition holds.
     */
    private int chapterId;
    /**
     * Replaced on every loadIntentExtras call, and initPresenter releases the old one. Most entry
     * points check isPresenterReady before using it, because data loading is asynchronous.
     */
    private BaseReadPresenter readPresenter;
    private FragmentManager fragmentManager4;
    /**
     * Set by setClickedChapterDialogPresenter and told each new position in loadPositionAndUpdate.
     * clearFragmentCallback drops it so a closed fragment stops getting calls.
     */
    private ReadDataListener readStateListener;
    private RelativeLayout rootLayout;
    /**
     * screenshotBitmap is the drawing-cache capture from takeScreenshot. ScreenShotTask2 writes it
     * to a JPEG and records that file's absolute path in screenshotPath for the crop and the later
     * delete.
     */
    private String screenshotPath;
    private Bitmap screenshotBitmap;
    /**
     * One SealPurchaseDialog reused across calls. The first caller's type (0, 1, 2 or 3) decides
     * how it is constructed, and later callers only update the chapter, image and price (and, in
     * handleDialogAction, the type).
     */
    private SealPurchaseDialog buyDialogHelper;
    /**
     * Time of the last call that turnToPageState accepted. Calls within 1000 ms after it are
     * dropped.
     */
    private long lastActionTime;
    /**
     * Set in onStart. onDestroy reports the seconds elapsed since then as the read time.
     */
    private long startReadTime;
    private ScoreDialog collectTipDialog;
    private PhotoPicker screenshotShareDialog;
    private PhotoPicker.ResultCallback screenshotShareListener;
    private com.u17.phone.read.core.ShareDialog shareDialog;
    private FreezeUserInfoDialog frozenDayDialog;
    /**
     * Set when the login screen opens from the collect flow's login dialog. onResume clears it and
     * runs the collect flow again after the user returns.
     */
    private boolean pendingFavoriteDialog;
    /**
     * True while the container shows its read-over page (state 1). While it is set, the favorite
     * prompt on back is skipped and cancelling the share dialog does not reopen the menu.
     */
    private boolean isReadOverShowing;
    /**
     * Sensor listener built in initListeners, enabled in onResume and disabled in onPause. It acts
     * only while rotationObserver is registered and isAutoRotateEnabled holds.
     */
    private OrientationEventListener orientationListener;
    private RotationObserver rotationObserver;
    /**
     * Taken from the last message Bundle in handleReaderAction, with defaults -1, 100 and 800027
     * when the keys are absent. The purchase dialogs and the loading dialog's retry read these
     * values.
     */
    private int imageId;
    private int imagePrice;
    private int pageStateCode;
    /**
     * Lets the free-trial dialog's dismiss listener tell a button press from a plain dismiss, so
     * turnToPageState runs at most once per showing.
     */
    private boolean hasClickedDialogButton;
    /**
     * Serves as a flag with several jobs. switchToChapter sets it, and the preload path of
     * turnToChapter sets it too. dispatchMessage, turnToChapter and the loading dialog's cancel
     * clear it. turnToPageState clears it when it drops the call or the presenter is not ready.
     * onResume clears it when the loading dialog is not showing. While it is set, touch-downs are
     * dropped and the dialog, payment and error flows take their alternate branches.
     */
    public boolean isRetrying = false;
    /**
     * Where the reader was opened from (intent extra "from"); passed on to the pay screens.
     */
    private String activityFrom;
    /**
     * Records whether this gesture's ACTION_DOWN went to the menu panel, so the move and up events
     * of the same gesture are sent there too.
     */
    boolean touchConsumedByMenu = false;
    /**
     * Image index kept across instance-state saves under "curImageIndex". It defaults to -1 when
     * restoreSavedState finds no value.
     */
    private Integer savedImageIndex = -1;
    /**
     * Second argument of the last switchToChapter call, read back through isChapterSwitching.
     */
    private boolean pendingChapterSwitch = false;
    /**
     * Tag of the fragment last shown in menu_container. showFragment skips a repeat of the same
     * tag, and the remove and pop paths reset it to empty or null.
     */
    public String currentFragmentTag = "";
    private boolean isActivityVisible = true;
    /**
     * Recomputed by updateAutoRotateState. It is true only when the system auto-rotate setting is
     * 1 and the user has not set a manual orientation lock.
     */
    private boolean isAutoRotateEnabled = false;
    /**
     * Set when a landscape setting is applied while the requested orientation is portrait. While
     * it is set, the sensor listener does not switch back to portrait. Sensor readings for either
     * landscape direction clear it.
     */
    private boolean isOrientationForced = false;
    /**
     * The user's orientation lock, changed through setManualOrientation. While it is true,
     * isAutoRotateEnabled stays false and sensor rotation stops.
     */
    private boolean isManualOrientation = false;

    /**
     * Receives chapter-file load results from the download service. It is registered in onCreate
     * and unregistered in onDestroy, both through ComicLoadBroadcasts with the same context.
     */
    private BroadcastReceiver chapterFileReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (isFinishing()) {
                return;
            }
            // Only tasks with status 1 are forwarded, and only once the presenter is ready.
            // Broadcasts that arrive earlier or with other statuses are dropped and not queued.
            if ("com.u17.comic.ComicLoadService.Load.chapter.file".equals(intent.getAction())) {
                DbZipTask task = (DbZipTask) intent.getParcelableExtra("task");
                int comicId = intent.getIntExtra("comicId", -1);
                int chapterId = intent.getIntExtra("chapterId", -1);
                if (task.getStatus().intValue() == 1 && readPresenter != null && readPresenter.isPresenterReady()) {
                    readPresenter.onChapterFileLoaded(task, comicId, chapterId);
                }
            }
        }
    };
    /**
     * Any connectivity change refreshes the network indicator on the page view. It is registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (pageView != null) {
                pageView.setNetInfo();
            }
        }
    };
    /**
     * Follows the system brightness setting. When custom brightness mode is off, the menu panel's
     * brightness control moves to the new system value; in custom mode, system changes are
     * ignored.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!PreferenceStore.getBoolean("com.u17.reader", "custom_mode", false)) {
                int brightness = BrightnessUtils.getScreenBrightness(ComicReadActivity.this);
                if (menuPanel != null && menuPanel instanceof ReaderMenuPanel) {
                    ((ReaderMenuPanel) menuPanel).setBrightness(brightness);
                }
            }
        }
    };

    /**
     * Shared handler: the page view and the data source post Messages here, and every delayed
     * Runnable in this class runs on it. onDestroy removes all of its callbacks and messages,
     * which stops keepAliveTask as well.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ComicReadActivity.this.dispatchMessage(message);
        }
    };
    /**
     * Records a reading event for the comic every 120000 ms (two minutes). loadIntentExtras first
     * posts it after 100 ms, and it re-posts itself until onDestroy clears the handler.
     */
    private Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            if (comicId != -1) {
                MtaDataRecorder.getInstance(AppConfig.getContext()).recordEvent(comicId);
            }
            messageHandler.postDelayed(keepAliveTask, 120000L);
        }
    };
    /**
     * Touch handler for the guide overlay. A down event on a visible view consumes the gesture and
     * fades the guide out; any other event returns false so it passes to the views below.
     */
    private View.OnTouchListener guideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && v.getVisibility() == View.VISIBLE) {
                if (v instanceof ComicReadGuideView) {
                    if (dismissGuideIfShowing()) {
                        pageView.setGuideShow(false);
                    }
                }
                return true;
            } else {
                return false;
            }
        }

    };
    /**
     * Page keys already sent by commitReadTask during this activity's life; entries are only ever
     * added.
     */
    private List<String> requestedPageKeys = new ArrayList<>();

    /**
     * Messages are dropped only when getData returns null. Every other message first clears
     * isRetrying, then its what code and Bundle go to handleReaderAction.
     */
    public void dispatchMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            return;
        }
        isRetrying = false;
        handleReaderAction(message.what, bundle);
    }

    /**
     * Handles a preview-check event for this comic by taking its chapter and page-state code as
     * the current ones, then going through the free-trial dialog to turnToPageState. Events that
     * arrive before the presenter is ready, or that name another comic, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleIndirectlyShowPreviewCheckEvent(IndirectPreviewEvent event) {
        if (isFinishing()) {
            return;
        }

        if (readPresenter == null || !readPresenter.isPresenterReady()) {
            return;
        }
        if (event.comicId != comicId) {
            return;
        }

        chapterId = event.chapterId;
        pageStateCode = event.pageStateCode;
        showFreeTrialDialog(pageStateCode);
    }

    /**
     * Every call first overwrites chapterId, imageId, imagePrice and pageStateCode from the
     * Bundle, so any dialog opened afterwards uses this message's values. Action 0 is offered to
     * the presenter first, and a true result from handleBundleAction ends the call there.
     */
    public void handleReaderAction(int action, Bundle bundle) {
        chapterId = bundle.getInt(EXTRA_CHAPTER_ID);
        imageId = bundle.getInt(EXTRA_IMAGE_ID, -1);
        imagePrice = bundle.getInt(EXTRA_IMAGE_PRICE, 100);
        pageStateCode = bundle.getInt(EXTRA_PAGE_STATE_CODE, 800027);
        boolean checked = action == 0;
        if (readPresenter != null && checked) {
            if (readPresenter.handleBundleAction(bundle, action, chapterId, true)) {
                return;
            }
        }
        // Action codes handled: 0 page state, 1 chapter purchase, 2 chapter reload, 6 seal
        // picture, 9 image purchase or refresh, 10 open another comic, 11 comic reload, 12
        // page-state retry. Any other code is ignored.
        switch (action) {
            case 0:
                turnToPageState(pageStateCode);
                break;
            case 1:
                showChapterPurchase();
                break;
            case 2:
                if (readPresenter != null) {
                    readPresenter.reloadChapter(chapterId);
                }
                break;
            // Seal picture: a user with no login key goes to the login screen first. A state of 0
            // shows a toast and stops. Otherwise SealPictureActivity opens, and its result comes
            // back under REQUEST_PRAISE.
            case 6:
                if (TextUtils.isEmpty(UserManager.getLoginKey())) {
                    startLoginForResult(REQUEST_SEAL_PICTURE);
                    return;
                }
                SealPictureEntity entity = (SealPictureEntity) bundle.getParcelable("SealPictureEntity");
                if (entity != null) {
                    if (entity.getState() == 0) {
                        showToast2(getString(R.string.toast_need_buy_seal_picture));
                        return;
                    }
                    Intent intent = new Intent(this, SealPictureActivity.class);
                    intent.putExtra("entity", entity);
                    intent.putExtra("chapterId", chapterId);
                    intent.putExtra("comicId", comicId);
                    if (readPresenter != null) {
                        intent.putExtra("comicName", readPresenter.getComicName());
                    }
                    startActivityForResult(intent, REQUEST_PRAISE);
                } else {
                    showToast2(getString(R.string.toast_load_seal_picture_error));
                }
                break;
            // With no network, or for a comic of status 4, only a toast is shown. A user with no
            // login key gets the type-3 purchase dialog; a user with one gets the chapter
            // refreshed.
            case 9:
                if (!ContextUtil.isNetworkConnected(this)) {
                    showToast2(getString(R.string.toast_no_network));
                    return;
                }
                if (readPresenter != null && readPresenter.getComicStatic() != null && readPresenter.getComicStatic().getStatus() == 4) {
                    showToast2(getString(R.string.toast_offline_comic2));
                    return;
                }
                if (TextUtils.isEmpty(UserManager.getLoginKey())) {
                    if (buyDialogHelper == null) {
                        buyDialogHelper = new SealPurchaseDialog(this, 3, comicId, chapterId, imageId, imagePrice, activityFrom);
                    } else {
                        buyDialogHelper.setIndex(chapterId);
                        buyDialogHelper.setImageId(imageId);
                        buyDialogHelper.setCoinAmount(imagePrice);
                    }
                    buyDialogHelper.show();
                    break;
                }
                if (readPresenter != null) {
                    readPresenter.refreshChapter(chapterId);
                }
                break;
            // Opens another comic's screen, sending its id as a String extra. Ids of 0 or below
            // return early, and a missing target activity shows a load-error toast instead of
            // crashing.
            case 10: {
                try {
                    int otherComicId = bundle.getInt(EXTRA_COMIC_ID, -1);
                    if (otherComicId <= 0) {
                        return;
                    }
                    Intent intent = new Intent(AppConfig.getAction(1));
                    intent.putExtra(EXTRA_COMIC_ID, "" + otherComicId);
                    intent.putExtra("guess_like", 2);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToastRes(R.string.toast_load_comic_error);
                }
            }
            break;
            case 11:
                if (readPresenter != null) {
                    readPresenter.reloadComic();
                }
                break;
            // Retries the stored page state. Codes 800010 and 800013 go straight to the login
            // screen, skipping turnToPageState's one-second debounce; every other code goes
            // through turnToPageState.
            case 12:
                int pageState = this.pageStateCode;
                if (pageState != 800010 && pageState != 800013) {
                    turnToPageState(pageState);
                } else {
                    showErrorState();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传点赞信息
     */
    public void submitPraise(int type, int imageId, int optPraise) {
        // Skipped until the presenter is ready. The cast holds because initPresenter only ever
        // creates ComicReadPresenter.
        if (readPresenter != null && readPresenter.isPresenterReady()) {
            ((ComicReadPresenter) readPresenter).updateSealPicturePraise(chapterId, type, imageId, optPraise, 1, "");
        }
    }

    /**
     * When the presenter reports chapterId as not loaded, the stored page state is replayed
     * through onPageStateChanged.
     */
    public void ensureChapterLoaded() {
        if (!readPresenter.isChapterLoaded(chapterId)) {
            onPageStateChanged(chapterId);
        }
    }

    /**
     * A preview-image refresh for this comic replays the stored page state; events for other
     * comics are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshPreviewImagesEvent(RefreshPreviewImagesEvent event) {
        if (event.getComicId() == comicId) {
            onPageStateChanged(event.getPageStateCode());
        }
    }

    /**
     * A preview-state refresh for this comic only updates the buy button of an open preview
     * fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshPreviewImagesStateEvent(RefreshPreviewStateEvent event) {
        if (event.getComicId() == comicId) {
            refreshPreviewFragment();
        }
    }

    // The argument is not used; the stored page state code is replayed.
    public void onPageStateChanged(int pageStateCode) {
        if (readPresenter == null) {
            return;
        }
        if (!readPresenter.isPresenterReady()) {
            return;
        }
        if (isFinishing()) {
            return;
        }

        // turnToPageState still applies its one-second debounce here, so a replay within 1000 ms
        // of another accepted call is dropped.
        turnToPageState(this.pageStateCode);
    }

    /**
     * Finds the preview fragment by the root layout's id and removes it with a slide-down
     * animation. commitAllowingStateLoss lets the removal run after the state is saved without
     * throwing.
     */
    public void hidePreviewFragment() {

        if (isFinishing()) {
            return;
        }

        ReadPreviewFragment previewFragment = (ReadPreviewFragment) fragmentManager4.findFragmentById(R.id.reader_root_view);
        if (previewFragment != null) {
            FragmentTransaction transaction = fragmentManager4.beginTransaction();
            transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom);
            transaction.remove(previewFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Leaves the preview fragment in place and only refreshes its buy button.
     */
    private void refreshPreviewFragment() {

        if (isFinishing()) {
            return;
        }

        ReadPreviewFragment previewFragment = (ReadPreviewFragment) fragmentManager4.findFragmentById(R.id.reader_root_view);
        if (previewFragment != null) {
            previewFragment.updateBuyButton();
        }
    }

    /**
     * Comics of status 4 stop at a toast. With no login key, the type-0 SealPurchaseDialog shows
     * for the stored chapter, image and price. With a login key, the user is refreshed and
     * handleDialogAction then runs its 800028 branch.
     */
    private void showChapterPurchase() {
        if (readPresenter != null && readPresenter.getComicStatic() != null && readPresenter.getComicStatic().getStatus() == 4) {
            showToast2(getString(R.string.toast_offline_comic2));
            return;
        }
        if (TextUtils.isEmpty(UserManager.getLoginKey())) {
            if (buyDialogHelper == null) {
                buyDialogHelper = new SealPurchaseDialog(this, 0, comicId, chapterId, imageId, imagePrice, activityFrom);
            } else {
                buyDialogHelper.setIndex(chapterId);
                buyDialogHelper.setImageId(imageId);
                buyDialogHelper.setCoinAmount(imagePrice);
            }
            buyDialogHelper.show();
        } else {
            showLoginForResult(800028);
        }
    }

    /**
     * Drops the call and clears isRetrying when another call was accepted within the last 1000 ms,
     * or when the code is -1. For example, with calls 400 ms apart, the second sees a gap of 400,
     * which is at most 1000, and returns.
     */
    public void turnToPageState(int pageState) {
        if (System.currentTimeMillis() - lastActionTime <= 1000L || pageState == -1) {
            isRetrying = false;
            return;
        }
        if (readPresenter == null || !readPresenter.isPresenterReady()) {
            isRetrying = false;
            return;
        }
        // Only accepted calls set the timestamp, so dropped calls do not extend the one-second
        // window.
        lastActionTime = System.currentTimeMillis();
        // Codes 800010 and 800013 open the login screen under request 4100. 800012 checks the
        // chapter's realtime state first. 800014 refreshes the user and then opens the pay screen.
        // Any other code does nothing here.
        switch (pageState) {
            case 800010:
            case 800013:
                showErrorState();
                break;
            case 800012:
                try {
                    // A missing chapter item or realtime chapter ends the call. An isView of 3
                    // shows the frozen-days dialog; any other value refreshes the user and
                    // continues in handleDialogAction.
                    ChapterItem chapterItem = readPresenter.getChapterItem(chapterId);
                    ComicRealtimeChapter realTimeChapter = null;
                    if (chapterItem != null) {
                        realTimeChapter = chapterItem.getRealtimeChapter();
                    }
                    if (realTimeChapter == null) {
                        return;
                    }
                    if (realTimeChapter.getIsView() == 3) {
                        showFrozenDayDialog();
                    } else {
                        showLoginForResult(800012);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 800014:
                showLoginForResult(800014);
                break;
            default:
                break;
        }
    }

    /**
     * When the new-user welfare feature is on and not yet shown, it is marked shown before the
     * dialog appears, so it appears once. Otherwise the call goes straight to turnToPageState.
     */
    private void showFreeTrialDialog(final int pageState) {

        if (AppConfig.getInstance().isNewUserWelfareEnabled() && !AppConfig.getInstance().isNewUserWelfareShown()) {
            AppConfig.getInstance().markNewUserWelfareShown();
            ActivityDialog activityDialog = new ActivityDialog(this, new ActivityDialog.ButtonListener() {

                @Override
                public void onButtonClick(View v) {
                    // Set first so that a dismiss following this click only resets the flag
                    // instead of calling turnToPageState a second time.
                    hasClickedDialogButton = true;
                    // The positive button opens the welfare web page, but only when a URL is
                    // configured. Any other button continues with the stored page state.
                    if (v.getId() == R.id.tv_activity_dialog_postive) {
                        String url = AppConfig.getInstance().getNewUserWelfareUrl();
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(AppConfig.getAction(2));
                            intent.putExtra("html_toolbar_title", "\u65b0\u7528\u6237\u9650\u65f6\u798f\u5229");
                            intent.putExtra("html_url", url);
                            intent.putExtra("html_has_toolbar", "true");
                            intent.putExtra("html_toolbar_has_share", "false");
                            intent.setAction(AppConfig.getAction(2));
                            startActivity(intent);
                        }
                    } else {
                        turnToPageState(pageState);
                    }
                }
            });
            // A dismiss without a button press continues with the page state. After a press, the
            // flag is reset so the next showing starts clean.
            activityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!hasClickedDialogButton) {
                        turnToPageState(pageState);
                    } else {
                        hasClickedDialogButton = false;
                    }
                }
            });
            activityDialog.show();
        } else {
            turnToPageState(pageState);
        }
    }

    /**
     * Needs a login key and a current user, otherwise it does nothing. It fetches the frozen-day
     * count from the server and shows the dialog with it; any dialog already showing is dismissed
     * first.
     */
    private void showFrozenDayDialog() {
        if (TextUtils.isEmpty(UserManager.getLoginKey())) {
            return;
        }
        if (UserManager.getCurrentUser() == null) {
            return;
        }
        GsonVolleyLoaderForObject.ObjectLoadCallback<FrozenDayData> callback = new GsonVolleyLoaderForObject.ObjectLoadCallback<FrozenDayData>() {

            @Override
            public void onSuccess(FrozenDayData data) {

                if (isFinishing()) {
                    return;
                }
                // A null body shows nothing, while the error path below still shows the dialog,
                // just without a day count.
                if (data == null) {
                    return;
                }
                if (frozenDayDialog != null && frozenDayDialog.isShowing()) {
                    frozenDayDialog.dismiss();
                }
                frozenDayDialog = new FreezeUserInfoDialog(ComicReadActivity.this, data.getDay());
                frozenDayDialog.show();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (isFinishing()) {
                    return;
                }

                if (frozenDayDialog != null && frozenDayDialog.isShowing()) {
                    frozenDayDialog.dismiss();
                }
                frozenDayDialog = new FreezeUserInfoDialog(ComicReadActivity.this);
                frozenDayDialog.show();
            }
        };
        String url = ApiUrls.freezeDayUrl(this);
        ResponseLoaderFactory.createLoader(this, url, FrozenDayData.class).load(callback, this);
    }

    /**
     * Opens the login screen with request code 4100. When it returns result 1, onActivityResult
     * refreshes the data and reloads.
     */
    private void showErrorState() {
        startLoginForResult(4100);
    }

    /**
     * Runs after showLoginForResult has refreshed the user, and opens the screen that matches the
     * page-state code. Codes without a case do nothing.
     */
    private void handleDialogAction(int pageState) {
        switch (pageState) {
            case 800012:
                // With isRetrying set, the read-ticket page opens; otherwise the VIP-ticket page
                // opens with the comic's voucher count. Both return under REQUEST_CHAPTER_PAY.
                int vipVoucherCount = readPresenter.comicModel.getRealtimeData().getComic().getVip_voucher_count();
                if (isRetrying) {
                    // 阅读券
                    openReadTicketPage(chapterId);
                } else {
                    openVipTicketPage(vipVoucherCount, chapterId);
                }
                break;
            case 800010:
            case 800013:

                Intent intent = new Intent();
                intent.setAction(AppConfig.getAction(4));
                startActivityForResult(intent, 0);

                break;
            case 800002:
                if (readPresenter != null) {
                    readPresenter.reloadChapter(chapterId);
                }
                break;
            case 800014:
                // Builds the pay-screen extras from realtime and static comic data. If the
                // realtime data has no entry for chapterId, the call ends without opening
                // anything.
                ComicRealtimeReturnData returnData = this.readPresenter.comicModel.getRealtimeData();
                ComicRealtimeChapter realTimeChapter = returnData.getRealTimeChapter(chapterId);
                if (realTimeChapter == null) {
                    return;
                }

                // totalChapterIds has to be rebuilt before the extras, because the list goes into
                // them below.
                collectUnreadChapterIds(readPresenter.comicModel);
                Bundle extras = new Bundle();
                ComicRealtime comic = this.readPresenter.comicModel.getRealtimeData().getComic();
                // In the retry flow, the loading dialog is removed and UI tag 7 is sent; otherwise
                // UI_TAG_ONE is sent.
                if (isRetrying) {
                    removeDialog(DIALOG_LOADING_ID);
                    extras.putInt(EXTRA_UI_TAG, 7);
                } else {
                    extras.putInt(EXTRA_UI_TAG, UI_TAG_ONE);
                }
                // 是限时免费
                if (comic.getAction_type() == 1) {
                    extras.putBoolean(BUNDLE_IS_HAVE_TIMED_READING, true);
                    extras.putInt(BUNDLE_TIMED_READING_PRICE, comic.getAction_price());
                }
                extras.putString("open_vip_comic_name_tag", readPresenter.getComicName());
                extras.putInt(BUNDLE_CHAPTER_ID, chapterId);
                extras.putInt(BUNDLE_COMIC_ID, comicId);
                extras.putString(BUNDLE_COMIC_NAME, readPresenter.comicModel.getStaticData().getComicStatic().getName());
                extras.putBoolean(BUNDLE_IS_VIP_FREE_SUBSCRIBE, readPresenter.comicModel.getRealtimeData().getComic().isVipFree());
                extras.putIntegerArrayList(BUNDLE_TOTAL_CHAPTER_IDS, totalChapterIds);
                extras.putFloat(BUNDLE_FEE_DISCOUNT, readPresenter.comicModel.getRealtimeData().getComic().getVip_discount());
                extras.putFloat(BUNDLE_YEAR_VIP_DISCOUNT, readPresenter.comicModel.getRealtimeData().getComic().getYear_vip_discount());
                extras.putString("from", activityFrom);
                extras.putString(BUNDLE_CHAPTER_NAME, readPresenter.comicModel.getChapterName(chapterId));
                Intent dialogIntent = new Intent();
                dialogIntent.putExtras(extras);
                dialogIntent.setAction(AppConfig.getAction(6));
                startActivityForResult(dialogIntent, REQUEST_CHAPTER_PAY);
                break;
            // Comics of status 4 stop at a toast. A user whose coins are at least imagePrice gets
            // the type-1 dialog; anyone else, including no current user, gets type 2. For example,
            // with imagePrice 100, 150 coins picks type 1 and 80 picks type 2.
            case 800028:
                if (readPresenter != null && readPresenter.getComicStatic() != null && readPresenter.getComicStatic().getStatus() == 4) {
                    showToast2(getString(R.string.toast_offline_comic2));
                    return;
                }
                UserEntity user = UserManager.getCurrentUser();
                if (user != null && user.getCoin() >= imagePrice) {

                    if (buyDialogHelper == null) {
                        buyDialogHelper = new SealPurchaseDialog(this, 1, comicId, chapterId, imageId, imagePrice, activityFrom);
                    } else {
                        buyDialogHelper.setIndex(chapterId);
                        buyDialogHelper.setImageId(imageId);
                        buyDialogHelper.setCoinAmount(imagePrice);
                        buyDialogHelper.setType(1);
                    }
                    buyDialogHelper.show();

                } else {
                    // When the dialog is reused on this branch, only its type changes. The
                    // chapter, image and price stay as the previous caller set them.
                    if (buyDialogHelper == null) {
                        buyDialogHelper = new SealPurchaseDialog(this, 2, comicId, chapterId, imageId, imagePrice, activityFrom);
                    } else {
                        buyDialogHelper.setType(2);
                    }
                    buyDialogHelper.show();
                }
                break;
            default:
        }
    }

    /**
     * Opens the pay screen on UI tag 10 for this one chapter, with the comic id, the VIP voucher
     * count and a source of 0. onActivityResult treats result 294 as tickets used.
     */
    private void openVipTicketPage(int vipVoucherCount, int chapterId) {
        Intent intent = new Intent();
        intent.setAction(AppConfig.getAction(6));
        intent.putExtra("from", activityFrom);
        Bundle extras = new Bundle();
        extras.putInt("open_vip_comic_id_tag", comicId);
        ArrayList<Integer> id = new ArrayList<>();
        id.add(Integer.valueOf(chapterId));
        extras.putIntegerArrayList("vip_use_read_ticket_chapterids", id);
        extras.putInt(EXTRA_UI_TAG, 10);
        extras.putInt("vip_use_read_ticket_comicid", comicId);
        extras.putInt("vip_read_ticket_number", vipVoucherCount);
        extras.putInt("vip_use_read_ticket_from", 0);
        intent.putExtras(extras);
        startActivityForResult(intent, REQUEST_CHAPTER_PAY);
    }

    /**
     * Opens the same pay screen on UI tag 9 for this one chapter and comic. Unlike
     * openVipTicketPage, it sends no voucher count and no "from" extra.
     */
    private void openReadTicketPage(int chapterId) {

        ArrayList<Integer> chapterIds = new ArrayList<>();
        chapterIds.add(Integer.valueOf(chapterId));

        Bundle extras = new Bundle();
        extras.putIntegerArrayList("vip_use_read_ticket_chapterids", chapterIds);
        extras.putInt(EXTRA_UI_TAG, 9);
        extras.putInt("vip_use_read_ticket_comicid", comicId);
        extras.putInt("vip_use_read_ticket_from", 0);
        Intent intent = new Intent();
        intent.putExtras(extras);
        intent.setAction(AppConfig.getAction(6));
        startActivityForResult(intent, REQUEST_CHAPTER_PAY);
    }

    /**
     * Refreshes the current user's coins, VIP state and tickets before handleDialogAction runs for
     * pageState. With no network it only reports the failure: as an error dialog for 800014 and as
     * a toast otherwise. With no login key it does nothing.
     */
    public void showLoginForResult(final int pageState) {
        if (!ContextUtil.isNetworkConnected(this)) {
            String toast = getString(R.string.toast_no_network);
            if (pageState == 800014) {
                showDialog(DIALOG_LOADING_ID, LoadingDialog.buildArguments(1, toast));
            } else {
                showToast2(toast);
            }
            return;
        }
        if (!TextUtils.isEmpty(UserManager.getLoginKey())) {
            showDialog(DIALOG_LOADING_ID, LoadingDialog.buildArguments(0, getString(R.string.dialog_refreshing)));
            // On success, after a 500 ms delay, the loading dialog is removed, the user record is
            // updated and saved, and then handleDialogAction runs. A null body only removes the
            // dialog.
            GsonVolleyLoaderForObject.ObjectLoadCallback<PrePayRefreshUserData> callback = new GsonVolleyLoaderForObject.ObjectLoadCallback<PrePayRefreshUserData>() {
                @Override
                public void onSuccess(final PrePayRefreshUserData data) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            removeDialog(DIALOG_LOADING_ID);
                            // An exception while applying the data, such as a NullPointerException
                            // when there is no current user, is logged in debug builds and stops
                            // before handleDialogAction.
                            if (data != null) {
                                try {
                                    UserEntity user = UserManager.getCurrentUser();
                                    user.setSignType(data.getSign_type());
                                    user.setCoin(data.getCoin());
                                    user.setGroupUser(data.getGroup_user());
                                    user.setTicket(data.getTicket());
                                    user.setVipStatus(data.getVip_status());
                                    user.setVip_level(data.getVip_level());
                                    user.setVipEndTime(data.getVip_end_time());
                                    user.setReadingTicket(data.getReadingTicket());
                                    UserManager.saveUser(user);
                                    handleDialogAction(pageState);
                                } catch (Exception exception) {
                                    if (LogUtils.DEBUG) {
                                        LogUtils.logDebug("autoLogin()", exception.toString());
                                    }
                                }
                            }
                        }
                    }, 500L);

                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (isFinishing()) {
                        return;
                    }
                    // In the retry flow, the loading dialog switches to its error state, whose
                    // onRetry calls this method again for 800012 or 800014. Otherwise the dialog
                    // closes and a toast asks the user to retry.
                    if (isRetrying) {
                        showDialog(DIALOG_LOADING_ID, LoadingDialog.buildArguments(1, getString(R.string.dialog_retry)));
                    } else {
                        removeDialog(DIALOG_LOADING_ID);
                        showToast2(getString(R.string.dialog_retry2));
                    }
                }
            };
            String url = ApiUrls.getRefreshInfoUrl(this);
            ResponseLoaderFactory.createLoader(this, url, PrePayRefreshUserData.class).load(callback, this);
        }
    }

    /**
     * Collects the ids of chapters from chapterId onward, in list order, whose isView is not 1.
     * For example, with A (isView 1), B (= chapterId, isView 2), C (isView 1) and D (isView 0),
     * the result is [B, D]. If chapterId is not in the list, the result stays empty.
     */
    public void collectUnreadChapterIds(ComicReadModel readModel) {
        totalChapterIds = new ArrayList<>();
        List<ComicRealtimeChapter> chapterList = readModel.getRealtimeData().getChapterList();
        if (CommonUtil.isEmptyList(chapterList)) {
            return;
        }
        // Once set, canAdd stays true, so every later chapter is checked, not only the starting
        // one.
        boolean canAdd = false;
        for (ComicRealtimeChapter chapter : chapterList) {
            if (chapter == null) {
                continue;
            }
            if (chapter.getChapterId() == chapterId) {
                canAdd = true;
            }
            if (chapter.getIsView() != 1 && canAdd) {
                totalChapterIds.add(Integer.valueOf(chapter.getChapterId()));
            }
        }
    }


    /**
     * Window flags for translucent status, keep-screen-on and fullscreen are set before
     * super.onCreate and setContentView. The fragment manager is also taken before super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentStatusBar(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setFullscreenFlag(true);
        fragmentManager4 = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
        // Registered through ComicLoadBroadcasts with the download controller's context; onDestroy
        // unregisters it with the same pair.
        ComicLoadBroadcasts.registerReceiver(LocalBroadcastManager.getInstance(this), DownloadController.getInstance().getContext(), chapterFileReceiver, "com.u17.comic.ComicLoadService.Load.chapter.file");
        registerConnectivityReceiver();
        // Built here but registered only in onResume, so its registered flag stays false until the
        // first resume.
        rotationObserver = new RotationObserver(messageHandler);
        imageFetcher = ImageLoaderManager.getInstance().getImageFetcher();
        // On first use, the vertical-mode landscape setting is seeded from the horizontal one.
        if (!AppConfig.getInstance().hasVerticalLandscapeSetting()) {
            AppConfig.getInstance().setVerticalLandscape(AppConfig.getInstance().isHorizontalLandscape());
        }
        setContentView(R.layout.activity_reader);
        isReadOverShowing = false;
        // Views come before loadIntentExtras because initPresenter, which it calls, passes
        // pageView and pageStateLayout to the data source.
        initViews();
        initListeners();
        // loadIntentExtras may call finish for a bad comic id, but the rest of onCreate still
        // runs, including EventBus registration.
        loadIntentExtras();
        // Hides the action bar if the theme provides one; any exception here is swallowed.
        try {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null && supportActionBar.isShowing()) {
                supportActionBar.hide();
            }
        } catch (Exception e) {

        }

        EventBus.getDefault().register(this);

        // Only the saved image index is restored from the Bundle.
        if (savedInstanceState != null) {
            restoreSavedState(savedInstanceState);
        }
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netChangeReceiver, filter);
    }

    /**
     * Starts the reader at a chapter and image index. FLAG_ACTIVITY_CLEAR_TOP removes activities
     * stacked above an existing reader in the task.
     */
    public static void launch(Context context, int comicId, int chapterId, int clickIndex) {
        Intent intent = new Intent(context, ComicReadActivity.class);
        intent.putExtra(EXTRA_COMIC_ID, comicId);
        intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
        intent.putExtra(EXTRA_IMAGE_INDEX, clickIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 点击漫画列表,打开新的阅读章节,阅读完毕返回后停留在 漫画列表页
     */
    public static void launchFromSource(Context context, int comicId, int chapterId, int clickIndex, boolean isClickComicList, String from) {
        // The static return flag is set before starting, so the next finish of a reader opens the
        // comic list.
        needReturnToList = isClickComicList;
        Intent intent = new Intent(context, ComicReadActivity.class);
        intent.putExtra(EXTRA_COMIC_ID, comicId);
        intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
        intent.putExtra(EXTRA_IMAGE_INDEX, clickIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Starts the reader with an image id extra instead of an image index.
     */
    public static void launchByImageId(Context context, int comicId, int chapterId, int imageId) {
        Intent intent = new Intent(context, ComicReadActivity.class);
        intent.putExtra(EXTRA_COMIC_ID, comicId);
        intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
        intent.putExtra(EXTRA_IMAGE_ID, imageId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Called from onCreate and onNewIntent. Reads the launch extras, finishes on a comic id of 0
     * or below, starts the keep-alive recorder, and builds the start position (the image index,
     * chapter index -1, the comic, the chapter, read type 0) before creating a new presenter.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        comicId = intent.getIntExtra(EXTRA_COMIC_ID, -1);
        if (comicId <= 0) {
            finish();
            return;
        }
        // This local chapterId shadows the field; the field is not changed here.
        int chapterId = intent.getIntExtra(EXTRA_CHAPTER_ID, -1);
        int clickIndex = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        activityFrom = intent.getStringExtra("from");
        messageHandler.postDelayed(keepAliveTask, 100L);
        startPosition = new ReadPosition(clickIndex, -1, comicId, chapterId, 0);
        initPresenter();
    }

    /**
     * Applies the landscape setting of the current mode and records the read type: 1 for vertical
     * mode, 0 for horizontal. isOrientationForced is set when landscape is applied over a portrait
     * request, which stops the sensor from turning the screen straight back.
     */
    public void applySavedOrientation() {
        boolean isVerticalMode = isVerticalMode();
        boolean vertical = AppConfig.getInstance().isVerticalLandscape();
        boolean horizontal = AppConfig.getInstance().isHorizontalLandscape();
        if (isVerticalMode) {
            AppConfig.getInstance().setComicReadType(1);
            if (vertical && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                isOrientationForced = true;
            }
            AppConfig.getInstance().setLandscape(vertical);
            setScreenOrientation(vertical);
            return;
        }
        AppConfig.getInstance().setComicReadType(0);
        if (horizontal && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            isOrientationForced = true;
        }

        AppConfig.getInstance().setLandscape(horizontal);
        setScreenOrientation(horizontal);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    public BaseReadPresenter getReadPresenter() {
        return readPresenter;
    }

    /**
     * The new intent replaces getIntent before loadIntentExtras rebuilds the presenter, so a
     * different comic or chapter loads from scratch in the same activity.
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntentExtras();
    }

    /**
     * Pauses the presenter. onPause, which runs before onStop, has already saved its state.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (readPresenter != null && readPresenter.isPresenterReady()) {
            readPresenter.pause();
        }
    }

    /**
     * Also reached from the back key through onBackPressed. With needReturnToList set, it opens
     * the comic list, asking for a reset when isPresenterStateValid, and clears the flag.
     * Otherwise it posts a reset event for this comic under the same condition.
     */
    @Override
    public void finish() {
        if (pageView != null) {
            pageView.pauseTucaoContainer();
        }

        if (needReturnToList) {
            Intent intent = new Intent(AppConfig.getAction(1));
            // The comic id is sent as a String, as in handleReaderAction's action 10.
            intent.putExtra(EXTRA_COMIC_ID, "" + comicId);
            if (isPresenterStateValid()) {
                intent.putExtra("isNeedReset", true);
            }
            startActivity(intent);
            needReturnToList = false;
        } else {
            if (isPresenterStateValid()) {
                EventBus.getDefault().post(new ComicResetEvent(comicId));
            }
        }
        super.finish();
    }

    /**
     * True only when the presenter is ready and has a pending dialog. In that case the download
     * menu shows dialog 5 instead of continuing.
     */
    public boolean isPresenterStateValid() {
        if (readPresenter == null) {
            return false;
        }
        if (!readPresenter.isPresenterReady()) {
            return false;
        }
        if (((ComicReadPresenter) readPresenter).getPendingDialog() == null) {
            return false;
        }
        return true;
    }

    /**
     * Resets reader settings, reports the read time, and removes every registration made in
     * onCreate and onResume. For example, destroying the screen 90500 ms after the last onStart
     * reports a readtime of 90.5.
     */
    @Override
    protected void onDestroy() {
        if (menuPanel != null && menuPanel.isShowing()) {
            menuPanel.superDismiss();
        }
        if (pageView != null) {
            pageView.pauseReading();
        }

        // Custom brightness is switched off on exit, so the next reader session starts out
        // following the system brightness.
        PreferenceStore.putBoolean("com.u17.reader", "custom_mode", false);
        AppConfig.getInstance().setLandscape(false);

        if (readPresenter != null) {
            float readtime = (System.currentTimeMillis() - startReadTime) / 1000.0F;
            TrackUtil.trackEventWithParams("cartoon_read_view", new Object[]{
                    "manhua_id_var", String.valueOf(readPresenter.getComicStatic() != null ? readPresenter.getComicStatic().getComicId() : 0),
                    "manhua_type_var", readPresenter.getComicName(),
                    "manhua_readtime_var", Float.valueOf(readtime)});
        }
        EventBus.getDefault().unregister(this);

        getContentResolver().unregisterContentObserver(brightnessObserver);
        // Clears keepAliveTask and every pending delayed Runnable, so none of them runs after
        // destruction.
        messageHandler.removeCallbacksAndMessages(null);
        if (pageView != null)
            pageView.destroy();
        if (screenshotTask != null && !screenshotTask.isCancelled()) {
            screenshotTask.cancel(true);
        }
        unregisterReceiver(netChangeReceiver);
        imageFetcher.cancelAllTasks();
        ComicLoadBroadcasts.unregisterReceiver(LocalBroadcastManager.getInstance(this), DownloadController.getInstance().getContext(), chapterFileReceiver);

        // Removing the read-over fragment also resets currentFragmentTag.
        removeFragmentById(R.id.id_reader_over_container);
        super.onDestroy();
        AndroidUtils.hideInputMethod(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read time restarts on every onStart, so onDestroy counts only from the last return to
        // the screen.
        startReadTime = System.currentTimeMillis();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // getInt without a default gives 0 when the key is missing, while restoreSavedState
            // uses -1.
            savedImageIndex = savedInstanceState.getInt("curImageIndex");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // savedImageIndex is an Integer, so the null check guards the unboxing in putInt.
        if (savedImageIndex != null) {
            outState.putInt("curImageIndex", savedImageIndex);
        }
    }

    private void restoreSavedState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        savedImageIndex = bundle.getInt("curImageIndex", -1);
    }

    /**
     * Seeks within the current chapter once the presenter is ready. When the current position is
     * an ad page (read type 4), the position before the ads is reloaded instead of index.
     */
    public void jumpToImageIndex(int index) {
        if (readPresenter != null && readPresenter.isPresenterReady()) {
            ReadPosition position;
            if (readPresenter.currentPosition.readType == 4) {
                position = pageView.getBeforeAdsPostion();
            } else {
                position = new ReadPosition(index, readPresenter.currentPosition.chapterIndex, readPresenter.currentPosition.comicId, readPresenter.currentPosition.chapterId, readPresenter.currentPosition.readType);
            }

            if (pageView != null) {
                // Pending image loads are cancelled before the new position loads.
                imageFetcher.cancelAllTasks();
            }
            loadPosition(position);
            pageView.resumeListScroll();
        }
    }

    /**
     * Jumps to a chapter at an image index. If the page view already has items and the presenter
     * finds a preload value other than -1, that value goes to switchToChapter as the page-state
     * code. Otherwise the position loads directly and an open catalog is popped.
     */
    public void turnToChapter(int chapterId, int imageIndex) {
        isRetrying = false;
        if (readPresenter == null) {
            return;
        }
        if (!readPresenter.isPresenterReady()) {
            return;
        }

        imageFetcher.cancelAllTasks();

        // Read type 0, with the chapter index looked up from the model and the comic id taken from
        // the current position.
        ReadPosition position = new ReadPosition(imageIndex, readPresenter.comicModel.getChapterIndexById(chapterId), readPresenter.currentPosition.comicId, chapterId, 0);
        int preloadIndex = -1;
        if (pageView.hasItems()) {
            preloadIndex = readPresenter.findPreloadChapter(chapterId);
            isRetrying = preloadIndex != -1;
        }

        if (!isRetrying) {
            if (DEBUG) {
                LogUtils.logDebug(TAG9 + " turnToPageFromCatalog", "chapterId:" + chapterId + ",,chapter name:" + readPresenter.comicModel.getChapterName(chapterId) + ",chapter size" + readPresenter.comicModel.getImageTotalById(chapterId));
            }
            pageView.setReadEnabled(true);
            loadPosition(position);
            clearFragmentBackStackIfNeeded();
        } else {
            switchToChapter(chapterId, true, preloadIndex);
        }
    }

    /**
     * Pops the back stack only when the catalog was the last fragment shown. An
     * IllegalStateException from popping after state save is printed, and the tag is cleared
     * either way in the finally block.
     */
    public void clearFragmentBackStackIfNeeded() {
        if (TextUtils.isEmpty(currentFragmentTag)) {
            return;
        }
        if (!currentFragmentTag.equals(CATALOG_FRAGMENT_TAG)) {
            return;
        }

        try {
            fragmentManager4.popBackStack();
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        } finally {
            currentFragmentTag = null;
        }
    }

    private void loadPosition(ReadPosition position) {
        if (readPresenter != null && readPresenter.isPresenterReady()) {
            readPresenter.loadPosition(position);
        }
    }

    /**
     * Handles rotation in place: the page view re-lays itself out, an open read-over fragment is
     * rebuilt with fresh arguments, and an open share dialog or menu is reopened.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (pageView != null) {
            pageView.onConfigChanged(newConfig);
        }
        // The read-over fragment is replaced rather than kept, so its new instance gets arguments
        // from buildReadOverArgs at the new size.
        if (fragmentManager4 != null) {
            Fragment overFragment = fragmentManager4.findFragmentById(R.id.id_reader_over_container);
            if (overFragment != null) {
                FragmentTransaction transaction = fragmentManager4.beginTransaction();
                transaction.remove(overFragment);
                int containerId = R.id.id_reader_over_container;
                Fragment fragment = Fragment.instantiate(this, ReadOverFragment.class.getCanonicalName(), buildReadOverArgs());
                VdsAgent.onFragmentTransactionAdd(transaction, containerId, fragment, transaction.add(containerId, fragment));
                transaction.commitAllowingStateLoss();
            }
        }

        // The share dialog takes precedence. The menu is reopened only when no share dialog was
        // showing, and it keeps whether its bottom settings were open.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
            showShareDialog(isReadOverShowing);
        } else if (menuPanel != null && menuPanel instanceof ReaderMenuPanel && menuPanel.isShowing()) {
            ReaderMenuPanel readerMenuPanel = (ReaderMenuPanel) menuPanel;
            boolean isShowOptionPanel = readerMenuPanel.isBottomSettingVisible();
            menuPanel.dismiss();
            showReadMenu(isShowOptionPanel);
        }

    }

    /**
     * Needs a ready presenter and static comic data. Status 4 and statuses 3 or 5 each stop at
     * their own offline toast.
     */
    public void showShareDialog(boolean isCollect) {
        if (readPresenter == null) {
            return;
        }
        if (!readPresenter.isPresenterReady()) {
            return;
        }
        ComicStatic comicStatic = readPresenter.getComicStatic();
        if (comicStatic == null) {
            return;
        }
        int comicStatus = comicStatic.getStatus();
        if (comicStatus == 4) {
            showToastRes(R.string.toast_offline_comic2);
            return;
        }
        if (comicStatus == 3 || comicStatus == 5) {
            showToastRes(R.string.toast_offline_comic);
            return;
        }
        String comicName = readPresenter.getComicName();
        String chapterName = readPresenter.getChapterTitle();
        String summary = readPresenter.getComicSummary();
        shareDialog = new com.u17.phone.read.core.ShareDialog(this, R.style.read_share_bg, isCollect, new ShareDialog.ShareCallback() {

            @Override
            public void onShareSuccess(String functionType) {
                // After a share, the new share count is fetched and posted as a ShareCountEvent,
                // and the dialog closes if it is still open. Fetch errors are ignored.
                String url = ApiUrls.onLineShareUrl(ComicReadActivity.this, readPresenter.comicId);
                ResponseLoaderFactory.createLoader(ComicReadActivity.this, url, OnLineShareRD.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<OnLineShareRD>() {

                    @Override
                    public void onSuccess(OnLineShareRD result) {
                        if (result == null) {
                            return;
                        }
                        if (shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                        int shareCount = result.getNewShareCount();
                        EventBus.getDefault().post(new ShareCountEvent(readPresenter.comicId, shareCount));
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }

                }, this, false);
            }

            @Override
            public void parseJsonMap(String functionType) {

            }

            @Override
            public void collectComic(String functionType) {

            }
        });
        // Cancelling the share returns to the menu unless the read-over page is showing.
        shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!isReadOverShowing) {
                    showReadMenu(false);
                }
            }
        });
        shareDialog.setShareInfo(comicName, chapterName, summary, ApiUrls.getShareUrl("" + readPresenter.comicId));
        // The share title gets the comic id and the share link gets the current chapter id, both
        // as Strings.
        shareDialog.setShareTitle(String.valueOf(comicId));
        shareDialog.setShareContent(comicName);
        shareDialog.setShareLink(String.valueOf(readPresenter.currentPosition.chapterId));
        shareDialog.show();
    }

    /**
     * Runs the same offline checks as sharing. With no current user, the login screen opens under
     * 293; otherwise the pay screen opens on UI tag 14, page 1, under 296. Both results lead to a
     * refresh and reload in onActivityResult.
     */
    public void openTicketPage() {

        BaseReadPresenter readPresenter = getReadPresenter();
        if (readPresenter == null) {
            return;
        }
        ComicStatic comicStatic = readPresenter.getComicStatic();
        if (comicStatic == null) {
            return;
        }
        int comicStatus = comicStatic.getStatus();
        if (comicStatus == 4) {
            showToastRes(R.string.toast_offline_comic2);
            return;
        }
        if (comicStatus == 3 || comicStatus == 5) {
            showToastRes(R.string.toast_offline_comic);
            return;
        }

        // This checks only for a current user, not the login key that other paths test.
        if (UserManager.getCurrentUser() == null) {
            Intent intent = new Intent(AppConfig.getAction(4));
            startActivityForResult(intent, 293);
        } else {
            Intent intent = new Intent(AppConfig.getAction(6));
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_COMIC_ID, comicId);
            bundle.putInt("select_page", 1);
            bundle.putInt(EXTRA_UI_TAG, 14);
            intent.putExtras(bundle);
            startActivityForResult(intent, 296);
        }
    }

    /**
     * 举报当前漫画内页
     */
    public void reportCurrentImage() {
        if (readPresenter == null) {
            return;
        }
        if (!readPresenter.isPresenterReady()) {
            return;
        }
        // The image id stays 0 when the presenter has no current position.
        int currentImageId = 0;
        if (readPresenter.currentPosition != null) {
            currentImageId = readPresenter.currentPosition.imageId;
        }
        HashMap<String, String> extra = new HashMap<>();
        extra.put("name", readPresenter.getComicName());
        extra.put("content", readPresenter.getComicSummary());
        extra.put("comicId", String.valueOf(comicId));
        extra.put("imageId", String.valueOf(currentImageId));
        extra.put("reportPos", "2");
        extra.put("type", "1");

        Intent reportIntent = UrlRouter.buildReportIntent(extra);
        startActivity(reportIntent);
    }

    /**
     * An open preview fragment is closed first. Otherwise finish runs, which may open the comic
     * list.
     */
    @Override
    public void onBackPressed() {
        ReadPreviewFragment previewFragment = (ReadPreviewFragment) fragmentManager4.findFragmentById(R.id.reader_root_view);
        if (previewFragment != null) {
            hidePreviewFragment();
        } else {
            finish();
        }
    }

    /**
     * Nothing is handled until the presenter is ready, including the screenshot crop result and
     * the dispatcher at the end. The first if-else chain picks at most one branch by request and
     * result code; the REQUEST_REFRESH_CHAPTER and REQUEST_PRAISE checks after it run
     * independently.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (readPresenter == null) {
            return;
        }
        if (!readPresenter.isPresenterReady()) {
            return;
        }
        // The screenshot crop result returns through here to the PhotoPicker callback built in
        // ScreenShotTask2.
        if (screenshotShareDialog != null) {
            screenshotShareDialog.onActivityResult(requestCode, resultCode, data, screenshotShareListener);
        }
        // Pay screen result 291: group-1 users lose the chapter ad and get their purchase state
        // and VIP ticket reset. Everyone then gets fresh data and either a comic reload or, in the
        // retry flow, the presenter's 800014 action for the chapter.
        if (requestCode == REQUEST_CHAPTER_PAY && resultCode == 291) {
            if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getGroupUser() == 1) {
                if (pageView != null) {
                    pageView.clearChapterAd();
                }
                readPresenter.resetPurchaseState();
                readPresenter.markVipTicketUsed();
            }
            if (pageView != null) {
                imageFetcher.cancelAllTasks();
            }

            readPresenter.refreshData();
            readPresenter.refreshPreloadState();
            if (!isRetrying) {
                reloadChapter();
            } else {
                readPresenter.dispatchAction(chapterId, 800014, null);
            }

        } else if (requestCode == REQUEST_CHAPTER_PAY && resultCode == 294) {
            // Result 294 reports VIP read tickets used. The chapters that succeeded and the
            // remaining ticket count go to the presenter as an 800012 action, and a realtime
            // refresh event is posted either way.
            readPresenter.refreshData();
            readPresenter.refreshPreloadState();
            int vipReadTicketNumber = data.getIntExtra("vip_read_ticket_number", 0);
            ArrayList<Integer> vipUseReadTicketSuccessChapterids = data.getIntegerArrayListExtra("use_vip_read_ticket_success_chapterids");
            if (!CommonUtil.isEmptyList(vipUseReadTicketSuccessChapterids)) {
                ConsumeVipTicketEntity ticketEntity = new ConsumeVipTicketEntity();
                ticketEntity.setChapterIds(vipUseReadTicketSuccessChapterids);
                ticketEntity.setReading_ticket(vipReadTicketNumber);
                readPresenter.dispatchAction(chapterId, 800012, ticketEntity);
            }
            EventBus.getDefault().post(new RefreshComicRealAfterUserVipTicketEvent());
        } else if (requestCode == 4100 && resultCode == 1) {
            // Login under 4100 with result 1: group-1 users get the same ad and ticket handling,
            // then everyone gets a refresh and reload.
            if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getGroupUser() == 1) {
                if (pageView != null) {
                    pageView.clearChapterAd();
                }
                readPresenter.markVipTicketUsed();
            }
            readPresenter.refreshData();
            reloadChapter();
        } else if (requestCode == REQUEST_SEAL_PICTURE && resultCode == 1) {
            // Login for a seal picture returned: refresh and reload.
            readPresenter.refreshData();
            reloadChapter();
        } else if (requestCode == REQUEST_REFRESH_CHAPTER && resultCode == 1) {
            // This branch only refreshes the chapter; the separate check below adds the group-1
            // handling and a full reload.
            readPresenter.refreshChapter(chapterId);
        } else if ((requestCode == 293 && resultCode == 1) || (requestCode == 296 && resultCode == 291)) {
            // A login for a ticket page (293, result 1) and the ticket page itself (296, result
            // 291) both refresh and reload. After a login, a favorite event is posted as well.
            readPresenter.refreshData();
            reloadChapter();
            if (requestCode == 293) {
                EventBus.getDefault().post(new HandleFavoriteEvent());
            }
        } else if (requestCode == REQUEST_PAY_AVG && resultCode == RESULT_OK) {
            // The AVG pay returned OK, so chapter purchase runs again.
            showChapterPurchase();
        } else if (requestCode == REQUEST_CHAPTER_PAY && resultCode == 293) {
            // Result 293 from the pay screen reapplies the presenter's after-result refresh.
            readPresenter.refreshAfterResult();
        } else if (requestCode == REQUEST_PAY_AVG && resultCode == 291 && data != null) {
            // AVG pay result 291 opens the returned URL in the web screen, titled with the AVG
            // title, but only when both are present.
            String avgUrl = data.getStringExtra("pay_avg_result_url");
            ComicRealtimeReturnData comicRealtimeReturnData = readPresenter.getRealtimeData();
            if (!TextUtils.isEmpty(avgUrl) && comicRealtimeReturnData != null && comicRealtimeReturnData.getAvg() != null) {
                Intent intent = new Intent(AppConfig.getAction(2));
                intent.putExtra("html_toolbar_title", comicRealtimeReturnData.getAvg().getAvgTitle());
                intent.putExtra("html_url", avgUrl);
                intent.putExtra("html_has_toolbar", "true");
                intent.putExtra("html_toolbar_has_share", "false");
                intent.setAction(AppConfig.getAction(2));
                startActivity(intent);
            }
        }
        // Runs in addition to the chain's REQUEST_REFRESH_CHAPTER branch, so a group-1 user gets
        // both a chapter refresh and a full reload.
        if (requestCode == REQUEST_REFRESH_CHAPTER && resultCode == 1
                && UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getGroupUser() == 1) {
            if (pageView != null) {
                pageView.clearChapterAd();
            }
            readPresenter.resetPurchaseState();
            readPresenter.markVipTicketUsed();
            readPresenter.refreshData();
            reloadChapter();
        }
        // The praise result from the seal picture screen goes to the server through submitPraise.
        if (requestCode == REQUEST_PRAISE && resultCode == RESULT_OK && data != null) {
            int praise = data.getIntExtra("praise", -1);
            int imageId = data.getIntExtra("imageId", -1);
            int optPraise = data.getIntExtra("optPraise", 0);
            submitPraise(praise, imageId, optPraise);
        }
        // Every result that gets this far is also passed to ActivityResultDispatcher.
        ActivityResultDispatcher.getInstance(this).onActivityResult(requestCode, resultCode, data, this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (DEBUG) {
            LogUtils.logDebug(TAG9, "keycode:" + keyCode + ", event:" + event.toString());
        }

        // Any key first closes a visible guide and is consumed, even when volume paging is off.
        if (dismissGuideIfShowing()) {
            pageView.setGuideShow(false);
            return true;
        }

        if (!AppConfig.getInstance().isVolumeKeyTurnPage()) {
            return super.onKeyDown(keyCode, event);
        }

        // With volume paging on, volume up calls turnPage(false) and volume down turnPage(true).
        // If the panel is showing, it closes instead. Repeats (repeat count above 0) fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getRepeatCount() == 0) {
            hideMenuFragment();
            if (menuPanel != null && menuPanel.isShowing()) {
                closeMenuPanel();
            } else if (readPresenter != null && readPresenter.isPresenterReady()) {
                readPresenter.turnPage(false);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getRepeatCount() == 0) {
            hideMenuFragment();
            if (menuPanel != null && menuPanel.isShowing()) {
                closeMenuPanel();
            } else if (readPresenter != null && readPresenter.isPresenterReady()) {
                readPresenter.turnPage(true);
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is handled in layers, first match wins: menu panel, tucao locate view, catalog
            // fragment, preview fragment, guide overlay, then the favorite prompt. Default
            // handling runs only when none of them applies.
            case KeyEvent.KEYCODE_BACK:
                if (menuPanel != null && menuPanel.isShowing()) {
                    closeMenuPanel();
                    return true;
                }
                if (pageView != null && pageView.isTucaoLocateVisible()) {
                    pageView.hideTucaoLocate();
                    return true;
                }
                if (isFragmentVisible(CATALOG_FRAGMENT_TAG)) {
                    pageView.setReadEnabled(true);
                    getSupportFragmentManager().popBackStackImmediate();
                    currentFragmentTag = null;
                    return true;
                }
                if (fragmentManager4.findFragmentById(R.id.reader_root_view) != null) {
                    hidePreviewFragment();
                    return true;
                }

                if (dismissGuideIfShowing()) {
                    pageView.setGuideShow(false);
                    return true;
                }
                if (showFavoritePromptIfNeeded()) {
                    return true;
                }
                break;
            // The menu key removes the menu fragment, then closes the panel if it shows. It opens
            // the panel only when the page state shows content.
            case KeyEvent.KEYCODE_MENU:
                hideMenuFragment();

                if (menuPanel != null && menuPanel.isShowing()) {
                    closeMenuPanel();
                    return true;
                }

                if (readPresenter != null && readPresenter.isPresenterReady()) {
                    if (pageStateLayout.getCurPageState() == PageStateLayout.STATE_CONTENT) {
                        showReadMenu(false);
                        return true;
                    }
                }
                break;
            default:
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Asks to add the comic to favorites on leaving: only when the read-over page is not showing,
     * the presenter allows it, and the comic is not already a favorite. Positive runs the collect
     * flow and negative finishes. The return value lets back consume the key.
     */
    public boolean showFavoritePromptIfNeeded() {

        boolean shouldShowFavoriteDialog = !isReadOverShowing && readPresenter.canShowFavoritePrompt() && !getFavoriteManager().isFavoriteExist(this, comicId);

        if (shouldShowFavoriteDialog) {
            View customView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_read_hint_collect_contentview, null);

            AlertDialog favoriteDialog = DialogUtils.createViewDialog(this,
                    getString(R.string.dialog_positive),
                    getString(R.string.dialog_negative),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                showLoginCollectDialog();
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                finish();
                            }
                        }
                    }, customView);
            favoriteDialog.setTitle(getString(R.string.dialog_add_favorite));
            DialogUtils.showDialog(this, favoriteDialog);
        }
        return shouldShowFavoriteDialog;
    }

    /**
     * Fragments that are found but hidden or detached count as not visible.
     */
    private boolean isFragmentVisible(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            return false;
        }
        return fragment.isVisible();
    }

    public void handleMenuClick(int menuId) {
        // The menu is told whether this close is for an orientation change before it is dismissed,
        // then the clicked item is handled.
        if (menuPanel != null) {
            menuPanel.setOrientationChanging(menuId == R.id.id_reader_menu_screen_orientation);
            menuPanel.dismiss();
        }
        // The orientation item flips and applies the current mode's landscape setting, then
        // records it in isOrientationForced. If read mode was 0 and horizontal mode just turned
        // landscape, the menu guide is hidden and vertical mode is switched on.
        if (menuId == R.id.id_reader_menu_screen_orientation) {
            boolean isVerticalMode = isVerticalMode();

            boolean isFirst = AppConfig.getInstance().getReadMode() == 0;
            boolean configuration;
            if (isVerticalMode) {
                configuration = !AppConfig.getInstance().isVerticalLandscape();
                AppConfig.getInstance().setVerticalLandscape(configuration);
                applyOrientation(configuration, true);
                isOrientationForced = configuration;

            } else {
                configuration = !AppConfig.getInstance().isHorizontalLandscape();
                AppConfig.getInstance().setHorizontalLandscape(configuration);
                applyOrientation(configuration, true);
                isOrientationForced = configuration;

            }
            if (isFirst && configuration && !isVerticalMode) {
                ((ReaderMenuPanel) menuPanel).showGuide(false);
                setVerticalMode(true);
            }
            if (shouldShowGuide()) {
                pageView.setGuideShow(true);
            }
        } else if (menuId == R.id.ivDownload) {
            // Download: when a presenter dialog is pending, dialog 5 shows instead. Otherwise,
            // after 500 ms, subscribed comics get an offline toast and others open the download
            // screen with the current chapter.
            if (readPresenter == null || !readPresenter.isPresenterReady()) {
                return;
            }

            if (isPresenterStateValid()) {
                showDialog(5);
                return;
            }

            final boolean isSubscribed = readPresenter.isSubscribed();

            messageHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isSubscribed) {
                        showOfflineToast();
                    } else {
                        Intent intent = new Intent(AppConfig.getAction(3));
                        intent.putExtra(EXTRA_COMIC_ID, comicId);
                        intent.putExtra("from", activityFrom);
                        intent.putExtra("last_comic_id", readPresenter.currentPosition.chapterId);
                        intent.putExtra("comic_name", readPresenter.getComicName());
                        startActivity(intent);
                    }
                }
            }, 500L);

        } else if (menuId == R.id.id_reader_menu_catalog) {
            // The catalog opens 500 ms later in menu_container, given the current chapter id.
            if (readPresenter.isPresenterReady()) {

                messageHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("last_comic_id", readPresenter.currentPosition.chapterId);
                        showFragment(CATALOG_FRAGMENT_TAG, bundle);
                    }
                }, 500L);
            }

        } else if (menuId == R.id.rlScreenshot) {
            // Without storage permission, the request is started and flagged in AppConfig.
            // onSkinUpdated takes the screenshot once the permission is present.
            boolean isStoragePermission = AndroidUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (!isStoragePermission) {
                AppConfig.getInstance().setRequestingStoragePermission(true);
                PermissionHelper.requestStoragePermission(this);
            } else {
                takeScreenshot();
            }
        } else if (menuId == R.id.iv_reader_menu_page_back) {
            if (readPresenter != null && readPresenter.isPresenterReady()) {
                // getChapterIdAt returns -1 beyond either end, and that gives the first/last
                // chapter toast. Any other value is passed on to turnToChapter as the chapter id.
                int backIndex = readPresenter.comicModel.getChapterIdAt(readPresenter.currentPosition.chapterIndex - 1);
                // -1 from getChapterIdAt means there is no earlier chapter.
                if (backIndex == -1) {
                    showToast2(getString(R.string.toast_first_chapter));
                    return;
                }
                turnToChapter(backIndex, 0);
            }
        } else if (menuId == R.id.iv_reader_menu_page_front) {
            if (readPresenter != null && readPresenter.isPresenterReady()) {
                int forwardIndex = readPresenter.comicModel.getChapterIdAt(readPresenter.currentPosition.chapterIndex + 1);
                if (forwardIndex == -1) {
                    showToast2(getString(R.string.toast_last_chapter));
                    return;
                }
                turnToChapter(forwardIndex, 0);
            }
        }
    }

    /**
     * Takes the screenshot if storage permission is now granted, and clears the permission-request
     * flag either way.
     */
    @Override
    public void onSkinUpdated() {
        super.onSkinUpdated();
        boolean isStoragePermission = AndroidUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (isStoragePermission) {
            takeScreenshot();
        }
        AppConfig.getInstance().setRequestingStoragePermission(false);
    }

    /**
     * Returning false keeps the options panel menu from appearing.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    /**
     * Sets or clears FLAG_FULLSCREEN on a copy of the window attributes, then applies them.
     */
    protected void setFullscreenFlag(boolean isFullscreen) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (isFullscreen) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(attributes);
    }

    /**
     * Deletes the screenshot directory on a background thread. Plain files go first, and the final
     * delete of the directory succeeds only if nothing is left; subdirectories are not entered.
     */
    private void clearCacheFiles() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                File file = new File(AppConfig.getInstance().getStorageRoot(), AppConfig.SCREENSHOT_DIR);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        File[] files = file.listFiles();
                        if (!CommonUtil.isEmptyObjectArray(files)) {
                            for (int i = 0; i < files.length; i++) {
                                if (!files[i].exists() || files[i].isDirectory()) {
                                    continue;
                                }
                                files[i].delete();
                            }
                        }
                    }
                    file.delete();
                }
            }
        }.start();
    }

    /**
     * Captures the page view's root through its drawing cache, rebuilt fresh each time. A null
     * bitmap shows a failure toast; otherwise a new ScreenShotTask2 saves it after any running
     * task is cancelled.
     */
    private void takeScreenshot() {
        if (pageView == null) {
            return;
        }
        View view = pageView.getRootView();
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        screenshotBitmap = view.getDrawingCache();
        if (screenshotBitmap == null) {
            showToast2(getString(R.string.toast_screenshot_failed));
        } else {
            if (screenshotTask != null && !screenshotTask.isCancelled()) {
                screenshotTask.cancel(true);
            }
            screenshotTask = new ScreenShotTask2();
            screenshotTask.execute();
        }
    }

    /**
     * Removes the saved screenshot at screenshotPath once the cropped copy is ready.
     */
    private void deleteScreenshot() {
        File file = new File(screenshotPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Sends a media scan broadcast so the file is indexed by the media store.
     */
    private void scanMediaFile(File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri data = Uri.fromFile(file);
        scanIntent.setData(data);
        sendBroadcast(scanIntent);
    }

    /**
     * True when the current mode's landscape setting is on, always in vertical mode, and in
     * horizontal mode when read mode is 1. Only horizontal mode with landscape off and a read mode
     * other than 1 gives false.
     */
    public boolean isLandscapeMode() {
        boolean isLandscape = false;
        if (isVerticalMode()) {
            isLandscape = AppConfig.getInstance().isVerticalLandscape();
        } else {
            isLandscape = AppConfig.getInstance().isHorizontalLandscape();
        }
        if (isLandscape) {
            return true;
        }
        if (isVerticalMode()) {
            return true;
        } else {
            int pageType = AppConfig.getInstance().getReadMode();
            if (pageType == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Vertical mode means comic type 1. Before comic data is loaded, it reports false.
     */
    public boolean isVerticalMode() {
        if (readPresenter != null && readPresenter.hasComicData()) {
            return readPresenter.getComicType() == 1;
        } else {
            return false;
        }
    }

    public void setClickedChapterDialogPresenter(ReadDataListener readStateListener) {
        this.readStateListener = readStateListener;
    }

    public void clearFragmentCallback() {
        readStateListener = null;
    }

    /**
     * Does nothing until the presenter is ready; otherwise it closes a showing panel or opens a
     * new one.
     */
    public void toggleMenu() {
        if (!readPresenter.isPresenterReady()) {
            return;
        }
        if (menuPanel != null && menuPanel.isShowing()) {
            closeMenuPanel();
        } else {
            showReadMenu(false);
        }
    }

    /**
     * Builds a new panel each time, first dismissing one that is showing with animation. The panel
     * is anchored at the bottom of the root layout. Reading info hides while the menu shows and
     * returns on dismiss, unless the tucao locate view is up.
     */
    private void showReadMenu(boolean isShowOptionPanel) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.fragment_reader_menu, null, false);

        if (menuPanel != null && menuPanel.isShowing()) {
            menuPanel.dismissAnimated((Animator.AnimatorListener) null);
        }
        menuPanel = new ReaderMenuPanel(this, contentView, isShowOptionPanel);
        menuPanel.showAtLocation(rootLayout, Gravity.BOTTOM, 0, -getNavigationBarHeight());
        menuPanel.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (pageView != null && !pageView.isTucaoLocateVisible()) {
                    pageView.setReadInfoVisibility(true);
                }
            }
        });
        pageView.setReadInfoVisibility(false);
    }

    /**
     * Returns the status bar height from KitKat on, where onCreate sets the translucent status
     * flag, and 0 on older versions.
     */
    private int getNavigationBarHeight() {
        int navHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            navHeight = AndroidUtils.getStatusBarHeight(this);
        }
        return navHeight;
    }

    /**
     * Decides routing once per gesture, at ACTION_DOWN. While isRetrying is set, every down is
     * swallowed and returns false. With the menu showing, a down for which isTouchOutside is true
     * goes to the panel and claims the rest of the gesture. Later events follow
     * touchConsumedByMenu.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            if (isRetrying) {
                return false;
            }
            if (menuPanel != null && menuPanel.isShowing()) {
                if (menuPanel.isTouchOutside(event)) {
                    menuPanel.dispatchTouch(event);
                    touchConsumedByMenu = true;
                    return true;
                } else {
                    touchConsumedByMenu = false;
                }
            } else {
                touchConsumedByMenu = false;
                return super.dispatchTouchEvent(event);
            }
        } else if (touchConsumedByMenu) {
            // Move and up events of a gesture the panel claimed go to the panel and nowhere else.
            if (menuPanel != null) {
                menuPanel.dispatchTouch(event);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void dismissMenuPanel() {
        closeMenuPanel();
    }

    public boolean isMenuShowing() {
        return menuPanel != null && menuPanel.isShowing();
    }

    public void closeMenuPanel() {
        if (menuPanel != null && menuPanel.isShowing()) {
            menuPanel.dismiss();
        }
    }

    /**
     * Replaces menu_container's fragment with a new instance of the named class, tagged with that
     * name and added to the back stack, so back or popBackStack removes it. Repeating the current
     * tag does nothing.
     */
    private void showFragment(String fragmentTag, Bundle arg) {
        if (!TextUtils.isEmpty(fragmentTag) && fragmentTag.equals(this.currentFragmentTag)) {
            return;
        }
        FragmentTransaction transaction = fragmentManager4.beginTransaction();
        Fragment fragment = Fragment.instantiate(this, fragmentTag, arg);
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
        int containerId = R.id.menu_container;
        VdsAgent.onFragmentTransactionReplace(transaction, containerId, fragment, fragmentTag,
                transaction.replace(containerId, fragment, fragmentTag));
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        this.currentFragmentTag = fragmentTag;
    }

    /**
     * Removes the fragment without the back stack. currentFragmentTag resets only when a fragment
     * was found.
     */
    private void removeFragmentByTag(String fragmentTag) {
        if (TextUtils.isEmpty(fragmentTag)) {
            return;
        }
        Fragment fragment = fragmentManager4.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager4.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
            this.currentFragmentTag = "";
        }
    }

    /**
     * -1 counts as no id. As with removal by tag, the current tag resets only when a fragment was
     * found.
     */
    private void removeFragmentById(int id) {
        if (id == -1) {
            return;
        }
        Fragment fragment = fragmentManager4.findFragmentById(id);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager4.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
            this.currentFragmentTag = "";
        }
    }

    /**
     * Removes whatever sits in menu_container directly, without popping the back stack.
     */
    private void hideMenuFragment() {
        Fragment fragment = fragmentManager4.findFragmentById(R.id.menu_container);

        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager4.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
            this.currentFragmentTag = "";
        }
    }

    /**
     * Loads a position in the presenter, then keeps the chapter name and listener in step. For an
     * ad position (read type 4), the chapter comes from the position before the ads. An empty
     * position or chapter -1 leaves the name and listener untouched.
     */
    public void loadPositionAndUpdate(ReadPosition readPosition, boolean saveToHistory) {
        if (isFinishing()) {
            return;
        }
        if (pageView == null) {
            return;
        }
        int chapterId;
        if (readPosition.readType == 4 && pageView.getBeforeAdsPostion() != null) {
            ReadPosition beforeAdsPosition = pageView.getBeforeAdsPostion();
            if (beforeAdsPosition != null) {
                chapterId = beforeAdsPosition.chapterId;
            } else {
                chapterId = -1;
            }
        } else {
            chapterId = readPosition.chapterId;
        }

        readPresenter.loadPosition(readPosition, saveToHistory);
        if (chapterId != -1 && !readPosition.isEmptyPosition()) {
            ComicReadModel comicReadModel = readPresenter.comicModel;
            if (comicReadModel != null) {
                currentChapterName = comicReadModel.getChapterName(chapterId);
            } else {
                currentChapterName = "";
            }

            if (readStateListener != null) {
                readStateListener.onChapterData(readPresenter.currentPosition);
            }
        }
    }

    /**
     * Returns a zero pair when there is no page view.
     */
    public int[] getPagesInfo() {
        if (pageView != null) {
            return pageView.getPagesInfo();
        }
        return new int[2];
    }

    public boolean isSeekEnabled() {
        return pageView.getEnableSeek();
    }

    public void setNightMode(boolean isNight) {
        if (pageView != null) {
            pageView.setDarkMode2(isNight);
        }
    }

    /**
     * Switching to horizontal while horizontal landscape is set first asks applyOrientation for
     * portrait. Then read mode 1 or 0 is applied, a guide may show, and a toast names the new
     * mode.
     */
    public void setVerticalMode(boolean isVerticalRead) {
        if (!isVerticalRead && AppConfig.getInstance().isHorizontalLandscape()) {
            applyOrientation(false, true);
        }
        pageView.applyReadMode(isVerticalRead ? 1 : 0);

        if (shouldShowGuide()) {
            pageView.setGuideShow(true);
        }
        String readMode = getString(isVerticalRead ? R.string.toast_read_mode_vertical : R.string.toast_read_mode_horizontal);
        showToast2(getString(R.string.toast_read_mode) + readMode);
    }

    /**
     * isLandscape is the state being left: true switches to portrait and false to landscape, and
     * the new state is stored for the current mode. When isFirst is true (read mode 0), a switch
     * to landscape is skipped.
     */
    private void switchOrientationWithGuide(boolean isFirst, boolean isLandscape, boolean isReverse) {
        if (isFirst && !isLandscape) {
            return;
        }

        if (shouldShowGuide()) {
            pageView.setGuideShow(true);
        }

        if (isVerticalMode()) {
            AppConfig.getInstance().setVerticalLandscape(!isLandscape);
        } else {
            AppConfig.getInstance().setHorizontalLandscape(!isLandscape);
        }

        applyOrientation(!isLandscape, isReverse);

    }

    /**
     * Requests plain portrait or plain landscape; the reverse landscape direction is not used
     * here.
     */
    private void setScreenOrientation(boolean isLandscape) {
        if (!isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Moves between portrait and the two landscape directions based on the current request, and
     * updates the landscape flag only when it changes something. For example, the sensor's
     * 270-degree branch passes isReverse true: from portrait or reverse landscape it requests
     * LANDSCAPE. The 90-degree branch passes false: from portrait or landscape it requests
     * REVERSE_LANDSCAPE.
     */
    private void applyOrientation(boolean orientationLocked, boolean isReverse) {
        int screenOrientation = 0;
        int currentOrientation = getRequestedOrientation();

        if (orientationLocked && currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            AppConfig.getInstance().setLandscape(orientationLocked);
            if (isReverse) {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            setRequestedOrientation(screenOrientation);
        } else if (orientationLocked && !isReverse && currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            AppConfig.getInstance().setLandscape(orientationLocked);
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            setRequestedOrientation(screenOrientation);
        } else if (orientationLocked && isReverse && currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            AppConfig.getInstance().setLandscape(orientationLocked);
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            setRequestedOrientation(screenOrientation);
        } else if (!orientationLocked && (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
            AppConfig.getInstance().setLandscape(orientationLocked);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Shows at most one guide per call and records it as shown. Returns true when a guide was
     * shown, and callers then set the page view's guide flag.
     */
    public boolean shouldShowGuide() {
        if (readPresenter != null && readPresenter.hasComicData()) {
            if (isVerticalMode()) {
                if (AppConfig.getInstance().isVerticalGuideShown()) {
                    return false;
                }

                if (!AppConfig.getInstance().isVerticalLandscape()) {
                    showGuideView(true);
                    AppConfig.getInstance().setVerticalGuideShown();
                    return true;
                }
                return false;
            }

            // In horizontal mode with landscape off, read mode 1 (isLandscapeMode true) gets the
            // vertical guide and any other read mode gets the horizontal one, each only if not yet
            // shown.
            boolean shownOrientationGuide = AppConfig.getInstance().isHorizontalGuideShown();
            boolean shownVerticalGuide = AppConfig.getInstance().isVerticalGuideShown();
            if (shownOrientationGuide && shownVerticalGuide) {
                return false;
            }

            boolean isLandscape = isLandscapeMode();
            boolean isPortraitLocked = !AppConfig.getInstance().isHorizontalLandscape();
            if (isPortraitLocked && isLandscape && !shownVerticalGuide) {
                showGuideView(true);
                AppConfig.getInstance().setVerticalGuideShown();
                return true;
            }

            if (isPortraitLocked && !isLandscape && !shownOrientationGuide) {
                showGuideView(false);
                AppConfig.getInstance().setHorizontalGuideShown();
                return true;
            }

            return false;
        }
        return false;
    }

    /**
     * Adds the overlay to the root layout on first use, full size and with the guide touch
     * listener. Later calls find it again by id and only change its direction and visibility.
     */
    public void showGuideView(boolean isVertical) {
        ComicReadGuideView guideView = (ComicReadGuideView) findViewById(R.id.id_reader_guide);
        if (guideView == null) {
            guideView = new ComicReadGuideView(this);
            guideView.setId(R.id.id_reader_guide);
            rootLayout.addView(guideView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            guideView.setOnTouchListener(guideTouchListener);
        }

        guideView.setIsVertical(isVertical);
        guideView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) guideView, View.VISIBLE);
    }

    /**
     * Fades the view out over 500 ms with an accelerating curve, then sets it GONE. For the guide
     * overlay, the menu opens afterwards if the current mode's menu has not been shown before.
     */
    private void hideGuideView(final View v) {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(v, View.GONE);
                if (v instanceof ComicReadGuideView) {
                    boolean isVerticalRead = isVerticalMode();
                    if ((isVerticalRead && !AppConfig.getInstance().hasShownVerticalMenu())
                            || (!isVerticalRead && !AppConfig.getInstance().hasShownHorizontalMenu())) {
                        showReadMenu(false);
                    }
                }
            }
        });
        animation.setDuration(500L);
        animation.setInterpolator(new AccelerateInterpolator(2.0F));
        v.startAnimation(animation);
    }

    /**
     * Starts the fade and returns true only when the guide was visible; callers then clear the
     * page view's guide flag.
     */
    private boolean dismissGuideIfShowing() {
        ComicReadGuideView view = (ComicReadGuideView) findViewById(R.id.id_reader_guide);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            hideGuideView(view);
            return true;
        }
        return false;
    }

    /**
     * Page style 1 when the turn is not affected by direction, 0 when it is.
     */
    public void setTurnDirection(boolean isAffectedByDirection) {
        pageView.applyPageStyle(!isAffectedByDirection ? 1 : 0);
    }

    public void refreshPages() {
        pageView.resetPageStyle();
    }

    public String getCurrentChapterName() {
        return currentChapterName;
    }

    /**
     * Reloads the whole comic through reloadComic, not a single chapter, once the presenter is
     * ready.
     */
    public void reloadChapter() {
        if (readPresenter != null && readPresenter.isPresenterReady()) {
            readPresenter.reloadComic();
        }
    }


    /**
     * Runs before loadIntentExtras: the page view gets the shared handler and image fetcher here,
     * and the saved night mode and brightness are applied.
     */
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.reader_root_view);
        pageStateLayout = (PageStateLayout) findViewById(R.id.reader_pageStateLayout);
        pageStateLayout.showLoading();

        containerView = (ComicReadContainerView) findViewById(R.id.id_reader_container);
        pageView = (ComicReadPageView) findViewById(R.id.id_reader_main);
        pageView.initReader(messageHandler, this, containerView, imageFetcher);
        pageView.setReadInfoVisibility(false);
        applyReadSettings();
        initPageViewListeners();
    }


    /**
     * Registers the brightness observer, which onDestroy unregisters. It also wires the error
     * view's retry and builds the orientation listener, which stays disabled until onResume.
     */
    private void initListeners() {
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, brightnessObserver);

        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (readPresenter != null) {
                    readPresenter.retryError();
                }
            }
        });

        // Orientation is in degrees: 0 to 44 and above 315 count as portrait, 226 to 314 as
        // landscape, and 46 to 134 as reverse landscape. Readings of exactly 45 or 315, 135 to
        // 225, and the unknown value -1 change nothing.
        orientationListener = new OrientationEventListener(ComicReadActivity.this) {

            @Override
            public void onOrientationChanged(int orientation) {
                if (readPresenter == null || !readPresenter.isPresenterReady()) {
                    return;
                }
                if (!isAutoRotateEnabled) {
                    return;
                }
                // The observer's registered flag is true only between onResume and onPause.
                if (!rotationObserver.registered) {
                    return;
                }
                boolean isAutoRotationEnabled;
                if (isVerticalMode()) {
                    isAutoRotationEnabled = AppConfig.getInstance().isVerticalLandscape();
                } else {
                    isAutoRotationEnabled = AppConfig.getInstance().isHorizontalLandscape();
                }
                int requestedOrientation = getRequestedOrientation();
                if (!isAutoRotationEnabled) {
                    return;
                }
                // isReverse here is true in read mode 0, and it is passed to
                // switchOrientationWithGuide as isFirst.
                boolean isReverse = AppConfig.getInstance().getReadMode() == 0;

                // Portrait is skipped while isOrientationForced holds, so a landscape choice made
                // from the menu is not undone by the sensor.
                if ((orientation >= 0 && orientation < 45) || orientation > 315) {
                    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && isAutoRotationEnabled) {
                        if (DEBUG) {
                            LogUtils.logDebug(TAG9, "设置竖屏");
                        }
                        if (isOrientationForced) {
                            return;
                        }
                        switchOrientationWithGuide(isReverse, true, true);

                    }
                } else if (orientation > 225 && orientation < 315) {
                    if (DEBUG) {
                        LogUtils.logDebug(TAG9, "设置横屏");
                    }
                    // Landscape readings clear isOrientationForced, so later portrait readings
                    // take effect again.
                    if (isOrientationForced) {
                        isOrientationForced = false;
                    }
                    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        switchOrientationWithGuide(isReverse, false, true);
                    }

                } else if (orientation > 45 && orientation < 135) {
                    if (DEBUG) {
                        LogUtils.logDebug(TAG9, "反向横屏");
                    }
                    if (isOrientationForced) {
                        isOrientationForced = false;
                    }
                    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        switchOrientationWithGuide(isReverse, false, false);
                    }
                }
            }
        };
    }

    private void initPageViewListeners() {
        pageView.setSwitchChangerListener(new ComicReadPageView.SwitchChangerListener() {
            @Override
            public void switchToChapter(int targetChapterId, boolean checkConsumption, int pageStateCode) {
                // A chapter switch from the page view goes through only when the comic status is
                // 2; the other two callbacks do nothing.
                if (readPresenter != null && readPresenter.isPresenterReady()
                        && readPresenter.comicModel.getComicStatus() == 2) {
                    ComicReadActivity.this.switchToChapter(targetChapterId, false, pageStateCode);
                }
            }

            @Override
            public void switchToChapterAt(int position, boolean isCurrentPosition, boolean isVisibleChapter) {
            }

            @Override
            public void showChapterEnd(boolean isScrollVertical) {
            }
        });
        // Once the first data is displayed, a guide not yet shown may appear.
        pageView.setInitDataComplete(new ComicReadPageView.InitDataCompleteListener() {
            @Override
            public void onInitDataComplete() {
                if (shouldShowGuide()) {
                    pageView.setGuideShow(true);
                }
            }
        });
        containerView.setViewListener(new ComicReadContainerView.PageChangeListener() {
            @Override
            public void onPageSelected(int state) {
                if (state == 1) {
                    isReadOverShowing = true;
                } else {
                    isReadOverShowing = false;
                }
                // Container state 1 is the read-over page. Reading is disabled, and 500 ms later
                // the menu closes and the read-over fragment is added or refreshed.
                pageView.setReadEnabled(state != 1);
                if (state == 1) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            if (menuPanel != null && menuPanel.isShowing()) {
                                closeMenuPanel();
                            }

                            if (readPresenter.getComicStatic() == null) {
                                return;
                            }

                            ComicRealtimeReturnData realTimeData = readPresenter.getRealtimeData();
                            DynamicAVG avg;
                            if (realTimeData != null && realTimeData.getAvg() != null) {
                                avg = realTimeData.getAvg();
                            } else {
                                avg = new DynamicAVG();
                            }
                            ComicStatic rawData = readPresenter.getComicStatic();
                            // A missing author is replaced by an empty one, so the avatar and name
                            // reads below do not fail.
                            if (rawData.getComicStaticAuthor() == null) {
                                rawData.setComicStaticAuthor(new ComicStaticAuthor());
                            }


                            // When no chapters remain, the presenter's ad page is shown as well.
                            if (pageView.isNoMoreChapters()) {
                                ((ComicReadPresenter) (readPresenter)).showAdPage();
                            }

                            Fragment currentFragment = fragmentManager4.findFragmentById(R.id.id_reader_over_container);
                            if (currentFragment == null) {
                                String overTag = ReadOverFragment.class.getCanonicalName();
                                Fragment fragment = Fragment.instantiate(ComicReadActivity.this, overTag, buildReadOverArgs());
                                FragmentTransaction transaction = fragmentManager4.beginTransaction();
                                int containerId = R.id.id_reader_over_container;
                                VdsAgent.onFragmentTransactionAdd(transaction, containerId, fragment,
                                        transaction.add(containerId, fragment));
                                transaction.commitAllowingStateLoss();
                            } else {
                                if (currentFragment instanceof ReadOverFragment) {
                                    ReadOverFragment recommendFragment = (ReadOverFragment) currentFragment;
                                    // An existing read-over fragment is refreshed only when it
                                    // shows a different comic.
                                    if (recommendFragment.getComicId2() != rawData.getComicId()) {
                                        recommendFragment.refreshData(rawData.getComicId(),
                                                rawData.getSeriesStatus(),
                                                rawData.getComicStaticAuthor().getAvatar(),
                                                rawData.getName(),
                                                rawData.getComicStaticAuthor().getName(),
                                                rawData.getCover(),
                                                avg.getAvgTitle(), avg.getAvgGameId(), avg.getAvgName());
                                    }
                                }
                            }
                        }
                    }, 500L);
                }
            }
        });
    }

    /**
     * Argument Bundle for ReadOverFragment. It is empty when there is no static comic data, and
     * the AVG values come from a new DynamicAVG when the realtime data has none.
     */
    private Bundle buildReadOverArgs() {
        ComicRealtimeReturnData realTimeData = readPresenter.getRealtimeData();
        DynamicAVG avg;
        if (realTimeData != null && realTimeData.getAvg() != null) {
            avg = realTimeData.getAvg();
        } else {
            avg = new DynamicAVG();
        }
        Bundle extras = new Bundle();
        ComicStatic rawData = readPresenter.getComicStatic();
        if (rawData != null) {
            extras.putInt("comicId", rawData.getComicId());
            extras.putString("seriesStatus", rawData.getSeriesStatus());
            extras.putString("avatar", rawData.getComicStaticAuthor().getAvatar());
            extras.putString("name", rawData.getName());
            extras.putString("authorName", rawData.getComicStaticAuthor().getName());
            extras.putString("cover", rawData.getCover());
            extras.putString("avg_name", avg.getAvgName());
            extras.putString("avg_title", avg.getAvgTitle());
            extras.putInt("avg_id", avg.getAvgGameId());
            extras.putInt("thread_id", ContextUtil.parseInt(rawData.getThreadId()));
            extras.putString("from", activityFrom);
            if (realTimeData != null && realTimeData.comic != null) {
                extras.putBoolean("is_open_update_remind", realTimeData.comic.getIs_open_update_remind());
            }
        }
        return extras;
    }

    /**
     * Stores the target chapter and code for the dialogs that follow, then runs turnToPageState.
     * That call can fall within the one-second window and clear isRetrying again straight away.
     */
    public void switchToChapter(int chapterId, boolean pendingChapterSwitch, int pageStateCode) {
        isRetrying = true;
        this.chapterId = chapterId;
        this.pendingChapterSwitch = pendingChapterSwitch;
        this.pageStateCode = pageStateCode;
        turnToPageState(pageStateCode);
    }

    public boolean isChapterSwitching() {
        return pendingChapterSwitch;
    }

    /**
     * Builds a new data source and presenter from startPosition, releases the previous presenter
     * and resets the container to page 0. An open catalog is closed with reading disabled.
     */
    private void initPresenter() {
        LoaderManager loaderManager = getSupportLoaderManager();
        ReadDataSource dataSource = new ReadDataSource(this, messageHandler, loaderManager, pageStateLayout);
        dataSource.setPageView(pageView);
        pageStateLayout.showLoading();
        BaseReadPresenter oldPresenter = readPresenter;
        readPresenter = new ComicReadPresenter(dataSource, startPosition);
        if (oldPresenter != null) {
            oldPresenter.release();
            if (containerView != null) {
                containerView.setCurrentPage(0);
            }

        }
        if (isFragmentVisible(CATALOG_FRAGMENT_TAG)) {
            if (pageView != null) {
                pageView.setReadEnabled(false);
            }
            getSupportFragmentManager().popBackStack();
            currentFragmentTag = null;
        }

        // refreshData runs before the ready check. A presenter that is still not ready takes
        // loadFallback instead of startLoad.
        readPresenter.refreshData();
        if (readPresenter.isPresenterReady()) {
            readPresenter.startLoad();
        } else {
            readPresenter.loadFallback();
        }
    }

    public void setPageViewEnabled(boolean enabled) {
        if (pageView != null) {
            pageView.setReadEnabled(enabled);
        }
    }

    /**
     * Closes the menu and its guide, and passes the chapter name to the page view's tucao text.
     */
    public void jumpToCatalogChapter(String chapterName) {
        menuPanel.hideGuide();
        closeMenuPanel();
        if (pageView != null) {
            pageView.setTucaoText(chapterName);
        }
    }

    public void showNotifyMenu() {
        pageView.toggleDanmu();
    }

    /**
     * Returns the page view's danmuCount.
     */
    public int getPageIndex() {
        return pageView.danmuCount;
    }

    /**
     * Returns the page view's danmuOpen flag.
     */
    public boolean isPageLoaded() {
        return pageView.danmuOpen;
    }

    /**
     * Restores what onPause turned off and refreshes state. Auto-rotate is read again, the
     * observer and sensor are re-registered, read settings are reapplied, presenter data is
     * refreshed, and a collect flow left for login is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (pageView != null) {
            pageView.registerBatteryReceiver();
            pageView.setReadInfoElectricityVisibility(AppConfig.getInstance().isShowElectricity());
        }

        updateAutoRotateState();

        if (rotationObserver != null) {
            rotationObserver.register();
        }

        if (orientationListener != null) {
            orientationListener.enable();
        }

        applyReadSettings();

        if (pageView != null) {
            pageView.registerBatteryReceiver();
        }


        if (readPresenter != null) {
            readPresenter.refreshData();
        }

        if (pendingFavoriteDialog) {
            pendingFavoriteDialog = false;
            showLoginCollectDialog();
        }

        if (shareDialog != null && shareDialog.isShowing()) {
            hideLoading();
        }

        reportReadPage();

        // After 200 ms, isRetrying is cleared if the loading dialog exists but is not showing, so
        // returning to the screen does not leave touches blocked.
        messageHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog7 == null) {
                    return;
                }
                if (!loadingDialog7.isShowing()) {
                    isRetrying = false;
                }
            }
        }, 200L);

    }

    /**
     * Sets tracking page variables: only the comic id before the model exists, and the id and name
     * once static data is loaded. Nothing is set when the model exists but static data is missing.
     */
    public void reportReadPage() {
        if (readPresenter == null || readPresenter.comicModel == null) {
            TrackUtil.setActivityPageVariables(this, new Object[]{"cartoon_id_pvar", "" + comicId});
            return;
        }
        ComicStaticReturnData staticData = readPresenter.comicModel.getStaticData();
        if (staticData == null) {
            return;
        }
        ComicStatic data = staticData.getComicStatic();
        if (data == null) {
            return;
        }
        TrackUtil.setActivityPageVariables(this, new Object[]{"cartoon_id_pvar", "" + comicId, "cartoon_type_pvar", data.getName()});
        TrackUtil.setEventVariable("cartoon_neirong_evar", data.getName());
    }

    /**
     * A missing auto-rotate setting counts as 0, meaning off.
     */
    private void updateAutoRotateState() {
        int autoRotation;
        try {
            autoRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            autoRotation = 0;
        }
        isAutoRotateEnabled = autoRotation == 1 && !isManualOrientation;
    }

    public boolean isOrientationLocked() {
        return isManualOrientation;
    }

    /**
     * Returns false when the presenter is not ready or the value is unchanged. Otherwise it stores
     * the lock and recomputes isAutoRotateEnabled.
     */
    public boolean setManualOrientation(boolean isManualOrientation) {
        if (readPresenter == null || !readPresenter.isPresenterReady()) {
            return false;
        }
        if (this.isManualOrientation == isManualOrientation) {
            return false;
        }
        this.isManualOrientation = isManualOrientation;
        updateAutoRotateState();
        return true;
    }

    /**
     * Night mode is only switched on here, never off. In custom brightness mode, the stored value
     * (default "125") is applied. Otherwise the current system brightness is saved as the custom
     * value.
     */
    private void applyReadSettings() {
        boolean nightMode = PreferenceStore.getBoolean("com.u17.reader", "night_mode", false);
        if (nightMode) {
            setNightMode(true);
        }
        boolean customBrightness = PreferenceStore.getBoolean("com.u17.reader", "custom_mode", false);
        if (customBrightness) {
            BrightnessUtils.setScreenBrightness(this, Integer.parseInt(PreferenceStore.getString("com.u17.reader", "custom_mode_value", "125")));
        } else {
            // 保存系统当前亮度
            int screenBrightness = BrightnessUtils.getScreenBrightness(this);
            PreferenceStore.putString("com.u17.reader", "custom_mode_value", String.valueOf(screenBrightness));
        }
    }

    /**
     * Each managed dialog is built once per id, and onPrepareDialog updates it on every
     * showDialog. Both loading variants are not cancelable, so the user leaves them through their
     * callbacks.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_LOADING_ID:
                loadingDialog7 = new LoadingDialog(this);
                loadingDialog7.setCallback(new LoadingDialog.ActionCallback() {

                    @Override
                    public void onRetry() {
                        // Retry re-runs the user refresh only for 800012 or 800014.
                        if (pageStateCode == 800014 || pageStateCode == 800012) {
                            showLoginForResult(pageStateCode);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel reapplies the presenter's after-result refresh and leaves the
                        // retry flow.
                        if (readPresenter != null && readPresenter.isPresenterReady()) {
                            readPresenter.refreshAfterResult();
                        }
                        isRetrying = false;
                    }
                });
                loadingDialog7.setCanceledOnTouchOutside(false);
                loadingDialog7.setCancelable(false);
                dialog = loadingDialog7;
                break;
            // Dialog 3 hands its retry and cancel buttons to the presenter.
            case 3:
                loadingDialog7 = new LoadingDialog(this);
                loadingDialog7.setCallback(new LoadingDialog.ActionCallback() {

                    @Override
                    public void onRetry() {
                        if (readPresenter != null && readPresenter.isPresenterReady()) {
                            readPresenter.confirmRetry();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (readPresenter != null) {
                            readPresenter.cancelRetry();
                        }
                    }
                });
                loadingDialog7.setCanceledOnTouchOutside(false);
                loadingDialog7.setCancelable(false);
                dialog = loadingDialog7;
                break;
            // Dialog 5 has one button that reloads the comic and closes the dialog.
            case 5:
                String title = getString(R.string.read_entity_unavailable_title);
                String info = getString(R.string.read_entity_unavailable_content);
                String btnText = getString(R.string.read__entity_unavailable_confirm);
                final SingleButtonNormalDialog singleButtonNormalDialog = new SingleButtonNormalDialog(this, title, info, btnText);
                singleButtonNormalDialog.setListener(new StateRestoreListener() {
                    @Override
                    public void onRestoreState(Bundle mBundleSaveState) {
                        if (readPresenter != null) {
                            readPresenter.reloadComic();
                        }
                        singleButtonNormalDialog.dismiss();
                    }
                });
                singleButtonNormalDialog.setCanceledOnTouchOutside(false);
                singleButtonNormalDialog.setCancelable(false);
                dialog = singleButtonNormalDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        // For the loading dialogs, args state 0 shows loading with the message, 2 shows success
        // and 1 shows an error. A missing message falls back to the loading text, and null args
        // leave the dialog unchanged.
        if (id == DIALOG_LOADING_ID || id == 3) {
            LoadingDialog loadingDialog = (LoadingDialog) dialog;
            if (args != null) {
                int state = args.getInt("state", 0);
                String msg = args.getString("msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.dialog_loading);
                }
                if (state == 0) {
                    loadingDialog.showLoading(msg);
                } else if (state == 2) {
                    loadingDialog.showSuccess("");
                } else if (state == 1) {
                    loadingDialog.showError(TextUtils.isEmpty(msg) ? getString(R.string.dialog_retry) : msg);
                }
            }
        }
    }

    /**
     * Undoes onResume's registrations and saves the presenter's state while the screen is still in
     * a usable state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        isActivityVisible = false;
        if (pageView != null)
            pageView.unregisterBatteryReceiver();

        if (rotationObserver != null) {
            rotationObserver.unregister();
        }
        if (readPresenter != null && readPresenter.isPresenterReady()) {
            readPresenter.saveState();
        }
    }

    /**
     * A subscription event adds the comic to favorites when it is not already one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSubscribe(SubscribeEvent event) {
        addFavoriteIfNeeded();
    }

    /**
     * Priority 1 puts this subscriber ahead of default-priority ones for the same event. It
     * refreshes the buy state for the stored chapterId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onRefreshBuyState(RefreshComicRealTimeEvent event) {
        if (event.getComicId() != comicId) {
            return;
        }
        if (readPresenter == null) {
            return;
        }
        if (!readPresenter.isPresenterReady()) {
            return;
        }
        readPresenter.refreshBuyState(chapterId);
    }

    /**
     * Removes deleted download chapters from the presenter; the event's comic id is cast to int
     * for the comparison.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeleteDownloadTasks(DownloadDeleteEvent event) {
        if ((int) event.mComicId != comicId) {
            return;
        }
        if (readPresenter == null) {
            return;
        }
        if (!readPresenter.isPresenterReady()) {
            return;
        }
        readPresenter.removeChapters(event.mDeleteChapterIds);
    }

    /**
     * Adds the comic to local favorites without a prompt, except when it is already a favorite,
     * the list holds 600 or more items, or static data is missing. For example, with 599 favorites
     * it is added; with 600 it is skipped.
     */
    public void addFavoriteIfNeeded() {
        boolean isFavorite = getFavoriteManager().getFavoriteItem(this, comicId) != null;
        if (isFavorite) {
            return;
        }
        List favoriteListItems = getFavoriteManager().loadFavoriteListItems(this);
        if (!CommonUtil.isEmptyList(favoriteListItems)) {
            if (favoriteListItems.size() >= 600) {
                return;
            }
        }
        DbFavoriteListItem item = buildFavoriteItem();
        if (item == null) {
            return;
        }
        HandleFavoriteEvent event = new HandleFavoriteEvent();
        event.setAdd(true);
        event.setAddData(item.getId().intValue(), item.getCover(), item.getName(), item.getLastUpdateChapterName(), item.getLastUpdateTime(), item.getSeriesStatus());
        ArrayList<DbFavoriteListItem> list = new ArrayList<>();
        list.add(item);
        FavoriteManager.getInstance().saveFavorites(list);
        EventBus.getDefault().post(event);
    }

    /**
     * All favorite and read-record lookups go through the database singleton.
     */
    IDatabaseManForFav getFavoriteManager() {
        return DatabaseManGreenDaoImp.getInstance(this);
    }

    /**
     * Returns null until static data is loaded. The item is type 0 with its add time in seconds.
     * The chapter-count name is set only when the model's comic id matches, and the last read
     * chapter comes from the read record or the unread label.
     */
    public DbFavoriteListItem buildFavoriteItem() {
        if (readPresenter == null || readPresenter.comicModel == null) {
            return null;
        }
        if (readPresenter.comicModel.getStaticData() == null
                || readPresenter.comicModel.getStaticData().getComicStatic() == null) {
            return null;
        }

        ComicStatic static1 = readPresenter.comicModel.getStaticData().getComicStatic();

        DbFavoriteListItem daoDbFavoriteListItem = new DbFavoriteListItem();
        daoDbFavoriteListItem.setId((long) static1.getComicId());
        daoDbFavoriteListItem.setChangeState(0);
        daoDbFavoriteListItem.setType(0);
        daoDbFavoriteListItem.setCover(static1.getCover());
        daoDbFavoriteListItem.setAddTime(System.currentTimeMillis() / 1000L);
        daoDbFavoriteListItem.setName(static1.getName());
        ComicReadModel readModel = readPresenter.comicModel;
        if (readModel != null && readModel.getComicId() == comicId) {
            daoDbFavoriteListItem.setLastUpdateChapterName(getString(R.string.text_total) + readModel.getChapterCount() + getString(R.string.text_chapter));
        }

        DbReadRecordItem readRecord = getFavoriteManager().loadReadRecordItem(this, comicId);
        if (!CommonUtil.isNull(readRecord)) {
            daoDbFavoriteListItem.setLastReadChapterId(readRecord.getReadChapterId().intValue());
            // 阅读记录的章节名
            daoDbFavoriteListItem.setLastReadChapterName(readRecord.getReadChapterName());
        } else {
            daoDbFavoriteListItem.setLastReadChapterName(getString(R.string.text_unread));
        }
        return daoDbFavoriteListItem;
    }

    /**
     * The argument is not read; from KitKat on, the translucent status flag is set.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatusBar(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * Opens the login screen for the given request code.
     */
    private void startLoginForResult(int requestCode) {
        Intent intent = new Intent();
        intent.setAction(AppConfig.getAction(4));
        startActivityForResult(intent, requestCode);
    }

    public boolean isActivityVisible() {
        return isActivityVisible;
    }


    /**
     * Seal picture updates reach the presenter only once it is ready.
     */
    @Override
    public void onPictureUpdated(int imageId, SealPictureEntity entity) {
        if (readPresenter == null) {
            return;
        }
        if (!readPresenter.isPresenterReady()) {
            return;
        }
        readPresenter.submitSealPicture(imageId, entity, 1, "");
    }

    /**
     * Size changes reach the presenter only once it is ready.
     */
    @Override
    public void onSizeChanged(int chapterId, int imageId) {
        if (readPresenter == null) {
            return;
        }
        if (!readPresenter.isPresenterReady()) {
            return;
        }
        readPresenter.updateSize(chapterId, imageId);
    }

    public void showOfflineToast() {
        showToast2(getString(R.string.toast_offline_comic));
    }

    /**
     * Any DefaultEvent refreshes the tucao count shown in the menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTucaoInMenu(DefaultEvent event) {
        updateTucaoCount();
    }

    /**
     * Only a ReaderMenuPanel shows the count, taken from the page view's danmuCount.
     */
    public void updateTucaoCount() {
        if (menuPanel == null || !(menuPanel instanceof ReaderMenuPanel)) {
            return;
        }
        ((ReaderMenuPanel) menuPanel).setTucaoCount(pageView.danmuCount);
    }

    /**
     * Runs the collect flow as a login operation. If the login dialog's enter button is pressed,
     * the login screen opens and pendingFavoriteDialog makes onResume run this again. If the comic
     * counts as a favorite right after the toggle, the reader finishes one second later.
     */
    private void showLoginCollectDialog() {
        toggleCollect(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                if (R.id.tvEnter == which) {
                    Intent intent = new Intent(AppConfig.getAction(4));
                    startActivityForResult(intent, 293);
                    pendingFavoriteDialog = true;
                }
            }
        }, true);
        if (FavoriteManager.getInstance().isFavoriteAvailable(comicId)) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    finish();
                }
            }, 1000L);
        }
    }

    /**
     * Collect toggle outside the login flow, so additions may trigger the score dialog.
     */
    public void toggleCollectWithDefault(DialogInterface.OnClickListener onLoginListener) {
        toggleCollect(onLoginListener, false);
    }

    /**
     * With favorites kept locally and no user, an existing favorite is removed at once. Without a
     * login, a login dialog shows. Nothing happens while FavoriteManager.loaded is true.
     */
    public void toggleCollect(DialogInterface.OnClickListener onLoginListener, boolean isLoginOperate) {
        if (AppConfig.isFavouriteLoadedLocal() && UserManager.getCurrentUser() == null
                && getFavoriteManager().isFavoriteExist(this, comicId)) {
            IDatabaseManForFav testServerImp = DatabaseManGreenDaoImp.getInstance(this);
            HandleFavoriteEvent handleFavoriteEvent = new HandleFavoriteEvent();
            DbFavoriteListItem comicEntitiesItem = (DbFavoriteListItem) testServerImp.getFavoriteItem(this,
                    comicId).getDaoInfo();
            showToast2(getResources().getString(R.string.comic_collect_remove));
            handleFavoriteEvent.setAdd(false);
            handleFavoriteEvent.setComicId(comicId);
            handleFavoriteEvent.setName(comicEntitiesItem.getName());
            handleFavoriteEvent.setSeriesStatus(comicEntitiesItem.getSeriesStatus());
            handleFavoriteEvent.setLastUpdateTime(comicEntitiesItem.getLastUpdateTime());
            ArrayList<Long> deleteIds = new ArrayList<>();
            deleteIds.add(Long.valueOf(comicId));
            testServerImp.deleteFavoritesByKey(deleteIds);
            EventBus.getDefault().post(handleFavoriteEvent);
            return;
        }
        if (UserManager.getCurrentUser() == null || TextUtils.isEmpty(UserManager.getLoginKey())) {
            LoginDialog loginDialog = new LoginDialog(this,
                    getResources().getString(R.string.collection_tips),
                    getString(R.string.button_login),
                    getString(R.string.dialog_negative),
                    "");
            loginDialog.setOnButtonClickListener(onLoginListener);
            loginDialog.show();
            return;
        }
        if (FavoriteManager.getInstance().loaded) {
            return;
        }
        // For a logged-in user, an existing favorite is marked removed, or for a login operation
        // only the score task is sent. A missing one is added, unless the comic is offline or 600
        // favorites already exist.
        boolean isFromSubscribe = readPresenter.isSubscribed();

        boolean isOfflineComic = readPresenter.isOffline();
        boolean isExist = getFavoriteManager().isFavoriteExist(this, comicId);
        IDatabaseManForFav testServerImp = DatabaseManGreenDaoImp.getInstance(this);
        HandleFavoriteEvent handleFavoriteEvent = new HandleFavoriteEvent();
        DbFavoriteListItem daoDbFavoriteListItem;
        if (isExist) {
            if (isLoginOperate) {
                commitTask("" + comicId, "", "favComic", isFromSubscribe);
                return;
            }
            daoDbFavoriteListItem = (DbFavoriteListItem) testServerImp.getFavoriteItem(this, comicId).getDaoInfo();
            // Type 2 marks the removal; the item is then saved through saveFavorites, the same
            // call used for additions.
            daoDbFavoriteListItem.setType(2);
            int cancelMessageId = isFromSubscribe ? R.string.comic_subscript_cancel : R.string.comic_collect_remove;
            showToast2(getResources().getString(cancelMessageId));
            handleFavoriteEvent.setAdd(false);
            handleFavoriteEvent.setComicId(comicId);
            handleFavoriteEvent.setName(daoDbFavoriteListItem.getName());
            handleFavoriteEvent.setSeriesStatus(daoDbFavoriteListItem.getSeriesStatus());
            handleFavoriteEvent.setLastUpdateTime(daoDbFavoriteListItem.getLastUpdateTime());
        } else {
            if (isOfflineComic) {
                showToastRes(R.string.toast_offline_comic2);
                return;
            }
            List localFavoriteItems = DatabaseManGreenDaoImp.getInstance(this).loadFavoriteListItems(this);
            if (!CommonUtil.isEmptyList(localFavoriteItems)) {
                if (localFavoriteItems.size() >= 600) {
                    showToastRes(R.string.toast_out_max_favourite_count);
                    return;
                }
            }
            daoDbFavoriteListItem = buildFavoriteItemFromComic();
            commitTask("" + comicId, "", "favComic", isFromSubscribe);
            handleFavoriteEvent.setAdd(true);
            handleFavoriteEvent.setAddData(comicId, daoDbFavoriteListItem.getCover(), daoDbFavoriteListItem.getName(), daoDbFavoriteListItem.getLastUpdateChapterName(), daoDbFavoriteListItem.getLastUpdateTime(), daoDbFavoriteListItem.getSeriesStatus());

            // The score dialog counts additions app-wide in MARK_COLLECT_NUM and shows from the
            // second addition on, reusing a dialog that is already showing.
            if (!isLoginOperate && ScoreDialog.shouldShowScoreDialog()) {
                U17BaseApplication.MARK_COLLECT_NUM++;
                if (U17BaseApplication.MARK_COLLECT_NUM >= 2) {
                    if (collectTipDialog == null || !collectTipDialog.isShowing()) {
                        collectTipDialog = new ScoreDialog(this);
                    }
                    collectTipDialog.show();
                }
            }


        }
        ArrayList<DbFavoriteListItem> dbFavoriteItemsToAdd = new ArrayList<>();
        dbFavoriteItemsToAdd.add(daoDbFavoriteListItem);
        FavoriteManager.getInstance().saveFavorites(dbFavoriteItemsToAdd);
        EventBus.getDefault().post(handleFavoriteEvent);
        // Subscribed comics also post a cache-clear event and an order-change event carrying the
        // new favorite state.
        if (isFromSubscribe) {
            SparseArray<Boolean> map = new SparseArray<>();
            map.put(comicId, FavoriteManager.getInstance().isFavoriteAvailable(
                    comicId));
            EventBus.getDefault().post(new DeleteBoutiqueCacheEvent());
            EventBus.getDefault().post(new OrderComicChangeEvent(map));
        }
    }

    /**
     * Unlike buildFavoriteItem, this never returns null: without static data it returns an empty
     * item. The chapter count comes from the preload manager's model when it has one.
     */
    private DbFavoriteListItem buildFavoriteItemFromComic() {
        ComicStatic info = readPresenter.getComicStatic();
        DbFavoriteListItem item = new DbFavoriteListItem();
        if (info != null) {
            item.setId((long) comicId);
            item.setChangeState(0);
            item.setType(0);
            item.setCover(info.getCover());
            item.setAddTime(System.currentTimeMillis() / 1000L);
            item.setName(info.getName());
            item.setSeriesStatus(ContextUtil.parseInt(info.getSeriesStatus()));
            item.setLastUpdateTime(info.getLastUpdateTime());
            item.setWorksType(1);
            ComicReadModel model = ComicPreLoadManager.getInstance().getReadEntity();
            if (model != null) {
                int stringId = R.string.text_total;
                int total = model.getChapterCount();
                String totalString = getString(stringId) + total + getString(R.string.text_chapter);
                item.setLastUpdateChapterName(totalString);
            }
            DbReadRecordItem record = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadReadRecordItem(AppConfig.getContext(), comicId);
            if (CommonUtil.isNull(record)) {
                String unread = getString(R.string.text_unread);
                item.setLastReadChapterName(unread);
            } else {
                item.setLastReadChapterId(record.getReadChapterId().intValue());
                item.setLastReadChapterName(record.getReadChapterName());
            }
        }
        return item;
    }

    // Each page key is reported only once per activity instance.
    public void commitReadTask(String pageNo) {
        boolean needTask = false;
        if (requestedPageKeys.size() == 0) {
            requestedPageKeys.add(pageNo);
            needTask = true;
        } else if (!CommonUtil.isEmptyList(requestedPageKeys)) {
            // The loop checks contains on each pass and decides at the last index. For keys [a, b]
            // and page c, contains is false both times and needTask becomes true at i = 1; for
            // page a, it breaks at i = 0.
            for (int i = 0; i < requestedPageKeys.size(); i++) {
                if (requestedPageKeys.contains(pageNo)) {
                    break;
                }
                if (i == requestedPageKeys.size() - 1) {
                    needTask = true;
                }
            }
            if (needTask) {
                requestedPageKeys.add(pageNo);
            }
        }
        if (needTask) {
            commitTask("" + comicId, pageNo, "readComic", false);
        }
    }

    /**
     * Sends a score task and shows the server's description when its taskTime is new: either none
     * is stored yet for this task type, or the stored one differs. For favComic, the toast also
     * carries the added-to-favorites or subscribed line. Errors are ignored.
     */
    private void commitTask(String comicId, String content, final String scoreTypeCollect, final boolean isFromSubscribe) {
        GsonVolleyLoaderForObject.ObjectLoadCallback<Object> callback = new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                if (CommonUtil.isNull(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (!CommonUtil.isNull(jsonObject)) {
                        String desc = jsonObject.getString("desc");
                        String taskTime = jsonObject.getString("taskTime");
                        // The first taskTime for a type is stored and shown. Later responses show
                        // something only when the time changes, so repeats of the same task stay
                        // silent.
                        if ((TextUtils.isEmpty(AppConfig.getInstance().getTaskTime(scoreTypeCollect)) && !TextUtils.isEmpty(taskTime))) {
                            AppConfig.getInstance().putTaskTime(scoreTypeCollect, taskTime);
                            if ("favComic".equals(scoreTypeCollect)) {
                                int message = isFromSubscribe ? R.string.comic_subscript_add : R.string.comic_collect_add;
                                desc = desc + "\n" + getResources().getString(message);
                            }
                            showToast2(desc);
                        } else {
                            String preferenceValue = AppConfig.getInstance().getTaskTime(scoreTypeCollect);
                            if (!TextUtils.isEmpty(taskTime) && !preferenceValue.equals(taskTime)) {
                                AppConfig.getInstance().putTaskTime(scoreTypeCollect, taskTime);
                                if ("favComic".equals(scoreTypeCollect)) {
                                    int message = isFromSubscribe ? R.string.comic_subscript_add : R.string.comic_collect_add;
                                    desc = desc + "\n" + getResources().getString(message);
                                }
                                showToast2(desc);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logWarning("ComicReadActivity", "commitTaskForNet: " + e.getMessage());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }

        };
        String url = ApiUrls.scoreTaskAddUrl(this, comicId, content, scoreTypeCollect);
        ResponseLoaderFactory.createLoader(this, url, Object.class).load(callback, "commitScoreTask");
    }

    /**
     * Watches the system auto-rotate setting while registered and recomputes isAutoRotateEnabled
     * on each change. registered tells the orientation listener whether it may act.
     */
    private class RotationObserver extends ContentObserver {

        private boolean registered = false;

        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateAutoRotateState();
        }

        public void register() {
            getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                    this);
            registered = true;
        }

        public void unregister() {
            getContentResolver().unregisterContentObserver(this);
            registered = false;
        }

        public boolean isRegistered() {
            return registered;
        }
    }

    /**
     * Writes screenshotBitmap to a JPEG named after the current time on a background thread, at
     * quality 100. Then, on the main thread, it starts a crop through PhotoPicker, whose result
     * comes back through onActivityResult.
     */
    private class ScreenShotTask2 extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            OutputStream os = null;
            try {
                String timeString = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
                File dir = new File(ContextUtil.getScreenshotRootDir(), AppConfig.SCREENSHOT_DIR);
                if (!dir.exists() && !dir.mkdirs()) {
                    showToast2(getString(R.string.toast_io_error));
                    return false;
                }
                // An existing file with the same name is reused and overwritten.
                File output = new File(dir, "/" + timeString + ".jpg");
                if (!output.exists() && !output.createNewFile()) {
                    showToast2(getString(R.string.toast_io_error));
                    return false;
                }
                os = new FileOutputStream(output);
                screenshotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                screenshotPath = output.getAbsolutePath();
                return true;
            } catch (Exception e) {
                LogUtils.logError(e.getMessage());
                showToast2(getString(R.string.toast_screenshot_failed));
            } finally {
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The PhotoPicker and its callback are built once and reused. When the crop is ready,
            // the file is scanned, the uncropped screenshot is deleted and the share screen opens
            // with the cropped file.
            if (result && screenshotBitmap != null) {
                final File file = new File(screenshotPath);
                if (screenshotShareDialog == null) {
                    screenshotShareDialog = new PhotoPicker(ComicReadActivity.this,
                            ContextUtil.getScreenshotRootDir() + AppConfig.SCREENSHOT_DIR);
                    screenshotShareListener = new PhotoPicker.ResultCallback() {

                        @Override
                        public void onImageReady(File file) {
                            scanMediaFile(file);
                            deleteScreenshot();
                            Intent intent = new Intent(ComicReadActivity.this, ScreenshotShareActivity.class);
                            intent.putExtra("path", file.getAbsolutePath());
                            intent.putExtra("comicId", comicId);
                            if (readPresenter != null) {
                                intent.putExtra("comicName", readPresenter.getComicName());
                            }
                            intent.putExtra("chapterId", String.valueOf(chapterId));
                            startActivity(intent);
                        }
                    };
                }
                // The file is passed as a content Uri built from the app's process name.
                screenshotShareDialog.cropImage(ImageFileUtils.getFileUri(ComicReadActivity.this,
                        getApplicationInfo().processName, file));
            }
        }

    }

}
