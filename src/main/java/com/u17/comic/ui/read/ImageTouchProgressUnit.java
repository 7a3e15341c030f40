/*
 * Turns touch input on one comic page into changes to a shared image position and scale, and sends
 * each change to registered observers. A caller supplies image and container geometry through
 * setNewImage or updateImageParams. Both methods also rebuild the screen zones used for edge and
 * center taps. The scroll, pinch, double-tap and tap handlers then edit the single displayParams
 * instance in place. Paging and animated zooms set animating and post a runnable to mHandler, and
 * while that flag is set the gesture and zone handlers return early.
 */
package com.u17.comic.ui.read;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.u17.comic.Config;
import com.u17.phone.model.Image;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.Vector2Int;
import com.u17.core.util.Vector2f;
import com.u17.core.view.ScaleGestureDetector;

import java.util.ArrayList;

public class ImageTouchProgressUnit {
	private Rect centerZone;
	private int centerSize;
	private Rect topZone;
	private Rect leftZone;
	private Rect rightZone;
	private Rect bottomZone;
	/**
	 * edgeSize is the depth of the top and bottom tap bands and the width of the side bands.
	 * pageOverlap is how much of the previous screen stays visible after a page move.
	 */
	private int edgeSize;
	private int pageOverlap;
	private Context context;

	/**
	 * Observers are notified in registration order. Duplicates are not filtered, so an observer
	 * registered twice gets each event twice, and unregister removes only its first entry.
	 */
	private ArrayList<ImageTouchObserver> observers = new ArrayList<ImageTouchObserver>();

	private Image image = null;
	/**
	 * This instance is never reassigned here, because updates copy values into it. The reference
	 * returned by getDisplayParams and passed to observers therefore stays current.
	 */
	ImageDisplayParams displayParams = new ImageDisplayParams();
	/**
	 * Set when a zoom or page animation is posted. While it is true, scroll, scale, tap and zone
	 * handlers ignore input.
	 */
	boolean animating = false;
	protected Handler mHandler = new Handler();
	/**
	 * Raised when new params arrive during an animation, and cleared whenever a new animation is
	 * started.
	 */
	boolean pendingUpdate = false;
	private boolean scaling = false;

	/**
	 * Zones start from the maximum window size so taps work before any params arrive. They are
	 * rebuilt from the container size on every image or params update.
	 */
	public ImageTouchProgressUnit(Context c) {
		context = c;
		edgeSize = ContextUtil.dip2px(c, 120f);
		pageOverlap = ContextUtil.dip2px(c, 20f);
		centerSize = ContextUtil.dip2px(c, 140f);
		Vector2Int size = ContextUtil.getMaxWindowDisplaySize(c);
		updateViewSize(size);
	}

	public void register(ImageTouchObserver observer) {
		observers.add(observer);
	}

	public void unregister(ImageTouchObserver observer) {
		observers.remove(observer);
	}

	// Recomputes the touch zones used for paging and the center tap.
	private void updateViewSize(Vector2Int newSize) {
		// Top and bottom bands span the full width, and the side bands cover only the height
		// between them, so the corners belong to the top or bottom band. Example: 1080x1920 with
		// centerSize 420 gives a center Rect(330, 750, 750, 1170).
		topZone = new Rect(0, 0, newSize.width, edgeSize);
		bottomZone = new Rect(0, newSize.height - edgeSize, newSize.width,
				newSize.height);
		leftZone = new Rect(0, edgeSize, edgeSize, newSize.height - edgeSize);
		rightZone = new Rect(newSize.width - edgeSize, edgeSize, newSize.width,
				newSize.height - edgeSize);
		centerZone = new Rect((newSize.width - centerSize) / 2,
				(newSize.height - centerSize) / 2,
				(newSize.width + centerSize) / 2,
				(newSize.height + centerSize) / 2);
	}

	public ImageDisplayParams getDisplayParams() {
		return displayParams;
	}

	/**
	 * Copies each field into the shared instance, rebuilds the zones from the new container size
	 * and notifies observers; the current image is kept.
	 */
	public void updateImageParams(ImageDisplayParams dp) {
		displayParams.setImageHeight(dp.getImageHeight());
		displayParams.setImageWidth(dp.getImageWidth());
		displayParams.setImageX(dp.getImageX());
		displayParams.setImageY(dp.getImageY());
		displayParams.setImageScale(dp.getImageScale());
		displayParams.setContainerHeight(dp.getContainerHeight());
		displayParams.setContainerWidth(dp.getContainerWidth());
		updateViewSize(new Vector2Int(displayParams.getContainerWidth(),
				displayParams.getContainerHeight()));

		// The change is only recorded; no running animation is stopped here.
		if (animating)
			pendingUpdate = true;

		for (ImageTouchObserver o : observers)
			o.onImageParamsChanged(displayParams);
	}

	/**
	 * Same copy and zone rebuild as updateImageParams, but it also swaps the image and sends
	 * onImageChanged with the page index.
	 */
	public void setNewImage(Image img, int index, ImageDisplayParams dp) {
		image = img;
		displayParams.setImageHeight(dp.getImageHeight());
		displayParams.setImageWidth(dp.getImageWidth());
		displayParams.setImageX(dp.getImageX());
		displayParams.setImageY(dp.getImageY());
		displayParams.setImageScale(dp.getImageScale());
		displayParams.setContainerHeight(dp.getContainerHeight());
		displayParams.setContainerWidth(dp.getContainerWidth());
		updateViewSize(new Vector2Int(displayParams.getContainerWidth(),
				displayParams.getContainerHeight()));

		if (animating)
			pendingUpdate = true;

		for (ImageTouchObserver o : observers)
			o.onImageChanged(image, index, displayParams);
	}

	/**
	 * A positive distance shifts the image left or up, clamped so no edge is pulled inside the
	 * container. Returns the horizontal distance the image could not absorb, or null when an
	 * animation runs or the image absorbed it all horizontally. The vertical remainder is always
	 * reported as 0.
	 */
	public Vector2f onScroll(float distanceX, float distanceY) {
		if (animating) {
			return null;
		}

		if (displayParams == null) {
			return null;
		}

		boolean allowOverscroll = true;
		int scaledWidth = (int) (displayParams.getImageWidth() * displayParams
				.getImageScale());
		int scaledHeight = (int) (displayParams.getImageHeight() * displayParams
				.getImageScale());

		// When the image fits horizontally, a drag is reduced to its dominant axis. Ties go to
		// vertical, so a diagonal drag does not leak into the horizontal remainder.
		if (scaledWidth <= displayParams.getContainerWidth()) {
			if (Math.abs(distanceX) <= Math.abs(distanceY)) {
				distanceX = 0;
			} else if (Math.abs(distanceY) < Math.abs(distanceX)) {
				distanceY = 0;
			}
		}
		
		int effectiveX = (int)distanceX;
		int effectiveY = (int)distanceY;

		// effectiveX is how far the image really moves. Example: imageX -50, scaledWidth 1500,
		// container 1080, distanceX -80. Since -80 - (-50) <= 0, effectiveX is -50, imageX becomes
		// 0 and the returned x is -30.
		if (scaledWidth <= displayParams.getContainerWidth()) {
			effectiveX = 0;
		} else if (effectiveX - displayParams.getImageX() <= 0) {
			effectiveX = displayParams.getImageX();
		} else if (displayParams.getImageX() + scaledWidth - effectiveX
				- displayParams.getContainerWidth() <= 0) {
			// Moving the full distance would open a gap on the right, so the image stops with its
			// right edge on the container's: imageX = containerWidth - scaledWidth.
			effectiveX = displayParams.getImageX() + scaledWidth
					- displayParams.getContainerWidth();
		} else
			allowOverscroll = false;

		// The vertical axis is clamped the same way but never affects the return value.
		if (scaledHeight <= displayParams.getContainerHeight()) {
			effectiveY = 0;
		} else if (effectiveY - displayParams.getImageY() <= 0) {
			effectiveY = displayParams.getImageY();
		} else if (displayParams.getImageY() + scaledHeight - effectiveY
				- displayParams.getContainerHeight() <= 0) {
			effectiveY = displayParams.getImageY() + scaledHeight
					- displayParams.getContainerHeight();
		}

		// Observers hear only about real moves.
		if (effectiveX != 0 || effectiveY != 0) {
			displayParams.setImageX(displayParams.getImageX() - effectiveX);
			displayParams.setImageY(displayParams.getImageY() - effectiveY);
			notifyParamsChanged();
		}

		// Reached when the image fits horizontally or hit a horizontal edge; the remainder is
		// distanceX beyond effectiveX.
		if (allowOverscroll) {
			Vector2f remainDistance = new Vector2f();
			remainDistance.x = distanceX - effectiveX;
			remainDistance.y = 0;
			return remainDistance;
		}

		return null;
	}

	public void onScaleBegin(ScaleGestureDetector detector) {
		if (animating) {
			return;
		}

		scaling = true;
	}

	/**
	 * Animates to the scale where image width equals container width, centered on the container.
	 * Unlike the gesture handlers, it does not check animating.
	 */
	public void goToFitWidth() {

		float scaleBefore = displayParams.getImageScale();
		float scaleAfter = getFitWidthScale();
		int focusX = displayParams.getContainerWidth() / 2;
		int focusY = displayParams.getContainerHeight() / 2;
		animateScale(scaleBefore, scaleAfter, focusX, focusY);
	}

	public void onScale(ScaleGestureDetector detector, float focusX, float focusY) {
		if (animating) {
			return;
		}
		// The factor is relative to the previous event, so it compounds onto the current scale.
		// applyScale then clamps the value and repositions the image.
		float newScale = displayParams.getImageScale()
				* detector.getScaleFactor();
		if (detector.isInProgress()) {
			applyScale(newScale, focusX, focusY);
		}
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
		if (animating) {
			return;
		}

		float scaleBefore = displayParams.getImageScale();
		getMaxScale();
		// After a pinch, the floor is one third of the fit-width scale but never below 0.6.
		// Example: container 1080 and image 900 give 0.4, so a smaller scale springs back to 0.6.
		// Scales above the floor stay as the pinch left them.
		float minAllowedScale = Math.max((float) displayParams.getContainerWidth()
				/ displayParams.getImageWidth() / 3f, 0.6f);
		if (scaleBefore < minAllowedScale) {
			float scaleAfter = minAllowedScale;
			int focusX = displayParams.getContainerWidth() / 2;
			int focusY = displayParams.getContainerHeight() / 2;
			animateScale(displayParams.getImageScale(), scaleAfter, focusX,
					focusY);
			scaling = false;
			return;
		}
		else {
			scaling = false;
			return;
		}
	}

	public void onDoubleTap(MotionEvent e) {
		if (animating) {
			return;
		}
		// The zoom is anchored at the tap point. The 0.0001 tolerance treats a fit-width scale
		// that differs only by float rounding as equal.
		float scaleBefore = displayParams.getImageScale();
		float scaleAfter = getFitWidthScale();

		// Toggle between fit-width and a fixed zoom level.
		if (scaleBefore + 0.0001f > scaleAfter
				&& scaleBefore - 0.0001f < scaleAfter) {
			scaleAfter = 1.2f;
			animateScale(scaleBefore, scaleAfter, e.getX(), e.getY());
		} else {
			animateScale(scaleBefore, scaleAfter, e.getX(), e.getY());
		}
	}

	/**
	 * Pages for taps in the paging zones and always returns false. A top tap calls pageDown,
	 * showing content above, and a bottom tap calls pageUp, showing content below; the side bands
	 * page only when Config.isNextPage is on. Zones are tested in order, so a point on a shared
	 * border goes to the earlier zone.
	 */
	public boolean isImageScroll(MotionEvent e) {
		if (animating) {
			return false;
		}

		int x = (int) e.getX();
		int y = (int) e.getY();

		if (isInZone(x, y, topZone)) {
			pageDown();
		} else if (isInZone(x, y, bottomZone)) {
			pageUp();
		} else if (isInZone(x, y, rightZone)
				&& Config.getInstance().isNextPage(context)) {
			pageDown();
		} else if (isInZone(x, y, leftZone)
				&& Config.getInstance().isNextPage(context)) {
			pageUp();
		}
		return false;
	}

	/**
	 * A pure query that moves nothing; it checks the left band whatever Config says.
	 */
	public boolean isPageUp(MotionEvent e) {
		if (animating)
			return false;

		int x = (int) e.getX();
		int y = (int) e.getY();

		return isInZone(x, y, leftZone);
	}

	public boolean isCenterTouch(MotionEvent e) {
		if (animating)
			return false;

		int x = (int) e.getX();
		int y = (int) e.getY();

		return isInZone(x, y, centerZone);

	}

	/**
	 * A pure query on the right band; it does not page.
	 */
	public boolean isPageDown(MotionEvent e) {
		if (animating)
			return false;

		int x = (int) e.getX();
		int y = (int) e.getY();

		return isInZone(x, y, rightZone);
	}

	/**
	 * All four edges count as inside, unlike Rect.contains, which excludes the right and bottom
	 * edges.
	 */
	private static boolean isInZone(int x, int y, Rect zone) {
		if (x < zone.left)
			return false;
		if (x > zone.right)
			return false;
		if (y < zone.top)
			return false;
		if (y > zone.bottom)
			return false;
		return true;
	}

	/**
	 * The step is one container height less pageOverlap, shortened so the image bottom stops at
	 * the container bottom. Example: container 1920, overlap 60, imageY -1000, scaledHeight 4000.
	 * The full 1860 step would overshoot, so the step becomes 1080 and imageY ends at -2080.
	 */
	public void pageUp() {
		float viewHeight = displayParams.getContainerHeight();
		float deviation = viewHeight - pageOverlap;
		int scaledWidth = (int) (displayParams.getImageWidth() * displayParams
				.getImageScale());
		int scaledHeight = (int) (displayParams.getImageHeight() * displayParams
				.getImageScale());
		if (displayParams.getImageY() + scaledHeight - deviation
				- displayParams.getContainerHeight() < 0) {
			deviation = displayParams.getImageY() + scaledHeight
					- displayParams.getContainerHeight();
		}

		// When the bottom is already aligned, deviation is 0 or less and nothing is animated.
		if (deviation > 0) {
			// Duration is in milliseconds at PAGE_MOVE_SPEED pixels per second. It is at least 1,
			// so the per-millisecond step never divides by zero, and at most PAGE_MOVE_MAX_TIME.
			int duration = (int) (1000f * deviation / ComicLocalImageTouchContainer.PAGE_MOVE_SPEED);
			if (duration == 0) {
				duration = 1;
			}
			if (duration > ComicLocalImageTouchContainer.PAGE_MOVE_MAX_TIME) {
				duration = ComicLocalImageTouchContainer.PAGE_MOVE_MAX_TIME;
			}
			animatePageMove(-deviation, duration);
		}
	}

	/**
	 * Moves the image down by the same step, clamped so imageY ends no higher than 0. Example:
	 * container 1920, overlap 60, imageY -1000. The step -1860 is at or below -1000, so the move
	 * is 1000 and the top lands at 0. At imageY 0 nothing moves.
	 */
	public void pageDown() {
		float viewHeight = displayParams.getContainerHeight();
		float deviation = pageOverlap - viewHeight;
		if (deviation - displayParams.getImageY() <= 0)
			deviation = displayParams.getImageY();

		if (deviation < 0) {
			int duration = (int) (-(1000f * deviation) / ComicLocalImageTouchContainer.PAGE_MOVE_SPEED);
			if (duration == 0) {
				duration = 1;
			}
			if (duration > ComicLocalImageTouchContainer.PAGE_MOVE_MAX_TIME) {
				duration = ComicLocalImageTouchContainer.PAGE_MOVE_MAX_TIME;
			}
			animatePageMove(-deviation, duration);
		}
	}

	/**
	 * Duration follows the scale change at SCALE_MOVE_SPEED per second, with the sign dropped for
	 * zoom-outs. It is at least 1 so the per-millisecond rate stays finite, and capped at
	 * SCALE_MOVE_MAX_TIME.
	 */
	private void animateScale(float oldScale, float newScale, float centerX,
			float centerY) {
		int duration = (int) (1000f * (newScale - oldScale) / ComicLocalImageTouchContainer.SCALE_MOVE_SPEED);
		if (duration < 0) {
			duration = -duration;
		} else if (duration == 0) {
			duration = 1;
		}
		if (duration > ComicLocalImageTouchContainer.SCALE_MOVE_MAX_TIME) {
			duration = ComicLocalImageTouchContainer.SCALE_MOVE_MAX_TIME;
		}
		zoomToNoCenter(newScale, centerX, centerY, duration);
	}

	/**
	 * The per-millisecond rate is measured from the current scale, not from the caller's old
	 * scale. The start scale, rate, focus and start time go to a ZoomRunnable posted on mHandler,
	 * which runs on the thread that created this object after this method returns.
	 */
	public void zoomToNoCenter(float newScale, float scaleCenterX,
			float scaleCenterY, float duration) {
		float diffScale = newScale - displayParams.getImageScale();
		float perScale = diffScale / duration;

		final float defaultScale = displayParams.getImageScale();

		final float deltaScale = perScale;
		final float focusX = scaleCenterX;
		final float focusY = scaleCenterY;
		final float durationTime = duration;
		final long startTime = System.currentTimeMillis();

		animating = true;
		pendingUpdate = false;
		mHandler.post(new ZoomRunnable(this, durationTime, startTime,
				defaultScale, deltaScale, focusX, focusY));
	}

	/**
	 * Moves only vertically: deltaY is pixels per millisecond, and the starting position is
	 * captured once as the fixed origin.
	 */
	private void animatePageMove(float deviation, float duration) {
		final float deltaX = 0;
		final float deltaY = deviation / duration;

		long startTime = System.currentTimeMillis();
		final int oriX = displayParams.getImageX();
		final int oriY = displayParams.getImageY();
		animating = true;
		pendingUpdate = false;

		float durationTime = duration;
		mHandler.post(new PageMoveRunnable(this, durationTime, startTime, oriX, deltaX,
				oriY, deltaY));
	}

	// Applies a scale clamped to the allowed range, keeping the focus point in place.
	void applyScale(float scaleAfter, float containerCenterX,
			float containerCenterY) {
		// The minimum is one third of the fit-width scale, and the maximum is the larger of
		// fit-width and 1.5. deltaX and deltaY hold the new scaled width and height, not offsets.
		float maxScale = getMaxScale();
		float minScale = (float) displayParams.getContainerWidth()
				/ displayParams.getImageWidth() / 3f;
		float oriWidth = displayParams.getImageWidth()
				* displayParams.getImageScale();
		float oriHeight = displayParams.getImageHeight()
				* displayParams.getImageScale();

		if (scaleAfter > maxScale)
			scaleAfter = maxScale;
		if (scaleAfter < minScale)
			scaleAfter = minScale;
		int deltaX = (int) (displayParams.getImageWidth() * scaleAfter);
		int deltaY = (int) (displayParams.getImageHeight() * scaleAfter);
		int changeX = (int) (deltaX - oriWidth);
		int changeY = (int) (deltaY - oriHeight);
		// If the rounded size is unchanged, nothing is stored or notified.
		if (Math.abs(changeX) == 0 && Math.abs(changeY) == 0)
			return;

		Integer newX = null;
		Integer newY = null;
		float dw = deltaX - oriWidth;
		float dh = deltaY - oriHeight;

		boolean downsize = scaleAfter < displayParams.getImageScale();
		// When shrinking an image that already fits an axis, it is centered on that axis and the
		// focus point is ignored.
		if (oriWidth <= displayParams.getContainerWidth() && downsize) {
			containerCenterX = displayParams.getContainerWidth() / 2;
			newX = (int) (containerCenterX - deltaX / 2);
		}
		if (oriHeight <= displayParams.getContainerHeight() && downsize) {
			containerCenterY = displayParams.getContainerHeight() / 2;
			newY = (int) (containerCenterY - deltaY / 2);
		}

		if (newX == null) {
			float originalCenterToImageCornerX = containerCenterX
					- displayParams.getImageX();
			float imageCenterToCornerX = oriWidth
					- originalCenterToImageCornerX;
			float originalCenterToContainerCornerX = displayParams
					.getContainerWidth() - containerCenterX;

			// myRatio is the fraction of the image left of the focus. Example: imageX -100, width
			// 1000, focus 400 give ratio 0.5. Growing to 1200 makes newX -200, and the old 500 px
			// point now sits 600 px in, still at screen x 400.
			float myRatio = originalCenterToImageCornerX / oriWidth;
			// When shrinking, a left edge already at or inside the container gives ratio 0 and
			// pins that edge. A right edge at or inside gives ratio 1 and pins the right edge, so
			// no new gap opens on that side.
			if (downsize) {
				if (originalCenterToImageCornerX <= containerCenterX)
					myRatio = 0;
				else if (imageCenterToCornerX <= originalCenterToContainerCornerX)
					myRatio = 1;
			}

			float changeX2 = dw * myRatio;
			newX = (int) (displayParams.getImageX() - changeX2);

			// A result at least container-wide is clamped into [containerWidth - width, 0] only
			// when shrinking. A narrower result is always centered.
			if (deltaX >= displayParams.getContainerWidth()) {
				if (downsize) {
					if (newX > 0)
						newX = 0;
					else if (newX + deltaX < displayParams.getContainerWidth())
						newX = displayParams.getContainerWidth() - deltaX;
				}
			} else
				newX = displayParams.getContainerWidth() / 2 - deltaX / 2;
		}

		// Vertical placement follows the same rules as the horizontal placement above.
		if (newY == null) {
			float originalCenterToImageCornerY = containerCenterY
					- displayParams.getImageY();
			float imageCenterToCornerY = oriHeight
					- originalCenterToImageCornerY;
			float originalCenterToContainerCornerY = displayParams
					.getContainerHeight() - containerCenterY;

			float myRatio = originalCenterToImageCornerY / oriHeight;
			if (downsize) {
				if (originalCenterToImageCornerY <= containerCenterY)
					myRatio = 0;
				else if (imageCenterToCornerY <= originalCenterToContainerCornerY)
					myRatio = 1;
			}

			float changeY2 = dh * myRatio;
			newY = (int) (displayParams.getImageY() - changeY2);

			if (deltaY >= displayParams.getContainerHeight()) {
				if (downsize) {
					if (newY > 0)
						newY = 0;
					else if (newY + deltaY < displayParams.getContainerHeight())
						newY = displayParams.getContainerHeight() - deltaY;
				}
			} else
				newY = displayParams.getContainerHeight() / 2 - deltaY / 2;
		}

		displayParams.setImageScale(scaleAfter);
		displayParams.setImageX(newX);
		displayParams.setImageY(newY);
		notifyParamsChanged();
	}

	final void notifyParamsChanged() {
		if (observers.size() == 0)
			return;

		for (ImageTouchObserver o : observers)
			o.onImageParamsChanged(displayParams);
	}

	/**
	 * The upper zoom limit is the fit-width scale, raised to 1.5 for images wider than 1.5
	 * container widths.
	 */
	private float getMaxScale() {
		return Math.max((float) displayParams.getContainerWidth()
				/ displayParams.getImageWidth(), 1.5f);
	}

	private float getFitWidthScale() {
		return (float) displayParams.getContainerWidth()
				/ displayParams.getImageWidth();
	}
}
