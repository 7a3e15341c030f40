/*
 * Adds a title, a URL and a canToolBarShare flag to UserMessageExtBase, each readable and
 * settable. The flag defaults to false when it is never set, and the strings default to null.
 */
package com.u17.loader.entitys;

public class UserMessageExtType4 extends UserMessageExtBase {
    private String title;
    private String url;
    private boolean canToolBarShare;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanToolBarShare() {
        return canToolBarShare;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCanToolBarShare(boolean canToolBarShare) {
        this.canToolBarShare = canToolBarShare;
    }
}
