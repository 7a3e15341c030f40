// Stand-in for the JuHe ad SDK's touch handling plan (com.talmetec.sdk.view.strategy.TouchEventStrategy), the
// argument of ITouchEventDispatcher.dispatchTouchEvent. The dispatchers here decide without reading it.
package com.talmetec.sdk.view.strategy;

public class TouchEventStrategy {
}
