/*
 * FileProvider subclass with no overrides, so all behavior comes from the support library.
 */
package com.u17.comic.phone;

import android.support.v4.content.FileProvider;

public class MFileProvider extends FileProvider{
}
