package overscroll;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import overscrolladapter.RecyclerWrapper;

/**
 * 列表的越界回弹：列表已在最顶（或最底）时继续拖动，列表跟手平移（拖出时按 dragRatioFwd、拖回时按 dragRatioBck 缩小位移，
 * 最多 maxOffset），松手后减速弹回原位。每次位移都回调 ParallaxListener。
 */
public class ParallaxController implements ParallaxHolder, View.OnTouchListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG_START_SIDE = 1;
    public static final int STATE_DRAG_END_SIDE = 2;
    public static final int STATE_BOUNCE_BACK = 3;

    private static final int BOUNCE_BACK_DURATION = 300;

    private final RecyclerWrapper wrapper;
    private final float dragRatioFwd;
    private final float dragRatioBck;
    private final float decelerateFactor;
    private final int maxOffset;
    private ParallaxListener listener;

    private int state = STATE_IDLE;
    private float lastY;
    private boolean hasLastY;
    private ValueAnimator bounceAnimator;

    public ParallaxController(RecyclerWrapper wrapper, float dragRatioFwd, float dragRatioBck, float decelerateFactor, int maxOffset) {
        this.wrapper = wrapper;
        this.dragRatioFwd = dragRatioFwd;
        this.dragRatioBck = dragRatioBck;
        this.decelerateFactor = decelerateFactor;
        this.maxOffset = maxOffset;
        wrapper.getView().setOnTouchListener(this);
        wrapper.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public ParallaxController setListener(ParallaxListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View getView() {
        return wrapper.getView();
    }

    public void detach() {
        wrapper.getView().setOnTouchListener(null);
        wrapper.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelBounce();
                lastY = event.getY();
                hasLastY = true;
                return false;
            case MotionEvent.ACTION_MOVE:
                return handleMove(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hasLastY = false;
                if (state == STATE_DRAG_START_SIDE || state == STATE_DRAG_END_SIDE) {
                    bounceBack();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean handleMove(MotionEvent event) {
        float y = event.getY();
        if (!hasLastY) {
            lastY = y;
            hasLastY = true;
            return false;
        }
        float dy = y - lastY;
        lastY = y;
        View view = getView();
        float offset = view.getTranslationY();

        if (state != STATE_DRAG_START_SIDE && state != STATE_DRAG_END_SIDE) {
            if (dy > 0 && wrapper.isInAbsoluteStart()) {
                state = STATE_DRAG_START_SIDE;
            } else if (dy < 0 && wrapper.isInAbsoluteEnd()) {
                state = STATE_DRAG_END_SIDE;
            } else {
                return false;
            }
        }

        boolean outward = (state == STATE_DRAG_START_SIDE) == (dy > 0);
        float newOffset = offset + dy / (outward ? dragRatioFwd : dragRatioBck);
        // 拖回原位就结束越界，之后的拖动交还给列表
        if ((state == STATE_DRAG_START_SIDE && newOffset <= 0) || (state == STATE_DRAG_END_SIDE && newOffset >= 0)) {
            updateOffset(0, STATE_IDLE);
            return false;
        }
        if (maxOffset > 0) {
            newOffset = Math.max(-maxOffset, Math.min(maxOffset, newOffset));
        }
        updateOffset(newOffset, state);
        return true;
    }

    private void bounceBack() {
        state = STATE_BOUNCE_BACK;
        bounceAnimator = ValueAnimator.ofFloat(getView().getTranslationY(), 0f);
        bounceAnimator.setDuration(BOUNCE_BACK_DURATION);
        bounceAnimator.setInterpolator(new DecelerateInterpolator(Math.max(1f, Math.abs(decelerateFactor))));
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                updateOffset(value, animation.getAnimatedFraction() >= 1f ? STATE_IDLE : STATE_BOUNCE_BACK);
            }
        });
        bounceAnimator.start();
    }

    private void cancelBounce() {
        if (bounceAnimator != null && bounceAnimator.isRunning()) {
            bounceAnimator.cancel();
        }
        bounceAnimator = null;
        if (state == STATE_BOUNCE_BACK) {
            state = STATE_IDLE;
        }
    }

    private void updateOffset(float offset, int newState) {
        state = newState;
        getView().setTranslationY(offset);
        if (listener != null) {
            listener.onScroll(this, newState, offset);
        }
    }
}
