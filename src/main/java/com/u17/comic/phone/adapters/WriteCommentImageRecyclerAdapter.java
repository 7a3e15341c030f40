/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.u17.comic.phone.adapters;

public class WriteCommentImageRecyclerAdapter {
}
