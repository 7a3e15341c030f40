/*
 * Row with no data of its own, typed TYPE_GUESS_LIKE_BAR.
 */
package com.u17.loader.entitys;

public class ComicDetailContentItem_guessLikeBar extends ComicDetailContentItem {
    public ComicDetailContentItem_guessLikeBar(){
        setType(TYPE_GUESS_LIKE_BAR);
    }
}
