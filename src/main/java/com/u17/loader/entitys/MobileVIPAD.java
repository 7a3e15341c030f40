/*
 * Read-only ad setting holding a type code, a show flag, a picture address and a link url. It has
 * no setters, so the values are filled reflectively, for example by Gson.
 */
package com.u17.loader.entitys;

public class MobileVIPAD {

    private int type;
    private boolean show_ad;
    private String ad_pic;
    private String url;

    public int getType() {
        return type;
    }

    public boolean isShow_ad() {
        return show_ad;
    }

    public String getAd_pic() {
        return ad_pic;
    }

    public String getUrl() {
        return url;
    }
}
