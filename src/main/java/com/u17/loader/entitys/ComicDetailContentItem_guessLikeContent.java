/*
 * Row of type TYPE_GUESS_LIKE_CONTENT holding a list of ReadRecommendItem; the constructor stores
 * the caller's list itself, so later changes to that list show here.
 */
package com.u17.loader.entitys;

import java.util.List;

public class ComicDetailContentItem_guessLikeContent extends ComicDetailContentItem {
    private List<ReadRecommendItem> guessLikeComics;

    public ComicDetailContentItem_guessLikeContent(List<ReadRecommendItem> similarComics){
        setType(TYPE_GUESS_LIKE_CONTENT);
        this.guessLikeComics = similarComics;
    }

    public List<ReadRecommendItem> getGuessLikeComics() {
        return guessLikeComics;
    }

    public void setGuessLikeComics(List<ReadRecommendItem> guessLikeComics) {
        this.guessLikeComics = guessLikeComics;
    }
}
