/*
 * The create methods only build AlertDialog instances through AlertDialog.Builder and do not show
 * them; each passes one listener to every button and list. showDialog and dismissDialog then
 * change visibility, skipping null dialogs, no-op states and finishing activities, and swallowing
 * any exception the window throws.
 */
package com.u17.commonui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * 通用对话框的创建与显示
 */
public class DialogUtils {

    /**
     * 单按钮消息对话框
     */
    public static AlertDialog createDialog(Context context, CharSequence message, String positiveText,
                                           DialogInterface.OnClickListener listener) {
        // The listener gets which == DialogInterface.BUTTON_POSITIVE.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, listener)
                .create();
    }

    /**
     * 确定/取消消息对话框，两个按钮都回调listener(which为按钮常量)
     */
    public static AlertDialog createDialog(Context context, CharSequence message, String positiveText,
                                           String negativeText, DialogInterface.OnClickListener listener) {
        // One listener serves both buttons; it tells them apart by which, BUTTON_POSITIVE (-1) or
        // BUTTON_NEGATIVE (-2).
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(negativeText, listener)
                .create();
    }

    /**
     * 带标题的确定/取消消息对话框，两个按钮都回调listener(which为按钮常量)
     */
    public static AlertDialog createDialog(Context context, String title, CharSequence message, String positiveText,
                                           String negativeText, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(negativeText, listener)
                .create();
    }

    /**
     * 内容为自定义View的确定/取消对话框
     */
    public static AlertDialog createViewDialog(Context context, String positiveText, String negativeText,
                                               DialogInterface.OnClickListener listener, View view) {
        // The given view becomes the dialog's content; both buttons share the listener as above.
        return new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(negativeText, listener)
                .create();
    }

    /**
     * 单选对话框：点选条目时which为条目下标，按钮时为按钮常量
     */
    public static AlertDialog createSingleChoiceDialog(Context context, String title, String positiveText,
                                                       String negativeText, DialogInterface.OnClickListener listener,
                                                       int itemsRes, int checkedItem) {
        // Items come from the itemsRes array resource. For an item tap, which is the item index (0
        // or more) and the dialog stays open; for the buttons it is a negative button constant, so
        // the listener can tell them apart by sign.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(itemsRes, checkedItem, listener)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(negativeText, listener)
                .create();
    }

    /**
     * 列表对话框，which为点选的条目下标
     */
    public static AlertDialog createListDialog(Context context, String[] items,
                                               DialogInterface.OnClickListener listener) {
        // Tapping an item closes the dialog after the listener gets its index.
        return new AlertDialog.Builder(context)
                .setItems(items, listener)
                .create();
    }

    /**
     * 页面仍在时显示对话框
     */
    public static void showDialog(Context context, Dialog dialog) {
        // A dialog that is already showing is not shown again.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        // Only an Activity context is checked; any other context goes straight to show.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            // 页面已销毁(窗口token失效)时不再显示
        }
    }

    /**
     * 页面仍在时关闭对话框
     */
    public static void dismissDialog(Context context, Dialog dialog) {
        // Nothing to do when the dialog is null or not showing.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // While the activity is finishing, the dialog is left as it is.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // 窗口已不在
        }
    }
}
