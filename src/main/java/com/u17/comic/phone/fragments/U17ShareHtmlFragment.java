/*
 * Shows a web page with a back button and an optional share button, built on U17HtmlFragment.
 * onCreate reads the share settings from the arguments: a blank title, content or cover becomes a
 * single space, and a blank share link falls back to the page url and then to a fixed default.
 * initViews wires the buttons after the parent has built its views. Back first steps through web
 * history, then either pops the fragment or finishes the activity. Share opens a dialog in the
 * main process and, in other processes, hands the data to TodayActivity.
 */
package com.u17.comic.phone.fragments;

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

public class U17ShareHtmlFragment extends U17HtmlFragment {
    private View backButton;
    private View shareButton;
    public static final String KEY_HAS_SHARE = "html_toolbar_has_share";
    public static final String KEY_SHARE_COVER = "html_toolbar_share_cover";
    public static final String KEY_SHARE_URL = "html_toolbar_share_url";
    public static final String KEY_SHARE_CONTENT = "html_toolbar_share_content";
    public static final String KEY_SHARE_TITLE = "html_toolbar_share_title";

    public static final String KEY_IS_POP_BACK = "is_pop_back";

    protected boolean hasShare;
    protected String shareCover = "";
    protected String shareUrl = "";
    protected String shareContent = "";
    protected String shareTitle = "";
    protected boolean popBack;
    private int dataType;

    protected ShareDialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataType = getArguments().getInt("today_data_type");
            String share = getArguments().getString(KEY_HAS_SHARE);
            popBack = getArguments().getBoolean(KEY_IS_POP_BACK, false);

            // Only the exact string "true" turns sharing on; a missing value or any other text,
            // "TRUE" included, leaves it off.
            hasShare = share != null && share.equals("true");
            //是否需要分享
            if (hasShare) {
                shareContent = getArguments().getString(KEY_SHARE_CONTENT);
                // Blank content, title and cover are each replaced by a single space rather than
                // left empty.
                if (TextUtils.isEmpty(shareContent)) {
                    shareContent = " ";
                }

                shareUrl = getArguments().getString(KEY_SHARE_URL);
                // Without an explicit share link, the page url is shared; only if that is also
                // empty is the fixed default address used.
                if (TextUtils.isEmpty(shareUrl)) {
                    if (TextUtils.isEmpty(url)) {
                        shareUrl = "http://www.comicsite.example";
                    } else {
                        shareUrl = url;
                    }
                }
                shareTitle = getArguments().getString(KEY_SHARE_TITLE);

                if (TextUtils.isEmpty(shareTitle)) {
                    shareTitle = " ";
                }

                shareCover = getArguments().getString(KEY_SHARE_COVER);
                if (TextUtils.isEmpty(shareCover)) {
                    shareCover = " ";
                }
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        // The parent builds its views first, and then the back and share buttons are looked up in
        // the same root.
        super.initViews(rootView);
        initShareButtons(rootView);
    }

    private void initShareButtons(View v) {
        //返回和分享按钮：各自执行各自的操作
        backButton = v.findViewById(getBackIconId());
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Web history takes priority. After that, popBack decides between popping the
                    // fragment back stack and finishing the activity, and finish is skipped if the
                    // fragment is detached.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else if (popBack) {
                        getFragmentManager().popBackStack();
                    } else {
                        if (null != getActivity()) {
                            getActivity().finish();
                        }
                    }
                }
            });
        }
        shareButton = v.findViewById(getShareIconId());
        if (shareButton != null) {
            // Every visibility change is also reported to VdsAgent, and the click handler is
            // attached only when sharing is enabled.
            if (hasShare) {
                shareButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(shareButton, View.VISIBLE);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showShare();
                    }
                });
            } else {
                shareButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareButton, View.GONE);
            }
        }
    }

    protected void showShare() {
        // In the main process the dialog is kept in shareDialog. In any other process only a
        // TodayActivity host can share; with any other host, or none, nothing happens.
        if (ProcessCache.isMainProcess(getActivity())) {
            shareDialog = ShareHelper.showShareDialog(getActivity(), getFragmentManager(), shareTitle, shareCover, shareContent, shareUrl, createEmptyShareCallback(), "h5页");
        } else {
            FragmentActivity activity = getActivity();
            if (null == activity) return;
            if (activity instanceof TodayActivity) {
                ((TodayActivity) activity).startShare(shareTitle, shareCover, shareContent, shareUrl);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u17_share_html;
    }

    protected int getBackIconId() {
        return R.id.icon_back;
    }

    protected int getShareIconId() {
        return R.id.icon_share;
    }

}
