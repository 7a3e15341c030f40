/*
 * Turns a click on a row view into an item click on the AdapterView that holds it, using the row's
 * position and item id.
 */
package com.u17.comic.listview;

import android.view.View;
import android.widget.AdapterView;

/**
 * 把对一行的点击交给它所在列表的条目点击
 */
final class ParentListRowClick {

	private ParentListRowClick() {
	}

	static void perform(View row) {
		if (row.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int position = list.getPositionForView(row);
			// A row outside an AdapterView, or one the list cannot place, produces no click.
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		}
	}
}
