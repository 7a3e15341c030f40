/*
 * Popup-menu listener base that keeps the chosen item for subclasses and by default reports clicks
 * as unhandled.
 */
package com.u17.phone.manager;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

public class EditorMenuClickListener<T> implements PopupMenu.OnMenuItemClickListener {
    protected T selected;

    public EditorMenuClickListener(T selected) {
        this.selected = selected;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
