/*
 * Downloads a game package to the APK location the entity handler gives for its file name. execute
 * reads the task's stored record and starts the transfer from its URL, and onFileReady writes the
 * reported total size back to that record. Downloaders are ordered by title.
 */
package com.u17.downloader.task;

import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.downloader.DownloadException;
import com.u17.downloader.Downloader;
import com.u17.downloader.DownloadTaskItem;
import com.u17.downloader.GameTaskItem;
import com.u17.downloader.db.GameTaskDbHelper;

import java.net.URI;

public class GameDownloader extends AbstractDownloader {
	
	private static GameTaskDbHelper gameTaskDbHelper;
    public String title;
	
    private DbGameTaskInfo gameTaskInfo;
    
    static {
    	gameTaskDbHelper = Downloader.getInstance().getGameTaskDbHelper();
    }
    
	@Override
	public int compareTo(Object obj) {
		
		return compareWith((AbstractDownloader)obj);
	}

	public GameDownloader(int type, DownloadTaskItem globeParams) {
		super(type, globeParams);
		title = ((GameTaskItem) globeParams).getLabel();
		
	}

	@Override
	public void execute() {
		
		// A missing record goes to handleError, whose body is empty, so the task ends without
		// starting a transfer.
		gameTaskInfo = gameTaskDbHelper.getGameTaskByTaskId(this.task.getTaskId());
    	if(gameTaskInfo == null){
    		handleError(DownloadException.ERROR_GAMEINFO_NOTFOUND);
    		return ;
    		
    	}
    	
    	boolean isOK = false;
    	URI uri = Downloader.getInstance().getEntityHandler().getGameApkUri(this.gameTaskInfo.getFileName());
    	isOK = start(uri, this.gameTaskInfo.getGameUrl());
    	if(isOK){
    		initThreads();
    	}
		
	}

	@Override
	public void onFileReady(String path, long totalSize) {
		gameTaskInfo.setTotalBytes(totalSize);
		gameTaskDbHelper.saveGameTaskInfo(gameTaskInfo);
	}

	@Override
	public void handleError(int error) {
	}

	@Override
	public boolean canDownload() {
		
		return true;
	}

	@Override
	public int compareWith(AbstractDownloader other) {
		
		// Orders by title but never returns 0: an empty title, or one not greater than the
		// other's, gives -1, so Alpha against Beta gives -1 and so does Beta against Beta.
		return (!DataTypeUtils.isEmptyString(title) && title.compareTo(((GameDownloader)other).title) > 0) ? 1 : -1;
		
	}

	public int getThreadLimit() {
		return 1;
	}

}
