/*
 * Pull-to-refresh frame linked through bind to an InnerPtrRecyclerView and a U17RefreshHead; bind
 * passes both to the recycler view's setUp. When ACTION_DOWN lands within headHeight pixels of the
 * top, the whole gesture is marked as a head touch until ACTION_UP or ACTION_CANCEL. A marked
 * gesture is routed to dispatchTouchEventSupper instead of the normal dispatchTouchEvent.
 */
package in.srain.cube.views.inner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.u17.commonui.U17RefreshHead;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class InnerPtrFrameLayout extends PtrFrameLayout {

    private View header;
    private InnerPtrRecyclerView recyclerView;
    private int innerPtrStart = 0;
    private boolean headTouched;
    /**
     * Stays 0 until setHeadHeight is called. At 0, only a down event at y 0 or less counts as a
     * head touch.
     */
    private int headHeight = 0;

    public InnerPtrFrameLayout(Context context) {
        super(context);
    }

    public InnerPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InnerPtrRecyclerView getmRecyclerView() {
        return recyclerView;
    }

    public void bind(InnerPtrRecyclerView recyclerView, U17RefreshHead header, int innerPtrStart) {
        this.recyclerView = recyclerView;
        this.header = header;
        this.innerPtrStart = innerPtrStart;
        recyclerView.setUp(getContext(), header, this, innerPtrStart);
    }

    public int getInnerPtrStart() {
        return innerPtrStart;
    }

    protected boolean isPullDisabled() {
        // Pulling is off when the view is disabled, has no content, or has not yet received a
        // header from bind.
        return !isEnabled() || mContent == null || header == null;
    }

    protected void stopListScroll(int y) {
        // Stops the recycler view's scroll only when it holds more than one child; y is not used.
        if (recyclerView.getChildCount() > 1) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
            }
        }
    }

    public void setHeadHeight(int height){
        headHeight = height;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (ev.getY() <= headHeight) {
                    headTouched = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                headTouched = false;
                break;
            default:
                break;
        }

        // Such a gesture goes to super.dispatchTouchEventSupper(ev) and bypasses the normal dispatch.
        if (headTouched) {
            return super.dispatchTouchEventSupper(ev);
        }

        return super.dispatchTouchEvent(ev);
    }
}
