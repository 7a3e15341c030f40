/*
 * Abstract multidex Application base that passes lifecycle events to a SplitApplicationLike
 * supplied by the subclass, but only when isMainProcess is true. It cancels the system font scale
 * by dividing scaledDensity by it, and keeps the corrected values so later configuration changes
 * can restore them. It also creates the HttpDns service lazily.
 */
package u17.basesplitcore;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

public abstract class U17BaseApplication extends MultiDexApplication{
    private static final String TAG = U17BaseApplication.class.getCanonicalName();

    private static final float DEFAULT_FONTSCALE = 1.0f;
    private float mCurrentScaledDensity = 0.0f;
    private float mCurrentFontScale = 0.0f;
    public static final String accountID = "YOUR_HTTPDNS_ACCOUNT_ID";
    protected HttpDnsService httpdns;
    protected boolean isHttpDnsEnabled = false;
    protected int activeCount;
    protected SplitApplicationLike mISplitApplicationLike;
    private PermissionProvider mIPermissionItemsProvider;
    protected WebViewInterceptor mIHttpDnsWebViewHelper;

    private static final boolean isDebug = true;

    public static int MARK_SHARE_NUM = 0;
    public static int MARK_COLLECT_NUM = 0;

    /**
     * Both abstract getters run inside the superclass constructor, so subclass implementations run
     * before the subclass's own field initializers and must not rely on them; the results are kept
     * for the object's lifetime.
     */
    public U17BaseApplication() {
        mISplitApplicationLike = getISplitApplicationLike();
        mIPermissionItemsProvider = getIPermissionItemsProvider();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    protected abstract SplitApplicationLike getISplitApplicationLike();

    protected abstract PermissionProvider getIPermissionItemsProvider();


    protected abstract boolean isCheckUpdateEnabled();

    protected abstract boolean isMainProcess();

    public void init() {
        // onInit is forwarded only in the main process and only when a delegate was supplied; the
        // font correction below runs in every process.
        if (mISplitApplicationLike != null && isMainProcess()) {
            mISplitApplicationLike.onInit(this);
        }
        Resources res = getResources();
        if (res != null) {
            DisplayMetrics dm = res.getDisplayMetrics();
            mCurrentScaledDensity = dm.scaledDensity;
            mCurrentFontScale = res.getConfiguration().fontScale;
            // Example: fontScale 1.3 with scaledDensity 3.9 sets scaledDensity to 3.0, then stores
            // 1.0 and 3.0 for onConfigurationChanged to use.
            if (mCurrentFontScale != DEFAULT_FONTSCALE) {
                dm.scaledDensity = mCurrentScaledDensity / mCurrentFontScale;
                mCurrentFontScale = DEFAULT_FONTSCALE;
                mCurrentScaledDensity = dm.scaledDensity;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs after super so the base context is attached, and passes this application rather
        // than base to the delegate.
        if (mISplitApplicationLike != null && isMainProcess()) {
            mISplitApplicationLike.onAttachBaseContext(this);
        }

    }

    public HttpDnsService getHttpdnsService() {
        // Created on the first call and reused afterwards; expired-IP use is switched on once, at
        // creation.
        if (httpdns == null) {
            httpdns = HttpDns.getService(this, accountID);
            // 设置开启过期IP
            httpdns.setExpiredIPEnabled(true);
        }
        return httpdns;
    }

    public abstract void initHttpDnsService();

    public WebViewInterceptor getIHttpDnsWebViewHelper() {
        return mIHttpDnsWebViewHelper;
    }

    public boolean isHttpDnsEnabled() {
        return isHttpDnsEnabled;
    }

    public void setHttpDnsEnabled(boolean b) {
        isHttpDnsEnabled = b;

    }

    public abstract boolean isAppActive();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After init the stored scale is 1.0, so any other incoming font scale resets
        // scaledDensity to the stored value, e.g. 3.0 / 1.0 = 3.0, before super dispatches the
        // change.
        if (newConfig.fontScale != mCurrentFontScale) {
            getResources().getDisplayMetrics().scaledDensity = mCurrentScaledDensity / mCurrentFontScale;
        }
        super.onConfigurationChanged(newConfig);
    }

    public boolean isNeedCheckFreeFlowState() {
        return false;
    }

    public void resetUserState(int um) {
    }

    public void checkHasUserOver(String code) {
    }

    public PermissionProvider getPermissionItemsProviderInstance() {
        return mIPermissionItemsProvider;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The delegate hears of termination only after super has run, and only in the main
        // process.
        if (mISplitApplicationLike != null && isMainProcess()) {
            mISplitApplicationLike.onTerminate(this);
        }
    }

    public void exitApp(){

    }

    public void gotoFeedback() {

    }

    public void gotoLogin(Activity activity) {

    }

    /**
     * Returns null unless a subclass overrides it, so callers get no helper by default.
     */
    public WebViewHelper getGoogleAdsCreator() {
        return null;
    }

    public abstract ViewHelper getU17DraweeController();

}
