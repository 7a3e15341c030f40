/*
 * Web page fragment with a back button and an optional share button, both driven by fragment
 * arguments. `onCreate` reads whether sharing is on and fills the share title, content, cover and
 * URL, replacing missing values with defaults. `initViews` then binds the two buttons by ids from
 * overridable methods. A share tap goes through `reloadUserData`, which shows the share dialog in
 * the main process or hands off to `TodayActivity` in another process.
 */
package com.u17.comic.phone.fragments.htmlx5;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.TodayActivity;
import com.u17.comic.phone.process.ProcessCache;
import com.u17.commonui.ShareDialog;
import com.u17.commonui.ShareHelper;

public class U17ShareHtmlFragmentX5 extends U17HtmlFragmentX5 {

    public static final String HAS_SHARE_KEY = "html_toolbar_has_share";
    public static final String SHARE_COVER_KEY = "html_toolbar_share_cover";
    public static final String SHARE_URL_KEY = "html_toolbar_share_url";
    public static final String SHARE_CONTENT_KEY = "html_toolbar_share_content";
    public static final String SHARE_TITLE_KEY = "html_toolbar_share_title";
    public static final String IS_POP_BACK_KEY = "is_pop_back";

    /**
     * True only when the `HAS_SHARE_KEY` argument is the exact string "true".
     */
    protected boolean shareEnabled;
    protected String shareCover = "";
    protected String shareUrl = "";
    protected String shareContent = "";
    protected String shareTitle = "";
    protected boolean popBack;

    protected ShareDialog shareDialog;

    private View backButton;
    private View shareButton;
    private int todayDataType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            todayDataType = getArguments().getInt("today_data_type");
            String shareString = getArguments().getString(HAS_SHARE_KEY);
            popBack = getArguments().getBoolean(IS_POP_BACK_KEY, false);
            // The flag arrives as a string, so anything other than "true", null included, turns
            // sharing off.
            shareEnabled = shareString != null && shareString.equals("true");
            if (shareEnabled) {
                shareContent = getArguments().getString(SHARE_CONTENT_KEY);
                if (TextUtils.isEmpty (shareContent)){
                    // An empty title, content or cover becomes a single space rather than staying
                    // empty.
                    shareContent = " ";
                }
                shareUrl = getArguments().getString(SHARE_URL_KEY);
                // A missing share URL falls back to the page URL as set by `super.onCreate`, and
                // then to a fixed site address.
                if (TextUtils.isEmpty(shareUrl)) {
                    if (TextUtils.isEmpty(htmlUrl)) {
                        shareUrl = "http://www.comics.example";
                    } else {
                        shareUrl = htmlUrl;
                    }
                }
                shareTitle = getArguments().getString(SHARE_TITLE_KEY);
                if (TextUtils.isEmpty (shareTitle)){
                    shareTitle = " ";
                }
                shareCover = getArguments().getString(SHARE_COVER_KEY);
                if (TextUtils.isEmpty (shareCover)){
                    shareCover = " ";
                }
            }
        }
    }

    @Override
    protected void initViews(View container) {
        super.initViews(container);
        bindToolbarButtons(container);
    }

    private void bindToolbarButtons(View container) {
        // The back and share view ids come from overridable methods, so subclasses can use other
        // layouts.
        backButton = container.findViewById(scanMediaFile());
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Back steps through web history first, then pops the fragment when `popBack`
                    // is set, and otherwise finishes the activity.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else if (popBack) {
                        popBackStack();
                    } else {
                        if(getActivity() != null){
                            getActivity().finish();
                        }
                    }
                }
            });
        }
        shareButton = container.findViewById(refreshCoinCount());
        if (shareButton != null) {
            // The button is hidden when sharing is off, so `reloadUserData` is reachable only with
            // sharing enabled.
            if (shareEnabled) {
                shareButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(shareButton, View.VISIBLE);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        reloadUserData();
                    }
                });
            } else {
                shareButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareButton, View.GONE);
            }
        }
    }

    protected void reloadUserData() {
        // Outside the main process only `TodayActivity` can start sharing; any other host activity
        // ignores the tap.
        if (ProcessCache.isMainProcess(getActivity())) {
            shareDialog = ShareHelper.showShareDialog(getActivity(), getFragmentManager(), shareTitle,
                    shareCover, shareContent, shareUrl, createEmptyShareListener(), "h5页");
        } else {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (activity instanceof TodayActivity) {
                ((TodayActivity)activity).startShare(shareTitle, shareCover, shareContent, shareUrl);
            }
        }
    }

    protected int scanMediaFile() {
        return R.id.icon_back;
    }

    protected int refreshCoinCount() {
        return R.id.icon_share;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_u17_share_html_x5;
    }
}
