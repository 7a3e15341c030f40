/*
 * Full-screen reading help overlay. visible picks a help image for the current reading direction
 * and attaches the page to the host container. A click anywhere on the help layout detaches it
 * again through disVisible.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.core.util.ContextUtil;

/**
 * 阅读页: 阅读帮助页面
 * 
 */
public class ComicReadHelpPageView extends BasePageView {

	private ViewGroup container = null;

	private RelativeLayout helpLayout = null;
	private ImageView helpImage;
	
	public ComicReadHelpPageView(Context c, final ViewGroup container) {
		super(c);

		this.container = container;

		// 初始化视图
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.page_read_help,
				this);
		helpLayout = (RelativeLayout) findViewById(R.id.read_help);
		helpImage = (ImageView) findViewById(R.id.read_help_image);
		// 设置监听器
		helpLayout.setClickable(true);
		helpLayout.setOnClickListener(new ComicReadHelpClickListener(this));
		// The page itself is clickable so taps on it do not reach views under it in the container.
		setClickable(true);
	}

	@Override
	public void visible() {
		super.visible();
		// The image is chosen on each show, so a reading-direction change made since the last show
		// is reflected.
		if(Config.getInstance().isReadHorizatal(getContext())){
			helpImage.setImageResource(R.drawable.read_help_horizatal);
		}else{
			helpImage.setImageResource(R.drawable.read_help_vertical);
		}
		
		container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void disVisible() {
		super.disVisible();
		// Detaching is what hides the page, and visible adds it again. Calls must alternate,
		// because Android rejects adding a view that already has a parent.
		container.removeView(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onDestroy() {

	}

	/**
	 * 点击帮助页即关闭
	 */
	static class ComicReadHelpClickListener implements View.OnClickListener {
		/**
		 * Holds the page only to close it. Being a static nested class, it keeps no outer
		 * reference beyond this field.
		 */
		private final ComicReadHelpPageView page;

		ComicReadHelpClickListener(ComicReadHelpPageView page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			page.disVisible();
		}
	}
}
