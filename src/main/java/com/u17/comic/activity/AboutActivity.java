/*
 * Shows the about screen: onCreate loads the layout, writes the version name from Config into a
 * text view found by numeric id, and hooks the top bar so its left button closes the screen.
 * Closing through finish(), as that button does, first clears the shared single data strategy.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.ui.TopBar;

public class AboutActivity extends BaseActivity {



	public static final String TAG = AboutActivity.class.getSimpleName();
	
	private TextView versionText=null;
	
	private TopBar topBar=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		versionText = (TextView) findViewById(2131165253);
		versionText.setText("版本号:"+Config.getInstance().getVersionName(this));
		topBar = (TopBar) findViewById(2131165207);
		topBar.setClickListner(new TopBarClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Cleared before super.finish(), so any call to finish() releases it, not only the top-bar
		// path.
		U17Comic.getSingleDataStrategy().clear();
		super.finish();
	}

	/**
	 * 标题栏：左键返回
	 */
	static class TopBarClickListener implements TopBar.OnTopBarClickListener {
		private final AboutActivity activity;

		TopBarClickListener(AboutActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClickLeftButton() {
			activity.finish();
		}

		@Override
		public void onClickRightButton() {
		}
	}
}
