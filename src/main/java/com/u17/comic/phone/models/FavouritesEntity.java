/*
 * Pairs one IFavoriteListItem with a mutable selection flag. The no-argument constructor leaves
 * the item null and the flag false until the setters run.
 */
package com.u17.comic.phone.models;

import com.u17.database.IFavoriteListItem;

public class FavouritesEntity {
    public void setItem(IFavoriteListItem item) {
        this.item = item;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public IFavoriteListItem getItem() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }

    private IFavoriteListItem item;
    private boolean selected;

    public FavouritesEntity(IFavoriteListItem item, boolean selected) {
        this.item = item;
        this.selected = selected;
    }

    public FavouritesEntity() {
    }

}
