/*
 * Builds the page renderer for a reading mode: type 0 gives a HorizontalPageRender, type 1 a
 * ListScrollRenderer, and any other value returns null.
 */
package com.u17.phone.read.core.render;

import android.content.Context;

public class PageRenderFactory {
	
	public static final int TYPE_SINGLE = 0;
	public static final int TYPE_CONTINUOUS = 1;

	public static AbstractPageRender create(ListImageView listView, Context context, int type) {
		AbstractPageRender pageRender = null;
		switch (type) {
		case TYPE_SINGLE:
			pageRender = new HorizontalPageRender(listView, context);
			break;
		case TYPE_CONTINUOUS:
			pageRender = new ListScrollRenderer(listView, context);
			break;
		default:
			break;
		}
		return pageRender;
	}
}
