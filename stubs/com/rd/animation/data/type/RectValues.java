// Stand-in for PageIndicatorView's worm rectangle value (com.rd.animation.data.type.RectValues): the left and right
// edge of the moving rectangle, in px.
package com.rd.animation.data.type;

import com.rd.animation.data.Value;

public class RectValues implements Value {

    private int rectStart;
    private int rectEnd;

    public int getRectStart() {
        return rectStart;
    }

    public void setRectStart(int rectStart) {
        this.rectStart = rectStart;
    }

    public int getRectEnd() {
        return rectEnd;
    }

    public void setRectEnd(int rectEnd) {
        this.rectEnd = rectEnd;
    }
}
