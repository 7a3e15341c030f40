package com.u17.comic.phone.fragments;

import com.u17.configs.UrlBuilder;

public class AboutUsH5Fragment extends U17ToolBarHtmlFragment{

    @Override
    protected String getTitle() {
        return "联系我们";
    }

    @Override
    protected String getUrl(String path) {
        // The path argument is ignored; this page always loads the about-us URL.
        return UrlBuilder.getAboutUsUrl();
    }
}
