/*
 * Downloads an update APK from a given URL into a "u17phone/update" folder on external storage,
 * shows progress in this single-button dialog, and launches the package installer once the file is
 * complete. The constructor starts the work: it clears the old update folder with DeleteFileTask
 * and then runs UpdateApkTask. UpdateApkTask's listener posts each progress step to the UI thread,
 * and its result decides between an error toast, the install intent, or leaving. When forceUpdate
 * is set, cancelling or finishing exits the whole app instead of only dismissing the dialog.
 */
package com.u17.comic.phone.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.utils.LogUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.DialogSingleButton;
import com.u17.downloader.http.AbstractFileRequest;
import com.u17.downloader.http.FileRequest;
import com.u17.utils.ContextUtil;
import com.u17.utils.SdkVersionUtils;
import com.u17.utils.ULog;

import java.io.File;
import java.net.URI;
import java.text.DecimalFormat;

/*package*/ 
class UpdateDownloadingDialog extends DialogSingleButton {

	private Context context;

	/**
	 * Created and started once, from addButtonView; both onClick2 and dismiss cancel it.
	 */
	private UpdateApkTask updateTask;
	private ProgressBar progressBar;
	private TextView progressText;
	private ImageView progressIcon;

	private String url;
	private String fileName;
	private boolean forceUpdate;

	/**
	 * Holds the update folder as a URI string, so that URI.create can join it with fileName and
	 * File(URI) can turn the result into apkFile.
	 */
	private String updateDir;
	private File updateDirFile;
	/**
	 * Set in doInBackground and read later by handleResult and findViews, so it is only valid once
	 * the task has run.
	 */
	private File apkFile;

	UpdateDownloadingDialog(Context context, String url, String fileName, boolean forceUpdate) {
		super(context);
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.forceUpdate = forceUpdate;
		addButtonView();
	}

	/**
	 * Called from the constructor, where updateTask is still null, so a new task is created in
	 * PENDING state and the RUNNING toast branch is not reached on that first call.
	 */
	private void addButtonView(){
		if (updateTask == null || updateTask.isCancelled()) {
			updateTask = new UpdateApkTask();
		}
		if (updateTask.getStatus() == AsyncTask.Status.RUNNING) {
			Toast.makeText(getContext(), "正在玩命下载...", Toast.LENGTH_SHORT).show();
		} else {
			if (ContextUtil.isExternalStorageMounted()) {
				updateDir = Environment.getExternalStorageDirectory().toURI()
						.toString() + "/u17phone/update";
				updateDirFile = new File(Environment
						.getExternalStorageDirectory(), "u17phone/update");
				// execute() puts both tasks on AsyncTask's serial executor, so the old folder is
				// deleted before the download starts; doInBackground then creates the folder
				// again.
				if (updateDirFile.exists()) {
					new DeleteFileTask().execute(updateDirFile);
				}
				updateTask.execute();
			} else {
				Toast.makeText(getContext(), "内存卡不可用", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected Object getClickData() {
		return null;
	}

	@Override
	protected View createContentView() {
		View mView = View.inflate(getContext(), R.layout.dialog_update_downloading, null);
		progressBar = (ProgressBar) mView.findViewById(R.id.pb_update_downloading_progress);
		progressText = (TextView) mView.findViewById(R.id.tv_update_downloading_progress);
		progressIcon = (ImageView) mView.findViewById(R.id.iv_update_downloading_progress);
		return mView;
	}

	@Override
	protected String getButtonText() {
		return "取消下载";
	}

	@Override
	public void onClick2(Object o) {
		// With a forced update the user can't skip the download: cancelling closes the whole app.
		if (forceUpdate) {
			U17App.getInstance().exitApp();
		} else {
			if (!(updateTask == null || updateTask.isCancelled())) {
				updateTask.cancel(true);
			}
			dismissIfShowing();
		}
	}

	/**
	 * Opens the installer for apkFile. From Nougat on, the APK is shared through a FileProvider
	 * content URI with read permission granted. Older versions use a plain file URI.
	 */
	private void findViews() {
		Intent install = new Intent(Intent.ACTION_VIEW);
		if (SdkVersionUtils.isNougatOrLater()) {
			install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri apkUri = FileProvider.getUriForFile(getContext(), "com.u17.comic.phone.fileProvider", apkFile);
			install.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
			install.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
		}

		// If no activity can handle the intent, the error is only logged and the caller goes on to
		// exit the app.
		try {
			getContext().startActivity(install);
		} catch (ActivityNotFoundException e){
			ULog.error("app updating throw ActivityNotFoundException");
		}


	}

	/**
	 * Slides the icon along the bar in step with the progress; for example, with a 600px-wide bar
	 * at 50%, leftMargin = 600 * 50 / 100 = 300.
	 */
	private void updateProgress(float percent) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressIcon.getLayoutParams();
		params.leftMargin = (int) (progressBar.getWidth() * percent / 100);
		progressIcon.setLayoutParams(params);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Dismissing the dialog in any way also stops a download that is still running.
		if (!(updateTask == null || updateTask.isCancelled())) updateTask.cancel(true);
	}

	private class UpdateApkTask extends AsyncTask<Void, Integer, Integer> {

		/**
		 * Last file length reported by onProgress; handleResult compares it with the size on disk
		 * to spot a partial download.
		 */
		private Long totalBytes = 0L;
		private String totalSizeText;
		private String downloadedSizeText;
		DecimalFormat sizeFormat = new DecimalFormat( "0.0");

		@Override
		protected Integer doInBackground(Void... params) {
			// Reset here so the total size text is computed again by each run of the task.
			totalSizeText = "";
			downloadedSizeText = "";
			if (updateDirFile != null &&
					!updateDirFile.exists()) {
				if (!updateDirFile.mkdirs()) {
					LogUtil.e("update downloading", updateDirFile + " mkdirs() failed");
				}
			}
			URI target = URI.create(updateDir + "/" + fileName);
			apkFile = new File(target );
			FileRequest fm = new FileRequest(getContext(),
					url, target,
					1,
					new AbstractFileRequest.RequestListener() {
						@Override
						public void onComplete() {

						}

						@Override
						public void onError(int id, String msg) {

						}

						@Override
						public void onProgress(int fileLength, int downLoadedLength) {
							totalBytes = (long)fileLength;
							// Worked example: fileLength 10485760 and downLoadedLength 5242880
							// give percent 50.0, downloadedSizeText "5.0" and totalSizeText
							// "10.0", so the text reads "5.0M/10.0M".
							final float percent = 100.0F * downLoadedLength / fileLength;
							downloadedSizeText = sizeFormat.format((float)downLoadedLength / 1024f / 1024f);
							if(TextUtils.isEmpty(totalSizeText)) {
								totalSizeText = sizeFormat.format((float)fileLength / 1024f / 1024f);
							}
							// Progress arrives on the download thread, so views are updated either
							// through the hosting activity or through the app-wide handler.
							if (context instanceof BaseActivity) {
								((BaseActivity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										progressText.setText(downloadedSizeText + "M/" + totalSizeText + "M");
										progressBar.setProgress((int) percent);
										updateProgress(percent);
									}
								});
							} else {
								U17App.getInstance().getHandler().post(new Runnable() {
									@Override
									public void run() {
										progressText.setText(downloadedSizeText + "M/" + totalSizeText + "M");
										progressBar.setProgress((int) percent);
										updateProgress(percent);
									}
								});
							}
						}
					}, true);
			return fm.request();
		}

		@Override
		protected void onPostExecute(Integer result) {
			handleResult(result);
		}

		/**
		 * Results -101 and -100 only show a toast. For result 1, the file must exist and its
		 * length must equal totalBytes; otherwise the method returns early and leaves the dialog
		 * open. A complete file launches the installer and then exits the app.
		 */
		protected void handleResult(Integer result) {
			super.onPostExecute(result);
			if (result == -101) {
				Toast.makeText(getContext(), "网络连接异常...", Toast.LENGTH_SHORT).show();
			} else if (result == -100) {
				Toast.makeText(getContext(), "下载出错...", Toast.LENGTH_SHORT).show();
			} else if (result == 1) {
				Long size = 0L;
				if (apkFile.exists() && apkFile.isFile()) {
					size = apkFile.length();
				}
				// 下载不完全
				if (!totalBytes.equals(size)) {
					Toast.makeText(getContext(), "下载升级错误,请重试....", Toast.LENGTH_SHORT).show();
					return;
				}
				findViews();
			}
			if (forceUpdate || result == 1) {
				U17App.getInstance().exitApp();
			} else {
				dismissIfShowing();
			}
		}

	}

	private class DeleteFileTask extends AsyncTask<File, Void, Boolean> {

		@Override
		protected Boolean doInBackground(File... params) {
			return deleteFiles(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onDeleted(result);
		}

		/**
		 * Returns true when the folder still exists afterwards, which means the delete failed.
		 */
		protected Boolean deleteFiles(File... params) {
			File dir = params[0];
			deleteRecursively(dir);
			return dir.exists();
		}

		protected void onDeleted(Boolean result) {

		}

		@SuppressWarnings("ResultOfMethodCallIgnored")
		private boolean deleteRecursively(File fileOrDirectory) {
			if (fileOrDirectory == null || !fileOrDirectory.exists()) {
				return true;
			}
			boolean result = true;
			if (fileOrDirectory.isFile()) {
				result = fileOrDirectory.delete();
			} else if (fileOrDirectory.isDirectory()) {
				File[] contents = fileOrDirectory.listFiles();
				if (contents != null && contents.length > 0) {
					for (File file : contents) {
						deleteRecursively(file);
					}
				}
				result = fileOrDirectory.delete();
			}
			return result;
		}

	}

}
