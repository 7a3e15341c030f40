/*
 * Downloads one comic chapter as a zip of images and unpacks it into the chapter's image folder.
 * execute first makes sure the comic's static and realtime data exist. It looks in a process-wide
 * memory cache, then in the entity handler's store, then on the network, and also fetches the
 * cover and author avatar, all under a lock shared by every downloader of the same comic. It then
 * gets the chapter info the same way, starts the zip transfer and fetches a preview image.
 * canDownload extracts the downloaded zip through a cipher; a ZipException leads to a refreshed
 * URL and a new transfer, up to a retry limit, and stop cancels every request this instance holds.
 */
package com.u17.downloader.task;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17NetCfg;
import com.u17.downloader.DownloadException;
import com.u17.loader.imageloader.utils.ByteCipher;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.downloader.ChapterDownloadTask;
import com.u17.downloader.Downloader;
import com.u17.downloader.File.DownloadEntityHandler;
import com.u17.downloader.DownloadTaskItem;
import com.u17.downloader.db.DownloadTaskDbHelper;
import com.u17.downloader.http.FileRequest;
import com.u17.downloader.http.JsonRequest;
import com.u17.downloader.utils.FileUtils;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.loader.entitys.old.OChapterImageList;
import com.u17.loader.imageloader.ImageTools;
import com.u17.models.BaseRespons;
import com.u17.utils.ZipFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

public class ChapterDownloader extends AbstractDownloader {

	private static final String TAG3 = ChapterDownloader.class.getSimpleName();
	private static final boolean DEBUG2 = false;
	private static final boolean VERBOSE = true;
	
	/**
	 * Shared by every chapter downloader; execute reads the task record through it and onFileReady
	 * saves that record back.
	 */
	protected static DownloadTaskDbHelper downloadTaskDbHelper;
	/**
	 * Process-wide memory cache of comic data keyed by comic ID, so downloaders of several
	 * chapters of one comic can reuse one fetch; the static removeCache, removeRealtimeCache and
	 * cacheData methods edit it from outside.
	 */
	private static ComicDetailCache comicDetailCache;
	/**
	 * One lock object per comic ID, created on demand by lockFor; nothing here removes an entry,
	 * so a comic keeps the same lock object.
	 */
	private static final SparseArray<Object> pendingLocks = new SparseArray<Object>();

    public static final String COMIC_ID_KEY = "comicId";
    public static final String CHAPTER_ID_KEY = "chapterId";
    
    /**
     * Query parameter that refreshZipUrl adds to the zip URL to count how many times it has been
     * refreshed after a ZipException.
     */
    private static final String REFRESH_PARAM_KEY = "downloadrefresh";


	static {
		// Runs once when the class is loaded, so the helper read here is the one every later
		// instance uses.
		comicDetailCache = new ComicDetailCache();
		downloadTaskDbHelper = Downloader.getInstance().getDownloadTaskDbHelper();
	}

    private long comicId;
    private long chapterId;

    public ChapterInfo chapterInfo;
    private String pendingUrl;
    private String pendingPath;
    protected DbChapterTaskInfo taskInfo = null;
    
    /**
     * Open image requests keyed by source URL, so stop can cancel them and a repeat download of
     * the same URL cancels the earlier request.
     */
    private HashMap<String, FileRequest> fileRequests = new HashMap<>();
    
    /**
     * Taken from the task's state in the constructor and passed to getImageFolder to choose the
     * chapter's folder.
     */
    private int sourceType = 0;

    private JsonRequest<List<ChapterInfo>> chapterListRequest;
    
	protected DownloadEntityHandler entityHandler = Downloader.getInstance().getEntityHandler();

    private ComicStaticReturnData staticData;
    private JsonRequest<ComicStaticReturnData> staticDataRequest;
	
	private ComicRealtimeReturnData realtimeData;
	private JsonRequest<ComicRealtimeReturnData> realtimeDataRequest;
	
	private JsonRequest<ChapterInfo> chapterRequest;
    
	@Override
	public int compareTo(Object obj) {
		return compareWith((AbstractDownloader)obj);
	}

    /**
     * globeParams must be a ChapterDownloadTask; any other item fails the cast with
     * ClassCastException.
     */
    public ChapterDownloader(int type, DownloadTaskItem globeParams) {
        super(type, globeParams);
        
        this.comicId = ((ChapterDownloadTask) globeParams).getComicId();
        this.chapterId = ((ChapterDownloadTask) globeParams).getChapterId();
        this.sourceType = ((ChapterDownloadTask) globeParams).getState();
    }

	public long createThreadInfos() {
		return this.comicId;
	}

	
	@Override
	public void execute() {

		// The stored task record is read first because onFileReady later writes the total size
		// into it.
		taskInfo = downloadTaskDbHelper.getChapterByTaskId(this.task.getTaskId());
		
		if (!isStopped()) {
			// Holds true only while each step so far has succeeded; loadStaticData and
			// loadRealtimeData both return true only when their data is available.
			boolean isCancelled = false;
			// All downloaders of one comic share this lock, so only one at a time fetches the
			// comic's data, cover and avatar, and a later one can reuse what the first put in
			// comicDetailCache.
			Object lock = lockFor((int) this.comicId);
			synchronized (lock) {
				isCancelled = loadStaticData();
				if (isCancelled) {
					isCancelled = loadRealtimeData();
					if (isCancelled) {
						// The results of the cover and avatar downloads are ignored, so a failure
						// there does not stop the chapter.
						downloadCover();
						downloadAuthorAvatar();
					}
				}
			}
			// Chapter info and the zip are handled after the lock is released, so the lock does
			// not serialize chapter transfers of one comic.
			if (isCancelled)
				loadChapterInfo();
		}
		
	}
    
	/**
	 * The map itself is the monitor, so two threads asking for the same new comic ID get one
	 * shared lock object, not two.
	 */
	private Object lockFor(int comicId) {
		synchronized (pendingLocks) {
		Object lock = pendingLocks.get(comicId);
		if (lock == null) {
			lock = new Object();
			pendingLocks.put(comicId, lock);
		}
		
		return lock;
		}
		
	}
	
	@Override
	public void pause() {
		super.pause();
	}
	
	@Override
	public void stop() {
		
		if(staticDataRequest != null){
			staticDataRequest.cancel();
		}
		
		if(realtimeDataRequest != null){
			realtimeDataRequest.cancel();
		}
		
		// Requests are cancelled during the loop and the map is cleared only afterwards, because
		// removing entries inside a for-each loop would throw ConcurrentModificationException.
		Set<String> keys = fileRequests.keySet();
		for(String key : keys){
			if(!TextUtils.isEmpty(key)){
				FileRequest request = fileRequests.get(key);
				if(request != null){
					request.cancel();
				}
			}
		}
		fileRequests.clear();
		
		if(chapterListRequest != null){
			chapterListRequest.cancel();
		}
		
		if(chapterRequest != null){
			chapterRequest.cancel();
		}
		
		super.stop();
	}
	
	/**
	 * Returns true once staticData is available, looking in the memory cache, then in the entity
	 * handler's store, then on the network; a network result is saved to both the store and the
	 * memory cache. A comic ID of -1 fails with ERROR_INVALIDATE_COMICID.
	 */
	private boolean loadStaticData() {
		
		if (!isStopped()) {
			
			if(this.comicId == -1 ){
				this.fail(DownloadException.ERROR_INVALIDATE_COMICID);
				return false;
			}
			
			// The result of deleteData steers the rest: true leads to reading the stored copy,
			// false leads to writing data back with saveData.
			boolean delete = entityHandler.deleteData(this.comicId + "", ComicStaticReturnData.class);
			staticData = comicDetailCache.getStaticData(this.comicId);
			if(staticData != null){
				// A cache hit is written to the store only when deleteData reported false, stamped
				// with the comic's last update time, or 0 when there is no ComicStatic.
				if(!delete){
					long comic_last_update_time = 0;
					ComicStatic comicStatic = staticData.getComicStatic();
					if (comicStatic == null){
						comic_last_update_time = 0;
					} else {
						comic_last_update_time = comicStatic.getLastUpdateTime();
					}
					entityHandler.saveData(staticData, this.comicId + "", comic_last_update_time);
				}
				return true;
			}
			if(delete){
				staticData = entityHandler.loadData(this.comicId + "", ComicStaticReturnData.class);
				if(staticData != null){
					staticData.onDataReady();
				}
			}
			
			if(!delete || staticData == null){
				String staticDataUrl = U17NetCfg.getComicStaticUrl(Downloader.getInstance().getContext(),
						Long.parseLong("" + this.comicId));
				TypeToken token = new TypeToken<BaseRespons<ComicStaticReturnData>>(){};
				staticDataRequest = new JsonRequest<ComicStaticReturnData>(Downloader.getInstance().getContext(),
						staticDataUrl, token, this);
				// execute runs the request and getResult gives the parsed data; a null result is
				// handled below as comic info not found.
				staticDataRequest.execute();
				staticData = staticDataRequest.getResult();
				// A stop during the request ends here through unmarkDownloading, without reporting
				// an error.
				if (isStopped()) {
					unmarkDownloading();
					return false;
				}
				
				if(staticData != null){
					staticData.onDataReady();
					long comic_last_update_time = 0;
					ComicStatic comicStatic = staticData.getComicStatic();
					if (comicStatic != null) {
						comic_last_update_time = comicStatic.getLastUpdateTime();
					}
					entityHandler.saveData(staticData, this.comicId + "", comic_last_update_time);
					comicDetailCache.putStaticData(this.comicId, staticData);
					return true;
				}else {
					// The failure is reported only when the task was not stopped, so a cancelled
					// request is not recorded as missing comic info.
					if (!isStopped()) {
						this.fail(DownloadException.ERROR_COMICINFO_NOT_FOUND);
					}
				}
			}else {
				// Reached when deleteData reported true and the stored copy loaded, so no request
				// is made.
				return true;
			}
		}
		
		return false;
		
	}
	
	/**
	 * Uses the same lookup order as loadStaticData but for realtime data, which is saved with
	 * update time 0 in both places it is written. A network result is saved and cached before the
	 * stop check, so it is kept even when the task was stopped meanwhile.
	 */
	private boolean loadRealtimeData() {
		
		if (this.isStopped())return false;
		
		realtimeData = comicDetailCache.getRealtimeData(this.comicId);
		boolean delete = entityHandler.deleteData(this.comicId + "", ComicRealtimeReturnData.class);
		if(realtimeData != null){
			if(!delete){
				long comic_realtime_update_time = 0;
				entityHandler.saveData(realtimeData, this.comicId + "", comic_realtime_update_time);
			}
			return true;
		}
		
		if(delete){
			realtimeData = entityHandler.loadData(this.comicId + "", ComicRealtimeReturnData.class);
			if(realtimeData != null){
				realtimeData.onRealTimeDataReady();
			}
		}
		
		if(realtimeData != null)return true;
		
		String dataUrl = U17NetCfg.getComicRealtimeUrl(Downloader.getInstance().getContext(), this.comicId);
		TypeToken token = new TypeToken<BaseRespons<ComicRealtimeReturnData>>() {};
		realtimeDataRequest = new JsonRequest<ComicRealtimeReturnData>(Downloader.getInstance().getContext(), dataUrl, token, this);
		realtimeDataRequest.execute();
		realtimeData = realtimeDataRequest.getResult();
		if(realtimeData != null){
			realtimeData.onRealTimeDataReady();
			long comic_realtime_update_time = 0;
			entityHandler.saveData(realtimeData, this.comicId + "", comic_realtime_update_time);
			comicDetailCache.putRealtimeData(this.comicId, realtimeData);
			return true;
		}
		// Without a result, a stop returns false quietly; otherwise the comic is reported as not
		// found.
		if(isStopped()){
			return false;
		}
		this.fail(DownloadException.ERROR_COMICINFO_NOT_FOUND);
		return false;
		
	}

	/**
	 * Called only after loadStaticData returned true, so staticData is not null; a missing
	 * ComicStatic returns false.
	 */
	private boolean downloadCover() {
		
		if (this.isStopped() || this.staticData.getComicStatic() == null) return false;
		
		String coverUrl = this.staticData.getComicStatic().getCover();
		URI uri = entityHandler.getCoverUri(coverUrl);
		return downloadFile(coverUrl, uri);
	}
	
	/**
	 * Returns false when there is no ComicStatic or no author; the avatar goes to the location
	 * getSealPictureUri gives for its URL.
	 */
	private boolean downloadAuthorAvatar() {
		
		if (this.isStopped() || this.staticData.getComicStatic() == null)return false;
		
		ComicStaticAuthor author = this.staticData.getComicStatic().getComicStaticAuthor();
		if(author != null){
			String avatarUrl = author.getAvatar();
			URI uri = entityHandler.getSealPictureUri(avatarUrl);
			return downloadFile(avatarUrl, uri);
		}
		return false;
	}
	
	/**
	 * Only the first seal picture entity is considered, and only when its state is 1; every other
	 * case returns false without a request.
	 */
	private boolean downloadPreviewImage(ChapterInfo chapterInfo){
		
		if(chapterInfo == null)return false;
		List<SealPictureEntity> sealPictureEntitys = chapterInfo.getSealPictureEntitys();
		if(!DataTypeUtils.isEmptyList(sealPictureEntitys)){
			SealPictureEntity sp = sealPictureEntitys.get(0);
			if(sp != null && sp.getState() == 1){
				String previewImageUrl = sp.getPreview_image_url();
				URI uri = entityHandler.getSealPictureUri(previewImageUrl);
				return downloadFile(previewImageUrl, uri);
			}
		}
		
		return false;
	}
	
	/**
	 * Returns true without a request when uri is null or the file already exists, so a file
	 * present from an earlier run is not fetched again. Otherwise it creates parent folders and an
	 * empty file, cancels any request for the same URL, runs a new one, and returns true only when
	 * execute gives 1 and the task was not stopped.
	 */
	private boolean downloadFile(String url, URI uri) {
		
		if(uri != null){
			File file = new File(uri);
			if(file == null || !file.exists()){
				File parentFile = file.getParentFile();
		        if (!parentFile.exists()) {
		            parentFile.mkdirs();
		        }
		        
		        try {
		        	if(!file.exists()){
		        		file.createNewFile();
		        	}
				} catch (Exception e) {
					Log.e("exp", e.getMessage());
					return false;
				}
	
				FileRequest temp = fileRequests.get(url);
				if(temp != null){
					temp.cancel();
				}
				FileRequest fileRequest = new FileRequest(Downloader.getInstance().getContext(), url, uri, 1, null, false);
				int ret = fileRequest.execute();
				// Kept in fileRequests so stop can cancel it and a later request for the same URL
				// can replace it.
				fileRequests.put(url, fileRequest);
		        if(isStopped()){
		            return false;
		        }
		        if(ret != 1){
		            return false;
		        }
			}
			
		}
		
		return true;
	}

	@Deprecated
	@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
	private void loadChapterList() {
		
		if(!isStopped()){
			ComicStatic comicStatic = staticData.getComicStatic();
			if(chapterId == -1 || comicStatic == null){
				fail(DownloadException.ERROR_INVALIDATE_CHAPTERID);
				return ;
			}
			String isVip = String.valueOf(comicStatic.getComicType());
			if("0".equals(isVip)){
				boolean deleteData = entityHandler.deleteData(this.chapterId + "", ChapterInfo.class);
				if(deleteData){
					chapterInfo = entityHandler.loadData(this.chapterId + "", ChapterInfo.class);
				}
				
				ComicStaticChapter staticChapter = staticData.getStaticChapter((int)this.chapterId);
				if(staticChapter == null){
					fail(DownloadException.ERROR_CHAPTERDETAIL_NOT_FOUND);
					return ;
				}
				int type = staticChapter.getType();
				if(chapterInfo == null && type == 0){
					String chapterListUrl = U17NetCfg.getChapterListUrl(Downloader.getInstance().getContext(), this.comicId);
			        TypeToken token = new TypeToken<BaseRespons<List<ChapterInfo>>>(){};
			        chapterListRequest = new JsonRequest<List<ChapterInfo>>(Downloader.getInstance().getContext(), chapterListUrl, token, this);
			        chapterListRequest.execute();
			        List<ChapterInfo> chapterList = chapterListRequest.getResult();
			        
			        if(!DataTypeUtils.isEmptyList(chapterList)){
			            long create_time = 0;
			            for(ChapterInfo info : chapterList){
			            	
			            	int chapterStatus = chapterStatus(info.getChapterId());
							if(TextUtils.isEmpty(info.getZipHighWebpAddress()) || chapterStatus != 0){
								continue;
							}
			            	if(info.getChapterId() == (int)this.chapterId){
			            		chapterInfo = info;
			            	}
			            	
			                boolean flg = entityHandler.deleteData(info.getChapterId() + "", OChapterImageList.class);
			                if(!flg){
			                	entityHandler.saveData(info, "" + info.getChapterId(), create_time);
			                }
			            }
			        }else{
			        	if(!isStopped()){
			        		fail(DownloadException.ERROR_CHAPTERDETAIL_NOT_FOUND);
			        	}
			        }
				}
				
			}
			
		}
	}

	private int chapterStatus(int chapterId){
		
		int ret = -1;
		ComicStaticChapter comicStaticChapter = this.staticData.getStaticChapter(chapterId);
		ComicRealtimeChapter realTimeChapter = this.realtimeData.getRealTimeChapter(chapterId);
		if(comicStaticChapter != null && realTimeChapter != null) {
			ret = comicStaticChapter.getType();
			if(realTimeChapter.getIsView() == 1){
				ret = 0;
			}
		}
		
		return ret;
		
	}
	
	/**
	 * Gets chapter info from the field, then from the entity handler's store, then from the
	 * network, and on success downloads the zip and then the preview image. A network result is
	 * saved under the chapter ID with time 0 before the zip starts. A chapter ID of -1 fails with
	 * ERROR_INVALIDATE_CHAPTERID; a missing network result fails with
	 * ERROR_CHAPTERDETAIL_NOT_FOUND unless the task was stopped.
	 */
	private void loadChapterInfo() {
		
		if(isStopped())return ;
		
		if(this.chapterId == -1){
			fail(DownloadException.ERROR_INVALIDATE_CHAPTERID);
			return ;
		}
		
		// chapterInfo is a public field and may already hold data, in which case no lookup is
		// made.
		if(chapterInfo == null){
			boolean deleteData = entityHandler.deleteData(this.chapterId + "", ChapterInfo.class);
			if(deleteData){
				chapterInfo = entityHandler.loadData(this.chapterId + "", ChapterInfo.class);
			}
		}
		
		if(chapterInfo == null){
			String chapterInfoUrl = U17NetCfg.getChapterInfoUrl(Downloader.getInstance().getContext(), this.comicId, this.chapterId);
			TypeToken token = new TypeToken<BaseRespons<ChapterInfo>>(){};
			chapterRequest = new JsonRequest<ChapterInfo>(Downloader.getInstance().getContext(), chapterInfoUrl, token, this);
			chapterRequest.execute();
			chapterInfo = chapterRequest.getResult();
			if(chapterInfo != null){
				entityHandler.saveData(chapterInfo, this.chapterId + "", 0);
				downloadChapterZip();
				downloadPreviewImage(chapterInfo);
			}else {
				if(!isStopped()){
        			fail(DownloadException.ERROR_CHAPTERDETAIL_NOT_FOUND);
    			}
			}
		}else {
			downloadChapterZip();
			downloadPreviewImage(chapterInfo);
		}
		
	}
	
	/**
	 * The zip goes to the chapter's image folder as taskId plus .zip in a file URI; for folder
	 * /a/b and taskId 7 that is file:/a/b/7.zip. An empty folder passes a null URI to start, and
	 * threads are started only when start returns true.
	 */
	private void downloadChapterZip() {
		
		if (this.isStopped())return ;
		
		String chapterFile = entityHandler.getImageFolder(this.chapterId + "", this.sourceType);
		URI uri = !TextUtils.isEmpty(chapterFile) ? URI.create("file:" + chapterFile + File.separator + "" + this.taskId + ".zip")
				: null;
		
		if(start(uri, chapterInfo.getZipHighWebpAddress())){
			initThreads();
		}
		
	}

	@Override
	public void startDownload() {
		
		super.startDownload();
		if (taskInfo != null) {

		}
		
	}

	/**
	 * Relies on execute having loaded taskInfo; the total size is stored in the task record,
	 * saved, and then announced with event code 0.
	 */
	@Override
	public void onFileReady(String path, long totalSize) {
		taskInfo.setTotalbytes(totalSize);
		downloadTaskDbHelper.saveChapterInfo(taskInfo);
		downloadManager.notifyTaskEvent(0, path, totalSize);
	}

    /**
     * The first chunk is at most 100 KiB: a 40,000-byte file gives 40,000, and a 5,000,000-byte
     * file gives 102,400.
     */
    @Override
    protected long getFirstChunkSize () {
        return  Math.min(100 * 1024, task.getTotalBytes());
    }

    @Override
    public void handleError (int error) {
    }
    
	/**
	 * Extracts the zip at uri into its own folder and returns true only when that succeeds,
	 * deleting the zip afterwards. A ZipException, including one the handler caught while reading
	 * an entry, starts refreshZipUrl and returns false; any other exception fails the task with
	 * ERROR_FILE_UNZIP_FAILED.
	 */
	@Override
	public boolean canDownload() {
		
		boolean isOK = false;
		File file = new File(uri);
		if(file != null){
			File parentFile = file.getParentFile();
			try {
				ComicUnzipFileHandler handler = new ComicUnzipFileHandler();
				ZipFileUtil.unzip(file, parentFile.getPath(), handler);
				// The handler stores read errors instead of throwing them, so the error is
				// rethrown here to reach the same catch.
				if (handler.readError != null) {
					throw handler.readError;
				}
				file.delete();
				isOK = true;
			} catch (Exception e) {
				e.printStackTrace();
				if(e instanceof ZipException){
					refreshZipUrl();
				}else {
					fail(DownloadException.ERROR_FILE_UNZIP_FAILED);
				}
			}
		}else {
			fail(DownloadException.ERROR_FILE_NOT_EXSIT);
		}
		
		return isOK;
	}

	/**
	 * Receives each zip entry from ZipFileUtil.unzip, reads it fully into memory and writes it
	 * under the target folder through the ByteCipher from ImageTools.getEncrypt. handleEntry
	 * returns normally after a read failure; the error goes to readError, and a later failure
	 * replaces an earlier one.
	 */
	class ComicUnzipFileHandler extends ZipFileUtil.UnzipFileHandlerBase{
		
		ByteCipher encrypt;
		Exception readError = null;
		
		ComicUnzipFileHandler(){
			encrypt = ImageTools.getEncrypt();
		}
		
		@Override
		public void handleEntry(InputStream inputStream, String path, ZipEntry zipEntry) {
			saveEntry(inputStream, path, zipEntry);
		}
		
		private void saveEntry(InputStream inputStream, String unzipPaths, ZipEntry zipEntry){
			
			byte[] result = null;
			String fileName = zipEntry.getName();
			// An entry whose path would resolve outside the target folder is skipped without
			// writing.
			if(!isInsideFolder(unzipPaths, fileName)){
				return;
			}
			ByteArrayOutputStream bos = null;
			
			try {
				bos = new ByteArrayOutputStream();
				byte[] buf = new byte[100];
				int len;
				// read returns -1 at the end of the entry; the loop also stops on a 0-byte read.
				while((len = inputStream.read(buf)) > 0){
					bos.write(buf, 0, len);
				}
				result = bos.toByteArray();
			} catch (Exception e) {
				readError = e;
			} finally{
				if(bos != null){
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Empty entries, such as directory entries with no data, and entries that failed to
			// read write nothing.
			if(result != null && result.length > 0){
				com.u17.loader.imageloader.utils.FileUtils.writeFile(unzipPaths, fileName, result, false, encrypt);
			}
			
		}
		
		/**
		 * Compares canonical paths, so .. segments and symbolic links are resolved before the
		 * check: with folder /a/b, the name ../c.jpg resolves to /a/c.jpg and is rejected. The
		 * separator on the prefix stops /a/bc/x from counting as inside /a/b, and a null name or
		 * an IOException gives false.
		 */
		private boolean isInsideFolder(String folder, String name){
			if(name == null){
				return false;
			}
			try {
				String base = new File(folder).getCanonicalPath();
				String target = new File(folder, name).getCanonicalPath();
				String prefix = base.endsWith(File.separator) ? base : base + File.separator;
				return target.startsWith(prefix);
			} catch (IOException e) {
				return false;
			}
		}
		
	}
	
	/**
	 * Throws away the extracted data and retries with a new URL: transfer threads are stopped, the
	 * zip path deleted, and the task's progress reset to 0 in the database and through
	 * notifyProgress before the URL is rebuilt.
	 */
	private void refreshZipUrl(){
		
		stopChildren();
		// This uri is the inherited file URI of the zip; the local Uri declared below shadows it
		// from there on.
		FileUtils.deleteRecursively(uri.getPath());
		
		task.setCurrBytes(0L);
		dbHelper.saveSingleZipTask(task);
		notifyProgress(0, 0);
		
		if(!isStopped()){
			
			Uri uri = Uri.parse(url);
			// The refresh count goes from absent to 0, 1, 2 and 3, and a ZipException on the
			// attempt with count 3 fails the task, so there are at most four refreshes. A value
			// that is not a number leaves num at -1, which the increment turns into 0.
			String refreshNum = uri.getQueryParameter(REFRESH_PARAM_KEY);
			String newRefNum = "";
			if(TextUtils.isEmpty(refreshNum)){
				newRefNum = "0";
			}else {
				int num = -1;
				try {
					num = Integer.parseInt(refreshNum);
					if(num == 3){
						fail(DownloadException.ERROR_FILE_UNZIP_FAILED);
						return;
					}
				} catch (Exception e) {
				}
				num ++;
				newRefNum = "" + num;
			}
			
			// The rebuilt URL keeps scheme, authority, path and update_time; any other query
			// parameter of the old URL is dropped.
			String scheme = uri.getScheme();
			String host = uri.getAuthority();
			String path = uri.getPath();
			String updateTime = uri.getQueryParameter("update_time");
			StringBuffer urlBuf = new StringBuffer();
			urlBuf.append(scheme).append("://")
            	.append(host).append(path)
            	.append("?")
            	.append("update_time")
            	.append("=")
            	.append(updateTime)
            	.append("&")
            	.append(REFRESH_PARAM_KEY)
            	.append("=")
            	.append(newRefNum);
			
			String newUrl = urlBuf.toString();
			// The new address is stored in chapterInfo and saved, so a later lookup of this
			// chapter gets the refreshed URL.
			chapterInfo.setZipHighWebpAddress(newUrl);
			entityHandler.saveData(chapterInfo, chapterId + "", 0);
			
			downloadChapterZip();
		}
		
	}
	
	/**
	 * Chapter downloaders are ordered by comic ID, then by chapter ID, ascending: comic 5 chapter
	 * 10 against comic 5 chapter 12 gives -1. Equal IDs give 1, so two chapter downloaders never
	 * compare as 0, while any other downloader type gives 0.
	 */
	@Override
	public int compareWith(AbstractDownloader other) {
        int ret = 0;
        if (other instanceof ChapterDownloader) {
            ChapterDownloader ot = (ChapterDownloader) other;
            long otherChapterId = ot.chapterId;
            long otherComicId = ot.comicId;
            //相同漫画的不同章节比较章节ID
            if (otherComicId == this.comicId) {
                if (otherChapterId > this.chapterId) {
                    ret = -1;
                } else {
                    ret = 1;
                }
            } else {
                //不同漫画比较漫画ID
                if (otherComicId > this.comicId) {
                    ret = -1;
                } else {
                    ret = 1;
                }
            }
        } else {
        	ret = 0;
        }
        return ret;
    }

    /**
     * Holds two maps keyed by comic ID; every method is synchronized on the instance, so the plain
     * HashMaps are never touched by two downloader threads at once. The put methods ignore ID -1
     * and null data.
     */
    public static class ComicDetailCache {

    	private HashMap<Long, ComicStaticReturnData> staticCache = new HashMap<Long, ComicStaticReturnData>();
        private HashMap<Long, ComicRealtimeReturnData> realtimeCache = new HashMap<Long, ComicRealtimeReturnData>();

        public synchronized ComicStaticReturnData getStaticData(long comic_id) {
            return staticCache.get(comic_id);
        }

        public synchronized ComicRealtimeReturnData getRealtimeData(long comic_id) {
            return realtimeCache.get(comic_id);
        }

        public synchronized void putStaticData(long comic_id, ComicStaticReturnData data){
        	if(comic_id != -1 && data != null){
        		staticCache.put(comic_id,data);
        	}
        }

        public synchronized void putRealtimeData(long comic_id, ComicRealtimeReturnData data){
        	if(comic_id != -1 && data != null){
        		realtimeCache.put(comic_id, data);
        	}
        }
        
        public synchronized boolean containsStatic(long comic_id) {
            return staticCache.containsKey(comic_id);
        }

        public synchronized void clearAll() {
            staticCache.clear();
            realtimeCache.clear();
        }

        public synchronized void removeRealtime(long comic_id) {
            realtimeCache.remove(comic_id);
        }

        public synchronized void removeAll(long comic_id) {
        	realtimeCache.remove(comic_id);
        	staticCache.remove(comic_id);
        }
    }

    public int getThreadLimit() {
        return 0;
    }
    
    /**
     * Removes only when an entry exists; ID -1 is ignored.
     */
    public static void removeRealtimeCache(long comic_id){
    	if(comic_id != -1){
    		ComicRealtimeReturnData realtimeData = comicDetailCache.getRealtimeData(comic_id);
    		if(realtimeData != null){
    			comicDetailCache.removeRealtime(comic_id);
    		}
    	}
    }
    
    /**
     * Both maps are cleared for the comic only when it has realtime data cached; a comic with only
     * static data keeps its entry.
     */
    public static void removeCache(long comic_id){
    	if(comic_id != -1){
    		ComicRealtimeReturnData realtimeData = comicDetailCache.getRealtimeData(comic_id);
    		if(realtimeData != null){
    			comicDetailCache.removeAll(comic_id);
    		}
    	}
    }
    
    /**
     * Fills the cache from outside only when both parts are present and the comic has no static
     * entry yet, so this method never overwrites cached data.
     */
    public static void cacheData(int comicId, ComicStaticReturnData staticData, ComicRealtimeReturnData realtimeData){
    	
    	if(comicId != -1 && staticData != null && realtimeData != null){
    		
    		boolean containsStatic = comicDetailCache.containsStatic(comicId);
    		if(!containsStatic){
    			comicDetailCache.putStaticData(comicId, staticData);
    			comicDetailCache.putRealtimeData(comicId, realtimeData);
    		}
    		
    	}
    	
    }

}
