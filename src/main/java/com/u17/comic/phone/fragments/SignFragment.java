/*
 * Supplies the sign-in page layout to the toolbar HTML fragment.
 */
package com.u17.comic.phone.fragments;

import com.u17.comic.phone.R;

public class SignFragment extends U17ToolBarHtmlFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign;
    }
}
