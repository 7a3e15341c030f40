/*
 * Static helpers shared by the comic app's screens: dialog builders, chapter-access rules, time
 * and date formatting, payment order strings and VIP badge setup. Most dialog helpers return early
 * when the Activity is finishing. Each dialog wires its buttons to a small nested listener that
 * first dismisses the dialog and then does one of three things: nothing, calls a caller-supplied
 * callback, or starts an activity or settings screen with a fixed request code. Some flows chain
 * through these listeners: vipRemind's confirm opens vipRemindSelectUpdateMethod, whose item click
 * leads to startVip. Other shared state is held elsewhere: the Config singleton's remind flag and
 * login key, and the current user in U17Comic, which isUser reads and LogoutConfirmListener
 * clears.
 */
package com.u17.comic.util;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.AuthorityReadActivity.ComicInfoDialogListener;
import com.u17.comic.activity.RechargeOrVipActivity;
import com.u17.comic.activity.U17LoginActivity;
import com.u17.comic.activity.U17UserInfoActivity;
import com.u17.comic.activity.RechargeOrVipActivity.AlixOnCancelListener;
import com.u17.comic.activity.RechargeOrVipActivity.RechargeOrVipDialogListener;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ProductInfoAlipay;
import com.u17.phone.ui.FirstActivity;
import com.u17.phone.model.ProductInfoSnda;
import com.u17.phone.model.VipDiscount;
import com.u17.comic.pageview.ComicReadSoundRecordPage;
import com.u17.comic.phone.R;
import com.u17.comic.service.ComicCheckUpdateService;
import com.u17.comic.service.ComicLoadService;
import com.u17.core.ULog;
import com.u17.core.util.DataTypeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {

    /**
     * Copied once when the class loads, so later changes to ULog.isDebugApputils are not seen
     * here; it only gates the extra log record in getCommonUserWaitSec.
     */
    private static boolean debugLog = ULog.isDebugApputils;
    /**
     * Prefix for the ULog.record tags written by this class.
     */
    private static String tag = AppUtil.class.getSimpleName();

    /**
     * Skips the dialog when the activity is finishing, so no dialog is attached to a window that
     * is going away. Confirm hands off to ExitAppClickListener; cancel only dismisses.
     */
    public static void closeAppRemind(Activity a) {
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle("退出");
            alertDialog.setMessage("真的要退出吗?");
            alertDialog.setPositiveButton("确定", new ExitAppClickListener(a));
            alertDialog.setNegativeButton("取消", new CloseCancelClickListener());
            alertDialog.create().show();
        }
    }

    /**
     * Both buttons pass the clicked button's `which` value to the same callback. The callback
     * tells "go to settings" from "ignore" only by that value (DialogInterface.BUTTON_POSITIVE or
     * BUTTON_NEGATIVE).
     */
    public static void sdCardRemind(Activity a, FirstActivity.ConfirmCallback onClickSdcardDialogButton) {
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle("sd卡未挂载");
            alertDialog.setMessage("检查到您的sd卡未挂载，部分功能不能正常使用，请设置您的sd卡");
            alertDialog.setPositiveButton("去设置sd卡", new SdCardSettingsClickListener(onClickSdcardDialogButton));
            alertDialog.setNegativeButton("忽略", new SdCardIgnoreClickListener(onClickSdcardDialogButton));
            alertDialog.create().show();
        }
    }

    /**
     * An iconid of 0 means no icon is set. The single button only dismisses the dialog.
     */
    public static void showDialog(Activity a, String title, String message, int iconid) {
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            if (iconid != 0)
                alertDialog.setIcon(iconid);
            alertDialog.setPositiveButton("确定", new OkDismissClickListener());
            alertDialog.create().show();
        }
    }

    /**
     * The sound file is captured when the dialog is built. On confirm, UploadSoundClickListener
     * passes it to uploadSoundListener, or only closes the dialog if the listener is null.
     */
    public static void showUploadSoundDialog(Activity a, String title, String message, int iconid, ComicReadSoundRecordPage.UploadSoundListener uploadSoundListener, File soundFile) {
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            if (iconid != 0)
                alertDialog.setIcon(iconid);
            alertDialog.setPositiveButton("确定", new UploadSoundClickListener(uploadSoundListener, soundFile));
            alertDialog.setNegativeButton("取消", new UploadSoundCancelListener());
            alertDialog.create().show();
        }
    }

    /**
     * A non-null comicInfoDialogListener decides what login means. With null, the confirm button
     * opens U17LoginActivity with request code 10001, so the caller's onActivityResult can
     * recognise the return.
     */
    public static void loginRemind(Activity a, String title, String message, ComicInfoDialogListener comicInfoDialogListener) {
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("登录", new LoginClickListener(a, comicInfoDialogListener));
            alertDialog.setNegativeButton("取消", new LoginCancelListener());
            alertDialog.create().show();
        }
    }

    /**
     * Confirm goes to the recharge page through startRecharge (request code 10003).
     * remindSpareCoinDeficit below leads to the same page.
     */
    public static void remindBuyChapterLackCoin(Activity a, String title, String message) {
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("去充值", new RechargeClickListener(a));
            alertDialog.setNegativeButton("取消", new RechargeCancelListener());
            alertDialog.create().show();
        }
    }


    /**
     * 提示购买当前章节
     */
    public static void remindBuyChapter(Activity a, String title, String message, ComicInfoDialogListener comicInfoDialogListener) {
        // There is only a positive button. Closing the dialog any other way, such as with the back
        // key on the default cancelable AlertDialog, never reaches the callback.
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("确定", new BuyChapterClickListener(comicInfoDialogListener));
            alertDialog.create().show();
        }
    }

    /**
     * 成为vip提示
     */
    public static void vipRemind(Activity a, String message, ComicInfoDialogListener comicInfoDialogListener) {
        // Confirm does not open a page directly. VipConfirmClickListener closes this dialog and
        // opens the update-method chooser, so the VIP flow takes two dialogs.
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle("成为vip");
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("确定", new VipConfirmClickListener(a));
            alertDialog.setNegativeButton("取消", new VipCancelListener());
            alertDialog.create().show();
        }
    }

    /**
     * vip选择更新方式提示
     */
    public static void vipRemindSelectUpdateMethod(Activity a, String title) {
        // The item list comes from the array resource whose id is passed to setItems.
        // UpdateMethodItemClickListener maps item 0 to the coin mode and any other item to online
        // payment.
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle(title);
            alertDialog.setItems(2131099648, new UpdateMethodItemClickListener(a));
            alertDialog.setNegativeButton("取消", new UpdateMethodCancelListener());
            alertDialog.create().show();
        }
    }

    /**
     * 退出登录dialog提示
     */
    public static void logoutRemindDialog(Activity a) {
        // Confirm clears the user and login key through LogoutConfirmListener; cancel only
        // dismisses.
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle("注销登录");
            alertDialog.setMessage("您真的要注销么，真的么？雅蠛蝶！");
            alertDialog.setPositiveButton("确定", new LogoutConfirmListener(a));
            alertDialog.setNegativeButton("取消", new LogoutCancelListener());
            alertDialog.create().show();
        }
    }

    /**
     * Confirm calls listener.onPositiveButtonClick() if the listener is not null; otherwise it
     * only closes the dialog.
     */
    public static void remindVipUpgradeSus(Activity a, String title, String message, RechargeOrVipDialogListener listener) {
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("确定", new VipUpgradeConfirmListener(listener));
            alertDialog.create().show();
        }
    }

    /**
     * Confirm forwards to the caller's listener through BuyByCoinConfirmListener, which behaves
     * exactly like the buy-chapter confirm.
     */
    public static void remindBuyChaptersByCoinSuc(Activity a, ComicInfoDialogListener listener) {
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle("购买成功");
            alertDialog.setMessage("已经成功购买所选章节，您可以在用户中心查询到本次的消费记录");
            alertDialog.setPositiveButton("确定", new BuyByCoinConfirmListener(listener));
            alertDialog.create().show();
        }
    }

    /**
     * 选择支付方式dialog提示
     */
    public static void payTypeRemind(Activity a, String title) {
        // Uses the same item array and the same item-to-mode mapping as
        // vipRemindSelectUpdateMethod, through PayTypeItemClickListener, and has no cancel button.
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle("选择支付方式");
            alertDialog.setItems(2131099648, new PayTypeItemClickListener(a));
            alertDialog.create().show();
        }
    }

    /**
     * Confirm opens the recharge page through SpareCoinConfirmListener, which behaves exactly like
     * RechargeClickListener.
     */
    public static void remindSpareCoinDeficit(Activity a, String message) {
        if (!a.isFinishing()) {
            Builder alertDialog = new Builder(a);
            alertDialog.setTitle("余额不足");
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("确定", new SpareCoinConfirmListener(a));
            alertDialog.setNegativeButton("取消", new SpareCoinCancelListener());
            alertDialog.create().show();
        }
    }

    /**
     * 提醒在wifi下浏览Dialog
     */
    public static void remindChooseWifi(Context mcontext) {
        // The flag is set before the dialog is shown, so the reminder appears at most once per
        // stored Config state. Later calls return at once even if the user never answered. The
        // buttons are swapped in meaning: positive keeps reading, negative opens Wi-Fi settings.
        if (!Config.getInstance().isRemind()) {
            Config.getInstance().setRemind(true);
            Builder alertDialog = new Builder(mcontext);
            alertDialog.setTitle("阅读提示");
            alertDialog.setMessage("阅读漫画时在2G/3G网络下会消耗大量流量，建议开启wifi后阅读。");
            alertDialog.setPositiveButton("继续阅读", new ContinueReadListener());
            alertDialog.setNegativeButton("设置网络", new WifiSettingsClickListener(mcontext));
            alertDialog.create().show();
        }
    }

    /**
     * 显示带提示的进度对话框
     */
    public static ProgressDialog showProgress(final Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        // The context is cast to Activity for the cancel listener, so it must be an Activity or a
        // ClassCastException is thrown. The caller owns the returned dialog and must dismiss it.
        ProgressDialog mDialog = new ProgressDialog(context);
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setIndeterminate(indeterminate); //不明具体数量
        //是否可取消
        mDialog.setCancelable(false);
        mDialog.setOnCancelListener(new AlixOnCancelListener((Activity) context));
        mDialog.show();
        return mDialog;
    }

    /**
     * Returns -1 for a null chapter or a welfare type outside 0 to 3. Type 0 always gives 0. Types
     * 1 and 2 give 2 only when the chapter's own type is 2, otherwise 0. Type 3 checks the
     * chapter's timestamp only when the chapter's type is also 3.
     */
    public static int getChapterType(int chapter_welfare_type, Chapter chapter) {
        if (chapter == null) {
            return -1;
        } else {

            switch (chapter_welfare_type) {
                case 0:
                    return 0;
                case 1:
                case 2:
                    return chapter.getType() == 2 ? 2 : 0;
                case 3:
                    // 类型3的章节在发布未满七天时返回1
                    if (chapter.getType() == 3) {
                        // The reference time is the later of pass_time and release_time. For
                        // example, pass 5000 and release 3000 passes 5000 to
                        // DataTypeUtils.isSevenDay. A true result maps to 0 and false to 1.
                        if (DataTypeUtils.isSevenDay(chapter.getPass_time() > chapter.getRelease_time() ? chapter.getPass_time() : chapter.getRelease_time())) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        return 0;
                    }
            }
        }
        // Reached only when chapter_welfare_type matches none of the cases.
        return -1;
    }

    /**
     * Timestamps are epoch seconds, as the comparison with currentTimeMillis()/1000 and the *1000
     * used for logging show. Returns -1 when the chapter is null or its type is not 3.
     */
    public static long getCommonUserWaitSec(Chapter chapter) {
        if (chapter != null && chapter.getType() == 3) {
            // Same "later of pass and release time" rule as getChapterType, so both methods
            // measure the seven days from the same moment.
            long passTime = chapter.getPass_time() > chapter.getRelease_time() ? chapter.getPass_time() : chapter.getRelease_time();
            // 604800秒 = 7天
            long waitTime = passTime + 604800L - (System.currentTimeMillis() / 1000L);
            // Example: if passTime was two days ago, waitTime = 604800 - 172800 = 432000 seconds.
            // A result of zero or less means the seven days have already passed.
            if (debugLog) {
                ULog.record(tag + "--getCommonUserWaitSec", "pass time:" + AppUtil.formatLogDate(new Date(chapter.getPass_time() * 1000L)) + "--release time:" + AppUtil.formatLogDate(new Date(chapter.getRelease_time() * 1000L)) + "chapter--passtime:" + chapter.getPass_time() + "chapter--releastime:" + chapter.getRelease_time() + "chapterId:" + chapter.getChapterId());
            }
            return waitTime;
        } else {
            if (debugLog) {
                ULog.record(tag + "--getCommonUserWaitSec", "章节为空，网络数据有异常");
            }
            return -1;
        }
    }

    /**
     * Shows only the largest non-zero unit, with lower units cut off rather than rounded. For
     * example, 90061 gives "1天", 3700 gives "1小时", 125 gives "2分钟" and 45 gives "45秒".
     */
    public static String getFormatDayHourTime(long timeSec) {
        long day = timeSec / (60 * 60 * 24);
        long hour = (timeSec - day * 60 * 60 * 24) / (60 * 60);
        long min = (timeSec - day * 60 * 60 * 24 - hour * (60 * 60)) / 60;
        String formatStr;

        if (day > 0) {
            String temp = day + "";
            formatStr = String.format("%1$s天", temp);
        } else if (day == 0 && hour > 0) {
            String temp = hour + "";
            formatStr = String.format("%1$s小时", temp);
        } else if (hour == 0 && min > 0) {
            String temp = min + "";
            formatStr = String.format("%1$s分钟", temp);
        } else {
            // Here day, hour and min are all 0, so the text is the remaining seconds.
            String temp = timeSec - day * 60 * 60 * 24 - hour * (60 * 60) - min * 60 + "";
            formatStr = String.format("%1$s秒", temp);
        }
        return formatStr;
    }

    /**
     * Only the value 1 counts as bought, while isDisplay treats any non-zero is_view as visible.
     * Both need a non-null chapter.
     */
    public static boolean isBuyed(Chapter chapter) {
        return chapter.getBuyed() == 1 ? true : false;
    }

    public static boolean isDisplay(Chapter chapter) {
        return chapter.getIs_view() != 0 ? true : false;
    }

    /**
     * True while U17Comic holds a current user; LogoutConfirmListener sets it to null.
     */
    public static boolean isUser() {
        return U17Comic.getCurrentUser() != null;
    }

    /**
     * Takes any Context and does not check for a finishing Activity. The settings button opens
     * wireless settings, adding NEW_TASK when the context is not an Activity.
     */
    public static void linkDialogRemind(Context mcontext, String title, String message) {
        Builder alertDialog = new Builder(mcontext);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("设置网络", new LinkSettingsClickListener(mcontext));
        alertDialog.setNegativeButton("取消", new LinkCancelListener());
        alertDialog.create().show();
    }

    /**
     * Gives the ListView a fixed height equal to all its rows plus dividers, so it stops scrolling
     * internally. Each row view is newly created (convertView is null), so the cost grows with the
     * item count.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) return;
        int totalHeight = 0;

        int count = listAdapter.getCount();

        //listAdapter.getCount() 返回数据项的数目
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec for both sizes, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int divider = listView.getDividerHeight();
        // There are count-1 gaps between rows. For example, 3 rows of 50px with a 2px divider give
        // 150 + 4 = 154.
        totalHeight += divider * (listAdapter.getCount() - 1);

        // getLayoutParams() must be non-null, which means the ListView must already belong to a
        // layout.
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * 启动Service
     */
    public static void startComicLoadService(Context context, String opType) {
        // The "op" extra tells ComicLoadService what to do. Calling this while the service is
        // running delivers one more intent to it instead of starting a second instance.
        // stopComicLoadService stops it.
        Intent serviceIntent = new Intent(context, ComicLoadService.class);
        serviceIntent.putExtra("op", opType);
        context.startService(serviceIntent);
    }

    public static void stopComicLoadService(Context context) {
        Intent serviceIntent = new Intent(context, ComicLoadService.class);
        context.stopService(serviceIntent);
    }

    /**
     * 检测更新
     */
    public static void startCheckUpdateService(Context a) {
        // Starts ComicCheckUpdateService with no extras.
        Intent checkIntent = new Intent(a, ComicCheckUpdateService.class);
        a.startService(checkIntent);
    }

    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // matches() requires the whole string to match, so only ASCII digits pass. "123" is true;
        // "12a", "-1" and "1.5" are false. The empty string would match "*", which is why it is
        // rejected above.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Builds the nested order JSON: header holds service {serviceCode, version}, charset, sender
     * {senderId} and sendTime. Next come the order, buyer and product fields, then extension
     * {ext1, ext2} and signature {signType, signMsg}. The whole object is wrapped under
     * "receB2COrderRequest". With org.json, putting a null value removes that key instead of
     * writing null.
     */
    public static String getOrderInfo(ProductInfoSnda productInfoSnda) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject headerJson = new JSONObject();
        JSONObject serviceJson = new JSONObject();
        serviceJson.put("serviceCode", productInfoSnda.getServiceCode());
        serviceJson.put("version", productInfoSnda.getVersion());
        headerJson.put("service", serviceJson);
        headerJson.put("charset", productInfoSnda.getCharset());
        JSONObject senderJson = new JSONObject();
        senderJson.put("senderId", productInfoSnda.getSenderId());
        headerJson.put("sender", senderJson);
        headerJson.put("sendTime", productInfoSnda.getSendTime());
        json.put("header", headerJson);
        json.put("orderNo", productInfoSnda.getOrderNo());
        json.put("orderAmount", productInfoSnda.getOrderAmount());
        json.put("payChannel", productInfoSnda.getPayChannel());
        json.put("buyerContact", productInfoSnda.getBuyerContact());
        json.put("orderTime", productInfoSnda.getOrderTime());
        json.put("unitPrice", productInfoSnda.getUnitPrice());
        json.put("sellerId", productInfoSnda.getSellerId());
        json.put("currency", productInfoSnda.getCurrency());
        json.put("payType", productInfoSnda.getPayType());
        json.put("pageUrl", productInfoSnda.getPageUrl());
        json.put("notifyUrl", productInfoSnda.getNotifyUrl());
        json.put("productId", productInfoSnda.getProductId());
        json.put("productNum", productInfoSnda.getProductNum());
        json.put("productName", productInfoSnda.getProductName());
        json.put("productDesc", productInfoSnda.getProductDesc());
        json.put("productUrl", productInfoSnda.getProductUrl());
        json.put("buyerIp", productInfoSnda.getBuyerIp());
        json.put("buyerId", productInfoSnda.getBuyerId());
        json.put("buyerName", productInfoSnda.getBuyerName());
        JSONObject extensionJson = new JSONObject();
        extensionJson.put("ext1", productInfoSnda.getExt1());
        extensionJson.put("ext2", productInfoSnda.getExt2());
        json.put("extension", extensionJson);
        JSONObject signatureJson = new JSONObject();
        signatureJson.put("signType", productInfoSnda.getSignType());
        signatureJson.put("signMsg", productInfoSnda.getSignMsg());
        json.put("signature", signatureJson);
        JSONObject orderRequestJson = new JSONObject();
        orderRequestJson.put("receB2COrderRequest", json);
        return orderRequestJson.toString();
    }

    /**
     * 查找总费用所在区间[min, max)的折扣，多个区间匹配时取最后一个
     */
    public static VipDiscount getDestVipDiscount(List<VipDiscount> vipDiscounts, int totalFee) {
        VipDiscount vipDiscount = null;
        // A null or empty list, or a totalFee of 0, gives null, as does a fee that no tier
        // contains.
        if (vipDiscounts == null || vipDiscounts.size() == 0 || totalFee == 0) {
            return vipDiscount;
        }
        for (VipDiscount temp : vipDiscounts) {
            double max = temp.getMax();
            double min = temp.getMin();
            // totalFee is widened to double for the comparison. Example: with tiers [0,100) and
            // [50,200), a fee of 80 falls in both, and the later tier is kept.
            if (totalFee >= min && totalFee < max) {
                vipDiscount = temp;
            }
        }
        return vipDiscount;
    }

    /**
     * 根据批量子订阅章节id生成json数组
     */
    public static String generalChaptersJson(List<Integer> chapters) {
        // Returns "" for a null or empty list; otherwise a JSON array of the ids, e.g. [12, 34]
        // becomes "[12,34]".
        if (chapters == null || chapters.size() == 0) {
            return "";
        }

        JSONArray jsonArray = new JSONArray(chapters);
        return jsonArray.toString();
    }

    /**
     * timeStr is epoch seconds as a decimal string; a non-numeric value throws
     * NumberFormatException. The date uses the device's default time zone and a "yyyy.MM.dd"
     * pattern. getCoinFormatTimeStr below differs only in using dashes.
     */
    public static String getTicketRecordFormatTimeStr(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(Long.parseLong(timeStr) * 1000);
        return format.format(date);
    }

    public static String getCoinFormatTimeStr(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(Long.parseLong(timeStr) * 1000);
        return format.format(date);
    }

    /**
     * Drops everything up to and including the first '-', so "-30" becomes "30" and "+5" is
     * returned unchanged. A null argument throws.
     */
    public static String getCoinRecordAmountStr(String expenseStr) {
        if (expenseStr.contains("-")) {
            return expenseStr.substring(expenseStr.indexOf("-") + 1);
        }
        return expenseStr;
    }

    /**
     * Hour precision is enough for the debug record in getCommonUserWaitSec.
     */
    public static String formatLogDate(Date date) {
        return format(date, "yyyy-MM-dd-HH");
    }

    /**
     * 格式化日期为指定的格式字符串
     *
     * @param date
     * @param pattern
     * @return
     */
    public static String format(Date date, String pattern) {
        // Returns "" when date or pattern is null. A new SimpleDateFormat is made on each call
        // because instances are not thread-safe; an invalid pattern throws
        // IllegalArgumentException.
        String result = "";
        if (date != null && pattern != null) {
            SimpleDateFormat valueOf = new SimpleDateFormat(pattern);
            result = valueOf.format(date);
        }
        return result;
    }

    /**
     * 通过命令修改权限
     *
     * @param permission
     * @param path
     */
    public static void chmod(String permission, String path) {
        // Runtime.exec(String) splits the command on whitespace, so permission and path must each
        // be a single token. exec starts the process and returns without waiting, so the mode may
        // not yet have changed when chmod returns. Failure to start is only printed.
        try {
            String command = "chmod " + permission + " " + path;
            //获取Runtime实例，执行修改文件权限命令
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String convertStreamToString(InputStream is) {
        // Uses the platform default charset. readLine drops line endings and lines are joined with
        // nothing between them, so "a\nb" becomes "ab". The stream is closed in every case; after
        // a read error, the text read so far is returned.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Joins key="value" pairs with '&' in a fixed order, with sign last. Values are inserted as
     * they are, so a null getter result becomes the text "null". Example start:
     * partner="p"&seller="s"&out_trade_no="n".
     */
    public static String generateAlipayOlderStr(ProductInfoAlipay productInfoAlipay) {
        String result = "";
        result += "partner=" + "\"" + productInfoAlipay.getPartner() + "\"";
        result += "&";
        result += "seller=" + "\"" + productInfoAlipay.getSeller() + "\"";
        result += "&";
        result += "out_trade_no=" + "\"" + productInfoAlipay.getOut_trade_no() + "\"";
        result += "&";
        result += "subject=" + "\"" + productInfoAlipay.getSubject() + "\"";
        result += "&";
        result += "body=" + "\"" + productInfoAlipay.getBody() + "\"";
        result += "&";
        result += "total_fee=" + "\"" + productInfoAlipay.getTotal_fee() + "\"";
        result += "&";
        result += "notify_url=" + "\"" + productInfoAlipay.getNotify_url() + "\"";
        result += "&";
        result += "sign_type=" + "\"" + productInfoAlipay.getSign_type() + "\"";
        result += "&";
        result += "sign=" + "\"" + productInfoAlipay.getSign() + "\"";
        return result;
    }

    public static List<String> getUrlParserStrs(String url) {
        // This record is written every time, whether or not debugLog is set.
        ULog.record(tag + "strs", "转发结果:" + url);
        // With no '?', indexOf gives -1 and substring(0) keeps the whole string.
        int index = url.indexOf("?");
        url = url.substring(index + 1);
        String[] result = url.split("&");
        List<String> values = new ArrayList<String>();
        for (int j = 0; j < result.length; j++) {
            // Every '&'-separated part must have a non-empty value after '='; only the text
            // between the first and second '=' is kept. Example: "x?a=1&b=2" gives ["1", "2"] in
            // order.
            String[] keyAndValues = result[j].split("=");
            values.add(keyAndValues[1]);
            ULog.record(tag + "strs", "keyAndValues[j]:" + keyAndValues[1]);
        }
        return values;
    }

    /**
     * vipFlag 0 shows the name layout and the "[普通用户]" label and hides the badge. Flag 1 hides
     * both, shows the badge and displays vipLevel as the level. Flag 99 shows the layout and
     * badge, hides the label and keeps userLevel. Any other flag leaves visibility unchanged and
     * only sets the level text.
     */
    public static void setUserState(int vipFlag, int userLevel, int vipLevel, LinearLayout usernameLayout, ImageView vipFlagIv, TextView blankUsernameTv, TextView userLevelTv) {
        int level = userLevel;
        if (vipFlag == 0) {
            usernameLayout.setVisibility(View.VISIBLE);
            vipFlagIv.setVisibility(View.GONE);
            blankUsernameTv.setVisibility(View.VISIBLE);
            blankUsernameTv.setText("[" + "普通用户" + "]");
        } else if (vipFlag == 1) {
            blankUsernameTv.setVisibility(View.GONE);
            vipFlagIv.setVisibility(View.VISIBLE);
            usernameLayout.setVisibility(View.GONE);
            try {
                String field = "user_vip" + vipLevel;
                // Finds the badge by drawable field name, e.g. vipLevel 3 gives "user_vip3".
                // get(null) reads the static int id. If no such field exists, the exception is
                // caught and the badge keeps its old background.
                Field declaredField = R.drawable.class.getDeclaredField(field);
                Object object = declaredField.get(null);
                vipFlagIv.setBackgroundResource(Integer.parseInt(object.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            level = vipLevel;
        } else if (vipFlag == 99) {
            usernameLayout.setVisibility(View.VISIBLE);
            blankUsernameTv.setVisibility(View.GONE);
            vipFlagIv.setVisibility(View.VISIBLE);
            blankUsernameTv.setText("[" + "过期用户" + "]");
            try {
                String field = "expired_vip" + vipLevel;
                Field declaredField = R.drawable.class.getDeclaredField(field);
                Object object = declaredField.get(null);
                vipFlagIv.setBackgroundResource(Integer.parseInt(object.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        userLevelTv.setText(level + "级");
    }

    /**
     * Like the overload above, but it uses setImageResource, builds the field name from userLevel,
     * and hides the badge for any flag other than 1 or 99.
     */
    public static void setUserState(int vipFlag, int userLevel, ImageView vipFlagIv) {
        if (vipFlag == 1) {
            vipFlagIv.setVisibility(View.VISIBLE);
            try {
                String field = "user_vip" + userLevel;
                Field declaredField = R.drawable.class.getDeclaredField(field);
                Object object = declaredField.get(null);
                vipFlagIv.setImageResource(Integer.parseInt(object.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (vipFlag == 99) {
            vipFlagIv.setVisibility(View.VISIBLE);
            try {
                String field = "expired_vip" + userLevel;
                Field declaredField = R.drawable.class.getDeclaredField(field);
                Object object = declaredField.get(null);
                vipFlagIv.setImageResource(Integer.parseInt(object.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            vipFlagIv.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty flag leaves the view untouched; a non-numeric flag throws
     * NumberFormatException from parseInt.
     */
    public static void setUserState(String vipFlag, int userLevel, ImageView vipFlagIv) {
        if (!TextUtils.isEmpty(vipFlag)) {
            setUserState(Integer.parseInt(vipFlag), userLevel, vipFlagIv);
        }
    }


    /**
     * Layer 0 is a ColorDrawable built from the given int constant and layer 1 is the bitmap. A
     * TransitionDrawable first shows layer 0, so the caller must call startTransition for the
     * cross-fade to run.
     */
    public static TransitionDrawable createFadeInDrawable(Context context, Bitmap bitmap) {
        Drawable[] arrayDrawable = new Drawable[2];
        arrayDrawable[0] = new ColorDrawable(2131361797);
        arrayDrawable[1] = new BitmapDrawable(context.getResources(), bitmap);
        return new TransitionDrawable(arrayDrawable);
    }

    public static void fadeInDisplay(int fadeDuration, ImageView imageView, BitmapDrawable bitmapDrawable) {
        // The drawable is set before the animation starts, so the image keeps its full layout size
        // while the alpha animates from 0 to 1 over fadeDuration milliseconds, slowing near the
        // end.
        imageView.setImageDrawable(bitmapDrawable);
        final AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
        fadeImage.setDuration(fadeDuration);
        fadeImage.setInterpolator(new DecelerateInterpolator());
        imageView.startAnimation(fadeImage);
    }

    /** 只关闭对话框 */
    public static class DismissListener implements DialogInterface.OnClickListener {
        /**
         * Parent of every button that only closes its dialog, and the only class here that does so
         * without a side effect.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Each empty subclass below adds no behaviour; it only gives a dialog's dismiss-only button
     * its own type name.
     */
    private static class CloseCancelClickListener extends DismissListener {
    }

    private static class OkDismissClickListener extends DismissListener {
    }

    private static class UploadSoundCancelListener extends DismissListener {
    }

    private static class LoginCancelListener extends DismissListener {
    }

    private static class RechargeCancelListener extends DismissListener {
    }

    private static class VipCancelListener extends DismissListener {
    }

    private static class UpdateMethodCancelListener extends DismissListener {
    }

    private static class LogoutCancelListener extends DismissListener {
    }

    private static class SpareCoinCancelListener extends DismissListener {
    }

    private static class ContinueReadListener extends DismissListener {
    }

    private static class LinkCancelListener extends DismissListener {
    }

    /** 确认退出：关闭所有界面，停止访问 */
    private static class ExitAppClickListener implements DialogInterface.OnClickListener {
        /**
         * The activity is held so the app can be torn down from it. If U17Comic.getAppInstance()
         * returns null, only this activity finishes.
         */
        private final Activity activity;

        ExitAppClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            U17Comic app = U17Comic.getAppInstance();
            if (app != null) {
                app.destory(activity);
            } else {
                activity.finish();
            }
        }
    }

    /** sd卡提示的两个按钮都把按下的按钮交给启动页处理 */
    private static class SdCardSettingsClickListener implements DialogInterface.OnClickListener {
        /**
         * Must be non-null, because onClick calls it without a check. SdCardIgnoreClickListener
         * reuses this class, so both sd-card buttons report their `which` value here.
         */
        private final FirstActivity.ConfirmCallback callback;

        SdCardSettingsClickListener(FirstActivity.ConfirmCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            callback.onConfirmResult(which);
        }
    }

    /**
     * Same behaviour as its parent; it exists so the negative button has its own type.
     */
    private static class SdCardIgnoreClickListener extends SdCardSettingsClickListener {
        SdCardIgnoreClickListener(FirstActivity.ConfirmCallback callback) {
            super(callback);
        }
    }

    /** 确认上传录音 */
    private static class UploadSoundClickListener implements DialogInterface.OnClickListener {
        /**
         * With a null listener, confirming only closes the dialog and nothing is uploaded.
         */
        private final ComicReadSoundRecordPage.UploadSoundListener listener;
        private final File soundFile;

        UploadSoundClickListener(ComicReadSoundRecordPage.UploadSoundListener listener, File soundFile) {
            this.listener = listener;
            this.soundFile = soundFile;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (listener != null) {
                listener.uploadSoundFile(soundFile);
            }
        }
    }

    /** 去登录：有回调时交给回调，否则打开登录页（请求码10001） */
    private static class LoginClickListener implements DialogInterface.OnClickListener {
        /**
         * A null listener selects the built-in login page instead of a callback.
         */
        private final Activity activity;
        private final ComicInfoDialogListener listener;

        LoginClickListener(Activity activity, ComicInfoDialogListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (listener != null) {
                listener.onPositiveButtonClick();
            } else {
                activity.startActivityForResult(new Intent(activity, U17LoginActivity.class), 10001);
            }
        }
    }

    /** 打开充值页（请求码10003） */
    private static void startRecharge(Activity activity) {
        // Shared by RechargeClickListener and SpareCoinConfirmListener; request code 10003 marks
        // the recharge result.
        Intent intent = new Intent(activity, RechargeOrVipActivity.class);
        intent.putExtra(RechargeOrVipActivity.INTENT_PAYTYPE, RechargeOrVipActivity.PAY_TYPE_RECHARGE);
        activity.startActivityForResult(intent, 10003);
    }

    /** 打开成为vip页，payMode为信仰币或在线支付（请求码10002） */
    private static void startVip(Activity activity, int payMode) {
        Intent intent = new Intent(activity, RechargeOrVipActivity.class);
        intent.putExtra(RechargeOrVipActivity.INTENT_PAYTYPE, RechargeOrVipActivity.PAY_TYPE_VIP);
        // payMode is one of the two VIP extras chosen in UpdateMethodItemClickListener, and
        // request code 10002 marks the VIP result.
        intent.putExtra(RechargeOrVipActivity.INTENT_PAYTYPE_VIP, payMode);
        activity.startActivityForResult(intent, 10002);
    }

    /**
     * Used by the lack-of-coins dialog; it dismisses the dialog before opening the recharge page.
     */
    private static class RechargeClickListener implements DialogInterface.OnClickListener {
        private final Activity activity;

        RechargeClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            startRecharge(activity);
        }
    }

    /**
     * Reuses the recharge behaviour for the low-balance dialog.
     */
    private static class SpareCoinConfirmListener extends RechargeClickListener {
        SpareCoinConfirmListener(Activity activity) {
            super(activity);
        }
    }

    /** 确认按钮交给漫画信息对话框的回调 */
    private static class BuyChapterClickListener implements DialogInterface.OnClickListener {
        /**
         * A null listener makes confirm only close the dialog; BuyByCoinConfirmListener reuses
         * this behaviour.
         */
        private final ComicInfoDialogListener listener;

        BuyChapterClickListener(ComicInfoDialogListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (listener != null) {
                listener.onPositiveButtonClick();
            }
        }
    }

    private static class BuyByCoinConfirmListener extends BuyChapterClickListener {
        BuyByCoinConfirmListener(ComicInfoDialogListener listener) {
            super(listener);
        }
    }

    /** 成为vip：先选择升级方式 */
    private static class VipConfirmClickListener implements DialogInterface.OnClickListener {
        /**
         * Dismisses the dialog before showing the chooser, so the two dialogs never stack.
         */
        private final Activity activity;

        VipConfirmClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            vipRemindSelectUpdateMethod(activity, "选择升级方式");
        }
    }

    /** 升级方式：第一项信仰币，第二项在线支付 */
    private static class UpdateMethodItemClickListener implements DialogInterface.OnClickListener {
        private final Activity activity;

        UpdateMethodItemClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Only item 0 selects coins; every other index selects online payment.
            startVip(activity, which == 0 ? RechargeOrVipActivity.EXTRA_INTENT_DATA_VIP_COIN
                    : RechargeOrVipActivity.EXTRA_INTENT_DATA_VIP_ONLINEPAY);
        }
    }

    /** 购买方式：第一项信仰币成为vip，第二项在线支付成为vip */
    private static class PayTypeItemClickListener extends UpdateMethodItemClickListener {
        /**
         * Keeps the same item-to-mode mapping for payTypeRemind's list.
         */
        PayTypeItemClickListener(Activity activity) {
            super(activity);
        }
    }

    /** 注销：清除登录用户和登录key；在用户中心时关闭它 */
    private static class LogoutConfirmListener implements DialogInterface.OnClickListener {
        private final Activity activity;

        LogoutConfirmListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            U17Comic.setUser(null);
            // After this, isUser returns false. The activity finishes only when it is the user
            // center screen.
            Config.getInstance().setLoginKey("");
            // 在用户中心注销时关闭它，在其他界面（如更多）注销时留在原界面
            if (activity instanceof U17UserInfoActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Confirm for remindVipUpgradeSus; a null listener makes it only close the dialog.
     */
    private static class VipUpgradeConfirmListener implements DialogInterface.OnClickListener {
        private final RechargeOrVipDialogListener listener;

        VipUpgradeConfirmListener(RechargeOrVipDialogListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (listener != null) {
                listener.onPositiveButtonClick();
            }
        }
    }

    /** 打开系统网络设置 */
    private static class WifiSettingsClickListener implements DialogInterface.OnClickListener {
        /**
         * The action defaults to Wi-Fi settings; LinkSettingsClickListener passes wireless
         * settings instead.
         */
        private final Context context;
        private final String action;

        WifiSettingsClickListener(Context context) {
            this(context, Settings.ACTION_WIFI_SETTINGS);
        }

        WifiSettingsClickListener(Context context, String action) {
            this.context = context;
            this.action = action;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent(action);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Used by linkDialogRemind; it differs from its parent only in opening
     * Settings.ACTION_WIRELESS_SETTINGS.
     */
    private static class LinkSettingsClickListener extends WifiSettingsClickListener {
        LinkSettingsClickListener(Context context) {
            super(context, Settings.ACTION_WIRELESS_SETTINGS);
        }
    }

}
