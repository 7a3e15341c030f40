/*
 * Manages one comic's bookshelf entry. It holds the comic id, its ComicDetail and an optional read
 * record, checks shelf membership, and builds a FavoriteListItem from them. It then hands
 * database, cache and network visitors to U17Comic's data strategies, each with a listener object
 * that receives the outcome. Insert and delete both go through getComicFavoriteListItem, so
 * comicDetail must be set before either. When no read record is held, its chapter list must also
 * be non-empty. The key built by getCacheKey is shared by the comic-info cache check and the
 * offline cache load.
 */
package com.u17.comic.util;

import android.content.Context;

import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.entity.ReadRecordItem;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.comic.visit.JsonVisitor;
import com.u17.comic.visit.ReadRecordItemVisitor;
import com.u17.core.cache.FileCache;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.cache.SimpleCacheVisitor;

import java.util.List;

public class FavoriteManager {

    /**
     * Used to build the network visitor and request URL, and cast to BaseActivity when deleting,
     * so it must be a BaseActivity for deleteComicFavorite.
     */
    Context context;
    ComicDetail comicDetail = null;
    /**
     * Comic id; hasComicInfoCache unboxes it and so needs it non-null, while
     * loadComicInfoFromOfflineCache just returns false when it is null.
     */
    Integer favoriteId = null;//漫画Id
    /**
     * Read position consulted by getComicFavoriteListItem; when empty, the shelf entry points at
     * the first chapter instead.
     */
    ReadRecordItem readRecord;//阅读记录

    /**
     * 漫画详情缓存中是否已有该漫画的数据
     */
    static boolean hasComicInfoCache(FavoriteManager manager) {
        FileCache comicInfoCache = U17Comic.getComicInfoCache();
        // A missing cache instance yields false instead of an exception; for id 42 the checked key
        // is "comicinfodata42".
        return comicInfoCache == null ? false : comicInfoCache.isExist(manager.getCacheKey(manager.favoriteId.intValue()));
    }

    public FavoriteManager(Context context, Integer favoriteId, ComicDetail comicDetail) {
        this.context = context;
        this.favoriteId = favoriteId;
        this.comicDetail = comicDetail;
    }


    public boolean isFavorite() {
        FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
        // The id is passed as text, so 42 is looked up as "42", and the query runs during this
        // call rather than through a data strategy.
        return visitor.getIsFavorite(String.valueOf(favoriteId));
    }


    /**
     * 从DB中读取阅读记录
     */
    public void getReadRecordItemFromDB() {

        ReadRecordItem select = new ReadRecordItem();//sql数据库中查询的model
        ReadRecordItemVisitor visitor;//sql数据库操作类

        //查询数据库中该漫画的阅读记录

        select.setId(favoriteId);

        //开始访问数据库
        visitor = new ReadRecordItemVisitor();
        visitor.setSelect(select);
        visitor.setVisitorListener(new ReadRecordLoadListener(this));
        U17Comic.getDataStratey().startVisitor(visitor);
    }

    /*
    * 根据漫画详情和阅读记录生成书架记录
    * */
    public FavoriteListItem getComicFavoriteListItem() {
        FavoriteListItem item = new FavoriteListItem();

        String chapterName = "";

        item.setId(favoriteId);
        // 0 is the state the read-progress update resets to, while a detected new chapter sets 1,
        // so a fresh entry starts with nothing pending.
        item.setChangeState(0);
        item.setCover(comicDetail.getCover());
        item.setFistLetter(comicDetail.getFirstLetter());
        item.setLastUpdateChapterId(DataTypeUtils.getIntegerValue(comicDetail.getLastUpdateChapterId(), 0));
        //获取上次更新漫画章节名称
        String lastUpdateChapterName = comicDetail.getLastUpdateChapterName();
        item.setLastUpdateChapterName(lastUpdateChapterName == null ? "" : lastUpdateChapterName);
        item.setLastUpdateTime(comicDetail.getLastUpdateTime());
        item.setName(comicDetail.getName());

        // The empty read name matters later: the shelf's read-progress update treats an empty
        // last-read name as never read and accepts the next update. get(0) needs a non-empty
        // chapter list.
        if (DataTypeUtils.isEmpty(readRecord)) {
            //如果为空，则为从第一章开始阅读
            item.setLastReadChapterId(comicDetail.getChapterList().get(0).getChapterId());
            chapterName = "";
            item.setLastReadChapterName(chapterName);
        } else {
            int readChapterId = readRecord.getChapterId();
            List<Chapter> chapters = comicDetail.getChapterList();
            // Linear search for the read chapter's name; e.g. record chapter 305 in [301, 302,
            // 305] picks the third name, while an id not in the list keeps the id with an empty
            // name.
            for (int i = 0; i < chapters.size(); i++) {
                Chapter chapter = chapters.get(i);
                if (readChapterId == chapter.getChapterId()) {
                    chapterName = chapter.getName();
                    break;
                }
            }
            item.setLastReadChapterId(readChapterId);
            item.setLastReadChapterName(chapterName);
        }
        return item;
    }

    /**
     * 添加到书架中
     *
     * @param listener
     */
    public void insertFavoriteComic(final FavoriteManager.FavoriteAddListener listener) {
        FavoriteListItem item = getComicFavoriteListItem();

        // 同时收藏封面
        FileCache cacheCoverCache = U17Comic.getCoverCache();
        // The cover is copied from the general cover cache into the favorites cover cache only
        // when the source has it and the target does not, keyed by the cover string.
        Object data = cacheCoverCache.get(item.getCover());

        FileCache coverCache = U17Comic.getFavoriteCoverCache();

        Object favData = coverCache.get(item.getCover());
        if (data != null && favData == null) {
            coverCache.put(item.getCover(), data);
        }

        // 加入收藏(将收藏数据添加到数据库中)：
        FavoriteListItemVisitor fav = new FavoriteListItemVisitor();
        fav.setInsertFavoriteItem(item);
        fav.setVisitorListener(new FavoriteAddVisitorListener(this, listener));
        // The insert operation rejects the item when the shelf holds more than 500 rows or the
        // same id; its outcome goes to FavoriteAddVisitorListener, which is given the caller's
        // listener.
        U17Comic.getDataStratey().startVisitor(fav);
    }

    /**
     * 从书架中删除
     *
     * @param listener
     */
    public void deleteComicFavorite(final FavoriteManager.FavoriteDeleteListener listener) {

        ((BaseActivity) context).showProgressDialog("书架", "正在添加到书架....");
        // The item is rebuilt from comicDetail as for insert and passed whole to the delete
        // operation.
        FavoriteListItem item = getComicFavoriteListItem();

        // 封面暂时不删除
        FileCache coverCache = U17Comic.getFavoriteCoverCache();
        Object coverData = coverCache.get(item.getCover());
        if (coverData == null) {
            coverCache.remove(item.getCover());
        }

        // 将收藏数据从数据库中删除
        FavoriteListItemVisitor fav = new FavoriteListItemVisitor();
        fav.setDeleteFavoriteItem(item);
        fav.setVisitorListener(new FavoriteDeleteVisitorListener(this, listener));
        U17Comic.getDataStratey().startVisitor(fav);
    }

    /**
     * 缓存的hash key
     *
     * @param comicId
     * @return
     */
    public String getCacheKey(int comicId) {
        return "comicinfodata" + comicId;
    }

    /**
     * 从离线中读取
     */
    public boolean loadComicInfoFromOfflineCache() {
        // True means a read was started, not that data arrived; it stays false for a null id, a
        // missing offline cache or an absent key, leaving loadComicInfoFromNet as the other route.
        boolean isRead = false;
        if (favoriteId != null) {
            String key = getCacheKey(favoriteId.intValue());

            FileCache jsonCache = U17Comic.getComicInfoOfflineCache();
            if (jsonCache != null && jsonCache.isExist(key)) {
                SimpleCacheVisitor cacheVisitor = new SimpleCacheVisitor(jsonCache);
                cacheVisitor.setRead(key);
                cacheVisitor.setVisitorListener(new ComicInfoOfflineListener(this));
                U17Comic.getDataStratey().startVisitor(cacheVisitor);
                isRead = true;
            }
        }
        return isRead;
    }

    /**
     * 网络获取漫画章节信息
     */
    public void loadComicInfoFromNet() {
        // 网络读取json
        JsonVisitor netJsonVisitor = new JsonVisitor(context);
        String requestURL = NetAccessURL.getComicInfoURL(context, favoriteId);
        netJsonVisitor.setUrl(requestURL);
        netJsonVisitor.setVisitorListener(new ComicInfoNetListener(this));
        // Runs on the single data strategy rather than getDataStratey, with ComicInfoNetListener
        // receiving the outcome.
        U17Comic.getSingleDataStrategy().startVisitor(netJsonVisitor);
    }

    public interface FavoriteAddListener {
    	/**
    	 * 书架添加回调
    	 * @param added
    	 */
    	void favoriteAddStateListener(boolean added);
    }

    public interface FavoriteDeleteListener {
    	/**
    	 * 书架删除回调
    	 * @param deleted
    	 */
    	public abstract void favoriteDeleteStateListener(boolean deleted);
    }

    public interface FavoriteStateListener {
    	/**
    	 * 收藏回调
    	 * @param isFavorite
    	 */
    	public abstract void favoriteStateListener(boolean isFavorite);
    }
}
