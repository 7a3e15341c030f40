/*
 * Holds one advertisement entry read from JSON by Gson. It carries text, a link type, cover image
 * URLs at several densities, an optional native ad object and a list of key/value extras taken
 * from the JSON key ext. Helpers scan those extras for the keys "url" and "encode", and setExtUrl
 * rewrites the "url" extras in place, so later getExtUrl calls return the appended value.
 * getCoverUrl asks DensityUtils.resolveCoverUrl first and falls back to the plain cover. The class
 * is Parcelable, but only part of its state crosses a Parcel, and the write and read order must
 * stay in step.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.u17.configs.CommonUtil;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class AD implements Parcelable {
    /**
     * 默认为0，为普通首页广告，
     * 1表示为： 浮层广告
     */
    public static final int NORMAL_HOMEPAGE_AD_TYPE = 0;
    public static final int FLOAT_BUTTON_HOMEPAGE_AD_TYPE = 1;

    /**
     * title, subtitle and content start as empty strings instead of null, but unparceling sets
     * them back to null if null was written.
     */
    private String title = "";
    private String subtitle = "";
    private String adId;
    private String content = "";
    private int linkType;
    /**
     * Starts at -1 rather than 0 when no id is set; the Parcel constructor overwrites it with the
     * written value.
     */
    private int id = -1;
    private int show_num;
    private int image_width;
    private int image_height;
    private int showType;
    private String xxxHighCover;
    private String xHighCover;
    private String highCover;
    private String cover;
    private String topCover;
    /**
     * Held only in memory: writeToParcel does not write it, so it is null on an AD rebuilt from a
     * Parcel.
     */
    private NativeUnifiedADData nativeUnifiedADData;
    /**
     * Gson fills this from the JSON key top_image_url instead of the field name.
     */
    @SerializedName("top_image_url")
    private String topImageUrl;
    /**
     * Gson fills this from the JSON key ext; getExtUrl, isEncode and setExtUrl scan its entries by
     * key.
     */
    @SerializedName("ext")
    private List<U17Map> mapList;

    public AD() {
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData) {
        this.nativeUnifiedADData = nativeUnifiedADData;
    }

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedADData;
    }

    public String getXxxhighCover() {
        return xxxHighCover;
    }

    public String getXhighCover() {
        return xHighCover;
    }

    public String getHighCover() {
        return highCover;
    }

    public List<U17Map> getMapList() {
        return mapList;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Returns the value of the first extra whose key is exactly "url". It returns null when
     * CommonUtil.isEmptyList reports the list empty or no key matches; empty keys are skipped
     * before comparing.
     */
    public String getExtUrl() {
        if (!CommonUtil.isEmptyList(mapList)) {
            for (U17Map map : mapList) {
                String key = map.getKey();
                if (!(TextUtils.isEmpty(key)) &&
                        key.equals("url")) {
                    return map.getVal();
                }
            }
        }
        return null;
    }

    /**
     * Uses the same first-match scan as getExtUrl, but for the key "encode", and returns that
     * extra's string value or null.
     */
    public String isEncode() {
        if (!CommonUtil.isEmptyList(mapList)) {
            for (U17Map map : mapList) {
                String key = map.getKey();
                if (!(TextUtils.isEmpty(key)) &&
                        key.equals("encode")) {
                    return map.getVal();
                }
            }
        }
        return null;
    }

    /**
     * Sets every "url" extra to its current value with extParamsStr appended, changing the shared
     * U17Map objects in place. It returns the last rewritten value, or null when mapList is null
     * or has no "url" key. Each call appends again, so calling it twice adds extParamsStr twice.
     */
    public String setExtUrl(String extParamsStr) {
        String extUrl = null;
        if (mapList == null) {
            return null;
        }
        for (U17Map map : mapList) {
            String key = map.getKey();
            if (!(TextUtils.isEmpty(key)) &&
                    key.equals("url")) {
                map.setVal(map.getVal() + extParamsStr);
                // Read back after setVal so that the returned string is the stored one; with
                // several "url" extras, the last one wins.
                extUrl = map.getVal();
            }
        }
        return extUrl;
    }

    /**
     * Uses cover only when DensityUtils.resolveCoverUrl returns null or an empty string, so the
     * result is still null when cover is unset too.
     */
    public String getCoverUrl() {
        String coverUrl = DensityUtils.resolveCoverUrl(this);
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = this.getCover();
        }
        return coverUrl;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setMapList(List<U17Map> mapList) {
        this.mapList = mapList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getShow_num() {
        return show_num;
    }

    public void setShow_num(int show_num) {
        this.show_num = show_num;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }

    public String getTopImageUrl() {
        return topImageUrl;
    }

    public void setTopImageUrl(String topImageUrl) {
        this.topImageUrl = topImageUrl;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeInt(this.linkType);
        dest.writeInt(this.id);
        dest.writeString(this.content);
        dest.writeTypedList(this.mapList);
        dest.writeInt(this.image_height);
        dest.writeInt(this.image_width);
        dest.writeInt(this.show_num);
        dest.writeInt(this.showType);
    }

    protected AD(Parcel in) {
        this.cover = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.linkType = in.readInt();
        this.id = in.readInt();
        this.content = in.readString();
        // Allocated first because readTypedList fills an existing list; a mapList written as null
        // therefore comes back as an empty list, not null.
        this.mapList = new ArrayList<U17Map>();
        in.readTypedList(this.mapList, U17Map.CREATOR);
        this.image_height = in.readInt();
        this.image_width = in.readInt();
        this.show_num = in.readInt();
        this.showType = in.readInt();
    }

    /**
     * Android rebuilds AD objects from a Parcel through this public static CREATOR, which hands
     * off to the Parcel constructor.
     */
    public static final Creator<AD> CREATOR = new Creator<AD>() {
        @Override
        public AD createFromParcel(Parcel source) {
            return new AD(source);
        }

        @Override
        public AD[] newArray(int size) {
            return new AD[size];
        }
    };

    public String getTopCover() {
        return topCover;
    }

    public void setTopCover(String topCover) {
        this.topCover = topCover;
    }

    @Override
    public String toString() {
        return "AD{" +
                "cover='" + cover + '\'' +
                ", topCover='" + topCover + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", content='" + content + '\'' +
                ", linkType=" + linkType +
                ", mapList=" + mapList +
                ", id=" + id +
                ", show_num=" + show_num +
                ", image_width=" + image_width +
                ", image_height=" + image_height +
                ", xxxHighCover='" + xxxHighCover + '\'' +
                ", xHighCover='" + xHighCover + '\'' +
                ", highCover='" + highCover + '\'' +
                ", showType=" + showType +
                ", topImageUrl='" + topImageUrl + '\'' +
                ", nativeAdData=" + nativeUnifiedADData +
                ", adId='" + adId + '\'' +

                '}';
    }
}
