/*
 * Dispatches a navigation request by numeric type to one of five IGoTo handlers, each reading its
 * arguments from a string map. Types 1 to 5 select handlers[0] to handlers[4]. These open a URL
 * externally, show it in the in-app web page, open a comic's detail page, start reading a chapter,
 * or open a special page. Null or empty maps and any other type do nothing.
 */
package com.u17.comic.phone.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.fragments.CartoonHtmlFragment;
import com.u17.configs.U17NetCfg;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.utils.IGoTo;
import com.u17.utils.StringUtil;

import java.util.Map;

public class GoToHelper {

	/**
	 * Order matters, because goTo picks a handler by index type - 1.
	 */
	public static final IGoTo[] handlers  = new IGoTo[] {
		//外部打开链接
		new IGoTo() {
			@Override
			public void goTo(Context context, Map<String, String> params) {
				String url = params.get("url");
				if (TextUtils.isEmpty(url)) {
					return;
				}
				// An empty result after checkUrl also ends the call.
				url = StringUtil.checkUrl(url);
				if (TextUtils.isEmpty(url)) {
					return;
				}
				// A failure to start, such as no app handling the URI, is swallowed.
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				it.setData(Uri.parse(url));
				try {
					context.startActivity(it);
				} catch (Exception e) {}
				
			}
		}, 
		//webview
		new IGoTo() {
			@Override
			public void goTo(Context context, Map<String, String> params) {
				String url = params.get("url");
				if (TextUtils.isEmpty(url)) {
					return;
				}
				String title = params.get("title");
				String digest = params.get("description");
				String pic = params.get("cover");
				// URLs with the cartoon prefix are rewritten by getCartoonUrl and shown in
				// CartoonHtmlFragment; the others open with sharing, with the same URL as the
				// share link.
				if (url.startsWith("http://m.comics.example/cartoon")) {
					url = U17NetCfg.getCartoonUrl(context, url);
					U17HtmlActivity.startWithFragmentUrlToolbar(context, CartoonHtmlFragment.class,
							url, title);
				} else {
					U17HtmlActivity.startWithShare(context, url, title, digest, url, title,
							pic);
				}
			}
		},
		//native - detail
		new IGoTo() {
			@Override
			public void goTo(Context context, Map<String, String> params) {
				// A missing or non-numeric comicId or a non-Activity context throws, and the
				// exception is dropped.
				try {
					String comicId = params.get("comicId");
					NewComicDetailActivity.startDetail((Activity) context, Integer.valueOf(comicId));
				} catch (Exception e) {}
			}
		}, 
		//native - read
		new IGoTo() {
			@Override
			public void goTo(Context context, Map<String, String> params) {
				// Nothing is caught here, so a missing or non-numeric comicId or chapterId throws
				// NumberFormatException to the caller.
				Integer comicId = Integer.valueOf(params.get("comicId"));
				Integer chapterId = Integer.valueOf(params.get("chapterId"));
				ComicReadActivity.launch(context, comicId,
						chapterId, -1);
			}
		}, 
		//native - special
		new IGoTo() {
			@Override
			public void goTo(Context context, Map<String, String> params) {
				Integer type = Integer.valueOf(params.get("specialId"));
				Integer isAudio = Integer.valueOf(params.get("isComment"));
				String title = params.get("title");
				String digest = params.get("description");
				String pic = params.get("cover");
				// The wrapped URL is displayed, while the unwrapped one is passed as the share
				// link.
				String url = U17NetCfg.getSpecialUrl(context, type, isAudio);
				U17HtmlActivity.startWithShare(context, U17NetCfg.wrapSpecialUrl(context, url), title, digest, url, title, pic);
			}
		}};

	public static void goTo(Context context, int type, Map<String, String> params) {
		
		if (null == params || params.isEmpty()) {
			return;
		}
		
		switch (type) {
		case 1:
			handlers[0].goTo(context, params);
			break;
		case 2:
			handlers[1].goTo(context, params);
			break;
		case 3:
			handlers[2].goTo(context, params);
			break;
		case 4:
			handlers[3].goTo(context, params);
			break;
		case 5:
			handlers[4].goTo(context, params);
			break;
		default:
			break;
		}
	}
	
}
