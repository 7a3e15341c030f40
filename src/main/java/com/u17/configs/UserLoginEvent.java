/*
 * Payload-free marker that UserManager.updateUser posts on the EventBus on login or logout.
 */
package com.u17.configs;

public class UserLoginEvent {

    public UserLoginEvent() {
    }

}
