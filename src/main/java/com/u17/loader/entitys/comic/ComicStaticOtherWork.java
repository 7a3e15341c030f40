/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.u17.loader.entitys.comic;

public class ComicStaticOtherWork {
}
