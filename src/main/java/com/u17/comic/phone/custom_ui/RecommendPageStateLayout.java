/*
 * Page state layout whose error view can come from a custom layout resource, with its retry button
 * wired to the shared error click listener.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.pageState.PageStateLayout;

public class RecommendPageStateLayout extends PageStateLayout {

    public RecommendPageStateLayout(Context initContext) {
        super(initContext);
    }


    public RecommendPageStateLayout(Context initContext, AttributeSet attributeSet) {
        super(initContext, attributeSet);
    }


    @Override
    protected ViewGroup createErrorLayout(int error) {
        if (errorResId > 0)
        {
            if (errorResId == R.layout.layout_page_state_error)
            {
                return super.createErrorLayout(error);
            }
            else
            {
                //自定义页面
                ViewGroup errorView = (ViewGroup) inflater.inflate(errorResId ,this,false);
                View refreshBtn = errorView.findViewById(R.id.btn_no_net);
                if (refreshBtn != null)
                {
                    if (errorClickListener != null)
                    {
                        refreshBtn.setOnClickListener(errorClickListener);
                    }
                }
                return errorView;
            }
        }

        return null;
    }

}
