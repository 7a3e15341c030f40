/*
 * An empty marker event, posted by U17UserCfg.setCurrentUser on every call.
 */
package com.u17.configs;

public class UserChangeEvent {
    
    public UserChangeEvent() {

    }
    
}
