/*
 * Footer row for subscribe sections with two alternative layouts: one with a single action, and
 * one split into a change area and a more area. Each show method makes one layout visible, hides
 * the other, then attaches the item's click handling. The fragment is kept from construction.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.NewSubscribeFragment;
import com.u17.loader.entitys.SubscribeDividedItem_foot;

public class SubscribeDividedFootHolder extends DividedItemHolder {

    public ViewGroup footOnlyLayout;
    public ViewGroup footBothLayout;
    public ViewGroup changeContainer;
    public ViewGroup moreContainer;

    public SubscribeDividedFootHolder(View view ,Context context,NewSubscribeFragment fragment) {
        super(view ,context);
        subscribeFragment = fragment;
        footOnlyLayout = (ViewGroup) view.findViewById(R.id.layout_divided_foot_only);
        footBothLayout = (ViewGroup) view.findViewById(R.id.layout_divided_foot_both);
        changeContainer = (ViewGroup) view.findViewById(R.id.container_divided_foot_both_change);
        moreContainer = (ViewGroup) view.findViewById(R.id.container_divided_foot_both_more);
    }

    private NewSubscribeFragment subscribeFragment;

    public void showFootOnly(final SubscribeDividedItem_foot footItem) {
        footOnlyLayout.setVisibility(View.VISIBLE);
        // Each visibility change is followed by the matching VdsAgent report, so the analytics SDK
        // sees the same state.
        VdsAgent.onSetViewVisibility(footOnlyLayout, View.VISIBLE);
        footBothLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(footBothLayout, View.GONE);
        // In this mode only the single-action layout gets the item's click handler.
        setClickListener(footOnlyLayout, footItem);
    }

    public void showFootBoth(final SubscribeDividedItem_foot footItem) {
        footOnlyLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(footOnlyLayout, View.GONE);
        footBothLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(footBothLayout, View.VISIBLE);
        // In the split layout, the item's click handler goes on the more area only.
        setClickListener(moreContainer, footItem);
        changeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }

}
