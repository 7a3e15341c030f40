/*
 * A two-tab title bar: a left and a right TitleBarButton, with a slider image half the screen wide
 * that slides under the selected tab. Clicks on either button go to one shared TitleBarClick
 * handler. The handler ignores a button that is already selected, calls goToPage to animate the
 * slider and record the selection, then passes the tab index to the optional
 * TitleBarClickListener. curSelectNum and oldSelectNum hold the current and previous index, and
 * only updateSelection writes them.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.u17.comic.Config;
import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;
import android.view.View;

public class TitleBarTwo extends FrameLayout {

    private TitleBarButton leftButton = null;
    private TitleBarButton rightButton = null;
    private ImageView slider = null;
    TitleBarTwo.TitleBarClickListener listener = null;
    /**
     * Selected tab index: 0 means the left button and 1 means the right.
     */
    private int curSelectNum = 0;
    private int oldSelectNum = 0;
    /**
     * Set in initViews to the screen width halved with integer division, so 1080 gives 540. It is
     * used both as the slider width and as the slide distance in goToPage.
     */
    private int halfScreenWidth = 0;

    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * initViews attaches it to both buttons.
     */
    private TitleBarTwo.TitleBarClick clickHandler = new TitleBarTwo.TitleBarClick(this);

    public TitleBarTwo(Context context) {
        super(context);
        initViews();
    }

    public TitleBarTwo(Context context, AttributeSet attr) {
        super(context, attr);
        // initViews has to run first because the attribute loop below writes text into leftButton
        // and rightButton.
        initViews();
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.TitleBar);
        int count = a.getIndexCount();
        int first_ic_s = 0, first_ic_u = 0, second_ic_s = 0, second_ic_u = 0;
        int first_text_id = 0, second_text_id = 0;
        // Each styleable index found in the XML goes to a local: 2 and 1 hold the left button's
        // selected/unselected icons, 5 and 4 the right button's, and 0 and 3 set the button texts
        // directly.
        for (int i = 0; i < count; ++i) {
            int attrId = a.getIndex(i);
            if (attrId == 2) {
                first_ic_s = a.getResourceId(attrId, 0);
            } else if (attrId == 1) {
                first_ic_u = a.getResourceId(attrId, 0);
            } else if (attrId == 0) {
                String text = ContextUtil.getStringFromAttrs(context, a, attrId);
                if (text != null) {
                    leftButton.setText(text);
                }
            } else if (attrId == 5) {
                second_ic_s = a.getResourceId(attrId, 0);
            } else if (attrId == 4) {
                second_ic_u = a.getResourceId(attrId, 0);
            } else if (attrId == 3) {
                String text = ContextUtil.getStringFromAttrs(context, a, attrId);
                if (text != null) {
                    rightButton.setText(text);
                }
            } else if (attrId == 8) {
                second_text_id = a.getResourceId(attrId, 0);
            } else if (attrId == 7) {
                first_text_id = a.getResourceId(attrId, 0);
            }
        }
        // A resource id of 0 means the attribute was absent; a missing icon in either pair aborts
        // construction with IllegalArgumentException.
        if (first_ic_s != 0 && first_ic_u != 0) {
            leftButton.setImageResource(first_ic_s, first_ic_u);
        } else {
            throw new IllegalArgumentException("use title bar in xml must set fitst_ic_s and first_ic_u");
        }

        if (second_ic_s != 0 && second_ic_u != 0) {
            rightButton.setImageResource(second_ic_s, second_ic_u);
        } else {
            throw new IllegalArgumentException("use title bar in xml must set second_ic_s and second_ic_u");
        }
        a.recycle();
        // Selects the left tab again after the attributes are applied, so both indices start at 0.
        updateSelection(0);
    }

    public int getCurSelectNum() {
        return this.curSelectNum;
    }

    public int getOldSelectNum() {
        return this.oldSelectNum;
    }

    /**
     * 移动滑块到指定的位置
     */
    public void goToPage(int num) {
        // A request for the tab already selected returns early, so no animation restarts and
        // oldSelectNum keeps its value.
        if (num == curSelectNum) {
            return;
        }
        Animation animation = null;
        int width = halfScreenWidth;
        // Going from 0 to 1 slides from offset 0 to halfScreenWidth, for example 0 to 540 pixels
        // on a 1080-pixel screen; going from 1 to 0 runs the same slide in reverse.
        switch (num) {
            case 0:
                if (this.curSelectNum == 1) {
                    animation = new TranslateAnimation(width, 0, 0, 0);
                }
                break;
            case 1:
                if (this.curSelectNum == 0) {
                    animation = new TranslateAnimation(0, width, 0, 0);
                }
                break;
        }
        // TranslateAnimation moves only where the slider is drawn, so setFillAfter keeps it at the
        // end position once the 300 ms run ends.
        animation.setFillAfter(true);
        animation.setDuration(300);
        this.slider.startAnimation(animation);
        updateSelection(num);
    }

    private void initViews() {
        LayoutInflater inflater = ContextUtil.getLayoutInflater(this.getContext());
        inflater.inflate(2130903162, this);
        leftButton = (TitleBarButton) findViewById(R.id.left);
        rightButton = (TitleBarButton) findViewById(R.id.right);
        slider = (ImageView) findViewById(R.id.slider);
        leftButton.setOnClickListener(clickHandler);
        rightButton.setOnClickListener(clickHandler);
        updateSelection(0);
        halfScreenWidth = Config.getInstance().getScreenWidth(getContext()) / 2;
        slider.getLayoutParams().width = halfScreenWidth;
    }

    /**
     * Clears both buttons and then selects only the one that matches num. Any other num leaves
     * neither button selected but is still stored in curSelectNum.
     */
    private void updateSelection(int num) {
        leftButton.setSelected(false);
        rightButton.setSelected(false);
        this.oldSelectNum = curSelectNum;
        this.curSelectNum = num;
        switch (num) {
            case 0:
                leftButton.setSelected(true);
                break;
            case 1:
                rightButton.setSelected(true);
                break;
        }
    }

    public void setTitleBarClickListener(TitleBarTwo.TitleBarClickListener listener) {
        this.listener = listener;
    }

    public static class TitleBarClick implements View.OnClickListener {

        final TitleBarTwo titleBar;

        public TitleBarClick(TitleBarTwo titleBar) {
            this.titleBar = titleBar;
        }

        @Override
        public void onClick(View view) {
            if (view.isSelected()) { // selected然后再是现实页面则直接忽略
                return;
            } else {
                // View ids map left to 0, right to 1 and more to 2; any other id gives -1.
                int num = -1;
                if (view.getId() == R.id.left) {
                    num = 0;
                } else if (view.getId() == R.id.right) {
                    num = 1;
                } else if (view.getId() == R.id.more) {
                    num = 2;
                }
                // goToPage runs before the listener, so getCurSelectNum and getOldSelectNum
                // already show the new tab inside the callback.
                titleBar.goToPage(num);
                if (titleBar.listener != null) {
                    titleBar.listener.onClick(num, view);
                }
            }
        }
    }

    /**
     * Receives the tab index and the clicked button after the bar has updated its own selection.
     */
    public interface TitleBarClickListener {
        void onClick(int num, View view);

    }
}
