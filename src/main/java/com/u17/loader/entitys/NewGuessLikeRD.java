/*
 * Holds a list of recommended comics with no setter, so reflective parsing fills it.
 */
package com.u17.loader.entitys;

import java.util.List;

public class NewGuessLikeRD {

    private List<ReadRecommendItem> comics;

    public List<ReadRecommendItem> getComics() {
        return comics;
    }
}
