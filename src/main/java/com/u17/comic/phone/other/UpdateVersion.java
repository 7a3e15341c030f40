/*
 * Requests update info from the URL U17NetCfg gives for this activity. On success it copies the
 * game-channel visibility and H5 flags into U17AppCfg and posts a ShowOrHideGameEvent when
 * visibility changes. It then compares version codes to either show an update dialog or clear the
 * force-update flag. The updating flag stops a second check from starting while one is pending.
 * isAuto marks silent checks; only checks that are not automatic show result toasts.
 */
package com.u17.comic.phone.other;

import android.app.Activity;
import android.widget.Toast;

import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.dialog.NewUpdateDialog;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.UpdateInfo;
import com.u17.loader.entitys.UpdateRD;
import com.u17.utils.event.ShowOrHideGameEvent;

import org.greenrobot.eventbus.EventBus;

public class UpdateVersion {

	private Activity activity;
	private static UpdateVersion instance;
	/**
	 * Set when a check starts and cleared when the request succeeds or fails.
	 */
	private boolean updating = false;

	public UpdateVersion(Activity activity) {
		this.activity = activity;
	}

	public void checkUpdate(final boolean isAuto) {
		if (updating) {
			return;
		}
		updating = true;
		String channel = U17AppCfg.getChannel(activity);

		String iUrl;
		// Channel names are compared case-insensitively, so "Google" also skips the request.
		if (channel.equalsIgnoreCase("google")) {// google渠道不升级
			return;
		} else {
			iUrl = U17NetCfg.getUpdateUrl(activity);
		}

		GsonVolleyLoaderFactory.createObjectLoader(activity, iUrl, UpdateRD.class).load(new GsonVolleyLoaderForObject.GsonLoaderCallback<UpdateRD>() {

			@Override
			public void onSuccess(UpdateRD updateRD) {
				// Cleared before the null checks, so an empty response still allows a later check.
				updating = false;
				if (updateRD == null) {
					return;
				}
				if (updateRD.getUpdateInfo() == null) {
					return;
				}
				UpdateInfo ui = updateRD.getUpdateInfo();
				// Any value above 0 means visible. The event is posted only when the stored value
				// actually changes, so subscribers are not notified on every check.
				boolean needVisible = ui.getGameChannelVisible() > 0 ? true : false;
				if (needVisible != U17AppCfg.getInstance().isGameChannelVisible()) {
					U17AppCfg.getInstance().setGameChannelVisible(ui.getGameChannelVisible() > 0);
					EventBus.getDefault().post(new ShowOrHideGameEvent(needVisible));
				}
				if (ui.isGameShowH5() != U17AppCfg.getInstance().isGameShowH5()) {
					U17AppCfg.getInstance().setGameShowH5(ui.isGameShowH5());
				}
				int versionCodeNet = ui.getCode();
				int versionCodeLocal = U17AppCfg.getVersionCode(activity);
				// Only a strictly higher server code shows the dialog. For example, local 100
				// against server 101 shows it, while server 100 counts as up to date.
				if (versionCodeLocal < versionCodeNet) {
					showUpdateDialog(ui);
					// The server's force-update flag is stored even if showUpdateDialog returned
					// early.
					U17AppCfg.getInstance().setForceUpdate(ui.isForceUpdate());
				} else {
					U17AppCfg.getInstance().setForceUpdate(false);
					if (!isAuto) {
						Toast.makeText(activity, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
					}

				}
			}

			// Failures are silent for automatic checks; the flag is reset so a later call can
			// retry.
			@Override
			public void onError(int errorType, String errorMsg) {
				if (!isAuto)
					Toast.makeText(activity, "更新失败", Toast.LENGTH_SHORT).show();
				updating = false;
			}
		}, this, false);
	}

	private void showUpdateDialog(UpdateInfo ui) {

		// Shows nothing when the activity is missing or finishing, or when there is no update
		// info.
		if (activity == null || activity.isFinishing() || ui == null) {
			return;
		}
		NewUpdateDialog updateDialog = new NewUpdateDialog(activity, ui);
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.setCancelable(ui.isForceUpdate() ? false : true);// 强制更新不可取消
		updateDialog.showWithoutLayout();
		// Records on MainActivity that the update was checked (dialog shown).
		if (activity instanceof MainActivity) {
			((MainActivity) activity).updateChecked = true;
		}
	}

}
