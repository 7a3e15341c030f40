// Stand-in for the JuHe ad SDK's notification look (com.talmetec.sdk.view.strategy.nfi.NotifyInfo): type 0 shows the
// app's name and icon, type 2 a big picture (loaded from the image URLs).
package com.talmetec.sdk.view.strategy.nfi;

import android.graphics.Bitmap;

public class NotifyInfo {

    /** The plain notification: name and icon of the app. */
    public static final NotifyInfo DEFAULT = new NotifyInfo(0, null, null);

    private final int type;
    private final String imageUrl;
    private final String bigImageUrl;
    private Bitmap iconImage;
    private Bitmap bigImage;

    public NotifyInfo(int type, String imageUrl, String bigImageUrl) {
        this.type = type;
        this.imageUrl = imageUrl;
        this.bigImageUrl = bigImageUrl;
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public Bitmap getIconImage() {
        return iconImage;
    }

    void setIconImage(Bitmap iconImage) {
        this.iconImage = iconImage;
    }

    public Bitmap getBigImage() {
        return bigImage;
    }

    void setBigImage(Bitmap bigImage) {
        this.bigImage = bigImage;
    }
}
