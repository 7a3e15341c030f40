/*
 * Lets a list be dragged past its top or bottom edge. Touch moves on the wrapped view go to
 * handleMove, which starts a drag only when the list can scroll no further in the finger's
 * direction, then translates the view by a damped offset capped at maxOffset. On release or
 * cancel, bounceBack animates the offset back to zero. Every offset change goes through
 * applyOffset, which moves the view and reports state and offset to the optional listener. The
 * touch handler and the animator share offset and state, and starting a new drag cancels a running
 * bounce.
 */
package overscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import overscrolladapter.RecyclerWrapper;

/**
 * 列表越界拖动:列表在顶部继续下拉、在底部继续上拉时,列表随手指平移(阻尼),松手后回弹。
 * 偏移变化通过ParallaxListener通知,用于让背景等视图随之视差移动。
 */
public class ParallaxController implements ParallaxHolder, View.OnTouchListener {

    /**
     * States reported to the listener: idle, dragging past the top (positive offset), dragging
     * past the bottom (negative offset), and animating back to zero.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG_START_SIDE = 1;
    public static final int STATE_DRAG_END_SIDE = 2;
    public static final int STATE_BOUNCE_BACK = 3;

    /**
     * Base bounce duration in ms; bounceBack adds up to this much again, in proportion to how far
     * the offset is from zero.
     */
    private static final int BOUNCE_BACK_MIN_DURATION = 200;

    private final RecyclerWrapper wrapper;
    private final View view;
    /**
     * 离开边缘方向拖动时,手指移动距离与偏移的比例
     */
    private final float dragRatioForward;
    /**
     * 回到边缘方向拖动时,手指移动距离与偏移的比例
     */
    private final float dragRatioBackward;
    /**
     * 回弹的减速系数(取绝对值)
     */
    private final float decelerateFactor;
    /**
     * 最大偏移(px)
     */
    private final int maxOffset;

    private ParallaxListener listener;
    private ValueAnimator bounceAnimator;
    private int state = STATE_IDLE;
    /**
     * Current translation in px: positive when pulled down past the top, negative when pushed up
     * past the bottom.
     */
    private float offset;
    /**
     * Raw screen y of the previous event, used to get per-move deltas; raw coordinates do not
     * shift when the view itself is translated, unlike view-relative ones.
     */
    private float lastY;

    public ParallaxController(RecyclerWrapper wrapper, float dragRatioForward, float dragRatioBackward,
                              float decelerateFactor, int maxOffset) {
        this.wrapper = wrapper;
        this.view = wrapper.getView();
        this.dragRatioForward = dragRatioForward;
        this.dragRatioBackward = dragRatioBackward;
        // The sign is dropped so a negative factor still gives a decelerating curve.
        this.decelerateFactor = Math.abs(decelerateFactor);
        this.maxOffset = maxOffset;
        // Takes over the view's touch listener and turns off the platform overscroll glow, so only
        // this translation shows at the edges.
        view.setOnTouchListener(this);
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public ParallaxController setListener(ParallaxListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false lets the list still receive the down event and scroll normally.
                lastY = event.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return handleMove(event.getRawY());
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release during an active drag starts the bounce and consumes the event;
                // otherwise the list handles it.
                if (state == STATE_DRAG_START_SIDE || state == STATE_DRAG_END_SIDE) {
                    bounceBack();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean handleMove(float y) {
        // lastY is updated on every move, even ignored ones, so a drag that starts later counts
        // only movement from that point on.
        float dy = y - lastY;
        lastY = y;
        if (state != STATE_DRAG_START_SIDE && state != STATE_DRAG_END_SIDE) {
            // 只在列表已到边缘且继续向外拖动时开始越界
            if (dy > 0 && wrapper.isInAbsoluteStart()) {
                startDrag(STATE_DRAG_START_SIDE);
            } else if (dy < 0 && wrapper.isInAbsoluteEnd()) {
                startDrag(STATE_DRAG_END_SIDE);
            } else {
                return false;
            }
        }
        // away is true when the finger moves further from the edge: down while past the top, up
        // while past the bottom. Example: past the top with dy = 30 and dragRatioForward = 3 adds
        // 10 px; moving back with dy = -30 and dragRatioBackward = 1.5 removes 20 px.
        boolean away = (state == STATE_DRAG_START_SIDE) == (dy > 0);
        float newOffset = offset + dy / (away ? dragRatioForward : dragRatioBackward);
        // 拖回边缘时结束越界,把后续滚动交还给列表
        if ((state == STATE_DRAG_START_SIDE && newOffset <= 0) || (state == STATE_DRAG_END_SIDE && newOffset >= 0)) {
            // The offset lands exactly on 0 rather than crossing to the other side, and the
            // listener sees IDLE.
            state = STATE_IDLE;
            applyOffset(0);
            return false;
        }
        // Clamped symmetrically to the range -maxOffset to maxOffset.
        if (newOffset > maxOffset) {
            newOffset = maxOffset;
        } else if (newOffset < -maxOffset) {
            newOffset = -maxOffset;
        }
        applyOffset(newOffset);
        return true;
    }

    private void startDrag(int dragState) {
        // Cancelling a running bounce calls onAnimationEnd while state is still BOUNCE_BACK, which
        // resets offset to 0, so the new drag starts from zero.
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        state = dragState;
    }

    private void bounceBack() {
        state = STATE_BOUNCE_BACK;
        // Animates from the current offset to 0; each frame goes through applyOffset with state
        // BOUNCE_BACK.
        bounceAnimator = ValueAnimator.ofFloat(offset, 0);
        bounceAnimator.setInterpolator(new DecelerateInterpolator(decelerateFactor));
        // 偏移越大回弹越久,满偏移时约为最短时长的两倍
        bounceAnimator.setDuration(BOUNCE_BACK_MIN_DURATION
                + (maxOffset > 0 ? (long) (BOUNCE_BACK_MIN_DURATION * Math.abs(offset) / maxOffset) : 0));
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets only if nothing else has set the state since the bounce began; finishing
                // lands exactly on 0 and reports IDLE.
                if (state == STATE_BOUNCE_BACK) {
                    state = STATE_IDLE;
                    applyOffset(0);
                }
            }
        });
        bounceAnimator.start();
    }

    /**
     * The one place where offset, the view's translation and the listener are kept in step; the
     * listener always sees the state already updated.
     */
    private void applyOffset(float newOffset) {
        offset = newOffset;
        view.setTranslationY(newOffset);
        if (listener != null) {
            listener.onScroll(this, state, newOffset);
        }
    }
}
