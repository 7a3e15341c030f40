/*
 * Shows one tucao as a clickable text bubble placed inside a FrameLayout through its left and top
 * margins. setTucaoInfo plus setTucaoPosition or scaleLayout load data and position. show then
 * runs a 350 ms grow to 1.2x and a 150 ms settle back to 1x, followed by startFadeOut, which
 * schedules a one-second fade after 5 s. A click outside the scale phases and the fade highlights
 * the bubble, opens a TucaoItemDialog at its on-screen rectangle and reschedules the fade after 8
 * s. Listener callbacks pass true for the scale phases and false for the fade, and reset returns
 * the view to its hidden starting state for reuse.
 */
package com.u17.phone.read.core.tucao;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

public class TucaoPlayView extends AppCompatTextView implements View.OnClickListener {

    public static final String TAG = "TucaoPlayView";
    private String tucaoId;
    private String tucaoUserId;
    private int tucaoType;
    private long tucaoTime;
    private String tucaoText;
    /**
     * Unscaled position from setTucaoPosition; scaleLayout multiplies it by its scale and by
     * screenScale.
     */
    private float tucaoX, tucaoY;
    private ScaleAnimation showAnimation;
    private ScaleAnimation hideAnimation;
    private AlphaAnimation fadeAnimation;
    /**
     * True from the start of the grow animation until the settle animation ends; clicks are
     * ignored meanwhile.
     */
    private boolean isShowDone;
    private boolean isFading;
    /**
     * Set by a click so the next startFadeOut waits 8 s instead of 5 s; cleared when the fade
     * starts.
     */
    private boolean isLongDisplay;
    private int baseSize;
    private int padding;//屏幕边距
    private OnTucaoPlayListener playListener;
    private TucaoItemDialog popupWindow;
    private Context context;
    private Rect visibleRect = new Rect();//点击弹幕之后，此弹幕的可见范围
    private Rect parentRect = new Rect();//父canvas的范围
    private float screenScale = 1.0f;
    private float viewScale = 1f;

    public TucaoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public TucaoPlayView(Context context) {
        this(context, null);
    }

    public TucaoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView() {
        // baseSize 40 dp plus padding 16 dp give the 56 dp width and height assumed before the
        // view is measured.
        baseSize = DensityUtils.dp2px(getContext(), 40);
        padding = DensityUtils.dp2px(getContext(), 16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) this, View.GONE);
        setGravity(Gravity.CENTER);
        setMaxEms(10);
        setBackgroundResource(R.drawable.bg_tucao_item);
        setMaxLines(2);
        if (visibleRect == null) {
            visibleRect = new Rect();
        }

        setOnClickListener(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (!isShowDone && !isFading) {

            //结束动画
            hideImmediately();
            setAlpha(1.f);
            isLongDisplay = true;
            // With isLongDisplay set, this schedules the fade after 8 s.
            startFadeOut();
            setHighlight(true);
            // The on-screen bounds anchor the dialog through showAt.
            getGlobalVisibleRect(visibleRect);

            if (popupWindow == null) {
                popupWindow = new TucaoItemDialog(context);
            }
            // A dialog still open from an earlier click is closed before it is refilled with this
            // tucao.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow.setData(tucaoId, tucaoUserId, String.valueOf(tucaoType), tucaoTime, tucaoText);
            popupWindow.show();
            popupWindow.showAt(visibleRect);
            popupWindow.setListener(new TucaoItemDialog.ActionListener() {
                @Override
                public void onAction(int actionCode) {
                    // Action code 0 restores white text and makes the bubble clickable again.
                    if (actionCode == 0) {
                        setHighlight(false);
                        setClickable(true);
                    }
                }
            });
        }
    }

    public void setTucaoPosition(String message, float x, float y, Rect containerRect) {
        tucaoText = message;
        // Text longer than 20 characters is cut to its first 20 before width conversion.
        if (message.length() > 20) {
            tucaoText = message.substring(0, 20);
        }
        this.parentRect = containerRect;
        setText(toHalfWidth(tucaoText));
        this.tucaoX = x;
        this.tucaoY = y;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        int width = getMeasuredWidth();
        // Before the first measure pass the measured size is 0, so 56 dp is assumed.
        width = width == 0 ? baseSize + padding : width;
        int height = getMeasuredHeight();
        height = height == 0 ? baseSize + padding : height;
        //在显示此控件的view中的位置
        int left = (int) (x * screenScale);
        //在显示此控件view中的位置
        int top = (int) (y * screenScale);
        //不超出容器的下边界
        top = (top + height + padding) > containerRect.height()
                ? (containerRect.height() - height - padding)
                : top;
        //不超出容器的右边界
        left = (left + width + padding) > containerRect.width()
                ? containerRect.width() - width - padding
                : left;
        // Example: container 1080 px wide, bubble 200 px, padding 48 px, scaled x 900: 900+200+48
        // exceeds 1080, so leftMargin becomes 1080-200-48 = 832; top follows the same rule against
        // the height. Only the right and bottom edges are clamped.
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        setLayoutParams(layoutParams);
    }

    /**
     *
     * @param scale 外部缩放比例
     */
    public void scaleLayout(float scale, Rect containerRect) {
        // Same placement as setTucaoPosition, but the stored tucaoX and tucaoY are also multiplied
        // by scale.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        int width = getMeasuredWidth();
        width = width == 0 ? baseSize + padding : width;
        int height = getMeasuredHeight();
        height = height == 0 ? baseSize + padding : height;
        //在显示此控件的view中的位置
        int left = (int) (scale * screenScale * tucaoX);
        //在显示此控件view中的位置
        int top = (int) (scale * screenScale * tucaoY);
        //不超出容器的下边界
        top = (top + height + padding) > containerRect.height()
                ? (containerRect.height() - height - padding)
                : top;
        //不超出容器的右边界
        left = (left + width + padding) > containerRect.width()
                ? containerRect.width() - width - padding
                : left;
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        //屏幕缩放比例大于1时按1计算
        float textSizeScale = screenScale > 1.0f ? 1.0f : screenScale;
        // Size in sp grows with the square of scale and is reduced only when screenScale is below
        // 1: scale 1.5 with screenScale 2 gives 14*2.25*1 = 31.5 sp; scale 1 with screenScale 0.8
        // gives 11.2 sp.
        setTextSize((14 * scale * scale) * textSizeScale);
        setLayoutParams(layoutParams);
    }

    private String toHalfWidth(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000 ideographic space becomes an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }

            // Full-width forms U+FF01..U+FF5E shift down by 0xFEE0 to ASCII 33..126; for example
            // 65313 (full-width A) becomes 65, 'A'.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public void setTucaoInfo(String tucaoId, String tucaoUserId, int tucaoType, long tucaoTime) {
        this.tucaoId = tucaoId;
        this.tucaoUserId = tucaoUserId;
        this.tucaoType = tucaoType;
        this.tucaoTime = tucaoTime;
    }

    public void show() {
        // Restarting closes an open dialog and stops a fade left from an earlier showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (fadeAnimation != null && fadeAnimation.hasStarted()) {
            fadeAnimation.cancel();
        }
        // New animation objects are built for each showing, both scaling around the view centre.
        showAnimation = new ScaleAnimation(0f, 1.2f, 0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showAnimation.setDuration(350);
        hideAnimation = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideAnimation.setDuration(150);
        setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) this, View.VISIBLE);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (playListener != null) {
                    playListener.onShow(TucaoPlayView.this, null, true);
                }
                resetStyle();
                isShowDone = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the settle animation after the grow animation.
                startAnimation(hideAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (playListener != null) {
                    playListener.onHide(TucaoPlayView.this, null, true);
                }
                // After settling, the fade is scheduled and clicks are accepted again.
                startFadeOut();
                isShowDone = false;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(showAnimation);
    }


    public void startFadeOut() {
        // Each call replaces fadeAnimation; dismissRunnable reads the field when it runs, so it
        // starts the latest one.
        fadeAnimation = new AlphaAnimation(1f, 0f);
        // fillAfter keeps the view fully transparent after the fade ends.
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (playListener != null) {
                    playListener.onShow(TucaoPlayView.this, null, false);
                }
                isFading = true;
                isLongDisplay = false;//如果在显示的时候点击了了，在fadeout的时候要设置为false
                // Clicks stay blocked until resetStyle or the dialog's action 0 enables them
                // again.
                setClickable(false);
                dismissPopup();

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (playListener != null) {
                    playListener.onHide(TucaoPlayView.this, null, false);
                }
                setAlpha(0f);
                isFading = false;


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeAnimation.setDuration(1000);
        // The delay is read now, so isLongDisplay at call time picks 8 s or 5 s.
        postDelayed(dismissRunnable, getDismissIntervalTime());
    }

    private long getDismissIntervalTime() {
        if (isLongDisplay) {
            return 8000;
        }
        return 5000;
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            startAnimation(fadeAnimation);
        }
    };

    public void cancelAnimations() {
        if (showAnimation != null) {
            // Listeners are cleared before cancel because cancelling fires onAnimationEnd, which
            // would otherwise chain into the settle animation or schedule a fade.
            showAnimation.setAnimationListener(null);
            showAnimation.cancel();
        }
        if (hideAnimation != null) {
            hideAnimation.setAnimationListener(null);
            hideAnimation.cancel();
        }
    }

    public void hideImmediately() {
        setAlpha(0f);
        // Removing the runnable keeps a scheduled fade from starting later.
        removeCallbacks(dismissRunnable);
        if (fadeAnimation != null) {
            fadeAnimation.setAnimationListener(null);
            fadeAnimation.cancel();
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns the bubble to its constructed state: hidden, 14 sp text, no pending animations or
     * dialog, and all flags cleared.
     */
    public void reset() {
        dismissPopup();
        cancelAnimations();
        hideImmediately();
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) this, GONE);
        setTextSize(14);
        isLongDisplay = false;//如果在显示的时候点击了了，在fadeout的时候要设置为false
        isShowDone = false;
        isFading = false;
    }

    public void setOnTucaoPLayListener(OnTucaoPlayListener onTucaoPLayListener) {
        this.playListener = onTucaoPLayListener;
    }

    private void setHighlight(boolean highlight) {
        if (highlight) {
            setTextColor(ContextCompat.getColor(context, R.color.text_color_1DDD8F));
        } else {
            setTextColor(Color.WHITE);
        }
    }

    public void resetStyle() {
        setAlpha(1f);
        setTextColor(Color.WHITE);
        setClickable(true);
    }

    /**
     * Must be set before setTucaoPosition or scaleLayout to affect placement and text size.
     */
    public void setScreenScale(float scale) {
        this.screenScale = scale;
    }

    public void setViewScale(float scale) {
        this.viewScale = scale;
    }

    /**
     * 吐槽项动画监听器
     */
    public interface OnTucaoPlayListener {

        /**
         * 动画开始时回调
         */
        void onShow(View view, Animator animation, boolean isScaleAnimation);

        /**
         * 动画结束时回调
         */
        void onHide(View view, Animator animation, boolean isScaleAnimation);

        void onFade(View view, Animator animation, boolean isScaleAnimation);
    }
}
