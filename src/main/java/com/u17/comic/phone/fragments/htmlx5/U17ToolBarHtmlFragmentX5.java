/*
 * Adds a toolbar with back navigation and an optional share button on top of the parent HTML
 * fragment. onCreate reads the title, the share fields and the layout flags from the arguments,
 * and fills empty share fields with fallbacks. initViews then calls setupToolbar, which uses those
 * fields to wire the back button and the share button and to apply the optional top padding.
 * Subclasses can change the layout, toolbar id, share view id and title through the protected
 * getters.
 */
package com.u17.comic.phone.fragments.htmlx5;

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

public class U17ToolBarHtmlFragmentX5 extends U17HtmlFragmentX5 implements ShareDialog.ShareCallback {

    private static final String TAG8 = "U17ToolBarHtmlFragment";
    public static final String ARG_TOOLBAR_TITLE = "html_toolbar_title";//toolbar标题
    public static final String ARG_HAS_SHARE = "html_toolbar_has_share";//是否含有分享
    public static final String ARG_SHARE_COVER = "html_toolbar_share_cover";//分享封面
    public static final String ARG_SHARE_URL = "html_toolbar_share_url";//分享URL
    public static final String ARG_SHARE_CONTENT = "html_toolbar_share_content";//分享详细内容
    public static final String ARG_SHARE_TITLE = "html_toolbar_share_title";//分享标题
    public static final String ARG_CHANGE_STATE_BAR_COLOR = "is_change_state_bar_color";// 是否改变状态栏颜色
    public static final String ARG_NEED_TOP_MARGIN = "is_need_top_margin";//是否需要顶部边距
    public static final String ARG_POP_BACK = "is_pop_back";//返回时是否只关闭当前页面
    protected TextView titleView;
    protected Toolbar toolbar;

    protected String title = "";
    protected boolean hasShare;
    protected String shareCover = "";
    protected String shareUrl = "";
    protected String shareContent = "";
    protected String shareTitle = "";
    protected boolean changeStateBarColor;
    protected boolean needTopMargin;
    protected boolean popBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: an empty title, no share button, and
        // all flags false.
        if (getArguments() != null) {
            String _title = getArguments().getString(ARG_TOOLBAR_TITLE);
            if (_title != null) {// 这里判空，防止打开了h5 页面，标题为null
                title = _title;
            }
            changeStateBarColor = getArguments().getBoolean(ARG_CHANGE_STATE_BAR_COLOR, false);
            needTopMargin = getArguments().getBoolean(ARG_NEED_TOP_MARGIN, false);
            // The share flag arrives as a string, not a boolean, so only the exact text "true"
            // turns sharing on; "TRUE" or a missing key leaves it off.
            String hasShare = getArguments().getString(ARG_HAS_SHARE);
            popBack = getArguments().getBoolean(ARG_POP_BACK, false);
            this.hasShare = hasShare != null && hasShare.equals("true") ? true : false;
            // Share fields are read only when sharing is on, and each missing or empty one gets a
            // non-null fallback. Content and cover become a single space, and the share title
            // falls back to the toolbar title that was already resolved above.
            if (this.hasShare) {//如果含有分享
                shareContent = getArguments().getString(ARG_SHARE_CONTENT);
                if (shareContent == null || shareContent.equals("")) {//内容
                    shareContent = " ";
                }
                shareUrl = getArguments().getString(ARG_SHARE_URL);
                if (shareUrl == null || shareUrl.equals("")) {//URL
                    // The parent's page URL is used when it is non-empty; otherwise the fixed site
                    // address is used.
                    shareUrl = (htmlUrl != null && !htmlUrl.equals("")) ? htmlUrl : "http://www.comicsite.example";
                }
                shareTitle = getArguments().getString(ARG_SHARE_TITLE);
                if (shareTitle == null || shareTitle.equals("")) {//标题
                    shareTitle = title;
                }
                shareCover = getArguments().getString(ARG_SHARE_COVER);
                if (shareCover == null || shareCover.equals("")) { //封面
                    shareCover = " ";
                }
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        setupToolbar(rootView);
    }

    /**
     * Returns early when the layout has no toolbar, so back handling, the share button and the top
     * margin are all skipped.
     */
    protected void setupToolbar(View rootView) {
        toolbar = rootView.findViewById(getToolbarId());
        if (toolbar == null) {
            return;
        }
        toolbar.setBackgroundResource(R.color.toolbarColor);
        hostActivity.initToolbarTitle(toolbar, reloadUserData());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Back first walks the web view's history and leaves the page only when there is
                // none. In a live PayActivity the status bar mode is set first, unless the
                // arguments asked to change the status bar color.
                if (webView != null && webView.canGoBack()) {//如果网页可以后退
                    webView.goBack();
                } else {
                    if(getActivity() instanceof PayActivity){
                        if ( ! getActivity().isFinishing()) {
                            if (!changeStateBarColor)
                                ((PayActivity) getActivity()).setStatusBarByMode(true);
                        }
                    }
                    // With popBack only this fragment leaves the back stack; otherwise the whole
                    // activity finishes.
                    if (popBack) {
                        getFragmentManager().popBackStack();
                    } else if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
        setupShareButton(toolbar);
        // Adds 30dp of top padding and sets the toolbar height to 86dp, so 86 - 30 = 56dp remain
        // below the padding.
        if (needTopMargin) {
            toolbar.setPadding(0, DensityUtils.dpToPx(getContext(), 30), 0, 0);
            toolbar.getLayoutParams().height = DensityUtils.dpToPx(getContext(), 86);
        }
    }

    protected void setupShareButton(Toolbar toolbar) {
        // refreshCoinCount supplies the share view id, and a subclass that returns 0 skips the
        // share button entirely.
        if (refreshCoinCount() != 0) {
            View viewById = toolbar.findViewById(refreshCoinCount());
            if (viewById == null) {
                return;
            }
            if (hasShare) {
                viewById.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewById, View.VISIBLE);
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        scanMediaFile();
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the view's space in the toolbar layout.
                viewById.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(viewById, View.INVISIBLE);
            }
        }
    }

    /**
     * Opens the share dialog with the fields prepared in onCreate and this fragment as the
     * callback, and keeps the dialog in the parent's shareDialog field.
     */
    protected void scanMediaFile() {
        shareDialog = ShareHelper.showShareDialog(getActivity(), getFragmentManager(), shareTitle, shareCover, shareContent, shareUrl, this, "h5页");
    }

    @Override
    public void onShareSuccess(String result) {
        //分享成功
    }

    /**
     * Resets a null title to an empty string before returning it, so the toolbar never receives
     * null.
     */
    protected String reloadUserData() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    /**
     * Overridden with no action, so this fragment ignores these results.
     */
    @Override
    public void parseJsonMap(String result) {

    }

    @Override
    public void collectComic(String result) {

    }

    /**
     * Id of the share view inside the toolbar; a subclass that returns 0 disables the share
     * button.
     */
    protected int refreshCoinCount() {
        return R.id.toolbar_share;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_u17_toolbar_html_x5;
    }

    protected int getToolbarId() {
        return R.id.include_toolbar;
    }
}
