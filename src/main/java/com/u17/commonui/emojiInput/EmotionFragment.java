/*
 * Hosts an EmotionViewPager in a fragment. The list from setEmotions is passed to the pager only
 * when the root view is first inflated, so setEmotions must be called before the first
 * onCreateView for the pager to show anything.
 */
package com.u17.commonui.emojiInput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.commonui.BaseFragment;
import com.u17.commonui.R;

import java.util.List;

public class EmotionFragment extends BaseFragment {
    private View rootView;
    private EmotionViewPager viewPager;
    private List<EmojiItem> emotions;

    public EmotionViewPager getViewPager() {
        return viewPager;
    }

    public void setEmotions(List<EmojiItem> emotions) {
        this.emotions = emotions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused on later onCreateView calls, keeping the pager
        // and its pages.
        if (rootView == null) {
            rootView = inflater.inflate((R.layout.fragment_emotion), container, false);
            viewPager = (EmotionViewPager) rootView.findViewById(R.id.emotion_view_pager);
            viewPager.setEmotionEntityList(emotions);
        }
        // A reused view may still be attached to the previous container; a view can have only one
        // parent, so it is detached before being returned.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }
}
