/*
 * Top bar view that inflates its layout into itself and wires both buttons to one replaceable
 * click callback. The button handlers read clickListener at click time, so setting or clearing the
 * callback later takes effect without rewiring, and with none set, clicks do nothing. Setting the
 * right button's text or icon also makes that button visible, and reset hides it again.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.R;

/**
 * 页面顶部栏：左侧返回按钮、居中标题、右侧可选按钮（文字或图标）
 */
public class TopBar extends RelativeLayout {

    /**
     * 顶部栏左右按钮的点击回调
     */
    public interface OnTopBarClickListener {

        void onClickLeftButton();

        void onClickRightButton();
    }

    private TopBarButton leftButton;
    private TopBarButton rightButton;
    private TextView titleView;
    /**
     * Null means button clicks are ignored.
     */
    private OnTopBarClickListener clickListener = null;

    public TopBar(Context context) {
        super(context);
        initViews();
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Both constructors call this, so the child views exist before any setter runs. The
        // setters use these fields without null checks.
        LayoutInflater.from(getContext()).inflate(R.layout.ui_top_bar, this);
        leftButton = (TopBarButton) findViewById(R.id.top_bar_left);
        rightButton = (TopBarButton) findViewById(R.id.top_bar_right);
        titleView = (TextView) findViewById(R.id.top_bar_title);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickLeftButton();
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickRightButton();
                }
            }
        });
    }

    public void setClickListner(OnTopBarClickListener listener) {
        this.clickListener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** 显示右侧按钮并设置文字 */
    public void setRightButtonText(String text) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setButtonText(text);
    }

    /** 显示右侧按钮并设置图标 */
    public void setRightButtonSrc(int resId) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(resId);
    }

    /**
     * 恢复初始状态：清空标题，隐藏右侧按钮，去掉点击回调
     */
    public void reset() {
        titleView.setText("");
        // Only the text is cleared here; an icon set with setRightButtonSrc stays on the now
        // hidden button.
        rightButton.setButtonText("");
        rightButton.setVisibility(View.GONE);
        clickListener = null;
    }
}
