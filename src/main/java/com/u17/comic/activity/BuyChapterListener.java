/*
 * Confirms a pay prompt by buying one chapter with coins: the chapter id is wrapped in a one-item
 * list and sent with the comic id to AuthorityReadActivity.buyChapterByCoin.
 */
package com.u17.comic.activity;

import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 付费提示的确定：用妖气币购买这一章
 */
class BuyChapterListener extends AuthorityReadActivity.ComicInfoDialogListener {

	private final Chapter chapter;
	private final ComicDetail comicDetail;

	BuyChapterListener(AuthorityReadActivity activity, Chapter chapter, ComicDetail comicDetail) {
		super(activity);
		this.chapter = chapter;
		this.comicDetail = comicDetail;
	}

	@Override
	public void onPositiveButtonClick() {
		// buyChapterByCoin takes a list, so a single purchase is a list holding one id.
		List<Integer> chapterIds = new ArrayList<Integer>();
		chapterIds.add(chapter.getChapterId());
		activity.buyChapterByCoin(comicDetail.getComicId(), chapterIds);
	}
}
