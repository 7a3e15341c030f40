/*
 * Visitor callback that adds a comic to the favorites once its detail has been fetched, using the
 * app-wide favorite manager; fetch errors are ignored.
 */
package com.u17.phone.receiver;

import com.u17.core.visit.Visitor;
import com.u17.phone.U17Comic;
import com.u17.phone.model.ComicDetail;

/**
 * 下载完成的漫画还未收藏时，取到漫画详情后把它加入收藏
 */
class ComicDiveListener implements Visitor.SimpleVisitorListener<ComicDetail> {

    private final ComicLoadReceiver receiver;

    ComicDiveListener(ComicLoadReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCompelete(Object tag, ComicDetail result) {
        // A null detail adds nothing. The application instance and the flag true are passed
        // straight to the favorite manager's insert-or-update.
        if (result != null) {
            U17Comic.getInstance().getFavoriteManager()
                    .insertOrUpdateFavoriteItem(U17Comic.getInstance(), result, true);
        }
    }

    /**
     * This is deliberately empty, so a failed detail fetch leaves the comic out of the favorites.
     */
    @Override
    public void onError(Object tag, int errorCode, String message) {
    }
}
