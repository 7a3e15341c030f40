/*
 * Static entry points that build a share panel from a title, cover, description and link, attach
 * the result callback, and show the panel only while the host can still take it. Both methods
 * return the built panel whether or not it was shown.
 */
package com.u17.commonui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * 分享帮助类：不弹出自己的面板时，由调用方的分享按钮通过 onShareClick 触发分享；
 * 或者通过 showShareDialog 直接弹出分享面板。
 */
public class ShareHelper extends ShareDialog {

    /**
     * 分享结果回调
     */
    public interface ShareCallback extends ShareDialog.ShareCallback {
    }

    /**
     * Both constructors only pass their arguments on to ShareDialog.
     */
    public ShareHelper(Context context, String entrance) {
        super(context, entrance);
    }

    public ShareHelper(Context context, int style, String entrance) {
        super(context, style, entrance);
    }

    /**
     * 弹出分享面板
     *
     * @param title    分享标题
     * @param cover    分享图片(封面)地址
     * @param content  分享描述
     * @param url      分享链接
     * @param callback 分享结果回调
     * @param entrance 分享入口(统计用)
     * @return 分享面板，宿主已关闭时不弹出
     */
    public static ShareDialog showShareDialog(Activity activity, FragmentManager fragmentManager, String title, String cover,
                                              String content, String url, ShareDialog.ShareCallback callback, String entrance) {
        // A plain ShareDialog in thumbnail mode is built here, not a ShareHelper.
        ShareDialog shareDialog = new ShareDialog(activity, entrance);
        shareDialog.setShareMode(ShareDialog.MODE_THUMBNAIL);
        shareDialog.setShareTitle(title);
        shareDialog.setImageUrl(cover);
        shareDialog.setDescription(content);
        shareDialog.setShareUrl(url);
        shareDialog.setShareCallback(callback);
        // 宿主已销毁或已保存状态时不再弹出
        if (activity == null || activity.isFinishing()
                || (fragmentManager != null && fragmentManager.isStateSaved())) {
            return shareDialog;
        }
        shareDialog.show();
        return shareDialog;
    }

    /**
     * 分享前调用：让分享 SDK 与当前页面关联
     */
    public static void init(Context context) {
        ActivityResultDispatcher.register(context);
    }

    /**
     * 以网页方式分享(标题、封面、描述、链接)：弹出 UmengShareShell 面板，结果交给 listener
     *
     * @return 分享面板，宿主已关闭或已保存状态时不弹出
     */
    public static UmengShareShell share(Context context, FragmentManager fragmentManager, String title, String cover,
                                        String content, String url, UmengShareShell.ShareListener listener) {
        // The shell is set to web mode and shares the link with the title, image and content.
        UmengShareShell shareShell = new UmengShareShell(context);
        shareShell.setShareMode(UmengShareShell.MODE_WEB);
        shareShell.setTitle(title);
        shareShell.setImageUrl(cover);
        shareShell.setContent(content);
        shareShell.setTargetUrl(url);
        shareShell.setShareListener(listener);
        // A context that is not an Activity skips the finishing check, so then only a saved
        // FragmentManager state can keep the panel from showing; a null fragmentManager skips that
        // check as well.
        if ((context instanceof Activity && ((Activity) context).isFinishing())
                || (fragmentManager != null && fragmentManager.isStateSaved())) {
            return shareShell;
        }
        shareShell.show();
        return shareShell;
    }
}
