/*
 * Lets callers request a toast from either a String or an int message.
 */
package com.u17.commonui;

public interface IUIToastHandler {
    public void showToast(String message);
    public void showToast(int message);
}
