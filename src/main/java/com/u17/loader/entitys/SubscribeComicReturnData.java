/*
 * Adds public coin and reading-ticket counts to BaseReturnData.
 */
package com.u17.loader.entitys;

public class SubscribeComicReturnData extends BaseReturnData {
    public int coin;
    public int reading_ticket;
}
