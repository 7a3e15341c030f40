/*
 * Maps a read mode to a controller: TYPE_FLIP gives FlipHorizotalController, TYPE_LIST gives
 * ListPageController, and any other value gives null.
 */
package com.u17.phone.read.core.render;

import android.content.Context;

public class PageControllerFactory {
	public static final int TYPE_FLIP = 0;
	public static final int TYPE_LIST = 1;
	public static PageControler create(ListImageView listView, Context context, int readMode) {
		PageControler controller = null;
		switch (readMode) {
		case TYPE_FLIP:
			controller = new FlipHorizotalController(listView, context);
			break;
		case TYPE_LIST:
			controller = new ListPageController(listView, context);
			break;
		}
		return controller;
	}
}
