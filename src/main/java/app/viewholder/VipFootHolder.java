/*
 * Shows a row's footer in one of two layouts: showFootOnly shows the single footer and makes the
 * whole of it clickable, and showFootBoth shows the two-part footer with the click action on its
 * "more" part. Each call hides the other layout, so a recycled row shows only the layout last
 * chosen.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.NewVipFragment;
import com.u17.loader.entitys.VipDividedItem_foot;

public class VipFootHolder extends DividedItemHolder2 {
    public ViewGroup footOnly;
    public ViewGroup footBoth;
    public ViewGroup moreContainer;
    public ViewGroup changeContainer;
    /**
     * Fragment passed in by whoever creates this holder and kept for the holder's lifetime.
     */
    private NewVipFragment fragment;

    public VipFootHolder(View itemView, Context context, NewVipFragment fragment) {
        super(itemView, context);
        this.fragment = fragment;

        footOnly = (ViewGroup)itemView.findViewById(R.id.layout_divided_foot_only);
        footBoth = (ViewGroup)itemView.findViewById(R.id.layout_divided_foot_both);
        changeContainer = (ViewGroup)itemView.findViewById(R.id.container_divided_foot_both_change);
        moreContainer = (ViewGroup)itemView.findViewById(R.id.container_divided_foot_both_more);
    }

    public void showFootOnly(VipDividedItem_foot foot) {
        footOnly.setVisibility(View.VISIBLE);
        footBoth.setVisibility(View.GONE);
        setClickAction(footOnly , foot);
    }
    public void showFootBoth(VipDividedItem_foot foot) {
        footOnly.setVisibility(View.GONE);
        footBoth.setVisibility(View.VISIBLE);
        setClickAction(moreContainer, foot);
        // The change part gets its own listener, separate from the action set on the "more" part.
        changeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
            }
        });
    }


}
