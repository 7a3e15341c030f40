/*
 * Keeps one shared copy of the current novel's details and a reader page cache, and fetches book
 * details and single chapters over the network. Callers take the instance from getInstance, may
 * register a ChapterLoadListener, then call loadBookInfoIfNeeded. Chapter loads report start,
 * success and error to whichever listener is set when each callback runs. The BookInfoData held
 * here is shared by every caller of getBookInfo, so clearBookInfo or a new load changes what all
 * of them see. buildMockBookInfo fills the same field by splitting chapter texts into paragraphs.
 */
package com.u17.comic.phone.bookreader.reader.manager;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookCachePageData;
import com.u17.loader.entitys.bookread.readermodel.BookChapterInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookParagraphInfoData;
import com.u17.utils.LogUtils;
import com.u17.utils.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 专供小说阅读过程中的数据加载
 */

public class BookLoadDataManager {
    private final static String LOG_TAG = "testdatamanager";
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static BookLoadDataManager instance = null;
    /**
     * Null until a book info load succeeds or buildMockBookInfo runs, and again after
     * clearBookInfo.
     */
    private BookInfoData bookInfo;
    /**
     * Reader pages keyed by int index; setPageCache swaps in the caller's array, and
     * clearPageCache empties whichever array is current at that moment.
     */
    private SparseArray<BookCachePageData> pageCache = new SparseArray<>();
    /**
     * Starts as NORMAL, moves to LOADING when loadChapter begins, then to FINISH or ERROR from its
     * callback.
     */
    private Status status = Status.NORMAL;
    /**
     * Single receiver for chapter events; a later setChapterListener replaces the earlier one, and
     * the callbacks read this field when they fire, not when the request was sent.
     */
    private ChapterLoadListener chapterListener;

    private BookLoadDataManager() {

    }

    public void clearBookInfo() {
        if (bookInfo != null) {
            bookInfo = null;
        }
    }

    public static BookLoadDataManager getInstance() {
        if (instance == null) {
            instance = new BookLoadDataManager();
        }
        return instance;
    }

    public BookInfoData getBookInfo() {
        return bookInfo;
    }

    /**
     * 当小说信息为空或者小说变化时，重新加载小说信息
     *
     * @param forceLoad 是否需要强制重新加载
     * @param listener  加载成功失败的回调监听器
     */
    public void loadBookInfoIfNeeded(final Context context, final int novelId, boolean forceLoad, final BookInfoLoadListener listener) {
        // forceLoad always refetches; otherwise the held info is reused only if it exists and has
        // the same novelId. With novel 12 held, a request for 12 answers the listener at once
        // without a request, while a request for 13 starts a load.
        if (forceLoad) {
            loadBookInfo(context, novelId, listener);
        } else {
            if (bookInfo == null || bookInfo.novelId != novelId) {
                loadBookInfo(context, novelId, listener);
            } else {
                if (listener != null) {
                    listener.onBookInfoLoaded(bookInfo);
                }
            }
        }
    }

    /**
     * 小说信息加载
     */
    public void loadBookInfo(Context context, int novelId, final BookInfoLoadListener listener) {
        // The detail URL depends only on the novel id, and the body is parsed into BookInfoData.
        String bookInfoUrl = ApiUrls.novelDetailUrl(context, novelId);
        if (DEBUG) Log.i(LOG_TAG, "loadBookInfo: url:" + bookInfoUrl);
        ResponseLoaderFactory.createLoader(context, bookInfoUrl, BookInfoData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<BookInfoData>() {
            @Override
            public void onSuccess(BookInfoData response) {
                if (listener != null) {
                    bookInfo = response;
                    // A null parsed body is reported as error code 0 instead of reaching
                    // onBookInfoLoaded.
                    if (bookInfo != null) {
                        listener.onBookInfoLoaded(bookInfo);
                    } else {
                        listener.onBookInfoError(0, "返回数据为空");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                if (listener != null) {
                    listener.onBookInfoError(errorCode, error);
                }
            }
        }, this);
    }

    /**
     * 当拥有的章节信息中不存在指定章节时，加载该章节
     *
     * @param chapterIndex 加载章节的索引
     */
    public void loadChapterIfMissing(Context context, int chapterIndex, int novelId, int chapterId) {
        // Only acts when details with at least one chapter are already held; with no book info or
        // an empty chapter array nothing is requested. The fetched chapter is not stored here: it
        // goes only to the chapter listener.
        if (bookInfo != null && !CommonUtil.isEmptySparseArray(bookInfo.bookChapterInfoArray)) {
            BookChapterInfoData chapterInfoData = bookInfo.bookChapterInfoArray.get(chapterIndex);
            if (chapterInfoData == null) {
                loadChapter(context, chapterIndex, novelId, chapterId);
            }
        }
    }

    public void loadChapter(Context context, final int chapterIndex, int novelId, int chapterId) {
        // The listener hears onChapterStart before the request is sent, so a start always precedes
        // the loaded or error event for the same chapterIndex.
        status = Status.LOADING;
        if (chapterListener != null) {
            chapterListener.onChapterStart(chapterIndex, chapterId);
        }
        String chapterUrl = ApiUrls.getChapterUrl(context, novelId, chapterId);
        if (DEBUG) {
            Log.i(LOG_TAG, "loadChapter: url:" + chapterUrl);
        }
        // Both callbacks pass back the chapterIndex captured in this call, which lets the listener
        // match each answer to its request when several chapters load.
        ResponseLoaderFactory.createLoader(context, chapterUrl, BookChapterInfoData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<BookChapterInfoData>() {
            @Override
            public void onSuccess(BookChapterInfoData response) {
                status = Status.FINISH;
                if (chapterListener != null) {
                    chapterListener.onChapterLoaded(chapterIndex, response);
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                status = Status.ERROR;
                if (chapterListener != null) {
                    chapterListener.onChapterError(chapterIndex, errorCode, error);
                }
            }
        }, this);
    }

    public void clearPageCache() {
        pageCache.clear();
    }

    /**
     * Ties the manager's requests to the application's queue. The manager has no event handlers, so it is not put
     * on the event bus (which refuses a subscriber without any, and one registered twice).
     */
    public void injectDependencies(Context context) {
        RequestManager.getInstance(context);
    }

    public SparseArray<BookCachePageData> getPageCache() {
        return pageCache;
    }

    /**
     * Keeps the given array itself, so later clearPageCache calls empty the caller's array.
     */
    public void setPageCache(SparseArray<BookCachePageData> pageCache) {
        this.pageCache = pageCache;
    }

    public void setChapterListener(ChapterLoadListener chapterListener) {
        this.chapterListener = chapterListener;
    }

    public void clearChapterListener() {
        this.chapterListener = null;
    }

    public void resetPageCache() {
        clearPageCache();
    }

    /**
     * LOADING, FINISH and ERROR are set by loadChapter; NORMAL is only the starting value.
     */
    public enum Status {
        LOADING,
        FINISH,
        ERROR,
        NORMAL
    }

    /**
     * Supplies the texts buildMockBookInfo turns into chapters, one string per chapter with
     * paragraphs separated by newlines.
     */
    public List<String> createChapterTexts() {
        List<String> chapterTexts = new ArrayList<>();
        return chapterTexts;
    }

    public BookInfoData buildMockBookInfo() {
        // Existing info is returned as it is, so chapters are built only when nothing is held.
        if (bookInfo != null) {
            return bookInfo;
        }
        bookInfo = new BookInfoData();
        bookInfo.name = "小说名称";
        try {
            // Each text becomes one BookChapterInfoData stored at the next index from 0, and each
            // of its lines becomes one paragraph of it.
            Iterator<String> iterator = createChapterTexts().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                String chapterFullText = new String(iterator.next().toCharArray());
                String[] textItems = chapterFullText.split("\n");
                BookChapterInfoData catalogueItem = new BookChapterInfoData();
                for (String item : textItems) {
                    BookParagraphInfoData paragraphInfoData = new BookParagraphInfoData();
                    // A line of at most 30 characters containing 第, then 1 to 8 characters, then 章
                    // or 节 is taken as the title: it names the chapter, adds it to the catalogue
                    // and gets contentType 1; all other lines get 0.
                    if (item.length() <= 30 && (item.matches(".*第.{1,8}章.*") || item.matches(".*第.{1,8}节.*"))) {
                        catalogueItem.name = item;
                        bookInfo.catalogues.add(catalogueItem);
                        paragraphInfoData.contentType = 1;
                    } else {
                        paragraphInfoData.contentType = 0;
                    }
                    int itemSize = 0;
                    // Ideographic spaces are counted once more: a line with two in a row, such as
                    // two leading ones before 3 characters (length 5), gets size 7; a line with
                    // only single ones gets its length plus 1.
                    if (item.contains("\u3000\u3000")) {
                        itemSize = item.length() + 2;
                    } else if (item.contains("\u3000")) {
                        itemSize = item.length() + 1;
                    } else {
                        itemSize = item.length();
                    }

                    paragraphInfoData.contentSize = itemSize;
                    paragraphInfoData.content = item;
                    // Comment counts are random ints and may be negative.
                    paragraphInfoData.commentCount = new Random().nextInt();
                    catalogueItem.content.add(paragraphInfoData);
                }


                bookInfo.bookChapterInfoArray.put(index, catalogueItem);
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookInfo;
    }

    /**
     * Callbacks for loadBookInfo and loadBookInfoIfNeeded; the held-info path calls only
     * onBookInfoLoaded.
     */
    public interface BookInfoLoadListener {
        //        当bookInfo加载成功时调用
        void onBookInfoLoaded(BookInfoData bookInfoData);

        void onBookInfoError(int errorCode, String error);
    }

    /**
     * onChapterStart is sent directly from loadChapter; the other two come from the loader
     * callback.
     */
    public interface ChapterLoadListener {
        void onChapterStart(int chapterIndex, int chapterId);

        void onChapterLoaded(int chapterIndex, BookChapterInfoData chapterInfoData);

        void onChapterError(int chapterIndex, int errorCode, String error);
    }
}
