package com.u17.comic.pageview;

import android.content.DialogInterface;

/**
 * 取消删除
 */
class DeleteCancelClickListener implements DialogInterface.OnClickListener {

	DeleteCancelClickListener(ComicInfoDownLoadPageView page) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
