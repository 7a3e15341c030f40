/*
 * Has no state at all; the instance type is its message.
 */
package com.u17.utils.event;

public class RefreshUserData {

    public RefreshUserData() {
    }
    
}
