/*
 * Shows text cut to a maximum line count with a toggle icon, and animates its own height between
 * that cut height and the full text height when the text is tapped. setText marks the text as
 * changed; the next onMeasure then measures the text with no line limit, decides whether toggling
 * is possible, and records fullTextHeight and collapsedHeight, while a posted runnable records
 * heightOffset. onClick flips the state and starts an ExpandAnimation that rewrites the
 * container's layout height and caps the text view's max height each frame. Touches are
 * intercepted while it runs, and the children must be bound by initViews before setText or
 * measuring.
 */
package com.u17.comic.phone.custom_ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;

public class ExpandableTextView extends FrameLayout implements View.OnClickListener {

    /**
     * Fallbacks for the maxLines and animationDuration attributes. The duration is passed to
     * setDuration on each ExpandAnimation, so it is in milliseconds.
     */
    private static final int DEFAULT_MAX_LINES = 8;
    private static final int DEFAULT_ANIM_DURATION = 300;
    private static final float DEFAULT_SPACING_MULTIPLIER = 1.0f;

    private int maxLines;
    private int animationDuration;
    /**
     * True from a click until its animation ends. onInterceptTouchEvent returns it, so taps are
     * kept from the text view while the height is changing.
     */
    private boolean animating;
    /**
     * When true, the text is limited to maxLines and the icon shows expandDrawable. When false,
     * the full text is shown and the icon is invisible. It starts true, so a new view opens
     * truncated.
     */
    private boolean expanded = true;

    protected TextView textView;
    protected ImageView toggleIcon;
    private float textSize;
    private int textColor;
    private int iconColor;
    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    private int toggleGravity;
    private String expandHintText;

    private static final int GRAVITY_START = 0;
    private static final int GRAVITY_CENTER = 1;
    private static final int GRAVITY_END = 2;

    /**
     * Set by setText and cleared by the next onMeasure, which is the only place that re-measures
     * the text.
     */
    private boolean textChanged;
    /**
     * False when the text fits in maxLines. onClick then returns without changing anything.
     */
    private boolean toggleEnabled = true;
    /**
     * Measured height of the whole container with the text limited to maxLines; each collapse
     * animates back to it.
     */
    private int collapsedHeight;
    /**
     * Pixel height of every text line plus the text view's compound padding, from
     * calculateTextHeight.
     */
    private int fullTextHeight;
    /**
     * Container height minus text view height after layout. It is subtracted from each animated
     * height so the capped text view fits inside the container.
     */
    private int heightOffset;

    private OnExpandStateChangeListener expandStateListener;
    /**
     * Optional per-position store. When present, each click writes the new value of expanded under
     * position.
     */
    private SparseBooleanArray expandStates;
    private int position;

    public ExpandableTextView(Context context) {
        // A view built in code is never inflated from XML, so onFinishInflate does not run and the
        // children are bound here instead.
        this(context, null);
        initViews();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (!toggleEnabled) {
            return;
        }

        expanded = !expanded;
        if (expanded) {
            toggleIcon.setVisibility(View.VISIBLE);
            toggleIcon.setImageDrawable(expandDrawable);
        } else {
            toggleIcon.setVisibility(View.INVISIBLE);
        }

        if (expandStates != null) {
            expandStates.put(position, expanded);
        }

        animating = true;

        Animation animation;
        if (expanded) {
            // Returns to the truncated height recorded by onMeasure.
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // Grows by the part of the text that is cut off. For example, with a container of 300,
            // a text view of 240 and full text of 600, the target is 300 + 600 - 240 = 660.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + fullTextHeight - textView.getHeight());
        }
        // The end height stays after the animation because applyTransformation already wrote it
        // into the layout params; onAnimationEnd only clears the animation object.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                animating = false;

                if (expandStateListener != null) {
                    // The listener gets !expanded, so true means the full text is now shown.
                    expandStateListener.onExpandStateChanged(textView, !expanded);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Drops any animation still attached before the new one starts.
        clearAnimation();
        startAnimation(animation);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Extra passes run only after a text change. While the view is GONE, textChanged stays
        // set, so the work happens once the view is visible again.
        if (!textChanged || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        textChanged = false;

        // The icon is hidden and the line limit is lifted, so this pass measures the whole text
        // and getLineCount reports every line.
        toggleIcon.setVisibility(View.GONE);
        textView.setMaxLines(Integer.MAX_VALUE);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text of at most maxLines lines needs no toggle. The method returns with the unlimited
        // measurement and the icon still GONE.
        if (textView.getLineCount() <= maxLines) {
            toggleEnabled = false;
            return;
        }

        toggleEnabled = true;
        // Needs the text layout, which the measure pass just above creates.
        fullTextHeight = calculateTextHeight(textView);

        if (expanded) {
            textView.setMaxLines(maxLines);
            toggleIcon.setVisibility(View.VISIBLE);
        } else {
            // In the full-text state, the truncated height is still needed for the next collapse.
            // So one pass is measured at maxLines to record it, and the limit is then lifted
            // again.
            toggleIcon.setVisibility(View.INVISIBLE);
            textView.setMaxLines(maxLines);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            collapsedHeight = getMeasuredHeight();
            textView.setMaxLines(Integer.MAX_VALUE);
        }

        // Final pass with the line limit chosen for the current state.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (expanded) {
            // The offset needs real laid-out heights, which exist only after layout, so it is
            // computed in a posted runnable.
            textView.post(updateHeightRunnable);
            collapsedHeight = getMeasuredHeight();
        }
    }

    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        expandStateListener = listener;
    }

    public void setText(@Nullable CharSequence text) {
        textChanged = true;
        // Removes the caps a previous animation left: the text view's max height and the
        // container's fixed layout height.
        textView.setMaxHeight(Integer.MAX_VALUE);
        if (getLayoutParams() != null) {
            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
        if (expanded) {
            textView.setMaxLines(maxLines);
        }
        textView.setText(text);
        // Empty or null text hides the whole view.
        int visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
        setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
    }

    @Nullable
    public CharSequence getText() {
        // Views are bound in onFinishInflate. Before that, or when the view is built in code
        // without the one-argument constructor, there is no text view.
        if (textView == null) {
            return "";
        }
        return textView.getText();
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // Children are inflated here but looked up only in onFinishInflate. A view built without
        // XML inflation, other than through the one-argument constructor, keeps textView and
        // toggleIcon null.
        LayoutInflater.from(context).inflate(R.layout.expandabletextview, this, true);

        // The array is recycled at the end of the method, after every value has been read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);

        // Values are read by index into the styleable array. The defaults are 8 lines, 300 ms, the
        // textview_14sp dimension and black.
        maxLines = typedArray.getInt(10, DEFAULT_MAX_LINES);
        animationDuration = typedArray.getInt(1, DEFAULT_ANIM_DURATION);
        textSize = typedArray.getDimension(6, getContext().getResources().getDimension(R.dimen.textview_14sp));
        textColor = typedArray.getColor(5, Color.BLACK);
        expandDrawable = typedArray.getDrawable(8);
        collapseDrawable = typedArray.getDrawable(2);
        toggleGravity = typedArray.getInt(0, GRAVITY_END);
        expandHintText = typedArray.getString(3);
        iconColor = typedArray.getColor(7, Color.BLACK);
        // Missing drawables fall back to the bundled expand and collapse icons, loaded with the
        // current theme where supported.
        if (expandDrawable == null) {
            expandDrawable = getDrawableCompat(getContext(), R.mipmap.icon_expand_more);
        }
        if (collapseDrawable == null) {
            collapseDrawable = getDrawableCompat(getContext(), R.mipmap.icon_expand_less);
        }
        typedArray.recycle();
    }

    private void initViews() {
        textView = (TextView) findViewById(R.id.expandable_text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // No extra spacing and a multiplier of 1.2, so each line is 20% taller than the font's
        // default.
        textView.setLineSpacing(0, 1.2f);
        textView.setOnClickListener(this);

        toggleIcon = (ImageView) findViewById(R.id.expand_collapse);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The icon is pinned to the bottom edge at the start, center or end. Any other value
        // leaves lp.gravity at its default.
        if (toggleGravity == GRAVITY_START) {
            lp.gravity = Gravity.BOTTOM | GravityCompat.START;
        } else if (toggleGravity == GRAVITY_CENTER) {
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        } else if (toggleGravity == GRAVITY_END) {
            lp.gravity = Gravity.BOTTOM | GravityCompat.END;
        }
        toggleIcon.setLayoutParams(lp);
        // Only the truncated state gets an icon image at bind time, and expanded starts true.
        if (expanded) {
            toggleIcon.setImageDrawable(expandDrawable);
        }

    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawableCompat(@NonNull Context ctx, @DrawableRes int resId) {
        final Resources res = ctx.getResources();
        if (isLollipopOrLater()) {
            // The two-argument form resolves theme attributes inside the drawable and exists from
            // Lollipop on. Older releases use the one-argument form.
            return res.getDrawable(resId, ctx.getTheme());
        } else {
            return res.getDrawable(resId);
        }
    }

    private static int calculateTextHeight(@NonNull TextView textView) {
        // getLineTop(lineCount) is the bottom of the last line. Adding the compound paddings gives
        // the text view's height with no line limit. A layout must already exist, so this is
        // called only after a measure pass.
        return textView.getLayout().getLineTop(textView.getLineCount()) + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    private Runnable updateHeightRunnable = new Runnable() {
        @Override
        public void run() {
            heightOffset = getHeight() - textView.getHeight();
        }
    };

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    class ExpandAnimation extends Animation {
        private final View targetView;
        private final int startHeight;
        private final int endHeight;

        public ExpandAnimation(View targetView, int startHeight, int endHeight) {
            this.targetView = targetView;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation. For example, from 300 to 660 at time 0.5 the height is 480,
            // and the text view is capped at 480 minus heightOffset.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            textView.setMaxHeight(newHeight - heightOffset);
            targetView.getLayoutParams().height = newHeight;
            targetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
