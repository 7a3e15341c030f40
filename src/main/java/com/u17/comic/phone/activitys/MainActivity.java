/*
 * Hosts the app's four-tab home screen (community, recommend, bookshelf, mine) in a fragment tab
 * host whose tab ids are the fragment class names, and routes much of what lands on it. onCreate
 * picks the start tab from saved state or the launch intent, builds the tabs and registers on
 * EventBus. onResume then drives deferred work: pending JumpRouter jumps, the server-driven global
 * dialog, update and skin checks, unread counts, login-error dialogs, badges and clipboard ad
 * links. onTabChanged restyles the status bar and the recommend tab's 发现/回顶部 label, which follows
 * the top-bar visibility reported by the recommend child named in currentTabClassName. Jumps that
 * need login go through LoginActivity with request codes 294 and 295 and continue in
 * onActivityResult.
 */
package com.u17.comic.phone.activitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.custom.debug.CustomBugIntentService;
import com.flyco.tablayout.widget.MsgView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.JumpRouter;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.account.ForgetPwdActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.bookreader.sound.BookSoundRecommendFragment;
import com.u17.comic.phone.community.communitylist.fagments.CommunityListContainerFragment;
import com.u17.comic.phone.custom_ui.TwoViewScrollLayout;
import com.u17.comic.phone.dialog.NotificationPermissionDialog;
import com.u17.comic.phone.fragments.BookRecommendFragment;
import com.u17.comic.phone.fragments.BookshelfFragment;
import com.u17.comic.phone.fragments.MessageAndCouponFragment;
import com.u17.comic.phone.fragments.MineFragment;
import com.u17.comic.phone.fragments.NewBoutiqueFragment;
import com.u17.comic.phone.fragments.NewCommendContainerFragment;
import com.u17.comic.phone.fragments.NewCouponFragment;
import com.u17.comic.phone.fragments.RecommendedContainerFragment;
import com.u17.comic.phone.fragments.UserInformationFragment;
import com.u17.comic.phone.service.CheckSkinService;
import com.u17.comic.phone.service.SkinUpdateReceiver;
import com.u17.comic.phone.service.UpdateResultReceiver;
import com.u17.comic.phone.service.UpdateService;
import com.u17.commonui.ActivityStack;
import com.u17.commonui.AdHolder;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.CheckStateLossFragmentTabHost;
import com.u17.commonui.ReginNoInterceptLinearLayout;
import com.u17.commonui.TabTouchDelegate;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.dialog.AdFullScreenDialog;
import com.u17.commonui.dialog.CustomContentDialog;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.core.freeflow.FreeFlowManager;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.GlobeDialogEntity;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.entitys.UserMessageCountReturnData;
import com.u17.loader.services.FirstGetLoadDataService;
import com.u17.loader.services.UploadMtadataService;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.event.FavoriteReloadEvent;
import com.u17.utils.event.MessageAnimationEvent;
import com.u17.utils.event.MinePointShowEvent;
import com.u17.utils.event.ResetShelfDeleteState;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.callback.StateRestoreListener;
import color.ColorResolver;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import skin.support.SkinCompatManager;
import skin.support.widget.SkinCompatSupportable;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener ,
        FreeFlowManager.FreeFlowListener,StateRestoreListener,SkinCompatSupportable {

    // 社区
    public static final int TAB_COMMUNITY = 0;
    // 推荐
    public static final int TAB_RECOMMEND = 1;
    // 书架
    public static final int TAB_BOOKSHELF = 2;
    // 我的
    public static final int TAB_MINE = 3;

    /**
     * Key under which onSaveInstanceState stores the selected tab index; onCreate reads it back
     * with TAB_RECOMMEND (1) as the default.
     */
    public static final String RECORD_TAB_POSITION_KEY = "record_tab_position";
    /**
     * Intent extra naming the tab to open; written by startWithTab and read by onCreate and
     * onNewIntent, both defaulting to 1.
     */
    public static final String TAB_POSITION_KEY = "tab_position";

    /**
     * This prefix plus a tab index (tab_bundle_0 to tab_bundle_3) names the intent extras that
     * carry one argument bundle per tab.
     */
    public static final String TAB_BUNDLE_PREFIX = "tab_bundle_";

    /**
     * tabTitles, tabIcons and tabFragments are parallel arrays indexed by the TAB_ constants; the
     * four-slot arrays below depend on all three having four entries.
     */
    private int[] tabTitles = new int[]{
            R.string.title_main_tab1,
            R.string.title_main_tab2,
            R.string.title_main_tab3,
            R.string.title_main_tab4
    };
    private int[] tabIcons = new int[]{
            R.drawable.selector_main_tab0,
            R.drawable.selector_main_tab1,
            R.drawable.selector_main_tab2,
            R.drawable.selector_main_tab3
    };
    /**
     * Each class name also serves as its TabSpec tag, so onTabChanged and every fragment lookup by
     * tag compare against these names.
     */
    private Class[] tabFragments = new Class[]{
            CommunityListContainerFragment.class,
            RecommendedContainerFragment.class,
            BookshelfFragment.class,
            MineFragment.class
    };
    /**
     * Bundles from the launching intent, handed to addTab as each tab fragment's arguments; filled
     * only on a fresh start, never after a restore.
     */
    private Bundle[] tabBundles = new Bundle[4];

    /**
     * Bundles that arrive later through onNewIntent, stored at the requested tab index and exposed
     * through getTabBundles, since the tab fragments already exist by then.
     */
    private Bundle[] newTabBundles=new Bundle[4];
    /**
     * Indicator views built by createTabView; the badge methods look up the message tip inside the
     * bookshelf and mine entries.
     */
    private View[] tabViews = new View[4];
    private int currentTab = 0;

    private CheckStateLossFragmentTabHost tabHost;

    private Handler handler = new Handler();
    private CustomContentDialog globeDialog;
    /**
     * Stays true until shouldShowGlobeDialog first returns true; while it is true, onResume always
     * requests the global dialog.
     */
    private boolean firstGlobeCheck = true;

    /**
     * Show interval sent by the server: 0 means show on the first check of this activity instance,
     * a positive value is a minimum gap in hours. Read by shouldShowGlobeDialog.
     */
    private int globeShowType;
    private ViewGroup rootView;

    // 是否已检查过版本更新
    public boolean updateChecked = false;

    /**
     * Tab metrics resolved in applySkin; until then they stay 0, and adjustTabIconLayout keeps the
     * layout's own icon size while width or height is 0.
     */
    public static int tabWidgetPaddingTop;
    public int tabIconHeight = 0;
    private int toolbarColor = R.color.toolbarColor;
    private int tabIconWidth;
    private int msgViewMarginTop;

    /**
     * Whether the current recommend child shows its top bar; false turns the recommend tab label
     * from 发现 into 回顶部.
     */
    private boolean topBarVisible = true;//子页面上滑的情况

    private boolean hasCustomSkin = false;
    private TwoViewScrollLayout scrollLayout;
    private String currentChildTag;
    private View homeTabIcon;
    private TextView homeTabText;
    /**
     * Class name of the child shown inside the recommend tab; decides which cached child fragment
     * the label, scroll and listener logic talk to.
     */
    private String currentTabClassName = NewBoutiqueFragment.class.getName();
    private NewBoutiqueFragment boutiqueFragment;
    private BookRecommendFragment bookRecommendFragment;
    private BookSoundRecommendFragment bookSoundFragment;
    private NewCommendContainerFragment commendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AppConfig.incrementOpenCount();
        // Must exist before setCurrentTab below, because the resulting onTabChanged can reach
        // checkHomePopEvent, which formats today's date with this formatter.
        dateFormat = new SimpleDateFormat("yyyyMMdd");

        resetTopBarStyle();
        rootView = (ViewGroup) findViewById(android.R.id.content);

        AppConfig.mainActivityAlive = true;
        // Registers the three @Subscribe handlers (login, favourite reload, mine badge); onDestroy
        // unregisters them.
        EventBus.getDefault().register(this);

        // After a recreation only the tab index comes back; the tab bundles are read from the
        // intent only on a fresh start.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(RECORD_TAB_POSITION_KEY, 1);
        } else {
            Intent intent = getIntent();
            currentTab = intent.getIntExtra(TAB_POSITION_KEY, 1);
            for (int i = 0, length = tabBundles.length; i < length; i++) {
                tabBundles[i] = intent.getBundleExtra(TAB_BUNDLE_PREFIX + i);
            }
        }

        // initTabs has to run first because setCurrentTab drives tabHost, which initTabs creates.
        initTabs();
        setCurrentTab(currentTab);
        // A non-empty current skin name means a custom skin is active; the flag selects
        // skin-coloured versus transparent status bars and whether the recommend scroll layout is
        // shown.
        hasCustomSkin = !TextUtils.isEmpty(SkinCompatManager.getInstance().getCurSkinName());

        // 上传元数据
        UploadMtadataService.scheduleUpload(this);

        // Receivers handed to the delayed update and skin checks in updateCheckRunnable; they are
        // built here, before onResume can schedule that runnable.
        updateReceiver = new UpdateResultReceiver(this, handler);
        skinReceiver = new SkinUpdateReceiver(this, handler);

        showNotificationPrompt();
    }

    private NotificationPermissionDialog notificationDialog;
    /**
     * Offers to open notification settings only on the first arrival at this screen (onResume
     * clears that flag afterwards), only while notifications are off, and only if no earlier
     * settings launch failed.
     */
    private void showNotificationPrompt(){
        NotificationManagerCompat notificationManagerCompat=NotificationManagerCompat.from(this);
        boolean isOpened=notificationManagerCompat.areNotificationsEnabled();
        if(!AppConfig.getInstance().isNotificationPermissionError()
                && AppConfig.getInstance().isFirstToMain() && !isOpened){
            notificationDialog=new NotificationPermissionDialog(this, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(v.getId()== R.id.tv_open_setting){
                        // 打开app的通知权限页面
                        try {
                            Intent intent = new Intent();
                            // Android O and later use the package extra from Settings; 5.0 up to O
                            // uses the app_package and app_uid extras; older versions open the app
                            // details page instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                            } else {
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MainActivity.this.startActivityForResult(intent, 100);
                        } catch (Exception e) {
                            // Any failure to open the settings screen is recorded, so the prompt
                            // is not offered again.
                            AppConfig.getInstance().markNotificationPermissionError();
                        }
                    }
                }
            });
            notificationDialog.show();
        }
    }

    private boolean showLoginDialog = false;
    private int loginDialogType;

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        if (intent != null) {
            // The login flag is only stored here; onResume, which runs after onNewIntent, shows
            // the matching dialog and clears it.
            showLoginDialog = intent.getBooleanExtra(AppConfig.EXTRA_PENDING_LOGIN, false);
            loginDialogType = intent.getIntExtra(AppConfig.EXTRA_LOGIN_ERROR_CODE, 0);
            // The tab index is also the slot in newTabBundles: a tab_position of 2, for example,
            // reads tab_bundle_2 into newTabBundles[2] and then switches to the bookshelf tab.
            int currentTab = intent.getIntExtra(TAB_POSITION_KEY, 1);
            newTabBundles[currentTab]=intent.getBundleExtra(TAB_BUNDLE_PREFIX+currentTab);
            setCurrentTab(currentTab);
        }

    }

    /**
     * This is the path that updates currentTab, the value onSaveInstanceState stores; onTabChanged
     * itself does not change it.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        tabHost.setCurrentTab(this.currentTab);
    }

    /**
     * Adds one tab per entry in tabFragments, tagged with its class name and given its launch
     * bundle as arguments. The change listener is attached only after all tabs are added, so
     * adding tabs fires no onTabChanged.
     */
    private void initTabs() {
        tabHost = (CheckStateLossFragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this,getSupportFragmentManager() ,
                R.id.realtabcontent);
        for (int i = 0, length = tabFragments.length; i < length; i++) {
            tabViews[i] = createTabView(i);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabFragments[i].getName())
                    .setIndicator(tabViews[i]);
            tabHost.addTab(tabSpec, tabFragments[i], tabBundles[i]);
        }
        tabHost.setOnTabChangedListener(this);
    }

    private void setupTabTouchDelegate() {
        //加大点击区域
        tabHost.post(new Runnable() {
            @Override
            public void run() {

                int tabCenterY = tabHost.getTabWidget().getTop();

                final View view = tabHost.getTabWidget();
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top = tabCenterY - tabIconHeight / 2;

                // Relies on the host's first child being the region-aware linear layout from the
                // layout file; the cast throws otherwise.
                ReginNoInterceptLinearLayout rootLinearLayout = (ReginNoInterceptLinearLayout) tabHost.getChildAt(0);
                rootLinearLayout.setTouchRect(rect);
                rootLinearLayout.setTouchDelegate(new TabTouchDelegate(rect, tabHost.getTabWidget()));
            }
        });
    }

    /**
     * Inflates one tab indicator; for TAB_RECOMMEND it also keeps the icon and label so the
     * discover and back-to-top behaviour can change them later.
     */
    private View createTabView(int i) {
        View view = getLayoutInflater().inflate(R.layout.layout_main_tabwidget, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        // If the selector resource cannot be set, a default image is shown instead.
        try {
            imageView.setImageResource(tabIcons[i]);
        } catch (Exception e) {
            imageView.setImageResource(R.mipmap.icon_u17_drawee_default);
        }
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(tabTitles[i]);
        adjustTabIconLayout(view);
        if(i== TAB_RECOMMEND){
            homeTabIcon=imageView;
            homeTabText=textView;
            // Clicks only reach this listener while the recommend tab is selected, since
            // onTabChanged makes the icon clickable only there.
            homeTabIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    switchToDiscover();
                }
            });
        }
        return view;
    }

    /**
     * Scrolls whichever recommend child currentTabClassName names back to its top and marks the
     * top bar visible; the label is reset to 发现 even when no matching fragment is found.
     */
    private void switchToDiscover() {
        homeTabText.setText("发现");
        if(currentTabClassName.equals(NewBoutiqueFragment.class.getName())){
            if(getBoutiqueFragment()!=null){
                boutiqueFragment.scrollToTop(true);
                topBarVisible=true;
            }
        }else if(currentTabClassName.equals(BookRecommendFragment.class.getName())){
            if(getBookRecommendFragment()!=null){
                bookRecommendFragment.setScrollToTop(true);
                topBarVisible=true;
            }
        }else if(currentTabClassName.equals(BookSoundRecommendFragment.class.getName())){
            if(getBookSoundFragment()!=null){
                bookSoundFragment.setListAtTop(true);
                topBarVisible=true;
            }
        }else if(currentTabClassName.equals(NewCommendContainerFragment.class.getName())){
            if(getCommendFragment()!=null){
                commendFragment.setTopState(true);
                topBarVisible=true;
            }
        }
    }

    /**
     * The icon size is overridden only once applySkin has resolved both dimensions; the badge top
     * margin is applied every time, as 0 until applySkin sets it.
     */
    private void adjustTabIconLayout(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        if (tabIconWidth != 0 && tabIconHeight != 0) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = tabIconHeight;
            params.width = tabIconWidth;
            imageView.setLayoutParams(params);
        }
        MsgView msgView = (MsgView) view.findViewById(R.id.rtv_msg_tip);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        params.setMargins(0, msgViewMarginTop, 0, 0);
        msgView.setLayoutParams(params);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Exceptions from the superclass save are swallowed so the tab index below is still
        // written.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            // ignore
        }
        // Only indices 0 to 3 are stored; any other value leaves the key absent, so a restore
        // falls back to tab 1.
        if (currentTab >= MainActivity.TAB_COMMUNITY && currentTab <= MainActivity.TAB_MINE) {
            outState.putInt(RECORD_TAB_POSITION_KEY, currentTab);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        AppConfig.mainActivityAlive = false;
        // The favourite query is cancelled only while running; its result handler also checks the
        // activity through a weak reference before touching it.
        if (favoriteTask != null && favoriteTask.getStatus() == AsyncTask.Status.RUNNING) {
            favoriteTask.cancel(true);
        }
        // Removes an update check still pending from checkAppUpdate; it was posted on the
        // application handler, which outlives this activity.
        U17App.getInstance().getHandler().removeCallbacks(updateCheckRunnable);
        AppConfig.mainActivityAlive = false;

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the tab through TAB_POSITION_KEY, which onCreate or onNewIntent reads.
     */
    public static void startWithTab(Context context, int currentTab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB_POSITION_KEY, currentTab);
        context.startActivity(intent);
    }

    @Override
    public void onFreeFlowChanged() {
        // Shows the "free-flow package used up" toast on whichever activity is on top of the
        // stack, posted to that activity's UI thread; with no top activity nothing is shown.
        final BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showToast2("免流流量包已经用完，请重新续订");
                }
            });
        }
    }

    public void refreshBookshelfFragment() {
        // Finds the bookshelf by the tag initTabs gave it and asks it to refresh its toolbar; does
        // nothing before that tab's fragment exists.
        Fragment bookshelf = fragmentManager.findFragmentByTag(BookshelfFragment.class.getName());
        if (bookshelf != null && bookshelf instanceof BookshelfFragment) {
            ((BookshelfFragment) bookshelf).updateToolbarForTab();
        }
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Every fragment attach re-registers the top-bar listener for the current recommend child,
        // so a newly attached child reports to this activity again.
        rebindFragmentCallbacks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared after onCreate's notification prompt has already read it, so the prompt belongs
        // to the first arrival only.
        AppConfig.getInstance().setFirstToMain(false);
        // 跳转页面
        if (JumpRouter.getInstance().hasUri()) {
            handlePendingLogin();
        }
        // 展示弹窗
        if (firstGlobeCheck) {
            showGlobeDialog();
        } else if (shouldShowGlobeDialog()) {
            showGlobeDialog();
        }
        // 升级
        if (!AppConfig.isGoogleChannel) {
            checkAppUpdate();
        }
        // 消息提示
        if(UserManager.getCurrentUser() != null) {
            loadUserMessageCount();
        }

        if (showLoginDialog) {
            // The bookshelf delete state is reset through EventBus before any login dialog
            // appears.
            postResetShelfDeleteState();
            showLoginDialog = false;
            // Codes -21155 and -21153 get a dialog whose positive button (修改密码) opens password
            // reset; -21154 gets one whose positive button opens the help centre page; any other
            // code gets the generic re-login dialog.
            if (loginDialogType == -21155 || loginDialogType == -21153) {
                loginDialog = DialogUtils.createDialog((Context) this,
                        (CharSequence) "该账号登录设备已达上限，请在主设备中管理登录设备；如主设备异常，请及时修改账户密码～",
                        "修改密码", "知道了",
                        new DialogInterface.OnClickListener() {
                            @Instrumented
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    //修改密码
                                    ForgetPwdActivity.start(MainActivity.this);
                                }
                            }
                        });
                DialogUtils.showDialog(this, loginDialog);
            } else if (loginDialogType == -21154) {
                loginDialog = DialogUtils.createDialog((Context) this,
                        (CharSequence) "该账号登录设备已达上限，请在主设备中管理登录设备；如账户异常，请联系在线客服～",
                        "联系客服", "知道了",
                        new DialogInterface.OnClickListener() {
                            @Instrumented
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    //联系客服
                                    U17HtmlActivity.startWithToolbar(MainActivity.this
                                            ,ApiUrls.getMoreProblemUrl(AppConfig.feedbackUnreadCount,
                                                    AppConfig.getVersionCode(MainActivity.this))
                                            ,"帮助中心");
                                }
                            }
                        });
                DialogUtils.showDialog(this, loginDialog);
            } else {
                handleLoginErrorDefault();
            }

        }
        // Both badges are recomputed on every resume, so changes made on other screens show up
        // when returning here.
        refreshFavoriteBadge();
        refreshMineBadgeState();
        if (AppConfig.isNeedUploadCustomDebug()) {
            CustomBugIntentService.startBackgroundUpload(this);
        }
        // Clipboard text saved at first install counts as an ad link only when it contains a
        // linkType JSON key. After a successful parse the saved text and the system clipboard are
        // both cleared before routing, so the jump happens once.
        if(!TextUtils.isEmpty(AppConfig.getInstance().getFirstInstallClipboardMsg())){
            String clipboardMsg=AppConfig.getInstance().getFirstInstallClipboardMsg();

            if(clipboardMsg.contains("{\"linkType\":")){
                Gson gson=new Gson();
                AD ad=null;
                try {
                    ad=gson.fromJson(clipboardMsg,AD.class);
                } catch (JsonParseException e) {
                    // Text that fails to parse is discarded so it is not tried again on every
                    // resume.
                    AppConfig.getInstance().setFirstInstallClipboardMsg("");
                }
                if(!CommonUtil.isNull(ad)){
                    AppConfig.getInstance().setFirstInstallClipboardMsg("");
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.clearPrimaryClip();
                    UrlRouter.routeAd(this,ad);
                }
            }

        }
    }

    /**
     * Attaches a visibility listener only to the child named by currentTabClassName; each listener
     * stores the state in topBarVisible and flips the label between 发现 and 回顶部.
     */
    public void rebindFragmentCallbacks(){
        if(currentTabClassName.equals(NewBoutiqueFragment.class.getName())){
            if(getBoutiqueFragment()!=null){
                boutiqueFragment.setTopBarListener(new NewBoutiqueFragment.TopBarListener() {
                    @Override
                    public void onTopBarVisibilityChanged(boolean visible) {
                        topBarVisible=visible;
                        if(visible){
                            homeTabText.setText("发现");
                        }else{
                            homeTabText.setText("回顶部");
                        }
                    }
                });
            }
        }
        if(currentTabClassName.equals(BookRecommendFragment.class.getName())){
            if(getBookRecommendFragment()!=null){
                bookRecommendFragment.setHeaderStateListener(new BookRecommendFragment.OnHeaderStateListener() {
                    @Override
                    public void onTopStateChanged(boolean visible) {
                        topBarVisible=visible;
                        if(visible){
                            homeTabText.setText("发现");
                        }else{
                            homeTabText.setText("回顶部");
                        }
                    }
                });
            }
        }
        if(currentTabClassName.equals(BookSoundRecommendFragment.class.getName())){
            if(getBookSoundFragment()!=null){
                bookSoundFragment.setHeaderListener(new BookSoundRecommendFragment.HeaderVisibilityListener() {
                    @Override
                    public void onHeaderVisibilityChanged(boolean visible) {
                        topBarVisible=visible;
                        if(visible){
                            homeTabText.setText("发现");
                        }else{
                            homeTabText.setText("回顶部");
                        }
                    }
                });
            }
        }
        if(currentTabClassName.equals(NewCommendContainerFragment.class.getName())){
            if(getCommendFragment()!=null){
                commendFragment.setScrollListener(new NewCommendContainerFragment.ScrollStateListener() {
                    @Override
                    public void onTopStateChanged(boolean visible) {
                        topBarVisible=visible;
                        if(visible){
                            homeTabText.setText("发现");
                        }else{
                            homeTabText.setText("回顶部");
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the android.R.id.content container captured in onCreate.
     */
    public ViewGroup getContentView(){
        return rootView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both dialogs are dismissed whenever the screen pauses; the notification prompt is only
        // created in onCreate, so it does not come back on resume.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        if(notificationDialog!=null){
            notificationDialog.dismiss();
        }
    }

    /**
     * Fetches the global dialog content and shows it only when the entity has items and
     * shouldShowGlobeDialog agrees. The show time is stored before showing, one dialog instance is
     * reused with fresh data, and load errors are ignored.
     */
    public void showGlobeDialog() {
        ResponseLoaderFactory.createLoader(this,
                ApiUrls.getGlobeDialogUrl(this), GlobeDialogEntity.class).load(
                new GsonVolleyLoaderForObject.ObjectLoadCallback<GlobeDialogEntity>() {
                    @Override
                    public void onSuccess(GlobeDialogEntity data) {
                        if (isFinishing()) {
                            return;
                        }
                        if (!CommonUtil.isNull(data)) {
                            List<U17Map> items = data.getExt();
                            if (!CommonUtil.isEmptyList(items)) {
                                // The server's show type has to be stored before
                                // shouldShowGlobeDialog reads it on the next line.
                                globeShowType = data.getShowType();
                                if (shouldShowGlobeDialog()) {
                                    PreferenceStore.putLong("sp_globe_dialog_pre_show_time", System.currentTimeMillis());
                                    if (globeDialog == null) {
                                        globeDialog = new CustomContentDialog(MainActivity.this, items, U17App.getInstance().getU17DraweeController());
                                    } else {
                                        globeDialog.setData(items);
                                    }
                                    globeDialog.show2();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String error) {

                    }
                }, this);
    }

    /**
     * Receives the tag of the recommend child just selected, resolves its class through the
     * recommend container, copies that child's top-bar state and updates the label. A tag that
     * matches no child keeps the previous class name.
     */
    public void onRecommendChildSelected(String valueOf) {
        currentChildTag=valueOf;
        Fragment recommendContainer=getSupportFragmentManager().findFragmentByTag(RecommendedContainerFragment.class.getName());
        if(recommendContainer!=null){
            Fragment child=recommendContainer.getChildFragmentManager().findFragmentByTag(valueOf);
            if(child!=null){
                currentTabClassName=child.getClass().getName();
            }
        }

        if(currentTabClassName.equals(NewBoutiqueFragment.class.getName())){
            if(getBoutiqueFragment()!=null){
                topBarVisible=getBoutiqueFragment().isTopBarVisible();
            }
        }else if(currentTabClassName.equals(BookRecommendFragment.class.getName())){
            if(getBookRecommendFragment()!=null){
                topBarVisible=getBookRecommendFragment().isTopButtonVisible();
            }
        }else if(currentTabClassName.equals(BookSoundRecommendFragment.class.getName())){
            if(getBookSoundFragment()!=null){
                topBarVisible=getBookSoundFragment().getHeaderVisible();
            }
        }else if(currentTabClassName.equals(NewCommendContainerFragment.class.getName())){
            if(getCommendFragment()!=null){
                topBarVisible=getCommendFragment().isHeaderVisible();
            }
        }
        if(homeTabText!=null){
            if(topBarVisible){
                homeTabText.setText("发现");
            }else{
                homeTabText.setText("回顶部");
            }
        }
    }

    /**
     * Any true result clears firstGlobeCheck. Type 0 passes only while firstGlobeCheck is still
     * true. A positive type passes on a new calendar day or when more than type × 3,600,000 ms
     * have passed: with type 3 (10,800,000 ms), a check two hours after the last show fails and
     * one three and a half hours after passes. Negative types never pass.
     */
    private boolean shouldShowGlobeDialog() {
        long currentTimeMillis = System.currentTimeMillis();
        // A stored 0 means nothing was shown yet; it formats as a different day from today, so a
        // positive type passes at once.
        long preShowTimeMillis = PreferenceStore.getLong("sp_globe_dialog_pre_show_time", 0);
        if ((globeShowType == 0) && firstGlobeCheck) {
            firstGlobeCheck = false;
            return true;
        } else if (globeShowType > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            String strTimeToday = simpleDateFormat.format(new Date(currentTimeMillis));
            String strTimeLast = simpleDateFormat.format(new Date(preShowTimeMillis));
            // 不是同一天
            if (!strTimeToday.equals(strTimeLast)) {
                firstGlobeCheck = false;
                return true;
                // 超过globeShowType小时
            } else if (currentTimeMillis - preShowTimeMillis > (globeShowType * 60 * 60 * 1000)) {
                firstGlobeCheck = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Posted by checkAppUpdate with a two-second delay; starts the update check and then the skin
     * check, each reporting to a receiver built in onCreate. A failure to start the skin check is
     * only logged, and only when LogUtils.DEBUG is set.
     */
    private Runnable updateCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Android 8.0 及以上应用不在前台时不检查更新
            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && !AppConfig.getApp().isAppActive()){
                return;
            }
            UpdateService.startUpdateCheck(MainActivity.this, false, true, true, updateReceiver);
            try {
                CheckSkinService.startSkinCheck(MainActivity.this, skinReceiver);
            } catch (Exception e) {
                if (LogUtils.DEBUG) {
                    LogUtils.logError(MainActivity.class.getName(), e);
                }
            }
        }
    };

    /**
     * Ad record in the form day,count, such as today's formatted date followed by ,2. It is
     * non-null after the first qualifying tab change, so checkHomePopEvent runs its body at most
     * once per activity instance.
     */
    private String popupRecord;
    private SimpleDateFormat dateFormat;
    /**
     * Acts only when the recommend tab is entered with the boutique child current. An empty stored
     * record is seeded with today and 0; with no ad, or a record without a comma, nothing is
     * shown.
     */
    private void checkHomePopEvent(String tabId){
        if(popupRecord == null &&
                tabId.equals(RecommendedContainerFragment.class.getName())
                && currentTabClassName.equals(NewBoutiqueFragment.class.getName())) {
            popupRecord = AppConfig.getHomepageAdShowCount();
            String today = dateFormat.format(new Date());
            final AD ad = AdHolder.getInstance().getAd();
            if ("".equals(popupRecord)) {
                popupRecord = today + ",0";
                AppConfig.setHomepageAdShowCount(popupRecord);
            }
            if (ad == null || TextUtils.isEmpty(popupRecord) || !popupRecord.contains(",")) {
                return;
            }
            String day = popupRecord.split(",")[0];
            int count = DensityUtils.parseInt(popupRecord.split(",")[1]);
            int showNum = ad.getShow_num();
            // Show type 0: on the same day the dialog shows while count is below show_num, so
            // show_num 3 with count 2 shows it and stores count 3; on a new day it shows once with
            // count 1 if show_num is above 0.
            if (ad.getShowType() == 0) {
                // 闪屏弹窗
                if (today.equals(day) && showNum > count) {
                    showAdDialog(ad);
                    AppConfig.setHomepageAdShowCount(today + "," + (count + 1));
                } else if (!today.equals(day) && showNum > 0) {
                    showAdDialog(ad);
                    AppConfig.setHomepageAdShowCount(today + "," + 1);
                }
            } else if (ad.getShowType() == 1) {
                // 浮窗
                if (today.equals(day)) {
                    // Show type 1, same day: the first check (count 0) shows the full dialog;
                    // later checks that day instead show the floating button on the boutique page
                    // after 2000 ms. Either way the stored count goes up by one.
                    if (count >= 1) {
                        U17App.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NewBoutiqueFragment boutique = getBoutiqueFragment();
                                if (boutique != null && ad != null) {
                                    boutique.showFloatingButton(ad);
                                }
                            }
                        }, 2000);
                        AppConfig.setHomepageAdShowCount(today + "," + (count + 1));
                    } else if (count >= 0) {
                        showAdDialog(ad);
                        AppConfig.setHomepageAdShowCount(today + "," + (count + 1));
                    }
                } else if (!today.equals(day) && showNum > 0) {
                    // On a new day the dialog shows and the record restarts at count 1; for this
                    // type the dismiss listener set in showAdDialog then adds the floating button.
                    showAdDialog(ad);
                    AppConfig.setHomepageAdShowCount(today + "," + 1);
                }
            }
        }
    }

    /**
     * True when the time stored under key is 0 (never recorded) or older than interval ms; with an
     * interval of 1000, a value stored 1500 ms ago passes and one stored 500 ms ago does not.
     */
    public boolean isIntervalElapsed(String key, long interval) {
        long currentTime = System.currentTimeMillis();
        long pretime = AppConfig.getInstance().getLongValue(key);
        boolean result = false;
        if (pretime == 0 || (currentTime - pretime) > interval) {
            result = true;
        }
        return result;
    }

    /**
     * Skipped on the Google channel or when checks are disabled. Runs when the interval has
     * elapsed, or when a forced update is flagged and updateChecked is false. The time is stored
     * as soon as the check is scheduled, so resumes within the interval do nothing.
     */
    public void checkAppUpdate() {
        if (AppConfig.isGoogleChannel || !U17App.getInstance().isCheckUpdateEnabled()) {
            return;
        }
        boolean isIntervalElapsed = isIntervalElapsed(AppConfig.UPDATE_CHECK_TIME_KEY, AppConfig.UPDATE_CHECK_INTERVAL);
        boolean isForce = AppConfig.getInstance().isForceUpdate();
        if (isIntervalElapsed || (isForce && !updateChecked)) {
            U17App.getInstance().getHandler().postDelayed(updateCheckRunnable, 2 * 1000);
            long currentTime = System.currentTimeMillis();
            AppConfig.getInstance().setTaskTime(AppConfig.UPDATE_CHECK_TIME_KEY, currentTime);
        }
    }

    private AlertDialog loginDialog;
    private UpdateResultReceiver updateReceiver;
    private SkinUpdateReceiver skinReceiver;

    //加载用户消息数量
    public void loadUserMessageCount() {
        // Needs both a non-empty login key and a current user before any request is sent.
        if (TextUtils.isEmpty(UserManager.getLoginKey()) || UserManager.getCurrentUser() == null) return;
        ResponseLoaderFactory.createLoader(this,
                ApiUrls.getUserMessageCountUrl(this),
                UserMessageCountReturnData.class).load(new
                GsonVolleyLoaderForObject.ObjectLoadCallback<UserMessageCountReturnData>() {
            @Override
            public void onSuccess(UserMessageCountReturnData data) {
                if(isFinishing()) return;
                if (data != null) {
                    // The user may have logged out while the request was in flight; the result is
                    // then dropped.
                    if(UserManager.getCurrentUser() == null) {
                        return;
                    }
                    // Unread counts are server totals minus locally recorded ones, clamped at 0:
                    // 10 messages with 12 recorded gives -2, stored as 0. Praise and comment
                    // counts are used as received.
                    long unreadMessageCount = data.getMessageCount() - data.getLocalMessageCount();
                    long unreadNotificationCount = data.getNoticeCount() - data.getLocalNotificationCount();
                    long unreadActivityCount = data.getActiveCount() - data.getLocalActiveCount();
                    if (unreadMessageCount < 0) {
                        unreadMessageCount = 0;
                    }
                    if (unreadNotificationCount < 0) {
                        unreadNotificationCount = 0;
                    }
                    if (unreadActivityCount < 0) {
                        unreadActivityCount = 0;
                    }
                    AppConfig.getInstance().setUnreadActiveCount(unreadActivityCount);
                    AppConfig.getInstance().setUnreadMessageCount(unreadMessageCount);
                    AppConfig.getInstance().setUnreadNotificationCount(unreadNotificationCount);
                    AppConfig.getInstance().setUnreadCommentCount(data.getUnreadCommentCount());
                    AppConfig.getInstance().setUnreadPraiseCount(data.getPraiseCount());
                    // A positive total posts a MessageAnimationEvent with true, otherwise one with
                    // false, for subscribers to start or stop the indicator.
                    if (unreadMessageCount + unreadNotificationCount + data.getPraiseCount()
                            + data.getUnreadCommentCount() + unreadActivityCount > 0) {
                        showMessageAnimation(true);
                    }else {
                        showMessageAnimation(false);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        }, "getUserMessageCount", false);
    }

    private void showMessageAnimation(boolean needAnimation) {
        EventBus.getDefault().post(new MessageAnimationEvent(needAnimation));
    }

    // 重置书架删除状态
    private void postResetShelfDeleteState() {
        EventBus.getDefault().post(new ResetShelfDeleteState());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 4097 with result 291 makes the comic preload manager reset any incomplete
        // preload.
        if (requestCode == 4097
                && resultCode == 291) {
            ComicPreLoadManager.getInstance().resetIfIncomplete();
        }
        // 登录跳转
        if (requestCode == 294
                && resultCode == 1) {
            // Login for a pending JumpRouter route (request 294) continues the jump only on result
            // 1; any other result for 294 drops the pending route.
            handleRedirectAction();
        } else if (requestCode == 294) {
            JumpRouter.getInstance().clear();
        }

        // Request 295 comes from onRestoreState; result 1 means the login the push link needed
        // succeeded, so the stored pushBundle is handled now.
        if(requestCode== 295
                && resultCode==1){
            handleLinkType();
        }
    }

    /**
     * Push payload handed over in onRestoreState and kept across the login round trip for
     * handleLinkType to read.
     */
    private Bundle pushBundle;
    /**
     * Dispatches on the link_type string; values other than 1 to 7 do nothing. Type 7 opens the
     * web page with share data only when has_toolBar_share equals the string true, otherwise with
     * a plain toolbar.
     */
    private void handleLinkType() {
        String linkType = pushBundle.getString("link_type");
        if("1".equals(linkType)){//阅读
            NewComicDetailActivity.startDetail(this, DensityUtils.parseInt(pushBundle.getString("comic_id")));
        }else if("2".equals(linkType)){//消息
            openMessageCenter(0);//打开消息中心
        }else if("3".equals(linkType)){//代金券
            openCouponPage();//打开代金券页面 在 我的 中
        }else if("4".equals(linkType)){//次卡
            openCouponPage();//打开代金券页面 在 我的 中
        }else if("5".equals(linkType)){//充值
            openPayPage(1,"");
        }else if("6".equals(linkType)){//包月充值
            openPayPage(2,"");
        }else if("7".equals(linkType)){//网页跳转
            String url = pushBundle.getString("url");
            String title = pushBundle.getString("title");
            String hasToolbarShare = pushBundle.getString("has_toolBar_share");
            String shareContent = pushBundle.getString("share_content");
            String shareUrl = pushBundle.getString("share_url");
            String shareTitle = pushBundle.getString("share_title");
            String shareCover = pushBundle.getString("share_cover");
            if (hasToolbarShare != null && hasToolbarShare.equals("true")) {
                U17HtmlActivity.startWithShare(this, url, title, shareContent, shareUrl, shareTitle, shareCover);
            } else {
                U17HtmlActivity.startWithToolbar(this, url, title);
            }
        }
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        // A null payload is ignored. Link types that need an account send a logged-out user to
        // login with request 295, and onActivityResult resumes from there; everything else is
        // handled at once.
        if (bundle == null)
            return;
        this.pushBundle=bundle;
        String linkType = this.pushBundle.getString("link_type");
        if (isValidLinkType(linkType)&& UserManager.getCurrentUser() == null) {
            //1、linkType 检验：是不是有效的类型 23456
            //2、跳转需要登录的没登录
            LoginActivity.startLogin(this, 295);
        }else{
            handleLinkType();
        }
    }

    //处理登录后的唤起
    private void handlePendingLogin() {
        // 先查询是否需要登录
        if (JumpRouter.getInstance().isAuthRoute()) {
            // Request 294 ties the login result back to onActivityResult, which then continues or
            // clears the route.
            LoginActivity.startLogin(this, 294);
        } else {
            handleRedirectAction();
        }
    }

    /**
     * Reads the pending route's go value and opens the matching page; unknown values just clear
     * the route. A null bundle returns without clearing it.
     */
    private void handleRedirectAction() {
        Bundle bundle = JumpRouter.getInstance().parseBundle();
        if (bundle == null) {
            return;
        }
        String go = bundle.getString("go");
        if ("userMessage".equals(go)) { // 消息中心
            openMessageCenter(0);
        } else if ("userCoupon".equals(go)) { // 优惠券
            openCouponPage();
        } else if ("exchangeVoucher".equals(go)) { // 优惠券
            openCouponPage();
        } else if ("userCenter".equals(go)) { // 个人信息
            openUserInformation();
        } else if ("comicDetails".equals(go)) { // 跳转到漫画
            NewComicDetailActivity.startDetail(this, bundle.getInt("comic_id"));
        } else if ("website".equals(go)) { // 跳转到网页
            String url = bundle.getString("url");
            String title = bundle.getString("title");
            String shareContent = bundle.getString("shareContent");
            String shareUrl = bundle.getString("shareUrl");
            String shareTitle = bundle.getString("shareTitle");
            String shareCover = bundle.getString("shareCover");
            String hasToolbarShare = bundle.getString("has_toolBar_share");
            if (hasToolbarShare != null && hasToolbarShare.equals("true")) {
                U17HtmlActivity.startWithShare(this, url, title, shareContent, shareUrl, shareTitle, shareCover);
            } else {
                U17HtmlActivity.startWithToolbar(this, url, title);
            }
        } else if ("submitPay".equals(go)) {
            openPayPage(bundle.getInt("tag"), "");
        }
        // Cleared after dispatch so a later onResume does not replay the same jump.
        JumpRouter.getInstance().clear();
    }

    /**
     * tabIndex selects the first page of the message-and-coupon screen through tag_index; both
     * callers here pass 0.
     */
    private void openMessageCenter(int tabIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("tag_index", tabIndex);
        MineSecondActivity.startMineSecondActivity(this,
                MessageAndCouponFragment.class.getName(), bundle);
    }

    private void openCouponPage() {
        // Coupons need an account, so a logged-out user is sent to login instead of the coupon
        // page.
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this);
        } else {
            MineSecondActivity.startMineSecondActivity(this,
                    NewCouponFragment.class.getName());
        }
    }

    /**
     * 检查linkType是否为需要登录的类型
     * 2:消息,3:代金券,4:次卡,5:充值,6:包月充值
     */
    private boolean isValidLinkType(String checkStr) {
        // A substring test against this digit string, so each of 2 through 6 passes while 1 and 7
        // do not.
        String linkTypes = "23456";
        return checkStr != null && linkTypes.contains(checkStr);
    }

    /**
     * Each UserLoginEvent restarts the first-load data service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent userLoginEvent) {
        FirstGetLoadDataService.start(this);
    }

    /**
     * 打开充值页面
     * @param tag 1为充值，2为包月充值
     */
    private void openPayPage(int tag, String source){
        // tag 1 leaves ui_tag at 0 and tag 2 maps to ui_tag 3; any other tag also gives 0. source
        // is forwarded under from.
        int uiTag=0;
        if(tag == 1){//充值

        }else if(tag == 2){//充值包月
            uiTag=3;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("ui_tag", uiTag);
        bundle.putString("from", source);
        BasePayActivity.startPayWithBundle(this,bundle);
    }

    /**
     * 打开个人信息
     */
    private void openUserInformation() {
        MineSecondActivity.startMineSecondActivity(this,
                UserInformationFragment.class.getName());
    }

    /**
     * Newest favourite update time from the last database query; clearBookshelfBadge saves it as
     * the seen time.
     */
    private long favoriteUpdateTime;

    /**
     * Favourite changes re-run the bookshelf badge check unless the activity is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteReload(FavoriteReloadEvent event) {
        if (isFinishing()) return;
        refreshFavoriteBadge();
    }

    /**
     * Kept so onDestroy can cancel the query while it is running.
     */
    private AsyncTask<Void, Void, Long> favoriteTask;

    /**
     * Every change first makes the recommend icon unclickable with label 发现, then styles the
     * status bar for the new tab; only the recommend tab re-enables the icon and restores the
     * label from topBarVisible.
     */
    @Override
    public void onTabChanged(String tabId) {


        // 首页弹窗
        checkHomePopEvent(tabId);

        //发现和回顶部按钮
        if(homeTabIcon!=null) {
            homeTabIcon.setClickable(false);
        }
        if(homeTabText!=null) {
            homeTabText.setText("发现");
        }
        // Community and bookshelf pass the white and primary colours to setStatusBar.
        if (TextUtils.equals(tabId, CommunityListContainerFragment.class.getName())
                || TextUtils.equals(tabId, BookshelfFragment.class.getName())) {
            setStatusBar(getResources().getColor(R.color.white),true,
                    getResources().getColor(R.color.colorPrimary));
        } else if (TextUtils.equals(tabId, RecommendedContainerFragment.class.getName())) {
            //推荐页面

            if(currentTabClassName.equals(NewBoutiqueFragment.class.getName())){
                // On the boutique child the bar follows its scroll: a scrollFraction of 0.7 or
                // more (say 0.8) calls setStatusBar(0, true, 0), while a lower one (say 0.5) or a
                // missing fragment applies the default skin or transparent style.
                NewBoutiqueFragment boutiqueFragment=getBoutiqueFragment();
                if(boutiqueFragment==null){
                    resetTopBarStyle();
                }else{
                    if(boutiqueFragment.scrollFraction>=0.7){
                        setStatusBar(0,true,0);
                    }else if(boutiqueFragment.scrollFraction<0.7){
                        resetTopBarStyle();
                    }
                }
            }else {
                setStatusBar(getResources().getColor(R.color.white), true,
                        getResources().getColor(R.color.colorPrimary));
            }

            if(homeTabIcon!=null) {
                homeTabIcon.setClickable(true);
            }
            if(homeTabText!=null) {
                if (topBarVisible) {
                    homeTabText.setText("发现");
                } else {
                    homeTabText.setText("回顶部");
                }
            }
            // The scroll layout and the icon are shown only when no custom skin is active.
            if (scrollLayout!=null&&!hasCustomSkin){
                scrollLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(scrollLayout, View.VISIBLE);
            }
            if(homeTabIcon!=null&&!hasCustomSkin){
                if(topBarVisible==true){
                    homeTabIcon.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(homeTabIcon, View.VISIBLE);
                }else{
                    homeTabIcon.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(homeTabIcon, View.VISIBLE);
                }
            }
        } else {
            // Any other tab, such as mine, falls back to the default top bar style.
            resetTopBarStyle();
        }

        // Entering the bookshelf while it shows a badge marks the newest favourite time as seen.
        if (bookshelfBadge && TextUtils.equals(tabId, BookshelfFragment.class.getName())) {
            clearBookshelfBadge();
        }
    }

    /**
     * Setters let callers hand in the child instance; each getter falls back to a tag lookup in
     * the activity's fragment manager while nothing is cached.
     */
    public void setBoutiqueFragment(NewBoutiqueFragment boutiqueFragment){
        this.boutiqueFragment=boutiqueFragment;
    }

    private NewBoutiqueFragment getBoutiqueFragment(){
        if(boutiqueFragment==null){
            boutiqueFragment=(NewBoutiqueFragment) getSupportFragmentManager()
                    .findFragmentByTag(NewBoutiqueFragment.class.getName());
        }
        return boutiqueFragment;
    }

    public void setBookRecommendFragment(BookRecommendFragment bookRecommendFragment){
        this.bookRecommendFragment=bookRecommendFragment;
    }

    private BookRecommendFragment getBookRecommendFragment(){
        if(bookRecommendFragment==null){
            bookRecommendFragment=(BookRecommendFragment) getSupportFragmentManager()
                    .findFragmentByTag(BookRecommendFragment.class.getName());
        }
        return bookRecommendFragment;
    }

    public void setBookSoundFragment(BookSoundRecommendFragment fragment){
        this.bookSoundFragment=fragment;
    }

    private BookSoundRecommendFragment getBookSoundFragment(){
        if(bookSoundFragment==null){
            bookSoundFragment=(BookSoundRecommendFragment) getSupportFragmentManager()
                    .findFragmentByTag(BookSoundRecommendFragment.class.getName());
        }
        return bookSoundFragment;
    }

    public void setCommendFragment(NewCommendContainerFragment fragment){
        this.commendFragment=fragment;
    }

    /**
     * Looks the child up inside the recommend container: by currentChildTag if set, else by
     * currentTabClassName, else by its class name. The field is replaced only when the found child
     * has the right type, so a miss returns the previously cached instance, which may be null.
     */
    private NewCommendContainerFragment getCommendFragment(){
        Fragment recommondFragment=getSupportFragmentManager()
                .findFragmentByTag(RecommendedContainerFragment.class.getName());
        if(recommondFragment!=null){
            if(!TextUtils.isEmpty(currentChildTag)){
                Fragment child=recommondFragment.getChildFragmentManager().findFragmentByTag(currentChildTag);
                if(child instanceof NewCommendContainerFragment){
                    commendFragment=(NewCommendContainerFragment) child;
                }
            }else if(!TextUtils.isEmpty(currentTabClassName)){
                Fragment child=recommondFragment.getChildFragmentManager().findFragmentByTag(currentTabClassName);
                if(child instanceof NewCommendContainerFragment) {
                    commendFragment = (NewCommendContainerFragment)child;
                }
            }else{
                commendFragment=(NewCommendContainerFragment) recommondFragment.getChildFragmentManager()
                        .findFragmentByTag(NewCommendContainerFragment.class.getName());
            }
        }
        return commendFragment;
    }


    /**
     * 展示广告弹窗
     */
    private void showAdDialog(AD ad){
        // Type 1 ads also get a dismiss listener that puts the floating button on the boutique
        // page, using the ad AdHolder holds at dismiss time.
        AdFullScreenDialog adDialog = new AdFullScreenDialog(this, ad);
        if(ad.getShowType() == 1){
            adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    NewBoutiqueFragment boutique = getBoutiqueFragment();
                    AD mAD = AdHolder.getInstance().getAd();
                    if(boutique != null && mAD != null){
                        boutique.showFloatingButton(mAD);
                    }
                }
            });
        }
        adDialog.show();
    }

    /**
     * Returns the bundles stored by onNewIntent, not the launch bundles; each slot stays null
     * until a new intent targets that tab.
     */
    public Bundle[] getTabBundles() {
        return newTabBundles;
    }

    /**
     * Hides the layout while keeping its space (INVISIBLE) and detaches its animation listener.
     */
    private void hideScrollLayout(){
        if(scrollLayout!=null){
            scrollLayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(scrollLayout, View.INVISIBLE);
            scrollLayout.removeOnViewAnimationListener();
        }
    }

    @Override
    public void applySkin() {
        // Re-reads skin state: status bar style, toolbar colour pushed to an attached bookshelf,
        // then four tab metrics resolved through ColorResolver and applied to every tab view.
        hasCustomSkin = !TextUtils.isEmpty(SkinCompatManager.getInstance().getCurSkinName());
        resetTopBarStyle();
        toolbarColor = ColorResolver.getInstance().resolveColor(R.color.toolbarColor);
        BookshelfFragment fragment= (BookshelfFragment) getSupportFragmentManager()
                .findFragmentByTag(BookshelfFragment.class.getName());
        if(fragment!=null && fragment.isAdded()){
            fragment.setHeaderBackgroundColor(toolbarColor);
        }

        TypedValue typedValue = new TypedValue();
        ColorResolver.resolveValue(this, R.dimen.tabhost_imageview_height, typedValue, true);
        tabIconHeight = (int) typedValue.getDimension(getResources().getDisplayMetrics());
        ColorResolver.resolveValue(this, R.dimen.tabwidget_paddingtop_height, typedValue, true);
        tabWidgetPaddingTop = (int) typedValue.getDimension(getResources().getDisplayMetrics());
        ColorResolver.resolveValue(this, R.dimen.tabhost_imageview_width, typedValue, true);
        tabIconWidth = (int) typedValue.getDimension(getResources().getDisplayMetrics());
        ColorResolver.resolveValue(this, R.dimen.msgview_margintop, typedValue, true);
        msgViewMarginTop = (int) typedValue.getDimension(getResources().getDisplayMetrics());
        if (tabHost != null) {
            TabWidget widget = tabHost.getTabWidget();
            for (int index = 0, length = widget.getTabCount(); index < length; index++) {
                adjustTabIconLayout(widget.getChildTabViewAt(index));
            }
            // The enlarged touch area is installed only when icons are taller than 30 dp: a 36 dp
            // icon qualifies, a 24 dp one does not.
            if ((tabIconHeight) > DensityUtils.dpToPx(AppConfig.getContext(), 30)) {
                setupTabTouchDelegate();
            }
        }
    }

    // --- 书架红点逻辑 ---
    private boolean bookshelfBadge = false;
    private boolean mineBadge = false;

    /**
     * Logged in: queries the database only while no badge is showing. Logged out: hides the badge
     * directly without a query.
     */
    private void refreshFavoriteBadge() {
        if (UserManager.getCurrentUser() != null) {
            if (!bookshelfBadge) {
                startFavoriteTimeQuery();
            }
        } else {
            bookshelfBadge = false;
            refreshBookshelfBadge();
        }
    }

    /**
     * Each call starts a new task and replaces favoriteTask; nothing starts once the activity is
     * finishing.
     */
    private void startFavoriteTimeQuery() {
        if (isFinishing()) return;
        favoriteTask = new FavoriteTimeTask(this);
        favoriteTask.execute();
    }

    /**
     * Marks favourites as seen by storing the time from the last query: with 4000 stored and a
     * query returning 5000 the badge shows, and after this call the next 5000 is not greater, so
     * it stays hidden.
     */
    public void clearBookshelfBadge() {
        AppConfig.getInstance().setRecordFavoriteMaxUpdateTime(favoriteUpdateTime);
        bookshelfBadge = false;
        refreshBookshelfBadge();
    }

    /**
     * Toggles the tip inside the bookshelf indicator; returns quietly if the tab view or its tip
     * does not exist.
     */
    private void refreshBookshelfBadge() {
        if (tabViews[TAB_BOOKSHELF] == null) return;
        View msgView = tabViews[TAB_BOOKSHELF].findViewById(R.id.rtv_msg_tip);
        if (msgView == null) return;
        if (bookshelfBadge) {
            msgView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(msgView, View.VISIBLE);
        } else {
            msgView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(msgView, View.GONE);
        }
    }

    private void applyMineBadgeView() {
        if (tabViews[TAB_MINE] == null)
            return;
        View msgView = tabViews[TAB_MINE].findViewById(R.id.rtv_msg_tip);
        if (msgView == null) return;
        if (mineBadge) {
            msgView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(msgView, View.VISIBLE);
        } else {
            msgView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(msgView, View.GONE);
        }
    }

    /**
     * Unread message, comment and notification counts from AppConfig decide first. Only when they
     * sum to 0 is the feedback service asked, asynchronously; its count is also kept in
     * AppConfig.feedbackUnreadCount, which the help-centre link in onResume passes on.
     */
    private void refreshMineBadgeState() {
        if (UserManager.getCurrentUser() == null) {
            mineBadge = false;
            applyMineBadgeView();
            return;
        }
        long messageFeed = AppConfig.getInstance().getUnreadMessageCount()
                + AppConfig.getInstance().getUnreadCommentCount()
                + AppConfig.getInstance().getUnreadNotificationCount();
        if (messageFeed > 0) {
            mineBadge = true;
            applyMineBadgeView();
        } else {
            FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
                @Override
                public void onSuccess(final int unreadCount) {
                    if (isFinishing()) return;
                    // The field and view updates are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppConfig.feedbackUnreadCount = unreadCount;
                            if (unreadCount > 0) {
                                mineBadge = true;
                            } else {
                                mineBadge = false;
                            }
                            applyMineBadgeView();
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        }
    }

    /**
     * Turns the mine badge on regardless of counts; refreshMineBadgeState may hide it again on the
     * next resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needShowMinePoint(MinePointShowEvent event) {
        if (isFinishing()) return;
        mineBadge = true;
        applyMineBadgeView();
    }

    // --- 后台任务 ---
    private static class FavoriteTimeTask extends AsyncTask<Void, Void, Long> {

        /**
         * Weak reference so a slow query does not keep a destroyed activity reachable;
         * onPostExecute drops the result if the activity is gone or finishing.
         */
        private WeakReference<MainActivity> activityRef;

        private FavoriteTimeTask(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Long doInBackground(Void... params) {
            // A cancel before the query starts returns 0.
            if (isCancelled()) return 0L;
            return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext())
                    .queryFavoriteItemsMaxUpdateTime(AppConfig.getContext());
        }

        @Override
        protected void onPostExecute(Long result) {
            MainActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            // The badge shows only when the database's newest favourite time is later than the one
            // last marked as seen.
            activity.favoriteUpdateTime = result;
            long time = AppConfig.getInstance().getRecordFavoriteMaxUpdateTime();
            activity.bookshelfBadge = activity.favoriteUpdateTime > time;
            activity.refreshBookshelfBadge();
        }
    }

    private long lastBackPressTime = 0;
    /**
     * A second back press within 2000 ms of the stored one exits the whole app; otherwise the time
     * is stored and a toast asks for another press. Presses at 0 and 1500 ms exit; presses at 0
     * and 2500 ms just show the toast again.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            U17App.getInstance().exitApp();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            showToast2("真的要再戳一下返回键退出应用么？555~");
        }
    }


    /**
     * 顶部栏默认样式：有皮肤时用皮肤的状态栏颜色，否则透明状态栏
     */
    private void resetTopBarStyle() {
        if (hasCustomSkin) {
            applyStatusBarSkinColor();
        } else {
            setTransparentStatusBar();
        }
    }

    /**
     * 其他登录错误：提示重新登录
     */
    private void handleLoginErrorDefault() {
        // Generic "login expired" dialog: the positive button opens login, the other only closes
        // it.
        loginDialog = DialogUtils.createDialog((Context) this, (CharSequence) "登录状态已失效，请重新登录",
                "去登录", "知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            LoginActivity.startLogin(MainActivity.this);
                        }
                    }
                });
        DialogUtils.showDialog(this, loginDialog);
    }
}
