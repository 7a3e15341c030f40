/*
 * Lets the user place a text box on the reading screen by tapping, then drag it, with cancel and
 * confirm buttons that follow the box. setTuCaoContent sets the text and mode and shows only the
 * locate prompt. A touch on that prompt switches to display mode 1, which shows the box and both
 * buttons, and moves the box to the touch point. ViewDragHelper then drags only the content view,
 * clamping it and moving the buttons on each step. A release stores the position in the margins
 * and in lastX/lastY, which confirm passes to the callback.
 */
package com.u17.phone.read.core.ui;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

public class TuCaoLocateView extends RelativeLayout {

    private TextView contentView;
    private TextView locateView;
    private ImageView cancelButton;
    private ImageView okButton;
    private ViewDragHelper dragHelper;

    private int lastX;
    private int lastY;
    private int screenWidth;
    private int screenHeight;
    private int arrowMargin;
    /**
     * The button spacing is built from baseOffset, arrowSize and boxSize. Cancel starts baseOffset
     * right of the box's left edge, and ok sits arrowSize + boxSize further right.
     */
    private int arrowSize;
    private int baseOffset;
    private int boxSize;
    /**
     * Only the value 1 has an effect in applyDisplayMode; any other value leaves visibility as it
     * is.
     */
    private int displayMode = 0;
    private TuCaoEditCallback editCallback;
    public static final int MODE_LEFT = 0;
    public static final int MODE_RIGHT = 1;
    public static final int MODE_CENTER = 2;
    /**
     * 阅读模式，取值见 MODE_*
     */
    private int mode;

    public TuCaoLocateView(Context context) {
        super(context);
        setupDragHelper();
    }

    public TuCaoLocateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDragHelper();
    }

    public TuCaoLocateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupDragHelper();
    }

    public void setupDragHelper() {
        // The screen size is read once here. The clamps below compare against these cached values,
        // not against this layout's size.
        screenHeight = DensityUtils.getScreenHeight(getContext());
        screenWidth = DensityUtils.getScreenWidth(getContext());
        arrowMargin = DensityUtils.dip2px(getContext(), 11);
        arrowSize = DensityUtils.dip2px(getContext(), 27);
        baseOffset = DensityUtils.dip2px(getContext(), 30);
        boxSize = DensityUtils.dip2px(getContext(), 40);

        dragHelper = ViewDragHelper.create(this, 1.0f,new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                //child是否为内容视图，是就捕获
                return child == contentView;
            }

            /**
             * 拖动结束后调用
             */
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                //手指释放是位置
                LayoutParams params = (LayoutParams) contentView.getLayoutParams();
                // The dropped position is written back into the margins. A later layout pass then
                // places the view where it was dropped.
                params.leftMargin = releasedChild.getLeft();
                params.topMargin = releasedChild.getTop();
                contentView.setLayoutParams(params);//重新设置要显示条形box的边距

                lastX = releasedChild.getLeft();
                lastY = releasedChild.getTop();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // In MODE_RIGHT the horizontal limit is screenHeight and the vertical limit
                // screenWidth, so the axes are swapped relative to MODE_LEFT. MODE_CENTER only
                // stops at 0. Example in MODE_LEFT with screenWidth 1080 and a 300 px box: left
                // 900 is clamped to 780.
                if (left < 0) left = 0;

                if (mode == MODE_RIGHT) {
                    if (child.getWidth() + left > screenHeight) {
                        left = screenHeight - child.getWidth();
                    }
                } else if (mode == MODE_LEFT) {
                    if (child.getWidth() + left > screenWidth) {
                        left = screenWidth - child.getWidth();
                    }
                }
                // The buttons move on every drag step, before the clamped value goes back to
                // ViewDragHelper.
                layoutHorizontal(left);
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {

                if (top < 0) top = 0;
                if (mode == MODE_RIGHT) {
                    if (child.getHeight() + top > screenWidth) {
                        top = screenWidth - child.getHeight();
                    }
                } else if (mode == MODE_LEFT) {
                    if (child.getHeight() + top > screenHeight) {
                        top = screenHeight - child.getHeight();
                    }
                }
                layoutVertical(top, child.getHeight());
                return top;
            }

            //返回滚动距离
            @Override
            public int getViewHorizontalDragRange(View child) {
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }
        });
    }

    private void layoutVertical(int top, int height) {
        // The buttons go arrowMargin below the box. If that would pass the limit (screenHeight in
        // MODE_LEFT, screenWidth in MODE_RIGHT), they flip to arrowMargin + boxSize above the box
        // top. In MODE_CENTER they never flip.
        float topPadding = top + arrowMargin + height;
        if (mode == MODE_RIGHT) {
            if (boxSize + topPadding > screenWidth) {
                topPadding = top - arrowMargin - boxSize;
            }
        } else if (mode == MODE_LEFT) {
            if (boxSize + topPadding > screenHeight) {
                topPadding = top - arrowMargin - boxSize;
            }
        }
        cancelButton.setY(topPadding);
        okButton.setY(topPadding);
    }

    private void layoutHorizontal(int left) {
        // Example in MODE_LEFT at density 2 (baseOffset 60, arrowSize 54, boxSize 80), screenWidth
        // 1080, left 900: leftPadding is 960, and 54 + 960 + 160 = 1174 is 94 over. Cancel moves
        // to 866 and ok to 1000, so ok ends at the screen edge.
        float leftPadding = left + baseOffset;
        if (mode == MODE_RIGHT) {
            if (arrowSize + leftPadding + boxSize * 2 > screenHeight) {
                leftPadding = leftPadding - (arrowSize + leftPadding + boxSize * 2 - screenHeight);
            }
        } else if (mode == MODE_LEFT) {
            if (arrowSize + leftPadding + boxSize * 2 > screenWidth) {
                leftPadding = leftPadding - (arrowSize + leftPadding + boxSize * 2 - screenWidth);
            }
        }
        cancelButton.setX(leftPadding);
        okButton.setX(leftPadding + arrowSize + boxSize);
    }

    /**
     * A null content is ignored entirely, mode included. The child views from onFinishInflate must
     * exist first.
     */
    public void setTuCaoContent(String content, int mode) {
        if (content != null) {
            this.mode = mode;
            contentView.setText(content);
            resetToLocateView();
        }
    }

    /**
     * The onShow callback fires first. Only the locate prompt stays visible, and the box and
     * buttons stay hidden until the prompt is touched again.
     */
    private void resetToLocateView() {
        if (editCallback != null) {
            editCallback.onShow();
        }
        locateView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(locateView, VISIBLE);
        contentView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(contentView, GONE);
        okButton.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        applyDisplayMode();

    }

    private void applyDisplayMode() {
        if (displayMode == 1) {
            locateView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(locateView, GONE);
            contentView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(contentView, VISIBLE);

            cancelButton.setVisibility(VISIBLE);
            okButton.setVisibility(VISIBLE);
        }
    }

    public void setLocatePosition(float x, float y) {
        LayoutParams contentLayoutParams = (LayoutParams) contentView.getLayoutParams();

        contentLayoutParams.leftMargin = (int) x;
        contentLayoutParams.topMargin = (int) y;
        contentView.setLayoutParams(contentLayoutParams);

        layoutHorizontal((int) x);
        layoutVertical((int) y, contentView.getHeight());
        lastX = (int) x;
        lastY = (int) y;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.tv_tucao_content);
        locateView = (TextView) findViewById(R.id.tv_tucao_locate);
        cancelButton = (ImageView) findViewById(R.id.iv_tucao_cancel);
        okButton = (ImageView) findViewById(R.id.iv_tucao_ok);

        locateView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This runs for every touch event on the prompt, moves included. Returning false
                // lets other handlers see the event.
                setDisplayMode(1);
                setLocatePosition(event.getX(), event.getY());
                return false;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (editCallback != null) {
                    editCallback.onCancel();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (editCallback != null) {
                    // Passes the last stored position, from a release or a tap, with the box's
                    // current size and text.
                    editCallback.onConfirm(lastX, lastY, contentView.getWidth(), contentView.getHeight(), contentView.getText().toString());
                }
            }
        });
    }

    /**
     * 重写  拖动入口方法
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ViewDragHelper decides whether to take the gesture; once it does, later events arrive in
        // onTouchEvent.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * 重写 处理拖动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always returns true so this layout keeps receiving the rest of the gesture for the
        // helper.
        return true;
    }

    public String getTuCao() {
        return contentView.getText().toString();
    }

    public void notifyEditHidden() {
        if (editCallback != null) {
            editCallback.onHide();
        }
    }

    public void setOnTuCaoEditCallback(TuCaoEditCallback callback) {
        editCallback = callback;
    }

    /**
     * onShow fires on each content reset, and onConfirm receives the box's left, top, width and
     * height in pixels.
     */
    interface TuCaoEditCallback {
        void onShow();
        void onConfirm(int x, int y, float width, float height, String content);
        void onCancel();
        void onHide();
    }
}
