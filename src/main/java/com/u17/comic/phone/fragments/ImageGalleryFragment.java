/*
 * An empty fragment that adds nothing to BaseFragment.
 */
package com.u17.comic.phone.fragments;

import com.u17.commonui.BaseFragment;

public class ImageGalleryFragment  extends BaseFragment{
}
