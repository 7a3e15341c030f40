/*
 * A TextView whose marquee is driven from outside: isFocused reports a flag set through setFocused
 * instead of real focus, and focus changes are swallowed. The remaining methods reach private
 * members by reflection on the superclass, reading the mMarquee field and calling startMarquee and
 * canMarquee, so they work only where those members exist under these names.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 * 跑马灯文字，焦点状态由外部设置，通过反射访问TextView的跑马灯
 *
 */
public class MarqueneTextView extends TextView {

    private Layout layout;
    private String tagName = MarqueneTextView.class.getSimpleName();
    /**
     * For a direct MarqueneTextView instance this is TextView, the class searched for the
     * reflected members.
     */
    private Class ownClass = this.getClass();
    private Class superClass = ownClass.getSuperclass();
    private boolean focused = false;

    public MarqueneTextView(Context context) {
        super(context);
    }

    public MarqueneTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MarqueneTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public boolean isFocused() {
        // Any caller of isFocused, including the framework, sees the flag set by setFocused rather
        // than real focus.
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // 忽略焦点变化
    }

    public boolean isMarqueeStopped() {
        boolean rtn = false;
        if (superClass != null) {
            Field editorField = null;
            Object editorObject = null;
            try {
                //反射获取mMarquee成员变量
                editorField = superClass.getDeclaredField("mMarquee");
                if (editorField != null) {
                    editorField.setAccessible(true);
                    editorObject = editorField.get(this);
                    // No marquee object counts as stopped.
                    if (editorObject == null) {
                        rtn = true;
                    }
                    else {
                        //反射mMarquee.isStopped
                        Method isStoppedMethod = null;
                        // isStopped is looked up on the field's declared type and invoked on the
                        // current marquee object, and its Boolean result is unboxed into rtn.
                        Class editorObjectType = editorField.getType();
                        isStoppedMethod = editorObjectType.getDeclaredMethod("isStopped");
                        isStoppedMethod.setAccessible(true);
                        rtn = (Boolean) isStoppedMethod.invoke(editorObject);
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return rtn;
    }

    public void startMarqueeCompat() {
        if (superClass != null) {
            try {
                Method startMarqueeMethod = superClass.getDeclaredMethod("startMarquee");
                startMarqueeMethod.setAccessible(true);
                // invoke throws InvocationTargetException if startMarquee itself throws; that too
                // is only printed.
                startMarqueeMethod.invoke(this);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean canMarqueeCompat() {
        boolean rtn = false;
        if (superClass != null) {
            try {
                Method canMarqueeMethod = superClass.getDeclaredMethod("canMarquee");
                canMarqueeMethod.setAccessible(true);
                // A missing method or failed call leaves the answer false, so callers treat the
                // marquee as unable to run.
                rtn = (Boolean) canMarqueeMethod.invoke(this);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return rtn;
    }
}
