/*
 * Adds one URL string, with a getter and a setter, to UserMessageExtBase.
 */
package com.u17.loader.entitys;

public class UserMessageExtType5 extends UserMessageExtBase {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
