/*
 * Wraps an EmotionViewPager in a fragment that inflates its layout once and returns the same root
 * view on later onCreateView calls. The emotion list must be given through setEmotionList before
 * the first onCreateView, because it is passed to the pager only when the root is inflated.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.custom_ui.EmotionViewPager;
import com.u17.comic.phone.models.EmotionEntity;
import com.u17.commonui.BaseFragment;

import java.util.List;

/**
 * 显示表情的viewpager
 */

public class EmotionFragment extends BaseFragment {

    private View rootView;
    private EmotionViewPager emotionViewPager;

    private List<EmotionEntity> emotionList;

    /**
     * Returns null until onCreateView has run for the first time.
     */
    public EmotionViewPager getEmotionViewPager() {
        return emotionViewPager;
    }

    /**
     * Only stores the list; a pager that already exists is not updated.
     */
    public void setEmotionList(List<EmotionEntity> emotionList) {
        this.emotionList = emotionList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_emotion, container, false);
            emotionViewPager = (EmotionViewPager) rootView.findViewById(R.id.emotion_view_pager);
            emotionViewPager.setEmotionEntityList(emotionList);
        }

        //缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，
        // 要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

}
