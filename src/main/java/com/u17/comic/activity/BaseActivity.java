/*
 * Common base for the app's activities. Each registers itself with the application on create and
 * removes itself on destroy, and shares the application's ImageFetcher. Config and the current
 * user survive recreation: they are saved in onSaveInstanceState and restored in onCreate. It
 * offers one spinner progress dialog, built on managed dialog id 1, and a toast helper that holds
 * back repeats. While resumed it registers a ComicLoadReceiver for five download actions and
 * unregisters it on pause; the onLoad methods are the overridable callbacks.
 */
package com.u17.comic.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.imageloader.ImageCache.ImageCacheParams;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.phone.model.User;
import com.u17.comic.receiver.ComicLoadReceiver;
import com.u17.core.ULog;
import com.u17.core.view.CoreActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class BaseActivity extends CoreActivity {
	private static final String TAG2 = BaseActivity.class.getName();
	/**
	 * 用于存放该类Acticity公有的同一对象
	 */
	private static FragmentManager fragmentManager = null;
	protected ImageFetcher mImageFetcher;
	protected ImageCacheParams mImageCacheParams;
	private ComicLoadReceiver comicLoadReceiver;
	private boolean isDebug = ULog.isDebugBaseActivity;
	/** 弹出进度对话框的显示信息 */
	private String progressMessage = null;
	/** 弹出进度对话框的标题 */
	private String progressTitle = null;
	/** Dialog是否在显示 */
	private boolean progressShowing = false;
	/** publish toast */
	private Toast toast = null;

	/******** 是否存在SD详 **********/
	private boolean sdCardExists = true;

	/******** 上一次弹出的内容 ********/
	private String lastToastMessage = null;
	/******** 上一次弹出的时间 ********/
	private long lastToastTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		U17Comic.getAppInstance().pushActivity(this);
		U17Comic.getDataStratey().clear();
		mImageFetcher = U17Comic.getAppInstance().getImageFetcher();
		// The SD flag is stored so isSDCardExists can answer later; a card without space is only
		// logged.
		if (!isInitSDCardExists()) {
			sdCardExists = false;
			if (ULog.isDebugBaseActivity) {
				ULog.record(TAG2, "SD card not exists");
			}
		} else {
			if (!isInitSDCardHasSpace()) {
				if (ULog.isDebugBaseActivity) {
					ULog.record(TAG2, "SD card no space");
				}
			}
		}
		// 在保存Instance状态之前读取配置
		Config.getInstance().readConfig(this);
		// 判断内存中是否有UserInfo对象,如果为空,则表示已被销毁或者未初始化
		if (savedInstanceState != null) {
			// Restores the user written under "user" by onSaveInstanceState, and only if one was
			// saved.
			Serializable serializable = savedInstanceState.getSerializable("user");
			if (serializable != null) {
				U17Comic.setUser((User) serializable);
			}
		}
		initImageFetcher();
	}

	protected void initImageFetcher() {
		// Memory-only cache: a quarter of app memory, PNG at quality 100 if anything is written,
		// disk cache off. The shared fetcher is re-initialised with these params each time an
		// activity is created.
		mImageCacheParams = new ImageCacheParams(this, "lrucache");
		// Set memory cache to 25% of app memory
		mImageCacheParams.setMemeryCacheSizePercent(0.25f);
		// 保存格式和压缩质量
		mImageCacheParams.compressFormat = Bitmap.CompressFormat.PNG;
		mImageCacheParams.compressQuality = 100;
		// 是否支持存储在本地上,true作为本地缓存,不然不作为内存缓存
		mImageCacheParams.diskCacheEnabled = false;
		mImageFetcher = U17Comic.getAppInstance().getImageFetcher();
		mImageFetcher.init(mImageCacheParams);
		mImageFetcher.setLoadingBitmap(R.drawable.main_picture);
		mImageFetcher.setIsCacheableDrawble(true);
	}

	/**
	 * 某任务记载起来时候调用
	 * 
	 * @param task
	 *            下载任务
	 */
	protected void onLoadStart(DownLoadTask task) {
	}

	/**
	 * 某任务正在下载的时候调用
	 * 
	 * @param task
	 *            下载任务
	 */
	protected void onLoadProcess(DownLoadTask task) {
	}

	/**
	 * 某任务处于暂停状态的时候调用
	 */
	protected void onLoadPause(DownLoadTask task) {
	}

	/**
	 * 某任务开启失败的时候调用
	 * 
	 * @param task
	 * @param message
	 */
	protected void onLoadError(DownLoadTask task, String message) {
		// Both download toasts depend on the Config download-toast switch; a subclass override
		// drops them unless it calls super.
		if (Config.getInstance().isNeedDownloadTost()) {
			displayToast("任务:《" + task.getChapterName() + "》下载失败:" + message);
		}
	}

	/**
	 * 某任务下载完成的时候调用
	 * 
	 * @param task
	 */
	protected void onLoadCompelete(DownLoadTask task) {
		if (Config.getInstance().isNeedDownloadTost()) {
			displayToast("任务:《" + task.getChapterName() + "》已经下载完成");
		}
	}

	/**
	 * 显示进度dialog
	 * 
	 * @param dialogTitle
	 *            对话框的标题
	 * @param sMessage
	 *            设置对话框消息提示:小于20个字
	 */
	public void showProgressDialog(String dialogTitle, String sMessage) {
		// Title and message are stored before showDialog(1) because onCreateDialog reads them;
		// nothing is shown once the activity is finishing.
		if (!isFinishing()) {
			progressMessage = sMessage;
			progressTitle = dialogTitle;
			showDialog(1);
			progressShowing = true;
		}
	}

	/**
	 * 隐藏进度Dialog
	 */
	public void dismissProgressDialog() {
		// removeDialog drops the cached dialog, so the next show builds a new one with the new
		// title and message. Errors are swallowed because the dialog may not exist.
		if (progressShowing) {
			try {
				dismissDialog(1);
				removeDialog(1);
			} catch (Exception e) {
			}
			progressShowing = false;
		}
	}

	/**
	 * 弹出提示信息
	 * 
	 * @param messageString
	 *            设置对话框消息提示:小于20个字
	 */
	public void displayToast(String messageString) {
		// No toast is shown while the progress dialog is up, and the same text within 2000 ms is
		// skipped. For example, "A" at 1000 and again at 2500 is dropped, but at 3000 it shows.
		if (!progressShowing) {
			long time = System.currentTimeMillis();
			if (lastToastMessage != null
					&& lastToastMessage.equals(messageString)
					&& (time - lastToastTime) < 2000) {
				return;
			}
			lastToastMessage = messageString;
			lastToastTime = time;
			toast = Toast.makeText(this, messageString, 2000);
			toast.setText(messageString);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * 判断当前程序外部储存空间是否有未经初始化的错误:在程序onCreate调用后有效
	 * 
	 * @return true表示有SD,反之无SD卡
	 */
	protected boolean isSDCardExists() {
		return sdCardExists;
	}

	/**
	 * 设置该Activity以重新标记是否有SD卡
	 * 
	 * @param isExist
	 *            true表示有,反之无
	 */
	protected void setSDCardExists(boolean isExist) {
		sdCardExists = isExist;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// A non-cancelable spinner using the fields set by showProgressDialog.
		case 1:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(progressMessage);
			((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog) dialog).setTitle(progressTitle);
			((ProgressDialog) dialog).setCancelable(false);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	// 保存当前Activity的状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存在退出该活动的时候读取配置
		Config.getInstance().saveConfig(this);
		// 表明是否该用户是否初始化了
		outState.putSerializable("user", U17Comic.getCurrentUser());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// 设备发生旋转的时候
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 该Activity重新启动的时候:onStop-->onStart-->onResume
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 该activity被销毁的时候
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves config again and cancels the last toast so it does not outlive the screen.
		Config.getInstance().saveConfig(this);
		if (toast != null) {
			toast.cancel();
		}
		U17Comic.getAppInstance().removeActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void setImageFetcherCanPublish(boolean isNeedPublish) {
		this.mImageFetcher.setIsPublishProgress(isNeedPublish);
	}

	protected boolean canPublishProgress() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// canPublishProgress returns false here; subclasses override it to let the fetcher publish
		// progress.
		setImageFetcherCanPublish(canPublishProgress());
		mImageFetcher
				.setExitTasksEarly(false);
		MobclickAgent.onResume(this);
		// 初始化broadcastreciever
		if (comicLoadReceiver == null) {
			comicLoadReceiver = new ComicLoadReceiver();
			comicLoadReceiver.setLoadListner(new ComicLoadListener(this));
		}
		try {
			// The one receiver is registered once per download action string; any failure is
			// ignored.
			registerReceiver(comicLoadReceiver, new IntentFilter(
					getResources().getString(R.string.download_start_action)));
			registerReceiver(comicLoadReceiver, new IntentFilter(
					getResources().getString(R.string.download_process_action)));
			registerReceiver(comicLoadReceiver, new IntentFilter(
					getResources().getString(R.string.download_pause_action)));
			registerReceiver(comicLoadReceiver, new IntentFilter(
					getResources().getString(R.string.download_error_action)));
			registerReceiver(comicLoadReceiver, new IntentFilter(
					getResources().getString(R.string.download_finish_action)));
		} catch (Exception e) {
		}
		StatService.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// While paused, image work is told to end early and the disk cache is flushed.
		mImageFetcher
				.setExitTasksEarly(true);
		mImageFetcher.flushLruDiskCache();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
		try {
			// Setting the field to null, even after an IllegalArgumentException, makes the next
			// onResume create and register a new receiver.
			if (comicLoadReceiver != null) {
				unregisterReceiver(comicLoadReceiver);
				comicLoadReceiver = null;
			}
		} catch (IllegalArgumentException e) {
			// 解决多次unregister当前broadcastreciever导致的系统报错
			comicLoadReceiver = null;
		}

	}

}
