/*
 * Reward entry for a notice line. Gson maps the keys nickname, cover and giftIcon onto userName,
 * face and gift. getShowContent builds the text naming the comic and caches it in showContent.
 */
package com.u17.loader.entitys;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SimpleRewardItem {
    @SerializedName("nickname")
    private String userName;
    private boolean isVipUser;
    @SerializedName("cover")
    private String face;
    private int giftCount;
    private int comicId;
    private int threadId;
    private String comicName = "";
    @SerializedName("giftIcon")
    private String gift;
    /**
     * Stays empty until getShowContent first runs or the JSON supplies a value. Once it is
     * non-empty, it is returned as is.
     */
    private String showContent = "";
    private int bgType;


    public String getUserName() {
        return userName;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public boolean isUserVip() {
        return isVipUser;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    /**
     * Builds the text only while showContent is empty, so a later setComicName does not change it.
     * With comicName abcdefg, the result is 给《abcd...》送了.
     */
    public String getShowContent() {
        if(TextUtils.isEmpty(showContent)){
            String nameKey = "";
            // A name longer than four characters keeps its first four plus an ellipsis. Names of
            // four or fewer characters stay whole.
            if (!TextUtils.isEmpty(comicName) && comicName.length() > 4) {
                nameKey = comicName.substring(0, 4) + "...";
            } else {
                nameKey = comicName;
            }
            showContent = "给《" + nameKey + "》送了";
        }
        return showContent;
    }

    public String getGift() {
        return gift;
    }

    public int getBgType() {
        return bgType;
    }
}
