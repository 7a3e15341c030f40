/*
 * Shows the reader's chapter list as a panel that slides in from the right over a host container,
 * with a mask area beside it. setData fills the count label and the list adapter and scrolls the
 * list near a given row. visible then adds the page to the container and plays the slide-in, while
 * disVisible only plays the slide-out. Root taps, mask taps, row taps and swipes go to listener
 * objects that each receive this page.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.adapter.ComicReadChapterAdpter;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.ComicDetail;
import com.u17.comic.ui.read.chapter.ChapterChangeListener;
import com.u17.core.util.ContextUtil;

/**
 * 阅读页:切换章节列表
 * 
 */
public class ComicReadChapterPageView extends BasePageView {

	/**
	 * Host view that visible adds this page to, filling it in both directions.
	 */
	ViewGroup container = null;
	private ViewGroup panel = null;
	private TextView countText = null;
	private ListView chapterList = null;
	private ViewGroup maskView = null;
	ImageView pageImage = null;

	ComicReadChapterAdpter adapter = null;

	private Animation showAnimation = null;
	private Animation hideAnimation = null;

	private ChapterDetail chapterDetail = null;
	ComicDetail comicDetail = null;

	private GestureDetector gestureDetector = null;
	ChapterChangeListener changeListener = null;

	public ComicReadChapterPageView(Context c, final ViewGroup container) {
		super(c);

		this.container = container;

		// 初始化视图
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.page_read_chapter, this);
		ViewGroup rootView = (ViewGroup) findViewById(R.id.read_chapter_root);
		panel = (ViewGroup) findViewById(R.id.read_chapter_panel);
		countText = (TextView) findViewById(R.id.read_chapter_count);
		chapterList = (ListView) findViewById(R.id.read_chapter_list);
		maskView = (ViewGroup) findViewById(R.id.read_chapter_mask);
		pageImage = (ImageView) findViewById(R.id.read_chapter_pageImage);

		// 设置监听器
		rootView.setClickable(true);
		rootView.setOnClickListener(new ComicReadChapterCloseListener(this));
		chapterList
				.setOnItemClickListener(new ComicReadChapterItemClickListener(
						this));
		maskView.setOnClickListener(new ComicReadChapterDismissListener(this));

		// The slide distance is 82% of the screen width, truncated. On a 1080-pixel-wide screen,
		// 1080 * 0.82 = 885.6 becomes 885, so the panel enters from 885 px to the right and
		// returns there on hide.
		int distance = (int) (ContextUtil.getScreenSize(getContext()).width * 0.82);
		showAnimation = new TranslateAnimation(distance, 0, 0, 0);
		hideAnimation = new TranslateAnimation(0, distance, 0, 0);
		showAnimation.setDuration(200);
		hideAnimation.setDuration(200);
		// Only the hide animation has a listener, so the page gets a callback when the slide-out
		// ends but none after the slide-in.
		hideAnimation
				.setAnimationListener(new ComicReadChapterHideAnimationListener(
						this));

		gestureDetector = new GestureDetector(getContext(),
				new ComicReadChapterGestureListener(this));

		// Making the page itself clickable makes it consume taps, so they do not fall through to
		// views beneath it in the container.
		setClickable(true);
	}

	/**
	 * 设置当前章节的信息
	 */
	public void setData(ChapterDetail chapter, ComicDetail comic) {
		chapterDetail = chapter;
		comicDetail = comic;

		countText.setText("当前共有" + comic.getChapterList().size() + "章");
		adapter = new ComicReadChapterAdpter(getContext(), comicDetail.getIs_vip());
		int position = adapter.setData(comic.getChapterList(), chapterDetail);
		chapterList.setAdapter(adapter);

		// The int returned by the adapter is used as a row index. With position 10,
		// setSelection(7) puts row 7 at the top, leaving three rows above that row. Positions of 3
		// or less leave the list at its start.
		if (position > 3)
			chapterList.setSelection(position - 3);
	}

	public void setChapterChangerListener(ChapterChangeListener listener) {
		changeListener = listener;
	}

	@Override
	public void visible() {
		super.visible();

		container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		panel.startAnimation(showAnimation);
	}

	@Override
	public void disVisible() {
		// Unlike visible, this neither calls super nor touches container. It only starts
		// hideAnimation, whose listener is the one hook that runs when the slide ends.
		panel.startAnimation(hideAnimation);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event goes to the gesture detector first and its result is ignored, so swipes are
		// seen even when a child such as the list consumes the touch. Normal dispatch alone
		// decides the return value.
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

}
