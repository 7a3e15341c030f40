/*
 * Combines a comic's chapters downloaded to external storage with those from a remote loader.
 * load() starts the remote source with this object as its listener, and in parallel starts an
 * AsyncTask that reads the download database and the chapter JSON files. Each side caches its
 * outcome and calls deliver(), which forwards to the outer listener once the results allow a
 * decision; when both sides succeed, the lists are merged with ChapterInfo.merg. Every cell is
 * wrapped so its image URL points at a downloaded file when one exists.
 */
package com.u17.loader.model.reader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.u17.database.IDatabaseManForDownload;
import com.u17.database.IDownloadChapter;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.utils.FileUtils;
import com.u17.utils.MD5KeyMaker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取下载好的章节
 */
public class DownloadChapterLoader implements IOnReaderCellLoadCompleteListener, IReaderCellInfoLoader {
    private static final String TAG = "dlCptLdr";
    private static final boolean LOG_ENABLED = true;
    private static final boolean DEBUG = false;

    private final IDatabaseManForDownload database; // 下载数据库访问对象, 用来获取已下载的章节信息
    private final IReaderCellInfoLoader source; // 远程章节数据的加载器
    private final int comicId; // 漫画id

    private final Context appContext; // 应用上下文, 用于查询下载数据库
    /**
     * Set by load() and read by deliver(), so load() has to run before any result reaches this
     * object.
     */
    private IOnReaderCellLoadCompleteListener listener;

    MD5KeyMaker keyMaker = new MD5KeyMaker();
    private LoadTask loadTask;

    public DownloadChapterLoader(Context context, int comicId, IDatabaseManForDownload database, IReaderCellInfoLoader source) {
        this.comicId = comicId;
        this.database = database;
        this.source = source;
        appContext = context.getApplicationContext();
    }

    @Override
    public void load(IOnReaderCellLoadCompleteListener listener) {
        this.listener = listener;
        source.load(this);

        loadTask = new LoadTask();
        loadTask.execute(new Void[0]);
    }

    @Override
    public long getComicId() {
        return comicId;
    }

    private ChapterInfo loadChapterFromDisk(File externalStorageDirectory, Gson gson, long chapterId) {
        ChapterInfo chapter;
        File downloadDir = new File(externalStorageDirectory, "u17phone/download/chapter");// 所有已经下载好的章节,放在u17phone/download/chapter下
        File chapterFile = new File(downloadDir, "" + chapterId);// download/chapter下对应章节的文件
        String json = FileUtils.readTextFile(chapterFile); // 根据chapterId,把该章节对应的数据读取回来
        chapter = gson.fromJson(json, ChapterInfo.class); // json转换成实体类
        if (null == chapter) {
            return null;
        }
        // Marking the chapter as downloaded makes SimpleReaderCellInfo use image50 for its cells.
        chapter.setDownloaded(true);
        return chapter;
    }
    /**
     * Raw AsyncTask: loadLocalChapters runs on a background thread through doInBackground.
     * onLocalLoaded runs on the main thread through onPostExecute.
     */
    class LoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadLocalChapters((Void[]) params);
        }



        @Override
        protected void onPostExecute(Object o) {
            onLocalLoaded((DownloadChapterData) o);
        }

        protected DownloadChapterData loadLocalChapters(Void...voids) {
            // A null database result makes the task return null, which is recorded as a local
            // failure. An empty result still builds an empty, non-null DownloadChapterData, which
            // deliver() counts as local success.
            List<IDownloadChapter> chapters = (ArrayList<IDownloadChapter>) database.loadDownloadedChaptersByComicId(appContext, comicId);
            if (null == chapters) {
                return  null;
            }
            Gson gson = new GsonBuilder().create();
            ChapterInfo chapterInfo;
            List<ChapterInfo> _chapters = new ArrayList<ChapterInfo>();
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            for (IDownloadChapter chapter : chapters) {
                long chapterId = chapter.getChapterId();
                chapterInfo = loadChapterFromDisk(externalStorageDirectory, gson, chapterId);
                if (null == chapterInfo) { // 章节文件缺失或为空: 跳过该章节, 其余已下载章节照常返回
                    continue;
                }
                _chapters.add(chapterInfo);
            }

            List<ReaderCellImageBase> cells = DownloadChapterLoader.this.toCellInfos(_chapters);
            return new DownloadChapterData(_chapters, cells);
        }

        protected void onLocalLoaded(DownloadChapterData d){
            super.onPostExecute(d);
            DownloadChapterLoader.this.localData = d;
            // Only a null result sets localFailed. deliver() needs this flag to tell a failed disk
            // read from one that is still running.
            if(DownloadChapterLoader.this.localData == null){
                DownloadChapterLoader.this.localFailed = true;
            }

            DownloadChapterLoader.this.deliver();

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            DownloadChapterLoader.this.deliver();
        }
    }

    // region data cache
    DownloadChapterData remoteData;
    /**
     * A non-null side means it succeeded. A null side whose failed flag is false is still pending.
     */
    DownloadChapterData localData;
    ComicStaticReturnData staticData;
    String errorMessage;
    boolean localFailed;
    boolean remoteFailed;

    {
        remoteData = null;
        localData = null;
        staticData = null;
        errorMessage = null;
        localFailed = false;
        remoteFailed = false;
    }
    // endregion

    @Override
    public void onChaptersLoaded(List<ChapterInfo> chapters, List<ReaderCellImageBase> cells) {
        // A null list is treated as a remote failure with no message, so a final error falls back
        // to "not found".
        if (null == chapters || null == cells) {
            remoteFailed =true;
        } else {
            remoteData = new DownloadChapterData(chapters, cells);
        }

        deliver();
    }



    @Override
    public void onError(String msg) {
        errorMessage =msg;
        remoteFailed = true;
        deliver();
    }

    /**
     * Builds cells by the same rules as ChapterImagesLoader, including the stop after an image
     * with an empty location, then wraps each cell.
     */
    public List<ReaderCellImageBase> toCellInfos(final List<ChapterInfo> infos) {
        final List<ReaderCellImageBase> image4cells = ChapterImagesLoader.buildCellInfos(infos);
        final List<ReaderCellImageBase> cells = new ArrayList<>();
        for (ReaderCellImageBase cell : image4cells) {
            cells.add(new DownloadedChapterCellInfo(cell));
        }
        return cells;
    }




    /**
     * Local data with a remote failure sends the local data. Local and remote data together send
     * the merged lists. A local failure with remote data sends the remote data. Both sides failed
     * sends the error. Any state with a side still pending sends nothing.
     */
    void deliver(){
        if(localData != null){ // 本地读取成功
            if(remoteFailed){ // 远程失败, 仅本地读取到数据, 返回本地数据
                listener.onChaptersLoaded(localData.chapters, localData.cells);
            }
            else { // 远程fetch数据有返回 & 本地数据有返回
                if(remoteData != null) {
                    // The merged chapters need new cells, because the cached cells describe the
                    // separate lists.
                    List<ChapterInfo> temp = ChapterInfo.merg(remoteData.chapters, localData.chapters);
                    List<ReaderCellImageBase> cells = this.toCellInfos(temp);
                    listener.onChaptersLoaded(temp, cells);
                }
            }
        } else { // 本地读取失败
            if(localFailed){
                if(remoteData != null){
                    listener.onChaptersLoaded(remoteData.chapters, remoteData.cells);
                } else if(remoteFailed){ // 本地 & 远程都读取失败
                    if (errorMessage != null) {
                        listener.onError(errorMessage);
                    } else {
                        listener.onError("not found");
                    }
                }
            }
        }
    }


    static private File imageDir;
    /**
     * Created lazily once and shared by all instances.
     */
    static private File getImageDir() {
        if (null == imageDir) {
            imageDir = new File(Environment.getExternalStorageDirectory(), "u17phone/download/image");
        }
        return imageDir;
    }
    /**
     * Returns null for a null URL. Otherwise it returns the MD5 key that names the downloaded
     * image file.
     */
    private String md5Key(String url) {
        if (null == url) {
            return null;
        }
        final MD5KeyMaker maker = new MD5KeyMaker();
        return maker.makeKey(url);
    }

    /**
     * Delegates everything to the wrapped cell except the image URL, which is redirected to a
     * local file when that file exists.
     */
    class DownloadedChapterCellInfo extends ReaderCellImageBase{

        private ReaderCellImageBase cell;
        public DownloadedChapterCellInfo(ReaderCellImageBase cell) {
            this.cell = cell;
        }

        String localUrl;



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

            if (localUrl == null) {
                String url = cell.getImageUrl();
                String comicId = ""  + cell.getImageId();
                File file = new File(getImageDir(), getChapterId() + "/" + md5Key(url));
                if(file.isFile())
                    localUrl = "file://" + file.getAbsolutePath();
                else
                    localUrl = url;
            }

            return localUrl;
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
        public void setTucaoCount(int tucaoCountTemp) {
            cell.setTucaoCount(tucaoCountTemp);
        }

        @Override
        public int getChapterId() {
            return cell.getChapterId();
        }

        @Override
        public int getPosition() {
            return cell.getPosition();
        }

        @Override
        public int getImageCount() {
            return cell.getImageCount();
        }

        @Override
        public String toString() {
            return super.toString();
        }



        private String joinPath(int comicId, String subPath) {
            StringBuffer sb = new StringBuffer();
            if(!subPath.startsWith("/"))
                subPath = "/" + subPath;

            if(!subPath.endsWith("/"))
                subPath = subPath + "/";
            sb.append(subPath).append(comicId);
            return sb.toString();
        }

    }
}
