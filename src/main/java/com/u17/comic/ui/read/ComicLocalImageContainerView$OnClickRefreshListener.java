package com.u17.comic.ui.read;

public interface ComicLocalImageContainerView$OnClickRefreshListener {
    /**
     * The url is the container's current image url at click time.
     */
    public void onClickRefresh(ComicLocalImageContainerView view, String url);
}
