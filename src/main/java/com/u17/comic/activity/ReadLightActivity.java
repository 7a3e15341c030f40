/*
 * Sets the screen brightness of this window for reading, either from a stored manual level or by
 * returning to the brightness the window had on entry. Config holds both the auto flag and the
 * level. Each listener first writes Config, and applyBrightness and updateControls then read it
 * back, so both must run after every change. originalBrightness is captured in initControls before
 * any brightness is applied.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.ui.SliderButton;
import com.u17.comic.ui.TopBar;

public class ReadLightActivity extends BaseActivity {
	private final static String TAG = ReadLightActivity.class.getSimpleName();

	/**
	 * Window brightness seen on entry; it is restored whenever auto light is on.
	 */
	private float originalBrightness;

	private TopBar topBar = null;
	private SeekBar brightnessSeekBar = null;
	private TextView brightnessText = null;
	private SliderButton autoLightButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_read_light);
		initControls();
	}

	// 初始化界面控件
	private void initControls() {
		topBar = (TopBar) this.findViewById(R.id.top_bar);
		brightnessSeekBar = (SeekBar) this.findViewById(R.id.brightness_name);
		brightnessText = (TextView) this.findViewById(R.id.light_prompt_name);
		autoLightButton = (SliderButton) this.findViewById(R.id.slidebutton);

		topBar.setClickListner(new ReadLightTopBarListener(this));
		brightnessSeekBar
				.setOnSeekBarChangeListener(new ReadLightSeekBarListener(this));

		autoLightButton.setOnStateChangeListener(new ReadLightSliderListener(
				this));

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (lp != null) {
			// Captured before applyBrightness can overwrite the window attributes.
			originalBrightness = lp.screenBrightness;
		}
		// With auto light on, the window keeps its entry brightness and the seek bar is only
		// disabled.
		if (!Config.getInstance().isAutoLight(this)) {
			this.applyBrightness();
		} else {
			brightnessSeekBar.setEnabled(false);
		}
		// Set from code, so the listener sees fromUser false and does not write the value back to
		// Config.
		brightnessSeekBar.setProgress(Config.getInstance()
				.getReadLightValue(this));
		this.updateControls();
	}

	final void applyBrightness() {
		if (Config.getInstance().isAutoLight(this)) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (lp != null) {
				lp.screenBrightness = originalBrightness;
				getWindow().setAttributes(lp);
			}
		} else {
			// The stored level is divided by 1000 and clamped to 0.01..1, e.g. a stored 500 gives
			// 0.5, and 0 is raised to 0.01 so the screen is never fully dark.
			float value = Config.getInstance().getReadLightValue(this) / 1000.0f;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (lp != null) {
				lp.screenBrightness = Math.min(1, Math.max(0.01f, value));
				getWindow().setAttributes(lp);
			}
		}
	}

	final void updateControls() {
		if (Config.getInstance().isAutoLight(this)) {
			brightnessSeekBar.setEnabled(false);
			autoLightButton.setButtonState(true);
		} else {
			autoLightButton.setButtonState(false);
			brightnessSeekBar.setEnabled(true);
		}
	}

	/**
	 * 标题栏：左键返回
	 */
	static class ReadLightTopBarListener implements TopBar.OnTopBarClickListener {
		private final ReadLightActivity activity;

		ReadLightTopBarListener(ReadLightActivity activity) {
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

	/**
	 * 拖动亮度条：保存亮度并立即应用
	 */
	static class ReadLightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		private final ReadLightActivity activity;

		ReadLightSeekBarListener(ReadLightActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags are saved and applied; programmatic setProgress calls are ignored.
			if (fromUser) {
				Config.getInstance().setReadLightValue(progress);
				activity.applyBrightness();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * 自动亮度开关
	 */
	static class ReadLightSliderListener implements SliderButton.OnStateChangeListener {
		private final ReadLightActivity activity;

		ReadLightSliderListener(ReadLightActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStateChange(View v, boolean state) {
			// The state is saved first because applyBrightness and updateControls both read it
			// from Config.
			Config.getInstance().setAutoLight(state);
			activity.applyBrightness();
			activity.updateControls();
		}
	}
}
