/*
 * Runs the mobile-carrier "free flow" feature for the app's HTTP traffic. initFreeFlow maps the
 * SIM operator type to an operator constant and builds a provider for it, keeping the phone number
 * and operator in a preferences store. It then asks FreeFlowIntentService for a state or a proxy
 * set, and the answer goes to a result receiver bound to this manager. enableProxy and enableMap
 * apply or clear the result on HttpClientManager, and record it in proxyMode and running. The
 * fields helper and currentOperator hold what initFreeFlow selected, so it must run before the
 * state and network methods can do anything.
 */
package com.u17.core.freeflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.u17.ToastUtils;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DensityUtils;
import com.u17.utils.HttpClientManager;
import com.u17.utils.LogUtils;

import java.net.Proxy;
import java.util.HashMap;

public class FreeFlowManager {
    private static final String TAG = FreeFlowManager.class.getCanonicalName();
    private static boolean DEBUG = LogUtils.DEBUG;

    public static final int MODE_MAP = 1;
    public static final int MODE_PROXY = 2;

    public static final String PREFS_NAME = "com.u17.freeflow.configs";
    public static final String OPERATOR_UNKNOWN = "unknow";
    public static final String OPERATOR_UNICOM = "unicom";
    public static final String OPERATOR_MOBILE = "mobile";
    public static final String OPERATOR_TELECOM = "telecom";
    public static final String KEY_PHONE_NUMBER = "phoneNumber";
    public static final String KEY_PHONE_OPERATOR = "phoneOperator";

    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static final boolean ENABLED = true;
    public static final int MAX_COUNT = 20;

    /**
     * Receives every FreeFlowIntentService answer. It is built with a no-argument Handler, so its
     * callbacks run on the looper of the thread that created this manager.
     */
    private FreeFlowResultReceiver resultReceiver;
    /**
     * Stays OPERATOR_UNKNOWN until selectOperator gets a non-empty name. It is updated even when
     * that call returns false, as for "mobile".
     */
    private String currentOperator = OPERATOR_UNKNOWN;
    /**
     * Non-null only after selectOperator picked "unicom"; every other operator leaves it null.
     */
    private FreeFlowProvider helper;
    /**
     * Holds MODE_MAP, MODE_PROXY or -1 for nothing applied, so onNetworkChanged knows which mode
     * to clear on WIFI.
     */
    private int proxyMode = -1;
    private Context context;
    private Handler handler = new Handler();
    private FreeFlowListener listener;
    /**
     * True only between a successful enableProxy or enableMap and the matching clear; isActive
     * requires it.
     */
    private boolean running = false;
    /**
     * Static gate that starts false. Until something sets it to true, initFreeFlow,
     * onNetworkChanged and hasActiveFlow return without doing anything.
     */
    public static boolean enabled = false;
    private static FreeFlowManager INSTANCE;

    /**
     * Creates the instance lazily on the first call and keeps the first caller's context; contexts
     * passed on later calls are ignored.
     */
    public static FreeFlowManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FreeFlowManager(context);
        }
        return INSTANCE;
    }

    public FreeFlowManager(Context context) {
        this.context = context;
        resultReceiver = new FreeFlowResultReceiver(handler, this);
    }

    /**
     * Returns false without contacting the service when the feature is gated, the phone-state
     * permission is missing, AppConfig.freeFlowStatus is 1, or the operator is not supported.
     * Otherwise it sends one service request and returns true.
     */
    public boolean initFreeFlow() {

        if (AppConfig.isGoogleChannel || !enabled) {
            return false;
        }

        // From Marshmallow on, READ_PHONE_STATE is a runtime permission. Without it the method
        // stops before reading or changing any saved value.
        if (AndroidUtils.isAtLeastMarshmallow()) {
            boolean isGranted = AndroidUtils.hasPermission(AppConfig.getContext(), "android.permission.READ_PHONE_STATE");

            if (!isGranted) {
                return false;
            }

        }
        // si and so are the number and operator saved by earlier runs; mi is the number
        // DensityUtils reads from the device.
        String si = getPhoneNumber();
        String so = getSavedOperator();
        String mi = DensityUtils.getPhoneNumber(AppConfig.getApplication());

        String operatorName = "";

        int operatorType = DensityUtils.getOperatorType(AppConfig.getApplication());

        // operatorName is empty at this point, so the type code alone decides it: 1 gives mobile,
        // 3 telecom and 2 unicom. Any other code leaves it empty, and selectOperator then fails.
        if(TextUtils.isEmpty(operatorName)){
            if (operatorType == 1) {
                operatorName = FreeFlowManager.OPERATOR_MOBILE;
            } else if (operatorType == 3) {
                operatorName = FreeFlowManager.OPERATOR_TELECOM;
            } else if (operatorType == 2) {
                operatorName = FreeFlowManager.OPERATOR_UNICOM;
            }
        }

        if(LogUtils.DEBUG){
            LogUtils.debug("----------->","识别本地号码="+ mi+",识别本地运营商="+
                    operatorName +"，缓存记录号码=" + si + ",缓存记录运营商=" + so);
        }

        // A status of 1 wipes the saved number and operator, drops the helper and skips every
        // service request.
        if (AppConfig.freeFlowStatus == 1) {
            reset();
            return false;
        }

        // A new or changed operator replaces the saved one and blanks the saved number. For
        // example, saved "unicom" with type code 1 stores "mobile" and an empty number.
        if (TextUtils.isEmpty(so) || (!TextUtils.isEmpty(operatorName) && !operatorName.equals(so))) {
            saveOperator(operatorName);
            savePhoneNumber("");
        }

        // Only "unicom" and "telecom" pass; any other result resets the saved state and returns
        // false.
        if (!selectOperator(operatorName)) {
            if(LogUtils.DEBUG){
                LogUtils.debug("----------->","根据运营商初始化免流工具失败，重置所有，直接返回");
            }
            reset();
            return false;
        }

        // There are four cases. A device number equal to the saved one requests state. A different
        // device number is saved first, then state is requested. With no device number but a saved
        // one, state is requested. With neither, proxies are requested with restartHelper true.
        if (!TextUtils.isEmpty(mi)) {
            if (!TextUtils.isEmpty(si) && si.equals(mi)) {


                startFreeFlowService();
            } else {

                savePhoneNumber(mi);
                startFreeFlowService();

            }
        } else {
            if (!TextUtils.isEmpty(si)) {

                startFreeFlowService();
            } else {

                startFreeFlowService(true, false);
            }
        }
        return true;
    }

    public String getOperator() {
        return currentOperator;
    }

    /**
     * Returns -2 when there is no helper and -100 when the helper reports a proxy enabled.
     * Otherwise it returns the bundle's "subcribe_state_code", falling back to -2 when the bundle
     * or key is missing. A -2 from the bundle path reruns initFreeFlow, but this call still
     * returns -2.
     */
    public int getSubscribeState() {
        int subcribeState = -2;
        if (helper != null) {
            if (helper.isProxyEnabled()) {
                subcribeState = -100;
            } else {
                Bundle helperBundle = helper.buildStateBundle();
                if (helperBundle == null) {
                    subcribeState = -2;
                } else {
                    subcribeState = helperBundle.getInt("subcribe_state_code", -2);
                }
                if (subcribeState == -2) {
                    initFreeFlow();
                }
            }
        }
        return subcribeState;
    }

    /**
     * Returns -2 without a helper; otherwise returns the helper's subscribe platform value
     * unchanged.
     */
    public int getHelperState() {
        if (helper == null) {
            return -2;
        }
        return helper.getSubscribePlatform();
    }

    /**
     * Sends the current operator to the service as a state request; the reply arrives through
     * resultReceiver.
     */
    public void startFreeFlowService() {
        FreeFlowIntentService.requestFreeFlowState(resultReceiver, currentOperator);

    }

    /**
     * The service call takes onlyUpdateNumber before restartHelper, the reverse of this method's
     * parameter order.
     */
    public void startFreeFlowService(boolean restartHelper, boolean onlyUpdateNumber) {
        FreeFlowIntentService.requestFreeFlowProxies(resultReceiver, currentOperator, onlyUpdateNumber, restartHelper);

    }

    /**
     * Sets currentOperator before choosing, then replaces helper without calling reset on the old
     * one. Unicom gets a new FreeFlowUnicomHelper and true; telecom gets a null helper and true;
     * mobile and any other value get null and false.
     */
    private boolean selectOperator(String operator) {
        if (TextUtils.isEmpty(operator)) {
            return false;
        }
        currentOperator = operator;
        if (operator.equals(OPERATOR_UNICOM)) {
            helper = new FreeFlowUnicomHelper(this);
            return true;
        } else if (operator.equals(OPERATOR_TELECOM)) {
            helper = null;
            return true;
        } else if (operator.equals(OPERATOR_MOBILE)) {
            helper = null;
            return false;
        }
        helper = null;

        return false;
    }

    /**
     * Blanks the saved number and operator and lets the helper clear its own state.
     * currentOperator, proxyMode and running are left as they were.
     */
    public void reset() {
        savePhoneNumber("");
        saveOperator("");
        if (helper != null) {
            helper.reset();
        }
        helper = null;

    }

    public FreeFlowProvider getHelper() {
        return helper;
    }

    /**
     * On "WIFI" (exact match), passing null to the recorded mode's enable method clears it and
     * sets proxyMode back to -1. On any other network, a subscribed helper triggers a fresh state
     * request.
     */
    public void onNetworkChanged(String currentNetworkType) {
        if (AppConfig.isGoogleChannel || !enabled) {
            return;
        }
        if (!TextUtils.isEmpty(currentNetworkType) && currentNetworkType.equals("WIFI")) {
            if (proxyMode == -1) {
                return;
            }
            if (proxyMode == MODE_MAP) {
                enableMap(null);
            } else if (proxyMode == MODE_PROXY) {
                enableProxy(null, null);
            }
        } else if (helper != null && hasActiveFlow()) {
            startFreeFlowService();
        }
    }

    public boolean hasActiveFlow() {
        if (AppConfig.isGoogleChannel || !enabled) {
            return false;
        }
        return (helper != null && helper.isSubscribed());
    }

    /**
     * Returns true only when there is no active flow and the network type is non-empty and not
     * "WIFI".
     */
    public boolean needsRestart(String currentNetworkType) {
        if (AppConfig.isGoogleChannel && enabled) {
            return false;
        }
        return (!hasActiveFlow() && !TextUtils.isEmpty(currentNetworkType) && !currentNetworkType.equals("WIFI"));
    }

    /**
     * Stops with a toast when no SIM is present. Only unicom opens a page, through an implicit
     * intent action carrying a URL built from the saved number and type 2. The other operators
     * only get a toast.
     */
    public void openFreeFlowPage(Activity activity) {
        if (DensityUtils.getSimState(AppConfig.getContext()) == TelephonyManager.SIM_STATE_ABSENT) {
            showToast(activity, "sim卡状态有误");
            return;
        }
        String phoneNumber = getPhoneNumber();
        if (FreeFlowManager.OPERATOR_UNICOM.equals(currentOperator)) {
            String openUrl = FreeFlowUrls.buildUnicomUrl(phoneNumber);
            Intent intent = new Intent();
            intent.setAction("com.u17.comic.phone.activitys.FreeFlowWebViewActivity");
            intent.putExtra("free_flow_url", openUrl);
            intent.putExtra("free_flow_type", 2);
            activity.startActivity(intent);
        } else if (FreeFlowManager.OPERATOR_TELECOM.equals(currentOperator)) {
            showToast(activity, "电信流量包暂未开通");
        } else if (FreeFlowManager.OPERATOR_MOBILE.equals(currentOperator)) {
            showToast(activity, "移动流量包暂未开通");
        } else {
            showToast(activity, "无法识别运营商");
        }
    }

    /**
     * A non-null proxy makes the helper HttpClientManager's config provider and applies the proxy
     * with its interceptor. A null proxy removes the provider and the proxy, and the interceptor
     * argument is then ignored.
     */
    public void enableProxy(Proxy proxy, ProxyInterceptor interceptor) {
        if (proxy != null) {
            HttpClientManager.getInstance().setConfigProvider(helper);
            HttpClientManager.getInstance().applyProxyAndInterceptor(proxy, interceptor);
            proxyMode = MODE_PROXY;
            running = true;
            if (LogUtils.DEBUG) {
                LogUtils.debug("----------->", "免流功能打开");
            }
        } else {
            HttpClientManager.getInstance().setConfigProvider(null);
            HttpClientManager.getInstance().clearProxy();
            proxyMode = -1;
            running = false;
            if (LogUtils.DEBUG) {
                LogUtils.debug("----------->", "免流功能关闭");
            }
        }
    }

    /**
     * A map that CommonUtil.isEmptyMap treats as empty turns host mapping off and resets the mode;
     * any other map replaces the mapping and sets MODE_MAP.
     */
    public void enableMap(HashMap<String, String> hostMaps) {
        if (CommonUtil.isEmptyMap(hostMaps)) {
            HttpClientManager.getInstance().disableHostMapping();
            proxyMode = -1;
            running = false;
            if (LogUtils.DEBUG) {
                LogUtils.debug("----------->", "免流功能关闭");
            }
        } else {
            HttpClientManager.getInstance().setHostMapping(hostMaps);
            proxyMode = MODE_MAP;
            running = true;
            if (LogUtils.DEBUG) {
                LogUtils.debug("----------->", "免流功能打开");
            }
        }
    }

    public String getPhoneNumber() {
        // Returns "" when no number has been saved, which initFreeFlow treats as no saved number.
        return PreferenceStore.getString(FreeFlowManager.PREFS_NAME, KEY_PHONE_NUMBER, "");
    }

    public void savePhoneNumber(String mi) {
        PreferenceStore.putString(FreeFlowManager.PREFS_NAME, KEY_PHONE_NUMBER, mi);
    }

    public void saveOperator(String s) {
        PreferenceStore.putString(FreeFlowManager.PREFS_NAME, KEY_PHONE_OPERATOR, s);
    }

    public String getSavedOperator() {
        return PreferenceStore.getString(FreeFlowManager.PREFS_NAME, KEY_PHONE_OPERATOR, "");
    }

    /**
     * All three must hold: a helper exists, a proxy or mapping is applied, and the helper's
     * shouldSkipProxy returns true.
     */
    public boolean isActive() {
        return helper != null && running && helper.shouldSkipProxy();
    }

    /**
     * Passes the new number on to the helper; without a helper the call does nothing.
     */
    public void notifyHelper(String phoneNumber) {
        if (helper != null) {
            helper.onPhoneNumberChanged(phoneNumber);
        }
    }

    /**
     * Sends a clear request for the current operator; the reply comes back through the same
     * receiver as the other requests.
     */
    public void stopFreeFlowService() {
        FreeFlowIntentService.requestFreeFlowClear(resultReceiver, currentOperator);
    }

    public void setListener(FreeFlowListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the single listener last given to setListener, if there is one.
     */
    public void notifyListener() {
        if (listener != null) {
            listener.onFreeFlowChanged();
        }
    }

    /**
     * Shows nothing for a null or finishing activity, so late callbacks cannot toast on a closing
     * screen.
     */
    private void showToast(final Activity activity, final String tips) {
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.show(activity, tips);
        }
    }

    public interface FreeFlowListener {
        void onFreeFlowChanged();
    }
}
