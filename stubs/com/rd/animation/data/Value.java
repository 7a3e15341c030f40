// Stand-in for PageIndicatorView's animation value contract (com.rd.animation.data.Value).
package com.rd.animation.data;

public interface Value {
}
