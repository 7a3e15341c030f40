// Stand-in for the Klevin ad SDK's popup base (com.tencent.klevin.ad.widget.BasePopWindow), the super class of the
// tree's AdPopWindow: a PopupWindow over an anchor view, with its content inflated from a layout.
package com.tencent.klevin.ad.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopWindow extends PopupWindow {

    protected final Context mContext;
    protected final View mAnchor;
    protected View root;

    public BasePopWindow(View anchor, boolean focusable, PopupWindow.OnDismissListener dismissListener) {
        super(anchor.getContext());
        mAnchor = anchor;
        mContext = anchor.getContext();
        setFocusable(focusable);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        if (dismissListener != null) {
            setOnDismissListener(dismissListener);
        }
    }

    /** Inflates {@code layoutId} as the window's content; it is then reachable as {@code root}. */
    protected void setLayout(int layoutId) {
        root = LayoutInflater.from(mContext).inflate(layoutId, null);
        setContentView(root);
    }

    /** Shows the window {@code width} x {@code height} pixels large, {@code x}, {@code y} from the top left. */
    protected void showLeft(int width, int height, int x, int y) {
        setWidth(width);
        setHeight(height);
        showAtLocation(mAnchor, Gravity.TOP | Gravity.START, x, y);
    }
}
