/*
 * A FrameLayout that stores only a folded flag, which starts true. It changes no size or layout by
 * itself, so callers read isFolded and set heights themselves.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可以折叠（只显示前两行）和展开的内容容器，只记录折叠状态，高度由使用者设置
 */
public class FoldView extends FrameLayout {

    private boolean folded = true;

    public FoldView(Context context) {
        super(context);
    }

    public FoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }
}
