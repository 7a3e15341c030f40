/*
 * Decides whether the current user may read or download a comic chapter. Both
 * checkAuthorityAndStartRead and checkAndDownloadChapter run canReadorDownload. For a restricted
 * chapter it shows a login, VIP or coin-purchase prompt and refuses; only on success is the read
 * intent started or a download task queued. The static isDownloadFlow flag picks the wording of
 * those prompts: the download path sets it and the read path clears it. Coin purchases and user
 * refreshes are posted through JsonVisitor to the shared data strategy while a progress dialog
 * shows. Results from the login or upgrade screens switch to update mode and refresh.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.User;
import com.u17.comic.pageview.CominInfoChapterListPageView;
import com.u17.comic.pay.ReadAuthorityCheck;
import com.u17.comic.ui.read.chapter.ChapterDownloadListener;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;

import java.util.HashMap;
import java.util.List;

public class AuthorityReadActivity extends BaseActivity implements
		ReadAuthorityCheck, ChapterDownloadListener {
	public static final String TAG = AuthorityReadActivity.class
			.getSimpleName();
	/**
	 * 从网络加载本comic数据
	 */
	public static int COMICINFO_LOAD_MODEL_NEW = 0;
	/**
	 * 仅仅更新下comicdetail的动态数据
	 */
	public static int COMICINFO_LOAD_MODEL_UPDATE = 1;

	/**
	 * Static, so it is shared by all instances: whichever path ran last decides whether prompts
	 * speak of downloading or reading.
	 */
	static boolean isDownloadFlow = false;
	/** 用于Activity的刷新 */
	protected CominInfoChapterListPageView chapterListPageView;
	/** 当前选中的要点击的章节数据 */
	protected Chapter selectedChapter;
	/** 用于启动阅读,或者下载请求 */
	protected Intent startReadIntent;
	/** 调试用的 */
	boolean debugLog = ULog.isDebugAuthorityReadActivity;
	/** 是否启动阅读时候自己关闭本Activity */
	protected boolean isNeedFinish = false;
	/** 是否启动阅读 */
	protected boolean isStartNewAcitivity = true;

	/** 用于和下载机制进行交互 */
	protected ComicTaskManager comicTaskManager = null;

	int downloadPosition = 0;

	/** 加载网络数据的模式 */
	public int loadNetModel = COMICINFO_LOAD_MODEL_UPDATE;

	/** 章节和漫画基本数据接口 */
	protected ComicDetail comicDetail = null;

	protected Handler freshHandler = new RefreshHandler(this);

	@Override
	public void refreshComicInfo() {
		
	}

	@Override
	public boolean checkAuthorityAndStartRead(Chapter chapter,
			ComicDetail comicDetail, Intent startActivityIntent) {
		boolean isStartRead = false;
		if (debugLog) {
			ULog.record(TAG + "--checkAuthorityAndStartRead", chapter.getName()
					+ "--" + comicDetail.getName());
		}
		// 阅读流程,不再使用下载的提示
		if (isDownloadFlow) {
			isDownloadFlow = false;
		}
		// The intent started is the startReadIntent field, not the parameter, so the field must be
		// set before this call; isStartNewAcitivity and isNeedFinish then decide whether to launch
		// and whether to close this screen.
		if (canReadorDownload(chapter, comicDetail)) {
			if (isStartNewAcitivity) {
				startActivity(startReadIntent);
			}
			if (isNeedFinish) {
				finish();
			}
			isStartRead = true;
		}
		return isStartRead;
	}
	public boolean checkAuthorityAndStartRead(ChapterDetail detail,
			ComicDetail comicDetail, Intent startActivityIntent) {
	    // Looks up the Chapter whose id matches the detail; if several match, the last one in the
	    // list wins, and if none matches, null is passed on.
	    Chapter startChapter=null;
        List<Chapter> chapters=comicDetail.getChapterList();
        for(Chapter chapter:chapters){
            if(chapter.getChapterId()==detail.getChapterId()){
                startChapter=chapter;
            }
        }
	    return checkAuthorityAndStartRead(startChapter,  comicDetail,  startActivityIntent);
	}
	public boolean canReadorDownload(Chapter chapter, ComicDetail comicDetail) {
		// Chapters whose is_view is not 0 pass straight through. For 0, the type from AppUtil
		// decides: with no user every type is refused with a login prompt, a non-VIP user is
		// refused for type 1, and any user is refused for type 2 after a buy or lack-of-coin
		// dialog. A VIP user on type 1, or a logged-in user on other types, may read.
		boolean isCanRead = true;
		if (chapter.getIs_view() == 0) {
			int is_view_vip = AppUtil.getChapterType(comicDetail.getIs_vip(),
					chapter);
			User user = U17Comic.getCurrentUser();
			if (user == null) {
				String msg = null;
				if (isDownloadFlow) {
					if (is_view_vip == 1) {
						msg = getString(R.string.comicinfo_tip_downloadvip);
					} else {
						msg = getString(R.string.comicinfo_tip_loginfirst);
					}
				} else {
					if (is_view_vip == 1) {
						msg = getString(R.string.comicinfo_tip_readtovip);
					} else {
						msg = getString(R.string.comicinfo_tip_readlogin);
					}
				}
				AppUtil.loginRemind(this, "登录", msg,
						new LoginRemindListener(this));
				isCanRead = false;
			} 
			else if (user != null && !user.isVip() && is_view_vip == 1) {
				AppUtil.getCommonUserWaitSec(chapter);
				String message = "";
				message = isDownloadFlow ? getString(R.string.comicinfo_tip_downloadsevip)
						: getString(R.string.comicinfo_tip_readsevip);
				AppUtil.vipRemind(this, message, null);
				isCanRead = false;
			} 
			else if (user != null && is_view_vip == 2) {
				String lackCoinMessage = null;
				String buyMessage = null;
				if (isDownloadFlow) {
					lackCoinMessage = getString(R.string.comicinfo_tip_downloadlackcoin);
					buyMessage = getString(R.string.comicinfo_tip_downloadcoin);
				} else {
					lackCoinMessage = getString(R.string.comicinfo_tip_readcoin);
					buyMessage = getString(R.string.comicinfo_tip_readncoin);
				}
				int userCoin = user.getCoin();
				Double price = Double.valueOf(chapter.getPrice());
				// The int balance is widened to double for the compare. With 50 coins and a price
				// of 30.0 the buy dialog opens; with 20 coins the lack-of-coin dialog does. Both
				// format their message with the price, then the balance.
				if (userCoin >= price) {
					AppUtil.remindBuyChapter(this, "付费提示",
							String.format(buyMessage, price, userCoin),
							new BuyChapterListener(this, chapter, comicDetail));
				} else {
					String title = "妖气币不足";
					AppUtil.remindBuyChapterLackCoin(this, title,
							String.format(lackCoinMessage, price, userCoin));
				}
				isCanRead = false;
			}
		}
		return isCanRead;
	}

	@Override
	public void buyChapterByCoin(int comicId, List<Integer> list) {
		// 显示等待对话框
		showProgressDialog(getString(R.string.progressdialog_comicinfo_message_buychapter_title),
				getString(R.string.progressdialog_comicinfo_message_buychapter_message));
		// The chapter ids are turned into a JSON string; when that string is empty, no request is
		// sent.
		String chapterInfo = AppUtil.generalChaptersJson(list);
		if (TextUtils.isEmpty(chapterInfo)) {
			if (debugLog) {
				Log.i(TAG + "--buyChapterByCoin", "buyChapterByCoin:章节信息为null");
			}
		} else {
			JsonVisitor visitor = new JsonVisitor(this);
			String url = NetAccessURL.getPayCoinToBuyChapter(this);
			visitor.setUrl(url);

			// Posted as form fields comic_id and chapter; BuyCoinVisitorListener receives the
			// reply.
			HashMap<String, String> preData = new HashMap<String, String>();
			preData.put("comic_id", "" + comicId);
			preData.put("chapter", chapterInfo);
			visitor.setPostData(preData);

			visitor.setVisitorListener(new BuyCoinVisitorListener(this));
			// 启动分发
			U17Comic.getDataStratey().startVisitor(visitor);
		}
	}

	@Override
	public void refreshSelectedChapter() {
		// Re-points selectedChapter at the object with the same id in the current chapter list, so
		// later checks see its refreshed fields, then notifies freshHandler.
		List<Chapter> chapters = comicDetail.getChapterList();
		for(Chapter chapter:chapters){
			if(chapter.getChapterId()==selectedChapter.getChapterId()){
				selectedChapter=chapter;
			}
		}
		freshHandler.sendEmptyMessage(80003);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only three results act: login (10001 with LOGIN_RESULTCODE), and 10002 or 10003
		// returning 300060. Login reloads comic info; the other two reload the user.
		if (requestCode == 10001
				&& resultCode == U17LoginActivity.LOGIN_RESULTCODE) {
			if (debugLog) {
				Log.i(TAG + "onActivityResult", "用户登录成功了");
			}
			loadNetModel = COMICINFO_LOAD_MODEL_UPDATE;
			refreshComicInfo();
		} else if (requestCode == 10002
				&& resultCode == 300060) {
			if (debugLog) {
				Log.i(TAG + "onActivityResult", "用户升级成功了");
			}
			loadNetModel = COMICINFO_LOAD_MODEL_UPDATE;
			refreshUserInfo(true);
		} else if (requestCode == 10003
				&& resultCode == 300060) {
			if (debugLog) {
				Log.i(TAG + "onActivityResult", "用户");
			}
			loadNetModel = COMICINFO_LOAD_MODEL_UPDATE;
			refreshUserInfo(true);
		}
	}

	@Override
	public void refreshUserInfo(boolean is) {
		// 显示进度框
		showProgressDialog("刷新", "正在刷新用户信息");
		// Builds the login URL with null arguments and lets UserInfoVisitorListener, given the
		// flag, handle the response.
		String loginURL = NetAccessURL.getLoginURL(this, null, null);
		JsonVisitor visitor = new JsonVisitor(this);
		visitor.setUrl(loginURL);
		visitor.setVisitorListener(new UserInfoVisitorListener(this, is));
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	@Override
	public void checkAndDownloadChapter(Chapter chapter, int position,
			ComicTaskManager mManager, CominInfoChapterListPageView view) {
		// Setting isDownloadFlow to true makes canReadorDownload use the download wording; the
		// check reads the comicDetail field, so that field must already be loaded.
		downloadPosition = position;
		if (!isDownloadFlow) {
			isDownloadFlow = true;
		}
		if (canReadorDownload(chapter, comicDetail)) {
			// A fresh task with load state 0, empty lists of completed image and tucao ids, and
			// counts and size taken from the chapter. It is added to both the manager and the list
			// view.
			DownLoadTask task = new DownLoadTask();
			task.setId(chapter.getChapterId());
			task.setChapterName(chapter.getName());
			task.setComicId(comicDetail.getComicId());
			task.setInstallState(Config.INSTALL_STATE);
			task.setLoadState(0);
			task.setTotalImage(chapter.getImageTotal());
			task.setTotoalSize(chapter.getSize());
			task.setImageCompleteIds("");
			task.setTucaoCompleteIds("");
			mManager.addNewTask(task);
			view.addNewDownTask(task);
		}
	}

	/** 漫画信息对话框确认按钮的回调 */
	public static abstract class ComicInfoDialogListener{

		final AuthorityReadActivity activity;
		
		/**
		 * Keeps the activity so that subclasses can act on it in onPositiveButtonClick.
		 */
		public ComicInfoDialogListener(AuthorityReadActivity activity){
			this.activity = activity;
		}
		
		abstract public void onPositiveButtonClick();
	}

}
