/*
 * A user entry, used as the item type of CommunitySearchUserRD's user_list. It holds face,
 * nickname, verification type and text, signature, membership group, VIP level and id. Only status
 * has a setter, so it is the one field a list can change in place.
 */
package com.u17.loader.entitys.community;

public class FansAndFollowItem {
    private int status;
    private String face;
    private String nickname;
    private int authType;
    private String authDesc;
    private String signatures;
    private int group_user;
    private int vip_level;
    private int user_id;

    public String getFace() {
        return face;
    }

    public String getNickname() {
        return nickname;
    }

    public int getAuthType() {
        return authType;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    public String getSignatures() {
        return signatures;
    }

    public int getGroup_user() {
        return group_user;
    }

    public int getVip_level() {
        return vip_level;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
