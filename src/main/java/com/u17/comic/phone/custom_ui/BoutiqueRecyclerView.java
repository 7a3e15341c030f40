/*
 * Extends the detectable RecyclerView so that, after normal touch handling, one registered
 * listener hears when a gesture ends by the finger lifting or the touch being cancelled. The
 * listener is optional, and a later call to the setter replaces it.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.u17.commonui.recyclerView.DetectableRecyclerView;

/**
 * 手指抬起或取消触摸时通知监听者的RecyclerView
 */

public class BoutiqueRecyclerView extends DetectableRecyclerView {

    private OnMotionActionUpListener motionActionUpListener;

    public BoutiqueRecyclerView(Context context) {
        super(context);
    }

    public BoutiqueRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BoutiqueRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Normal scroll and fling handling runs first and its result is returned unchanged, so the
        // listener only observes gesture ends and never consumes events.
        boolean result = super.onTouchEvent(e);
        switch(e.getActionMasked()){
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(motionActionUpListener != null)
                motionActionUpListener.onMotionActionUp();
                break;
        }
        return result;
    }

    public void setOnMotionActionUpListener(OnMotionActionUpListener listener){
        motionActionUpListener = listener;
    }

    public interface OnMotionActionUpListener{
        void onMotionActionUp();
    }
}
