/*
 * Runs every purchase flow of the app from one activity: the launch bundle's UI_TAG picks the
 * first screen, either a payment fragment (VIP, coin recharge, monthly-plan management, gifts) or
 * a dialog (chapter subscription, download subscription, AVG unlock, VIP reading tickets, timed
 * reading). Each path hands its request to PayPresenter. The presenter answers through the PayView
 * callbacks below, which reuse one shared LoadingDialog, set an activity result code and mostly
 * finish the activity 300 ms later. onCreate must run first with a logged-in user, because it
 * builds the presenter and PayController that the other methods use. Fields such as uiTag,
 * comicId, the ticket chapter list and returnCode carry state from launch to those later
 * callbacks.
 */
package com.u17.comic.phone.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import statusbar.StatusBarTint;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.dialog.AvgPayDialog;
import com.u17.comic.phone.dialog.CoinRechargeDialog;
import com.u17.comic.phone.dialog.DownloadSubsDialog;
import com.u17.comic.phone.dialog.ExitPayDialog;
import com.u17.comic.phone.dialog.GiftRewardDialog;
import com.u17.comic.phone.dialog.GiftSuccessDialog;
import com.u17.comic.phone.dialog.OpenVipDialog;
import com.u17.comic.phone.dialog.RechargeCoinDialog;
import com.u17.comic.phone.dialog.SubscribeChapterDialog;
import com.u17.comic.phone.dialog.TimedReadingDialog;
import com.u17.comic.phone.fragments.GiftFragment;
import com.u17.comic.phone.fragments.U17ToolBarHtmlFragment;
import com.u17.comic.phone.fragments.gift.NewGiftFragment;
import com.u17.comic.phone.fragments.htmlx5.U17ToolBarHtmlFragmentX5;
import com.u17.comic.phone.pay.CashierFragment;
import com.u17.comic.phone.pay.ContinuityMonthlyManagerFragment;
import com.u17.comic.phone.pay.OpenVipMonthlyPaymentFragment;
import com.u17.comic.phone.pay.OpenVipMonthlyPaymentTipsFragment;
import com.u17.comic.phone.pay.OpenVipPayFragment;
import com.u17.comic.phone.pay.PayController;
import com.u17.comic.phone.pay.PayPresenter;
import com.u17.comic.phone.pay.PayRequest;
import com.u17.comic.phone.pay.PayView;
import com.u17.comic.phone.pay.PayWaitingFragment;
import com.u17.comic.phone.pay.RechargeFragment;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.FreezeUserInfoDialog;
import com.u17.commonui.dialog.LoadingDialog;
import com.u17.commonui.skin.SkinChangeListener;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AVGData;
import com.u17.loader.entitys.BookPriceRD;
import com.u17.loader.entitys.PayWayRD;
import com.u17.loader.entitys.comic.ComicPriceRD;
import com.u17.loader.entitys.comic.ConsumeVipTicketEntity;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.event.RefreshUserDataEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import color.ColorResolver;
import u17.basesplitcore.AdHolder;

/**
 * Abstract base for the pay screen. Every static launcher below targets PayActivity, so instances
 * of that subclass receive the launch bundles that onCreate decodes.
 */
public abstract class BasePayActivity extends BaseActivity implements PayView,AdHolder {

    public static final String PAY_WAY_TAG = "pay_way_tag";
    public static final String UI_TAG = "ui_tag";
    public static final String RETURN_CODE = "return_code";
    public static final String RETURN_FRAGMENT_CLASS_NAME_KEY = "return_fragment_class_name_key";

    public static final String LIMITED_VOUCHER="limited_voucher";
    public static final String SUBSCRIBE="subscribe";
    public static final String PAY_NOVEL_TYPE="pay_novel_type";

    /**
     * Request code used by startPayWithBundle and startPayFragmentWithBundle. Callers match it in
     * their own onActivityResult.
     */
    public static final int REQUEST_CODE_PAY = 0x1001;


    /**
     * Result codes that callbacks below pass to setResult. The ticket flows also return the
     * literal codes 294 (tickets consumed) and 295 (ticket prompt cancelled), which have no
     * constant here.
     */
    public static final int RESULT_SUCCESS = 291;
    public static final int RESULT_FAILED = 292;
    public static final int RESULT_ORDER_FAILED = 293;//下单失败，区别于支付失败


    public static final int PAY_VIEW_MODE_DEFAULT = 0;
    public static final int PAY_VIEW_MODE_ONE = 1;
    public static final int PAY_VIEW_MODE_TWO = 2;

    /**
     * Pay-way identifiers compared against PayRequest.payWay. In this class only COIN_PAY and
     * GOOGLE_PLAY change the path taken in payWithOrderAndFlag and onKeyDown.
     */
    public static final String ALIPAY = "alipay";
    public static final String WECHAT = "wechat";
    public static final String COIN_PAY = "coinpay";
    public static final String QQ_PAY = "qqpay";
    public static final String GOOGLE_PLAY = "googleplay";
    public static final String PHONE_PAY = "phone";
    public static final String HUAWEI_PAY = "huawei";
    public static final String MEIZU_PAY = "meizu";
    public static final String OPPO_PAY = "oppopay";
    public static final String VIVO_PAY = "vivopay";
    /**
     * 官方支付
     */
    public static final String OFFICIAL_PAY = "official";

    public static final int PAY_STATUS_YES = 1;
    public static final int PAY_STATUS_NO = 0;
    public static final int PAY_STATUS_UNKNOWN = -1;

    public static final String PHONE_NUM_TAG = "phone_num_tag";

    /**
     * Named after PayActivity rather than this class, because every launch in this file opens that
     * subclass.
     */
    public static final String TAG = PayActivity.class.getSimpleName();
    private static final boolean DEBUG_MODE = LogUtils.DEBUG;

    /**
     * 是否是小说
     */
    public boolean isNovel=false;

    /**
     * Lifecycle trace that grows only while it is non-empty and AppConfig.stateLogEnabled is set.
     * onSaveInstanceState stores it under "state" and onCreate reads it back on recreation.
     */
    protected String stateLog = "";

    protected String comicName = "";

    protected String novelName = "";

    /**
     * Set from the launch bundle. payWithOrderAndFlag passes it to the presenter and then zeroes
     * it, so a second purchase in the same session is not tagged with the first comic.
     */
    protected int comicId = 0;

    /**
     * Decides the launch branch in onCreate. It is read again when price results arrive, where
     * values 1, 4 and 7 choose which dialog or direct purchase follows, and it is echoed in
     * success result intents.
     */
    protected int uiTag = 0;

    /**
     * The single loading/error dialog shared by the subscription, AVG and ticket flows. Callers
     * create a new one whenever it is null or not showing, so at most one is visibly reused.
     */
    private LoadingDialog loadingDialog2;

    /**
     * Coin top-up dialog. It is created in onCreate for uiTag 2, or lazily by showState, which the
     * price callbacks call when coins run short.
     */
    public RechargeCoinDialog coinCostDialog;

    public OpenVipDialog vipReadTicketDialog;

    private AvgPayDialog avgUnlockDialog;

    private SubscribeChapterDialog chapterBuyDialog;

    private DialogInterface.OnDismissListener finishOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!BasePayActivity.this.isFinishing()) {
                BasePayActivity.this.finish();
            }
        }
    };

    /**
     * Opens the pay screen on the VIP page (UI_TAG 0) with no comic attached.
     */
    public static void startPay(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(UI_TAG, 0);
        startPayWithBundle(context, bundle);
    }

    public static void startPayFromFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt(UI_TAG, 0);
        startPayFragmentWithBundle(fragment, bundle);
    }

    /**
     * Puts the comic id under open_vip_comic_id_tag, which onCreate copies into comicId for any
     * uiTag.
     */
    public static void startPayForComic(Context context, int comicId) {
        Bundle bundle = new Bundle();
        bundle.putInt(UI_TAG, 0);
        bundle.putInt("open_vip_comic_id_tag", comicId);
        startPayWithBundle(context, bundle);
    }

    public static void startPayFragmentForComic(Fragment fragment, int comicId) {
        Bundle bundle = new Bundle();
        bundle.putInt(UI_TAG, 0);
        bundle.putInt("open_vip_comic_id_tag", comicId);
        startPayFragmentWithBundle(fragment, bundle);
    }

    public static void startPayWithBundle(Context context, Bundle bundle) {
        startPayForResult(context, REQUEST_CODE_PAY, bundle);
    }

    /**
     * Only an Activity context can receive a result. Any other context falls back to a plain
     * startActivity, so the caller gets no result and requestCode is ignored.
     */
    public static void startPayForResult(Context context, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtras(bundle);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Launching through the fragment routes the result back to that fragment's onActivityResult,
     * not to its host activity's.
     */
    public static void startPayFragmentWithBundle(Fragment fragment, Bundle bundle) {
        Intent intent = new Intent(fragment.getActivity(), PayActivity.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    /**
     * Title for the purchase screens: the novel name when isNovel was set from PAY_NOVEL_TYPE,
     * otherwise the comic name.
     */
    public String getPayTitle() {
        if (isNovel) {
            return novelName;
        } else {
            return comicName;
        }
    }

    public int getComicId() {
        return comicId;
    }

    protected PayController payProgressHelper;

    protected PayPresenter payPresenter;

    /**
     * Static, so values written through these accessors are shared by every instance and outlive a
     * single pay screen for the life of the process. A starts at -3, B and C at -1.
     */
    protected static int savedCodeB = -1;
    protected static int savedCodeA = -3;

    public static int getSavedCodeB() {
        return savedCodeB;
    }

    public static void setSavedCodeB(int savedCodeB) {
        BasePayActivity.savedCodeB = savedCodeB;
    }

    public static int getSavedCodeA() {
        return savedCodeA;
    }

    public static void setSavedCodeA(int savedCodeA) {
        BasePayActivity.savedCodeA = savedCodeA;
    }

    protected static int savedCodeC = -1;

    public static int getSavedCodeC() {
        return savedCodeC;
    }

    public static void setSavedCodeC(int savedCodeC) {
        BasePayActivity.savedCodeC = savedCodeC;
    }

    protected String chapterName;

    /**
     * Discounts handed on to the chapter dialogs. uiTag 1 stores the bundle value as is, while
     * uiTag 4 multiplies it by 10, so a bundle value of 0.85 becomes 8.5 on that path.
     */
    protected float feeDiscount;
    protected float yearVipDiscount;

    protected boolean isVipFreeSubscribe;
    protected boolean isHaveTimedReading;

    /**
     * 判断是从什么位置开通会员的
     */

    private int payComeOpen;

    /**
     * payComeOpen is read from the intent extra "pay_come_open" only for uiTag 0 and 3, and stays
     * 0 otherwise unless setPayComeOpen changes it.
     */
    public int getPayComeOpen() {
        return payComeOpen;
    }

    public void setPayComeOpen(int payComeOpen) {
        this.payComeOpen = payComeOpen;
    }

    /**
     * Decodes the launch. It checks login, builds the presenter and initialises the pay SDKs, then
     * either dispatches on UI_TAG for a fresh start or, when recreated, restores only the return
     * info and state log. The fragments themselves are restored by the framework in that case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);
        // Without a user the activity ends before the presenter exists, so every later step in
        // this method is skipped.
        if (UserManager.getCurrentUser() == null) {
            showToast2("请先登录");
            finish();
            return;
        }
        payProgressHelper = new PayController(this);
        payPresenter = new PayPresenter(this);
        payPresenter.bindContext((Context) this);
        //init pay
        getPayPresenter().initPaySdks();

        stateLog = "onCreate ";

        Bundle bundle = getIntent().getExtras();
        pageTag = getIntent().getStringExtra("from");

        // A fresh start dispatches below. On recreation the saved-state branch at the bottom runs
        // instead, so no screen is opened twice.
        if (savedInstanceState == null) {
            // A launch with no extras at all behaves like UI_TAG 0 and opens the VIP page.
            if (bundle == null) {
                //bundle为空
                Bundle fragmentBundle = new Bundle();
                fragmentBundle.putString("from", pageTag);
                showFragment(OpenVipPayFragment.class.getName(), true, fragmentBundle);
            } else {
                if (TextUtils.isEmpty(pageTag)) {
                    pageTag = bundle.getString("from");
                }
                // A missing UI_TAG yields 0, the VIP page. Values with no case here fall to the
                // default branch, which also opens the VIP page.
                uiTag = bundle.getInt(UI_TAG, 0);

                isNovel=bundle.getBoolean(PAY_NOVEL_TYPE);

                if (bundle.containsKey("open_vip_comic_id_tag")) {
                    comicId = bundle.getInt("open_vip_comic_id_tag");
                }
                switch (uiTag) {
                    case 0:
                        Bundle fragmentBundle = new Bundle();
                        fragmentBundle.putString("from", pageTag);
                        payComeOpen = getIntent().getIntExtra("pay_come_open", 0);
                        fragmentBundle.putInt("open_vip_comic_id_tag", getIntent().getIntExtra("open_vip_comic_id_tag", 0));
                        showFragment(OpenVipPayFragment.class.getName(), true, fragmentBundle);
                        break;
                    case 1:
                        // Single-chapter subscription: initFromBundle fetches prices, and
                        // showComicPrice or showBookPrice then opens SubscribeChapterDialog.
                        initFromBundle(bundle);
                        break;
                    case 2: {
                        // Marks that a dialog-driven flow is waiting. showFragment clears the flag
                        // when a real fragment is shown.
                        hasPendingFragment = true;

                        coinCostDialog = new RechargeCoinDialog(BasePayActivity.this);
                        // A missing coin_cost_tag falls back to a cost of 100.
                        coinCostDialog.setCoinCost(bundle.getInt("coin_cost_tag", 100));

                        // The dialog is posted 200 ms later instead of being shown inline, so it
                        // appears after onCreate has returned.
                        U17App.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                coinCostDialog.show();
                            }
                        }, 200);
                    }
                    break;
                    case 3:
                        Bundle rechargeBundle = new Bundle();
                        rechargeBundle.putString("from", pageTag);
                        payComeOpen = getIntent().getIntExtra("pay_come_open", 0);
                        rechargeBundle.putBoolean("is_need_refresh_user_data", bundle.getBoolean("is_need_refresh_user_data"));
                        showFragment(RechargeFragment.class.getName(), true, rechargeBundle);
                        break;
                    // Download subscription for a list of chapters. The price lookup runs without
                    // a loading dialog and without total chapters, and showComicPrice then opens
                    // DownloadSubsDialog because uiTag is 4.
                    case 4: {
                        hasPendingFragment = true;

                        int comicId = bundle.getInt("comic_id_tag");
                        isVipFreeSubscribe = bundle.getBoolean("is_vip_free", false);
                        feeDiscount = bundle.getFloat("vip_discount") * 10.0f;
                        yearVipDiscount = bundle.getFloat("year_vip_discount") * 10.0f;
                        ArrayList<Integer> chapterIds = bundle.getIntegerArrayList("total_chapters_ids_tag");
                        startChapterBatchBuy(comicId, chapterIds, null, false);
                    }
                    break;
                    case 5:
                        Bundle openVipPayFragmentBundle = new Bundle();
                        openVipPayFragmentBundle.putString("from", pageTag);
                        openVipPayFragmentBundle.putInt("open_vip_comic_id_tag", getIntent().getIntExtra("open_vip_comic_id_tag", 0));
                        showFragment(OpenVipPayFragment.class.getName(), true, openVipPayFragmentBundle);
                        break;
                    case 6:
                        showFragment(ContinuityMonthlyManagerFragment.class.getName(), true, null);
                        break;
                    case 7:
                        // Direct chapter purchase: showComicPrice or showBookPrice either buys at
                        // once or opens the coin top-up dialog.
                        startChapterPayFromBundle(bundle);
                        break;
                    case 8:
                        // AVG unlock: fetchPayInfo loads the item, and showAvgData or
                        // showPayResult takes over from there.
                        hasPendingFragment = true;
                        int payId = bundle.getInt("pay_avg_id");
                        fetchPayInfo(payId);
                        break;
                    case 9:
                        // The chapter list, comic id and source are kept in fields because
                        // showVipTicketConsume and the retry in showPrompt read them later.
                        this.chapterIds = bundle.getIntegerArrayList("vip_use_read_ticket_chapterids");
                        this.readTicketComicId = bundle.getInt("vip_use_read_ticket_comicid");
                        this.readTicketFrom = bundle.getInt("vip_use_read_ticket_from");
                        // Case 9 spends reading tickets at once. Case 10 below first asks the user
                        // through OpenVipDialog.
                        showSubscribeLoading(this.chapterIds, this.readTicketComicId, this.readTicketFrom);
                        break;
                    case 10:
                        this.chapterIds = bundle.getIntegerArrayList("vip_use_read_ticket_chapterids");
                        this.readTicketComicId = bundle.getInt("vip_use_read_ticket_comicid");
                        this.readTicketFrom = bundle.getInt("vip_use_read_ticket_from");
                        int readTicketNumber = bundle.getInt("vip_read_ticket_number");
                        final int finalComidId = bundle.getInt("open_vip_comic_id_tag", 0);
                        vipReadTicketDialog = new OpenVipDialog(BasePayActivity.this);
                        vipReadTicketDialog.readArguments(bundle);
                        vipReadTicketDialog.setInformal(bundle.getBoolean("informal_vip_open_vip"));
                        if (this.chapterIds != null) {
                            // One ticket per chapter, so three chapter ids give a ticket cost of
                            // 3.
                            vipReadTicketDialog.setTicketCost(this.chapterIds.size());
                        }
                        vipReadTicketDialog.setTicketBalance(readTicketNumber);
                        vipReadTicketDialog.setUseTicketClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // The click may arrive after the activity began finishing or after
                                // the dialog reference was cleared, so it is ignored in either
                                // case.
                                if (BasePayActivity.this.isFinishing() || BasePayActivity.this.vipReadTicketDialog == null) {
                                    return;
                                }
                                vipReadTicketDialog.dismiss();
                                // The VIP button opens the VIP page for the same comic. The ticket
                                // button runs the same consumption as case 9.
                                if (v.getId() == (R.id.btn_open_vip)) {
                                    // 开启vip
                                    Bundle fragmentBundle = new Bundle();
                                    fragmentBundle.putString("from", pageTag);
                                    fragmentBundle.putInt("open_vip_comic_id_tag", finalComidId);
                                    showFragment(OpenVipPayFragment.class.getName(), true, fragmentBundle);
                                } else if (v.getId() == R.id.tv_use_vip_read_ticket) {
                                    // 使用vip限免券
                                    showSubscribeLoading(BasePayActivity.this.chapterIds, BasePayActivity.this.readTicketComicId, BasePayActivity.this.readTicketFrom);
                                }
                            }
                        });
                        // Cancelling the ticket dialog ends the activity after 300 ms without
                        // setting a result.
                        vipReadTicketDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                U17App.getInstance().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            finish();
                                        }
                                    }
                                }, 300);
                            }
                        });
                        // Shown after a 300 ms delay and skipped if the activity is already
                        // finishing.
                        U17App.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    vipReadTicketDialog.show();
                                }
                            }
                        }, 300);
                        break;
                    case 11:
                        // Gift mode locks the screen to portrait and makes onKeyDown skip its
                        // status-bar recolour when a web page is visible. The whole intent extras
                        // bundle is passed to NewGiftFragment.
                        isGiftMode = true;
                        setStatusBar(0, true, 0);
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        showFragment(NewGiftFragment.class.getName(), true, getIntent().getExtras());
                        break;
                    case 12:
                        // Cases 12 and 13 are handled identically, through TimedReadingDialog.
                        initWebPayFromBundle(bundle);
                        break;
                    case 13:
                        initWebPayFromBundle(bundle);
                        break;
                    case 14:
                        // The gift reward dialog is a DialogFragment tagged with NewGiftFragment's
                        // class name. Its dismiss listener, attached after show, finishes the
                        // activity 300 ms after the dialog closes.
                        final GiftRewardDialog dialog = new GiftRewardDialog();
                        dialog.setArguments(bundle);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        String tag = NewGiftFragment.class.getName();
                        dialog.show(fragmentManager, tag);
                        VdsAgent.showDialogFragment(dialog, fragmentManager, tag);
                        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                U17App.getInstance().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            finish();
                                        }
                                    }
                                }, 300);
                            }
                        });
                        break;
                    default:
                        Bundle defaultBundle = new Bundle();
                        defaultBundle.putString("from", pageTag);
                        showFragment(OpenVipPayFragment.class.getName(), true, defaultBundle);
                        break;
                }

            }
        } else {
            if (AppConfig.stateLogEnabled) {
                // The state log is restored only when logging is enabled. The return code and
                // fragment name are always restored, mirroring onSaveInstanceState.
                stateLog = savedInstanceState.getString("state");
            }
            returnCode = savedInstanceState.getInt(RETURN_CODE);
            returnFragmentClassName = savedInstanceState.getString(RETURN_FRAGMENT_CLASS_NAME_KEY);

        }


    }

    /**
     * Chapters for the VIP reading-ticket flow (uiTag 9 and 10). Several methods declare a local
     * chapterIds that hides this field inside their bodies.
     */
    private ArrayList<Integer> chapterIds;

    private int readTicketComicId;

    private int readTicketFrom;

    /**
     * uiTag 1 path. It wraps the single chapter_id_tag in a list and asks for prices without a
     * loading dialog. Comics go through startChapterBatchBuy with the full chapter list, and
     * novels go through startSubscribeBatch with novel_id_tag stored in comicId.
     */
    public void initFromBundle(Bundle bundle) {

        hasPendingFragment = true;

        if (!isNovel) {
            comicName = bundle.getString("open_vip_comic_name_tag");
        } else {
            novelName = bundle.getString("novel_name_tag");
        }

        chapterName = bundle.getString("chapter_name");
        yearVipDiscount = bundle.getFloat("year_vip_discount");
        feeDiscount = bundle.getFloat("fee_discount");

        isVipFreeSubscribe = bundle.getBoolean("is_vip_free_subscribe");
        isHaveTimedReading = bundle.getBoolean("is_have_timed_reading");
        // A missing chapter_id_tag yields 0, which is still sent as a one-element list.
        int chapterId = bundle.getInt("chapter_id_tag");

        ArrayList<Integer> chapterIds = new ArrayList<Integer>();
        //漫画
        if (!isNovel) {
            comicId = bundle.getInt("comic_id_tag");
            ArrayList<Integer> totalChapterIds = bundle.getIntegerArrayList("total_chapters_ids_tag");
            chapterIds.add(chapterId);
            startChapterBatchBuy(comicId, chapterIds, totalChapterIds, false);
        } else {
            //小说
            comicId = bundle.getInt("novel_id_tag");
            chapterIds.add(chapterId);
            startSubscribeBatch(comicId, chapterIds, false);
        }

    }

    /**
     * Timed-reading purchase dialog. It is configured from the bundle and shown after 300 ms,
     * unless the activity is finishing by then.
     */
    public void initWebPayFromBundle(Bundle bundle) {
        if (!isFinishing()) {
            final TimedReadingDialog dialog = new TimedReadingDialog(BasePayActivity.this);
            dialog.readArguments(bundle);
            U17App.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && dialog != null) {
                        dialog.show();
                    }
                }
            }, 300);
        }
    }

    /**
     * Clears the container background, then attaches a 190 ms fade from full opacity to none to
     * the fragment container.
     */
    public void fadeOutContent() {
        View fragmentContainerView = findViewById(R.id.id_fragment_content);
        fragmentContainerView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(190);
        fragmentContainerView.setAnimation(alphaAnimation);
    }


    /**
     * 可以关闭当前页面，并且在上个Fragment获取关闭后的结果回调
     */
    protected int returnCode = 0;

    /**
     * returnCode together with returnFragmentClassName tell a fragment shown later where to go
     * back. payWithOrderAndFlag sets 1 with OpenVipPayFragment when coins run short, and the price
     * callbacks set 2 before the top-up dialog. Both values survive recreation through
     * onSaveInstanceState.
     */
    protected String returnFragmentClassName = "";

    /**
     * True while a dialog-driven flow waits for the presenter. It is set by the AVG and
     * price-loading paths and cleared by every showFragment call.
     */
    protected boolean hasPendingFragment = false;

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnFragmentClassName() {
        return returnFragmentClassName;
    }

    /**
     * Clears the return info before a new chapter purchase, so a stale target from an earlier step
     * is not followed.
     */
    public void resetReturnInfo() {
        returnCode = 0;
        returnFragmentClassName = "";
    }

    protected boolean isGiftMode = false;


    /**
     * On each finger-down while GiftFragment is visible, a tap outside the focused EditText closes
     * the keyboard. The event is always passed on to super, so normal touch handling still runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            Fragment giftFragment = getSupportFragmentManager().findFragmentByTag(GiftFragment.class.getName());

            if (giftFragment != null && giftFragment.isVisible()) {
                View view = getCurrentFocus();
                if (isTouchOutsideEditText(view, ev)) {
                    hideSoftInput(view);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // Whether the touch lies outside the focused EditText.
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Compares the touch with the focused field's bounds in window coordinates. A field at
        // (40,300) sized 200x60 counts only 40<x<240 and 300<y<360 as inside, so a touch at
        // (250,320) returns true. Edges count as outside, and a null or non-EditText focus returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Ticket consumption. It shows or re-shows the shared loading dialog before setting its stage
     * text, because showLoadingStage dereferences it. The presenter's answer arrives in
     * showVipTicketConsume or showPrompt.
     */
    private void showSubscribeLoading(ArrayList<Integer> chapterIds, int comicId, int from) {
        if (loadingDialog2 == null) {
            loadingDialog2 = new LoadingDialog(BasePayActivity.this);
            loadingDialog2.show();
        } else if (!loadingDialog2.isShowing()) {
            loadingDialog2.show();
        }
        showLoadingStage(from);
        getPayPresenter().consumeVipTicket(chapterIds, comicId);
    }

    /**
     * 获取AVG剧情购买信息
     *
     * @param payId 付费id
     */
    protected void fetchPayInfo(int payId) {
        // Ends the activity when no user is logged in. Otherwise it reuses a loading dialog that
        // is already showing, or creates a new one. showPayResult's retry comes back here with the
        // same payId.
        if (UserManager.getCurrentUser() == null) {
            finish();
        } else {
            hasPendingFragment = true;
            if (loadingDialog2 == null || !loadingDialog2.isShowing()) {
                loadingDialog2 = new LoadingDialog(this);
                loadingDialog2.show();
            }
            loadingDialog2.showLoading("正在获取支付信息,请稍后……");
            getPayPresenter().loadAvgData(payId);
        }
    }

    /**
     * 展示AVG资源
     *
     * @param payId 付费id
     * @param avg   AVG数据
     */
    @Override
    public void showAvgData(final int payId, AVGData avg) {
        // Three outcomes. No data sets RESULT_FAILED and closes. Already paid returns
        // RESULT_SUCCESS with the item url under pay_avg_result_url and closes after 300 ms.
        // Unpaid closes both loaders and shows AvgPayDialog, reusing the dialog only if it is on
        // screen.
        if (BasePayActivity.this.isFinishing()) {
            return;
        }
        if (avg == null) {
            setResult(RESULT_FAILED);
            U17App.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!BasePayActivity.this.isFinishing()) {
                        BasePayActivity.this.finish();
                    }
                }
            }, 300);

        } else if (avg.isPaid) {
            if (BasePayActivity.this.isProgressDialogShowing()) {
                BasePayActivity.this.hideLoading();
            }
            if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                loadingDialog2.dismiss();
            }
            Intent intent = new Intent();
            intent.putExtra("pay_avg_result_url", avg.url);
            setResult(RESULT_SUCCESS, intent);
            U17App.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!BasePayActivity.this.isFinishing()) {
                        BasePayActivity.this.finish();
                    }
                }
            }, 300);
        } else {
            if (BasePayActivity.this.isProgressDialogShowing()) {
                BasePayActivity.this.hideLoading();
            }
            if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                loadingDialog2.dismiss();
            }
            if (avgUnlockDialog == null || !avgUnlockDialog.isShowing()) {
                avgUnlockDialog = new AvgPayDialog(BasePayActivity.this);
            }
            avgUnlockDialog.setAvgData(avg);
            avgUnlockDialog.show();
        }
    }

    /**
     * 展示购买信息失败错误
     *
     * @param code    错误码
     * @param message 错误信息
     */
    @Override
    public void showPayResult(final int payId, int code, String message) {
        // Shows the AVG load error in the shared dialog. Retry loads the same payId again, and
        // cancel sets RESULT_FAILED and closes after 300 ms.
        if (this.isFinishing()) {
            return;
        }
        if (this.isProgressDialogShowing()) {
            this.hideLoading();
        }
        if (loadingDialog2 == null || !loadingDialog2.isShowing()) {
            loadingDialog2 = new LoadingDialog(BasePayActivity.this);
            loadingDialog2.show();
        }
        loadingDialog2.showError(message);
        loadingDialog2.setCallback(new LoadingDialog.ActionCallback() {
            @Override
            public void onRetry() {
                fetchPayInfo(payId);
            }

            @Override
            public void onCancel() {
                BasePayActivity.this.setResult(RESULT_FAILED);
                U17App.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!BasePayActivity.this.isFinishing()) {
                            BasePayActivity.this.finish();
                        }
                    }
                }, 300);
            }
        });
    }

    /**
     * uiTag 7 path. chapter_id_tag defaults to -1 here, so 1234 gives the list [1234], and an
     * absent key uses the whole total_chapters_ids_tag list. Comics are priced with a loading
     * dialog, and novels are priced through startSubscribeBatch with novel_id_tag.
     */
    public void startChapterPayFromBundle(Bundle bundle) {
        resetReturnInfo();
        int chapterId = bundle.getInt("chapter_id_tag", -1);
        List<Integer> chapterIds;
        if (chapterId != -1) {
            chapterIds = new ArrayList<>();
            chapterIds.add(chapterId);
        } else {
            chapterIds = bundle.getIntegerArrayList("total_chapters_ids_tag");
        }

        if (!isNovel) {
            comicName = bundle.getString("open_vip_comic_name_tag");
        } else {
            novelName = bundle.getString("novel_name_tag");
        }

        if (!isNovel) {
            comicId = bundle.getInt("comic_id_tag");
            // needRefreshUserData is a one-shot flag: it sends the total chapter list with this
            // lookup and is then reset, so the next lookup passes null.
            if (needRefreshUserData) {
                // 刷新会员/阅读手卷信息
                List<Integer> totalChapterIds = bundle.getIntegerArrayList("total_chapters_ids_tag");
                startChapterBatchBuy(comicId, chapterIds, totalChapterIds, true);
                needRefreshUserData = false;
            } else {
                startChapterBatchBuy(comicId, chapterIds, null, true);
            }
        } else {
            int novelId = bundle.getInt("novel_id_tag");
            comicId = novelId;
            startSubscribeBatch(comicId, chapterIds, true);
        }
    }

    /**
     * tag is not consulted; the most recent back-stack entry is popped. Any exception from the pop
     * finishes the activity instead of propagating.
     */
    public void popFragment(String tag) {
        try {
            fragmentManager.popBackStack();
        } catch (Exception ex) {
            this.finish();
        }
    }

    /**
     * tag doubles as the fragment class name, for lookup and for instantiation. A missing fragment
     * is created and added, and a hidden one gets the new arguments and is shown, sliding in from
     * the bottom for GiftFragment. An already visible fragment is left as is, and
     * hasPendingFragment is cleared in every case.
     */
    public void showFragment(String tag, Boolean addToBackStack, Bundle bundle) {
        if (isFinishing() || getSupportFragmentManager() == null) {
            return;
        }
        hasPendingFragment = false;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, tag);
            if (bundle != null) {
                fragment.setArguments(bundle);
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The add is performed by the inner fragmentTransaction.add call in the argument list.
            // The outer VdsAgent call only receives the transaction.
            VdsAgent.onFragmentTransactionAdd(fragmentTransaction, R.id.id_fragment_content, fragment, tag, fragmentTransaction.add(R.id.id_fragment_content, fragment, tag));

            if (addToBackStack) {
                fragmentTransaction.addToBackStack(null);
            }

            // commitAllowingStateLoss lets async callbacks show a page even after
            // onSaveInstanceState, at the cost of the change being dropped if the activity is then
            // recreated.
            fragmentTransaction.commitAllowingStateLoss();
        } else if (fragment.isHidden()) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (fragment instanceof GiftFragment) {
                fragmentTransaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
            }
            VdsAgent.onFragmentShow(fragmentTransaction, fragment, fragmentTransaction.show(fragment));
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(null);
            }

            fragmentTransaction.commitAllowingStateLoss();
        }


        if (!TextUtils.isEmpty(stateLog) && !TextUtils.isEmpty(tag) && AppConfig.stateLogEnabled) {
            stateLog = stateLog.concat("show fragment: " + tag);
        }
    }

    /**
     * Same as payWithOrderAndFlag with the waiting page placed on the back stack.
     */
    public void payWithOrder(final PayRequest request) {
        payWithOrderAndFlag(request, true);
    }

    /**
     * Coin-paid non-coin products convert yuan to coins at 100 per unit: totalMoney 25.0 needs
     * 2500, so a balance of 3000 proceeds and 2000 falls into the shortage branch. The other pay
     * ways go to startPayWithExtras. When PayController's isPayEnabled() is false, a
     * PayWaitingFragment is shown first.
     */
    public void payWithOrderAndFlag(final PayRequest request, boolean needPayingDialog) {
        if (isProgressDialogShowing()) {
            hideLoading();
        }
        if (!request.productId.equalsIgnoreCase("coin") &&
                request.payWay.equals(COIN_PAY)) {
            UserEntity user = UserManager.getCurrentUser();
            int currentCoinNum = user.getCoin();

            if (request.totalMoney * 100 <= currentCoinNum) {
                if (payProgressHelper.isPayEnabled() == false) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_message", "支付中……");
                    bundle.putDouble("key_cost", request.totalMoney);
                    bundle.putString("key_type", request.productId);
                    bundle.putInt("key_num", request.productNum);
                    bundle.putString("key_way", request.payWay);
                    bundle.putString("from",pageTag);
                    showFragment(PayWaitingFragment.class.getName(), true, bundle);

                }

                getPayPresenter().rechargeCoin(request.totalMoney, request.productNum,
                        request.payWay, request.autoPay, this.comicId, pageTag, request.payChannel, request.skuId);
                // Cleared after dispatch so a later order is not tied to this comic.
                this.comicId = 0;
            } else {
                //妖气币不足
                if (payProgressHelper.isPayEnabled()) {
                    // With PayController enabled, the shortage goes through its message with code
                    // 4. Otherwise CoinRechargeDialog offers a top-up for the needed coin amount.
                    payProgressHelper.payWithMessage(4, "妖气币不足，不能购买vip");
                } else {
                    final CoinRechargeDialog coinDialog = new CoinRechargeDialog(BasePayActivity.this, request.productNum, (int) (request.totalMoney * 100));
                    coinDialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            coinDialog.dismiss();

                            Bundle bundle = new Bundle();
                            // The recharge page receives the money value cast to int, not the coin
                            // amount, so 25.8 is passed as 25.
                            bundle.putInt("coin_cost_tag", (int) (request.totalMoney));
                            bundle.putString("from",pageTag);
                            // returnCode 1 with OpenVipPayFragment tells the recharge page where
                            // to return after topping up.
                            returnCode = 1;
                            returnFragmentClassName = OpenVipPayFragment.class.getName();
                            showFragment(RechargeFragment.class.getName(), true, bundle);
                        }
                    });
                    coinDialog.show();
                }

            }
        } else {
            if (payProgressHelper.isPayEnabled() == false) {
                Bundle bundle = new Bundle();
                bundle.putString("key_message", "支付中……");
                bundle.putDouble("key_cost", request.totalMoney);
                bundle.putString("key_type", request.productId);
                bundle.putInt("key_num", request.productNum);
                bundle.putString("key_way", request.payWay);
                bundle.putString("from",pageTag);
                // needPayingDialog only decides whether the waiting page goes on the back stack.
                // It is shown either way when isPayEnabled() is false.
                showFragment(PayWaitingFragment.class.getName(), needPayingDialog, bundle);

            }

            // Only Google Play orders pass the request's currencyCode; every other way passes an
            // empty currency.
            if (GOOGLE_PLAY.equals(request.payWay)) {
                getPayPresenter().startPayWithExtras(this, request.productId, request.productNum,
                        request.totalMoney, request.payWay, request.autoPay, request.isActivity,
                        this.comicId, pageTag, request.skuId, request.currencyCode, request.payChannel);
            } else {
                getPayPresenter().startPayWithExtras(this, request.productId, request.productNum,
                        request.totalMoney, request.payWay, request.autoPay, request.isActivity,
                        this.comicId, pageTag, request.skuId, "", request.payChannel);
            }
            this.comicId = 0;
        }
    }

    /**
     * Timed-reading purchase by pay id, behind BaseActivity's progress dialog.
     */
    public void buyByPayId(int payId) {
        showDialog2("支付中", "正在购买中,请稍后……");
        getPayPresenter().buyTimedReading(payId);
    }

    public void buyByPayIdNovel(int payId) {
        showDialog2("支付中", "正在购买中,请稍后……");
        getPayPresenter().buyByPayIdNovel(payId);
    }

    /**
     * Overload that sends no voucher ids.
     */
    public void payByOrderWithVoucher(int comicId,List<Integer> chapterIds, boolean showLoading, boolean isSubscribe) {
        payByOrderWithVoucher(comicId, chapterIds,showLoading, isSubscribe, "");
    }

    /**
     * Comic chapter purchase. The shared loading dialog is used only when isSubscribe is true. A
     * failure reaches showBatchBuy, whose retry calls this method again with the same six
     * arguments.
     */
    public void startChapterPurchaseWithIds(int comicId, List<Integer> chapterIds, boolean showLoading,
                                            boolean isSubscribe, String voucherChapterIds, String payFrom) {
        if (isProgressDialogShowing()) {
            hideLoading();
        }
        if (isSubscribe) {
            if (loadingDialog2 == null || !loadingDialog2.isShowing()) {
                loadingDialog2 = new LoadingDialog(this);
                loadingDialog2.show();
            }
            loadingDialog2.showLoading("正在购买中,请稍后……");
        }
        getPayPresenter().subscribeComic(this, comicId, chapterIds, showLoading, isSubscribe, voucherChapterIds, payFrom);
    }

    public void payByOrderWithVoucher(int comicId,List<Integer> chapterIds, boolean showLoading,
                                      boolean isSubscribe, String voucherChapterIds) {
        // The payFrom value "limitedVoucherId" marks every purchase sent through this overload.
        startChapterPurchaseWithIds(comicId, chapterIds, showLoading, isSubscribe,voucherChapterIds, "limitedVoucherId");
    }

    /**
     * Novel purchase by a server order id. A failure reaches showOrderInfo, whose retry calls this
     * method again with the same arguments.
     */
    public void payByOrderId(final int comicId, final String orderId, final boolean showLoading, final boolean isSubscribe) {
        if (isProgressDialogShowing()) {
            hideLoading();
        }
        if (isSubscribe) {
            if (loadingDialog2 == null || !loadingDialog2.isShowing()) {
                loadingDialog2 = new LoadingDialog(this);
                loadingDialog2.show();
            }
            loadingDialog2.showLoading("正在购买中,请稍后……");
        }
        getPayPresenter().payByOrderId(this, comicId, orderId, showLoading, isSubscribe);
    }

    /**
     * Code 2 fetches the frozen-day count and opens the freeze dialog, with -1 days on network
     * error and nothing if the data is null. For other codes the second argument chooses the page,
     * not an id: 0 opens recharge and 1 opens VIP, both carrying this.comicId, and any other value
     * does nothing.
     */
    public void handleOrderEntry(int code, int comicId) {
        if (code == 2) {
            //帮用户解冻dialog
            ResponseLoaderFactory.createLoader(BasePayActivity.this, ApiUrls.getFrozenDayUrl(BasePayActivity.this), FrozenDayData.class)
                    .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<FrozenDayData>() {
                        @Override
                        public void onSuccess(FrozenDayData data) {
                            if (data == null) {
                                return;
                            }
                            showRetryDialog(data.getDay());
                        }

                        @Override
                        public void onError(int status, String msg) {
                            showRetryDialog(-1);
                        }
                    }, BasePayActivity.this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("from", pageTag);
            if (comicId == 0) {
                bundle.putInt("comic_id_tag", this.comicId);
                showFragment(RechargeFragment.class.getName(), true, bundle);
            } else if (comicId == 1) {
                bundle.putInt("open_vip_comic_id_tag", this.comicId);
                showFragment(OpenVipPayFragment.class.getName(), true, bundle);
            }

        }
    }

    /**
     * Always routes non-2 codes to the VIP page.
     */
    public void handleOrderEntryCode(int orderEntryCode) {
        handleOrderEntry(orderEntryCode, 1);
    }

    private FreezeUserInfoDialog errorHintDialog;

    /**
     * Only one freeze dialog at a time. A day count of zero or less, including the -1 from a
     * failed lookup, uses the constructor without days.
     */
    private void showRetryDialog(int days) {
        if (isFinishing()) {
            return;
        }
        if (errorHintDialog != null && errorHintDialog.isShowing()) {
            return;
        }
        if (days <= 0) {
            errorHintDialog = new FreezeUserInfoDialog(this);
            errorHintDialog.show();
        } else {
            errorHintDialog = new FreezeUserInfoDialog(this, days);
            errorHintDialog.show();
        }
    }

    /**
     * Back handling by priority. A visible cashier sets RESULT_SUCCESS and finishes payment.
     * Continuity management is popped and the default bar colour restored. A waiting page clears
     * the pending order and pops. With more than one back-stack entry only the bar is recoloured
     * before default handling; otherwise the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager() == null) {
                return super.onKeyDown(keyCode, event);
            }
            getSupportFragmentManager().findFragmentByTag(GiftFragment.class.getName());
            Fragment htmlFagement = null;
            if (AppConfig.getInstance().isUseX5Core()) {
                htmlFagement = getSupportFragmentManager().findFragmentByTag(U17ToolBarHtmlFragmentX5.class.getName());
            } else {
                htmlFagement = getSupportFragmentManager().findFragmentByTag(U17ToolBarHtmlFragment.class.getName());
            }

            Fragment openVipMonthlyFragment = getSupportFragmentManager().findFragmentByTag(OpenVipMonthlyPaymentFragment.class.getName());
            Fragment openVipPayFragment = getSupportFragmentManager().findFragmentByTag(OpenVipPayFragment.class.getName());
            Fragment rechargeFragment = getSupportFragmentManager().findFragmentByTag(RechargeFragment.class.getName());

            Fragment payWaitingFragment = getSupportFragmentManager().findFragmentByTag(PayWaitingFragment.class.getName());
            Fragment cashierFragment = getSupportFragmentManager().findFragmentByTag(CashierFragment.class.getName());
            Fragment notContinuityMonthlyFragment = getSupportFragmentManager().findFragmentByTag(ContinuityMonthlyManagerFragment.class.getName());
            if (cashierFragment != null && cashierFragment.isVisible()) {
                setResult(RESULT_SUCCESS);
                ((CashierFragment) cashierFragment).finishPayment();
                return true;
            } else if (notContinuityMonthlyFragment != null && notContinuityMonthlyFragment.isVisible()) {
                popFragment(ContinuityMonthlyManagerFragment.class.getName());
                setStatusBarByMode(false);
                return true;
            } else if (payWaitingFragment != null && payWaitingFragment.isVisible()) {
                if (payWaitingFragment instanceof PayWaitingFragment) {
                    cancelPayWaiting();
                    // Google Play billing is told it is ready again after the waiting page is
                    // cancelled.
                    if (GOOGLE_PLAY.equals(getPayPresenter().getPayChannel())) {
                        getPayPresenter().onReady();
                    }
                    // The status bar is coloured for the page that will be uncovered by the pop:
                    // VIP pages use setStatusBarByMode(true), recharge uses yellow.
                    if (openVipPayFragment != null && openVipPayFragment.isVisible()) {
                        setStatusBarByMode(true);
                    } else if (rechargeFragment != null && rechargeFragment.isVisible()) {
                        setStatusBarYellow();
                    }
                    popFragment(PayWaitingFragment.class.getName());
                }
                return true;
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                if (htmlFagement != null && htmlFagement.isVisible()) {
                    if (!isGiftMode) {
                        setStatusBarByMode(true);
                    }
                } else if (openVipMonthlyFragment != null && openVipMonthlyFragment.isVisible()) {
                    setStatusBarByMode(true);
                }
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.id_fragment_content);
                if (fragment != null && fragment.isAdded()) {
                    finish();
                } else {
                    finish();
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    private String suffixTag;//埋点{1nOpVipBack,1nReVipBack,1nCoinBack}

    /**
     * Confirming exit names the exit for tracking before closing. It strips the entry marker from
     * pageTag and appends the exit suffix, so "home,1nOpenVip" with the VIP page visible and
     * groupUser 0 becomes "home,1nOpVipBack". The activity finishes whether or not a suffix was
     * built.
     */
    public void showCancelDialog() {
        final ExitPayDialog dialog = new ExitPayDialog(this);
        dialog.setEnterListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                if (getSupportFragmentManager() != null) {
                    //判断vip界面
                    Fragment vipPayFragment = getSupportFragmentManager().findFragmentByTag(OpenVipPayFragment.class.getName());
                    Fragment rechargePayFragment = getSupportFragmentManager().findFragmentByTag(RechargeFragment.class.getName());

                    //点确定的时候给退出的动作具体命名,以及分类
                    //coin
                    if (rechargePayFragment != null && rechargePayFragment.isVisible()) {
                        // suffixTag is a field, so when neither page is visible a suffix set by an
                        // earlier confirm is reused.
                        suffixTag = ",1nCoinBack";
                    } else if (vipPayFragment != null && vipPayFragment.isVisible()) {//vip
                        int groupUser = UserManager.getCurrentUser().getGroupUser();
                        if (groupUser == 1) {//续费
                            suffixTag = ",1nReVipBack";
                        } else {
                            suffixTag = ",1nOpVipBack";//开通
                        }
                    }

                    if (!TextUtils.isEmpty(suffixTag)) {
                        //拼接入栈返回标记
                        if (pageTag != null) {
                            if (pageTag.contains(",1nRechargeVip")) {
                                pageTag = pageTag.replace(",1nRechargeVip", "");
                            } else if (pageTag.contains(",1nOpenVip")) {
                                pageTag = pageTag.replace(",1nOpenVip", "");
                            }
                        }
                        pageTag = pageTag + suffixTag;
                        DensityUtils.splitCsv(pageTag);
                    }
                }
                BasePayActivity.this.finish();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    public PayPresenter getPayPresenter() {
        return payPresenter;
    }

    public PayController getPayProgressHelper() {
        return payProgressHelper;
    }

    /**
     * Despite its name this is a success path. It closes both loaders, returns RESULT_SUCCESS
     * carrying uiTag, schedules finish in 300 ms and shows the message or a default "payment
     * succeeded" text.
     */
    @Override
    public void showToast(String msg) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }
        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra(UI_TAG, uiTag);
        setResult(RESULT_SUCCESS, intent);
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BasePayActivity.this.isFinishing()) {
                    BasePayActivity.this.finish();
                }
            }
        }, 300);
        showToast2(TextUtils.isEmpty(msg) ? "支付成功" : msg);
    }

    /**
     * Failure path: toast with a default "payment failed" text, RESULT_FAILED, and finish after
     * 300 ms.
     */
    @Override
    public void showComicInfo(int code, final String msg) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }
        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }
        showToast2(TextUtils.isEmpty(msg) ? "支付失败" : msg);
        setResult(RESULT_FAILED);
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BasePayActivity.this.isFinishing()) {
                    BasePayActivity.this.finish();
                }
            }
        }, 300);
    }

    /**
     * Success that keeps the activity open. It broadcasts RefreshUserDataEvent on the default
     * EventBus, sets RESULT_SUCCESS with uiTag and pops the top page.
     */
    @Override
    public void showMessage(String msg) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }
        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
        }
        EventBus.getDefault().post(new RefreshUserDataEvent());
        Intent intent = new Intent();
        intent.putExtra(UI_TAG, uiTag);
        setResult(RESULT_SUCCESS, intent);
        popFragment(ContinuityMonthlyManagerFragment.class.getName());
        showToast2(TextUtils.isEmpty(msg) ? "支付成功" : msg);
    }

    /**
     * Reports failure and sets RESULT_FAILED but leaves the activity open. payWay is not used.
     */
    @Override
    public void showPayFailed(int payWay, String msg) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }
        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }
        showToast2(TextUtils.isEmpty(msg) ? "取消签约失败" : msg);
        setResult(RESULT_FAILED);
    }

    /**
     * The value is used as the coin cost shown in the top-up dialog, and the price callbacks pass
     * 0. The dialog is created once and reused, and shown after 200 ms.
     */
    @Override
    public void showState(int state) {
        if (coinCostDialog == null) {
            coinCostDialog = new RechargeCoinDialog(BasePayActivity.this);
        }

        coinCostDialog.setCoinCost(state);
        coinCostDialog.setCancelable(true);
        U17App.getInstance().getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                coinCostDialog.show();
            }
        }, 200);
    }

    /**
     * Opens the monthly-payment tips page with the phone number and pay ways, or shows a failure
     * toast when no pay ways came back.
     */
    @Override
    public void showPayWay(PayWayRD payWay, String phone) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }
        BasePayActivity.this.hideLoading();
        if (payWay != null) {
            Bundle bundle = new Bundle();
            bundle.putString(PHONE_NUM_TAG, phone);
            bundle.putParcelable(PAY_WAY_TAG, payWay);
            showFragment(OpenVipMonthlyPaymentTipsFragment.class.getName(), true, bundle);
        } else {
            showToast2("获取失败");
        }
    }

    @Override
    public void showOrderSuccess(int status, final String msg) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }
        BasePayActivity.this.hideLoading();
        showToast2(msg);
    }

    /**
     * Forwards the status to the waiting page with -1 as its first argument, but only when that
     * page is currently added. Otherwise only the progress dialog is closed.
     */
    @Override
    public void showDialog3(int code, String msg) {
        if (BasePayActivity.this.isFinishing() || getSupportFragmentManager() == null) {
            return;
        }
        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }
        Fragment payWaiting = getSupportFragmentManager().findFragmentByTag(PayWaitingFragment.class.getName());
        if (payWaiting != null && payWaiting instanceof PayWaitingFragment && payWaiting.isAdded()) {
            ((PayWaitingFragment) payWaiting).showStatusWithCode(-1, code, msg);
        }
    }

    /**
     * Builds the cashier page arguments. Type 0 carries VIP count, price, currency and auto-pay,
     * and type 1 carries coin count and coin price. Other types get only the common keys, and
     * productId is stored under "pay_way".
     */
    @Override
    public void showPayConfirm(int type, int count, double total, int currency, boolean autoPay,
                               double yaoqibiTotal, int readTicket, String productId) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }
        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }
        final Bundle bundle = new Bundle();
        bundle.putString("from", pageTag);
        bundle.putInt("cashier_type", type);
        bundle.putInt("cashier_read_ticket", readTicket);
        if (type == 0) {
            bundle.putInt("cashier_data", count);
            bundle.putDouble("cashier_price", total);
            bundle.putInt("cashier_vip_currency", currency);
            bundle.putBoolean("cashier_vip_sms", autoPay);
        } else if (type == 1) {
            bundle.putInt("yaoqibi_number", count);
            bundle.putDouble("yaoqibi_price", yaoqibiTotal);
        }
        bundle.putString("pay_way", productId);
        showFragment(CashierFragment.class.getName(), true, bundle);

    }

    /**
     * Comic price lookup, or finish when logged out. The loading dialog appears only if
     * showLoading is set. The answer arrives in showComicPrice, a failure in showBuyChapters.
     */
    public void startChapterBatchBuy(final int comicId, final List<Integer> chapterIds,
                                     List<Integer> totalChapters, boolean showLoading) {
        if (UserManager.getCurrentUser() == null) {
            finish();
        } else {
            hasPendingFragment = true;
            if (showLoading) {
                if (loadingDialog2 == null || !loadingDialog2.isShowing()) {
                    loadingDialog2 = new LoadingDialog(this);
                    loadingDialog2.show();
                }
                loadingDialog2.showLoading("正在获取支付信息,请稍后……");
            }
            getPayPresenter().loadComicPrice(comicId, chapterIds,totalChapters, showLoading);
        }
    }

    /**
     * Novel counterpart of startChapterBatchBuy. Results arrive in showBookPrice.
     */
    public void startSubscribeBatch(final int comicId, final List<Integer> chapterIds, boolean showLoading) {
        if (UserManager.getCurrentUser() == null) {
            finish();
        } else {
            hasPendingFragment = true;
            if (showLoading) {
                if (loadingDialog2 == null || !loadingDialog2.isShowing()) {
                    loadingDialog2 = new LoadingDialog(this);
                    loadingDialog2.show();
                }
                loadingDialog2.showLoading("正在获取支付信息,请稍后……");
            }
            getPayPresenter().loadBookPrice(comicId, chapterIds, showLoading);
        }
    }

    @Override
    public void showComicPrice(ComicPriceRD rd,int comicId,List<Integer> chapterIds,List<Integer> totalChapterIds) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }

        UserEntity user = UserManager.getCurrentUser();
        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }
        // Direct purchase goes ahead when any one source covers it: coins reach payment_amount, or
        // lent or own tickets reach the chapter count. With 2 chapters, 1 ticket, 0 lent and 50
        // coins against 120, none does, so returnCode becomes 2 and the top-up dialog opens.
        if (uiTag == 7) {
            if (user.getCoin() >= rd.payment_amount
                    || rd.userLendTicket >= chapterIds.size()
                    || rd.userTicket >= chapterIds.size()) {
                resetReturnInfo();
                // SUBSCRIBE is passed in the voucher-ids slot of payByOrderWithVoucher.
                payByOrderWithVoucher(comicId,chapterIds, true, true, SUBSCRIBE);
            } else {
                if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                    loadingDialog2.dismiss();
                }
                returnCode = 2;
                showState(0);
            }
        } else if (uiTag == 1) {
            resetReturnInfo();
            // Extends the launch extras with the price data. Each ticket flag is true only when
            // that balance covers every selected chapter: 1 chapter with userTicket 1 gives true.
            chapterBuyDialog = new SubscribeChapterDialog(BasePayActivity.this);
            Bundle bundle = getIntent().getExtras();
            bundle.putInt("price_tag", rd.chapterPrice);
            bundle.putInt("chapter_payment_amount_tag", rd.payment_amount);
            bundle.putInt("chapter_original_price_tag", rd.chapterOriginalPrice);
            bundle.putInt("total_chapters_amount_tag", rd.comicPrice);
            bundle.putInt("total_chapters_original_amount_tag", rd.comicOriginalPrice);
            bundle.putBoolean("is_use_reading_ticket", rd.userTicket >= chapterIds.size());
            bundle.putInt("user_reading_ticket_num", rd.userTicket);
            bundle.putBoolean("is_use_lend_reading_ticket", rd.userLendTicket >= chapterIds.size());
            bundle.putInt("user_lend_reading_ticket_num", rd.userLendTicket);
            bundle.putString("user_lend_reading_ticket_expire_day", rd.expire_day);
            bundle.putString("user_lend_reading_ticket_id", rd.limited_voucher_id);
            bundle.putInt("total_chapters_amount_with_ticket_tag", rd.comicPriceWithTicket);
            bundle.putString("chapter_name", chapterName);
            bundle.putFloat("fee_discount", feeDiscount);
            bundle.putFloat("year_vip_discount", yearVipDiscount);

            //增加优惠券相关信息
            bundle.putInt("buy_all_chapter_save_coin", rd.discountedPrice);
            bundle.putFloat("buy_all_chapter_discount", rd.allDiscount);
            bundle.putFloat("buy_single_chapter_discount", rd.discount);
            bundle.putInt("buy_single_chapter_discount_type", rd.discountType);
            bundle.putInt("buy_total_chapter_discount_type", rd.allDiscountType);
            bundle.putInt("discount_is_open", 1);

            bundle.putBoolean("is_vip_free_subscribe", isVipFreeSubscribe);
            bundle.putBoolean("is_have_timed_reading", isHaveTimedReading);
            bundle.putParcelable("invite_ad", rd.ad);
            if (!isFinishing()){
                chapterBuyDialog.setExtras(bundle);
                chapterBuyDialog.show();
            }
        } else if (uiTag == 4) {
            // A missing user opens login with request code 4100 and closes this screen.
            if (user == null) {
                LoginActivity.startLogin(this, 4100);
                this.finish();
                return;
            }

            DownloadSubsDialog dialog = new DownloadSubsDialog(BasePayActivity.this);
            dialog.show();
            // Chapters listed under free_chapter_ids in the intent are handed to the download
            // dialog along with the priced ones.
            ArrayList<Integer> freeChapterIds = getIntent().getIntegerArrayListExtra("free_chapter_ids");
            dialog.setDiscountPurchaseData(rd.userTicket,
                    rd.payment_amount,
                    rd.discountedPrice,
                    rd.discount,
                    rd.discountType,
                    chapterIds,
                    freeChapterIds,
                    comicId,isVipFreeSubscribe);
        }
    }


    /**
     * Price lookup failed. Retry repeats startChapterBatchBuy with the same arguments, and cancel
     * sets RESULT_FAILED and closes after 300 ms.
     */
    @Override
    public void showBuyChapters(int code, final String msg, final int comicId, final List<Integer> chapterIds,
                                final List<Integer> totalChapterIds, final boolean showLoading) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }
        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }
        if (loadingDialog2 == null || !loadingDialog2.isShowing()) {
            loadingDialog2 = new LoadingDialog(this);
            loadingDialog2.show();
        }
        loadingDialog2.showError(msg);
        loadingDialog2.setCallback(new LoadingDialog.ActionCallback() {
            @Override
            public void onRetry() {
                startChapterBatchBuy(comicId, chapterIds, totalChapterIds, showLoading);
            }

            @Override
            public void onCancel() {
                BasePayActivity.this.setResult(RESULT_FAILED);
                U17App.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!BasePayActivity.this.isFinishing()) {
                            BasePayActivity.this.finish();
                        }
                    }
                }, 300);
            }
        });
    }

    @Override
    public void showBookPrice(BookPriceRD rd, int comicId, List<Integer> chapterIds) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }
        UserEntity user = UserManager.getCurrentUser();
        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }

        // Not enough coins for the chapter opens the top-up dialog with novel arguments.
        // showState(0) runs first, so coinCostDialog exists before it is configured. Otherwise the
        // chapter's order id is paid directly.
        if (uiTag == 7) {

            if (user.getCoin() < rd.chapter.buy_price) {
                if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                    loadingDialog2.dismiss();
                }
                returnCode = 2;
                showState(0);

                Bundle bundle = buildNovelPayArgs(rd, true);
                coinCostDialog.setShowResult(isNovel);
                coinCostDialog.setExtras(bundle);

            } else {

                payByOrderId(comicId, rd.chapter.order_id, true, true);
            }
        } else if (uiTag == 1) {
            resetReturnInfo();
            final SubscribeChapterDialog dialog = new SubscribeChapterDialog(BasePayActivity.this);


            // The uiTag 1 dialog gets the same novel arguments, but with isSubscribe false.
            Bundle bundle = buildNovelPayArgs(rd, false);
            if (!isFinishing()){
                dialog.setExtras(bundle);
                dialog.show();
            }
        }
    }

    /**
     * Extends the launch extras with novel prices, the same keys the comic path fills. Ticket,
     * lend and discount keys get fixed zero, false or empty values, with total discount type 1.
     * chapter_name_tag receives the chapter's order id.
     */
    private Bundle buildNovelPayArgs(BookPriceRD rd, boolean isSubscribe) {
        //如果是小说,直接将标志位传递过去。
        Bundle bundle = getIntent().getExtras();
        bundle.putBoolean(PAY_NOVEL_TYPE, true);
        bundle.putBoolean("pay_novel_is_subscrube", isSubscribe);
        bundle.putString("chapter_name_tag", rd.chapter.order_id);
        bundle.putString("novel_order_id", rd.novel.order_id);
        bundle.putInt("price_tag", rd.chapter.buy_price);
        bundle.putInt("pay_novel_chapter_num", rd.novel.buy_chapter_num);
        bundle.putInt("chapter_payment_amount_tag", rd.chapter.buy_price);
        bundle.putInt("chapter_original_price_tag", rd.chapter.original_buy_price);
        bundle.putInt("total_chapters_amount_tag", rd.novel.buy_price);
        bundle.putInt("total_chapters_original_amount_tag", rd.novel.original_buy_price);
        bundle.putBoolean("is_use_reading_ticket", false);
        bundle.putInt("user_reading_ticket_num", 0);

        bundle.putBoolean("is_use_lend_reading_ticket", false);
        bundle.putInt("user_lend_reading_ticket_num", 0);
        bundle.putString("user_lend_reading_ticket_expire_day", "");
        bundle.putString("user_lend_reading_ticket_id", "");

        // The ticket-adjusted total is set to the novel's original price.
        bundle.putInt("total_chapters_amount_with_ticket_tag", rd.novel.original_buy_price);
        bundle.putString("chapter_name", chapterName);
        bundle.putFloat("fee_discount", feeDiscount);
        bundle.putFloat("year_vip_discount", yearVipDiscount);

        bundle.putInt("buy_all_chapter_save_coin", 0);
        bundle.putFloat("buy_all_chapter_discount", 0);
        bundle.putFloat("buy_single_chapter_discount", 0);
        bundle.putInt("buy_single_chapter_discount_type", 0);
        bundle.putInt("buy_total_chapter_discount_type", 1);
        bundle.putInt("discount_is_open", 1);

        bundle.putBoolean("is_vip_free_subscribe", isVipFreeSubscribe);
        bundle.putBoolean("is_have_timed_reading", isHaveTimedReading);
        return bundle;
    }

    /**
     * Purchase failure. Retry repeats startChapterPurchaseWithIds with the same arguments.
     */
    @Override
    public void showBatchBuy(final int code, final String msg, final int comicId, final List<Integer> chapterIds,
                             final boolean showLoading, final boolean isSubscribe, final String chapterId,
                             final String payFroms) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }

        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }
        if (loadingDialog2 == null || !loadingDialog2.isShowing()) {
            loadingDialog2 = new LoadingDialog(this);
            loadingDialog2.show();
        }
        loadingDialog2.showError(TextUtils.isEmpty(msg) ? "购买失败" : msg);
        loadingDialog2.setCallback(new LoadingDialog.ActionCallback() {
            @Override
            public void onRetry() {
                startChapterPurchaseWithIds(comicId, chapterIds, showLoading, isSubscribe, chapterId,payFroms);
            }

            @Override
            public void onCancel() {
                // Codes -30001, -30002 and -21601 report RESULT_FAILED; any other code reports
                // RESULT_ORDER_FAILED.
                if (code == -30001 || code == -30002 || code == -21601) {
                    BasePayActivity.this.setResult(RESULT_FAILED);
                } else {
                    BasePayActivity.this.setResult(RESULT_ORDER_FAILED);
                }
                U17App.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!BasePayActivity.this.isFinishing()) {
                            BasePayActivity.this.finish();
                        }
                    }
                }, 300);
            }
        });
    }

    /**
     * Same error handling as showBatchBuy, for novel orders paid by order id. Retry calls
     * payByOrderId again.
     */
    @Override
    public void showOrderInfo(final int code, final String msg, final int comicId, final String orderId,
                              final boolean showLoading, final boolean isSubscribe) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }

        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }
        if (loadingDialog2 == null || !loadingDialog2.isShowing()) {
            loadingDialog2 = new LoadingDialog(this);
            loadingDialog2.show();
        }
        loadingDialog2.showError(TextUtils.isEmpty(msg) ? "购买失败" : msg);
        loadingDialog2.setCallback(new LoadingDialog.ActionCallback() {
            @Override
            public void onRetry() {
                payByOrderId(comicId, orderId, showLoading, isSubscribe);
            }

            @Override
            public void onCancel() {
                // Same code split as showBatchBuy: the three listed codes give RESULT_FAILED, all
                // others RESULT_ORDER_FAILED.
                if (code == -30001 || code == -30002 || code == -21601) {
                    BasePayActivity.this.setResult(RESULT_FAILED);
                } else {
                    BasePayActivity.this.setResult(RESULT_ORDER_FAILED);
                }
                U17App.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!BasePayActivity.this.isFinishing()) {
                            BasePayActivity.this.finish();
                        }
                    }
                }, 300);
            }
        });
    }

    /**
     * Stage text for the ticket flow: 0 entering, 1 preparing download, 2 opening. Other values
     * keep the dialog's current text. It relies on showSubscribeLoading having created
     * loadingDialog2.
     */
    private void showLoadingStage(int from) {
        switch (from) {
            case 0:
                this.loadingDialog2.showLoading("正在进入...");
                break;
            case 1:
                this.loadingDialog2.showLoading("准备下载...");
                break;
            case 2:
                this.loadingDialog2.showLoading("正在打开...");
                break;
        }
    }

    /**
     * Loads pay ways for a phone number behind a progress dialog. showPayWay receives the result.
     */
    public void fetchPayWay(String phone) {
        showDialog2("获取支付方式", "获取支付方式中,请稍后……");
        getPayPresenter().loadPayWays(phone);
    }

    public void loadPayWay() {
        getPayPresenter().startPay(this);
    }

    public void loadPayData() {
        getPayPresenter().onPayFinished();
    }

    /**
     * Runs only while a user is logged in, sending that user's sign type to closeAutoRenew.
     */
    public void refreshSignType() {
        if (UserManager.getCurrentUser() != null) {
            showDialog2("关闭自动续费", "正在关闭自动续费中，请稍后……");
            getPayPresenter().closeAutoRenew(UserManager.getCurrentUser().getSignType());
        }
    }

    private int calcMissingCoinCount(int comicPrice, UserEntity user) {
        return (comicPrice + 100 - user.getCoin()) / 100;
    }

    /**
     * 是否需要刷新VIP 手卷信息。
     */
    public boolean needRefreshUserData = false;

    /**
     * Drops the presenter's pending order. onKeyDown calls this when backing out of the waiting
     * page.
     */
    public void cancelPayWaiting() {
        getPayPresenter().clearPendingOrder();
    }

    public void setReturnCode(int value) {
        returnCode = value;
    }

    /**
     * AVG unlock. Success comes back in showHint and failure in showBuyResult.
     */
    public void unlockAvg(AVGData avg) {
        showDialog2("游戏解封", "正在解封中，请稍后……");
        getPayPresenter().purchaseAvg(avg);
    }

    /**
     * Unlock succeeded: returns RESULT_SUCCESS with the url under pay_avg_result_url and closes
     * after 300 ms.
     */
    @Override
    public void showHint(String url) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }

        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }
        showToast2("解封成功！");
        Intent intent = new Intent();
        intent.putExtra("pay_avg_result_url", url);
        setResult(RESULT_SUCCESS, intent);
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BasePayActivity.this.isFinishing()) {
                    BasePayActivity.this.finish();
                }
            }
        }, 300);
    }

    /**
     * Unlock failed: toast with a default "unlock failed" text, RESULT_FAILED, and close after 300
     * ms.
     */
    @Override
    public void showBuyResult(int code, int status, String msg) {
        if (BasePayActivity.this.isFinishing()) {
            return;
        }
        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }
        showToast2(TextUtils.isEmpty(msg) ? "解封失败" : msg);
        setResult(RESULT_FAILED);
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BasePayActivity.this.isFinishing()) {
                    BasePayActivity.this.finish();
                }
            }
        }, 300);
    }

    /**
     * Returns result 294 with the comic id, the requested chapters, the remaining ticket count and
     * the chapters the server accepted, copied into a new ArrayList for the extra. It then closes
     * after 300 ms.
     */
    @Override
    public void showVipTicketConsume(ConsumeVipTicketEntity entity) {
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("vip_use_read_ticket_comicid", this.readTicketComicId);
        intent.putIntegerArrayListExtra("vip_use_read_ticket_chapterids", this.chapterIds);
        intent.putExtra("vip_read_ticket_number", entity.getReading_ticket());
        intent.putIntegerArrayListExtra("use_vip_read_ticket_success_chapterids", new ArrayList<Integer>(entity.getChapterIds()));
        setResult(294, intent);
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BasePayActivity.this.isFinishing()) {
                    BasePayActivity.this.finish();
                }
            }
        }, 300);
    }

    /**
     * Acts only while the loading dialog is showing. Retry spends tickets again with the stored
     * chapter list and comic, and cancel returns result 295 and closes after 300 ms.
     */
    @Override
    public void showPrompt(String tips) {
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.showError(tips);
            loadingDialog2.setCallback(new LoadingDialog.ActionCallback() {
                @Override
                public void onRetry() {
                    getPayPresenter().consumeVipTicket(BasePayActivity.this.chapterIds, BasePayActivity.this.readTicketComicId);
                }

                @Override
                public void onCancel() {
                    BasePayActivity.this.setResult(295);
                    U17App.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!BasePayActivity.this.isFinishing()) {
                                BasePayActivity.this.finish();
                            }
                        }
                    }, 300);
                }
            });
        }
    }


    /**
     * 设置状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarTransparent(boolean light) {
        // From API 21 it clears the bar colour and lays content out full screen behind it. On API
        // 19 and 20 it sets FLAG_FULLSCREEN with a transparent tint. Below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                StatusBarTint statusBarTint = new StatusBarTint(this);
                statusBarTint.setTintEnabled(true);
                statusBarTint.setTintColor(Color.TRANSPARENT);
            }

        }
    }

    /**
     * Clears the bar colour from API 19. Only when translucent is set does it also hide the bar
     * with full-screen flags.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarDark(boolean translucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
                if (translucent) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }

            } else {
                if (translucent) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                StatusBarTint statusBarTint = new StatusBarTint(this);
                statusBarTint.setTintEnabled(true);
                statusBarTint.setTintColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Lollipop and later only. true applies color_4A9BD8. false uses the skin's bar colour when
     * that resource resolves to a non-zero id, and colorPrimary otherwise.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarByMode(boolean isNight) {
        if (isNight) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_4A9BD8));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();

                //判断是否有皮肤
                if (skin.support.widget.SkinCompatHelper.checkResourceId(R.color.skinStateBarColor) != 0) {
                    window.setStatusBarColor(ColorResolver.getColor(this, R.color.skinStateBarColor));
                } else {
                    window.setStatusBarColor(ColorResolver.getColor(this, R.color.colorPrimary));
                }
            }
        }
    }

    /**
     * Applied when backing out of the waiting page onto the recharge page, on Lollipop and later.
     */
    public void setStatusBarYellow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = getResources().getColor(R.color.color_F9CE25);
            getWindow().setStatusBarColor(color);
        }
    }

    private GiftSuccessDialog payInfoDialog;

    /**
     * Only one gift-success dialog stays open: any visible one is dismissed before the new one is
     * built.
     */
    public void showPayInfoDialog(final String title, String type, String giftAvatar, int giftType, final int successTimes,
                                  String giftName, String amount, int unit) {
        if (BasePayActivity.this.isProgressDialogShowing()) {
            BasePayActivity.this.hideLoading();
        }
        if (BasePayActivity.this.isFinishing()) {
            return;
        }
        if (payInfoDialog != null && payInfoDialog.isShowing()) {
            payInfoDialog.dismiss();
        }
        payInfoDialog = new GiftSuccessDialog(this, title, type, giftAvatar, giftType, successTimes, giftName, amount, unit);
        payInfoDialog.show();

    }

    private SkinChangeListener skinColorListener;

    /**
     * Stays -1 until onSkinUpdated resolves the toolbar colour.
     */
    public int toolbarColor = -1;

    public void setSkinColorListener(SkinChangeListener skinColorListener) {
        this.skinColorListener = skinColorListener;
    }

    /**
     * Recomputes the toolbar colour after a skin change and forwards it to the single listener
     * last set through setSkinColorListener.
     */
    @Override
    public void onSkinUpdated() {
        super.onSkinUpdated();
        toolbarColor = ColorResolver.getInstance().resolveColor(R.color.toolbarColor);
        if (skinColorListener != null) {
            skinColorListener.onSkinColorChanged(toolbarColor);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!TextUtils.isEmpty(stateLog) && AppConfig.stateLogEnabled) {
            stateLog = stateLog.concat("onRestart ");
        }
    }

    /**
     * Every return to the foreground asks the presenter to check for a pending payment result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPayPresenter().checkPendingResult();
        if (!TextUtils.isEmpty(stateLog) && AppConfig.stateLogEnabled) {
            stateLog = stateLog.concat("onResume ");
        }
    }

    /**
     * Saves the return target so a fragment shown after recreation can still find it. onCreate's
     * saved-state branch reads these keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(RETURN_CODE, returnCode);
        outState.putString(RETURN_FRAGMENT_CLASS_NAME_KEY, returnFragmentClassName);

        if (!TextUtils.isEmpty(stateLog) && AppConfig.stateLogEnabled) {
            stateLog = stateLog.concat("onSaveInstanceState ");
            outState.putString("state", stateLog);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(stateLog) && AppConfig.stateLogEnabled) {
            stateLog = stateLog.concat("onStop ");
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!TextUtils.isEmpty(stateLog) && AppConfig.stateLogEnabled) {
            stateLog = stateLog.concat("onConfigurationChanged ");
        }
    }

    /**
     * The presenter is released only if onCreate got far enough to create it. A chapter dialog
     * still on screen is dismissed so it does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(getPayPresenter() != null) {
            getPayPresenter().release();
        }
        if (!TextUtils.isEmpty(stateLog) && AppConfig.stateLogEnabled) {
            stateLog = stateLog.concat("onDestroy ");
        }

        if (chapterBuyDialog != null && chapterBuyDialog.isShowing()) {
            chapterBuyDialog.dismiss();
        }
    }

    /**
     * Results of activities started from here are forwarded to the presenter, when it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getPayPresenter() != null) {
            getPayPresenter().onActivityResult(requestCode, resultCode, data);
        }
    }
}
