package com.u17.comic.phone.fragments;

import com.u17.configs.ApiUrls;

public class AboutUsH5Fragment extends U17ToolBarHtmlFragment{

    @Override
    protected String refreshUserData() {
        return "联系我们";
    }

    @Override
    protected String getUrl() {
        // This page always loads the about-us URL.
        return ApiUrls.getAboutUsUrl();
    }
}
