/*
 * Adds an int comic id, with a getter and a setter, to UserMessageExtBase.
 */
package com.u17.loader.entitys;

public class UserMessageExtType2 extends UserMessageExtBase {
    private int comicId;

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }
}
