/*
 * Price data for buying a novel, split into per-chapter and whole-book prices.
 */
package com.u17.loader.entitys;

public class BookPriceRD {
    public BookPriceInfo chapter; // 章节购买时的价格信息
    public BookPriceInfo novel; // 全本购买信息
}
