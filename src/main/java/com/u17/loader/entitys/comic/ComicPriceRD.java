/*
 * A flat record of price figures for buying a comic or its chapters, whose public fields Gson
 * fills. A SerializedName key overrides the field name, so comic_price lands in comicPrice.
 */
package com.u17.loader.entitys.comic;

import com.google.gson.annotations.SerializedName;
import com.u17.loader.entitys.AD;

public class ComicPriceRD {

    @SerializedName("buy_ad")
    public AD ad;
    @SerializedName("user_ticket")
    public int userTicket;//点券
    @SerializedName("comic_original_price")
    public int comicOriginalPrice;//漫画原始价格

    @SerializedName("comic_price")
    public int comicPrice;//漫画当前销售价格
    @SerializedName("comic_price_with_ticket")
    public int comicPriceWithTicket;//漫画用券后的价格
    /**
     * Fields without an annotation, such as this one and discountedPrice, are matched by their
     * exact Java names in the JSON.
     */
    public int allDiscountType;
    public float allDiscount;


    public float discount;//打折信息
    public int discountType;//打折类型
    @SerializedName("chapter_original_price")
    public int chapterOriginalPrice;//话数原始价格
    @SerializedName("chapter_price")
    public int chapterPrice;//话数当前订单价格
    public int discountedPrice;//話數折扣的價格
    @SerializedName("payment_amount")
    public int payment_amount;
    @SerializedName("limited_voucher_num")
    public int userLendTicket;//出借点券
    public String limited_voucher_id;
    public String expire_day;//出借点券到期时间
    public int newDiscount;
}
