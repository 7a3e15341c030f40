/*
 * Launch-time ad payload. It holds a start ad (ADRD) under startAd, a flash image (BGRD) under
 * flashAd, a favourites ad list, and settings for an external ad: an open flag, a display count
 * and a type. Both inner classes read the same image keys. ADRD adds extension maps, a link type
 * and a title, and hands out its id as an int, while BGRD returns every value as a raw string.
 * Apart from ADRD's title, the inner classes are read-only.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;
import com.u17.configs.CommonUtil;

import java.util.List;

public class NewLaunchRD {

    @SerializedName("startAd")
    private ADRD adRD;
    /**
     * adRD and bgRD have only getters, but favAd and the external-ad settings below have setters
     * and can be changed after parsing.
     */
    private List<ADFavourite> favAd;
    @SerializedName("flashAd")
    private BGRD bgRD;
    private boolean out_ad_open;    // 外部广告投放
    private int display_num;        // 外部广告投放
    private int out_ad_type;
    public BGRD getBgRD() {
        return bgRD;
    }

    public ADRD getAdRD() {
        return adRD;
    }

    public List<ADFavourite> getFavAd() {
        return favAd;
    }

    public void setFavAd(List<ADFavourite> favAd) {
        this.favAd = favAd;
    }

    public boolean isOut_ad_open() {
        return out_ad_open;
    }

    public void setOut_ad_open(boolean out_ad_open) {
        this.out_ad_open = out_ad_open;
    }

    public int getDisplay_num() {
        return display_num;
    }

    public void setDisplay_num(int display_num) {
        this.display_num = display_num;
    }

    public int getOut_ad_type() {
        return out_ad_type;
    }

    public void setOut_ad_type(int out_ad_type) {
        this.out_ad_type = out_ad_type;
    }


    /**
     * Non-static inner class, so code outside NewLaunchRD needs an outer instance to construct one
     * with new.
     */
    public class BGRD {

        @SerializedName("image_width")
        private String width;
        @SerializedName("image_height")
        private String height;

        @SerializedName("image_id")
        private String id;
        @SerializedName("image_url")
        private String url;
        @SerializedName("show_time")
        private String showTime;
        @SerializedName("receive_time")
        private String receiveTime;


        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getShowTime() {
            return showTime;
        }

        public String getReceiveTime() {
            return receiveTime;
        }
    }

    public class ADRD {

        @SerializedName("image_width")
        private String width;
        @SerializedName("image_height")
        private String height;

        @SerializedName("image_id")
        private String id;
        @SerializedName("image_url")
        private String url;
        @SerializedName("show_time")
        private String showTime;
        @SerializedName("receive_time")
        private String receiveTime;

        /**
         * The ext key holds a list of U17Map entries and stays null when the key is absent.
         */
        @SerializedName("ext")
        private List<U17Map> mapList;

        /**
         * linkType and title have no SerializedName, so their JSON keys are the field names.
         */
        private int linkType;

        private String title;

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        /**
         * Converts the stored string id through CommonUtil.parseIntOrDefault with a default of 0,
         * whereas BGRD.getId returns the raw string.
         */
        public int getId() {
            return CommonUtil.parseIntOrDefault(id, 0);
        }

        public String getUrl() {
            return url;
        }

        public String getShowTime() {
            return showTime;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public List<U17Map> getMapList() {
            return mapList;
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


        @Override
        public String toString() {
            return "ADRD{" +
                    "width='" + width + '\'' +
                    ", height='" + height + '\'' +
                    ", id='" + id + '\'' +
                    ", url='" + url + '\'' +
                    ", showTime='" + showTime + '\'' +
                    ", receiveTime='" + receiveTime + '\'' +
                    ", mapList=" + mapList +
                    ", linkType=" + linkType +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    /**
     * Prints only the start ad, through ADRD.toString; the other fields are left out.
     */
    @Override
    public String toString() {
        return "NewLaunchRD{" +
                "adRD=" + adRD +
                '}';
    }
}
