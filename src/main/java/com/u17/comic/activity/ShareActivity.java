package com.u17.comic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 分享漫画：把漫画名与封面地址交给系统的分享选择框，随后关闭
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String comicName = getIntent().getStringExtra("comic_name");
		String comicImage = getIntent().getStringExtra("comic_image");
		// A missing name yields empty brackets; name X with image URL U gives 我正在看漫画《X》 U.
		StringBuilder text = new StringBuilder("我正在看漫画《").append(comicName == null ? "" : comicName).append("》");
		if (!TextUtils.isEmpty(comicImage)) {
			text.append(' ').append(comicImage);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, comicName);
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		startActivity(Intent.createChooser(send, "分享"));
		// Finishes right after launching the chooser, so this screen only relays the share.
		finish();
	}
}
