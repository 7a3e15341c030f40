/*
 * Builds a three-page welcome screen: a RelativeLayout that hosts a ViewPager plus a row of dot
 * indicators. initPages inflates the pages and the main layout and builds the dots, and
 * bindListeners then wires the adapter, page listener and buttons, so it must run after initPages.
 * The nested adapter serves the shared pages list to the ViewPager, and the nested page listener
 * redraws the shared dots array on each page change. Clicks on the close button of the first page
 * and the start button of the third page go to one ClickListener.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

import java.util.ArrayList;

public class WelcomeViewPager extends RelativeLayout implements View.OnClickListener {

	private RelativeLayout firstPage;

	private RelativeLayout secondPage;

	private RelativeLayout thirdPage;
	
	private ImageView page1NewContent;
	
	private ImageView page2NewContent;
	
	private ImageView page3NewContent;

	private View mainView;

	ViewPager pager;

	private LinearLayout dotsContainer;

	private Button closeButton;

	private Button startButton;

	private ClickListener clickListener;

	public interface ClickListener {
		void onButtonClick(View v);
	}
	
	ArrayList<View> pages;

	ImageView[] dots = null;

	/**
	 * Stays -1 until initPages runs, so getTotalPagerNum returns -1 before that.
	 */
	int pageCount = -1;

	private ViewPager.OnPageChangeListener pageChangeListener = new WelcomePageChangeListener(
			this);

	private PagerAdapter pagerAdapter = new WelcomePagerAdapter(this);

	private Context context;

	public WelcomeViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public WelcomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public WelcomeViewPager(Context context) {
		super(context);
		this.context = context;
	}

	public void initPages() {
		firstPage = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.welcome_view_pager_first, null);
		secondPage = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.welcome_view_pager_second, null);
		thirdPage = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.welcome_view_pager_third, null);
		
		page1NewContent = (ImageView) firstPage
				.findViewById(R.id.welcome_page_1_new_content);
		page2NewContent = (ImageView) secondPage
				.findViewById(R.id.welcome_page_2_new_content);
		page3NewContent = (ImageView) thirdPage
				.findViewById(R.id.welcome_page_3_new_content);

		// The main layout must be added to this view before the findViewById calls below, because
		// the pager and the dot container live inside it.
		mainView = LayoutInflater.from(context).inflate(
				R.layout.welcome_view_pager_main, null);

		addView(mainView);

		pager = (ViewPager) findViewById(R.id.welcome_view_pager);
		dotsContainer = (LinearLayout) findViewById(R.id.welcome_view_image_dots);

		// The buttons are searched on the page views, not on this view, because the pages are not
		// yet attached to this hierarchy.
		closeButton = (Button) firstPage.findViewById(R.id.welcome_view_btn_close);
		startButton = (Button) thirdPage.findViewById(R.id.welcome_view_btn_start);

		pages = new ArrayList<View>();

		pages.add(firstPage);
		pages.add(secondPage);
		pages.add(thirdPage);

		// Must be set before initDots, which sizes the dots array and the container from it.
		pageCount = pages.size();

		initDots();
	}

	private void initDots() {

		int screenWidth_modify = 10;
		int dotSize = 15;
		int dotsContainerHeight = 40;
		// The density-independent values are converted to pixels before any sizing.
		screenWidth_modify = ContextUtil.dip2px(context, screenWidth_modify);
		dotSize = ContextUtil.dip2px(context, dotSize);
		dotsContainerHeight = ContextUtil.dip2px(context, dotsContainerHeight);

		dots = new ImageView[pageCount];

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
		// The height is the bottom gap plus one dot, and the bottom padding below takes the gap,
		// so the dots sit at the top. For example, with converted sizes of 15 (dot), 10 (spacing)
		// and 40 (gap) and three pages, the height is 55 and the width is 15*3 + 3*9 = 72.
		dotsContainer.getLayoutParams().height = dotsContainerHeight + dotSize;
		// each dot takes its own size plus the spacing between dots
		dotsContainer.getLayoutParams().width = dotSize * pageCount
				+ pageCount * (screenWidth_modify - 1);
		dotsContainer.setPadding(0, 0, 0, dotsContainerHeight);
		for (int i = 0; i < pageCount; i++) {
			dots[i] = new ImageView(context);
			dots[i].setLayoutParams(params);
			dots[i].setScaleType(ImageView.ScaleType.CENTER);
			// Only dot 0 starts selected, matching the pager's first page.
			if (i != 0) {
				dots[i].setImageResource(R.drawable.welcome_page_new_dot_normal);
			} else {
				dots[i]
						.setImageResource(R.drawable.welcome_page_new_dot_selected);
			}

			((LinearLayout.LayoutParams) dots[i].getLayoutParams()).weight = 1.0f;
			dotsContainer.addView(dots[i]);
		}
	}

	public void bindListeners() {
		// The adapter is attached only here, and its page count comes from the list built by
		// initPages.
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageChangeListener);

		closeButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two button ids are forwarded, and both reach the same callback, so the receiver
		// tells them apart by the view's id.
		switch (v.getId()) {
		case R.id.welcome_view_btn_close:
		case R.id.welcome_view_btn_start:
			if (clickListener != null) {
				clickListener.onButtonClick(v);
			}
			break;

		default:
			break;
		}
	}

	/** 回到第一页 */
	public void resetPosition() {
		if (pager != null) {
			pager.setCurrentItem(0, false);
		}
	}

	public int getTotalPagerNum() {
		return pageCount;
	}

	/**
	 * Takes a ClickListener, so it overloads rather than replaces the View method that takes an
	 * OnClickListener.
	 */
	public void setOnClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * 翻页时更新页面圆点
	 */
	static class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {
		private final WelcomeViewPager view;

		WelcomePageChangeListener(WelcomeViewPager view) {
			this.view = view;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is reset on each change, and only the dot at the new position gets the
			// selected image.
			for (int i = 0; i < view.dots.length; i++) {
				view.dots[i].setImageResource(i == position ? R.drawable.welcome_page_new_dot_selected
						: R.drawable.welcome_page_new_dot_normal);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 欢迎页的三个页面
	 */
	static class WelcomePagerAdapter extends PagerAdapter {
		private final WelcomeViewPager view;

		WelcomePagerAdapter(WelcomeViewPager view) {
			this.view = view;
		}

		@Override
		public int getCount() {
			// Reports no pages while pages is still null.
			return view.pages == null ? 0 : view.pages.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return v == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = view.pages.get(position);
			// The same page views are reused from the list, so destroyItem must remove each one
			// before it can be added again.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
