/*
 * Declares the callbacks a payment flow uses to drive the comic purchase screen. Each method hands
 * ready-made values to the implementer to show: prices, counts, order ids, messages and response
 * entities. No method returns anything and the interface holds no state. Because it extends
 * ActivityCallback, any implementer also carries that contract.
 */
package com.u17.comic.phone.pay;

import com.u17.commonui.ActivityCallback;
import com.u17.loader.entitys.AVGData;
import com.u17.loader.entitys.BookPriceRD;
import com.u17.loader.entitys.PayWayRD;
import com.u17.loader.entitys.comic.ComicPriceRD;
import com.u17.loader.entitys.comic.ConsumeVipTicketEntity;

import java.util.List;

/**
 * 漫画支付View
 *
 */
public interface PayView extends ActivityCallback {


    /**
     * payType identifies which payment route failed, and msg is the text to show for it.
     */
    void showPayFailed(int payType, String msg);

    //显示VIP凭证划扣界面
    void showVipTicketConsume(ConsumeVipTicketEntity data);

    /**
     * 显示支付确认的界面
     */
    void showPayConfirm(final int payType, final int count, final double discount, final int maxCount, final boolean autoPay, final double balance, int voucherNum, String otherDesc);

    /**
     * 显示下单失败，可重试
     */
    void showOrderInfo(int code, String msg, int comicId, String orderId, boolean showLoading, boolean isSubscribe);

    /**
     * 显示章节购买悬浮层
     */
    void showBuyChapters(int comicId, String comciName, int requiredCount, List<Integer> markIds, List<Integer> groupIds, boolean isBookCoupon);

    /**
     * The coupon name and coupon count arrive as strings, so the caller formats them before
     * calling.
     */
    void showBatchBuy(int comicId, String comicName, int maxCount, List<Integer> markIds, boolean isFinish, boolean move, String couponName, String couponCount);

    /**
     * 显示作者小说包月购买界面
     *
     * @param requiredType     购买类型
     * @param bookPriceEntity  小说包月价格实体类
     * @param monthlyPriceList 包月价格列表
     */
    void showBookPrice(final BookPriceRD bookPriceEntity, int requiredType, List<Integer> monthlyPriceList);

    void showPayWay(PayWayRD payWayEntity, String diy);

    void showComicPrice(ComicPriceRD comicPriceEntity, int requiredType, List<Integer> chapterIds, List<Integer> chapterPriceIds);

    /**
     * totalBalance is an int here but a String in showPayResult, so callers prepare the balance
     * differently for the two.
     */
    void showBuyResult(int totalBalance, int userId, String error);

    /**
     * 显示toast
     */
    void showToast(String msg);

    /**
     * 显示支付成功
     *
     * @param payType 支付类型
     */
    void showPayResult(int code, int payType, String totalBalance);

    /**
     * 显示免费订单信息
     */
    void showOrderSuccess(int payType, String message);

    void showAvgData(int orderId, AVGData avgData);

    /**
     * isShowAvg is passed as an int rather than a boolean, so the caller decides which values it
     * accepts.
     */
    void showComicInfo(int isShowAvg, String html);

    /**
     * 显示No pay way 的Message
     */
    void showMessage(String msg);

    void showError(int type, String msg);

    void showState(int buyNum);

    void showDialog3(int code, String msg);

    void showHint(String url);

    void showPrompt(String tips);
}
