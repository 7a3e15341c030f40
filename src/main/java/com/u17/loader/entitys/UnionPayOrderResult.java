/*
 * Order result for a UnionPay payment, holding the order id and a URL.
 */
package com.u17.loader.entitys;

public class UnionPayOrderResult {
     public String order_id;
     public String url;
}
