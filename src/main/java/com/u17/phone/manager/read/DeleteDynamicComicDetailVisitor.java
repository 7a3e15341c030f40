/*
 * Clears both dynamic comic detail caches, the browsing one and the download one, on a background
 * visit. It then reports completion, or the error "删除失败", through the BaseVisitor messages.
 */
package com.u17.phone.manager.read;

import android.content.Context;

import com.u17.core.cache.FileCache;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.phone.U17Comic;
import com.u17.phone.model.ComicDetail;

/**
 * 清除动态漫画详情缓存
 */
public class DeleteDynamicComicDetailVisitor extends
		BaseVisitor<ComicDetail> {

	public DeleteDynamicComicDetailVisitor(Context context) {
		super(context);
		setAsynVisitor(true);
	}

	@Override
	protected VisitResult onVisitor() {
		VisitResult result = new VisitResult();
		FileCache firstcache = U17Comic.getInstance().getFileCache(
				"/u17phone/cache/dynamicdetail");
		FileCache secondcache = U17Comic.getInstance().getFileCache(
				"/u17phone/download/dynamicdetail");
		clearCache(firstcache, result);
		clearCache(secondcache, result);
		
		if (isResultAvailable(result)) {
			setResult(result.getResult());
			sendCompleteMsg();
		} else {
			sendErrorMsg(-1, "删除失败");
		}
		return result;
	}

	/**
	 * A null cache is skipped and leaves the code untouched. Otherwise the code becomes 1 or -1
	 * depending on clear, so after both calls it reflects the last cache that was present.
	 */
	private void clearCache(FileCache cache, VisitResult result) {
		if (cache != null) {
			try {
				cache.clear();
				result.setCode(1);
			} catch (Exception e) {
				e.printStackTrace();
				result.setCode(-1);
			}
		}
	}
}
