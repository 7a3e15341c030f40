/*
 * Picks a disk cache implementation for a directory path; both kinds share one default key
 * generator.
 */
package image.cache;

import android.text.TextUtils;

import com.u17.configs.AppConfig;
import com.u17.loader.imageloader.CacheKeyGenerator;
import com.u17.loader.imageloader.DefaultCacheKeyGenerator;

public class CacheFactory {
	private static final int MEM_CACHE_SIZE = 5 * 1024 * 1024;

	private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024;

	private static final int DISK_ENTRY_LIMIT = 200;

	private static CacheKeyGenerator defaultLoader = new DefaultCacheKeyGenerator();

	private static CacheKeyGenerator identityLoader = new CacheKeyGenerator() {
		@Override
		public String generateKey(String url) {
			return url;
		}
	};

	public static BaseCache create(String dir) {
		if (TextUtils.isEmpty(dir))
			return null;
		BaseCache cache = null;
		// Paths inside the app root's cache folder get a LimitedDiskCache capped at
		// DISK_ENTRY_LIMIT, which is 200 files because that cache counts files. Any other
		// non-empty path gets an unbounded SimpleDiskCache, and an empty path yields null.
		if (dir.contains(AppConfig.APP_ROOT_DIR + "/cache")) {
			cache = new LimitedDiskCache(dir, defaultLoader, DISK_ENTRY_LIMIT);
		} else
			cache = new SimpleDiskCache(dir, defaultLoader);
		return cache;
	}
}
