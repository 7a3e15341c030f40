package in.srain.cube.views.inner;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.commonui.U17RefreshHead;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 列表内的下拉刷新头：刷新头不在PtrFrameLayout顶部，而是由列表在innerPtrStart处画出，
 * 随下拉的距离露出。The header is measured and laid out with the list, follows the frame's pull
 * position and is drawn over the list items, its bottom edge at innerPtrStart plus the pulled
 * distance.
 */
public class InnerPullToRefreshHelper extends RecyclerView.ItemDecoration implements PtrUIHandler {

    private final U17RefreshHead header;
    private final InnerPtrFrameLayout ptr;
    private final int innerPtrStart;
    private RecyclerView recyclerView;
    private int pulledY;

    public InnerPullToRefreshHelper(U17RefreshHead header, InnerPtrFrameLayout ptr, int innerPtrStart) {
        this.header = header;
        this.ptr = ptr;
        this.innerPtrStart = innerPtrStart;
    }

    /** Draws the header in {@code recyclerView} and lets it hear the frame's pull events. */
    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        header.setRecyclerView(recyclerView);
        recyclerView.addItemDecoration(this);
        ptr.addPtrUIHandler(header);
        ptr.addPtrUIHandler(this);
    }

    /** The header is as wide as the list and U17RefreshHead.headHeight high. */
    public void onMeasure(int widthSpec, int heightSpec) {
        int width = recyclerView.getMeasuredWidth();
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(U17RefreshHead.headHeight, View.MeasureSpec.EXACTLY));
    }

    public void onLayout() {
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (pulledY <= 0) {
            return;
        }
        int height = header.getMeasuredHeight();
        int bottom = innerPtrStart + pulledY;
        c.save();
        c.clipRect(0, innerPtrStart, parent.getWidth(), bottom);
        c.translate(0, bottom - height);
        header.draw(c);
        c.restore();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        pulledY = 0;
        invalidate();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        pulledY = ptrIndicator.getCurrentPosY();
        invalidate();
    }

    private void invalidate() {
        if (recyclerView != null) {
            recyclerView.invalidate();
        }
    }
}
