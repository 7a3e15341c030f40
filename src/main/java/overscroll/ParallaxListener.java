package overscroll;

/**
 * 越界偏移变化的监听
 */
public interface ParallaxListener {

    /**
     * @param holder 控制方
     * @param state  当前状态,见ParallaxController的STATE_*
     * @param offset 当前偏移(px),向下拖动为正,向上拖动为负,回弹结束时为0
     */
    void onScroll(ParallaxHolder holder, int state, float offset);
}
