/*
 * Holds the fields of one purchase request, filled by one of two constructors. The first takes an
 * int payChannel and leaves currencyCode null. The second takes currencyCode and leaves payChannel
 * at 0. toString prints every field except payChannel.
 */
package com.u17.comic.phone.pay;

public class PayRequest {

    public String productId;
    /**
     * Count of the product being bought, next to the total in totalMoney; neither constructor
     * checks the range.
     */
    public int productNum;
    public double totalMoney;         // 总金额
    public String payWay;
    public boolean autoPay;
    public boolean isActivity;        //是否活动
    public String currencyCode;		  // 商品的标价币种代码
    public String skuId;			  // 商品sku
    public int payChannel;

    /**
     * Fills every field except currencyCode, which stays null.
     */
    public PayRequest(String productId, int productNum, double totalMoney, String payWay, boolean autoPay, boolean isActivity, int payChannel, String skuId) {
        this.productId = productId;
        this.productNum = productNum;
        this.totalMoney = totalMoney;
        this.payWay = payWay;
        this.autoPay = autoPay;
        this.isActivity = isActivity;
        this.payChannel = payChannel;
        this.skuId = skuId;
    }

    /**
     * Fills every field except payChannel, which keeps its default of 0.
     */
    public PayRequest(String productId, int productNum, double totalMoney, String payWay,
                      boolean autoPay, boolean isActivity, String skuId, String currencyCode){
        this.productId = productId;
        this.productNum = productNum;
        this.totalMoney = totalMoney;
        this.payWay = payWay;
        this.autoPay = autoPay;
        this.isActivity = isActivity;
        this.skuId = skuId;
        this.currencyCode = currencyCode;
    }

    /**
     * payChannel is not printed, so two requests that differ only in channel produce the same
     * text.
     */
    @Override
    public String toString() {
        return "PayRequest{" +
                "productId='" + productId + '\'' +
                ", productNum=" + productNum +
                ", totalMoney=" + totalMoney +
                ", payWay='" + payWay + '\'' +
                ", autoPay=" + autoPay +
                ", skuId='" + skuId + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", isActivity=" + isActivity +
                '}';
    }
}
