/*
 * Supplies the reading view with one ComicImageContainerView per Image in a ChapterDetail. getView
 * rebinds a recycled or new view, then loads its bitmap by one of two paths. In view mode 2 the
 * image comes from a per-chapter disk cache built on each call; otherwise it comes from the
 * app-wide image cache. The ImageFetcher is shared and reconfigured before every load, so its
 * cache and loading settings are whatever the last call set. The destroyed flag stops chapter-mode
 * loads once the adapter is torn down.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.listview.ComicImageContainerView;
import com.u17.comic.manager.ImageManager;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.Image;
import com.u17.utils.MD5KeyMaker;
import com.u17.core.cache.SimpleFileCache;
import com.u17.core.file.NormalFileIO;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节/漫画阅读时数据适配器
 * 
 */
public class ComicImageAdapter extends BaseAdapter {
	private static final String TAG = ComicImageAdapter.class.getSimpleName();

	/** 上下文 */
	private Context context = null;

	/** 章节包含的信息 */
	private ChapterDetail chapterDetail = null;

	/** 图片访问策略 */
	private ImageFetcher imageFetcher = null;

	/** 阅读模式,1_漫画阅读，2_章节阅读 */
	int viewMode = 1;

	/** 是否被销毁 */
	private boolean destroyed = false;

	/**
	 * loadImage removes images without a URL from this list.
	 */
	private List<Image> images = new ArrayList<Image>();

	private int storageType;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param chapterDetail
	 *            浏览章节
	 * @param imageFetcher
	 *            图片访问策略，和阅读模式有关
	 * @param viewMode
	 *            阅读模式
	 */
	public ComicImageAdapter(Context context, ChapterDetail chapterDetail,
			ImageFetcher imageFetcher, int viewMode, int storageType) {
		this.chapterDetail = chapterDetail;
		this.imageFetcher = imageFetcher;
		this.viewMode = viewMode;
		this.context = context;
		this.storageType = storageType;
	}

	/**
	 * 设置是否被销毁
	 * 
	 * @param destroyed
	 *            是否被销毁
	 */
	public void setDestroy(boolean destroyed) {
		this.destroyed = destroyed;
	}

	/**
	 * 设置图片加载策略
	 * 
	 * @param imageFetcher
	 *            ImageFetcher
	 */
	public void setStrategy(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		// Reports zero when there is no detail or no image list, so getItem is not reached for an
		// empty chapter.
		return (this.chapterDetail == null
				|| this.chapterDetail.getImages() == null ? 0
				: this.chapterDetail.getImages().size());
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty image list; getItemId would then dereference that null.
		if (DataTypeUtils.isEmpty(chapterDetail.getImages())) {
			return null;
		}
		return chapterDetail.getImages().get(position);
	}

	@Override
	public long getItemId(int position) {
		Image image = (Image) getItem(position);
		return image.getImageId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Image image = (Image) getItem(position);

		ComicImageContainerView view = null;
		// A recycled view only rebinds its image; the refresh listener is attached once, when the
		// view is created.
		if (convertView != null) {
			view = (ComicImageContainerView) convertView;
			view.setImage(image);
		} else {
			view = new ComicImageContainerView(context);
			view.setImage(image);
			view.setOnClickRefreshListener(new ImageRefreshListener(this));
		}

		if (viewMode == 2) {
			// 章节浏览模式，每次使用磁盘缓存
			loadChapterImage(view);
		} else {
			// 漫画浏览模式，使用公共图片缓存
			loadImage(view, image);
		}

		return view;
	}

	/**
	 * 加载图片
	 * 
	 * @param view
	 *            视图
	 * @param image
	 *            图片
	 */
	final void loadImage(final ComicImageContainerView view, final Image image) {

		// An image without a URL is skipped, and its view keeps whatever it last showed.
		if (image.getUrl() == null) {
			images.remove(image);
			return;
		}

		// The cache is set again on every call because chapter mode replaces it on the same
		// fetcher.
		imageFetcher.setLocalCacheFile(U17Comic.getImageCache());

		imageFetcher.setLoadingBitmap(R.drawable.img_loading);

		imageFetcher.loadBitmap(image.getUrl(), view.imageView,
				new ComicImageLoadListener(this, view, image));
	}

	/**
	 * 加载图片
	 * 
	 * @param view
	 *            视图
	 */
	final void loadChapterImage(final ComicImageContainerView view) {
		// Stops new disk loads after setDestroy(true).
		if (!destroyed) {
			imageFetcher.setLoadingBitmap(R.drawable.img_loading);

			imageFetcher.setIsCacheableDrawble(true);

			ImageManager imageManager = U17Comic.getImageManager();
			// Each chapter gets its own directory under the image manager's path. For example,
			// chapter 123 uses path + "/123".
			String path = imageManager.path + "/" + chapterDetail.getChapterId();
			// storageType selects which file IO the image manager supplies for this cache.
			NormalFileIO fileIo = imageManager.getFileIo(storageType);
			SimpleFileCache cache = new SimpleFileCache(path, fileIo);
			// Cache file names come from MD5KeyMaker rather than from the raw keys.
			cache.setKeyMaker(new MD5KeyMaker());

			imageFetcher.setLocalCacheFile(cache);

			// The URL comes from the view, which getView has just bound to the current image.
			imageFetcher.loadBitmap(view.getImageUrl(), view.imageView,
					new ChapterImageLoadListener(this, view));
		}
	}
}
