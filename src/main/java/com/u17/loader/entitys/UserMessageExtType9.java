/*
 * Adds an int state and a URL string to UserMessageExtBase, both readable and settable; state
 * defaults to 0.
 */
package com.u17.loader.entitys;

public class UserMessageExtType9 extends UserMessageExtBase {
    private int state;
    private String url;

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
