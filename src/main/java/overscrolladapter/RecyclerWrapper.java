/*
 * Adapts a RecyclerView for the overscroll controller: it hands over the view to translate and
 * reports whether the list can still scroll vertically in each direction.
 */
package overscrolladapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 把RecyclerView交给越界拖动控制器(overscroll.ParallaxController):提供被拖动的view,
 * 并判断列表是否已滚到顶部或底部
 */
public class RecyclerWrapper {

    private final RecyclerView recyclerView;

    public RecyclerWrapper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public View getView() {
        return recyclerView;
    }

    /**
     * 列表已在顶部,不能再向下滚动
     */
    public boolean isInAbsoluteStart() {
        // A negative direction asks about scrolling toward the top; false means the list is
        // already at its top.
        return !recyclerView.canScrollVertically(-1);
    }

    /**
     * 列表已在底部,不能再向上滚动
     */
    public boolean isInAbsoluteEnd() {
        return !recyclerView.canScrollVertically(1);
    }
}
