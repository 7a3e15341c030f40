/*
 * A text view that repeats an action while it is held. A press calls OnRepeatListener.onRepeat at
 * once and then every REPEAT_INTERVAL_MS (100 ms) until it returns false, the finger lifts, the
 * gesture is cancelled or stopRepeat is called. The repeats run on a Handler owned by the view,
 * and dispatchTouchEvent keeps the parent from taking over the gesture, so the release still
 * arrives here.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LongClickCountView extends AppCompatTextView implements View.OnTouchListener{

    public static final String TAG = "LongClickCountView";

    public static final int MSG_LONG_CLICK = 1;
    public static final long REPEAT_INTERVAL_MS = 100;

    private Handler handler;
    private OnRepeatListener repeatListener;

    public LongClickCountView(Context context) {
        this(context,null);
    }

    public LongClickCountView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LongClickCountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initHandler();
    }

    public void setListener(OnRepeatListener listener){
        this.repeatListener = listener;
    }

    private void initHandler(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // With no listener set, the repeats continue every 100 ms until the touch ends.
                boolean keepRepeat = true;

                if(repeatListener != null){
                    keepRepeat = repeatListener.onRepeat();
                }

                if(keepRepeat){
                    sendEmptyMessageDelayed(MSG_LONG_CLICK,REPEAT_INTERVAL_MS);
                }else{
                    // A false return stops the loop and drops any other queued message.
                    handler.removeCallbacksAndMessages(null);
                }
            }
        };

        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()){
            // The first onRepeat runs as soon as the handler processes this message, with no
            // initial delay; returning false afterwards lets the view's own touch handling see the
            // press.
            case MotionEvent.ACTION_DOWN:

                if(handler!=null) {
                    handler.sendEmptyMessage(MSG_LONG_CLICK);
                }

                break;

            case MotionEvent.ACTION_UP:
                if (handler != null){
                    handler.removeCallbacksAndMessages(null);
                }

                return true;

            // Cancel removes only the repeat messages, while UP and stopRepeat clear every message
            // and callback.
            case MotionEvent.ACTION_CANCEL:
                if (handler != null){
                    handler.removeMessages(MSG_LONG_CLICK);
                }
        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Asked on every event, so a scrolling parent does not take over the press while the
        // repeat is running.
        getParent().requestDisallowInterceptTouchEvent(true);

        boolean handled = super.dispatchTouchEvent(ev);

        // Keeps the gesture while a repeat is pending, so UP or CANCEL still arrives here.
        return handled || (handler != null && handler.hasMessages(MSG_LONG_CLICK));
    }

    /**
     * 停止长按产生的重复事件
     */
    public void stopRepeat() {
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    public interface OnRepeatListener {
        boolean onRepeat();
    }

}
