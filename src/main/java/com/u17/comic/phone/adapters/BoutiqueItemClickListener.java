/*
 * Callback for editor-recommended list clicks: one method for a whole list entry, one for a single
 * comic.
 */
package com.u17.comic.phone.adapters;

import com.u17.loader.entitys.BoutiqueComicItem;
import com.u17.loader.entitys.BoutiqueComicListItem;

/**
 * 编辑推荐列表内容点击的接口
 */

public interface BoutiqueItemClickListener {

    void onComicListItemClick(final BoutiqueComicListItem listItem);

    void onComicItemClick(BoutiqueComicItem item, String actionUrl, int count);
}
