/*
 * Small UI helpers: checking for an app that handles market links, building and showing a dialog
 * around a view, and a regex check passed on to RegexValidator.
 */
package com.u17.phone.ui.fragment.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.u17.phone.U17Comic;

/**
 * 界面的小工具
 */
public class UiHelper {

    /** 是否装有能打开 market:// 地址的应用市场 */
    public static boolean isMarketAvailable() {
        Context context = U17Comic.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // True when at least one activity resolves the market details link for this app's own
        // package.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** 以 contentView 为内容的对话框，并显示出来（显示后才能从中查找控件） */
    public static AlertDialog createDialog(Context context, View contentView) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(contentView).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /** content 中是否含有与 regex 匹配的部分 */
    public static boolean matchesPattern(String regex, String content) {
        return RegexValidator.matches(regex, content);
    }
}
