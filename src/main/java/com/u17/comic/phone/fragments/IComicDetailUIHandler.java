/*
 * Adds tip, dialog, title and empty-state display to the comic-detail UI callbacks.
 */
package com.u17.comic.phone.fragments;

public interface IComicDetailUIHandler extends IOpenUIHandler {

    void showTip(String text);

    void showDialogMessage(String text);

    void showTitle(String title);

    void showEmpty();

    void hideEmpty();
}
