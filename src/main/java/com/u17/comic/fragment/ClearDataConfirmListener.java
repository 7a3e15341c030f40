/*
 * Runs when the user confirms clearing data. It closes the dialog, stops the download service,
 * empties the download manager, shows a progress dialog and starts a background task. The task
 * deletes three tables, then the image and Tucao stores and five caches, resets the update count,
 * and returns success to the UI thread. There the dialog is closed and a toast is shown.
 */
package com.u17.comic.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.dao.DownLoadComicInfoDao;
import com.u17.comic.dao.DownLoadTaskDao;
import com.u17.comic.dao.FavoriteListItemDao;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.util.AppUtil;
import com.u17.core.ULog;
import com.u17.core.error.U17DbException;

/**
 * 确认清空数据：停止下载，在后台删除书架和全部下载（任务、漫画信息、图片、吐槽和封面），以及各个缓存
 */
class ClearDataConfirmListener implements DialogInterface.OnClickListener {

	private final MoreFragment fragment;

	ClearDataConfirmListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The stop command goes to the service before any in-memory or stored download data is
		// removed.
		AppUtil.startComicLoadService(fragment.getActivity(), "stop");
		DownloadManager.getInstance().deleteAllData();
		// The progress dialog is shown before execute so it stays up while the task runs;
		// onPostExecute closes it.
		fragment.showProgressDialog("清空数据", "正在清空数据...");
		new ClearDataTask(fragment).execute();
	}

	static class ClearDataTask extends AsyncTask<Void, Void, Boolean> {

		private final MoreFragment fragment;

		ClearDataTask(MoreFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// A U17DbException from any of the three deletes sets ok to false and skips the
			// deletes after it. For example, a failure in the favorite delete leaves both download
			// tables untouched.
			boolean ok = true;
			try {
				new FavoriteListItemDao().deleteAll();
				new DownLoadTaskDao().deleteAll();
				new DownLoadComicInfoDao().deleteAll();
			} catch (U17DbException e) {
				ULog.d(MoreFragment.class.getSimpleName(), "clear data failed:" + e.getMessage());
				ok = false;
			}
			// These calls sit outside the try, so they run even after a table delete failed.
			U17Comic.getImageManager().deleteAll();
			U17Comic.getTucaoManager().deleteAll();
			MoreFragment.clearCache(U17Comic.getDownComicCache());
			MoreFragment.clearCache(U17Comic.getDownCoverCache());
			MoreFragment.clearCache(U17Comic.getDownChapterCache());
			MoreFragment.clearCache(U17Comic.getFavoriteCoverCache());
			MoreFragment.clearAllCaches();
			// The update count is reset to zero once the data behind it has been deleted.
			Config.getInstance().setUpdateComicCount(0);
			return ok;
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// The fragment may detach while the task runs; then neither the dialog nor a toast is
			// touched.
			if (fragment.isAdded()) {
				fragment.dismissProgressDialog();
				Toast.makeText(fragment.getActivity(), ok ? "数据已清空" : "清空数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
