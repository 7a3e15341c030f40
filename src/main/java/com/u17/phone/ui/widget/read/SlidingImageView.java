/*
 * Stacks a full-size list image view with a full-size tucao overlay added after it, so the overlay
 * is drawn on top, and passes list, zoom and tucao calls on to these two children. Every touch
 * goes through onInterceptTouchEvent, which feeds it to a gesture detector and takes the gesture
 * from the children only while setIntercept(true) is in effect. The overlay is bound to one image
 * at a time with display params and can load its content automatically. release destroys the
 * overlay and drops it, which ends all tucao use of this view.
 */
package com.u17.phone.ui.widget.read;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.u17.phone.model.Image;
import com.u17.phone.read.core.model.ImageDisplayParams;

public class SlidingImageView extends RelativeLayout {

	private static String TAG = SlidingImageView.class.getSimpleName();

	private ListImageView listImageView;

	TucaoContainerView tucaoContainerView;

	private GestureDetector gestureDetector;

	private Context context;

	private boolean enabled = false;

	private boolean tucaoAutoLoad = false;

	private boolean intercept = false;


	public SlidingImageView(Context context){
		this(context, null);
	}


	public SlidingImageView(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is not passed on, so this behaves the same as the two-argument constructor.
		this(context, attrs);
	}

	public SlidingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initChildViews();
	}

	/**
	 * 初始化列表图与吐槽控件
	 */
	private void initChildViews() {

		listImageView = new ListImageView(context);
		listImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT
				, LayoutParams.MATCH_PARENT));
		addView(listImageView);
		// Gives the list a reference back to this container.
		listImageView.setSlidingView(this);

		tucaoContainerView = new TucaoContainerView(context);
		tucaoContainerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT
				, LayoutParams.MATCH_PARENT));
		addView(tucaoContainerView);

		// The gesture listener receives this view so its callbacks can reach the container.
		gestureDetector = new GestureDetector(context, new SlidingGestureListener(this));

	}

	public void setIntercept(boolean inter) {
		this.intercept = inter;
	}

	public void scrollToPosition(int position) {
		listImageView.layoutForOrientation(position);
	}

	public ListImageView getListImageView() {
		return listImageView;
	}

	public void refresh() {
		// The tucao check matters because release sets that field to null, and refresh may still
		// run afterwards.
		if (listImageView != null) {
			listImageView.clearItems();
		}
		if (tucaoContainerView != null) {
			tucaoContainerView.resume();
		}
	}

	public void release() {
		// Refreshing first clears the list and resumes the overlay before the overlay is
		// destroyed.
		refresh();
		if (tucaoContainerView != null) {
			tucaoContainerView.destroy();
			// After this point bindImage, updateTucao, clearTucao and setDisplayParams use the
			// field without a null check, so they must not be called.
			tucaoContainerView = null;
		}
	}

	public void recycleList() {
		listImageView.reinitialize();
	}

    public TucaoContainerView getTucaoContainerView(){
        return tucaoContainerView;
    }

    public void refreshList(){
        // Skipped when the list has no adapter yet, so no status reset or redraw happens.
        if(listImageView != null && listImageView.getAdapter() != null){
            listImageView.resetStatusItems();
            listImageView.invalidate();
        }
    }

	public void resetList() {
		listImageView.resetZoom();

	}

	public void setTucaoAutoLoad(boolean autoLoad) {
		this.tucaoAutoLoad = autoLoad;
	}

	public void bindImage(Image image, ImageDisplayParams params) {
		// Without both arguments nothing is bound, and auto loading does not happen either.
		if(image == null || params == null){
			return;
		}
		tucaoContainerView.bindImage(image, params);
		// The flag is read at bind time, so setting it later only affects later binds.
		if(tucaoAutoLoad){
			tucaoContainerView.autoLoad();
		}
	}

	public void updateTucao(){
		tucaoContainerView.update();
	}

	public void clearTucao() {
		tucaoContainerView.clear();
		tucaoContainerView.removeAllViews();
		tucaoContainerView.reset();
	}

	public void readTucaoScroll() {
		tucaoContainerView.getScrollX();
		tucaoContainerView.getScrollY();
	}

	public void setDisplayParams(ImageDisplayParams params) {
		// A null params value keeps the overlay's current params.
		if(params != null){
			tucaoContainerView.setDisplayParams(params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every event that reaches this method feeds the detector, whether or not it is
		// intercepted. Returning true sends the rest of the gesture to this view instead of its
		// children.
		gestureDetector.onTouchEvent(ev);
		return intercept;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
