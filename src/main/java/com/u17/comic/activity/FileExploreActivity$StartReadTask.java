package com.u17.comic.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds the Bundle for ComicLocalReadActivity from the parent directory of the clicked file. A
 * null result means nothing readable was found, and a toast is shown.
 */
public class FileExploreActivity$StartReadTask extends AsyncTask<File, Void, Bundle>{
	
	final FileExploreActivity activity;
	
	public FileExploreActivity$StartReadTask(FileExploreActivity activity){
		this.activity=activity;
	}
	
	@Override
	protected Bundle doInBackground(File... files){
		Bundle data=null;
		File targetImageFile=files[0];
		File parentDir=targetImageFile.getParentFile();
		
		String comicName=parentDir.getName();
		// This stays -1, and the Bundle stays null, unless the parent directory holds loose images
		// or image folders.
		int initChapterIndex=-1;
		ArrayList<String> list=new ArrayList<String>();
		
		ArrayList<File> imageFileList=new ArrayList<File>();
		int initImageIndex=0;
		for(File item:parentDir.listFiles()){
			if(item!=null && item.isFile() && FileExploreActivity.isValidImagePath(item.getPath())){
				imageFileList.add(item);
			}
		}
		// Loose images in the parent directory form chapter 0, with the parent path as its entry.
		if(imageFileList.size()>0){
			list.add(parentDir.getPath());
			Collections.sort(imageFileList, new FileExploreActivity$SortByFileType(activity));
			initChapterIndex=0;
			int index=0;
			for(File item:imageFileList){
				// This is the position of the clicked image after sorting. It stays 0 when a
				// folder was clicked.
				if(item.getPath().equals(targetImageFile.getPath())){
					initImageIndex=index;
					break;
				}
				index++;
			}
		}
		
		ArrayList<String> directoryList=new ArrayList<String>();
		for(File item:parentDir.listFiles()){
			if(item!=null && item.isDirectory()){
				boolean canAdd=false;
				//检测该文件夹内容是否有效
				File[] possibleImages = item.listFiles();
				if (possibleImages != null && possibleImages.length > 0) {
					for(File image:possibleImages){
						// A subfolder becomes a chapter if any entry name has an image extension.
						// Only the name is checked.
						if(FileExploreActivity.isValidImagePath(image.getPath())){
							canAdd=true;
							break;
						}
					}
					
					if(canAdd){
						directoryList.add(item.getAbsolutePath());
					}
				}
			}
		}
		
		if(directoryList.size()>0){
			Collections.sort(directoryList, new FileExploreActivity$SortBeforeRead(activity));
			// Folder chapters follow the loose-image chapter. For example, loose images plus
			// folders B and A give [parent, A, B].
			list.addAll(directoryList);
			int index=0;
			for(String item:list){
				// A clicked folder selects its own chapter by absolute path. A clicked image
				// matches no entry, so its index stays 0.
				if(item.equals(targetImageFile.getAbsolutePath())){
					initChapterIndex=index;
					break;
				}
				index++;
			}
		}
		
		if(initChapterIndex!=-1){
			data=new Bundle();
			data.putString("comicName", comicName);
			if(imageFileList.size()>0){
				// This key is set only when loose images exist and is absent otherwise.
				data.putBoolean("hasNoNameChapter", true);
			}
			data.putStringArrayList("chapterList", list);
			data.putInt("currentChapterIndex", initChapterIndex);
			data.putInt("initImageIndex", initImageIndex);
			
		}
		
		return data;
	}
	
	@Override
	protected void onPostExecute(Bundle data){
		super.onPostExecute(data);
		if(data==null){
			activity.displayToast("没有可读的漫画文件");
			return;
		}else{
			Intent intent=new Intent(activity,ComicLocalReadActivity.class);
			intent.putExtra("comic", data);
			activity.startActivity(intent);
		}
	}
	
}
