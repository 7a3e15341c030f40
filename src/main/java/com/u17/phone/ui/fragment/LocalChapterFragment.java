/*
 * Shows a list of chapter file names taken from the "chapters" string-list argument and hands a
 * tapped row to the hosting activity. onCreate reduces each path to its last segment. onResume
 * either binds those names to a one-line list or shows an empty message. The click listener
 * attached in onActivityCreated passes on the row position, which follows the argument list's
 * order.
 */
package com.u17.phone.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.u17.core.util.DataTypeUtils;
import com.u17.phone.ui.ComicLocalReadActivity;

import java.util.ArrayList;

public class LocalChapterFragment extends ListFragment {
	
	private ArrayAdapter<String> adapter;
	/**
	 * Holds only file names, in argument order, so a list position also indexes the original path
	 * list.
	 */
	private ArrayList<String> chapters = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle intent = getArguments();
		if (intent != null && intent.containsKey("chapters")) {
			ArrayList<String> temp = new ArrayList<String>();
			// Elements are copied into a new list, so the argument list itself is not changed
			// while names are derived.
			temp.addAll(intent.getStringArrayList("chapters"));
			if (!DataTypeUtils.isEmpty(temp)) {
				for (String t : temp) {
					this.chapters.add(getFileName(t));
				}
			}
		}
	}
	
	/**
	 * Returns the text after the last slash, or the whole path when there is none, because
	 * lastIndexOf gives -1 and substring(0) follows; for example "a/b/ch1.zip" gives "ch1.zip".
	 */
	private String getFileName(String path) { 
	    int start = path.lastIndexOf("/"); 
	    return path.substring(start + 1); 
	} 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setOnItemClickListener(new ChapterItemClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no names, no adapter is set and the empty text is shown instead.
		if (DataTypeUtils.isEmpty(chapters)) {
			setEmptyText("未找到章节信息");
		} else {
			adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, chapters);
			setListAdapter(adapter);
		}
	}

	/**
	 * 点击章节：交给本地阅读界面打开该章
	 */
	static class ChapterItemClickListener implements AdapterView.OnItemClickListener {
		private final LocalChapterFragment fragment;

		ChapterItemClickListener(LocalChapterFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks are ignored when the host is any other activity.
			if (fragment.getActivity() instanceof ComicLocalReadActivity) {
				((ComicLocalReadActivity) fragment.getActivity()).onChapterSelected(position);
			}
		}
	}
}
