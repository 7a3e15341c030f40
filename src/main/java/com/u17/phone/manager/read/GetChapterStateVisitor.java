/*
 * Loads the set of chapters of one comic that the current user has read. Outside local mode it
 * first runs copyChapterState, then fetches from the network if it is reachable. In local mode, or
 * when offline, it reads the stored set through ChapterStateHandler. Results go out through
 * setResult and sendCompleteMsg, and errors as ERROR_UNKNOWN_USER, ERROR_LOCAL_DATA or -1.
 */
package com.u17.phone.manager.read;

import android.content.Context;

import com.u17.core.util.ContextUtil;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.impl.JsonVisitor;
import com.u17.phone.U17Comic;
import com.u17.phone.common.ApiUrls;
import com.u17.phone.common.parser.ChapterStateParser;
import com.u17.phone.manager.ChapterStateHandler;
import com.u17.phone.model.ChapterHistory;

import java.util.Set;

/**
 * 获取章节状态（已读）
 * 
 * 错误码: <br />
 * -102 没有登录 <br />
 * -103 本地加载失败 <br />
 */
public class GetChapterStateVisitor extends
		BaseVisitor<ChapterHistory> {
	
	/** 用户没有登录 */
	public static final int ERROR_UNKNOWN_USER = -102;
	/** 本地加载失败 */
	public static final int ERROR_LOCAL_DATA = -103;

	private int comicId;

	private boolean isLocal = false;


	public GetChapterStateVisitor(Context context, int comicId, boolean isLocal) {
		super(context);
		this.comicId = comicId;
		this.isLocal = isLocal;
		setAsynVisitor(true);
	}
	

	@Override
	protected VisitResult onVisitor() {
		VisitResult result = null;
		//非本地模式时，先复制章节状态
		if(!isLocal){
			// This runs before the login check, so it also happens when there is no current user.
			deleteChapterState();
		}
		// With no user, only the error is sent and null is returned.
		if(U17Comic.getCurrentUser()==null){
			sendErrorMsg(ERROR_UNKNOWN_USER, "用户没有登录");
		}else {
			if (!isLocal && ContextUtil.isNetWorking(mContext)) {
				//非本地模式且网络可用，从网络读取
				result = getNetChapterState();
			} else {
				//本地模式或网络不可用，从本地读取
				VisitResult localResult = getLocalChapterState();
				// A local failure returns early, so the generic network error below is not sent as
				// well.
				if (localResult == null || localResult.getCode() <0) {
					sendErrorMsg(ERROR_LOCAL_DATA, "加载失败");
					return result;
				}
				result = localResult;
			}

			// A negative network code is reported as -1 with "网络数据加载失败".
			if (result != null && result.getCode() >= 0) {
				setResult(result.getResult());
				sendCompleteMsg();
			} else {
				sendErrorMsg(-1, "网络数据加载失败");
			}
		}
		return result;
	}

	/**
	 * 从本地章节状态数据库读取已读章节
	 */
    private VisitResult getLocalChapterState(){
		ChapterStateHandler chapterState = new ChapterStateHandler(U17Comic.getCurrentUser());
		// The chapter ids come back as strings and are wrapped into ChapterHistory's local read
		// field with code 1.
		Set<String> chapterSet = chapterState.getLocalReadChapters(comicId);
		ChapterHistory chapterHistory = new ChapterHistory();
		chapterHistory.setLocalReadedChapterIds(chapterSet);
		VisitResult result = new VisitResult();
		result.setCode(1);
		result.setResult(chapterHistory);
		return result;
	}

	private void deleteChapterState(){
		ChapterStateHandler chapterState = new ChapterStateHandler(U17Comic.getCurrentUser());
		chapterState.copyChapterState(mContext,U17Comic.getCurrentUser());
	}
	/**
	 * 从网络从读取已读章节
	 * @return
	 */
	private VisitResult getNetChapterState() {
		String url = ApiUrls.getChapterStateUrl(mContext, comicId);
		ChapterStateParser parser = new ChapterStateParser();
		JsonVisitor<ChapterHistory> jsonVisitor =
				new JsonVisitor<>(mContext, parser);
		jsonVisitor.setTag(url);
		// The fetch is synchronous, with no cache object and isUseCache off, so every visit asks
		// the server. The URL doubles as the tag.
		jsonVisitor.setAsynVisitor(false);
		jsonVisitor.setCache(null);
		jsonVisitor.isUseCache = false;
		VisitResult chapterStateResult = jsonVisitor.start();
		return chapterStateResult;
	}


}
