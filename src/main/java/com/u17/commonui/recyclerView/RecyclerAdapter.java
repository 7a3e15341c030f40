/*
 * Adds no behavior of its own: it only forwards the Context to HeaderFooterAdapter, so subclasses
 * get that base's header, loading and footer handling.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * 分页列表页(U17RecyclerFragment及其子类)所用Adapter的基类：即支持Header/Loading/Footer的HeaderFooterAdapter，
 * 子类实现onCreateItem、getDataViewType、onBindItem.
 *
 * @param <T>  数据的类型.
 * @param <VH> ViewHolder类型.
 */
public abstract class RecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends HeaderFooterAdapter<T, VH> {

    public RecyclerAdapter(Context context) {
        super(context);
    }
}
