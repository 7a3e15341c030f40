package com.u17.commonui;

import android.support.v4.view.ViewCompat;
import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新的默认判断：内容已滚到顶部(不能再向上滚动)时才允许下拉，对 RecyclerView 等同样适用
 */
public abstract class U17PtrDefaultHandler extends PtrDefaultHandler {

}
