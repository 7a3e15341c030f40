/*
 * Lets the user choose one of three text sizes, stored in the shared Config singleton, and
 * highlights the matching row. onCreate wires the three row views to listener classes that each
 * write their size to Config and then call updateSelection. updateSelection rereads Config rather
 * than trusting the click, so the highlight always mirrors the stored value. The top bar's left
 * button closes the screen.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.Config;
import com.u17.comic.phone.R;
import com.u17.comic.ui.TopBar;

public class TucaoFontSizeActivity extends BaseActivity {
	private static final String TAG14 = TucaoFontSizeActivity.class
			.getSimpleName();
	/**
	 * These values are compared with == in updateSelection, so a stored size must equal one of
	 * them exactly for its row to light up; the fields are public and not final, so a change
	 * elsewhere moves both what is written and what is matched.
	 */
	public static float DEFAULT_SIZE = 12.2f; // 默认字号大小
	public static float BIG_SIZE = 16.2f; // 大号字体大小
	public static float BIGGER_SIZE = 20.2f; // 特号字体大小

	private ViewGroup defaultSizeView = null;
	private ViewGroup bigSizeView = null;
	private ViewGroup biggerSizeView = null;
	private TopBar topBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tucao_font_size_activity);
		defaultSizeView = (ViewGroup) this.findViewById(R.id.tucao_text_size);
		bigSizeView = (ViewGroup) this.findViewById(R.id.tucao_text_size_big);
		biggerSizeView = (ViewGroup) this
				.findViewById(R.id.tucao_text_size_bigger);
		topBar = (TopBar) this.findViewById(R.id.top_bar);
		topBar.setClickListner(new FontSizeTopBarListener(this));
		defaultSizeView.setOnClickListener(new DefaultSizeClickListener(this));
		bigSizeView.setOnClickListener(new BigSizeClickListener(this));
		biggerSizeView.setOnClickListener(new BiggerSizeClickListener(this));

		// Called once here so the stored size is shown before any click.
		updateSelection();
	}

	/**
	 * 更新默认选择的字体
	 */
	final void updateSelection() {
		// Anything other than BIGGER_SIZE or BIG_SIZE, including a size never set, falls through
		// to the default row, so exactly one row ends up selected.
		if (Config.getInstance().getTucaoTextSize() == BIGGER_SIZE) {
			defaultSizeView.setSelected(false);
			bigSizeView.setSelected(false);
			biggerSizeView.setSelected(true);
		} else if (Config.getInstance().getTucaoTextSize() == BIG_SIZE) {
			defaultSizeView.setSelected(false);
			bigSizeView.setSelected(true);
			biggerSizeView.setSelected(false);
		} else {
			defaultSizeView.setSelected(true);
			bigSizeView.setSelected(false);
			biggerSizeView.setSelected(false);
		}
	}

	/**
	 * 标题栏：左键返回
	 */
	static class FontSizeTopBarListener implements TopBar.OnTopBarClickListener {
		/**
		 * Each listener keeps the activity it was built with and calls back into it.
		 */
		private final TucaoFontSizeActivity activity;

		FontSizeTopBarListener(TucaoFontSizeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClickLeftButton() {
			activity.finish();
		}

		/**
		 * The right button does nothing on this screen.
		 */
		@Override
		public void onClickRightButton() {
		}
	}

	/**
	 * 选择默认字号
	 */
	static class DefaultSizeClickListener implements View.OnClickListener {
		private final TucaoFontSizeActivity activity;

		DefaultSizeClickListener(TucaoFontSizeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Write first and refresh second, so updateSelection reads the value just stored.
			Config.getInstance().setTucaoTextSize(DEFAULT_SIZE);
			activity.updateSelection();
		}
	}

	/**
	 * 选择大号字
	 */
	static class BigSizeClickListener implements View.OnClickListener {
		private final TucaoFontSizeActivity activity;

		BigSizeClickListener(TucaoFontSizeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Config.getInstance().setTucaoTextSize(BIG_SIZE);
			activity.updateSelection();
		}
	}

	/**
	 * 选择特号字
	 */
	static class BiggerSizeClickListener implements View.OnClickListener {
		private final TucaoFontSizeActivity activity;

		BiggerSizeClickListener(TucaoFontSizeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Config.getInstance().setTucaoTextSize(BIGGER_SIZE);
			activity.updateSelection();
		}
	}
}
