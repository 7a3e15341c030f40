package overscroll;

import android.view.View;

/**
 * 越界拖动的控制方,回调时交给监听者
 */
public interface ParallaxHolder {

    /**
     * 被拖动的view
     */
    View getView();

    /**
     * 当前状态:ParallaxController.STATE_IDLE/STATE_DRAG_START_SIDE/STATE_DRAG_END_SIDE/STATE_BOUNCE_BACK
     */
    int getState();
}
