package app.adapter;

import com.u17.loader.entitys.BoutiqueComicItem;
import com.u17.loader.entitys.BoutiqueComicListItem;

/**
 * 精品推荐item的点击
 */

public interface BoutiqueClickListener {

    //点击推荐的漫画列表
    void onComicListClick(BoutiqueComicListItem boutiqueComicListItem);
    //点击其中一本漫画
    void onComicClick(BoutiqueComicItem comicItem, String url, int type);
}
