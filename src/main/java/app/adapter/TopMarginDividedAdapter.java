/*
 * Extends the sectioned feed adapter by giving every row a white background. Bar headers after the
 * first row also get a 23 dp top margin, which separates sections.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import app.ui.divided.CommonDividedHolder;
import app.ui.divided.DividedBarHolder;
import com.u17.utils.DensityUtils;

public class TopMarginDividedAdapter extends CommonDividedAdapter {

    /**
     * 23 dp converted to pixels once, in the constructor.
     */
    private int dividerMargin;

    public TopMarginDividedAdapter(Context context) {
        super(context);
        dividerMargin = DensityUtils.dip2px(context, 23);
    }

    @Override
    public void onBindItem(CommonDividedHolder holder, int position) {
        super.onBindItem(holder, position);
        // Set after super.onBindItem so the white background is applied last.
        holder.itemView.setBackgroundColor(Color.WHITE);
        if (holder instanceof DividedBarHolder) {
            //find the container to set margin
            RelativeLayout viewGroup = (RelativeLayout) ((DividedBarHolder) holder).titleView.getParent();
            // Assumes the bar title's parent is a RelativeLayout inside a RelativeLayout.
            // Otherwise these casts throw a ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewGroup.getLayoutParams();
            // The first row has no gap above it. Every later bar gets the margin, and because both
            // branches assign it, recycled holders are reset.
            if (position == 0) {
                lp.topMargin = 0;
            } else {
                lp.topMargin = dividerMargin;
            }
        }
    }
}
