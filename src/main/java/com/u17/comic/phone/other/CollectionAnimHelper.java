/*
 * Animates a view flying from an anchor view to the center of a target view when a comic is
 * collected. The constructor adds a transparent full-window LinearLayout to the Activity's decor
 * view and puts animatedView inside it. startAnimation then places the view over the anchor and
 * runs translation, shrinking, fading and spinning together for one second. When the set ends, the
 * overlay is removed and the optional completion listener is notified.
 */
package com.u17.comic.phone.other;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.u17.utils.ContextUtil;

/**
 * 类描述： 收藏漫画时视图飞向目标位置的动画帮助类
 */

public class CollectionAnimHelper {

	private ViewGroup decorView;
	private LinearLayout container;
	private Context context;
	private View targetView;
	/**
	 * Null until startAnimation builds it.
	 */
	private AnimatorSet animatorSet;
	private View animatedView;
	private View anchorView;
	private OnCollectionComicCompleteListener completeListener;

	/**
	 * 构造函数
	 *
	 * @param context        所在的 Activity
	 * @param anchorView     动画起点的视图
	 * @param targetView     动画终点的视图
	 * @param animatedView   执行动画的视图
	 */
	public CollectionAnimHelper(Context context, View anchorView, View targetView, View animatedView) {
		this.context = context;
		this.anchorView = anchorView;
		this.targetView = targetView;
		this.animatedView = animatedView;
		// context must be an Activity, since initViews casts it to reach the decor view;
		// animatedView must not already have a parent when it is added.
		initViews();
	}

	public AnimatorSet getAnimatorSet() {
		return animatorSet;
	}

	/**
	 * 初始化显示
	 */
	private void initViews() {
		decorView = (ViewGroup) ((Activity)context).getWindow().getDecorView();
		container = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		container.setLayoutParams(params);
		container.setBackgroundResource(android.R.color.transparent);
		// Screens narrower than 600dp get a 130x172dp view and wider ones 195x258dp, though
		// setViewLocation later replaces these params.
		LinearLayout.LayoutParams animParams = null;
		//设置动画大小
		if (ContextUtil.getScreenWidth(context) < ContextUtil.dip2px(context, 600)){
			//手机
			animParams = new LinearLayout.LayoutParams(ContextUtil.dip2px(context, 130), ContextUtil.dip2px(context, 172));
		}else{
			//平板
			animParams = new LinearLayout.LayoutParams(ContextUtil.dip2px(context, 195), ContextUtil.dip2px(context, 258));
		}

		animatedView.setLayoutParams(animParams);
		decorView.addView(container);
		container.addView(animatedView);
	}

	/**
	 * listener is attached to the width animator only, so it receives that child animator's events
	 * rather than the whole set's.
	 */
	public void startAnimation(final Animator.AnimatorListener listener) {
		// 开始
		int[] start_location = new int[2];
		anchorView.getLocationInWindow(start_location); 
		// Places animatedView at the anchor's window position through margins, swapping in
		// WRAP_CONTENT params; from then on the width and height animators set its size.
		setViewLocation(animatedView, start_location);

		int[] end_location = new int[2];
		targetView.getLocationInWindow(end_location);

		animatorSet = new AnimatorSet();
    	// The view's top-left travels to the target's center: an anchor at (100, 500) and a target
    	// at (600, 50) sized 80x40 give dx = 600 + 40 - 100 = 540 and dy = 50 + 20 - 500 = -430.
    	ObjectAnimator translationX = ObjectAnimator.ofFloat(animatedView, "translationX", end_location[0] + targetView.getWidth() / 2 - start_location[0]);
		translationX.setInterpolator(new LinearInterpolator());
    	ObjectAnimator translationY = ObjectAnimator.ofFloat(animatedView, "translationY", end_location[1] + targetView.getHeight() / 2 - start_location[1]);
		translationY.setInterpolator(new AccelerateInterpolator());
		// Both size animators run from the anchor's size down to 20% of it, e.g. 200 px to 40 px.
		ValueAnimator heightAnim = ValueAnimator.ofFloat(anchorView.getHeight(),(float) (anchorView.getHeight() * 0.2));
		ValueAnimator widthAnim = ValueAnimator.ofFloat(anchorView.getWidth(),(float) (anchorView.getWidth() * 0.2));
		widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Writes the animated value into the layout params and reassigns them so the view
				// is laid out again each frame.
				final ViewGroup.LayoutParams layoutParams = animatedView.getLayoutParams();
				Float v = (Float) valueAnimator.getAnimatedValue();
				animatedView.getLayoutParams().width = v.intValue();
				animatedView.setLayoutParams(layoutParams);
			}
		});
		heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				final ViewGroup.LayoutParams layoutParams = animatedView.getLayoutParams();
				Float v = (Float) valueAnimator.getAnimatedValue();
				animatedView.getLayoutParams().height = v.intValue();
				animatedView.setLayoutParams(layoutParams);
			}
		});
		widthAnim.addListener(listener);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(animatedView, "alpha", 1.0f,0.5f);
    	// 1800 degrees is five full turns.
    	ObjectAnimator rotation = ObjectAnimator.ofFloat(animatedView, "rotation", 0f, 1800f);
		rotation.setInterpolator(new AccelerateInterpolator());
    	animatorSet.playTogether(translationX,translationY,widthAnim,heightAnim,alpha,rotation);
    	animatorSet.setDuration(1000);

		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				animatedView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animatedView.setVisibility(View.GONE);
				container.removeAllViews();
				decorView.removeView(container);
				if (completeListener != null){
					completeListener.onComplete();
				}
			}
		});
    	animatorSet.start();
	}

	/**
	 * Margins inside the full-window container act as window coordinates, so location is the x, y
	 * pair from getLocationInWindow.
	 */
	private View setViewLocation(View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		view.setLayoutParams(layoutParams);
		return view;
	}

	public void setOnCompleteListener(OnCollectionComicCompleteListener completeListener){
		this.completeListener = completeListener;
	}

	public interface OnCollectionComicCompleteListener{
		void onComplete();
	}
}
