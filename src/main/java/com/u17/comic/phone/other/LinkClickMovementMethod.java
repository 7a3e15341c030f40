/*
 * Movement method that turns touches on a TextView into clicks on the ClickableSpan under the
 * finger. Each touch point is mapped to a character offset in the layout, and the first span found
 * at that offset fires on release. A LinkCanClickTextView is also flagged so it knows the touch
 * was used. getInstance hands out one shared instance that has no per-widget state.
 */
package com.u17.comic.phone.other;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.u17.comic.phone.custom_ui.LinkCanClickTextView;

/**
 * 功能：是否捕捉Click事件的方法类
 */
public class LinkClickMovementMethod extends BaseMovementMethod {
    private static LinkClickMovementMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        // 只处理按下和抬起事件
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Moves from view coordinates to layout coordinates: padding is removed and scroll is
            // added. For example, x=50 with 10 px left padding and a 5 px scroll gives layout
            // x=45.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int off = layout.getOffsetForHorizontal(
                    layout.getLineForVertical(y), x);

            ClickableSpan[] links = buffer.getSpans(off, off,
                    ClickableSpan.class);

            // DOWN is consumed as well when a span is hit, so the view keeps receiving the
            // gesture; the click itself fires only on UP.
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                // 表示点击事件已经被消费
                if(widget instanceof LinkCanClickTextView){
                    ((LinkCanClickTextView)widget).clickConsumed=true;
                }
                return true;
            }
        }
        // Other actions, and touches outside any span, return false so the TextView handles them
        // normally.
        return false;
    }

    /**
     * Created lazily without synchronization; all callers share the one instance.
     */
    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new LinkClickMovementMethod();

        return sInstance;
    }
}
