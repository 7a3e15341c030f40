/*
 * Reward notice entry with a setter for each field. getContent builds the display line by masking
 * the giver's nickname and shortening the comic name.
 */
package com.u17.loader.entitys;

import android.text.TextUtils;

public class RewardHintItem {
    private boolean isVipUser;
    private String cover;
    private String giftName;
    private int giftCount;
    private String comicName;
    private String nickname;
    private int comicId;

    public boolean isVipUser() {
        return isVipUser;
    }

    public void setVipUser(boolean vipUser) {
        isVipUser = vipUser;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Appends the nickname, then 打赏, then the comic name in 《》. For nickname Alice and a
     * seven-letter name abcdefg, the result is A**打赏《abcde...》.
     */
    public String getContent() {
        StringBuilder contentBuilder = new StringBuilder();

        String displayName;
        // A nickname of two or more characters keeps only its first character plus two asterisks.
        // A one-character or empty name is appended unchanged.
        if (!TextUtils.isEmpty(nickname) && nickname.length() > 1) {
            String firstName = nickname.substring(0, 1);
            displayName = firstName + "**";
            contentBuilder.append(displayName);
        } else {
            contentBuilder.append(nickname);
        }

        contentBuilder.append("打赏");

        String display12;
        // Names of seven or more characters are cut to five characters plus an ellipsis. A
        // six-character name stays whole because the length test is looser than the cut.
        if (!TextUtils.isEmpty(comicName) && comicName.length() > 6) {
            display12 = comicName.substring(0, 5) + "...";
            contentBuilder.append("《").append(display12).append("》");
        } else {
            contentBuilder.append("《").append(comicName).append("》");
        }

        return contentBuilder.toString();
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }
}
