/*
 * Models one picture as a bundle of ids, image URLs, price, counters, state, author comments, size
 * and score. It is filled from JSON by Gson or through the full constructor and setters, and
 * carried across Android components as a Parcelable. Fifteen fields are written and read in a
 * fixed sequence by writeToParcel and the Parcel constructor, and the all-args constructor takes
 * its parameters in that same sequence.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SealPictureEntity implements Parcelable{
    private int image_id;
    private String preview_image_url;
    private String blur_image_url;
    /**
     * Only this field is renamed: the JSON key high_image_url fills high_quality_url, while the
     * other fields carry no annotation and are matched by their own names under Gson's default
     * naming.
     */
    @SerializedName("high_image_url")
    private String high_quality_url;
    private int price;
    private int total_tucao;
    private int state;
    private int total_praise;
    private int total_buy_count;
    private int coin;
    private int opt_praise;
    private String author_comments;
    /**
     * size and total_score are held as strings, unlike the numeric counters, so no numeric parsing
     * or checking is done on them here.
     */
    private String size;
    private String total_score;
    private int total_star;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getAuthor_comments() {
        return author_comments;
    }

    public void setAuthor_comments(String author_comments) {
        this.author_comments = author_comments;
    }

    public SealPictureEntity() {
    }

    /**
     * Reads in exactly the writeToParcel order: the int id, three URL strings, seven ints from
     * price to opt_praise, three strings, then total_star. A new field must go at the same
     * position in both methods, or every later read picks up the wrong value or type.
     */
    protected SealPictureEntity(Parcel in) {
        image_id = in.readInt();
        preview_image_url = in.readString();
        blur_image_url = in.readString();
        high_quality_url = in.readString();
        price = in.readInt();
        total_tucao = in.readInt();
        state = in.readInt();
        total_praise = in.readInt();
        total_buy_count = in.readInt();
        coin = in.readInt();
        opt_praise = in.readInt();
        author_comments = in.readString();
        size = in.readString();
        total_score = in.readString();
        total_star = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(image_id);
        dest.writeString(preview_image_url);
        dest.writeString(blur_image_url);
        dest.writeString(high_quality_url);
        dest.writeInt(price);
        dest.writeInt(total_tucao);
        dest.writeInt(state);
        dest.writeInt(total_praise);
        dest.writeInt(total_buy_count);
        dest.writeInt(coin);
        dest.writeInt(opt_praise);
        dest.writeString(author_comments);
        dest.writeString(size);
        dest.writeString(total_score);
        dest.writeInt(total_star);
    }

    /**
     * No file descriptors are written, so the flag mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<SealPictureEntity> CREATOR = new Creator<SealPictureEntity>() {
        @Override
        public SealPictureEntity createFromParcel(Parcel in) {
            return new SealPictureEntity(in);
        }

        @Override
        public SealPictureEntity[] newArray(int size) {
            return new SealPictureEntity[size];
        }
    };

    /**
     * Parameters follow the parcel layout order; many neighbours share a type, so a swapped int or
     * String argument compiles without complaint.
     */
    public SealPictureEntity(int image_id, String preview_image_url, String blur_image_url, String high_quality_url, int price, int total_tucao, int state, int total_praise, int total_buy_count, int coin, int opt_praise, String author_comments, String size, String total_score, int total_star) {
        this.image_id = image_id;
        this.preview_image_url = preview_image_url;
        this.blur_image_url = blur_image_url;
        this.high_quality_url = high_quality_url;
        this.price = price;
        this.total_tucao = total_tucao;
        this.state = state;
        this.total_praise = total_praise;
        this.total_buy_count = total_buy_count;
        this.coin = coin;
        this.opt_praise = opt_praise;
        this.author_comments = author_comments;
        this.size = size;
        this.total_score = total_score;
        this.total_star = total_star;
    }

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getPreview_image_url() {
        return preview_image_url;
    }

    public void setPreview_image_url(String preview_image_url) {
        this.preview_image_url = preview_image_url;
    }

    public String getBlur_image_url() {
        return blur_image_url;
    }

    public void setBlur_image_url(String blur_image_url) {
        this.blur_image_url = blur_image_url;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTotal_tucao() {
        return total_tucao;
    }

    public void setTotal_tucao(int total_tucao) {
        this.total_tucao = total_tucao;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTotal_praise() {
        return total_praise;
    }

    public void setTotal_praise(int total_praise) {
        this.total_praise = total_praise;
    }

    public int getOpt_praise() {
        return opt_praise;
    }

    public void setOpt_praise(int opt_praise) {
        this.opt_praise = opt_praise;
    }

    /**
     * Getter and setter for the value read from high_image_url.
     */
    public String getHigh_quality_url() {
        return high_quality_url;
    }

    public void setHigh_quality_url(String high_quality_url) {
        this.high_quality_url = high_quality_url;
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }

    public int getTotal_buy_count() {
        return total_buy_count;
    }

    public void setTotal_buy_count(int total_buy_count) {
        this.total_buy_count = total_buy_count;
    }

    public int getTotal_star() {
        return total_star;
    }

    public void setTotal_star(int total_star) {
        this.total_star = total_star;
    }
}
