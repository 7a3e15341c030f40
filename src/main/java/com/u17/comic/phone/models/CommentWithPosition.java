/*
 * Immutable pairing of a comment item with an int position, both set once in the constructor.
 */
package com.u17.comic.phone.models;

import com.u17.loader.entitys.CommentItemRD;

public class CommentWithPosition {

    private CommentItemRD comment;
    private int position;

    public CommentWithPosition(CommentItemRD comment, int position) {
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
