/*
 * Lets the reader switch between the system brightness and a manual level kept in Config, applying
 * the choice to the hosting activity's window. The constructor records the window brightness
 * before changing anything. It then syncs the toggle and seek bar with Config, and applies the
 * manual level when auto mode is off. The toggle and bar listeners receive this page and can reach
 * syncViewWithConfig and applyBrightness. visible and disVisible attach the page to the host
 * container and detach it.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

/**
 * 阅读页: 调整亮度页面
 * 
 */
public class ComicReadLightPageView extends BasePageView {

	private static final String TAG = ComicReadLightPageView.class
			.getSimpleName();
	Context context = null;
	private ImageView autoLightToggle = null;
	private SeekBar brightnessBar = null;
	private ViewGroup container = null;
	/**
	 * Window brightness captured at construction and written back in auto mode. It stays 0f if the
	 * window gave no attributes, and it may be the platform's negative no-override value.
	 */
	private float systemBrightness;

	public ComicReadLightPageView(Context c, final ViewGroup container) {
		super(c);
		context = c;
		this.container = container;
		// 初始化视图
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.page_read_light, this);
		ViewGroup rootView = (ViewGroup) findViewById(R.id.read_light_root);
		autoLightToggle = (ImageView) findViewById(R.id.read_light_auto_toggle);
		brightnessBar = (SeekBar) findViewById(R.id.read_light_bar);
		// Progress runs from 0 to 999, which suits the /1000 scaling in applyBrightness so the bar
		// stays below a window brightness of 1.0.
		brightnessBar.setMax(999);
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// store first, so that we can restore later.
		if (lp != null) {
			systemBrightness = lp.screenBrightness;
		}
		ULog.d(TAG, "system bright:" + systemBrightness);
		syncViewWithConfig();
		// In auto mode nothing is written now, so the window keeps the brightness it already had.
		if (!Config.getInstance().isAutoLight(getContext())) {
			applyBrightness();
		}

		// 设置监听器
		rootView.setClickable(true);
		rootView.setOnClickListener(new ComicReadLightCloseListener(this));
		autoLightToggle
				.setOnClickListener(new ComicReadLightAutoToggleListener(this));
		brightnessBar
				.setOnSeekBarChangeListener(new ComicReadLightSeekBarListener(
						this));
		setClickable(true);
	}

	final void syncViewWithConfig() {
		if (Config.getInstance().isAutoLight(getContext())) {
			autoLightToggle.setSelected(true);
			brightnessBar.setEnabled(false);
		} else {
			autoLightToggle.setSelected(false);
			brightnessBar.setEnabled(true);
		}

		// The bar shows the stored manual level even while disabled in auto mode, so switching
		// back to manual starts from that level.
		brightnessBar.setProgress(Config.getInstance().getReadLightValue(
				getContext()));
	}

	final void applyBrightness() {
		if (Config.getInstance().isAutoLight(getContext())) {
			ULog.d(TAG, "set system bright:" + systemBrightness);
			WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
			if (lp != null) {
				// Writing the captured value back is what undoes any manual level set earlier.
				lp.screenBrightness = systemBrightness;
				getActivity().getWindow().setAttributes(lp);
			}
		} else {
			// Stored values are in thousandths: 500 gives 0.5. A stored 0 gives 0.0, which the
			// clamp raises to 0.01 so the window is never set fully dark, and values above 1000
			// are capped at 1.0.
			float brightness = Config.getInstance().getReadLightValue(
					getContext()) / 1000.0f;
			WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
			if (lp != null) {
				lp.screenBrightness = Math.min(1f, Math.max(0.01f, brightness));
				getActivity().getWindow().setAttributes(lp);
			}
		}
	}

	@Override
	public void visible() {
		super.visible();
		container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void disVisible() {
		super.disVisible();
		// Hiding only detaches the view; the brightness last applied stays on the window.
		container.removeView(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onDestroy() {

	}

}
