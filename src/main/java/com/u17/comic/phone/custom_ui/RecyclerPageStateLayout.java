/*
 * Page state layout that swaps no child views itself. It reports each state change to a
 * DialogCallback set through setAdapter, then records the state and tells the state change
 * listener. Each show method maps to one callback method: content to onDismiss, empty to onCancel,
 * loading to onConfirm, and any other state to onPageSelected with that value.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.u17.commonui.pageState.PageStateLayout;
import app.dialog3.DialogCallback;

public class RecyclerPageStateLayout extends PageStateLayout{

    protected RecyclerView recyclerView;

    private DialogCallback adapter;



    public RecyclerPageStateLayout(Context initContext) {
        super(initContext);
    }

    public RecyclerPageStateLayout(Context initContext, AttributeSet attributeSet) {
        super(initContext, attributeSet);
    }

    /**
     * Must be called before any show method takes effect; the recycler view is only stored here.
     */
    public void setAdapter(DialogCallback adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public void showContent() {
        // Until setAdapter supplies a callback, this and the other show methods do nothing: the
        // state is not recorded and the listener is not told.
        if (adapter != null) {
            this.adapter.onDismiss();
            curPageState = STATE_CONTENT;
            if (stateChangeListener != null) {
                stateChangeListener.onPageStateChanged(curPageState);
            }
        }
    }

    @Override
    public void showEmpty() {
        if (adapter != null) {
            this.adapter.onCancel();
            curPageState = STATE_EMPTY;
            if (stateChangeListener != null) {
                stateChangeListener.onPageStateChanged(curPageState);
            }
        }
    }

    @Override
    public void showState(int pageState) {
        if (adapter != null) {
            this.adapter.onPageSelected(pageState);
            curPageState = pageState;
            if (stateChangeListener != null) {
                stateChangeListener.onPageStateChanged(curPageState);
            }
        }
    }

    @Override
    public void showLoading() {
        if (adapter != null) {
            this.adapter.onConfirm();
            curPageState = STATE_LOADING;
            if (stateChangeListener != null) {
                stateChangeListener.onPageStateChanged(curPageState);
            }
        }
    }
}
