package com.u17.commonui.emojiInput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.utils.DensityUtils;

/**
 * Vertical layout that switches between a content view that fills the free space and a 281 dp
 * emoji panel beneath it. Both views must be given through setContentView and setEmojiView, or
 * show and hide do nothing. Each switch first pins the content to its current pixel height with
 * weight 0, then after a delay restores weight 1 and requests layout. The content view's params
 * must be LinearLayout params, meaning it is a child of this layout.
 */
public class SoftInputLayout extends LinearLayout {
    public final static String PLACEHOLDER_TAG = "666888";
    private int emojiLayoutHeight;
    private View contentView;
    private View emojiView;
    private boolean showingEmojiLayout;
    private EmotionSwitchListener emotionListener;


    public SoftInputLayout(Context context) {
        this(context, null);
    }

    public SoftInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmojiLayoutHeight();
    }

    private void initEmojiLayoutHeight() {
        emojiLayoutHeight = DensityUtils.dpToPx(getContext(), 281);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        this.contentView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this.contentView, VISIBLE);
    }

    public void setEmojiView(View emojiView) {
        this.emojiView = emojiView;
    }


    public void showEmojiLayout() {
        if (contentView == null || emojiView == null) {
            return;
        }
        showingEmojiLayout = true;
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        LayoutParams realParams = (LayoutParams) layoutParams;
        // Freezing the current height keeps the content from resizing while the panel appears.
        realParams.height = contentView.getHeight();
        realParams.weight = 0;
        emojiView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(emojiView, VISIBLE);
        // After 300 ms the content goes back to weight 1 and the panel gets its fixed height; the
        // switch listener fires once and is cleared, so it must be set again for each show.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView
                        .getLayoutParams();
                contentParams.height = 0;
                contentParams.weight = 1;
                if (emotionListener != null) {
                    emotionListener.onSwitched();
                    emotionListener = null;
                }
                LinearLayout.LayoutParams emojiParams = (LinearLayout.LayoutParams) emojiView
                        .getLayoutParams();
                emojiParams.height = emojiLayoutHeight;
                emojiParams.weight = 0;
                requestLayout();
            }
        }, 300);
    }

    public void hideEmojiLayout() {
        if (contentView == null || emojiView == null) {
            return;
        }
        showingEmojiLayout = false;
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        LayoutParams realParams = (LayoutParams) layoutParams;
        realParams.height = contentView.getHeight();
        realParams.weight = 0;
        // After 100 ms the panel is hidden and the content returns to weight 1.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                emojiView.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(emojiView, GONE);
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView
                        .getLayoutParams();
                contentParams.height = 0;
                contentParams.weight = 1;
                requestLayout();
            }
        }, 100);
    }
    /**
     * Reflects the last show or hide call at once, even before the delayed layout has run.
     */
    public boolean getIsShowEmojiLayout() {
        return showingEmojiLayout;
    }
    public void setEmotionListener(EmotionSwitchListener listener) {
        this.emotionListener = listener;
    }

    public interface EmotionSwitchListener {
        void onSwitched();
    }

}
