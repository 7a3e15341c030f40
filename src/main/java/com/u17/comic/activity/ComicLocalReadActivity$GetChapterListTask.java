package com.u17.comic.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists image files directly inside a chapter folder off the UI thread, then hands them to the
 * activity.
 */
public class ComicLocalReadActivity$GetChapterListTask extends
		AsyncTask<String, Void, List<String>> {
	private String currentPath = "";
	final ComicLocalReadActivity activity;

	public ComicLocalReadActivity$GetChapterListTask(
			ComicLocalReadActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<String> doInBackground(String... params) {
		currentPath = params[0];
		List<String> result = null;
		// An empty path gives a null result. A path that is not an existing directory gives an
		// empty list.
		if (!TextUtils.isEmpty(currentPath)) {
			result = new ArrayList<String>();
			String filename;
			File dir = new File(currentPath);
			if (dir.exists() && dir.isDirectory()) {
				File[] files = dir.listFiles();
				// Subfolders are skipped, not searched. Only all-lowercase or all-caps extensions
				// match. Order follows listFiles, which is unspecified.
				for (File file : files) {
					if (file.isDirectory()) {
						continue;
					} else if (file.isFile()) {
						filename = file.getPath();
						if (filename.endsWith(".jpg")
								|| filename.endsWith(".jpeg")
								|| filename.endsWith(".png")
								|| filename.endsWith(".JPG")
								|| filename.endsWith(".JPEG")
								|| filename.endsWith(".PNG")
								|| filename.endsWith(".bmp")
								|| filename.endsWith(".BMP")
								|| filename.endsWith(".gif")
								|| filename.endsWith(".GIF")) {
							result.add(file.getPath());
						}
					}
				}

			}
		}
		// Only the unnamed first chapter gets sorted by file name.
		if (ComicLocalReadActivity.isNoNameChapter(activity, currentPath)) {
			Collections.sort(result,
					new ComicLocalReadActivity$SortImageNameForNoNameChapter(activity));
		}
		return result;
	}

	@Override
	protected void onPostExecute(List<String> result) {
		activity.imagePaths = result;
		// The first listing for a path is kept. Later loads of that path do not replace it.
		if (activity.imagePathsCache.get(currentPath) == null) {
			activity.imagePathsCache.put(currentPath,
					(ArrayList<String>) result);
		}
		activity.startRead();
	};
}
