/*
 * Shows one web-page fragment inside this activity, chosen and configured from intent extras. The
 * static start helpers put string extras into an Intent: the URL, the toolbar flag written as the
 * string "true", the title, the share fields and an optional fragment class name. onCreate reads
 * them back, copies the ones that apply into an argument Bundle, picks a fragment class name and
 * passes both to showFragment for the html container. That name is stored in a field so onKeyDown
 * can look the fragment up by it as a tag and pass the back key on.
 */
package com.u17.comic.phone.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.U17HtmlFragment;
import com.u17.comic.phone.fragments.U17ToolBarHtmlFragment;
import com.u17.comic.phone.fragments.htmlx5.U17HtmlFragmentX5;
import com.u17.comic.phone.fragments.htmlx5.U17ToolBarHtmlFragmentX5;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.ActivityResultDispatcher;
import com.u17.configs.AppConfig;

public class U17HtmlActivity extends BaseActivity{

    /**
     * These keys serve twice: as Intent extra names written by the start helpers, and as argument
     * Bundle keys read by the fragment.
     */
    public static final String KEY_FRAGMENT_NAME = "html_fragment_name";
    public static final String KEY_URL_ENCODE = "html_url_encode";
    public static final String KEY_IS_USER_BEGIN_URL = "html_is_user_begin_url";
    /**
     * Set once in onCreate and read in onKeyDown as the fragment tag; it stays null until onCreate
     * has run.
     */
    private String fragmentClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u17_html);

        Intent intent = getIntent();
        String toolBarString = intent.getStringExtra("html_has_toolbar");
        // The toolbar flag is a string extra, and only an exact "true" turns it on. A missing
        // extra, "TRUE" or "yes" all mean no toolbar.
        boolean hasToolBar = toolBarString != null && toolBarString.equals("true");
        String url = intent.getStringExtra("html_url");
        boolean hasShare=false;
        Bundle args = new Bundle();
        // The URL is copied even when it is absent, so launches that only name a fragment pass a
        // null html_url.
        args.putString("html_url", url);
        // Title and share extras are only read when the toolbar is on, so a share flag sent
        // without the toolbar flag is ignored.
        if (hasToolBar) {
            String tool_bar_title = intent.getStringExtra("html_toolbar_title");
            // An empty title is left out of the arguments, so the fragment sees no title key at
            // all; the NoTitle helpers pass "" to reach this case.
            if (!TextUtils.isEmpty(tool_bar_title)) {
                args.putString("html_toolbar_title", tool_bar_title);
            }
            String hasShareString = intent.getStringExtra("html_toolbar_has_share");
            hasShare = hasShareString != null && hasShareString.equals("true");
            if(hasShare){
                args.putString("html_toolbar_has_share", hasShareString);
            }
        }
        // An explicit class name from the intent always wins. Otherwise the default depends on two
        // things: the toolbar flag and the X5 setting in AppConfig. For example, toolbar "true",
        // no name and X5 on gives U17ToolBarHtmlFragmentX5, while no toolbar with X5 off gives
        // U17HtmlFragment.
        String fragmentClass = intent.getStringExtra(KEY_FRAGMENT_NAME);
        if (hasToolBar) {
            if (TextUtils.isEmpty(fragmentClass)) {
                if(AppConfig.getInstance().isUseX5Core()){
                    fragmentClassName = U17ToolBarHtmlFragmentX5.class.getName();
                }else {
                    fragmentClassName = U17ToolBarHtmlFragment.class.getName();
                }

            } else {
                fragmentClassName = fragmentClass;
            }
        } else {
            if (TextUtils.isEmpty(fragmentClass)) {
                if(AppConfig.getInstance().isUseX5Core()){
                    fragmentClassName = U17HtmlFragmentX5.class.getName();
                }else {
                    fragmentClassName = U17HtmlFragment.class.getName();
                }
            } else {
                fragmentClassName = fragmentClass;
            }
        }
        // The four share values are copied as they are. Any the caller did not set arrive as null.
        if(hasToolBar&&hasShare){
            String shareContent = intent.getStringExtra("html_toolbar_share_content");
            String shareCover = intent.getStringExtra("html_toolbar_share_cover");
            String shareUrl = intent.getStringExtra("html_toolbar_share_url");
            String shareTitle = intent.getStringExtra("html_toolbar_share_title");
            args.putString("html_toolbar_share_content",shareContent);
            args.putString("html_toolbar_share_cover",shareCover);
            args.putString("html_toolbar_share_url",shareUrl);
            args.putString("html_toolbar_share_title",shareTitle);
        }
        // URL encoding defaults to true when the extra is missing or empty. Any other value except
        // exactly "true", such as "false" or "1", gives false.
        String encode = intent.getStringExtra(KEY_URL_ENCODE);
        if (TextUtils.isEmpty(encode)) {
            args.putBoolean(KEY_URL_ENCODE, true);
        } else {
            if ("true".equals(encode)) {
                args.putBoolean(KEY_URL_ENCODE, true);
            } else {
                args.putBoolean(KEY_URL_ENCODE, false);
            }
        }
        // Unlike the other flags, this one is a real boolean extra. It defaults to false when
        // absent.
        args.putBoolean(KEY_IS_USER_BEGIN_URL, intent.getBooleanExtra(KEY_IS_USER_BEGIN_URL, false));

        // The fragment is built from the class name string, with the same Bundle as its arguments.
        showFragment(this, R.id.fragment_container_html, fragmentClassName, args);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true and never reaches super, even when no fragment
        // is found or it matches neither checked type. The two fragment families are told about it
        // through different methods.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentClassName);
            if (fragment != null && fragment instanceof U17HtmlFragment) {
                ((U17HtmlFragment) fragment).handleBackKey(keyCode, event);
            } else if(fragment != null && fragment instanceof U17HtmlFragmentX5){
                ((U17HtmlFragmentX5) fragment).handleKeyEvent(keyCode, event);
            }
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * No toolbar flag is set, so onCreate picks the plain, non-toolbar fragment for the current X5
     * setting.
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, U17HtmlActivity.class);
        intent.putExtra("html_url", url);
        context.startActivity(intent);
    }

    /**
     * No URL is set, so the named fragment receives a null html_url argument.
     */
    public static void startWithFragment(Context context, Class fragmentClass) {
        Intent intent = new Intent(context, U17HtmlActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentClass.getName());
        context.startActivity(intent);
    }

    public static void startWithFragmentAndUrl(Context context, Class fragmentClass, String url) {
        Intent intent = new Intent(context, U17HtmlActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentClass.getName());
        intent.putExtra("html_url", url);
        context.startActivity(intent);
    }

    /**
     * The result comes back to the given activity's onActivityResult under requestType.
     */
    public static void startForResultWithFragment(BaseActivity context, Class fragmentClass, String url, int requestType){
        Intent intent = new Intent(context, U17HtmlActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentClass.getName());
        intent.putExtra("html_url", url);
        context.startActivityForResult(intent,requestType);
    }

    /**
     * The toolbar is shown, but the empty title is dropped in onCreate, so no title argument
     * reaches the fragment.
     */
    public static void startWithUrlNoTitle(Context context, String url) {
        startWithToolbar(context, url, "");
    }

    /**
     * Same as startWithFragmentToolbar with an empty title, so the toolbar is on but no URL or
     * title is passed.
     */
    public static void startWithFragmentNoTitle(Context context, Class fragmentClass) {
        startWithFragmentToolbar(context, fragmentClass, "");
    }

    /**
     * Uses the default toolbar fragment chosen by the X5 setting, because no fragment name is set.
     */
    public static void startWithToolbar(Context context, String url, String toolbarTitle) {
        Intent intent = new Intent(context, U17HtmlActivity.class);
        intent.putExtra("html_url", url);
        intent.putExtra("html_toolbar_title", toolbarTitle);
        intent.putExtra("html_has_toolbar", "true");
        context.startActivity(intent);
    }

    /**
     * Passes isUserBeginUrl as a boolean extra, which onCreate copies into the arguments
     * unchanged.
     */
    public static void startWithToolbarUserUrl(Context context, String url, String toolbarTitle,boolean isUserBeginUrl) {
        Intent intent = new Intent(context, U17HtmlActivity.class);
        intent.putExtra("html_url", url);
        intent.putExtra("html_toolbar_title", toolbarTitle);
        intent.putExtra("html_has_toolbar", "true");
        intent.putExtra(KEY_IS_USER_BEGIN_URL, isUserBeginUrl);
        context.startActivity(intent);
    }

    /**
     * No URL extra is set, so the fragment gets html_url as null along with the toolbar title.
     */
    public static void startWithFragmentToolbar(Context context, Class fragmentClass,
                                                String toolbarTitle) {
        Intent intent = new Intent(context, U17HtmlActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentClass.getName());
        intent.putExtra("html_toolbar_title", toolbarTitle);
        intent.putExtra("html_has_toolbar", "true");
        context.startActivity(intent);
    }

    /**
     * The toolbar is on and the default toolbar fragment is used; the result returns to this
     * activity under requestType.
     */
    public static void startForResultWithToolbar(Activity activity, String toolbarTitle, String url, int requestType) {
        Intent intent = new Intent(activity,U17HtmlActivity.class);
        intent.putExtra("html_toolbar_title",toolbarTitle);
        intent.putExtra("html_has_toolbar","true");
        intent.putExtra("html_url", url);
        activity.startActivityForResult(intent,requestType);
    }

    /**
     * The activity is only the Intent's context. Starting through the fragment sends the result
     * back to that fragment's onActivityResult.
     */
    public static void startForResultFromFragment(Fragment fragment, String toolbarTitle,String url,int requestCode){
        Activity activity = fragment.getActivity();
        Intent intent = new Intent(activity,U17HtmlActivity.class);
        intent.putExtra("html_toolbar_title",toolbarTitle);
        intent.putExtra("html_has_toolbar","true");
        intent.putExtra("html_url", url);
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * Like startForResultFromFragment, but cls overrides the default toolbar fragment.
     */
    public static void startForResultFromFragmentWithFragment(Fragment fragment,Class cls, String toolbarTitle,String url,int requestCode){
        Activity activity = fragment.getActivity();
        Intent intent = new Intent(activity,U17HtmlActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, cls.getName());
        intent.putExtra("html_toolbar_title",toolbarTitle);
        intent.putExtra("html_has_toolbar","true");
        intent.putExtra("html_url", url);
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * Combines a custom fragment, toolbar, title and URL, and returns the result to the given
     * activity.
     */
    public static void startForResultWithFragmentToolbar(Activity activity, Class fragmentClass, String toolbarTitle, String url, int requestType) {
        Intent intent = new Intent(activity,U17HtmlActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentClass.getName());
        intent.putExtra("html_toolbar_title", toolbarTitle);
        intent.putExtra("html_has_toolbar", "true");
        intent.putExtra("html_url", url);
        activity.startActivityForResult(intent,requestType);
    }

    /**
     * The parameter is named activity but is any Context, and startActivity is called on it
     * without expecting a result.
     */
    public static void startWithFragmentUrlToolbar(Context activity,
                                                   Class fragmentClass,
                                                   String url, String toolbarTitle) {
        Intent intent = new Intent(activity, U17HtmlActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentClass.getName());
        intent.putExtra("html_toolbar_title", toolbarTitle);
        intent.putExtra("html_url", url);
        intent.putExtra("html_has_toolbar", "true");
        activity.startActivity(intent);
    }

    /**
     * Setting the share flag to "true" together with the toolbar flag is what makes onCreate copy
     * the four share extras into the arguments.
     */
    public static void startWithShare(Context activity,
                                      String url,
                                      String toolbarTitle,
                                      String shareContent,
                                      String shareUrl,
                                      String shareTitle,
                                      String shareCover){
        Intent intent = new Intent(activity,U17HtmlActivity.class);
        intent.putExtra("html_url", url);
        intent.putExtra("html_toolbar_title", toolbarTitle);
        intent.putExtra("html_has_toolbar", "true");
        intent.putExtra("html_toolbar_has_share", "true");
        intent.putExtra("html_toolbar_share_content",shareContent);
        intent.putExtra("html_toolbar_share_title",shareTitle);
        intent.putExtra("html_toolbar_share_url",shareUrl);
        intent.putExtra("html_toolbar_share_cover",shareCover);
        activity.startActivity(intent);
    }
    /**
     * The same as startWithToolbarUserUrl, except the result returns to the given activity under
     * requestCode.
     */
    public static void startForResultWithToolbarUserUrl(Activity activity,
                                                String toolbarTitle,
                                                String url,
                                                int requestCode,
                                                        boolean isUserUrl) {
        Intent intent = new Intent(activity, U17HtmlActivity.class);
        intent.putExtra("html_toolbar_title", toolbarTitle);
        intent.putExtra("html_has_toolbar", "true");
        intent.putExtra("html_url", url);
        intent.putExtra(KEY_IS_USER_BEGIN_URL,isUserUrl);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * The base class handles the result first, then ActivityResultDispatcher gets the same values
     * plus this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.getInstance(this).onActivityResult(requestCode,resultCode,data,this);
    }
}
