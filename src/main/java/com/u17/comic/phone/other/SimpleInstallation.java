/*
 * Declares an empty public class with no fields or methods.
 */
package com.u17.comic.phone.other;

public class SimpleInstallation {

}
