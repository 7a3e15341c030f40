/*
 * Settings screen that mirrors stored AppSettings flags into check rows and writes them back when
 * a row is tapped. On each resume, refreshSettings loads every flag, the download location label
 * and the summed cache size into the views. onClick then sends each row to a toggle method, which
 * flips the row and saves the same value, or to an AppUtil dialog that receives a listener bound
 * to this activity. ClearCacheTask runs a cache clear or a full reset off the main thread, with a
 * progress dialog, and recomputes the cache size when it finishes. Leaving through back returns
 * RESULT_CODE with resultBundle to the caller.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.loader.imageloader.U17NoSDCardException;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.IoUtil;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.ui.widget.SettingView;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as the click listener for every row and for the action bar back item, so all taps arrive
 * in onClick.
 */
public class SoftSettingActivity extends BaseActivity implements View.OnClickListener {
	private TextView comicStoreCatalogueText;
	private TextView cacheSizeText;

	private RelativeLayout comicStoreCatalogueLayout;
	private RelativeLayout cleanCacheLayout;
	private RelativeLayout comicStoreLayout;

	private SettingView remindRecommendView;
	private SettingView comicUpdateView;
	private SettingView useSplashView;
	SettingView orientationView;
	SettingView scrollPullView;
	private SettingView volumeChangePageView;
	private SettingView leftProgressView;
	private SettingView topNotificationView;
	private SettingView tucaoBarView;
	private SettingView wifiLookView;
	private SettingView wifiAutoDownloadView;
	private SettingView saveFlowView;
	private SettingView look3gView;
	private SettingView download3gView;
	private SettingView download3gGameView;
	private SettingView netChangeWarnView;

	private int pageViewType;
	private boolean loadingFlag;

	/**
	 * These action tags go both to ClearCacheTask's constructor and to its execute call.
	 * onPreExecute picks the dialog wording from the constructor value, while doInBackground picks
	 * the work from the first execute argument, so callers must pass the same tag to both.
	 */
	static final String CLEAR_CACHE_TAG = "clear_cache";
	static final String RESET_APP_TAG = "reset_app";

	/**
	 * AppSettings singleton cached in initViews; refreshSettings and every toggle method read and
	 * write through it, so it must be set before either runs.
	 */
	AppSettings settings;
	/**
	 * Result code that onBackPressed sends back no matter which settings changed.
	 */
	public static int RESULT_CODE = 800;
	public static String READ_VIEW_TYPE_KEY = "readviewtype";
	public static String SET_ORIENTATION_KEY = "set_orientation";
	public static String TUCAO_VISIBLE_KEY = "tucaovisiable";
	public static String SOFT_SETTING_KEY = "softsetting";

	Bundle resultBundle;
	private boolean initialized = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_soft_setting;
	}

	@Override
	protected void initViews() {

		settings = AppSettings.getInstance();

		remindRecommendView = (SettingView) findViewById(R.id.id_setting_sv_comic_remind_recommind);
		comicUpdateView = (SettingView) findViewById(R.id.id_setting_sv_comic_update);

		comicStoreCatalogueLayout = (RelativeLayout) findViewById(R.id.id_setting_ll_comic_store_catalogue);
		comicStoreCatalogueText = (TextView) findViewById(R.id.id_setting_tv_comic_store_catalogue);
		cleanCacheLayout = (RelativeLayout) findViewById(R.id.id_setting_ll_clean_cache);
		cacheSizeText = (TextView) findViewById(R.id.id_setting_tv_clean_cache);
		comicStoreLayout = (RelativeLayout) findViewById(R.id.id_setting_ll_reboot);

		useSplashView = (SettingView) findViewById(R.id.id_setting_sv_use_spalash);
		orientationView = (SettingView) findViewById(R.id.id_setting_sv_orientation);
		// The orientation and page-mode rows open choice dialogs instead of flipping, so their
		// check boxes are hidden; refreshSettings still sets their checked state.
		orientationView.setCheckBoxVisibility(View.GONE);
		scrollPullView = (SettingView) findViewById(R.id.id_setting_sv_scroll_pull);
		scrollPullView.setCheckBoxVisibility(View.GONE);
		volumeChangePageView = (SettingView) findViewById(R.id.id_setting_sv_volume_change_page);
		leftProgressView = (SettingView) findViewById(R.id.id_setting_sv_show_left_progress);
		topNotificationView = (SettingView) findViewById(R.id.id_setting_sv_top_notifycation);
		tucaoBarView = (SettingView) findViewById(R.id.id_setting_sv_tucao_bar);
		wifiLookView = (SettingView) findViewById(R.id.id_setting_sv_wifi_look);
		wifiAutoDownloadView = (SettingView) findViewById(R.id.id_setting_sv_wifi_auto_download);
		saveFlowView = (SettingView) findViewById(R.id.id_setting_sv_3g_save_flow);
		look3gView = (SettingView) findViewById(R.id.id_setting_sv_3g_look);
		download3gView = (SettingView) findViewById(R.id.id_setting_sv_3g_download);
		download3gGameView = (SettingView) findViewById(R.id.id_setting_sv_3g_download_game);
		netChangeWarnView = (SettingView) findViewById(R.id.id_setting_sv_net_change_warn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title bar and every setting are rebuilt on each resume, so values changed through
		// the dialogs show when the screen comes back to the front.
		setupTitleBar();
		refreshSettings();
	}

	private void setupTitleBar() {
		clearTitleBar();
		setActionBar("返回", "设置", "", this, this);
	}

	/**
	 * Sums the byte size of every cache directory and shows it as text. U17Comic.cachePaths is
	 * copied into a new list first, so appending the four fixed folders below never grows the
	 * shared list; when it is empty, a fresh list is used instead. For example, with two shared
	 * paths the loop measures six directories.
	 */
	private void updateCacheSize() {
		long ll = 0;
		ArrayList<String> cachePaths = U17Comic.cachePaths;
		if (DataTypeUtils.isEmpty(cachePaths)){
			cachePaths = new ArrayList<String>();
		} else {
			cachePaths = new ArrayList<String>(cachePaths);
		}

		cachePaths.add(ContextUtil.getSDPath() + "/u17phone/comiccenter/cover");
		cachePaths.add(ContextUtil.getSDPath() + "/u17phone/comiccenter/data");
		cachePaths.add(ContextUtil.getSDPath() + "/u17phone/favorite/cover");
		cachePaths.add(ContextUtil.getSDPath() + "/u17phone/history/cover");

		for (String path : cachePaths) {
			// Each directory size is added to a long, so totals above the int range do not wrap.
			ll += ContextUtil.getSpecialFileSize(new File(path),this);
		}
		// Formatter turns the raw byte count into a short size string with units for the label.
		String cacheSize = Formatter.formatFileSize(this, ll);
		cacheSizeText.setText(cacheSize);
	}

	@Override
	protected void bindListeners() {
		remindRecommendView.setOnClickListener(this);
		comicUpdateView.setOnClickListener(this);

		comicStoreCatalogueLayout.setOnClickListener(this);
		cleanCacheLayout.setOnClickListener(this);
		comicStoreLayout.setOnClickListener(this);

		useSplashView.setOnClickListener(this);
		orientationView.setOnClickListener(this);
		scrollPullView.setOnClickListener(this);
		volumeChangePageView.setOnClickListener(this);
		leftProgressView.setOnClickListener(this);
		topNotificationView.setOnClickListener(this);
		tucaoBarView.setOnClickListener(this);
		wifiLookView.setOnClickListener(this);
		wifiAutoDownloadView.setOnClickListener(this);
		saveFlowView.setOnClickListener(this);
		look3gView.setOnClickListener(this);
		download3gView.setOnClickListener(this);
		download3gGameView.setOnClickListener(this);
		netChangeWarnView.setOnClickListener(this);
	}

	/**
	 * Copies stored values into the rows without writing anything back; some rows map or invert
	 * their value, as noted below.
	 */
	void refreshSettings() {
		remindRecommendView.setChecked(settings.getRemindRecommend());
		Boolean bUpdate = settings.getComicUpdate();
		comicUpdateView.setChecked(bUpdate);

		updateDownloadPathText();
		updateCacheSize();

		Boolean bUseSpalsh = settings.getUseSplash();
		useSplashView.setChecked(bUseSpalsh);
		// The orientation row is checked when orientation is fixed, that is, when
		// isAutoOrientation is false. onClick uses the same flag to preselect dialog item 0 for
		// auto and 1 otherwise.
		if(AppSettings.getInstance().isAutoOrientation()){
			orientationView.setChecked(false);
		}else{
			orientationView.setChecked(true);
		}
		// A page view type of 0 shows the scroll row as checked; any other value, such as 1,
		// leaves it unchecked.
		if(settings.getPageViewType()==0){
			scrollPullView.setChecked(true);
		}else{
			scrollPullView.setChecked(false);
		}
		Boolean bVolumeChangePage = settings.getVolumeChangePage();
		volumeChangePageView.setChecked(bVolumeChangePage);

		Boolean bLeftProgress = settings.getLeftProgress();
		leftProgressView.setChecked(bLeftProgress);

		Boolean bTopNotification = settings.getTopNotification();
		topNotificationView.setChecked(bTopNotification);

		Boolean bTucaoBar = settings.getTucaoBar();
		tucaoBarView.setChecked(bTucaoBar);

		Boolean bWifiLook = settings.getWifiLook();
		wifiLookView.setChecked(bWifiLook);

		Boolean bWifiAutoDownload = settings.getWifiAutoDownload();
		wifiAutoDownloadView.setChecked(bWifiAutoDownload);

		Boolean bSaveFlow = settings.getSaveFlow();
		saveFlowView.setChecked(bSaveFlow);

		Boolean bLook3g = settings.getLook3g();
		look3gView.setChecked(bLook3g);

		Boolean bDownload3g = settings.getDownload3g();
		download3gView.setChecked(bDownload3g);

		Boolean bDownload3gGame = settings.getDownload3gGame();
		download3gGameView.setChecked(bDownload3gGame);

		Boolean bNetChangeWarn = settings.getNetChangeWarn();
		netChangeWarnView.setChecked(bNetChangeWarn);
	}

	@Override
	public void onClick(View v) {

		// Check rows go to toggle methods. The storage, cache, reset, orientation and page-mode
		// rows open AppUtil dialogs that get a listener bound to this activity. Unknown ids are
		// ignored.
		switch (v.getId()) {
			case R.id.id_setting_sv_comic_remind_recommind:
				toggleRemindRecommend();
				break;
			case R.id.id_setting_sv_comic_update:
				toggleComicUpdate();
				break;
			case R.id.id_setting_sv_use_spalash:
				toggleUseSplash();
				break;

			case R.id.id_setting_ll_comic_store_catalogue:
				AppUtil.choiceStorageCardDialog(SoftSettingActivity.this, new StorageCardChoiceListener(this));
				break;
			case R.id.id_setting_ll_clean_cache:
				AppUtil.showClearCacheRemind(SoftSettingActivity.this, new ClearCacheListener(this));
				break;
			case R.id.id_setting_ll_reboot:
				AppUtil.showResetAppDialog(SoftSettingActivity.this, new ResetAppListener(this));
				break;
			case R.id.id_setting_sv_orientation:
				// Preselects the current mode in the dialog: 0 when orientation is automatic, 1
				// when it is fixed.
				AppUtil.setOrientationDialog(SoftSettingActivity.this, new OrientationChangeListener(this), settings.isAutoOrientation() ? 0 : 1);
				break;
			case R.id.id_setting_sv_scroll_pull: {
				// The page view type is read fresh and given to both the listener and the dialog,
				// so both start from the value in force when the dialog opened.
				int viewtype = AppSettings.getInstance().getPageViewType();
				AppUtil.showPageViewTypeDialog(SoftSettingActivity.this, new PageViewTypeListener(this,viewtype), viewtype);
			}
			break;
			case R.id.id_setting_sv_volume_change_page:
				toggleVolumeChangePage();
				break;
			case R.id.id_setting_sv_show_left_progress:
				toggleLeftProgress();
				break;
			case R.id.id_setting_sv_top_notifycation:
				toggleTopNotification();
				break;
			case R.id.id_setting_sv_tucao_bar:
				toggleTucaoBar();
				break;
			case R.id.id_setting_sv_wifi_look:
				toggleWifiLook();
				break;
			case R.id.id_setting_sv_wifi_auto_download:
				toggleWifiAutoDownload();
				break;
			case R.id.id_setting_sv_3g_save_flow:
				toggle3gSaveFlow();
				break;
			case R.id.id_setting_sv_3g_look:
				toggle3gLook();
				break;
			case R.id.id_setting_sv_3g_download:
				toggle3gDownload();
				break;
			case R.id.id_setting_sv_3g_download_game:
				toggle3gDownloadGame();
				break;
			case R.id.id_setting_sv_net_change_warn:
				toggleNetChangeWarn();
				break;
			// The action bar back item takes the same path as the hardware back key, so the result
			// is set either way.
			case R.id.id_action_bar_back_tv:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * 更新下载路径显示
	 */
	final void updateDownloadPathText() {
		// When getInternalStorage is true, index 0 shows getSdcardPath under the internal device
		// prefix; otherwise index 1 uses getOutsideSdcardPath under the card prefix. A found root
		// such as /mnt/x becomes /mnt/x/u17phone/download/image. An empty root is replaced by a
		// not-found message for that kind of storage.
		int index;
		boolean isInSDCard = AppSettings.getInstance().getInternalStorage();
		if (isInSDCard) {
			index = 0;
		} else {
			index = 1;
		}
		String path;
		if (index == 0) {
			path = U17Comic.getInstance().getSdcardPath();
		} else {
			path = U17Comic.getInstance().getOutsideSdcardPath();
		}

		if (!TextUtils.isEmpty(path)) {
			path = path + "/u17phone/download/image";
		} else {
			if (index == 0) {
				path = "未找到内存设备";
			} else {
				path = "未找到SD卡";
			}
		}
		comicStoreCatalogueText.setText(index == 0 ? "内存设备 " + path : "SD卡 " + path);
	}

	/**
	 * Runs one cleanup action off the main thread. onPreExecute and onPostExecute run on the main
	 * thread and use this activity's dialog and views, while doInBackground only deletes files and
	 * rows and resets stored values.
	 */
	class ClearCacheTask extends AsyncTask<String, Void, Object> {

		private String taskAction;

		public ClearCacheTask(String action) {
			this.taskAction = action;
		}

		@Override
		protected void onPreExecute() {
			// With an empty action no progress dialog is shown; any tag other than CLEAR_CACHE_TAG
			// gets the reset wording.
			if (!TextUtils.isEmpty(taskAction)) {
				if (taskAction.equals(CLEAR_CACHE_TAG)) {
					showProgressDialog("清空缓存","清空缓存中");
				} else {
					showProgressDialog("重置应用","重置应用中");
				}
				super.onPreExecute();

			}
		}

		@Override
		protected void onPostExecute(Object o) {
			// The cache size is recomputed after either action, so the label reflects what was
			// deleted.
			updateCacheSize();
			dismissProgressDialog();

			if (o != null) {
				showToast(o.toString());
			}
			// Favorite, label and history pages are flagged for reload after both actions, since
			// the favorite and history cover folders may have been deleted.
			U17Comic.getInstance().getFavoriteManager().setLabelPageNeedUpdate(true);
			U17Comic.getInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
			U17Comic.getInstance().getFavoriteManager().setHistoryPageNeedUpdate(true);

			// Only a reset clears the pending flag and broadcasts action_update_comic with a count
			// of 0.
			if(taskAction.equals(RESET_APP_TAG)){
				AppSettings.getInstance().setResetPending(false);
				Intent intent = new Intent("action_update_comic");
				intent.putExtra("action_update_comic_count", 0);
				SoftSettingActivity.this.sendBroadcast(intent);
			}
		}

		@Override
		protected Object doInBackground(String... params) {

			String ret = "";
			// The branch is chosen from the first execute argument. A value that matches neither
			// tag skips all work and returns the empty string.
			if (params[0].toString().equals(CLEAR_CACHE_TAG)) {
				// All six deletions share one try, so a U17NoSDCardException skips the rest of the
				// list; the success text is set afterwards either way.
				try {
					IoUtil.deleteAll(ContextUtil.getSDPath() + "/u17phone/cache");
					IoUtil.deleteAll(ContextUtil.getSDPath() + "/u17phone/comiccenter/cover");
					IoUtil.deleteAll(ContextUtil.getSDPath() + "/u17phone/comiccenter/data");
					IoUtil.deleteAll(ContextUtil.getSDPath() + "/u17phone/favorite/cover");
					IoUtil.deleteAll(ContextUtil.getSDPath() + "/u17phone/history/cover");
					IoUtil.deleteAll(ContextUtil.getSDPath() + "/u17phone/cache/comicdetail");
				} catch (U17NoSDCardException e) {
					e.printStackTrace();
				}

				ret = "清空缓存成功";
			} else if (params[0].toString().equals(RESET_APP_TAG)) {
				//清除信息数据库
				String FILE_PATH = ContextUtil.getSDPath() + "/u17phone";
				// Both download tables are emptied first. Any exception is only logged, so the
				// file deletion below still runs.
				try {
					U17Comic.getInstance().getDataBaseUtils().getCorrespondingDao(DownLoadTask.class).deleteAll();
					U17Comic.getInstance().getDataBaseUtils().getCorrespondingDao(DownLoadComicInfo.class).deleteAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//删除文件夹以及里面的文件
				try {
					// Deletes under the app root through deleteAllExcludeDb; a missing card is
					// only logged.
					IoUtil.deleteAllExcludeDb(FILE_PATH);
				} catch (U17NoSDCardException e) {
					e.printStackTrace();
				}
				// The stored page view type goes back to 0, which refreshSettings shows as a
				// checked scroll row, and the static dataVersion is set to zero.
				AppSettings.getInstance().setPageViewType(0);
				AppSettings.dataVersion = 0;
				ret = "清空数据成功";
			}

			return ret;

		}
	}



	@Override
	public void onBackPressed() {

		// resultBundle is sent under SOFT_SETTING_KEY with RESULT_CODE before the activity
		// finishes.
		Intent intent = new Intent();
		intent.putExtra(SOFT_SETTING_KEY,resultBundle);
		setResult(RESULT_CODE, intent);
		finish();
	}

	/**
	 * Every toggle method reads the row's current check state, not the stored value, flips it and
	 * saves the new value. Row and setting match only because refreshSettings synced them on
	 * resume.
	 */
	private void toggleNetChangeWarn() {
		if (netChangeWarnView.isChecked()) {
			netChangeWarnView.setChecked(false);
			settings.setNetChangeWarn(false);
		} else {
			netChangeWarnView.setChecked(true);
			settings.setNetChangeWarn(true);
		}
	}

	private void toggle3gDownload() {
		if (download3gView.isChecked()) {
			download3gView.setChecked(false);
			settings.setDownload3g(false);
		} else {
			download3gView.setChecked(true);
			settings.setDownload3g(true);
		}
	}

	private void toggle3gDownloadGame() {
		if (download3gGameView.isChecked()) {
			download3gGameView.setChecked(false);
			settings.setDownload3gGame(false);
		} else {
			download3gGameView.setChecked(true);
			settings.setDownload3gGame(true);
		}
	}

	private void toggle3gLook() {
		if (look3gView.isChecked()) {
			look3gView.setChecked(false);
			settings.setLook3g(false);
		} else {
			look3gView.setChecked(true);
			settings.setLook3g(true);
		}
	}

	private void toggle3gSaveFlow() {
		if (saveFlowView.isChecked()) {
			saveFlowView.setChecked(false);
			settings.setSaveFlow(false);
		} else {
			saveFlowView.setChecked(true);
			settings.setSaveFlow(true);
		}
	}

	private void toggleWifiAutoDownload() {
		if (wifiAutoDownloadView.isChecked()) {
			wifiAutoDownloadView.setChecked(false);
			settings.setWifiAutoDownload(false);
		} else {
			wifiAutoDownloadView.setChecked(true);
			settings.setWifiAutoDownload(true);
		}
	}

	private void toggleWifiLook() {
		if (wifiLookView.isChecked()) {
			wifiLookView.setChecked(false);
			settings.setWifiLook(false);
		} else {
			wifiLookView.setChecked(true);
			settings.setWifiLook(true);
		}
	}

	private void toggleTucaoBar() {
		if (tucaoBarView.isChecked()) {
			tucaoBarView.setChecked(false);
			settings.setTucaoBar(false);
		} else {
			tucaoBarView.setChecked(true);
			settings.setTucaoBar(true);
		}
	}

	private void toggleTopNotification() {
		if (topNotificationView.isChecked()) {
			topNotificationView.setChecked(false);
			settings.setTopNotification(false);
		} else {
			topNotificationView.setChecked(true);
			settings.setTopNotification(true);
		}
	}

	private void toggleLeftProgress() {
		if (leftProgressView.isChecked()) {
			leftProgressView.setChecked(false);
			settings.setLeftProgress(false);
		} else {
			leftProgressView.setChecked(true);
			settings.setLeftProgress(true);
		}
	}

	private void toggleVolumeChangePage() {
		if (volumeChangePageView.isChecked()) {
			volumeChangePageView.setChecked(false);
			settings.setVolumeChangePage(false);
		} else {
			volumeChangePageView.setChecked(true);
			settings.setVolumeChangePage(true);
		}
	}

	private void toggleUseSplash() {
		if (useSplashView.isChecked()) {
			useSplashView.setChecked(false);
			settings.setUseSplash(false);
		} else {
			useSplashView.setChecked(true);
			settings.setUseSplash(true);
		}
	}

	private void toggleComicUpdate() {
		if (comicUpdateView.isChecked()) {
			comicUpdateView.setChecked(false);
			settings.setComicUpdate(false);
		} else {
			comicUpdateView.setChecked(true);
			settings.setComicUpdate(true);
		}
	}

	/**
	 * Same flip-and-save pattern as the other toggles, applied to the recommendation reminder row.
	 */
	private void toggleRemindRecommend() {
		if (remindRecommendView.isChecked()) {
			remindRecommendView.setChecked(false);
			settings.setRemindRecommend(false);
		} else {
			remindRecommendView.setChecked(true);
			settings.setRemindRecommend(true);
		}
	}
}
