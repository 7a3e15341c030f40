/*
 * Fetches a comic's chapter list from the server and turns each chapter's images into reader
 * cells. load always requests the regular list and, with a logged-in user, also the VIP list; both
 * responses share the chapters field. A logged-out user gets the regular list reported as soon as
 * it arrives. With a logged-in user, the response that finds the field null only stores its list
 * (a VIP failure stores an empty list). The other response then merges into it by chapter id and
 * reports the rebuilt cells.
 */
package com.u17.loader.model.reader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.LoaderCfg;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loading ComicImage ,only includes img data
 */
public class ChapterCellLoader implements CellLoader {

    private static final String LOG_TAG = "CptImgLoader";
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Compared as text with chapterType (type 3 matches) so getCellType can tell chapter
     * placeholders apart.
     */
    private static final String PLACEHOLDER_TYPE = "3";
    private Context context;
    private long comicId;
    /**
     * Null until a response has been stored; a non-null value tells the later response to merge
     * and report instead of just storing.
     */
    private List<ChapterInfo> chapters;

    public ChapterCellLoader(Context context, long comicId) {
        this.context = context;
        this.comicId = comicId;

    }

    static class ChapterImageCell extends ReaderCellImageBase {
        private String imageUrl = null;
        private int index = 0;
        private int width, height;
        private int tucaoCount;
        private int imageId;
        /**
         * Holds the chapter id passed to the constructor.
         */
        private int chapterIndex;
        private int pageCount;
        private int chapterType;

        ChapterImageCell(int index, int chapterId, ChapterImageInfo info, ChapterInfo chapter) {
            super();

            String finalUrl;
            boolean downloaded = chapter.isDownloaded();
            // Downloaded chapters always use image50, so that is the url DownloadedCellImage
            // hashes when looking for the local file.
            if (downloaded) {
                finalUrl = info.getImage50();
            } else {
                finalUrl = pickImageUrl(info);
            }

            if (DEBUG) {
                Log.i(LOG_TAG, "downloaded = " + downloaded + " ; url = " + finalUrl);
            }
            int width = info.getWidth();
            int height = info.getHeight();
            int tucaoCount = info.getTotalTucao();
            int imageId = info.getImageId();
            this.imageUrl = finalUrl;
            this.width = width;
            this.height = height;
            this.index = index;
            this.tucaoCount = tucaoCount;
            this.imageId = imageId;
            this.chapterIndex = chapterId;

            // Counts all images of the chapter, even when buildCells stops making cells early.
            this.pageCount = chapter.getChapterImageInfoList().size();
            chapterType = chapter.getType();
        }

        /**
         * Normal and High map to image50 and Fluency to image05, but only for images with a webp
         * version; otherwise image50 is returned, e.g. Fluency without webp still yields image50.
         */
        private String pickImageUrl(ChapterImageInfo info) {
            LoaderCfg.ImageQuality quality = LoaderCfg.getImageQuality();
            String url;
            switch (quality) {
                case Normal:
                case High:
                    url = info.getImage50();
                    break;
                case Fluency:
                    url = info.getImage05();
                    break;
                default:
                    url = info.getImage50();
                    break;
            }
            // 能用webp就用
            if (info.hasWebp()) {
                return url;
            } else {
                return info.getImage50();
            }
        }

        @Override
        public CellType getCellType() {
            // An empty url means no image: chapter type 3 gives ChapterPlaceHolder, any other type
            // gives CellType.type.
            if (TextUtils.isEmpty(imageUrl)) {
                if (TextUtils.equals("" + this.chapterType, PLACEHOLDER_TYPE)) {
                    return CellType.ChapterPlaceHolder;
                } else {
                    return CellType.type;
                }
            } else {
                return CellType.Image;
            }
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public int getPageCount() {
            return pageCount;
        }

        @Override
        public int getTucaoCount() {
            return tucaoCount;
        }

        @Override
        public void setTucaoCount(int tucaoCount) {
            this.tucaoCount = tucaoCount;
        }

        @Override
        public int getImageId() {
            return imageId;
        }

        @Override
        public int getChapterIndex() {
            return chapterIndex;
        }
    }

    /**
     * Numbers pages from 1 within each chapter and stops a chapter at the first image with an
     * empty location, which still gets a cell: if the third of 10 images has none, only pages 1 to
     * 3 are built. The list must not be null.
     */
    static List<ReaderCellImageBase> buildCells(List<ChapterInfo> chapters) {
        List<ReaderCellImageBase> cells = new ArrayList<ReaderCellImageBase>();
        for (ChapterInfo chapter : chapters) {
            int index = 1;
            for (ChapterImageInfo info : chapter.getChapterImageInfoList()) {
                ReaderCellImageBase image = new ChapterImageCell(index++, chapter.getChapterId(), info, chapter);
                cells.add(image);
                if (TextUtils.isEmpty(info.getLocation())) {
                    break;
                }
            }
        }
        return cells;
    }

    @Override
    public void load(final LoadCallback callback) {
        // Only a logged-in user gets the VIP request, which also makes loadChapters hold back a
        // result that arrives first.
        loadChapters(callback);
        if (UserManager.getCurrentUser() != null) {
            loadUpdatedChapters(callback);
        }
    }

    private void loadChapters(final LoadCallback callback) {
        String url = ApiUrls.getChaptersUrl(context, comicId);
        if (DEBUG) {
            Log.i(LOG_TAG, "cpts = " + url);
        }

        // Asks for a gzip-encoded response; the map is passed along with the request.
        Map<String, String> header = new HashMap<>();
        header.put("Accept-Encoding", "gzip");


        ResponseLoaderFactory.createTaskLoader(context, url, ChapterInfo.class).load(new GsonVolleyLoaderForList.ListLoadCallback<ChapterInfo>() {

            @Override
            public void onSuccess(List<ChapterInfo> chapters) {
                if (chapters != null) {
                    // With a logged-in user the VIP response, success or failure, reports later,
                    // so this list is only stored.
                    if (ChapterCellLoader.this.chapters == null) {
                        ChapterCellLoader.this.chapters = chapters;

                        if (UserManager.getCurrentUser() == null) {
                            callback.onLoaded(ChapterCellLoader.this.chapters, buildCells(ChapterCellLoader.this.chapters));
                        }
                    } else {
                        // The VIP side came first, possibly as the empty failure marker, so merge
                        // and report.
                        mergeChapters(chapters);

                        callback.onLoaded(ChapterCellLoader.this.chapters, buildCells(ChapterCellLoader.this.chapters));
                    }
                } else {
                    // Without a regular list nothing is reported as loaded: a VIP list stored
                    // before or after this is not delivered.
                    callback.onError("normal chapter info list is null");
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (DEBUG) {
                    Log.i(LOG_TAG, "errCode = " + errCode + " errMsg = " + errMsg);
                }
                callback.onError(errMsg);
            }

        }, this, header);
    }

    /**
     * Merges another list into the chapters field in place. If the other list is longer, the two
     * lists swap contents, so the longer set of chapters becomes the result and both list objects
     * are changed rather than replaced. Each result chapter, scanned from the end, then takes the
     * image list of the other list's chapter with the same id. Matches are removed so the scan
     * stops once none are left, and unmatched ones are dropped.
     */
    private void mergeChapters(List<ChapterInfo> chapters) {
        if (chapters == null) {
            return;
        }

        if (this.chapters == null) {
            this.chapters = chapters;

            return;
        }

        List<ChapterInfo> temp = new ArrayList<>();
        // E.g. stored ids 1 to 3 and incoming ids 1 to 5: after the swap, chapters 3, 2 and 1 take
        // the stored image lists while 4 and 5 keep their own. With equal sizes nothing is swapped
        // and the incoming image lists win.
        if (this.chapters.size() < chapters.size()) {
            temp.addAll(this.chapters);
            this.chapters.clear();
            this.chapters.addAll(chapters);
            chapters.clear();
            chapters.addAll(temp);
        }

        for (int i = this.chapters.size() - 1; i >= 0; i--) {
            ChapterInfo cache = this.chapters.get(i);

            for (int j = chapters.size() - 1; j >= 0; j--) {
                ChapterInfo temp1 = chapters.get(j);

                if (temp1.getChapterId() == cache.getChapterId()) {
                    cache.setChapterImageInfoList(temp1.getChapterImageInfoList());
                    chapters.remove(j);
                    break;
                }
            }

            if (chapters.size() <= 0) {
                break;
            }
        }
    }

    /**
     * If the regular list is already stored, every outcome here reports it, merged on success.
     * Otherwise a success stores this list and a failure stores an empty one, so the regular
     * response later merges and reports.
     */
    private void loadUpdatedChapters(final LoadCallback callback) {
        String url = ApiUrls.vipChapterListUrl(context, comicId);
        if (DEBUG) {
            Log.i(LOG_TAG, "cpts = " + url);
        }

        Map<String, String> header = new HashMap<>();
        header.put("Accept-Encoding", "gzip");

        ResponseLoaderFactory.createTaskLoader(context, url, ChapterInfo.class).load(new GsonVolleyLoaderForList.ListLoadCallback<ChapterInfo>() {

            @Override
            public void onSuccess(List<ChapterInfo> chapters) {
                if (chapters != null) {
                    if (ChapterCellLoader.this.chapters == null) {
                        ChapterCellLoader.this.chapters = chapters;
                    } else {
                        mergeChapters(chapters);

                        callback.onLoaded(ChapterCellLoader.this.chapters, buildCells(ChapterCellLoader.this.chapters));
                    }
                } else {
                    if (ChapterCellLoader.this.chapters != null) {
                        callback.onLoaded(ChapterCellLoader.this.chapters, buildCells(ChapterCellLoader.this.chapters));
                    } else {
                        // An empty list is shorter than any non-empty one, so mergeChapters later
                        // adopts the regular list whole.
                        ChapterCellLoader.this.chapters = new ArrayList<>();
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (DEBUG) {
                    Log.i(LOG_TAG, "errCode = " + errCode + " errMsg = " + errMsg);
                }
                if (ChapterCellLoader.this.chapters != null) {
                    callback.onLoaded(ChapterCellLoader.this.chapters, buildCells(ChapterCellLoader.this.chapters));
                } else {
                    ChapterCellLoader.this.chapters = new ArrayList<>();
                }
            }

        }, this, header);
    }

    @Override
    public long getComicId() {
        return comicId;
    }
}
