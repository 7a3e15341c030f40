/*
 * Static shortcuts that pass each call unchanged to UserManager, for the login key, the current
 * user and saving a user.
 */
package com.u17.configs;

import com.u17.models.UserEntity;

/**
 * 当前登录状态：登录 key 与用户，实现在 UserManager。
 */
public class UserSession {

    public static String getToken() {
        return UserManager.getLoginKey();
    }

    public static UserEntity getUser() {
        return UserManager.getCurrentUser();
    }

    public static void saveUser(UserEntity user) {
        UserManager.saveUser(user);
    }
}
