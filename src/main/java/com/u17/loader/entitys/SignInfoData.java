/*
 * Public-field data describing a product to sign for, with its sign type, pay name and price.
 */
package com.u17.loader.entitys;

public class SignInfoData {
    public String product_name;
    public String product_id;
    public int sign_type;
    public String pay_name;
    public String description;
    public String name;
    public int price;
}
