package overscrolladapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给越界回弹用的 RecyclerView 包装：列表是否已滑到最顶或最底
 */
public class RecyclerWrapper {

    private final RecyclerView recyclerView;

    public RecyclerWrapper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public View getView() {
        return recyclerView;
    }

    public boolean isInAbsoluteStart() {
        return !recyclerView.canScrollVertically(-1);
    }

    public boolean isInAbsoluteEnd() {
        return !recyclerView.canScrollVertically(1);
    }
}
