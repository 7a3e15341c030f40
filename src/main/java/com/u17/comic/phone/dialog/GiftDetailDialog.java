/*
 * Lists gift detail entries in a vertical RecyclerView inside a dialog, or shows an empty-state
 * text when there are none. The list reference is held from construction and only bound when
 * onCreate builds the views. Changes made to that same list object before the first show are
 * therefore picked up. A close icon dismisses the dialog.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.adapter.GiftDetailAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.GiftDetailEntity;

import java.util.List;

public class GiftDetailDialog extends BaseDialog {

    private List<GiftDetailEntity> gifts;

    private RecyclerView giftList;
    private TextView emptyView;

    public GiftDetailDialog(Context context, List<GiftDetailEntity> data) {
        super(context);
        this.gifts = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout();
    }

    private void inflateLayout() {
        // Inflated with no parent and then set as content; the same view is passed on so the close
        // icon can be looked up in it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gift_detail, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        initViews(view);
    }

    private void initViews(View view) {
        giftList = (RecyclerView) findViewById(R.id.rv_gift_detail);
        emptyView = (TextView) findViewById(R.id.tv_empty_data);
        // Only the empty text is toggled; the RecyclerView stays visible and the adapter still
        // receives the list even when it is empty.
        if (CommonUtil.isEmptyList(gifts)){
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
        }
        giftList.setLayoutManager(new LinearLayoutManager(getContext()));
        GiftDetailAdapter detailAdapter = new GiftDetailAdapter(context);
        giftList.setAdapter(detailAdapter);
        detailAdapter.setItems(gifts);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissDialog();
            }
        });
    }
}
