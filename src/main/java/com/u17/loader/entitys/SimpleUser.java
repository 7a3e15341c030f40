/*
 * Read-only user summary with a numeric id, a nickname, a cover string and a VIP flag. Unset
 * fields stay 0, null or false.
 */
package com.u17.loader.entitys;

public class SimpleUser {
    private int userId;
    private String nickname;
    private String cover;
    private boolean vipUser;

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCover() {
        return cover;
    }

    public boolean isVipUser() {
        return vipUser;
    }
}
