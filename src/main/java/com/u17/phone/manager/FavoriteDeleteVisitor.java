/*
 * Declares an empty class with no fields or methods.
 */
package com.u17.phone.manager;

public class FavoriteDeleteVisitor {
}
