package com.u17.comic.activity;

import android.os.AsyncTask;
import android.view.View;

import com.u17.core.ULog;

import java.io.File;
import java.util.Collections;

/**
 * Lists one directory off the UI thread into activity.items and hands the rows to the adapter in
 * onPostExecute.
 */
public class FileExploreActivity$GetDirsOrFilesTask extends AsyncTask<String, Void, Void>{
	
	final FileExploreActivity activity;
	
	public FileExploreActivity$GetDirsOrFilesTask(FileExploreActivity activity){
		this.activity=activity;
	}
	
	@Override
	protected Void doInBackground(String... params){
		// pendingDir becomes currentDir only in onPostExecute, so currentDir names the directory
		// whose rows are on screen.
		activity.pendingDir=new File(params[0]);
		if(activity.items == null || activity.items.size()==0){
			prepareDirList(activity.pendingDir);
		}else{
			// The rebuild is skipped when the same directory is requested again and items is
			// already filled, so a resume keeps the existing rows.
			if(!activity.pendingDir.equals(activity.currentDir)){
				prepareDirList(activity.pendingDir); 
			}
		}
		
		return null;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		activity.progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onPostExecute(Void result){
		super.onPostExecute(result);
		
		activity.progressBar.setVisibility(View.GONE);
		activity.adapter.setList(activity.items);
		activity.currentDir=activity.pendingDir;

		if(activity.currentDir != null && activity.currentDir.getAbsolutePath().endsWith(activity.comicRootPath)){
			activity.topBar.setTitle("本地漫画");
		}else{
			activity.topBar.setTitle(activity.currentDir.getName());
		}
	}
	
	public void prepareDirList(File dir) {

		if (FileExploreActivity.isDebug2) {
			ULog.record(FileExploreActivity.TAG9 + "  prepareDirList", "执行了");
		}

		// backTip is added as the first row even at the root. The sort keeps String rows ahead of
		// File rows.
		activity.items.clear();
		activity.items.add(FileExploreActivity.backTip);

		File[] subDirList = dir.listFiles();
		if (subDirList != null && subDirList.length != 0) {
			activity.dirImageCounts.clear();
			for (File file : subDirList) {

				int childCount = 0;

				// Loose image files are listed only below the root. At the root only folders
				// appear.
				if (file != null && file.isFile() && FileExploreActivity.isValidImagePath(file.getPath())
						&& !file.getParentFile().getAbsolutePath().endsWith(activity.comicRootPath)) {
					activity.items.add(file);
					//直接打开
				}
				
				if (file != null && file.isDirectory()) {
					activity.items.add(file);
					File[] possibleImages = file.listFiles();
					//过滤jpg文件夹
					if (file.getParentFile().getAbsolutePath().endsWith(activity.comicRootPath)) {
						childCount = 0;
						//获取第二层目录，用户可能会在第一层目录复制很多子目录
						for (File item : possibleImages) {
							if (item != null && item.isDirectory()) {
								childCount++;
							}
						}
					}else{
						childCount = 0;
						for (File item : possibleImages) {
							if (item != null && item.isFile()
									&& FileExploreActivity.isValidImagePath(item.getPath())) { 
								childCount++;
							}
						}
					}
				}

				// Folders with a zero count are still listed. Only the count map leaves them out.
				if (childCount != 0) {
					activity.dirImageCounts.put(file.getPath(), childCount);
					if (FileExploreActivity.isDebug2) {
						ULog.record(FileExploreActivity.TAG9 + "--prepareDirList",
								"" + file.getPath() + "---"
										+ childCount);
					}
				} else {
					if (FileExploreActivity.isDebug2) {
						ULog.record(FileExploreActivity.TAG9 + "--prepareDirList",
								"无效的文件夹:"
										+ file.getPath() + "---"
										+ childCount);
					}
				}
			}
		} else {
			// emptyTip is added only when listFiles returns null or nothing, and backTip stays as
			// well.
			activity.items.add(FileExploreActivity.emptyTip);
		}

		if (activity.items != null && activity.items.size() > 0) {
			Collections.sort(activity.items, new FileExploreActivity$SortByFileType(activity));
		}
	}
	
}
