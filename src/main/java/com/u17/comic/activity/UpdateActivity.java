/*
 * Shows an update prompt for the Version passed in the launching intent, and can download the new
 * APK to external storage and hand it to the system installer. onCreate builds the dialog, and its
 * button and cancel listeners call the static helpers here. startDownload queues a
 * NetFileLoadVisitor on the shared single data strategy, and ApkDownloadListener reports the
 * outcome. On failure, showDownloadFailed offers a retry; on success, installApk launches the
 * installer. exitUpdate chooses where the user goes after declining, based on whether the update
 * is forced and whether the check was manual.
 */
package com.u17.comic.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.phone.model.Version;
import com.u17.comic.visit.NetFileLoadVisitor;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;

/**
 * 更新软件
 * 
 */
public class UpdateActivity extends BaseActivity {

	/**
	 * Built once in onCreate; the reflection helpers toggle its showing flag so button clicks can
	 * keep it open or let it close.
	 */
	AlertDialog updateDialog;

	/**
	 * Read from the "version" intent extra; supplies the size, update text, APK URL and forced
	 * flag.
	 */
	Version version;

	/**
	 * APK下载目录
	 */
	String apkDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/u17phone/apk/";

	/**
	 * APK文件名
	 */
	String apkName = "u17.apk";

	/**
	 * 是否已正常启动安装
	 */
	boolean installStarted = false;

	/**
	 * 是否由用户手动检查更新
	 */
	boolean isManual = false;

	/**
	 * Turned back into an enabled "重试" button by showDownloadFailed so the user can start the
	 * download again.
	 */
	Button retryButton;

	Button skipButton;

	/**
	 * 关闭更新对话框并离开更新界面
	 */
	static void exitUpdate(UpdateActivity activity) {
		markDialogShowing(activity.updateDialog);
		// For a forced update the app may not continue, so the activity is passed to the
		// application's destory call instead of opening the main screen.
		if (activity.version.isForceUpdate()) {
			U17Comic.getAppInstance().destory(activity);
		} else if (activity.isManual) {
			activity.finish();
		} else {
			// An automatic check continues to MainActivity; finishing afterwards keeps Back from
			// returning to the prompt.
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		}
	}

	/**
	 * 下载失败，提示并允许重试
	 */
	static void showDownloadFailed(UpdateActivity activity, String message) {
		activity.displayToast(message);
		activity.retryButton.setText("重试");
		activity.retryButton.setEnabled(true);
		activity.skipButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 通过反射把对话框标记为未显示，点击按钮后对话框不会被关闭
	 */
	static void markDialogNotShowing(Dialog dialog) {
		try {
			// mShowing is private to Dialog, the superclass of the concrete dialog class, and
			// getDeclaredField does not search superclasses. If the lookup fails, the exception is
			// swallowed and the dialog keeps its normal behaviour.
			Class<?> superCls = dialog.getClass().getSuperclass();
			Field field = superCls.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e) {

		}
	}

	static void startDownload(UpdateActivity activity) {
		NetFileLoadVisitor visitor = new NetFileLoadVisitor(activity, activity.apkDir, activity.apkName);
		visitor.setUrl(activity.version.getApkUrl());
		visitor.setVisitorListener(new ApkDownloadListener(activity));
		// Runs on the same shared strategy that finish() clears.
		U17Comic.getSingleDataStrategy().startVisitor(visitor);
	}

	static void installApk(UpdateActivity activity) {
		// Set before the installer is launched.
		activity.installStarted = true;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI to apkDir/apkName with the package-archive MIME type routes the intent to the
		// system package installer.
		intent.setDataAndType(Uri.fromFile(new File(activity.apkDir, activity.apkName)), "application/vnd.android.package-archive");
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.blank);

		Intent intent = getIntent();
		// The "version" extra is required; the calls below dereference it without a null check.
		version = (Version) intent.getSerializableExtra("version");
		isManual = intent.getBooleanExtra("isManual", false);

		int size = version.getSize();
		// Size is in KB and is shown as MB only when above 1024. For example, 2560 gives "2.5MB",
		// 1024 stays "1024KB", and 0 or less gives an empty string.
		String sizeText = size > 0 ? (size > 1024 ? new DecimalFormat("0.#").format(size / 1024.0F) + "MB" : size + "KB") : "";
		updateDialog = new AlertDialog.Builder(this).setTitle("更新提示").setIcon(android.R.drawable.ic_dialog_info).setMessage("更新内容：\n\n" + version.getUpdateContent() + "\n\n" + "安装包大小：" + sizeText).setPositiveButton("立刻更新", new UpdateConfirmListener(this)).setNeutralButton("暂不更新", new UpdateLaterListener(this)).setOnCancelListener(new UpdateCancelListener(this)).create();
		updateDialog.show();

	}

	@Override
	public void finish() {
		// Clears the shared strategy that startDownload queues onto, before the activity closes.
		U17Comic.getSingleDataStrategy().clear();
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 通过反射把对话框标记为正在显示，使其可以正常关闭
	 */
	static void markDialogShowing(Dialog dialog) {
		try {
			Class<?> superCls = dialog.getClass().getSuperclass();
			Field field = superCls.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {

		}
	}
}
