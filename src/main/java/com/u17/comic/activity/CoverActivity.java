/*
 * Shows one cover image full screen. onCreate reads its url and a name from the intent, appends
 * the cover suffix to the name, binds the three buttons and the progress bar to listener classes
 * that receive this activity, and starts loadCover. loadCover points the image fetcher at the
 * cover cache and loads the url into the image view, reporting to a CoverLoadListener. The bitmap
 * field, when set, is released in onDestroy.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.ui.MyProgressBar;

public class CoverActivity extends BaseActivity {
	private static final Uri externalContentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private ImageView imageView = null;
	MyProgressBar progressBar = null;
	private Button setButton = null;
	private Button saveButton = null;
	private Button downloadButton = null;
	Bitmap bitmap = null;
	private String url = null;
	String name = null;
	private boolean destroyed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cover);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		name = intent.getStringExtra("name");
		name += "封面";
		imageView = (ImageView)findViewById(R.id.cover_image);
		progressBar = (MyProgressBar)findViewById(R.id.progress);
		setButton = (Button) findViewById(R.id.set_sys_button);
		downloadButton = (Button)findViewById(R.id.download_button);
		saveButton = (Button)findViewById(R.id.save_button);
		progressBar.setPercentTextColor(0);
		progressBar.setOnClickListener(new CoverProgressClickListener(this));
		setButton.setOnClickListener(new CoverDownloadClickListener(this));
		saveButton.setOnClickListener(new CoverSetClickListener(this));
		downloadButton.setOnClickListener(new CoverSaveClickListener(this));
		loadCover();
	}

	final void loadCover(){
		progressBar.setProgressInfo("正在加载封面");
		mImageFetcher.setLoadingBitmap(R.drawable.image_loading);
		mImageFetcher.setLocalCacheFile(U17Comic.getCoverCache());
		mImageFetcher.loadBitmap(url, imageView, new CoverLoadListener(this));
	}
	
	@Override
	protected void onDestroy() {
		// The view is cleared before recycle() so it never draws a recycled bitmap; with no bitmap
		// set nothing is released.
		if(bitmap != null){
			imageView.setImageBitmap(null);
			bitmap.recycle();	
		}
		destroyed = true;
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		U17Comic.getDataStratey().clear();
		super.finish();
	}
	
	private final static String TAG6 = CoverActivity.class.getSimpleName();
	
}
