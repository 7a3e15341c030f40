/*
 * Carries one coupon or voucher entry: image, name, description, status, action type and expiry,
 * plus the comic, time of use, creation time, count, cost, tag and discount type. Fields use
 * snake_case, and the accessors mostly mirror those names.
 */
package com.u17.loader.entitys;

public class CouponItem {
    private String img;// 图片url
    private String coupon_name;// 优惠券名称
    private String message;// 优惠券详细说明
    /**
     * status and action_type are raw ints; this class defines no meaning or range for them.
     */
    private int status;// 优惠券状态
    private int action_type;// 行为类型
    /**
     * deadline, used_time and create_time are kept as strings, as received, and are not parsed
     * into dates here.
     */
    private String deadline; // 优惠券有效期
    private int voucher_num;
    private String comic_name;
    private String used_time;
    private int comic_id;
    private String create_time;
    private int cost_num;
    private String voucher_tag;
    private String discount_type;

    public String getUsed_time() {
        return used_time;
    }

    public void setUsed_time(String used_time) {
        this.used_time = used_time;
    }

    public String getComic_name() {
        return comic_name;
    }

    public void setComic_name(String comic_name) {
        this.comic_name = comic_name;
    }

    public int getVoucher_num() {
        return voucher_num;
    }

    public void setVoucher_num(int voucher_num) {
        this.voucher_num = voucher_num;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public int getComic_id() {
        return comic_id;
    }

    public void setComic_id(int comic_id) {
        this.comic_id = comic_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getCost_num() {
        return cost_num;
    }

    public void setCost_num(int cost_num) {
        this.cost_num = cost_num;
    }

    /**
     * getTag and setTag read and write voucher_tag, so the accessor name differs from the field
     * name; name-based JSON mapping fills the field from a voucher_tag key.
     */
    public String getTag() {
        return voucher_tag;
    }

    public void setTag(String tag) {
        this.voucher_tag = tag;
    }

    /**
     * discount_type has a getter but no setter, so only deserialization or reflection can fill it.
     */
    public String getDiscount_type() {
        return discount_type;
    }
}
