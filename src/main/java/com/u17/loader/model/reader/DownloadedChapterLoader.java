/*
 * Combines a comic's chapters stored on the device with those delivered by another CellLoader and
 * reports one result. load starts the source with this object as its callback and at the same time
 * runs an AsyncTask. The task reads the downloaded chapter ids from the database and each
 * chapter's JSON from the files directory. Both results land in shared fields, and every event
 * calls deliver, which decides whether enough is known to report. Cells built here wrap the plain
 * chapter cells so their image urls point at local files when those exist.
 */
package com.u17.loader.model.reader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.u17.configs.AppConfig;
import com.u17.database.IDatabaseManForDownload;
import com.u17.database.IDownloadChapter;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.utils.ImageFileUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.TrimmingStringProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * implements a loader which get the chapters in database and loaded, and map it to file names.
 */
public class DownloadedChapterLoader implements LoadCallback, CellLoader {

    TrimmingStringProcessor hasher = new TrimmingStringProcessor();
    private static final boolean ENABLED = true;

    private static final boolean DEBUG = LogUtils.DEBUG;

    private static final String LOG_TAG = "dlCptLdr";
    /**
     * Static, so all instances share it; set on first use by getCacheDir.
     */
    private static File cacheDir;
    private final int comicId;
    /**
     * Supplies the server-side chapters; its results come back through this object's onLoaded and
     * onError.
     */
    private final CellLoader source;
    private final Context context;
    private final IDatabaseManForDownload database;

    ChapterCells loaded = null;
    /**
     * Null both while the disk task runs and when it found nothing; failed tells the two apart.
     */
    ChapterCells downloaded = null;
    ComicStaticReturnData staticData = null;

    String errorMessage = null;
    /**
     * Set when the database gave no chapter list.
     */
    boolean failed = false;
    /**
     * Set once the source has ended without usable data, by error or by null chapters or cells;
     * never reset.
     */
    boolean finished = false;

    private LoadDownloadedTask loadTask;
    private LoadCallback callback;

    /**
     * create an instance.
     * this depends on
     *  IDatabaseManForDownload and source to read file path and all cells's meta data.
     *
     * @param source may not be null
     **/
    public DownloadedChapterLoader(Context context, int comicId, IDatabaseManForDownload database, CellLoader source) {
        this.comicId = comicId;
        this.database = database;
        this.source = source;
        // Keeps the application context, which outlives any Activity passed in, since the loader
        // works from a background task.
        this.context = context.getApplicationContext();
    }

    @Override
    public void load(LoadCallback callback) {
        this.callback = callback;

        // deliver reports nothing until the disk task has ended, so the source may answer before
        // or after it.
        source.load(this);

        loadTask = new LoadDownloadedTask();
        loadTask.execute();
    }

    @Override
    public long getComicId() {
        return comicId;
    }

    /**
     * Reads filesDir/CHAPTER_INFO_DIR/<chapterId> as JSON and returns null when parsing yields
     * nothing. Marking the chapter downloaded makes ChapterImageCell use image50 urls, the ones
     * DownloadedCellImage maps to file names.
     */
    private ChapterInfo readChapter(File filesPath, Gson gson, long chapterId) {
        File dir = new File(filesPath, AppConfig.CHAPTER_INFO_DIR);

        File location = new File(dir, "" + chapterId);

        String chapterStr = ImageFileUtils.readFileToString(location);
        ChapterInfo info = gson.fromJson(chapterStr, ChapterInfo.class);
        if (info == null) {
            return null;
        }
        info.setDownloaded(true);
        return info;
    }

    /**
     * Reads the disk off the main thread; onPostExecute runs on the main thread, where the shared
     * fields and the callback are used.
     */
    class LoadDownloadedTask extends AsyncTask<Void, Void, ChapterCells> {
        @Override
        protected ChapterCells doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(ChapterCells chapterCellInfo) {
            onLoaded(chapterCellInfo);
        }

        protected ChapterCells loadInBackground(Void... params) {
            ArrayList<? extends IDownloadChapter> cpts = database.loadDownloadedChaptersByComicId(context, comicId);

            // A null list marks the disk side as failed, while an empty list gives an empty but
            // non-null result that deliver treats as loaded.
            if (cpts == null) {
                if (DEBUG) {
                    Log.i(LOG_TAG, "null chapters");
                }
                return null;
            }

            Gson gson = new GsonBuilder().create();
            if (DEBUG) {
                Log.i(LOG_TAG, "loaded chapters:");
            }

            List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();

            // 根据已下载章节的id,获取本地缓存的章节内容
            for (IDownloadChapter cpt : cpts) {
                long chapterId = cpt.getChapterId();
                File filesPath = AppConfig.getInstance().getFilesDir();
                ChapterInfo chapter = readChapter(filesPath, gson, chapterId);
                if (chapter == null) {
                    // A missing or empty chapter file skips that chapter; the others still load.
                    continue;
                }
                chapters.add(chapter);
            }

            List<ReaderCellImageBase> cells = buildCells(chapters);
            ChapterCells cellInfo = new ChapterCells(chapters, cells);
            return cellInfo;
        }

        /**
         * A null result sets failed so deliver can fall back to the source's chapters.
         */
        protected void onLoaded(ChapterCells data) {
            super.onPostExecute(data);
            downloaded = data;
            if (downloaded == null) {
                failed = true;
            }
            deliver();
        }

        /**
         * Cancellation stores nothing, so downloaded stays null and failed stays false, and
         * deliver reports nothing.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            deliver();
        }
    }

    /**
     * Builds cells as ChapterCellLoader does, including its stop at an image without a location,
     * then wraps each in a DownloadedCellImage. Used for disk and merged chapters; cells received
     * from the source are passed on unwrapped.
     */
    public List<ReaderCellImageBase> buildCells(List<ChapterInfo> chapters) {
        List<ReaderCellImageBase> baseCells = ChapterCellLoader.buildCells(chapters);

        List<ReaderCellImageBase> cells = new ArrayList<>();
        // 因为拿到的图片缓存的地址是imgUrl,需要换成fileUrl，所以包装一层。
        for (ReaderCellImageBase base : baseCells) {
            DownloadedCellImage i = new DownloadedCellImage(base);
            cells.add(i);
        }
        return cells;
    }

    @Override
    public void onLoaded(List<ChapterInfo> chapters, List<ReaderCellImageBase> cells) {
        if (chapters == null || cells == null) {
            finished = true;
        } else {
            loaded = new ChapterCells(chapters, cells);
        }
        deliver();
    }

    @Override
    public void onError(String error) {
        errorMessage = error;
        finished = true;
        deliver();
    }

    /**
     * Combines the downloaded and the loaded chapters and reports them once enough is known.
     */
    void deliver() {
        // Every event re-checks all fields, so the callback can fire more than once; for example,
        // once finished is set, each later source event reports the downloaded chapters again.
        if (downloaded != null) {
            if (finished) {
                callback.onLoaded(downloaded.chapters, downloaded.cells);
            } else if (loaded != null) {
                // Both sides have chapters: ChapterInfo.merg combines them and wrapped cells are
                // rebuilt from the merged list.
                List<ChapterInfo> chapters = ChapterInfo.merg(loaded.chapters, downloaded.chapters);
                List<ReaderCellImageBase> cells = buildCells(chapters);
                callback.onLoaded(chapters, cells);
            }
        } else if (failed) {
            if (loaded != null) {
                callback.onLoaded(loaded.chapters, loaded.cells);
            } else {
                // An error waits until the source has ended; an error without a message, or a null
                // source list, becomes "not found".
                if (finished) {
                    if (errorMessage != null) {
                        callback.onError(errorMessage);
                    } else {
                        callback.onError("not found");
                    }
                }
            }
        }
    }

    /**
     * Wraps a cell and points its image url at the downloaded file when it exists.
     */
    class DownloadedCellImage extends ReaderCellImageBase {

        /**
         * Computed on the first getImageUrl call and reused, so a file that appears later is not
         * picked up by this cell.
         */
        String localPath;
        private ReaderCellImageBase cell;

        public DownloadedCellImage(ReaderCellImageBase cell) {
            super();
            this.cell = cell;
        }

        @Override
        public CellType getCellType() {
            return cell.getCellType();
        }

        @Override
        public int getWidth() {
            return cell.getWidth();
        }

        @Override
        public int getHeight() {
            return cell.getHeight();
        }

        @Override
        public String getImageUrl() {
            // for init
            if (localPath == null) {
                String url = cell.getImageUrl();
                long cptId = cell.getImageId();
                String filePath = hashFileName(url);
                // Looks under the image directory in a folder named after the chapter id, e.g.
                // chapter 42 and hashed name h give DOWNLOAD_IMAGE_DIR/42/h.
                File f = new File(getCacheDir(), "" + getChapterIndex() + "/" + filePath);

                if (DEBUG) {
                    Log.i(LOG_TAG, "imageDownloadFileEncrpt:" + f);
                }
                if (f.isFile()) {
                    localPath = "file://" + f.getAbsolutePath();

                    if (DEBUG) {
                        Log.i(LOG_TAG, "found file:" + f.getAbsolutePath());
                    }
                } else {
                    // No local file, so fall back to the remote url; if that url is null,
                    // localPath stays null and the lookup repeats on each call.
                    localPath = url;
                    if (DEBUG) {
                        Log.i(LOG_TAG, "not found file:" + f.getAbsolutePath());
                    }
                }
            }
            return localPath;
        }

        @Override
        public int getImageId() {
            return cell.getImageId();
        }

        @Override
        public int getTucaoCount() {
            return cell.getTucaoCount();
        }

        @Override
        public void setTucaoCount(int tucaoCount) {
            cell.setTucaoCount(tucaoCount);
        }

        @Override
        public int getChapterIndex() {
            return cell.getChapterIndex();
        }

        @Override
        public int getIndex() {
            return cell.getIndex();
        }

        @Override
        public int getPageCount() {
            return cell.getPageCount();
        }

        @Override
        public String toString() {
            // The debug form calls getImageUrl, so printing a cell triggers the file lookup.
            if (DEBUG) {
                return "DownloadedChapterCellInfo{" +
                        "cellImage=" + cell +
                        ", rewriteUrl()='" + getImageUrl() + '\'' +
                        '}';
            } else {
                return super.toString();
            }
        }

        private String buildPath(int chapterId, String filePath) {
            StringBuffer buf = new StringBuffer();
            if (!filePath.startsWith("/")) {
                filePath = "/" + filePath;
            }
            if (!filePath.endsWith("/")) {
                filePath = filePath + "/";
            }
            buf.append(filePath).append(chapterId);
            return buf.toString();
        }
    }

    private static File getCacheDir() {
        if (cacheDir == null) {
            cacheDir = new File(AppConfig.getInstance().getFilesDir(), AppConfig.DOWNLOAD_IMAGE_DIR);
        }
        return cacheDir;
    }

    /**
     * Maps an image url to its cached file name through TrimmingStringProcessor; a null url gives
     * null.
     */
    private String hashFileName(String url) {
        if (url == null) {
            return null;
        }
        TrimmingStringProcessor processor = new TrimmingStringProcessor();
        return processor.transform(url);
    }
}
