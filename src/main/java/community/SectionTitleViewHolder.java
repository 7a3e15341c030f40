/*
 * Holds a section title row and exposes its title text view so the adapter can fill it.
 */
package community;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.utils.DensityUtils;
import com.u17.utils.R;

public class SectionTitleViewHolder extends RecyclerView.ViewHolder {

    private int headerHeight;
    public SectionTitleViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        headerHeight = DensityUtils.dpToPx(itemView.getContext(), 30);
    }

    public void setHighlighted(boolean maxZ){
    }


    /**
     * This field is public so the adapter can write the section text straight into it.
     */
    public TextView titleView;
}
