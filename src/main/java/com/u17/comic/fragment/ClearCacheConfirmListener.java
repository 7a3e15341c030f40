/*
 * Confirming the dialog clears caches off the main thread. The dialog closes and a progress dialog
 * appears, then ClearTask runs MoreFragment.clearAllCaches in the background.
 */
package com.u17.comic.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 确认清空缓存：在后台删除各个缓存目录，完成后提示
 */
class ClearCacheConfirmListener implements DialogInterface.OnClickListener {

	private final MoreFragment fragment;

	ClearCacheConfirmListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.showProgressDialog("清空缓存", "正在清空缓存...");
		new ClearTask(fragment).execute();
	}

	/**
	 * A static nested class, so the task holds only the fragment passed in and not this listener.
	 */
	static class ClearTask extends AsyncTask<Void, Void, Void> {

		private final MoreFragment fragment;

		ClearTask(MoreFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected Void doInBackground(Void... params) {
			MoreFragment.clearAllCaches();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The fragment may be detached while the caches clear. In that case neither the dialog
			// nor the toast is touched, because getActivity could be null.
			if (fragment.isAdded()) {
				fragment.dismissProgressDialog();
				Toast.makeText(fragment.getActivity(), "缓存已清空", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
