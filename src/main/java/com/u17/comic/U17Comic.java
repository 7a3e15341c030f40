/*
 * Serves as the application object and a static registry for the old client: onCreate stores the
 * instance and the application context, which getMaxSize, getDataStratey and getEncrypt rely on.
 * Visit strategies, file caches and the image and page-comment managers are created lazily inside
 * synchronized getters and then shared by all callers. destory closes all tracked screens and
 * destroys both visit strategies so later getter calls build new ones. The logged-in user is a
 * plain static field replaced by setUser after login.
 */
package com.u17.comic;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.manager.FavoriteManager;
import com.u17.comic.manager.ImageManager;
import com.u17.comic.manager.TucaoManager;
import com.u17.comic.manager.U17ActivityManager;
import com.u17.core.cache.DiskSimpleLruCache;
import com.u17.core.cache.FileCache;
import com.u17.core.cache.SimpleFileCache;
import com.u17.core.util.AppUtil;
import com.u17.core.visit.AsynVisitorStrategy;
import com.u17.core.visit.VisitStrategy;
import com.u17.loader.imageloader.utils.ByteCipher;
import com.u17.phone.model.User;
import com.u17.utils.MD5KeyMaker;

/**
 * 旧版应用的application类：持有登录用户、访问策略、各个文件缓存和界面栈。
 */
public class U17Comic extends Application {

	/** app的context */
	public static Context context;

	/**
	 * Set in onCreate; null before that, so getAppInstance is only useful once the application has
	 * started.
	 */
	private static U17Comic instance;

	/** 登录用户 */
	private static User user;

	private static VisitStrategy dataStrategy;
	private static VisitStrategy singleDataStrategy;

	private static FileCache coverCache;
	private static FileCache commentCache;
	private static FileCache imageCache;
	private static FileCache comicInfoCache;
	private static FileCache classifyPageCache;
	private static FileCache hotTagCache;
	private static FileCache hotTagOffLineCache;
	private static FileCache comicInfoOfflineCache;
	private static FileCache downComicCache;
	private static FileCache downCoverCache;
	private static FileCache downChapterCache;
	private static FileCache favoriteCoverCache;
	private static FileCache historyCoverCache;
	private static ImageManager imageManager;
	private static TucaoManager tucaoManager;

	/**
	 * Boxed so null can mark that the memory class has not been read yet.
	 */
	private static Integer maxSize;

	/**
	 * 任务结果的回调
	 */
	public interface TaskResultCallBack {
		/**
		 * @param code 0：成功 其他：错误码
		 */
		void onTaskResult(int code, String msg);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any static getter runs, since getMaxSize and getEncrypt read context.
		instance = this;
		context = getApplicationContext();
	}

	public static U17Comic getAppInstance() {
		return instance;
	}

	/** 多线程的访问策略 */
	public static synchronized VisitStrategy getDataStratey() {
		if (dataStrategy == null) {
			// A memory class of exactly 16 passes 1 as the first argument, any other value passes
			// 2; the other arguments are fixed.
			dataStrategy = new AsynVisitorStrategy(getMaxSize() == 16 ? 1 : 2, "ds", 5);
		}
		return dataStrategy;
	}

	/** 单线程的访问策略，任务依次执行 */
	public static synchronized VisitStrategy getSingleDataStrategy() {
		if (singleDataStrategy == null) {
			singleDataStrategy = new AsynVisitorStrategy(1, "singleds", 1);
		}
		return singleDataStrategy;
	}

	/** 堆内存的大小（MB） */
	public static int getMaxSize() {
		if (maxSize == null) {
			// Needs context from onCreate; after the first read the cached value is returned.
			maxSize = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		}
		return maxSize;
	}

	public static User getCurrentUser() {
		return user;
	}

	public static void setUser(User newUser) {
		user = newUser;
	}

	private static String sdPath(String path) {
		// Config paths are appended directly to the external storage root path.
		return Environment.getExternalStorageDirectory().getPath() + path;
	}

	/** 有数量上限的缓存，超出时删除最久未用的 */
	private static FileCache lruCache(String path, int count) {
		// count is the entry limit taken from Config; entries are keyed through MD5KeyMaker, as in
		// fileCache.
		return new DiskSimpleLruCache(sdPath(path), count, true, new MD5KeyMaker());
	}

	/** 不限数量的缓存 */
	private static FileCache fileCache(String path) {
		return new SimpleFileCache(sdPath(path), false, null, new MD5KeyMaker());
	}

	public static synchronized FileCache getCoverCache() {
		// Synchronized so concurrent first callers get one cache object rather than several over
		// the same directory.
		if (coverCache == null) {
			coverCache = lruCache(Config.COVER_CACHE_PATH, Config.COVER_CACHE_ITEM);
		}
		return coverCache;
	}

	public static synchronized FileCache getCommentCache() {
		if (commentCache == null) {
			commentCache = lruCache(Config.COMMENT_CACHE_PATH, Config.COMMENT_CHCHE_ITEM);
		}
		return commentCache;
	}

	public static synchronized FileCache getImageCache() {
		if (imageCache == null) {
			imageCache = lruCache(Config.IMAGE_CACHE_PATH, Config.IMAGE_CACHE_ITEM);
		}
		return imageCache;
	}

	public static synchronized FileCache getComicInfoCache() {
		if (comicInfoCache == null) {
			comicInfoCache = lruCache(Config.COMICINFO_CACHE_PATH, Config.COMICINFO_CACHE_ITEM);
		}
		return comicInfoCache;
	}

	public static synchronized FileCache getClassifyPageCache() {
		if (classifyPageCache == null) {
			classifyPageCache = lruCache(Config.CLASSIFY_CACHE_PATH, Config.CLASSIFY_CACHE_ITEM);
		}
		return classifyPageCache;
	}

	public static synchronized FileCache getHotTagCache() {
		if (hotTagCache == null) {
			hotTagCache = lruCache(Config.HOT_TAG_CACHE_PATH, Config.TAG_CACHE_ITEM);
		}
		return hotTagCache;
	}

	/** 离线时使用的热门标签，不会被淘汰 */
	public static synchronized FileCache getHotTagOffLineCache() {
		if (hotTagOffLineCache == null) {
			// Stored in a subfolder of the evictable hot-tag directory but managed by a separate,
			// unbounded cache.
			hotTagOffLineCache = fileCache(Config.HOT_TAG_CACHE_PATH + "/offline");
		}
		return hotTagOffLineCache;
	}

	/** 离线时使用的漫画详情（收藏的漫画），不会被淘汰 */
	public static synchronized FileCache getComicInfoOfflineCache() {
		if (comicInfoOfflineCache == null) {
			comicInfoOfflineCache = fileCache(Config.COMICINFO_CACHE_PATH + "/offline");
		}
		return comicInfoOfflineCache;
	}

	public static synchronized FileCache getDownComicCache() {
		if (downComicCache == null) {
			downComicCache = fileCache(Config.DOWN_COMIC_PATH);
		}
		return downComicCache;
	}

	public static synchronized FileCache getDownCoverCache() {
		if (downCoverCache == null) {
			downCoverCache = fileCache(Config.DOWN_COVER_PATH);
		}
		return downCoverCache;
	}

	public static synchronized FileCache getDownChapterCache() {
		if (downChapterCache == null) {
			downChapterCache = fileCache(Config.DOWN_CHAPTER_PATH);
		}
		return downChapterCache;
	}

	public static synchronized FileCache getFavoriteCoverCache() {
		if (favoriteCoverCache == null) {
			favoriteCoverCache = fileCache(Config.FAVORITE_COVER_PATH);
		}
		return favoriteCoverCache;
	}

	public static synchronized FileCache getHistoryCoverCache() {
		if (historyCoverCache == null) {
			historyCoverCache = fileCache(Config.HISTORY_COVER_PATH);
		}
		return historyCoverCache;
	}

	/** 下载的漫画图片 */
	public static synchronized ImageManager getImageManager() {
		if (imageManager == null) {
			// Files live under the external storage root and share the MD5 key scheme of the file
			// caches.
			imageManager = new ImageManager(sdPath(Config.DOWN_IMAGE_PATH), new MD5KeyMaker());
		}
		return imageManager;
	}

	/** 下载的吐槽 */
	public static synchronized TucaoManager getTucaoManager() {
		if (tucaoManager == null) {
			tucaoManager = new TucaoManager(sdPath(Config.DOWN_TUCAO_PATH));
		}
		return tucaoManager;
	}

	/** 正常读取图片的加密 */
	public static ByteCipher getEncrypt() {
		// Reads the static context, so onCreate must have run first.
		return AppUtil.getEncrypt(context);
	}

	/** 预加载图片的加密 */
	public static ByteCipher getPreLoadEncrypt() {
		return AppUtil.getPreLoadEncrypt();
	}

	public ImageFetcher getImageFetcher() {
		return ImageFetcher.getInstance(getApplicationContext());
	}

	public FavoriteManager getFavoriteManager() {
		return FavoriteManager.getInstance();
	}

	public void pushActivity(Activity activity) {
		U17ActivityManager.getInstance().pushActivity(activity);
	}

	public void removeActivity(Activity activity) {
		U17ActivityManager.getInstance().removeActivity(activity);
	}

	/**
	 * 退出应用：关闭所有界面，停止访问
	 */
	public void destory(Activity activity) {
		// Closes the tracked screens first, then shuts down both strategies.
		U17ActivityManager.getInstance().removeAllActivity();
		if (dataStrategy != null) {
			dataStrategy.destroy();
			// Nulling the field makes the next getDataStratey call build a new strategy instead of
			// returning the destroyed one; the same holds for the single strategy below.
			dataStrategy = null;
		}
		if (singleDataStrategy != null) {
			singleDataStrategy.destroy();
			singleDataStrategy = null;
		}
		activity.finish();
	}
}
