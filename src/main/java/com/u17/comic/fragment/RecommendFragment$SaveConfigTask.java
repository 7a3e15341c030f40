package com.u17.comic.fragment;

import android.os.AsyncTask;

import com.u17.comic.Config;

/**
 * Saves Config off the UI thread, using the fragment's activity at run time.
 */
public class RecommendFragment$SaveConfigTask extends AsyncTask<Void, Void, Void> {

	final RecommendFragment fragment;

	public RecommendFragment$SaveConfigTask(RecommendFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Config.getInstance().saveConfig(fragment.getActivity());
		return null;
	}
}
