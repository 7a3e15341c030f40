/*
 * Runs the launch screen: it shows either the first-run welcome pager or the launcher ad page,
 * then sends the user on to the main screen or straight into the reader. onCreate copies online
 * config flags into the application singleton. It can jump directly to the favorites tab, and it
 * sets up the market-channel logo. The first onLoadStateChanged either posts AdDelayRunnable after
 * 3 seconds or calls showLaunchPage, which starts an asynchronous cache visitor for ad data.
 * AdCountDownTimer ends by calling routeIntent. One Handler carries the delayed work and the
 * favorite-sync messages, and onDestroy clears it.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.cache.FileCache;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.util.AppUtil;
import android.os.CountDownTimer;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.impl.ModelJsonCacheVisitor;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.manager.FavoriteManager;
import com.u17.phone.model.LauncherAdvertising;
import com.u17.phone.ui.widget.WelcomeViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.Objects;
import com.u17.phone.read.core.ComicReadActivity;

public class FirstActivity extends BaseActivity {
    public final static int DEFAULT_MODE = 0;
    public final static String APP_ID = "YOUR_APP_ID";
    public final static String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public final static String FEEDBACK_APP_KEY = "YOUR_FEEDBACK_APP_KEY";
    public final static String UPDATE_FROM_SERVICE_KEY = "update_from_service";
    private final static int NO_VALUE = 0;
    private static final String TAG = FirstActivity.class.getSimpleName();
    /**
     * Four seconds in milliseconds (4 * 1000 = 4000); static and not final, so it can be
     * reassigned at runtime.
     */
    static long AD_SHOW_DURATION = 4 * 1000;
    private static boolean enableAd = true;
    WelcomeViewPager welcomeViewPager;
    LauncherAdvertising launcherAd;
    ModelJsonCacheVisitor<LauncherAdvertising> adVisitor;
    FileCache adCache;
    /**
     * Initialized when the activity is constructed, before onCreate, so the U17Comic singleton
     * must already exist by then.
     */
    FavoriteManager favoriteManager = U17Comic.getInstance().getFavoriteManager();
    private View adPagerView;
    private View marketLogoContainer;
    private ImageView marketLogoView;
    private ImageView adImageView;
    private TextView adTimeView;
    private ApplicationInfo appInfo;
    /**
     * Read from AppSettings in onCreate; true selects the welcome pager in showLaunchPage, false
     * selects the ad page.
     */
    private boolean showWelcome;
    /**
     * One-shot guard: false until the first onLoadStateChanged, and also decides whether onResume
     * checks the SD card.
     */
    private boolean adLoaded = false;
    /**
     * Set at the end of checkMarketChannel whatever channel was found; onLoadStateChanged uses it
     * to choose between the delayed runnable and the immediate launch page.
     */
    private boolean channelChecked = false;
    /**
     * Starts empty so the equals() comparison in onResume has a non-null receiver if no stored
     * date replaces it.
     */
    private String lastSyncDate = "";
    /**
     * A no-arg Handler binds to the Looper of the creating thread, which is the main thread for an
     * activity. It is set to null in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configures Umeng analytics and fetches its online config before the getConfigParams
        // reads below.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setAutoLocation(false);
        MobclickAgent.updateOnlineConfig(this);

        FeedbackAgent agent = new FeedbackAgent(this);
        agent.sync();

        // Each online flag here is parsed the same way: only a value Boolean.parseBoolean accepts
        // ("true" in any letter case, e.g. "TRUE") turns it on; missing, empty or other text such
        // as "yes" turns it off.
        String isReport = MobclickAgent.getConfigParams(this.getApplicationContext(), "google_report");
        if (!TextUtils.isEmpty(isReport) && Boolean.parseBoolean(isReport)) {
            U17Comic.getInstance().setGoogleReport(true);
        } else {
            U17Comic.getInstance().setGoogleReport(false);
        }

        String isGetComicId = MobclickAgent.getConfigParams(this.getApplicationContext(), "is_grasp_comicId");

        if (!TextUtils.isEmpty(isGetComicId) && Boolean.parseBoolean(isGetComicId)) {
            U17Comic.getInstance().graspComicId = true;
        } else {
            U17Comic.getInstance().graspComicId = false;
        }

        String isMonitor = MobclickAgent.getConfigParams(this.getApplicationContext(), "count_cdn_img_load_duration");
        if (!TextUtils.isEmpty(isMonitor) && Boolean.parseBoolean(isMonitor)) {
            U17Comic.getInstance().setCountCdnImgLoadDuration(true);
        } else {
            U17Comic.getInstance().setCountCdnImgLoadDuration(false);
        }

        // Any exception while hiding the action bar is swallowed so the launch continues.
        try {
            //隐藏ActionBar
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null && actionBar.isShowing()) {
                actionBar.hide();
            }
        } catch (Exception e) {

        }

        showWelcome = AppSettings.getInstance().isShowWelcome();
        lastSyncDate = AppSettings.getInstance().getLastSyncDate();

        Intent intent = getIntent();
        if (intent != null) {
            final boolean flag = intent.getBooleanExtra(UPDATE_FROM_SERVICE_KEY, false);

            // onPause sets this flag to true. So when the app has gone to the background and the
            // intent carries the service flag, the splash is skipped and the favorites tab opens
            // directly.
            final boolean isFullAppBackground = ((U17Comic) getApplication()).isFullAppBackground;

            if (isFullAppBackground && flag) {
                /**
                 * 直接跳转至最后一步
                 * */
                Intent routeIntent = new Intent(this, MainActivity.class);
                routeIntent.setAction("com.u17.phone.ui.fragment.FavoriteFragment");
                startActivity(routeIntent);
                finish();
                return;
            }
        }

        // Keeps the stored version code equal to the installed one; it is written only when the
        // two differ.
        if (AppSettings.getInstance().getSavedVersionCode(this) != AppSettings.getInstance().getVersionCode(this)) {
            AppSettings.getInstance().setSavedVersionCode(AppSettings.getInstance().getVersionCode(this));
        }

        checkMarketChannel();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning false suppresses the options panel on the launch screen.
        return false;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data, trimmed. Any exception, such as a missing meta-data
     * bundle, is swallowed and leaves channel empty. Only "anzhi" (case-insensitive) shows the
     * logo container; otherwise only the logo image is hidden, not its container.
     */
    private void checkMarketChannel() {
        String channel = "";
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
            if (!TextUtils.isEmpty(channel)) {
                channel = channel.trim();
            }
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(channel)) {
            if (channel.equalsIgnoreCase("anzhi")) {//判断是否为渠道
                marketLogoView.setImageResource(R.drawable.icon_market_anzhi_logo);
                marketLogoContainer.setVisibility(View.VISIBLE);
            } else {
                marketLogoView.setVisibility(View.GONE);
            }
        } else {
            marketLogoView.setVisibility(View.GONE);
        }

        channelChecked = true;
    }

    @Override
    protected boolean useCustomLayout() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first;
    }

    @Override
    protected void initViews() {
        welcomeViewPager = (WelcomeViewPager) findViewById(R.id.welcome_view);
        adPagerView = findViewById(R.id.first_activity_bg_app_launcher_pager);
        marketLogoContainer = findViewById(R.id.first_activity_bg_app_launcher_pager_logo);
        marketLogoView = (ImageView) marketLogoContainer.findViewById(R.id.id_iv_market_logo);
        adImageView = (ImageView) adPagerView.findViewById(R.id.launch_pager_root_pager);
        adTimeView = (TextView) adPagerView.findViewById(R.id.ad_time);
    }

    @Override
    protected void bindListeners() {
        welcomeViewPager.setOnClickListener(new WelcomeClickListener(this));
    }

    @Override
    protected void onPause() {
        // The flag set after super.onPause is the one onCreate reads to decide on the direct jump
        // to favorites.
        super.onPause();
        ((U17Comic) getApplication()).isFullAppBackground = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending runnable and message, such as a queued AdDelayRunnable or sync
        // result, so none runs after destroy. After the handler is nulled, loadAdImage's
        // requireNonNull throws NullPointerException.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume until the first onLoadStateChanged sets adLoaded.
        if (!adLoaded) {
            checkSdCard();
        }
        /**
         * 每天首次进入时同步收藏数据
         * */
        if (!lastSyncDate.equals(DataTypeUtils.getTimeYMD(System.currentTimeMillis()))) {
            // The sync posts through this activity's handler. The day check compares getTimeYMD of
            // the current time with the date stored at onCreate.
            favoriteManager.setHandler(handler);
            favoriteManager.synchroFavoriteData(this);
            AppSettings.getInstance().updateLastSyncDate();
        }
    }

    /**
     * Chooses the next screen from the intent's scheme and always finishes this activity. A
     * "u17comic" link opens the reader from its query parameters. imageNo is 1-based and becomes a
     * 0-based index, e.g. imageNo=3 gives imageIndex 2. A missing parameter or null data makes
     * parseInt or getQueryParameter throw, which falls back to MainActivity. Any other scheme, or
     * none, also goes to MainActivity.
     */
    public void routeIntent(Intent intent) {
        String scheme = intent.getScheme();

        if (!TextUtils.isEmpty(scheme)) {
            if (scheme.equals("u17comic")) {
                // 外链
                Uri data = intent.getData();
                try {
                    intent = new Intent(this, ComicReadActivity.class);
                    intent.putExtra("comic_id", Integer.parseInt(data.getQueryParameter("comicId")));
                    intent.putExtra("chapter_id", Integer
                            .parseInt(data.getQueryParameter("chapterId")));
                    intent.putExtra("image_id", data.getQueryParameter("imageId"));
                    intent.putExtra("imageIndex", Integer.parseInt(data.getQueryParameter("imageNo")) - 1);
                    intent.putExtra("fromcapture", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    intent = new Intent(this, MainActivity.class);
                    setLaunchAction(intent);
                    startActivity(intent);

                    // BASE is the first API level, so the slide transition applies on every later
                    // release.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.BASE) {
                        overridePendingTransition(R.anim.in_from_right, R.anim.roll);
                    }
                }

            } else {
                intent = new Intent(this, MainActivity.class);
                setLaunchAction(intent);
                startActivity(intent);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.BASE) {
                    overridePendingTransition(R.anim.in_from_right, R.anim.roll);
                }
            }
        } else {

            intent = new Intent(this, MainActivity.class);
            setLaunchAction(intent);
            startActivity(intent);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.BASE) {
                overridePendingTransition(R.anim.in_from_right, R.anim.roll);
            }
        }
        finish();
    }

    /**
     * Started from the update service means the favorites tab. Otherwise the comic center tab is
     * used when the user setting asks for it, and favorites when it does not.
     */
    private void setLaunchAction(Intent intent) {
        Intent activityIntent = getIntent();
        boolean comeFromService = activityIntent != null ? activityIntent.getBooleanExtra(
                UPDATE_FROM_SERVICE_KEY, false) : false;
        if (!comeFromService && AppSettings.getInstance().isComicCenterHome()) {
            intent.setAction("com.u17.phone.ui.fragment.ComicCenterFragment");
        } else {
            intent.setAction("com.u17.phone.ui.fragment.FavoriteFragment");
        }
    }

    /**
     * Back does not close the launch screen. It marks first launch as done and routes onward at
     * once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppSettings.getInstance().setFirstLaunch(false);
            routeIntent(getIntent());
            isKeyDown = true;
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls in routeIntent and setLaunchAction
        // see the newest one.
        setIntent(intent);
    }

    /**
     * MEDIA_MOUNTED is the only state counted as present. Any other state shows the reminder
     * dialog with a callback, and a mounted card starts SdCardCheckThread.
     */
    private void checkSdCard() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (!sdCardExist) {
            AppUtil.sdCardRemind(this, new SdCardRemindCallback(this));
        } else {// if sd card is exist
            new SdCardCheckThread(this).start();
        }
    }

    public interface ConfirmCallback {
        /** which：DialogInterface.BUTTON_POSITIVE 或 BUTTON_NEGATIVE */
        void onConfirmResult(int which);
    }

    /**
     * Acts only on the first call. Since onCreate runs checkMarketChannel, channelChecked is
     * normally true there, giving the 3000 ms delayed AdDelayRunnable; otherwise the launch page
     * shows at once.
     */
    @Override
    public void onLoadStateChanged() {

        super.onLoadStateChanged();

        if (!adLoaded) {
            if (channelChecked) {
                handler.postDelayed(new AdDelayRunnable(this), 3000);
            } else {
                showLaunchPage();
            }
            adLoaded = true;
        }

    }

    /**
     * Welcome mode restarts the pager from its first page and hides the ad and logo views. Either
     * mode then loads ad data.
     */
    final void showLaunchPage() {
        if (showWelcome) {
            welcomeViewPager.initPages();
            welcomeViewPager.resetPosition();
            welcomeViewPager.setVisibility(View.VISIBLE);
            adPagerView.setVisibility(View.GONE);
            marketLogoContainer.setVisibility(View.GONE);
        } else {
            welcomeViewPager.setVisibility(View.GONE);
            adPagerView.setVisibility(View.VISIBLE);
        }
        loadAdvertising();
    }

    /**
     * Sets adCache, which loadAdImage also uses, so this must run before any ad image load. The
     * visitor runs asynchronously and reports to AdVisitorListener.
     */
    private void loadAdvertising() {
        adCache = U17Comic.getInstance().getFileCache("/u17phone/download/ad");
        adVisitor = new ModelJsonCacheVisitor<LauncherAdvertising>(adCache, this);
        AdVisitorListener visitorListener = new AdVisitorListener(this);
        adVisitor.setVisitorListener(visitorListener);
        adVisitor.setAsynVisitor(true);

        /**
         * 广告数据的缓存key
         */
        adVisitor.setReadSigleBean("u17_comic_ads_data");

        U17Comic.getInstance().getVisitorManager().startVisitor(adVisitor);
    }

    final void initMarketSetup() {
        // Hands InitRunnable to AccountApi for the market setup.
        AccountApi.setupMarket(new InitRunnable(this), getApplication());
    }

    /**
     * Shows a transparent placeholder while loading and reads and writes the image through
     * adCache. The callback receives the handler and c_time.
     */
    void loadAdImage(String adImageUrl, final long c_time) {
        ImageFetcher fetcher = ImageFetcher.getInstance(this);
        fetcher.setLoadingBitmap(R.drawable.icon_trans);
        fetcher.setLocalCacheFile(adCache);
        fetcher.loadBitmap(adImageUrl, adImageView, new AdImageCallback(this, Objects.requireNonNull(handler), c_time));
    }

    /**
     * onTick shows the remaining whole seconds through integer division, e.g. 3500 ms shows "3".
     * onFinish routes onward the same way Back does.
     */
    class AdCountDownTimer extends CountDownTimer {

        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            routeIntent(getIntent());
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (adTimeView != null) {
                if (adTimeView.getVisibility() != View.VISIBLE) {
                    adTimeView.setVisibility(View.VISIBLE);
                }
                adTimeView.setText(millisUntilFinished / 1000 + "");
            }
        }

    }
}
