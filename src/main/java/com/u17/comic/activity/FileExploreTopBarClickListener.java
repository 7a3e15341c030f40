/*
 * Closes the local comic screen when the top bar's left button is tapped.
 */
package com.u17.comic.activity;

/**
 * 本地漫画页标题栏：左键返回
 */
class FileExploreTopBarClickListener extends TopBarClickAdapter {

	private final FileExploreActivity activity;

	FileExploreTopBarClickListener(FileExploreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickLeftButton() {
		activity.finish();
	}
}
