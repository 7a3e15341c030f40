/*
 * Declares an empty class with no fields or methods.
 */
package com.u17.phone.read.core.render;

public class RenderPlaceholder {
}
