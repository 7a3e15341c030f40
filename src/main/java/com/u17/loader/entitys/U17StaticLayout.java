/*
 * StaticLayout subclass that adds no behaviour; each of its three constructors passes its
 * arguments unchanged to the matching StaticLayout constructor.
 */
package com.u17.loader.entitys;

import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public class U17StaticLayout extends StaticLayout {

    public U17StaticLayout(CharSequence source, TextPaint paint, int width, Alignment align, float spacingmult, float spacingadd, boolean includepad) {
        super(source, paint, width, align, spacingmult, spacingadd, includepad);
    }

    /**
     * bufstart and bufend lay out only that range of source, and outerwidth is the line width.
     */
    public U17StaticLayout(CharSequence source, int bufstart, int bufend, TextPaint paint, int outerwidth, Alignment align, float spacingmult, float spacingadd, boolean includepad) {
        super(source, bufstart, bufend, paint, outerwidth, align, spacingmult, spacingadd, includepad);
    }

    /**
     * Also truncates overflowing text at the given position, measured against ellipsizedWidth.
     */
    public U17StaticLayout(CharSequence source, int bufstart, int bufend, TextPaint paint, int outerwidth, Alignment align, float spacingmult, float spacingadd, boolean includepad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
        super(source, bufstart, bufend, paint, outerwidth, align, spacingmult, spacingadd, includepad, ellipsize, ellipsizedWidth);
    }
}
