package overscroll;

import android.view.View;

/**
 * 正在越界回弹的列表
 */
public interface ParallaxHolder {

    View getView();
}
