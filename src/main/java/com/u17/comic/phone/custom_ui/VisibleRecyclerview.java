/*
 * A RecyclerView that reports changes in its window's visibility to one optional listener. Only
 * VISIBLE reports true, and INVISIBLE or GONE report false.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class VisibleRecyclerview extends RecyclerView {
    
    private VisibilityListener listener;
    
    public VisibleRecyclerview(@NonNull Context context) {
        super(context);
    }
    
    public VisibleRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    public VisibleRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The RecyclerView's own handling runs before the listener is told.
        super.onWindowVisibilityChanged(visibility);
        
        if (visibility == View.VISIBLE) {
            if (listener != null)
                listener.onVisibilityChanged(true);
        } else {
            if (listener != null)
                listener.onVisibilityChanged(false);
        }
    }
    
    /**
     * Only one listener is kept. Setting a new one replaces the old, and null stops the callbacks.
     */
    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }
    
    public interface VisibilityListener {
        
        void onVisibilityChanged(boolean visible);
    }
}
