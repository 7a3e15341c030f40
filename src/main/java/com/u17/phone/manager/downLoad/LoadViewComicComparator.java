/*
 * Orders comics in the download list. Comics the ComicInfoManager reports as downloading come
 * first, then waiting ones, then those whose own isLoading flag is set, then the rest. Ties fall
 * back to ascending comic id. Until the manager's data is initialized, every pair compares as
 * equal.
 */
package com.u17.phone.manager.downLoad;

import com.u17.phone.U17Comic;
import com.u17.phone.model.LoadViewComicInfo;

import java.util.Comparator;

public class LoadViewComicComparator implements Comparator<LoadViewComicInfo> {
	
	private String Tag = LoadViewComicComparator.class.getSimpleName();
	
	private ComicInfoManager comicInfoManager;
	
	public LoadViewComicComparator(){
		comicInfoManager = U17Comic.getInstance().getComicInfoManager();
	}

	@Override
	public int compare(LoadViewComicInfo comicInfo1, LoadViewComicInfo comicInfo2) {
		int result = 0;
		if(!comicInfoManager.isInitedData()){
			//初始化状态不对，就不要给order了
			return 0;
		}
		if(comicInfo1!=null && comicInfo2!=null){
			int priority1 = getPriority(comicInfo1);
			int priority2 = getPriority(comicInfo2);
			if (priority1 == priority2) {
				result = compareIndexOlder(comicInfo1, comicInfo2);
			} else if (priority1 > priority2) {
				result = -1;
			} else {
				result = 1;
			}
		}
		return result;
	}

	/**
	 * A higher priority sorts earlier. For example, a downloading comic (4) against a waiting one
	 * (3) makes compare return -1.
	 */
	private int getPriority(LoadViewComicInfo comicInfo) {
		int priorty = 0;
		int comicId = comicInfo.getComicId();
		if (comicInfoManager.isLoadingComic(comicId)) {
			priorty = 4;
		} else if (comicInfoManager.isWaitComic(comicId)) {
			priorty = 3;
		} else if (comicInfo.isLoading()) {
			priorty = 2;
		} else {
			priorty = 1;
		}
		return priorty;
	}

	public int compareIndexOlder(LoadViewComicInfo CommentInfo1,
			LoadViewComicInfo CommentInfo2) {
		int result = 0;
		if (CommentInfo1 == null || CommentInfo2 == null) {
			// 有任一项为空，视为相等
			return 0;
		}
		// Equal ids return -1 rather than 0.
		if (CommentInfo1.getComicId() > CommentInfo2.getComicId()) {
			result = 1;
		} else {
			result = -1;
		}
		return result;
	}

}
