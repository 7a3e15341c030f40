package com.u17.comic.pay;

import android.content.Intent;

import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;

import java.util.List;

/**
 * 阅读、下载前的权限检查：登录、vip、付费章节的购买，以及购买后刷新用户和漫画数据
 */
public interface ReadAuthorityCheck {

	/** 重新读取漫画数据 */
	void refreshComicInfo();

	/** 有权限时启动阅读，返回是否已启动 */
	boolean checkAuthorityAndStartRead(Chapter chapter, ComicDetail comicDetail, Intent startActivityIntent);

	/** 用妖气币购买章节 */
	void buyChapterByCoin(int comicId, List<Integer> chapterIds);

	/** 购买后刷新选中的章节 */
	void refreshSelectedChapter();

	/** 重新读取用户信息 */
	void refreshUserInfo(boolean refreshComic);
}
