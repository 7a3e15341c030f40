package com.u17.testsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Looks up the views a screen shows. */
public final class Views {

    private Views() {
    }

    /** The first TextView under v (v included) whose text is text, or null. */
    public static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
