// Stand-in for GrowingIO's older hook class (com.growingio.android.sdk.agent.VdsAgent).
// The instrumented code performs each original action itself and then reports it here: the hooks record nothing.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

public class VdsAgent {

    private VdsAgent() {
    }

    /** Same test as the newer agent: whether {@code ownerClass} is {@code targetClass} or a subclass of it. */
    public static boolean isRightClass(String ownerClass, String methodName, String methodDesc, String targetClass) {
        return com.growingio.android.sdk.autoburry.VdsAgent.isRightClass(ownerClass, methodName, methodDesc,
                targetClass);
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showPopupMenu(PopupMenu menu) {
    }

    public static void loadUrl(View webView, String url) {
    }

    public static void setWebChromeClient(Object webView, Object client) {
    }

    public static void onProgressChangedStart(Object webView, int progress) {
    }

    public static void onProgressChangedEnd(Object webView, int progress) {
    }
}
