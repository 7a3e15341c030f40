/*
 * Tracks the reading position as a zero-based chapter index plus a page index within that chapter,
 * and moves across chapter boundaries when paging. Page counts come from the data manager's page
 * cache, with a chapter that has no entry counting as one page. The chapter count comes from the
 * book info catalogues and is never below 1. Each move into another chapter notifies PageListener
 * and asks the reader to preload that chapter. dataManager and reader are used without null
 * checks, so both must be set before navigating.
 */
package reader.paging;

import android.util.SparseArray;

import com.u17.comic.phone.bookreader.reader.BookPageRenderer;
import com.u17.comic.phone.bookreader.reader.manager.BookLoadDataManager;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookCachePageData;

/**
 * 页面导航
 */
public class PageNavigator {

	private int chapterIndex = 0;
	private int pageIndex = 0;
	/**
	 * Set only when nextPage is refused on the last page of the last chapter, and cleared at the
	 * start of every nextPage call.
	 */
	private boolean reachedEnd;
	private BookLoadDataManager dataManager;

	/**
	 * Written by refreshPageCount, jumpToChapter, previousPage and setPageCount; getPageCount and
	 * isLastPage read the cache instead of this field.
	 */
	private int pageCount;
	private int lastIndex;

	private int pendingIndex;
	private BookPageRenderer reader;
	private PageListener listener;

	public interface PageListener {
		void onChapterForward(int chapterIndex);
		void onChapterBackward(int chapterIndex);
	}

	public int getDisplayPageNumber() {
		// One-based for display: page index 0 shows as 1.
		return this.pageIndex + 1;
	}

	public int nextPage() {
		this.reachedEnd = false;
		this.pageIndex++;
		// With 5 pages, moving from index 4 to 5 reaches the count and crosses into the next
		// chapter.
		if (getPageCount() <= this.pageIndex) {
			this.chapterIndex++;
			int max = getChapterCount();
			// Already on the last chapter: both increments are undone, so the position stays on
			// the last page and the end is flagged.
			if (max <= this.chapterIndex) {
				this.reachedEnd = true;
				this.chapterIndex--;
				this.pageIndex--;
			} else {
				if (listener != null) {
					listener.onChapterForward(chapterIndex);
				}
				this.reader.preLoadChapterData(this.chapterIndex);
				// The page is reset only after the listener and the preload have run for the new
				// chapter.
				pageIndex = 0;
			}
		}
		return this.pageIndex;
	}

	public int previousPage() {
		this.pageIndex--;
		if (this.pageIndex < 0) {
			this.chapterIndex--;
			// Stepping back from the first page of chapter 0 stays on page 0 and sends no
			// notification.
			if (this.chapterIndex < 0) {
				this.chapterIndex = 0;
				this.pageIndex = 0;
			} else {
				SparseArray<BookCachePageData> bookCachePageDataList = this.dataManager.getPageCache();
				// The cached page count is used when the previous chapter is cached; otherwise the
				// reader's current count is used.
				BookCachePageData bookCachePageData = bookCachePageDataList == null ? null : bookCachePageDataList.get(this.chapterIndex);
				if (bookCachePageData == null) {
					this.pageCount = this.reader.getPageCount();
				} else {
					this.pageCount = bookCachePageData.bookPageInfoDataList.size();
				}
				// Goes to the last page of the previous chapter, so 8 pages give index 7.
				this.pageIndex = this.pageCount - 1;
				// A count of 0 gives -1, which skips the notification and preload; the check below
				// then resets the index to 0.
				if (this.pageIndex >= 0) {
					if (listener != null) {
						listener.onChapterBackward(chapterIndex);
					}
					this.reader.preLoadChapterData(this.chapterIndex);
				}
			}

		}
		if (this.pageIndex < 0) {
			this.pageIndex = 0;
		}
		return this.pageIndex;
	}

	public void refreshPageCount(){
		this.pageCount = this.reader.getPageCount();
		// Pulls the index back when the page count shrinks, so a count of 3 with index 5 gives 2;
		// a count of 0 leaves it at -1.
		if ((this.pageCount - 1) <= this.pageIndex) {
			this.pageIndex = this.pageCount - 1;
		}
	}

	public boolean isLastPage() {
		int pageCount = getPageCount();
		return this.pageIndex == pageCount - 1;
	}

	public void jumpToChapter(int chapter) {
		int max = getChapterCount();
		// Clamps the chapter into 0 to max-1, so with 10 chapters a request for 12 becomes 9 and
		// -3 becomes 0.
		if (chapter >= getChapterCount()) {
			chapter = max - 1;
		}
		this.chapterIndex = (chapter < 0 ? 0 : chapter);
		// The page count is read from the reader before the preload for the new chapter is
		// requested.
		this.pageCount = this.reader.getPageCount();
		this.pageIndex = 0;
		this.reader.preLoadChapterData(this.chapterIndex);
	}

	public boolean isReachedEnd() {
		return this.reachedEnd;
	}

	public void setDataManager(BookLoadDataManager dataManager) {
		this.dataManager = dataManager;
	}

	public int getPageIndex() {
		return this.pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getChapterIndex() {
		// A negative stored index is fixed to 0 and written back, not just returned.
		this.chapterIndex = this.chapterIndex < 0 ? 0 : this.chapterIndex;
		return this.chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getPageCount() {
		int pageCount = 1;
		SparseArray<BookCachePageData> mPageCache = this.dataManager.getPageCache();
		if (mPageCache != null) {
			BookCachePageData pageData = mPageCache.get(this.chapterIndex);
			// Only the current chapter's entry is checked, and a missing entry counts as one page.
			pageCount = pageData != null ? pageData.bookPageInfoDataList.size() : 1;
		}
		return pageCount;
	}

	public void setPageCount(int pageCount) {
	    this.pageCount = pageCount;
	}

	/**
	 * @return 章节数量
	 */
	public int getChapterCount() {
		int chapterCount = 1;
		BookInfoData bookInfo = this.dataManager.getBookInfo();
		if (bookInfo != null && bookInfo.catalogues != null) {
			chapterCount = bookInfo.catalogues.size();
			// An empty catalogue still counts as one chapter, so the clamps and end checks never
			// work with 0.
			if (chapterCount == 0) {
				chapterCount = 1;
			}
		}
		return chapterCount;
	}

	public void setPendingIndex(int pendingIndex) {
		this.pendingIndex = pendingIndex;
	}

	public void setReader(BookPageRenderer reader) {
		this.reader = reader;
	}

	public void setListener(PageListener listener) {
		this.listener = listener;
	}
}
