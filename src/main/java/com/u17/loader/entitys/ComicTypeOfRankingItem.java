/*
 * Adds an int number, readable only through getNumber, to ComicTypeOfGeneralItem.
 */
package com.u17.loader.entitys;

public class ComicTypeOfRankingItem extends ComicTypeOfGeneralItem {

    private int number;

    public int getNumber() {
        return number;
    }
}
