/*
 * Static helpers for the comic app. Most of them build and show the app's ConfirmDialog,
 * ChoiceDialog and custom AlertDialog prompts, and they tell buttons apart by the DialogInterface
 * button constant passed as which. Other helpers register and unregister broadcast receivers, and
 * start, stop or resume the comic and APK download services depending on network type and
 * AppSettings flags. The rest parse and format values used by chapters, payments, URLs, dates and
 * user input. The class keeps no state of its own; it reads AppSettings and U17Comic statics, and
 * isToastShow also changes U17Comic's shared id sets.
 */
package com.u17.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.u17.comic.phone.R;
import com.u17.configs.StrictModeManager;
import com.u17.loader.imageloader.utils.ByteCipher;
import com.u17.loader.imageloader.utils.ImageEncrypt;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.listener.ActivityCancelListener;
import com.u17.phone.manager.UmengShareAgent;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.FeeDiscount;
import com.u17.phone.model.Image;
import com.u17.phone.model.ProductInfoAlipay;
import com.u17.phone.model.ProductInfoSnda;
import com.u17.phone.model.User;
import com.u17.phone.model.VipCalculate;
import com.u17.phone.model.VipDiscount;
import com.u17.phone.receiver.ComicLoadReceiver;
import com.u17.phone.receiver.ConnectChangeReceiver;
import com.u17.phone.service.ComicLoadService;
import com.u17.phone.ui.BaseActivity;
import com.u17.phone.ui.BaseDownloadActivity;
import com.u17.phone.ui.ConsumeTicketActivity;
import com.u17.phone.ui.FirstActivity;
import com.u17.phone.ui.LoginActivity;
import com.u17.phone.ui.RechargeActivity;
import com.u17.phone.ui.VipUpdateActivity;
import com.u17.phone.ui.widget.ChapterPayDialog;
import com.u17.phone.ui.widget.ChapterPayListener;
import com.u17.phone.ui.widget.ChoiceDialog;
import com.u17.phone.ui.widget.ConfirmDialog;
import com.u17.phone.ui.widget.ExitDownloadDialog;
import com.u17.phone.ui.widget.LightDialog;
import com.u17.phone.ui.widget.MenuListDialog;
import com.u17.phone.ui.widget.NetworkRemindDialog;
import com.u17.phone.ui.widget.ShareResultDialog;
import com.u17.phone.ui.widget.ShareVipDialog;
import com.u17.phone.ui.widget.VipPayDialog;
import com.u17.phone.ui.widget.panel.ReadMenuPanel;
import com.u17.phone.ui.widget.panel.SoundRecordPanel;
import com.u17.providers.DownloadManager2;
import com.u17.providers.downloads.DownloadService;
import com.u17.providers.downloads.DownloadStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil
{
    private static final boolean DEBUG = false;
    private static String TAG = AppUtil.class.getSimpleName();
    /**
     * Process name constants in the same form that getCurProcessName returns: the package name,
     * and that name with a ':'-suffixed subprocess name.
     */
    public static final CharSequence MAIN_PROCESS_NAME = "com.u17.comic.phone";
    public static final CharSequence PUSH_PROCESS_NAME = "com.u17.comic.phone:umengService_v1";
    private static boolean isDebug = false;

    /**
     * Builds the image cipher from the statistics key stored in AppSettings, so the cipher changes
     * whenever that stored hex string changes.
     */
    public static ByteCipher getEncrypt(Context context)
    {
        // The stored key is a hex string turned into one 64-bit long; its upper and lower halves
        // become the two integer cipher parameters below.
        long sKey = DataTypeUtils.parseHexStringToLong(AppSettings.getInstance().getU17StaticsKey(context));
        // The unsigned shift keeps the top 32 bits for the first int, and shifting left then
        // unsigned-right clears them for the second; for 0x0000000100000002 this passes 1 and 2.
        return new ImageEncrypt(64, (int) (sKey >>> 32), (int) ((sKey << 32) >>> 32));
    }

    /**
     * Unlike getEncrypt, the parameters here are fixed literals, so the result never depends on
     * settings or on a context.
     */
    public static ByteCipher getPreLoadEncrypt()
    {
        return new ImageEncrypt(64, 1268200, 3856220);
    }

    /**
     * 为ImageView设置图片并以渐显动画显示
     *
     * @param duration
     * @param imageView
     * @param bd
     */
    public static void fadeInDisplay(int duration, ImageView imageView, BitmapDrawable bd)
    {
        // The bitmap is set before the animation starts, so the view fades from fully transparent
        // (alpha 0) to opaque over duration milliseconds, decelerating toward the end.
        imageView.setImageBitmap(bd.getBitmap());
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(duration);
        aa.setInterpolator(new DecelerateInterpolator());
        imageView.startAnimation(aa);
    }

    /**
     * 返回对应章节的类型，章节为空时返回-1
     */
    public static int getChapterType(Chapter chapter, long onPageTime)
    {
        // Types other than 3 are returned as they are; for type 3 the later of pass_time and
        // release_time is checked with isSevenDay against onPageTime, giving 0 when it returns
        // true and 1 otherwise.
        return chapter == null ? -1 : ((chapter.getType() != 3 ? chapter.getType() : DataTypeUtils
                .isSevenDay(chapter.getPass_time() > chapter.getRelease_time() ? chapter.getPass_time() : chapter
                        .getRelease_time(), onPageTime) ? 0 : 1));

    }

    /**
     * 注册网络状态变化监听器
     *
     * @param mContext
     * @param receiver
     */
    public static void registerNetChangeReceiver(Context mContext, ConnectChangeReceiver receiver)
    {
        // A null context or receiver returns quietly instead of throwing, so callers may pass a
        // receiver they never created.
        if (mContext == null || receiver == null)
        {
            return;
        }

        if (null != receiver)
        {
            // The receiver hears only CONNECTIVITY_ACTION broadcasts; each call must be matched by
            // unRegisterNetChangeReceiver with the same context.
            mContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * 取消网络状态变化监听器
     *
     * @param mContext
     * @param receiver
     */
    public static void unRegisterNetChangeReceiver(Context mContext, ConnectChangeReceiver receiver)
    {
        if (mContext == null || receiver == null)
        {
            return;
        }

        if (mContext != null)
        {
            if (null != receiver)
            {
                // Context.unregisterReceiver throws IllegalArgumentException for a receiver that
                // is not registered, so this must run only after a matching register call.
                mContext.unregisterReceiver(receiver);
            }
        }
    }

    /**
     * 注册下载相关监听器
     *
     * @param manager
     * @param mContext
     * @param receiver
     */
    public static void registerLoaderReceiver(LocalBroadcastManager manager, Context mContext, ComicLoadReceiver receiver)
    {
        // Registers one receiver for nine download actions whose action strings come from string
        // resources, so the receiver's action checks must use the same resource strings.
        try
        {
            // Each action gets its own IntentFilter registration, so the receiver ends up with
            // nine filters on the LocalBroadcastManager.
            manager.registerReceiver(receiver,
                    new IntentFilter(mContext.getResources().getString(R.string.INTENT_COMPELETE_MSG)));
            manager.registerReceiver(receiver,
                    new IntentFilter(mContext.getResources().getString(R.string.INTENT_ERROR_MSG)));
            manager.registerReceiver(receiver,
                    new IntentFilter(mContext.getResources().getString(R.string.INTENT_PAUSE_MSG)));
            manager.registerReceiver(receiver,
                    new IntentFilter(mContext.getResources().getString(R.string.INTENT_PROCESS_MSG)));
            manager.registerReceiver(receiver,
                    new IntentFilter(mContext.getResources().getString(R.string.INTENT_START_MSG)));
            manager.registerReceiver(receiver,
                    new IntentFilter(mContext.getResources().getString(R.string.INTENT_STARTALL_MSG)));
            manager.registerReceiver(receiver,
                    new IntentFilter(mContext.getResources().getString(R.string.INTENT_PAUSEALL_MSG)));
            manager.registerReceiver(receiver,
                    new IntentFilter(mContext.getResources().getString(R.string.INTENT_BEAN_LOADED_MSG)));
            manager.registerReceiver(receiver,
                    new IntentFilter(mContext.getResources().getString(R.string.INTENT_LOADSTATE_MSG)));
        }
        catch (Exception e)
        {
            // Failures such as a missing string resource are wrapped and rethrown unchecked, so a
            // registration failure reaches the caller instead of being lost.
            throw new RuntimeException(e);
        }
    }

    /**
     * 取消注册下载相关监听器
     *
     * @param manager
     * @param mContext
     * @param receiver
     */
    public static void unRegisterLoaderReceiver(LocalBroadcastManager manager, Context mContext, ComicLoadReceiver receiver)
    {
        if (null != receiver)
        {
            // LocalBroadcastManager.unregisterReceiver drops every filter for this receiver, which
            // undoes all nine registrations at once; manager must not be null.
            manager.unregisterReceiver(receiver);
        }
    }

    /**
     * 退出应用程序的提示
     *
     * @param activity
     */
    public static void closeAppRemind(final Activity activity)
    {
        // A finishing activity gets no dialog, which avoids showing a window over an activity that
        // is closing.
        if (activity.isFinishing())
            return;

        // Automatic offline loading counts as active work whenever the shared counter is above
        // zero, even if the download table shows nothing running.
        boolean isAutoLoading = AppSettings.autoLoadingCount > 0;

        // Stays -1 when the query fails or returns no row, which later counts as no running
        // downloads.
        int loadingAmount = -1;
        Cursor cursor = null;
        try
        {
            String[] mProjection = {"COUNT(*)"};
            String mWhereClause = "status == ?";
            String[] mWhereArgs = {"192"};

            // Counts the download rows whose status column equals the value 192, with the value
            // passed as a selection argument.
            cursor = activity.getContentResolver().query(DownloadStatus.CONTENT_URI, mProjection,
                    mWhereClause, mWhereArgs, null);
            if (null != cursor && cursor.moveToFirst())
            {
                loadingAmount = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            // Query errors are rethrown only when strict mode is on; otherwise the method goes on
            // as if nothing were downloading.
            if (StrictModeManager.isEnabled())
                throw new RuntimeException(e);
        }
        finally
        {
            // The cursor is closed on every path, including after an exception.
            if (null != cursor)
                cursor.close();
        }

        // Either a positive row count or active auto-loading sends the user to the dialog that
        // offers to keep downloading in the background.
        boolean isAboutDownloading = loadingAmount > 0;
        boolean hasAboutDownloads = isAboutDownloading || isAutoLoading;

        // 有下载任务或自动离线时，提示是否继续后台下载
        if (isAboutDownloading || isAutoLoading)
        {
            closeAppDownloadRemind(activity, "真的要退出吗?");
        }
        else
        {
            // This branch runs only when hasAboutDownloads is false, so the dialog title here is
            // the exit title.
            ConfirmDialog dialog = new ConfirmDialog(activity, hasAboutDownloads ? "提示" : "退出", "真的要退出吗?", null, null);
            DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Both buttons share this listener; it always dismisses first and finishes the
                    // activity only for the positive button.
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                        activity.finish();
                    }
                }
            };
            dialog.setPositiveButton("确定", okClick);
            dialog.setNegativeButton("取消", okClick);
            dialog.show();
        }
    }

    /**
     * 确定离开当前页面及取消离开
     *
     * @param activity
     * @param msg
     */
    public static void closeAppDownloadRemind(final Activity activity, String msg)
    {
        // Shows the exit dialog that carries an extra background-download option; the activity is
        // finished only when the positive button is pressed.
        if (!activity.isFinishing())
        {
            // The fourth argument is the label of the background-download option; the remaining
            // constructor arguments are passed as null or false.
            ExitDownloadDialog exitDialog = new ExitDownloadDialog(
                    activity, "提示", msg, "继续后台下载", null, null, false);
            DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // The negative button only dismisses, leaving the activity running.
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                        activity.finish();
                    }
                }
            };
            exitDialog.setPositiveButton("确定", okClick);
            exitDialog.setNegativeButton("取消", okClick);
            exitDialog.show();
        }
    }

    /**
     * 显示一个网络设置对话框
     *
     * @param context
     * @param title              标题
     * @param msg                信息内容
     * @param netsetting         右侧按钮显示名称,为空时显示"继续"
     * @param onDialogClickLsner 单击时回调
     */
    public static void linkDialogRemind(Activity context, String title, String msg, String netsetting,
                                        DialogInterface.OnClickListener onDialogClickLsner)
    {
        // Both buttons report to the same caller listener, which must tell "设置网络" (positive) from
        // the second label (negative) by which.
        NetworkRemindDialog dialog = new NetworkRemindDialog(
                context, title, msg, null, null, NetworkRemindDialog.STYLE_NETWORK);
        dialog.setPositiveButton("设置网络", onDialogClickLsner);
        // A null or empty label falls back to "继续", so the negative button always has text.
        netsetting = TextUtils.isEmpty(netsetting) ? "继续" : netsetting;
        dialog.setNegativeButton(netsetting, onDialogClickLsner);
        dialog.show();
    }

    /**
     * 用户使用流量下载上的时候的提示
     *
     * @param activity
     * @param dialogLsner
     * @return
     */
    public static boolean gameNetDialogRemid(final Activity activity, DialogInterface.OnClickListener dialogLsner)
    {
        // Returns whether a dialog was shown; false means the network type is empty or "WIFI", or
        // the mobile-download reminder setting is off.
        boolean showRemind = false;
        String netType = ContextUtil.getNetWorkTypeSimpleName(activity);
        // On a known mobile network type with the reminder enabled, the caller's listener receives
        // "继续下载" as positive and "暂停" as negative.
        if(!TextUtils.isEmpty(netType) && !netType.equals("WIFI") && !netType.equals("UNKOWN")
                && AppSettings.getInstance().isMobileDownloadRemind()){
            NetworkRemindDialog dialog = new NetworkRemindDialog(
                    activity, "下载提示", "即将使用移动流量下载，通信运营商可能收取流量费呦", null, null, NetworkRemindDialog.STYLE_DOWNLOAD);
            dialog.setPositiveButton("继续下载", dialogLsner);
            dialog.setNegativeButton("暂停", dialogLsner);
            dialog.show();
            showRemind = true;
        }  else if(!TextUtils.isEmpty(netType) && !netType.equals("WIFI") && netType.equals("UNKOWN")
                && AppSettings.getInstance().isMobileDownloadRemind()) {
            // For the "UNKOWN" type the dialog is a network-failure prompt handled here, and the
            // caller's listener is not called.
            DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                        // The positive button opens the system wireless settings screen.
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }
            };
            final ConfirmDialog dialog = new ConfirmDialog(activity,
                    "网络提示","网络悲剧啦,检查一下网络吧~", null, null);
            dialog.setPositiveButton("设置网络", okClick);
            dialog.setNegativeButton("取消", okClick);
            dialog.show();
            showRemind = true;
        }
        // True in both dialog branches, so callers see true whether the download warning or the
        // network-failure prompt was shown.
        return showRemind;
    }

    /**
     * 显示进度条信息
     *
     * @param msg
     */
    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence msg,
                                              boolean isIndeterminate, boolean cancelable)
    {
        // The dialog is shown before it is returned, and the caller keeps the handle in order to
        // dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setIndeterminate(isIndeterminate);
        // The cancelable argument is not applied; the dialog is always set non-cancelable.
        dialog.setCancelable(false);
        // context is cast to Activity, so passing any other Context throws ClassCastException.
        dialog.setOnCancelListener(new ActivityCancelListener((Activity) context));
        dialog.show();
        return dialog;
    }

    /**
     * 解码错误的时候显示
     *
     * @param activity
     * @param dialogLsner
     * @param logoId
     */
    public static ConfirmDialog showDecodeErrorDialog(final Activity activity,
                                                      DialogInterface.OnClickListener dialogLsner, final int logoId)
    {
        ConfirmDialog dialog = null;
        // Returns null when the activity is finishing; otherwise the dialog comes back unshown, so
        // the caller must call show() and handle null.
        if (!activity.isFinishing())
        {
            dialog = new ConfirmDialog(activity,
                    "解码错误", "您的设备不支持当前阅读模式，切换到兼容模式即可正常显示漫画，确定切换到兼容模式吗？", null, null);
            dialog.setPositiveButton("确定", dialogLsner);
            dialog.setNegativeButton("取消", dialogLsner);
        }
        return dialog;
    }

    /**
     * 显示对话框通知
     *
     * @param activity
     * @param title
     * @param msg
     * @param logoId
     */
    public static void showDialog(final Activity activity, String title, String msg, final int logoId)
    {
        // The only button dismisses the dialog, and nothing else is called back.
        if (!activity.isFinishing())
        {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleText(title);
            dialog.setMessageText(msg);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 显示对话框通知
     * @param activity
     * @param title
     * @param msg
     * @param logoId
     */
    public static void showDialog(final Activity activity, String title, String msg, final int logoId,
                                  DialogInterface.OnClickListener onPositiveLsnr)
    {
        // The caller's listener handles the positive button itself, including any dismissal.
        if (!activity.isFinishing())
        {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleText(title);
            dialog.setMessageText(msg);
            dialog.setPositiveButton("确定", onPositiveLsnr);
            dialog.show();
        }
    }

    /**
     * 提示用户登录
     */
    public static void loginRemind(final Activity activity,
                                   String title,
                                   String msg,
                                   BaseDownloadActivity.OnBuyListener buyListener)
    {

        // The buyListener argument is not read; pressing "登录" opens LoginActivity and "取消" only
        // dismisses.
        if (!activity.isFinishing())
        {
            ConfirmDialog dialog = new ConfirmDialog(
                    activity, title, msg, null, null);
            DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                        // Login opens as a new activity, so the current screen stays on the back
                        // stack under it.
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                }
            };
            dialog.setPositiveButton("登录", okClick);
            dialog.setNegativeButton("取消", okClick);
            dialog.show();
        }
    }

    public static void loginRemind(Activity activity,
                                   String title,
                                   String msg,
                                   DialogInterface.OnClickListener listener)
    {
        // Both buttons go straight to the caller's listener, which must dismiss the dialog and
        // check which.
        if (!activity.isFinishing())
        {
            ConfirmDialog dialog = new ConfirmDialog(
                    activity, title, msg, null, null);
            dialog.setPositiveButton("登录", listener);
            dialog.setNegativeButton("取消", listener);
            dialog.show();
        }
    }

    /**
     * 提醒余额不足
     *
     * @param title
     * @param msg
     */
    public static void remindBuyChapterLackCoin(final Activity activity, String title,
                                                String msg)
    {
        // The positive button opens RechargeActivity; the negative one only dismisses.
        if (!activity.isFinishing())
        {
            ConfirmDialog dialog = new ConfirmDialog(
                    activity, title, msg, null, null);
            final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                        activity.startActivity(new Intent(activity, RechargeActivity.class));
                    }
                }
            };

            dialog.setPositiveButton("去充值", clickListener);
            dialog.setNegativeButton("取消", clickListener);
            dialog.show();
        }
    }

    /***
     * 新用户中心 提醒是否提示我要充值
     *
     * @param activity
     * @param title
     * @param userCoinBalance
     * @param oprice
     */
    public static void remindBuyChapterLackCoinNew(final Activity activity, String title, int
            userCoinBalance, float oprice)
    {
        if (activity.isFinishing())
            return;

        // The shortfall is a float, so oprice 120 with balance 50 gives 70.0, and the message
        // shows "70.0".
        float dif = oprice - userCoinBalance;

        String msg = "妖气币不足，还需要再充值：" + dif + "妖气币呦";
        ConfirmDialog dialog = new ConfirmDialog(activity, title, msg, null, null);

        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    activity.startActivity(new Intent(activity, RechargeActivity.class));
                }
            }
        };
        dialog.setPositiveButton("立即充值", clickListener);
        dialog.setNegativeButton("我不想去充值", clickListener);
        dialog.show();
    }

    /**
     * 提醒是否要购买章节
     *
     * @param title
     * @param msg
     */
    public static void remindBuyChapter(final Activity activity,
                                        String title,
                                        String msg,
                                        final BaseDownloadActivity.OnBuyListener buyListener)
    {
        // Only a positive button is added, so the sole button, or the back key, ends the prompt.
        if (!activity.isFinishing())
        {
            ConfirmDialog dialog = new ConfirmDialog(
                    activity, title, msg, null, null);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // onConfirm runs after dismissal; buyListener must be non-null or the click
                    // throws.
                    buyListener.onConfirm();
                }
            };
            dialog.setPositiveButton("确定", listener);
            dialog.show();
        }
    }


    /**
     * 章节购买--新用户中心
     *
     * @param activity
     * @param title
     * @param coinBalance
     * @param price
     * @param currentUser
     * @param list
     * @param buyListener
     * @param notUpToVip
     */
    public static void remindBuyChapterNew(final Activity activity,
                                           String title,
                                           int coinBalance,
                                           double[] price,
                                           double currentUser,
                                           List<FeeDiscount> list,
                                           final ChapterPayListener buyListener,
                                           boolean notUpToVip)
    {
        // Returns before the flag below is set, so a finishing activity never gets marked as
        // showing a buy dialog.
        if (activity.isFinishing())
            return;

        // The flag is set to true here but never cleared in this class; the activity side has to
        // reset it.
        if (activity instanceof BaseDownloadActivity)
            ((BaseDownloadActivity) activity).isBuyDialogShowing = true;

        // Only indexes 0 and 1 get text, holding the single-chapter price and the multi-chapter
        // total; any further entries stay null.
        String total[] = new String[price.length];
        for (int i = 0; i < price.length; i++)
        {
            if (i == 0)
            {
                total[i] = "购买此章节,支付：<FONT color = #ff6000>" + price[i] + "</FONT>妖气币";
            }
            if (i == 1)
            {
                // coinBalance fills the chapter count in this text and is also passed as the
                // second PayInfo argument below.
                total[i] = "共计：<FONT color = #ff6000>" + coinBalance
                        + "</FONT>章,支付：<FONT color = #ff6000>" + price[i] + "</FONT>妖气币";
            }
        }

        // The dialog is declared final so the click listener can hand this exact instance to
        // onPay.
        final ChapterPayDialog exitDialog = new ChapterPayDialog(
                activity, "", "", "支付", "");
        exitDialog.setPositiveButton("现在支付", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The dialog is not dismissed here; the ChapterPayListener receives it and decides
                // when to close it.
                buyListener.onPay(exitDialog);
            }
        });
        exitDialog.setNotUpToVip(notUpToVip);
        // Reads price[0] and price[1], so price must hold at least two values or this throws
        // ArrayIndexOutOfBoundsException.
        exitDialog.setPayInfo(new ChapterPayDialog.PayInfo(price[0], coinBalance, list,
                price[1], currentUser));
        exitDialog.show();
    }

    /**
     * 提示VIP会员购买VIP提示弹出框
     *
     * @param activity
     * @param vipInfo
     */
    public static void readVipAlertNewDialog(final Activity activity, VipCalculate vipInfo)
    {
        if (activity.isFinishing())
            return;

        // The single action starts VipUpdateActivity; vipInfo is passed on to the dialog for
        // display.
        VipPayDialog dialog = new VipPayDialog(activity, "VIP会员立即观看", "", "立即成为VIP", "", vipInfo,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        VipUpdateActivity.start(activity);
                    }
                });
        dialog.show();
    }

    /**
     * 阅读页CVIP去观看按钮，打开提示分享到朋友圈的window
     *
     * @param activity
     * @param comicDetail
     */
    public static void shareReadVipAlertDialog(final Activity activity, VipCalculate vipInfo, ComicDetail comicDetail)
    {
        // Shown without a finishing check, and its action also starts VipUpdateActivity.
        ShareVipDialog shareAlert = new ShareVipDialog(activity, "提示", "", "", "", comicDetail,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        VipUpdateActivity.start(activity);
                    }
                });
        shareAlert.show();
    }

    /**
     * 分享成功或者失败弹框
     *
     * @param activity
     * @param shareSuc
     */
    public static void shareComicAlertDialog(final Activity activity, boolean shareSuc, String content, DialogInterface.OnClickListener listener)
    {
        // Success shows one "立即阅读" button; failure shows "分享" and "取消", so the listener must check
        // which for both outcomes.
        String title = shareSuc ? "分享成功" : "分享失败";

        ShareResultDialog dialog = new ShareResultDialog(activity, "", title, content, null);

        if (shareSuc)
            dialog.setPositiveButton("立即阅读", listener);
        else
        {
            dialog.setPositiveButton("分享", listener);
            dialog.setNegativeButton("取消", listener);
        }

        dialog.show();
    }


    /**
     * 避光模式自定义的dialog
     *
     * @param activity
     */
    public static void setCustomLigthDialog(Activity activity, int height, View.OnClickListener listener, LightDialog.OnLightChangeListener lightListener)
    {
        // height and both listeners are passed straight to LightDialog, which handles the
        // brightness changes.
        LightDialog customLightDialog = new LightDialog(activity, height, listener);
        customLightDialog.setOnLightChangeListener(lightListener);
        customLightDialog.show();
    }

    /**
     * 会员状态提醒，选择升级方式
     *
     * @param activity
     * @param msg
     */
    public static void vipRemindSelectUpdateMethod(final Activity activity, String msg)
    {
        if (activity.isFinishing())
            return;

        // Only the positive button starts VipUpdateActivity; the chosen item of the list is not
        // read here.
        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    VipUpdateActivity.start(activity);
                }
            }
        };
        String[] alertDataArray = activity.getResources().getStringArray(R.array.vipPayType);
        // The items come from the vipPayType array resource, with item 0 checked at the start.
        ChoiceDialog dialog = new ChoiceDialog.Builder(activity).setItems(alertDataArray, null, null, 0).setTitle("请选择升级方式").setPositiveButton("确定", alertListener).setNegativeButton("取消", alertListener).create();
        dialog.show();
    }

    /**
     * 登出对话框
     *
     * @param activity
     * @param listener
     */
    public static void logoutRemindDialog(final Activity activity, DialogInterface.OnClickListener listener)
    {
        if (activity.isFinishing())
            return;

        // The caller's listener performs the logout itself after checking which.
        ConfirmDialog dialog = new ConfirmDialog(activity, "注销登录", "您真的要注销么，真的么？雅蠛蝶！", null, null);
        dialog.setPositiveButton("确定", listener);
        dialog.setNegativeButton("取消", listener);
        dialog.show();
    }

    /**
     * 未登录状态下提醒登录/取消
     *
     * @param activity
     * @param listener
     */
    public static void favoriteUnLoginDialog(BaseActivity activity, DialogInterface.OnClickListener listener)
    {
        // No finishing check here, so callers must not invoke it on a finishing activity.
        ConfirmDialog dialog = new ConfirmDialog(activity, "登录", "登录后才可以添加收藏呦~", null, null);
        dialog.setPositiveButton("确定", listener);
        dialog.setNegativeButton("取消", listener);
        dialog.show();
    }

    /**
     * 提示VIP升级蛋碎了/成功
     *
     * @param activity
     * @param title
     * @param msg
     * @param listener
     */
    public static void remindVipUpgradeSus(final Activity activity,
                                           String title,
                                           String msg,
                                           DialogInterface.OnClickListener listener)
    {
        if (!activity.isFinishing())
        {
            // Only a positive button is added, and the caller's listener must dismiss.
            ConfirmDialog dialog = new ConfirmDialog(
                    activity, title, msg, null, null);
            dialog.setPositiveButton("确定", listener);
            dialog.show();
        }
    }

    /**
     * 提示购买未成功（没有扣费）
     */
    public static void remindPurchaseFailed(final Activity activity)
    {
        if (!activity.isFinishing())
        {
            ConfirmDialog dialog = new ConfirmDialog(
                    activity, "提示", "购买未成功，请稍后重试", null, null);
            // The single button only closes the dialog, with no callback.
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 提示余额不足
     *
     * @param activity
     * @param msg
     */
    public static void remindSpareCoinDeficit(final Activity activity,
                                              String msg)
    {
        if (!activity.isFinishing())
        {
            ConfirmDialog dialog = new ConfirmDialog(
                    activity, "余额不足", msg, null, null);
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                        // The positive button opens RechargeActivity after dismissing; the
                        // negative one only closes.
                        activity.startActivity(new Intent(activity, RechargeActivity.class));
                    }
                }
            };
            dialog.setPositiveButton("确定", clickListener);
            dialog.setNegativeButton("取消", clickListener);
            dialog.show();
        }
    }

    /**
     * 购买成功更新用户信息成功
     *
     * @param activity
     * @param listener
     */
    public static void remindBuyChaptersByCoinSuc(Activity activity, final BaseDownloadActivity.OnBuyListener listener)
    {
        if (!activity.isFinishing())
        {
            // The success text is fixed; onConfirm runs after the dialog is dismissed.
            ConfirmDialog dialog = new ConfirmDialog(
                    activity, "购买成功", "已经成功购买所选章节，您可以在用户中心查询到本次的消费记录", null, null);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    listener.onConfirm();
                }
            });
            dialog.show();
        }
    }

    /**
     * 刷新用户信息失败的提醒弹窗
     *
     * @param activity
     * @param listener
     */
    public static void remindShareChapterRefreshUserFailDialog(Activity activity, final DialogInterface.OnClickListener listener)
    {
        if (activity.isFinishing())
            return;

        // The dialog is made non-cancelable below, so the only way out is the "确定" button.
        ConfirmDialog dialog = new ConfirmDialog(activity, "刷新信息", "刷新用户信息失败，请重试", null, null);
        DialogInterface.OnClickListener notRefreshListner = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The wrapper forwards the click without dismissing, so the caller's listener must
                // close the dialog.
                listener.onClick(dialog, which);
            }
        };
        dialog.setPositiveButton("确定", notRefreshListner);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 提醒用户在移动网络下阅读会消耗大量流量，只提醒一次
     *
     * @param activity
     */
    public static void remindChooseWifi(final Activity activity)
    {
        // The flag is saved before the dialog appears, so the reminder shows at most once even if
        // the user backs out of it.
        if (!AppSettings.getInstance().isWifiReminded())
        {
            AppSettings.getInstance().setWifiReminded(true);
            ConfirmDialog dialog = new ConfirmDialog(
                    activity, "阅读提示", "阅读漫画时在2G/3G网络下会消耗大量流量，建议开启WiFi后阅读。", null, null);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // Unlike most dialogs here, the negative button ("设置网络") opens wireless
                    // settings and the positive one just closes.
                    if (which == DialogInterface.BUTTON_NEGATIVE)
                    {
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }
            };
            dialog.setPositiveButton("继续阅读", listener);
            dialog.setNegativeButton("设置网络", listener);
            dialog.show();
        }
    }

    /**
     * 获得普通用户等待时间
     *
     * @param chapter
     * @return
     */
    public static long getCommonUserWaitSec(Chapter chapter)
    {
        // Only type-3 chapters have a wait; null or any other type returns -1.
        if (null != chapter && chapter.getType() == 3)
        {
            // The later of pass_time and release_time, in seconds, starts the wait.
            long releaseTime = chapter.getPass_time() > chapter.getRelease_time() ? chapter.getPass_time() : chapter
                    .getRelease_time();
            // Adds 604800 seconds (seven days) and subtracts the current time in seconds; starting
            // at 1000 with now at 1000 gives 604800, and the value goes negative once the seven
            // days have passed.
            return releaseTime + 7 * 24 * 60 * 60 - (System.currentTimeMillis() / 1000);
        }
        return -1;
    }

    /**
     * 获得格式化的时间
     *
     * @return 返回格式化的天,小时,分钟或秒数据
     */
    public static String getFormatDayHourTime(long restSecond)
    {
        // Each unit is worked out from what is left after the larger units; 90061 gives days 1,
        // hours 1 and minutes 1, and only "1天" is returned.
        long days = restSecond / (60 * 60 * 24);
        long hours = (restSecond - days * 24 * 60 * 60) / (60 * 60);
        long minutes = (restSecond - days * 24 * 60 * 60 - hours * 60 * 60) / 60;

        if (days > 0)
        {
            return String.format("%1$s天", days + "");
        }
        // Only the largest non-zero unit is shown: 3700 gives "1小时" and 125 gives "2分钟".
        if (days == 0 && hours > 0)
        {
            return String.format("%1$s小时", hours + "");
        }
        if (hours == 0 && minutes > 0)
        {
            return String.format("%1$s分钟", minutes + "");
        }
        // Under a minute the remaining seconds are shown, so 45 gives "45秒"; a negative input such
        // as -30 truncates every unit to 0 and gives "-30秒".
        return String.format("%1$s秒", (restSecond - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60) + "");
    }

    /**
     * 获得当前章节是否已经购买
     *
     * @param chapter
     * @return
     */
    public static boolean isBuyed(Chapter chapter)
    {
        // Only a buyed value of exactly 1 counts as bought; chapter must be non-null.
        return chapter.getBuyed() == 1 ? true : false;
    }

    /**
     * 是否显示免费
     *
     * @param chapter
     * @return
     */
    public static boolean isDisplay(Chapter chapter)
    {
        // Any non-zero is_view value counts as displayable.
        return chapter.getIs_view() != 0 ? true : false;
    }

    /**
     * 当前是否有已登录的用户
     *
     * @return
     */
    public static boolean isUser()
    {
        // The logged-in state is read from the static current user in U17Comic.
        return U17Comic.getCurrentUser() != null;
    }

    /**
     * 显示一个模式对话框
     *
     * @param context          上下文
     * @param title            标题
     * @param msg              信息内容
     * @param netsetting       左侧按钮显示名称
     * @param notifyName       右侧按钮显示名称
     * @param netDailogLsnr    Network对话框回调
     */
    public static void linkDialogRemind(Activity context, String title, String msg, String netsetting,
                                        String notifyName,
                                        final ConnectChangeReceiver.NetworkDialogListener netDailogLsnr)
    {
        // The caller supplies both labels; the network listener receives which after the dialog is
        // dismissed.
        ConfirmDialog dialog = new ConfirmDialog(
                context, title, msg, null, null);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                netDailogLsnr.onNetworkDialogClick(which);
            }
        };
        dialog.setPositiveButton(netsetting, clickListener);
        dialog.setNegativeButton(notifyName, clickListener);
        dialog.show();
    }

    /**
     * 解决ListView和ScrollView的嵌套问题
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        // A list without an adapter keeps its current layout height.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }

        int totalHeight = 0;
        // Each row is inflated fresh with a null convertView, so the cost grows with the item
        // count.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++)
        { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
            // height whatever the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers appear only between rows: three 100px rows with a 2px divider give 304. An
        // empty adapter gives minus one divider height, and the list must already have layout
        // params.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 开启一个后台下载services
     *
     * @param mContext
     */
    public static void startComicLoadService(Context mContext, String operation)
    {
        // The operation string goes in the "op" extra; startAllAutoLoadService passes "startall"
        // through it.
        Intent loadIntent = new Intent(mContext, ComicLoadService.class);
        loadIntent.putExtra("op", operation);
        mContext.startService(loadIntent);
    }

    /**
     * 停止下载程序
     *
     * @param mContext
     */
    public static void stopComicLoadService(Context mContext)
    {
        // Stops the comic download service by its class, whatever operation started it.
        Intent loadIntent = new Intent(mContext, ComicLoadService.class);
        mContext.stopService(loadIntent);
    }

    /**
     * 停止下载apk服务
     */
    public static void stopApkLoadService(Context mContext)
    {
        // Access to all downloads is turned on so that pauseAll also covers downloads not started
        // by this package.
        DownloadManager2 manager = new DownloadManager2(mContext.getContentResolver(),
                mContext.getPackageName());
        manager.setAccessAllDownloads(true);
        manager.pauseAll(null);
        Intent intent = new Intent(mContext, DownloadService.class);
        // Downloads are paused first; then the service is sent a stop command through startService
        // instead of stopService.
        intent.putExtra("KEY_OPERATION", "STOP_SERVICE");
        mContext.startService(intent);
    }

    /**
     * 启动下载APK服务
     */
    public static void startApkLoadService(Context mContext)
    {

        DownloadManager2 manager = new DownloadManager2(mContext.getContentResolver(),
                mContext.getPackageName());
        manager.setAccessAllDownloads(true);
        String netType = ContextUtil.getNetWorkTypeSimpleName(mContext);
        boolean autoLoadApk = AppSettings.getInstance().isAutoLoadOnWifi();
        // Downloads resume only when auto-loading on WiFi is enabled and the current network type
        // is exactly "WIFI"; otherwise nothing changes.
        if (autoLoadApk && !TextUtils.isEmpty(netType) && netType.equals("WIFI"))
        {
            manager.resumeAll(null);
        }
    }

    /**
     * 判断字符串是否为数字
     *
     * @param str
     * @return 全部是数字返回true, 否则为false
     */
    public static boolean isNumeric(String str)
    {
        // Null or empty input returns false before the regex, because "[0-9]*" would otherwise
        // match an empty string.
        if (TextUtils.isEmpty(str))
        {
            return false;
        }
        // matches() needs the whole string to be ASCII digits: "123" is true, while "12a" and "-1"
        // are false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 生成订单Json数据
     *
     * @param info
     * @return 生成订单Json数据
     */
    public static String getOrderInfo(ProductInfoSnda info)
            throws JSONException
    {
        // 创建JSONObject对象
        JSONObject jsonObject = new JSONObject();

        // Header节点
        JSONObject headerObj = new JSONObject();
        // Header.Service节点
        JSONObject serviceObj = new JSONObject();
        // The header groups the service code and version, the charset, the sender id and the send
        // time, each taken unchanged from info.
        serviceObj.put("serviceCode", info.getServiceCode());
        serviceObj.put("version", info.getVersion());
        headerObj.put("service", serviceObj);

        headerObj.put("charset", info.getCharset());

        // Header.Sender节点
        JSONObject senderObj = new JSONObject();
        senderObj.put("senderId", info.getSenderId());
        headerObj.put("sender", senderObj);

        headerObj.put("sendTime", info.getSendTime());
        jsonObject.put("header", headerObj);

        // Order and product fields sit at the top level of the request object, next to the header.
        jsonObject.put("orderNo", info.getOrderNo());
        jsonObject.put("orderAmount", info.getOrderAmount());
        jsonObject.put("payChannel", info.getPayChannel());
        jsonObject.put("buyerContact", info.getBuyerContact());
        jsonObject.put("orderTime", info.getOrderTime());
        jsonObject.put("unitPrice", info.getUnitPrice());
        jsonObject.put("sellerId", info.getSellerId());
        jsonObject.put("currency", info.getCurrency());
        jsonObject.put("payType", info.getPayType());
        jsonObject.put("pageUrl", info.getPageUrl());
        jsonObject.put("notifyUrl", info.getNotifyUrl());

        jsonObject.put("productId", info.getProductId());
        jsonObject.put("productNum", info.getProductNum());
        jsonObject.put("productName", info.getProductName());
        jsonObject.put("productDesc", info.getProductDesc());
        jsonObject.put("productUrl", info.getProductUrl());

        jsonObject.put("buyerIp", info.getBuyerIp());
        jsonObject.put("buyerId", info.getBuyerId());
        jsonObject.put("buyerName", info.getBuyerName());

        // 扩展节点
        JSONObject extensionObj = new JSONObject();
        extensionObj.put("ext1", info.getExt1());
        extensionObj.put("ext2", info.getExt2());
        jsonObject.put("extension", extensionObj);

        // 数字签名节点
        JSONObject signObj = new JSONObject();
        signObj.put("signType", info.getSignType());
        signObj.put("signMsg", info.getSignMsg());
        jsonObject.put("signature", signObj);

        // The whole request is wrapped under one "receB2COrderRequest" key; with org.json, any
        // field whose getter returns null is left out of the output.
        JSONObject rootObject = new JSONObject();
        rootObject.put("receB2COrderRequest", jsonObject);
        return rootObject.toString();
    }

    /**
     * 获取符合条件的优惠
     *
     * @param vipDiscounts
     * @param count
     * @return
     */
    public static VipDiscount getDestVipDiscount(List<VipDiscount> vipDiscounts, int count)
    {
        VipDiscount dObject = null;
        // A null or empty list, or a count of 0, returns null without searching.
        if (vipDiscounts != null && vipDiscounts.size() != 0 && count != 0)
        {
            for (VipDiscount itObj : vipDiscounts)
            {
                double min = itObj.getMin();
                double max = itObj.getMax();
                // Ranges include min and exclude max, and the first match wins: with [1,3) and
                // [3,6), a count of 3 selects the second range.
                if (count >= min && count < max)
                {
                    dObject = itObj;
                    break;
                }
            }
        }
        return dObject;
    }

    /**
     * 章节购买Json
     *
     * @param chapters
     * @return
     */
    public static String generalChaptersJson(List<Integer> chapters)
    {
        String dataJson = "";
        if (chapters != null && chapters.size() != 0)
        {
            // Built from the list as it is, so [12, 15] becomes "[12,15]"; a null or empty list
            // gives an empty string instead.
            JSONArray jArray = new JSONArray(chapters);
            dataJson = jArray.toString();
        }
        return dataJson;
    }

    /**
     * 获取当前月票签到记录时间信息,返回 yyyy.MM.dd 字符串
     *
     * @param create_time 请求到的时间戳信息
     * @return
     */
    public static String getTicketRecordFormatTimeStr(String create_time)
    {
        if (TextUtils.isEmpty(create_time))
        { return ""; }

        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy.MM.dd");
        // create_time is in seconds and is scaled to milliseconds; a non-numeric value throws
        // NumberFormatException, and the date uses the device's default time zone.
        return formatDate.format(new Date(Long.parseLong(create_time) * 1000));
    }

    /**
     * 点卷消费记录获取时间
     *
     * @param create_time
     * @return
     */
    public static String getCoinFormatTimeStr(String create_time)
    {
        if (TextUtils.isEmpty(create_time))
        { return ""; }

        // Same conversion as the ticket date, but with dash separators.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
        return formatDate.format(new Date(Long.parseLong(create_time) * 1000));
    }

    /**
     * 返回处理好的点卷消费显示记录
     *
     * @param amount
     * @return
     */
    public static String getCoinRecordAmountStr(String amount)
    {
        // Removes everything up to and including the first '-', so "-30" becomes "30"; amount must
        // not be null.
        if (amount.contains("-"))
        {
            amount = amount.substring(amount.indexOf("-") + 1);
        }
        return amount;
    }


    /**
     * 格式化一个日志时间
     *
     * @param date
     * @return 日期字符串
     */
    public static String formatLogDate(Date date)
    {
        // The pattern stops at the hour, so all times within one hour give the same string.
        return format(date, "yyyy-MM-dd-HH");
    }

    /**
     * 格式化一个时间
     *
     * @param date
     * @param format
     * @return 时间字符串
     */
    public static String format(Date date, String format)
    {
        // A null date or pattern returns an empty string instead of throwing.
        if (date != null && format != null)
        {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            return formatter.format(date);
        }
        return "";
    }

    /**
     * 改变权限
     *
     * @param permission 权限
     * @param path       路径
     */
    public static void chmod(String permission, String path)
    {
        try
        {
            // 参数分开传递，避免路径中的空格等被拆分成额外参数
            String[] command = {"chmod", permission, path};
            Runtime runtime = Runtime.getRuntime();
            // exec starts the process and returns without waiting, so a failing chmod is not
            // reported; only an IOException while starting it is printed.
            runtime.exec(command);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static String convertStreamToString(InputStream is)
    {
        // Uses the platform default charset to decode the bytes.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try
        {
            // readLine drops line terminators and lines are appended with no separator, so "a\nb"
            // becomes "ab".
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // The stream is closed on every path, so callers must not reuse it afterwards.
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // If reading fails partway, the text read so far is returned.
        return sb.toString();
    }

    /**
     * 拼接sign字段旧的解析
     *
     * @param productInfo
     * @return
     */
    public static String generateAlipayOlderStr(ProductInfoAlipay productInfo)
    {
        final StringBuilder mLinkBuilder = new StringBuilder();
        // Each value is put in double quotes and joined with '&' with no escaping; a null getter
        // value shows up as the text null.
        String itStr = "partner=" + "\"" + productInfo.getPartner() + "\"" + "&"
                + "seller=" + "\"" + productInfo.getSeller() + "\"" + "&"
                + "out_trade_no=" + "\"" + productInfo.getOut_trade_no() + "\"" + "&"
                + "subject=" + "\"" + productInfo.getSubject() + "\"" + "&"
                + "body=" + "\"" + productInfo.getBody() + "\"" + "&"
                + "total_fee=" + "\"" + productInfo.getTotal_fee() + "\"" + "&"
                + "notify_url=" + "\"" + productInfo.getNotify_url() + "\"" + "&"
                + "sign_type=" + "\"" + productInfo.getSign_type() + "\"" + "&"
                + "sign=" + "\"" + productInfo.getSign() + "\"";

        mLinkBuilder.append(itStr);
        return mLinkBuilder.toString();
    }

    /**
     * 获取URL中各参数的值
     *
     * @param url
     * @return
     */
    public static List<String> getUrlParserStrs(String url)
    {
        // Takes everything after the first '?', or the whole string when there is no '?', because
        // indexOf returns -1 and -1 + 1 is 0.
        String qURLStr = url.substring(url.indexOf("?") + 1);
        String[] paramsArray = qURLStr.split("&");

        List<String> itList = new ArrayList<String>();
        for (int i = 0; i < paramsArray.length; i++)
        {
            // For "x?a=1&b=2" this yields ["1","2"]: parameter names are dropped and order is
            // kept.
            String[] itParams = paramsArray[i].split("=");
            // A parameter with no '=' throws ArrayIndexOutOfBoundsException, and "a=b=c" keeps
            // only "b".
            itList.add(itParams[1]);
        }
        return itList;
    }

    /**
     * 设置对应的等级ImageView显示状态
     *
     * @param status 1表示VIP， 2 过期VIP
     * @param vipImage
     */
    public static void setUserState(int status, int level, ImageView vipImage)
    {
        // Status 1 shows the icon_vip_lv icon for the level, looked up by field name in R.drawable
        // through reflection.
        if (status == 1)
        {
            vipImage.setVisibility(View.VISIBLE);
            try
            {
                // If no drawable field has this name, the exception is printed and the view stays
                // visible with its previous image.
                int resId = (Integer) R.drawable.class.getDeclaredField("icon_vip_lv" + level).get(null);
                vipImage.setImageResource(resId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (status == 99)
        {
            // Status 99 uses the expired icon for any level, while status 2 below uses it only for
            // levels above 0.
            vipImage.setVisibility(View.VISIBLE);
            try
            {
                int resId = (Integer) R.drawable.class.getDeclaredField("icon_expired_v" + level).get(null);
                vipImage.setImageResource(resId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (status == 2 && level > 0)
        {
            vipImage.setVisibility(View.VISIBLE);
            try
            {
                int resId = (Integer) R.drawable.class.getDeclaredField("icon_expired_v" + level).get(null);
                vipImage.setImageResource(resId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else
        {
            // Every other status, including 2 with level 0, hides the icon without keeping its
            // space.
            vipImage.setVisibility(View.GONE);
        }
    }

    public static void setUserState(String status, int level, ImageView vipImage)
    {
        // A null or empty status leaves the view unchanged, and a non-numeric one throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(status))
        {
            setUserState(Integer.parseInt(status), level, vipImage);
        }
    }

    /**
     * 验证邮箱
     */
    public static boolean checkEmail(String email)
    {
        boolean flag = false;
        try
        {
            String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        }
        catch (Exception e)
        {
            // A null email throws inside matcher() and is reported as false.
            flag = false;
        }
        return flag;
    }

    /**
     * 验证手机
     *
     * @param phoneNumber
     * @return
     */
    public static boolean isMobileNO(String phoneNumber)
    {
        // Exactly 11 characters, all counted as digits by TextUtils.isDigitsOnly; no format beyond
        // that length is checked.
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11 && TextUtils.isDigitsOnly(phoneNumber);
    }

    /**
     * 提示是否上传声音
     *
     * @param msg
     */
    public static void showUploadSoundDialog(final Activity activity,
                                             String title,
                                             String msg,
                                             final SoundRecordPanel.OnUploadListener listener,
                                             final File soundFile)
    {
        if (!activity.isFinishing())
        {
            ConfirmDialog dialog = new ConfirmDialog(
                    activity, title, msg, null, null);
            final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                        // The recorded file goes to the upload listener only on the positive
                        // button.
                        listener.onUpload(soundFile);
                    }
                }
            };
            dialog.setPositiveButton("确定", clickListener);
            dialog.setNegativeButton("取消", clickListener);
            dialog.show();
        }
    }

    /**
     * 标注标签设置弹窗
     *
     * @param activity
     */
    public static void showManagerLabelDialog(final Activity activity, final ReadMenuPanel.OnItemSelectedListener listener)
    {
        // The icons are matched to the label_menu resource items by index, so the two arrays must
        // stay the same length and order.
        int[] imgs = {R.drawable.icon_my_label, R.drawable.icon_add_label};
        String[] items = activity.getResources().getStringArray(R.array.label_menu);
        DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // The listener gets the clicked index after dismissal.
                listener.onItemSelected(which);
            }
        };
        MenuListDialog dialog = new MenuListDialog.Builder(activity).setItems(items, imgs, itemListener)
                .setTitle("").create();
        dialog.show();
    }

    /**
     * 全局显示阅读模式弹出框
     */
    public static void showReadModeTypeDialog(final Activity activity, final ReadMenuPanel.OnItemSelectedListener listener, final int checkedId)
    {
        String[] alertDataTitleArray = activity.getResources().getStringArray(R.array.read_mode_menu_title);
        String[] alertDataArray = activity.getResources().getStringArray(R.array.read_mode_menu_item);
        DialogInterface.OnClickListener radioListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // The listener is called only when which differs from checkedId, so confirming the
                // current mode triggers nothing.
                if (which != checkedId)
                {
                    listener.onItemSelected(which);
                }
            }
        };
        ChoiceDialog dialog = new ChoiceDialog.Builder(activity)
                .setItems(alertDataTitleArray, null, alertDataArray, checkedId).setTitle("阅读模式选择")
                .setPositiveButton("确定", radioListener).create();
        dialog.show();
    }

    /**
     * 获取当前阅读模式的图片的Url
     *
     * @return
     */
    public static String getCurrentUrl(Image image, boolean isPreLoad)
    {
        if (null == image)
        { return ""; }

        String itUrl;
        // Quality 0 uses the balance or svol URL and quality 1 the fast or mobile URL, chosen by
        // U17Comic.modernApiSupported; any other quality uses the mobile URL.
        if (AppSettings.getInstance().getImageQuality() == 0)
        {
            U17Comic.getInstance();
            itUrl = U17Comic.modernApiSupported ? image.getBalanceUrl() : image.getSvolUrl();
        }
        else if (AppSettings.getInstance().getImageQuality() == 1)
        {
            U17Comic.getInstance();
            String qStr = U17Comic.modernApiSupported ? image.getFastUrl() : image.getMobileUrl();
            U17Comic.getInstance();
            itUrl = U17Comic.modernApiSupported ? image.getFastUrl() : image.getMobileUrl();
        }
        else
        {
            itUrl = image.getMobileUrl();
        }

        // The chosen URL is returned only when it is non-empty, isPreLoad is false and
        // modernApiSupported is true; without modern API support the result is always getUrl().
        if (!TextUtils.isEmpty(itUrl) && !isPreLoad)
        {
            U17Comic.getInstance();
            if (U17Comic.modernApiSupported)
            {
                return itUrl;
            }
        }

        // 得不到清晰度可调的地址或为预加载时，使用大图的地址
        return image.getUrl();
    }

    /**
     * 翻页方式选择弹出框
     */
    public static void showPageViewTypeDialog(final Activity activity, final ReadMenuPanel.OnItemSelectedListener listener, final int checkedId)
    {
        String[] alertDataArray = activity.getResources().getStringArray(R.array.page_type_menu);
        DialogInterface.OnClickListener radioListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // As in the read-mode dialog, reselecting checkedId does not call the listener.
                if (which != checkedId)
                {
                    listener.onItemSelected(which);
                }
            }
        };
        ChoiceDialog dialog = new ChoiceDialog.Builder(activity)
                .setItems(alertDataArray, null, null, checkedId).setTitle("翻页方式选择")
                .setPositiveButton("确定", radioListener).create();
        dialog.show();
    }

    /**
     * 手动模式横竖屏切换
     *
     * @param activity
     * @param listener
     * @param checkedId
     */
    public static void setOrientationDialog(final Activity activity, final ReadMenuPanel.OnItemSelectedListener listener, final int checkedId)
    {
        String[] alertDataArray = activity.getResources().getStringArray(R.array.page_orientation_menu);
        DialogInterface.OnClickListener radioListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Only a change of orientation choice reaches the listener.
                if (which != checkedId)
                {
                    listener.onItemSelected(which);
                }
            }
        };
        ChoiceDialog dialog = new ChoiceDialog.Builder(activity).setItems(alertDataArray, null, null, checkedId).setTitle("横竖屏选择")
                .setPositiveButton("确定", radioListener).create();
        dialog.show();
    }

    /**
     * sd卡未挂载--则提示引导用户去设置
     */
    public static void sdCardRemind(Activity activity, final FirstActivity.ConfirmCallback listener)
    {
        if (activity.isFinishing())
            return;

        ConfirmDialog dialog = new ConfirmDialog(activity, "sd卡未挂载", "检查到您的sd卡未挂载，部分功能不能正常使用，请设置您的sd卡", null, null);
        DialogInterface.OnClickListener remindListner = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // The callback gets which for either button, so it must tell "去设置sd卡" from "忽略".
                listener.onConfirmResult(which);
            }
        };
        dialog.setPositiveButton("去设置sd卡", remindListner);
        dialog.setNegativeButton("忽略", remindListner);
        dialog.show();
    }

    /**
     * 验证是否只包含字母、数字和下划线
     */
    public static boolean isOnlyDigitsAndWord(String value)
    {
        boolean flag = false;
        try
        {
            // \w covers ASCII letters, digits and underscore; the + rejects an empty string, and
            // null throws and is caught as false.
            String check = "^\\w+$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(value);
            flag = matcher.matches();
        }
        catch (Exception e)
        {
            flag = false;
        }
        return flag;
    }

    /**
     * 通过登陆页面进入查询剩余月票页面
     */
    public static void ticketAlertLoginDialog(final Activity activity, final int type)
    {
        ConfirmDialog dialog = new ConfirmDialog(activity, "提示", "登录后才知道有没有剩余的月票呀", null, null);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    // 登录后转到投月票页，投给type对应的漫画
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra(LoginActivity.EXTRA_DIRECT_TO, LoginActivity.TICKET_CONSUME_REQUEST);
                    // The int passed as type is stored under "comic_id", which LoginActivity reads
                    // along with the direct-to target.
                    intent.putExtra("comic_id", type);
                    activity.startActivity(intent);
                }
            }
        };
        dialog.setPositiveButton("登录", clickListener);
        dialog.setNegativeButton("取消", clickListener);
        dialog.show();
    }

    public static void giveGiftAlertLoginDialog(final Activity activity)
    {
        ConfirmDialog dialog = new ConfirmDialog(activity, "提示", "登录用户才能给喜欢漫画送礼物呀", null, null);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        };
        dialog.setPositiveButton("登录", clickListener);
        dialog.setNegativeButton("取消", clickListener);
        dialog.show();
    }

    /**
     * 消费记录没有月票时的提醒
     *
     * @param activity
     */
    public static void noTicketAlertDialog(final ConsumeTicketActivity activity)
    {
        // The positive "我要月票" button starts VipUpdateActivity; the negative one only closes.
        final ConfirmDialog exitDialog = new ConfirmDialog(activity, "提示", "没有剩余的月票啦", null, "取消");
        final DialogInterface.OnClickListener clickLinsteren = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    VipUpdateActivity.start(activity);
                }
            }
        };
        exitDialog.setPositiveButton("我要月票", clickLinsteren);
        exitDialog.setNegativeButton("取消", clickLinsteren);
        exitDialog.show();
    }

    /**
     * vip月票不足的时候的提示
     *
     * @param activity
     */
    public static void vipNoTicketAlertDialog(Activity activity)
    {
        ConfirmDialog exitDialog = new ConfirmDialog(
                activity, "提示", "没有剩余月票了，下月自动发放", null, null);
        // Cancelable, so back also closes it; the button only dismisses.
        exitDialog.setCancelable(true);
        exitDialog.setPositiveButton("知道了", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

            }
        });
        exitDialog.show();
    }

    /**
     * vip月票不足的时候点击按钮提示没有剩余月票
     *
     * @param activity
     */
    public static void vipTicketMoreAlertDialog(Activity activity)
    {
        ConfirmDialog exitDialog = new ConfirmDialog(
                activity, "提示", "没有剩余月票！", null, null);
        DialogInterface.OnClickListener chargeListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        };
        // Both buttons only dismiss; neither label starts any action.
        exitDialog.setPositiveButton("打赏月票", chargeListener);
        exitDialog.setNegativeButton("取消", chargeListener);
        exitDialog.show();
    }

    /**
     * 剩余月票不够时的提示
     *
     * @param activity
     * @param remainTicket
     */
    public static void ticketNotEnough(Activity activity, int remainTicket)
    {
        // The remaining count is inserted into the message as given, without checks.
        ConfirmDialog exitDialog = new ConfirmDialog(
                activity, "提示", "这个月只剩" + remainTicket + "张月票了，票不够呦。", null, null);
        exitDialog.setCancelable(true);
        exitDialog.setPositiveButton("知道了", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

            }
        });
        exitDialog.show();
    }

    public static void generalPromptMessage(Activity activity, String msg)
    {
        ConfirmDialog exitDialog = new ConfirmDialog(
                activity, "提示", msg, null, null);
        exitDialog.setCancelable(true);
        exitDialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

            }
        });
        exitDialog.show();
    }

    /**
     * Description:月票投票超出限制弹窗
     */
    public static void ticketLimittAlertDialog(Activity activity, int currentTime)
    {
        /* 月票投票满超出限定 */
        String string = "每月每部漫画最多投送3张月票，这个月还可以为这部漫画投" + currentTime + "张，要投票吗？";
        // currentTime is shown as the number of votes left for this comic this month; the single
        // button only closes the dialog.
        ConfirmDialog exitDialog = new ConfirmDialog(
                activity, "提示", string, null, null);
        exitDialog.setCancelable(true);
        exitDialog.setPositiveButton("知道了", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

            }
        });
        exitDialog.show();
        return;
    }

    public static void alertLoginDialog(final Context context, String msg)
    {
        // Accepts any Context and uses it to start LoginActivity when the positive button is
        // pressed.
        ConfirmDialog dailog = new ConfirmDialog(context, "提示", msg, null, null);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        };
        dailog.setPositiveButton("登录", listener);
        dailog.setNegativeButton("取消", listener);
        dailog.setCancelable(true);
        dailog.show();
    }

    public static void qianyueDialog(Activity activity, String comicName, DialogInterface.OnClickListener listener)
    {
        // comicName is inserted into the question; the caller's listener marks the chapters as
        // read on "设为已读".
        String msg = "要把《" + comicName + "》现有章节都标注为已经读过吗？";
        ConfirmDialog dialog = new ConfirmDialog(activity, "提示", msg, null, null);
        dialog.setPositiveButton("设为已读", listener);
        dialog.setNegativeButton("取消", listener);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 选择存储位置
     *
     * @param activity
     * @param listener
     */
    public static void choiceStorageCardDialog(Activity activity, DialogInterface.OnClickListener listener)
    {
        // Parallel two-slot arrays: slot 0 is internal storage and slot 1 is the external card,
        // matched by index in the choice dialog.
        String title[] = new String[2];
        String info[] = new String[2];
        String filePath[] = new String[2];
        String inSdcardPath = U17Comic.getInstance().getSdcardPath();
        String outSdcardPath = U17Comic.getInstance().getOutsideSdcardPath();
        int type[] = new int[2];

        title[0] = "手机内存";
        title[1] = "外置SD卡";

        if (ContextUtil.isInternalSDCardExists())
        {
            info[0] = "<FONT color =#658901 >" + "(剩余" + ContextUtil.getInternalSDStorageInfo(activity) + ")" + "</FONT>";
            filePath[0] = inSdcardPath + "/u17phone/download/comic";
            // -1 marks a slot whose storage exists; an absent slot stores its own index (0 or 1)
            // instead.
            type[0] = -1;
        }
        else
        {
            info[0] = "";
            filePath[0] = "未发现手机内存";
            type[0] = 0;
        }

        if (ContextUtil.isOutSdcardExists(activity))
        {
            // The free-space text is wrapped in a FONT tag, so the dialog is expected to render it
            // as HTML.
            info[1] = "<FONT color =#658901 >" + "(剩余" + ContextUtil.getOutSdStorageInfo(activity) + ")" + "</FONT>";
            filePath[1] = outSdcardPath + "/u17phone/download/comic";
            type[1] = -1;
        }
        else
        {
            info[1] = "";
            filePath[1] = "未发现外置SD卡";
            type[1] = 1;
        }

        // The external card is checked by default unless the internal-storage setting is on.
        int checkIndex = 1;

        if (AppSettings.getInstance().isInternalStorageSelected())
        {
            checkIndex = 0;
        }

        ChoiceDialog choiceDialog =
                new ChoiceDialog.Builder(activity)
                        .setItems(title, info, filePath, checkIndex)
                        .setTitle("选择下载漫画存放位置").setPositiveButton("确定", listener).setNegativeButton("取消", listener)
                        .setItemStates(type).create();

        if (type[1] == 1)
        {
            // The external item is disabled only when the card is missing; a missing internal
            // store relies only on its item state.
            choiceDialog.setItemEnabled(false, 1);
        }

        choiceDialog.show();
    }

    /**
     * 选择图片质量
     *
     * @param activity
     * @param title
     * @param info
     * @param filePath
     * @param listener
     */
    public static void choiceImageQualityDialog(Activity activity, String title[], String info[], String filePath[], DialogInterface.OnClickListener listener)
    {
        // The first quality option is always checked at the start, whatever the current setting.
        ChoiceDialog choiceDialog =
                new ChoiceDialog.Builder(activity)
                        .setItems(title, info, filePath, 0)
                        .setTitle("选择漫画清晰度").setPositiveButton("确定", listener)
                        .create();
        choiceDialog.show();
    }

    /**
     * 同步阅读历史对话框
     *
     * @param activity
     */
    public static void SyncHistoryDialog(final Activity activity)
    {

        // The positive "登录" button opens LoginActivity; the negative one only closes.
        ConfirmDialog dialog = new ConfirmDialog(activity, "提示", "登录后才可以同步最近阅读", null, "取消");
        final DialogInterface.OnClickListener clickLinsteren = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        };
        dialog.setPositiveButton("登录", clickLinsteren);
        dialog.setNegativeButton("取消", clickLinsteren);
        dialog.show();
    }

    /**
     * 分享专题漫画
     */

    public static void shareSpecial(String comicName, String comicCover,
                                    String describeInfo, int SpecialId, Activity activity, int requestCode)
    {
        // SpecialId is appended as the query value of the share link, and the share title adds a
        // fixed phrase after comicName.
        String clickUrl = "http://www.comics.example/z/zt/appspecial/special_comic_list.html?special_id=" + SpecialId;
        String shareTitle = comicName + "真的很不错！";
        // The share agent gets the title, cover, description and link; requestCode is not passed
        // along.
        UmengShareAgent.getInstance(activity).share(activity, shareTitle, comicCover, describeInfo, clickUrl);
    }

    /**
     * 节日漫画分享函数封装
     *
     * @param comicName
     */
    public static void shareFestival(String comicName, String coverUrl, Activity activity)
    {
        // This overload passes no description or link, only the title and cover.
        UmengShareAgent.getInstance(activity).share(activity, comicName + "真的很不错", coverUrl);
    }

    /**
     * 分享
     *
     * @param comicName
     */
    public static void shareForResult(String comicName, String comicCover,
                                      String comicTitle, String authorName, Activity activity, int requestCode)
    {
        // comicTitle is used as the page-name part of the share link, and authorName is passed as
        // the description.
        String clickUrl = "http://m.comics.example/c/" + comicTitle + ".html";
        String shareTitle = "《" + comicName + "》真的很不错！";
        UmengShareAgent.getInstance(activity).share(activity, shareTitle, comicCover, authorName, clickUrl);
    }

    /**
     * 显示清空缓存提示信息
     */
    public static void showClearCacheRemind(final Activity activity, DialogInterface.OnClickListener onDialogClickLsner)
    {
        if (activity.isFinishing())
            return;

        ConfirmDialog dialog = new ConfirmDialog(
                activity, "清空缓存", "您确定要清空缓存嘛?", null, null);
        // Both buttons go to the caller's listener, which must clear the cache only on the
        // positive button.
        dialog.setPositiveButton("确定", onDialogClickLsner);
        dialog.setNegativeButton("取消", onDialogClickLsner);
        dialog.show();
    }

    /**
     * 显示重置软件提示
     */
    public static void showResetAppDialog(final Activity activity, final DialogInterface.OnClickListener clickListener)
    {
        // Shown without a finishing check; the listener does the reset.
        ConfirmDialog dialog = new ConfirmDialog(activity, "重置应用", "真的要重置应用吗?", null, null);
        dialog.setPositiveButton("确定", clickListener);
        dialog.setNegativeButton("取消", clickListener);
        dialog.show();
    }

    /**
     * 搜索记录的清空对话框
     *
     * @param activity
     */
    public static void clearHistoryDialog(final Activity activity, DialogInterface.OnClickListener clickListener)
    {
        ConfirmDialog exitDialog = new ConfirmDialog(
                activity, "提示", "确认清除历史搜索记录？", null, null);
        // Both buttons report to the caller's listener, which must check which before clearing.
        exitDialog.setPositiveButton("确定", clickListener);
        exitDialog.setNegativeButton("取消", clickListener);
        exitDialog.show();
    }


    /**
     * 删除历史阅读记录的对话框
     *
     * @param activity
     */
    public static void deleteSpecificReadHistory(final Activity activity, DialogInterface.OnClickListener listener)
    {
        ConfirmDialog dialog = new ConfirmDialog(activity, "提示", "确定删除该历史阅读记录吗？", null, null);
        // Here the positive button is labelled "取消" and the negative one "删除", so the listener
        // must delete on BUTTON_NEGATIVE.
        dialog.setPositiveButton("取消", listener);
        dialog.setNegativeButton("删除", listener);
        dialog.show();
    }

    /**
     * 用户中心月票说明
     *
     * @param activity
     */
    public static void showTicketIllustrate(final BaseActivity activity, User userInfo)
    {
        // The dialog is shown before its window is sized and filled, so the content set below
        // replaces the default AlertDialog layout.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Width is six sevenths of the screen: a 1080px screen gives 925 after truncation.
        wlp.width = (int) (U17Comic.screenWidth * 6.0f / 7.0f);
        window.setAttributes(wlp);

        View view = View.inflate(activity, R.layout.dialog_ticket_illustrate, null);
        Button idBecomeVip = (Button) view.findViewById(R.id.id_become_vip);
        // A logged-in VIP gets a customer-service action, a logged-in non-VIP an upgrade action,
        // and no user a login action; each action dismisses the dialog.
        if (userInfo != null)
        {
            if (userInfo.isVip())
            {
                idBecomeVip.setText("联系客服");
                idBecomeVip.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // The help screen opens with the current night-mode flag.
                        LoginActivity.gotoQAActivity(activity, U17Comic.isNightMode());
                        dialog.dismiss();
                    }
                });
            }
            else
            {
                idBecomeVip.setText("成为VIP会员");
                idBecomeVip.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        VipUpdateActivity.start(activity);
                        dialog.dismiss();

                    }
                });
            }
        }
        else
        {
            idBecomeVip.setText("成为VIP会员");
            idBecomeVip.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Logged-out users go to login tagged with the ticket-consume-alert source
                    // instead of going to the upgrade screen.
                    LoginActivity.startLoginActivity(activity, LoginActivity.FROM_TICKET_CONSUME_ALERT);
                    dialog.dismiss();
                }
            });
        }

        // The inflated view becomes the whole window content, which is why the button is wired
        // before this call.
        window.setContentView(view);
    }

    /**
     * 礼物说明对话框
     *
     * @param activity
     */
    public static void showGiftIllustrate(BaseActivity activity)
    {
        // Same show-then-resize order as the ticket dialog, with one button that only dismisses.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = (int) (U17Comic.screenWidth * 6.0f / 7.0f);
        window.setAttributes(wlp);

        View view = View.inflate(activity, R.layout.dialog_gift_illustrate, null);
        ((Button) view.findViewById(R.id.id_dismiss_dialog)).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        window.setContentView(view);
    }


    /**
     * 吐槽说明对话框
     *
     * @param activity
     */
    public static void showTucaoIllustrate(BaseActivity activity)
    {
        // With no button, this dialog closes only through back or a touch outside, both enabled
        // above.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = (int) (U17Comic.screenWidth * 6.0f / 7.0f);
        window.setAttributes(wlp);

        View view = View.inflate(activity, R.layout.dialog_tucao_illustrate, null);

        window.setContentView(view);
    }

    /**
     * 通过手机号码登陆时提示该手机号码没有注册
     *
     * @param activity
     */
    public static void sdoAutoLoginError(Activity activity)
    {
        // The padded message is shown with no buttons, so only back or a touch outside closes it.
        ConfirmDialog exitDialog = new ConfirmDialog(
                activity, "提示", "  当前手机号码没有注册  ", null, null);
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.show();
        // Buttons are hidden after show(), so the change applies to the dialog already on screen.
        exitDialog.hideButtons();
    }

    /**
     * 通过手机号码登陆时提示该手机号码已经注册成功
     *
     * @param activity
     */
    public static void sdoAutoLoginSucceed(Activity activity, String msg, DialogInterface.OnClickListener buttonClickListener,
                                           DialogInterface.OnCancelListener cancelListener,
                                           DialogInterface.OnDismissListener dismissListener)
    {
        String title = "提示";
        // msg is the account text placed between two fixed lines of guidance.
        String message = "登录成功，您的盛大通行证账号为：\n" + msg +
                "\n请登录 http://login.sdo.com/sdo/Login/LoginSDO.php 使用密码找回功能修改您的密码。";
        ConfirmDialog dialog = new ConfirmDialog(activity, title, message, null, null);
        dialog.setPositiveButton("知道了", buttonClickListener);
        // Cancel and dismiss listeners are attached separately, so a button press and a back press
        // can be told apart.
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    public static boolean isToastShow(DownLoadTask entity, boolean ishow)
    {
        // ishow selects the bookmark id set instead of the downloading id set; both are shared
        // statics on U17Comic.
        Set<Integer> downloadingIds = U17Comic.downloadingIds;
        if (ishow)
        {
            downloadingIds = U17Comic.bookmarkIds;
        }
        // With no downloading tasks the chosen set is cleared and the toast is allowed, which
        // resets the state for the next batch.
        if (U17Comic.getInstance().getDownloadManager().getDownloadingTaskCount() == 0)
        {
            downloadingIds.clear();
            return true;
        }
        else
        {
            // While tasks run, the set holds at most one id: the first new task is added and
            // returns true, and later tasks, or the same one again, return false.
            if (!downloadingIds.contains(entity.getId()))
            {
                if (downloadingIds.size() < 1)
                {
                    downloadingIds.add(entity.getId());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Description: 删除下架漫画提示框
     *
     * @param activity
     * @param listener
     */
    public static void deleteBadComicDialog(final Activity activity,
                                            DialogInterface.OnClickListener listener)
    {
        // A null activity is handled here as well as a finishing one.
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        ConfirmDialog exitDialog = new ConfirmDialog(
                activity, "下架漫画", "是否删除下架的漫画?", null, null);
        exitDialog.setPositiveButton("删除", listener);
        exitDialog.setNegativeButton("取消", listener);
        exitDialog.show();
    }

    /**
     * 获得两段时间的差,按天来计算
     *
     * @param today
     * @param beforeDay
     * @return
     */
    public static long gatSpeceTime(long today, long beforeDay)
    {
        long diff = 0;
        try
        {
            Date d1 = new Date(today);
            Date d2 = new Date(beforeDay);

            long diffa = d1.getTime() - d2.getTime();
            // Both values are milliseconds and the quotient truncates toward zero: 36 hours gives
            // 1, and the result is negative when beforeDay is later.
            diff = diffa / (1000 * 60 * 60 * 24);

        }
        catch (Exception e)
        {

        }
        return diff;
    }


    public static double getDiscountMoneyFromMonth(VipCalculate vipInfo, int month)
    {
        double original = 0.0;
        // A null vipInfo or a month count of zero or less returns 0.0.
        if (vipInfo == null || month <= 0)
            return original;

        List<VipDiscount> vipDiscounts = vipInfo.getList();
        for (VipDiscount discount : vipDiscounts)
        {
            // Every range is checked and the last matching one wins: 10 per month for 3 months at
            // 0.9 gives 27.0.
            original = month >= discount.getMin() && month < discount.getMax() ? vipInfo.getMoneyPerMon() * month * discount.getDiscount() : original;
        }
        return original;
    }

    /**
     * 从月份获取优惠后的妖气币
     *
     * @return
     */

    public static int getDiscountCoinFromMonth(VipCalculate vipInfo, int month)
    {
        // The cast applies to the money value before multiplying, so 27.5 becomes 27 and then
        // 2700.
        return (int) getDiscountMoneyFromMonth(vipInfo, month) * 100;
    }

    //获取当前进程
    public static String getCurProcessName(Context context) {
        // Looks up this process's own pid in the running process list and returns its name, or
        // null when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses())
            if (appProcess.pid == pid)
                return appProcess.processName;
        return null;
    }
    /**
     * 判断网络类型,符合自动下载设置时开启全体缓存的任务
     */
    public static void startAllAutoLoadService(Context mContext)
    {

        String netType = ContextUtil.getNetWorkTypeSimpleName(mContext);
        // WiFi auto-download needs the setting on and a network type of exactly "WIFI".
        boolean autowifi = AppSettings.getInstance().isAutoLoadOnWifi()
                && netType != null && netType.equals("WIFI");//wifi网络自动下载
        // Mobile auto-download counts only the "3G" and "GPRS" labels; any other mobile type does
        // not start it.
        boolean as3g = AppSettings.getInstance().isAutoLoadOnMobile() && !TextUtils.isEmpty(netType) &&
                (netType.equals("3G") || netType.equals("GPRS"));//3g网络下载

        // Either condition starts the comic load service with the "startall" operation.
        if (autowifi || as3g)
        {
            AppUtil.startComicLoadService(mContext, "startall");
        }
    }
}
