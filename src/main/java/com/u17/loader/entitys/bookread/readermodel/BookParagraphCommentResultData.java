/*
 * Declares a class with no fields or methods.
 */
package com.u17.loader.entitys.bookread.readermodel;

public class BookParagraphCommentResultData {

}
