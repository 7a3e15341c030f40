/*
 * Hosts a web page under a toolbar that has a back button and an optional share button, with both
 * set up from the fragment's arguments. onCreate reads the title, the flags and the share fields,
 * and fills in defaults for any that are missing. The views are built later through initViews:
 * initToolbar sets the title, wires back navigation and applies the top offset, and
 * initShareButton shows or hides the share view. The share click opens a dialog with the four
 * share fields that onCreate prepared, so those fields must be set before the views exist.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.commonui.ShareDialog;
import com.u17.commonui.ShareHelper;
import com.u17.utils.DensityUtils;

/**
 * H5 toolbar 显示的
 */
public class U17ToolBarHtmlFragment extends U17HtmlFragment implements ShareDialog.ShareCallback {
    private static final String TAG = "U17ToolBarHtmlFragment";
    
    /**
     * Argument keys read in onCreate; KEY_HAS_SHARE holds a string, not a boolean.
     */
    public static final String KEY_TOOLBAR_TITLE = "html_toolbar_title";
    public static final String KEY_HAS_SHARE = "html_toolbar_has_share";
    public static final String KEY_SHARE_COVER = "html_toolbar_share_cover";
    public static final String KEY_SHARE_URL = "html_toolbar_share_url";
    public static final String KEY_SHARE_CONTENT = "html_toolbar_share_content";
    public static final String KEY_SHARE_TITLE = "html_toolbar_share_title";
    /**
     * When true, the back handler does not touch PayActivity's status bar.
     */
    public static final String KEY_CHANGE_STATE_BAR_COLOR = "is_change_state_bar_color";   //是否需要改变状态栏颜色
    public static final String KEY_NEED_TOP_MARGIN = "is_need_top_margin";
    /**
     * When true, back with no web history pops the fragment back stack instead of finishing the
     * activity.
     */
    public static final String KEY_POP_BACK = "is_pop_back";

    protected Toolbar toolbar;
    protected TextView titleView;

    protected String title = "";
    protected boolean hasShare;
    protected boolean changeStateBarColor;
    protected boolean needTopMargin;   //是否需要设置顶部Margin的值
    protected boolean popBack;
    protected String shareCover = "";      //分享 封面 地址
    protected String shareUrl = "";        //分享 地址
    protected String shareContent = "";    //分享 描述
    protected String shareTitle = "";      //分享 标题

    @Override protected int getLayoutId() {
        return R.layout.fragment_u17_toolbar_html;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, every field keeps its initializer: empty title, no share, no margin,
        // and finish on back.
        if (getArguments() != null) {
            String t = getArguments().getString(KEY_TOOLBAR_TITLE);
            if (t != null) {
                title = t;
            }

            changeStateBarColor = getArguments().getBoolean(KEY_CHANGE_STATE_BAR_COLOR, false);
            needTopMargin = getArguments().getBoolean(KEY_NEED_TOP_MARGIN, false);

            String share = getArguments().getString(KEY_HAS_SHARE);
            popBack = getArguments().getBoolean(KEY_POP_BACK, false);
            // Only the exact, case-sensitive string "true" turns sharing on, so "True" or "1"
            // leaves the share button hidden.
            hasShare = share != null && share.equals("true");


            // Share fields are filled only when sharing is on, and each empty or missing value
            // gets a fallback so the dialog never receives null.
            if (hasShare) {
                shareContent = getArguments().getString(KEY_SHARE_CONTENT);

                // Missing content or cover becomes a single space rather than staying empty.
                if (shareContent == null || shareContent.equals("")){
                    shareContent = " ";
                }
                shareUrl = getArguments().getString(KEY_SHARE_URL);
                if (shareUrl == null || shareUrl.equals("")) {
                    // The url field is read after super.onCreate, and when it is empty a fixed
                    // address is used instead.
                    if (url != null && !url.equals("")) {
                        shareUrl = url;
                    } else {
                        shareUrl = "http://www.comics.example";
                    }
                }

                shareTitle = getArguments().getString(KEY_SHARE_TITLE);
                if (shareTitle == null || shareTitle.equals("")){
                    // A missing share title reuses the toolbar title, which is at worst the empty
                    // string.
                    shareTitle = title;
                }
                shareCover = getArguments().getString(KEY_SHARE_COVER);
                if (shareCover == null || shareCover.equals("")) {
                    shareCover = " ";
                }
            }
        }
    }

    @Override protected void initViews(View rootView) {
        super.initViews(rootView);
        initToolbar(rootView);
    }

    protected void initToolbar(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(getToolbarId());

        // Layouts without this toolbar id get no back handling, share button or margin.
        if (toolbar == null) return;

        toolbar.setBackgroundResource(R.color.toolbarColor);
        // refreshUserData supplies the title, replacing null with "".
        hostActivity.initToolbarTitle(toolbar, refreshUserData());


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back first walks the WebView's own history, and only when that is empty does it
                // leave the page.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // Before leaving a PayActivity that is still running, it restores the status
                    // bar through setStatusBarByMode(true), unless changeStateBarColor was
                    // requested.
                    if (getActivity() instanceof PayActivity && !getActivity().isFinishing() && !changeStateBarColor) {
                        ((PayActivity) getActivity()).setStatusBarByMode(true);
                    }
                    if (popBack) {
                        getFragmentManager().popBackStack();
                    } else {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            }
        });

        initShareButton(toolbar);

        if (needTopMargin) {
            // This adds 30dp of top padding and makes the bar 86dp tall, so the content area stays
            // 86 - 30 = 56dp.
            toolbar.setPadding(0, DensityUtils.dip2px(getContext(), 30.0F), 0, 0);
            toolbar.getLayoutParams().height = DensityUtils.dip2px(getContext(), 86.0F);
        }
    }

    protected void initShareButton(Toolbar toolbar) {
        // notifyPayResult supplies the share view id, and a subclass that returns 0 disables the
        // share button entirely.
        int shareId = notifyPayResult();
        if (shareId != 0) {
            View share = toolbar.findViewById(shareId);

            if (share == null) return;

            if (hasShare) {
                share.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(share, View.VISIBLE);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        scanMediaFile();
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the title position does
                // not shift between pages with and without sharing.
                share.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(share, View.INVISIBLE);
            }
        }
    }

    // 弹出分享
    protected void scanMediaFile() {
        // Opens the share dialog with the fields prepared in onCreate and keeps a reference to it
        // in shareDialog.
        shareDialog =ShareHelper.showShareDialog(getActivity(), getFragmentManager(), shareTitle,
                shareCover, shareContent, shareUrl, createEmptyShareCallback(), "h5页");
    }

    @Override public void parseJsonMap(String jsonMap) {

    }

    // 返回标题，为空时置为空字符串
    protected String refreshUserData() {
        if (title == null) {
            title = "";
        }

        return title;
    }

    /**
     * Id of the share view inside the toolbar, and initShareButton skips the share setup when this
     * is 0.
     */
    protected int notifyPayResult() {
        return R.id.toolbar_share;
    }

    /**
     * Id of the toolbar view inside the layout, looked up by initToolbar.
     */
    protected int getToolbarId() {
        return R.id.include_toolbar;
    }

    @Override public void onShareSuccess(String shareType) {

    }

    @Override
    public void collectComic(String comicId) {

    }
}
