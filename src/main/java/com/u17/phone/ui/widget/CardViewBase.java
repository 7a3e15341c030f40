/*
 * Shows a card with a thumbnail above an optional title, where the thumbnail height is the card's
 * inner width times an aspect ratio. onMeasure first calls sizeThumbnail to write the thumbnail
 * size into its layout params, then measures the thumbnail exactly at that height and the title
 * below it. onLayout stacks them in the same order. When the card is pressed, draw paints a shared
 * overlay over the whole card, and drawableStateChanged triggers that redraw. The child views come
 * from XML through onFinishInflate.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.phone.U17Comic;

public class CardViewBase extends RelativeLayout {

	private String tag = CardViewBase.class.getSimpleName();

	/**
	 * Height-to-width ratio: 1.0 gives a square thumbnail, 1.5 one half again as tall as it is
	 * wide.
	 */
	private float thumbnailAspectRatio = 1.0f;

	private TextView titleView;

	private ImageView thumbnail;

	/**
	 * Static, so all cards share one overlay drawable; each constructor loads it again.
	 */
	private static Drawable pressedDrawable;

	public CardViewBase(Context context) {
		this(context, null);
	}

	public CardViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		pressedDrawable = context.getResources().getDrawable(
				R.drawable.fg_card_item_pressed);
		// ViewGroups skip drawing by default. Clearing this flag lets draw run so the pressed
		// overlay can appear.
		setWillNotDraw(false);
	}

	public void hide() {
		// A GONE thumbnail gets height 0 on the next measure. The card becomes INVISIBLE rather
		// than GONE, so it keeps its place in the parent.
		thumbnail.setVisibility(View.GONE);
		setVisibility(View.INVISIBLE);
	}

	public void show() {
		thumbnail.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}

	public void setThumbnailAspectRatio(float aspectRatio) {
		thumbnailAspectRatio = aspectRatio;
	}

	public void setTitleVisible(boolean isVisible) {
		if (isVisible) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		sizeThumbnail(widthMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int thumbnailHeight = 0;
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) thumbnail.getLayoutParams();
		int leftPadding = getPaddingLeft();
		int rightPadding = getPaddingRight();
		int topPadding = getPaddingTop();
		int bottomPadding = getPaddingBottom();
		// This is the height sizeThumbnail wrote into the params just above.
		thumbnailHeight = lp.height;
		int wms = MeasureSpec.makeMeasureSpec(thumbnailHeight,
				MeasureSpec.EXACTLY);
		// The thumbnail is measured to the full width inside the card's padding.
		int thumbnailMeasuredWidth = width - leftPadding - rightPadding;
		int ms = MeasureSpec.makeMeasureSpec(thumbnailMeasuredWidth,
				MeasureSpec.EXACTLY);
		thumbnail.measure(ms, wms);

		int titleHeight=0;
		if(titleView.getVisibility()!=GONE){
			int titlewms=MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
			int titleHms=0;
			// A spec of 0 means UNSPECIFIED with size 0, so the title takes whatever height its
			// text needs while its width is capped at the card width.
			titleView.measure(titlewms, titleHms);
			titleHeight=titleView.getMeasuredHeight();
		}
		// Example: title 40 + thumbnail 420 + padding 10 + 10 gives a measured card height of 480.
		int totalHeight = titleHeight + thumbnail.getMeasuredHeight() + topPadding + bottomPadding;
		setMeasuredDimension(width, totalHeight);
	}

	private void sizeThumbnail(int widthSpec) {
		int width = MeasureSpec.getSize(widthSpec);
		int leftPadding = getPaddingLeft();
		int rightPadding = getPaddingRight();
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) thumbnail.getLayoutParams();
		if (thumbnail.getVisibility() != GONE) {
			// Example: width 320, padding 10 on each side, margins 0 gives 300. With ratio 1.4 the
			// height is 420.
			width = (width - leftPadding - rightPadding - lp.leftMargin - lp.rightMargin);
			int newHeight = (int) (width * thumbnailAspectRatio);
			int newWidth = width;
			lp.height = newHeight;
			lp.width = newWidth;
		} else {
			// The thumbnail is then measured with an exact height of 0, so the card shrinks to the
			// title plus padding.
			lp.height = 0;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int leftPadding = getPaddingLeft();
		int rightPadding = getPaddingRight();
		int topPadding = getPaddingTop();
		int thumbnailHeight = thumbnail.getMeasuredHeight();
		int thumbnailWidth = thumbnail.getMeasuredWidth();

		// The thumbnail is placed at the padding plus its left and top margins. The title goes
		// directly below it, with the same left edge and width.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) thumbnail
				.getLayoutParams();
		// 布局封面区域
		thumbnail.layout(lp.leftMargin + leftPadding, lp.topMargin
				+ topPadding, lp.leftMargin + leftPadding + thumbnailWidth,
				thumbnailHeight + topPadding + lp.topMargin);

		//布局标题区域
		if(titleView.getVisibility()!=GONE){
			ViewGroup.MarginLayoutParams labellp = (ViewGroup.MarginLayoutParams) titleView
					.getLayoutParams();
			int titleHeight=titleView.getMeasuredHeight();
			// Example: top padding 10 and thumbnail height 420 put the title's top at 420 + 10 =
			// 430.
			int labeltl = topPadding + thumbnailHeight;
			titleView.layout(lp.leftMargin + leftPadding,
					labeltl,
					lp.leftMargin + leftPadding + thumbnailWidth, labeltl
					+ titleHeight);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The overlay is drawn after super.draw so it covers the children.
		super.draw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (isPressed()) {
			// Guards the case where the shared drawable is null, reloading it before use.
			if (pressedDrawable == null) {
				pressedDrawable = getResources().getDrawable(
						R.drawable.fg_card_item_pressed);
			}
			pressedDrawable.setBounds(0, 0, width, height);
			pressedDrawable.draw(canvas);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Pressing and releasing change the drawable state. Invalidating makes draw run again so
		// the overlay appears or disappears.
		invalidate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.id_recommend_item_tv);
		thumbnail = (ImageView) findViewById(R.id.id_recommend_item_iv);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setImage(int resId) {
		thumbnail.setImageResource(resId);
	}
	
	public void setImage(Bitmap bitmap){
		thumbnail.setImageBitmap(bitmap);
	}

	public void loadCover(ImageFetcher fetcher, String coverUrl, int resId) {
		// With no fetcher or an empty URL, nothing is loaded and any image already set stays.
		if (fetcher == null || TextUtils.isEmpty(coverUrl)) {
			return;
		}
		fetcher.setLoadingBitmap(resId);
		// Covers are cached in a different directory from the game icons cached by loadGameCover;
		// otherwise the two methods do the same steps.
		fetcher.setLocalCacheFile(U17Comic.getInstance().getFileCache("/u17phone/comiccenter/cover"));
		fetcher.loadBitmap(coverUrl, thumbnail, null);
	}
	
	/**
	 * 加载游戏Icon
	 */
	public void loadGameCover(ImageFetcher fetcher, String coverUrl, int resId) {
		if (fetcher == null || TextUtils.isEmpty(coverUrl)) {
			return;
		}
		fetcher.setLoadingBitmap(resId);
		fetcher.setLocalCacheFile(U17Comic.getInstance().getFileCache("/u17phone/game/cover"));
		fetcher.loadBitmap(coverUrl, thumbnail, null);
	}
}
