/*
 * Loads a popup's web content into a PopupContent and, once loading succeeds, attaches it over the
 * whole activity window, reporting each outcome to an EventPopupListener. loadAndShow starts the
 * load; the web client's success callback either reports a timeout when the measuring clock has
 * passed mExpiringTime or calls show, which checks the activity, adds the view, and records the
 * show with DataHelper. Page script drives closeSelf, which cancels, and openUrl, which lets the
 * listener handle the click before dismissing and opening the target. The mIsShowing, mIsLoading
 * and mIsCancelShowing flags coordinate these callbacks, so cancelShow stops a load that finishes
 * later from being shown.
 */
package com.growingio.android.sdk.gtouch.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.growingio.android.sdk.gtouch.PreviewDetailsActivity;
import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.listener.EventPopupListener;
import com.growingio.android.sdk.gtouch.listener.JsEventCallback;
import com.growingio.android.sdk.gtouch.log.Logger;
import com.growingio.android.sdk.gtouch.utils.TimeUtil;
import com.growingio.android.sdk.gtouch.widget.webview.CacheWebViewClient;
import com.growingio.android.sdk.gtouch.widget.webview.PopupContent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class EventPopup {
    private static final String TAG = "EventPopup";
    /**
     * The activity is held weakly and its reference is rechecked before showing the popup or
     * starting any page from it.
     */
    private final WeakReference<Activity> mActivityWeakReference;
    private final ViewGroup mContentView;
    private final PopupContent mPopupContent;
    private final PopupWindowEvent mEvent;
    private final EventPopupListener mEventPopupListener;
    /**
     * Deadline on the TimeUtil.getMeasuringTime() clock; a load that finishes after it is reported
     * as a timeout instead of being shown.
     */
    private final long mExpiringTime;
    private boolean mIsShowing = false;
    private boolean mIsLoading = false;
    /**
     * Set by cancelShow and cleared by loadAndShow; while set, show does nothing.
     */
    private boolean mIsCancelShowing = false;

    public EventPopup(Activity activity, PopupContent popupContent, PopupWindowEvent event, EventPopupListener eventPopupListener, long expiringTime) {
        mActivityWeakReference = new WeakReference<>(activity);
        mContentView = (ViewGroup) activity.getWindow().getDecorView();
        mPopupContent = popupContent;
        mEvent = event;
        mEventPopupListener = eventPopupListener;
        mExpiringTime = expiringTime;
        mPopupContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While showing, both key-down and key-up of back are consumed so the activity
                // never receives them, but closeWindow runs only on key-up, once per press.
                if (keyCode == KeyEvent.KEYCODE_BACK && mIsShowing) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mPopupContent.closeWindow();
                    }
                    return true;
                }
                return false;
            }
        });
        setWebViewClient();
        setJsEventCallback();
    }

    private void setWebViewClient() {
        final String action = mEvent.getRule().getAction();
        mPopupContent.setWrapWebViewClient(new CacheWebViewClient() {
            @Override
            public void onLoadSuccess(WebView webView, String url) {
                Logger.d(TAG, "Load success url: " + url);
                long currentTime = TimeUtil.getMeasuringTime();
                // For example, with mExpiringTime 5000 and a load finishing at 5200, onTimeout is
                // sent and the popup is not shown.
                if (currentTime > mExpiringTime) {
                    Logger.e(TAG, "Action " + action + " is timeout");
                    if (mEventPopupListener != null) {
                        mEventPopupListener.onTimeout(action, mEvent.getRule().getType());
                    }
                } else {
                    show();
                }
                // Cleared in both branches, so a later cancelShow does not call stopLoading on a
                // finished load.
                mIsLoading = false;
            }

            @Override
            public void onLoadFailed(WebView webView, int code, String description, String failingUrl) {
                Logger.e(TAG, "action " + action + " load failed, description = " + description + ", failingUrl = " + failingUrl);
                mIsLoading = false;
                // A failure reported after the popup is already on screen is treated as a cancel,
                // so the listener gets onCancel rather than onLoadFailed.
                if (mIsShowing) {
                    cancel();
                } else if (mEventPopupListener != null) {
                    mEventPopupListener.onLoadFailed(action, mEvent.getRule().getType(), code, description);
                }
            }
        });
    }

    private void setJsEventCallback() {
        mPopupContent.setJsEventCallback(new JsEventCallback() {
            @Override
            public void closeSelf() {
                cancel();
            }

            @Override
            public void openUrl(String url) {
                boolean result = false;
                // when click popup content, call onClicked first
                if (mEventPopupListener != null) {
                    // A true result means the listener handled the click itself, so the default
                    // opening of the url below is skipped.
                    result = mEventPopupListener.onClicked(mEvent.getRule().getAction(),
                            mEvent.getRule().getType(), url);
                }
                // dismiss rather than cancel is used here, so a click never triggers onCancel.
                dismiss();
                if (!result) {
                    showDetails(url);
                }
            }
        });
    }

    private void showDetails(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String urlScheme = uri.getScheme();
            if ("http".equals(urlScheme) || "https".equals(urlScheme)) {
                showWebPage(url);
            } else if ("GInApp".equals(urlScheme)) {
                String path = uri.getHost();
                Map<String, String> params = new HashMap<>();
                // Each query name contributes its first value, and names with an empty value are
                // left out of the extras.
                for (String key : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(key);
                    if (!TextUtils.isEmpty(value)) {
                        params.put(key, value);
                    }
                }
                showInAppPage(path, params);
            }
            // The click is saved for any non-empty url, even one with an unmatched scheme, and the
            // rulers then filter this popup out through isClicked.
            DataHelper.saveClickedEvent(mEvent.getId());
        }
    }

    private void showWebPage(String url) {
        if (mActivityWeakReference != null) {
            Activity activity = mActivityWeakReference.get();
            if (activity != null) {
                Intent intent = new Intent(activity, PreviewDetailsActivity.class);
                intent.putExtra("action_open_url", url);
                activity.startActivity(intent);
            }
        }
    }

    private void showInAppPage(String path, Map<String, String> params) {
        try {
            // An unknown class name, or a failure to start the activity, is printed and swallowed;
            // the click has still been saved afterwards.
            Class clz = Class.forName(path);
            if (mActivityWeakReference != null) {
                Activity activity = mActivityWeakReference.get();
                if (activity != null) {
                    Intent intent = new Intent(activity, clz);
                    for (String paramKey : params.keySet()) {
                        intent.putExtra(paramKey, params.get(paramKey));
                    }
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAndShow() {
        // Ignored while the popup is on screen; calling it during a load starts the load again.
        if (!mIsShowing) {
            mIsCancelShowing = false;
            mIsLoading = true;
            Logger.d(TAG, "Start load " + mEvent.getContent());
            mPopupContent.loadUrl(mEvent.getContent());
        }
    }

    private boolean isActivityValid() {
        return mActivityWeakReference != null &&
                mActivityWeakReference.get() != null &&
                !mActivityWeakReference.get().isFinishing() &&
                !mActivityWeakReference.get().isDestroyed();
    }

    private void show() {
        // Reached only from the load-success callback, so it never runs before the content has
        // loaded.
        if (!mIsShowing && !mIsCancelShowing) {
            if (!isActivityValid()) {
                if (mEventPopupListener != null) {
                    // The code 999 is what the listener receives when the activity has gone by the
                    // time loading finishes.
                    mEventPopupListener.onLoadFailed(mEvent.getRule().getAction(), mEvent.getRule().getType(), 999,
                            "Current activity is destroyed");
                }
                return;
            }
            ViewParent parent = mPopupContent.getParent();
            // Detaching from any previous parent first is needed because addView rejects a view
            // that already has a parent.
            if (parent != null) {
                ((ViewGroup) parent).removeView(mPopupContent);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mContentView.addView(mPopupContent, params);
            mIsShowing = true;
            // Focus lets the key listener set in the constructor receive the back key.
            mPopupContent.requestFocus();
            mPopupContent.startShowing();
            if (mEventPopupListener != null) {
                mEventPopupListener.onLoadSuccess(mEvent.getRule().getAction(), mEvent.getRule().getType());
            }
            // Records the show with DataHelper, whose per-id state the rulers read when comparing
            // the show count with the rule's limit.
            DataHelper.addShowedEvent(mEvent.getId());
        }
    }

    private void dismiss() {
        if (mIsShowing) {
            mIsShowing = false;
            ViewParent parent = mPopupContent.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mPopupContent);
            }
            // The content is cleared on every dismissal, so a later loadAndShow starts from an
            // empty view.
            clearPopupContent();
        }
    }

    private void cancel() {
        // Like dismiss, but it also notifies the listener with onCancel; it is used for script
        // close, load failure while showing, and cancelShow.
        if (mIsShowing) {
            dismiss();
            if (mEventPopupListener != null) {
                mEventPopupListener.onCancel(mEvent.getRule().getAction(), mEvent.getRule().getType());
            }
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void cancelShow() {
        Logger.d(TAG, "Cancel showing");
        // Set before anything else, so a load that still reports success afterwards cannot show
        // the popup; a success past the deadline still reports onTimeout.
        mIsCancelShowing = true;
        if (mIsLoading) {
            mPopupContent.stopLoading();
            mIsLoading = false;
        }
        if (mIsShowing) {
            cancel();
        }
    }

    private void clearPopupContent() {
        mPopupContent.clearView();
    }

}
