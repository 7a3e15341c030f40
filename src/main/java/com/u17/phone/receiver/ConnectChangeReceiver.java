/*
 * Reacts to connectivity broadcasts while the app is alive and an activity is current. On
 * disconnect it shows a tip and pauses comic downloads. On WiFi it can resume paused comic
 * downloads and package downloads. On a mobile network it may pause downloads and ask the user
 * through dialogs. Static flags carry state across broadcasts and receiver instances, so that each
 * prompt appears once per network change. The dialog listeners hold the receiver and activity and
 * act on the pressed button, and the network type is re-sent through the app's broadcast manager.
 */
package com.u17.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.model.WrappedChapterDetail;
import com.u17.phone.ui.BaseActivity;
import com.u17.providers.DownloadManager2;

/**
 * 网络改变广播接收者
 */

public class ConnectChangeReceiver extends BroadcastReceiver {

	/**
	 * True when comic downloads should be restarted on the next WiFi broadcast; "startall" clears
	 * it, both here and in PauseDialogListener.
	 */
	static boolean resumePending = false;
	private String tag = ConnectChangeReceiver.class.getSimpleName();
	/**
	 * Set once a mobile-network broadcast has been handled and cleared only on WiFi, so repeated
	 * mobile broadcasts skip every prompt until WiFi is seen again.
	 */
	private static boolean mobileTipShown;
	private static long lastCheckTime = 0;
	/**
	 * Created lazily on first use; GameDialogListener later reaches it through the receiver.
	 */
	DownloadManager2 downloadsHelper = null;
	/**
	 * Set after the no-network dialog and cleared on any reconnect, so the dialog appears once per
	 * outage.
	 */
	private static boolean disconnectTipShown;
	private static boolean wifiNoticeShown;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 如果应用退出,直接返回
		if (U17Comic.getInstance().isDestroyed()) {
			return;
		}
		// 在1秒以内重复发出的通知不需要处理
		if (System.currentTimeMillis() - lastCheckTime < 1000) {
			return;
		} else {
			lastCheckTime = System.currentTimeMillis();
		}

		// With no current activity nothing else runs, yet this broadcast still started a new
		// one-second window.
		BaseActivity activity = U17Comic.getInstance().getCurrentActivity();
		if (activity != null) {

			// Recomputed on each handled broadcast: true when no task is loading at that moment,
			// and overwritten below whenever this code pauses downloads.
			resumePending = (U17Comic.getInstance()
					.getDownloadManager().getLoadingTask() == null);

			if (!ContextUtil.isNetWorking(context)) {
				showTip(activity, "网络已断开");

				// In the reading screen with undownloaded chapters, the dialog shows once and the
				// method returns before "pauseall", so downloads are not paused for that
				// broadcast.
				if (activity instanceof ReadingChapterState) {
					ReadingChapterState readActivity = (ReadingChapterState) activity;
					// 如果有未下载章节
					if (!disconnectTipShown
							&& readActivity.hasUndownloadedChapter()) {
						AppUtil.linkDialogRemind(
								activity,
								"网络提示",
								"网络悲剧啦,检查一下网络吧~",
								"取消",
								new NetworkDialogListener(this, activity));
						disconnectTipShown = true;
						return;
					}
				}

				// Pauses all comic downloads and marks them for resumption on the next WiFi
				// broadcast.
				if (AppSettings.hasDownloadTask) {
					AppUtil.startComicLoadService(activity,
							"pauseall");
					resumePending = true;
				}

			} else {
				disconnectTipShown = false;
				String mobileType = ContextUtil
						.getNetWorkTypeSimpleName(activity);
				// Type names are compared exactly: "WIFI" takes this branch, and any other
				// non-empty name except "UNKOWN" counts as mobile; an empty name or "UNKOWN" only
				// clears disconnectTipShown.
				if (!TextUtils.isEmpty(mobileType)
						&& mobileType.equals("WIFI")) {// wifi
					showTip(activity, "WiFi网络已打开");

					mobileTipShown = false;
					wifiNoticeShown = false;

					// Both resumptions require the auto-load-on-WiFi setting; comic downloads
					// restart only when resumePending is set, while package downloads are resumed
					// on every WiFi broadcast.
					if(resumePending&&AppSettings.getInstance().isAutoLoadOnWifi()){
                        //有暂停下载过就重新开始下载
						AppUtil.startComicLoadService(activity, "startall");
						resumePending=false;
					}

					if(AppSettings.getInstance().isAutoLoadOnWifi()){
                        //恢复Apk下载
						if (downloadsHelper == null) {
							downloadsHelper = new DownloadManager2(activity.getContentResolver(),
									activity.getPackageName());
						}
						downloadsHelper.resumeDownloads(null);
					}

					broadcastNetworkType(mobileType);
				} else if (!TextUtils.isEmpty(mobileType)
						&& !mobileType.equals("UNKOWN")) {// mobile

					showTip(activity, "3g网络已打开");

					// showPauseDialog pauses downloads before it asks; setting mobileTipShown
					// makes the reading and game checks below skip this broadcast.
					if (AppSettings.hasDownloadTask && !mobileTipShown&&!AppSettings.getInstance().isMobileDownloadAllowed()) {
						showPauseDialog(activity,"下载", "进入移动网络流量模式，需要耗费流量，运营商可能收费。建议在WiFi环境中使用哟~",  "设置网络","继续下载");
						mobileTipShown = true;
					}

					// If the list-mode chapter is already downloaded, the method returns before
					// the dialog, leaving mobileTipShown false and sending no type broadcast.
					if (activity instanceof ReadingChapterState  && !mobileTipShown) {
						ReadingChapterState readActivity = (ReadingChapterState) activity;

						if (!AppSettings.getInstance().isMobileReadAllowed()) {
							WrappedChapterDetail wrapper = readActivity.getListModeChapter();
							if(wrapper != null && wrapper.isDownLoaded()){
								return;
							}
							AppUtil.linkDialogRemind(activity, "阅读提示",
									"阅读漫画时在2G/3G网络下会消耗大量流量,建议开启WiFi后阅读.", "继续阅读",
									new ReadDialogListener(this, activity));
							mobileTipShown = true;
						}
					}

					if (!mobileTipShown && AppSettings.getInstance().gameDownloadEnabled) {
						// 暂停Apk下载，查询状态为4的下载任务
						// 不存在则发送网络类型广播后退出本次流程，存在则提示用户
						if (downloadsHelper == null) {
							downloadsHelper = new DownloadManager2(activity.getContentResolver(),
									activity.getPackageName());
						}
						// Package downloads are paused first, and the query then decides between
						// quietly sending the type broadcast and asking the user to resume.
						downloadsHelper.pauseDownloads(null);
						DownloadManager2.DownloadQuery query = new DownloadManager2.DownloadQuery().setOnlyIncludeVisible(true)
								.setFilterByStatus(4);
						Cursor cursor = downloadsHelper.query(query);
						// On a fresh cursor, moveToNext is true only if at least one row matched;
						// the cursor is closed before the branch.
						boolean isDownloading = ((cursor != null) && cursor
								.moveToNext());
						if (cursor != null) {
							cursor.close();
						}
						if (!isDownloading) {
							broadcastNetworkType(mobileType);
							mobileTipShown = true;
							return;
						} else {
							AppUtil.gameNetDialogRemid(activity,
									new GameDialogListener(this));
						}
					}

					// mobileTipShown is set even when no dialog appeared, so later mobile
					// broadcasts skip every prompt until WiFi.
					broadcastNetworkType(mobileType);
					mobileTipShown = true;
				}
			}
		}
	}

	private void showTip(BaseActivity activity, String tip) {
		// A toast appears only when network tips are enabled and the activity is in the
		// foreground.
		if(AppSettings.getInstance().isNetTipEnabled()){
			//显示提示信息
			if (activity != null && activity.isForeground()) {
				activity.showToast(tip);
			}
		}
	}

	/**
	 * 手动按钮用户确认 取消
	 *
	 */
	public static interface DialogButtonListener {
		public void onCancel();

		public void onConfirm();

	}
	/**
	 * 发送网络状态广播
	 */
	private void broadcastNetworkType(String mobileType) {
		Intent intent = new Intent();
		// Reuses the system action name but sends through the app's broadcast manager, so only
		// receivers registered there get the "type" extra, for example "WIFI".
		intent.setAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 发送mobile网络状态
		intent.putExtra("type", mobileType);
		U17Comic.getInstance().getBroadcastManager().sendBroadcast(intent);

	}
	public static interface NetworkTypeListener {
		void onNetworkType(String type);
	}

	/**
	 * 暂停全部下载并显示提示dialog
	 *
	 * @param activity
	 * @param title
	 * @param msg
	 * @param firstButtonText
	 * @param secondButtonText
	 */
	private  void showPauseDialog(BaseActivity activity,String title, String msg,String firstButtonText,String secondButtonText) {
		// Downloads stay paused unless the negative button, handled by PauseDialogListener,
		// restarts them.
		AppUtil.startComicLoadService(activity,
				"pauseall");
		resumePending = true;
		AppUtil.linkDialogRemind(activity, title, msg, firstButtonText, secondButtonText, new PauseDialogListener(this, activity));
	}

	/**
	 * 网络提示对话框的按钮：确定键打开网络设置
	 */
	public static class NetworkDialogListener implements DialogInterface.OnClickListener {
		final ConnectChangeReceiver receiver;
		final BaseActivity activity;

		public NetworkDialogListener(ConnectChangeReceiver receiver, BaseActivity activity) {
			this.receiver = receiver;
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Dismissal stays here, while subclasses override onNetworkDialogClick to add their
			// own button handling.
			onNetworkDialogClick(which);
		}

		public void onNetworkDialogClick(int which) {
			// Only the positive button opens wireless settings; any other button just closes the
			// dialog.
			if (which == DialogInterface.BUTTON_POSITIVE && activity != null) {
				activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		}
	}

	/**
	 * 移动网络下阅读的提示：确定键打开网络设置，取消键继续阅读
	 */
	static class ReadDialogListener extends NetworkDialogListener {
		/**
		 * Inherits the base behavior unchanged.
		 */
		ReadDialogListener(ConnectChangeReceiver receiver, BaseActivity activity) {
			super(receiver, activity);
		}
	}

	/**
	 * 移动网络下暂停了漫画下载的提示：确定键打开网络设置，取消键（继续下载）重新开始下载
	 */
	static class PauseDialogListener extends NetworkDialogListener {
		PauseDialogListener(ConnectChangeReceiver receiver, BaseActivity activity) {
			super(receiver, activity);
		}

		@Override
		public void onNetworkDialogClick(int which) {
			// Calling super keeps the positive button opening settings; the negative button
			// restarts comic downloads and clears resumePending, so a later WiFi broadcast won't
			// start them again.
			super.onNetworkDialogClick(which);
			if (which == DialogInterface.BUTTON_NEGATIVE && activity != null) {
				AppUtil.startComicLoadService(activity, "startall");
				resumePending = false;
			}
		}
	}

	/**
	 * 移动网络下暂停了安装包下载的提示：确定键（继续下载）继续下载
	 */
	static class GameDialogListener implements DialogInterface.OnClickListener {
		private final ConnectChangeReceiver receiver;

		GameDialogListener(ConnectChangeReceiver receiver) {
			this.receiver = receiver;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// downloadsHelper is created in onReceive before this dialog is shown.
			if (which == DialogInterface.BUTTON_POSITIVE && receiver.downloadsHelper != null) {
				receiver.downloadsHelper.resumeAll(null);
			}
		}
	}
}
