/*
 * A LinearLayout that acts as a radio group for CenterAlignRadioButton children and draws a
 * drawable divider between visible children. addView drops any other kind of child and hooks each
 * radio button to one shared change listener. That listener routes a check through
 * setChildChecked, so only the child at checkedIndex stays checked, and then notifies
 * OnChildCheckedListener. For the dividers, measureChildWithMargins turns the divider size into a
 * child margin and onDraw paints the divider into that gap. hasDividerBeforeChild decides, for
 * both passes, which gaps get a divider.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;

public class IcsLinearLayout extends LinearLayout {

    private static final int[] dividerAttrs = new int[] {
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding
    };

    /**
     * Bit flags tested against showDividers; this class only ever sets SHOW_DIVIDER_MIDDLE.
     */
    private static final int SHOW_DIVIDER_NONE = 0;
    private static final int SHOW_DIVIDER_BEGINNING = 1;
    private static final int SHOW_DIVIDER_MIDDLE = 2;

    /**
     * Drawable for dividers between items.
     */
    private Drawable divider;

    /**
     * Width of a vertical divider, or height of a horizontal divider.
     */
    private int dividerWidth;
    /**
     * Height used for horizontal dividers in a vertical layout, taken from the drawable's
     * intrinsic height.
     */
    private int dividerHeight;

    // 分割线两端的padding
    private int dividerPadding;

    /**
     * Stays 0 unless a divider is read from attributes, and setDividerDrawable does not change it,
     * so a layout without that attribute reserves no divider gaps.
     */
    private int showDividers;

    // 实现onCheckedChangeListener中切换效果
    private int checkedIndex = -1;
    /**
     * One listener instance, shared by every child that addView accepts.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private OnChildCheckedListener listener;

    // 支持切换时触发事件
    public interface OnChildCheckedListener {
        void onChildChecked(View v, int position);
    }

    public IcsLinearLayout(Context context) {
        this(context, null);
    }

    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (null != attrs) {

            // Index 0 of this styleable is read as the divider drawable and index 2 as its
            // padding. When no drawable is found, onDraw draws nothing and the other divider
            // fields stay 0.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tabindicator, 0, 0);
            this.divider = a.getDrawable(0);
            if (this.divider != null) {

                // 分割线的宽度
                this.dividerWidth = context.getResources()
                        .getDimensionPixelOffset(R.dimen.dimin_1);
                this.dividerHeight = this.divider.getIntrinsicHeight();
                // 强制在中间显示分割线
                this.showDividers = SHOW_DIVIDER_MIDDLE;
                // 分割线的padding值
                this.dividerPadding = a.getInt(2, 0);
                a.recycle();
            }
        }

        // 当children的状态发生改变时，需要做相应的切换，将现有的选中状态清空，并将目前的状态改为选中
        this.checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Unchecking fires this callback with false, and that call is ignored, so only the
                // newly checked child is acted on. Because setChildChecked itself calls
                // setChecked(true), a programmatic setChildChecked also reaches this branch and
                // the listener.
                if (isChecked) {
                    int position = indexOfChildView(buttonView);
                    setChildChecked(position);
                    if (listener != null) {
                        listener.onChildChecked(buttonView, position);
                    }
                }
            }
        };
    }

    /**
     * Returns -1 when v is not a child; setChildChecked then ignores that index.
     */
    private int indexOfChildView(View v) {
        int ch = getChildCount();
        int index = -1;
        for (int i = 0; i < ch; i++) {
            if (v == (CenterAlignRadioButton)this.getChildAt(i)) {
                index = i;
            }
        }

        return index;
    }

    public void setChildChecked(int position) {

        // Asking again for the current index, or for an index out of range, changes nothing and
        // fires no callback.
        if (position == this.checkedIndex ||
                position >= this.getChildCount() ||
                position < 0) {
            return;
        }

        // The old child is unchecked before the new one is checked, and checkedIndex is written
        // only after both changes.
        if (this.checkedIndex >= 0) {
            // 取消已选子元素的选中状态
            ((CenterAlignRadioButton)this.getChildAt(this.checkedIndex)).setChecked(false);
        }

        ((CenterAlignRadioButton)this.getChildAt(position)).setChecked(true);
        this.checkedIndex = position;
    }

    public void setOnCheckedChangeListener(OnChildCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Only this two-argument overload filters children: any other view passed here is dropped
     * silently, and an accepted button gets the shared change listener after it is attached.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // 只支持CenterAlignRadioButton的子控件
        if (!(child instanceof CenterAlignRadioButton)) {
            return;
        }

        super.addView(child, params);

        ((CenterAlignRadioButton)child).setOnCheckedChangeListener(this.checkedChangeListener);
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        // Passing the current drawable returns without a new layout. Here the width comes from the
        // drawable's intrinsic width, not from the dimension the constructor uses, and
        // setWillNotDraw(false) lets onDraw run.
        if (divider == this.divider) {
            return;
        }
        this.divider = divider;
        if (divider != null) {
            this.dividerWidth = divider.getIntrinsicWidth();
            this.dividerHeight = divider.getIntrinsicHeight();
        } else {
            this.dividerWidth = 0;
            this.dividerHeight = 0;
        }
        setWillNotDraw(divider == null);
        requestLayout();
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        final int index = indexOfChild(child);
        final int orientation = getOrientation();
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();

        // The gap is reserved by overwriting the child's leading margin. For example, a 1px
        // divider in a horizontal layout sets leftMargin to 1 on each child that follows a visible
        // child.
        if (hasDividerBeforeChild(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = this.dividerHeight;
            } else {
                params.leftMargin = this.dividerWidth;
            }
        }

        final int count = getChildCount();
        if (index == count - 1) {
            if (hasDividerBeforeChild(count)) {
                if (orientation == VERTICAL) {
                    params.bottomMargin = this.dividerHeight;
                } else {
                    params.rightMargin = this.dividerWidth;
                }
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);

    }

    /**
     * Dividers are painted first; the children are drawn afterwards in dispatchDraw, so they sit
     * above any overlap.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (this.divider != null) {
            if (getOrientation() == VERTICAL) {
                drawVerticalLayoutDividers(canvas);
            } else {
                drawHorizontalLayoutDividers(canvas);
            }
        }

        super.onDraw(canvas);
    }

    private void drawVerticalLayoutDividers(Canvas canvas) {
        View child;
        LinearLayout.LayoutParams params;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            // A GONE child gets no divider of its own, though it still takes an index in the calls
            // to hasDividerBeforeChild.
            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerBeforeChild(i)) {
                    params = (LinearLayout.LayoutParams) child.getLayoutParams();
                    // Drawn at the top of the margin gap that measureChildWithMargins reserved.
                    drawHorizontalDivider(canvas, child.getTop() - params.topMargin);
                }
            }
        }
        if (hasDividerBeforeChild(count)) {
            child = getChildAt(count - 1);
            final int top;
            if (child == null) {
                top = getHeight() - getPaddingBottom() - this.dividerHeight;
            } else {
                top = child.getBottom();
            }
            drawHorizontalDivider(canvas, top);
        }
    }

    private void drawHorizontalLayoutDividers(Canvas canvas) {
        View child;
        LinearLayout.LayoutParams params;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerBeforeChild(i)) {
                    params = (LinearLayout.LayoutParams) child.getLayoutParams();
                    drawVerticalDivider(canvas, child.getLeft() - params.leftMargin);
                }
            }
        }
        if (hasDividerBeforeChild(count)) {
            child = getChildAt(count - 1);
            final int left;
            if (child == null) {
                left = getWidth() - getPaddingRight() - this.dividerWidth;
            } else {
                left = child.getRight();
            }
            drawVerticalDivider(canvas, left);
        }
    }

    /**
     * Spans the content width, inset on both sides by dividerPadding, and is dividerHeight tall.
     */
    private void drawHorizontalDivider(Canvas canvas, int top) {
        this.divider.setBounds(getPaddingLeft() + this.dividerPadding,
                top,
                getWidth() - getPaddingRight() - dividerPadding,
                top + this.dividerHeight);
        this.divider.draw(canvas);
    }

    /**
     * Covers the middle three fifths of the height; for example, a height of 100 gives a top of 20
     * and a bottom of 80. dividerPadding is not used here.
     */
    private void drawVerticalDivider(Canvas canvas, int left) {
        this.divider.setBounds(left,
                getHeight() / 5,
                left + dividerWidth,
                getHeight() * 4 / 5);
        this.divider.draw(canvas);
    }

    /**
     * Index 0 never has a divider, and a childIndex equal to getChildCount returns false.
     * Otherwise a divider comes before a child when some earlier child is not GONE. For example,
     * with A visible, B gone and C visible, index 2 returns true because A is visible.
     */
    private boolean hasDividerBeforeChild(int childIndex) {
        if (childIndex == 0 || childIndex == getChildCount()) {
            return false;
        } else if ((this.showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            boolean hasVisibleViewBefore = false;
            for (int i = childIndex - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    hasVisibleViewBefore = true;
                    break;
                }
            }
            return hasVisibleViewBefore;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        final int width = sumChildWidths(count);
        super.onMeasure(width,heightMeasureSpec);
    }

    /**
     * Uses each child's width from the last layout pass, so the sum is 0 before the first layout.
     */
    private int sumChildWidths(int count){
        int width = 0;
        for(int i = 0; i < count; i++){
            width += getChildAt(i).getWidth();
        }
        return width;
    }
}
