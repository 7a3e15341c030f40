package overscroll;

/**
 * 越界位移的回调：state 为 ParallaxController.STATE_*，off 为列表当前的纵向位移（像素，向下为正）
 */
public interface ParallaxListener {

    void onScroll(ParallaxHolder holder, int state, float off);
}
