/*
 * Immutable event pairing a CommentItemRD with an integer position, both fixed at construction.
 */
package com.u17.comic.phone.models;

import com.u17.loader.entitys.CommentItemRD;

public class NewCommentEvent {
    private CommentItemRD comment;
    private int position;

    public NewCommentEvent(CommentItemRD comment, int position) {
        this.comment = comment;
        this.position = position;
    }

    public CommentItemRD getComment() {
        return comment;
    }

    public int getPosition() {
        return position;
    }

}
