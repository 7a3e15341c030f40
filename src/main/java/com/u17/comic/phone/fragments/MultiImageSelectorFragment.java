package com.u17.comic.phone.fragments;

import com.u17.commonui.BaseFragment;

/**
 *
 * 多图选择
 *
 */
public class MultiImageSelectorFragment extends BaseFragment {
}
