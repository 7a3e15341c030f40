/*
 * Web page fragment for the recommendation screen. It pads its error layout below the status bar
 * and above the bottom tabs, and loads its URL as soon as the view is created.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;

/**
 * Description：新推荐H5
 *
 */
public class NewRecommendHtmlFragment extends U17HtmlFragment {
    @Override
    protected void initErrorLayout(View rootView) {
        super.initErrorLayout(rootView);
        // Top padding is the status bar height plus 45dp; bottom padding is
        // MainActivity.tabWidgetPaddingTop.
        pageStateLayout.setPadding(0,
                DensityUtils.getStatusBarHeight(AppConfig.getAppContext()) + DensityUtils.dp2px(getContext(),45)
                , 0, MainActivity.tabWidgetPaddingTop);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommended_html, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        // With no URL, the content view is shown without loading anything; otherwise the URL goes
        // through buildUrl before loading.
        if (!TextUtils.isEmpty(url)) {
            showSuccessState();
            loadUrl(buildUrl(url));
        } else {
            showContent();
        }
    }
}
