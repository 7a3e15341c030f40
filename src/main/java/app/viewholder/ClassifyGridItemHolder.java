/*
 * Caches the child views of one classify grid cell, namely its layout, image, label, adjust tag
 * and mask, so binding code can set them without repeated lookups.
 */
package app.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ClassifyGridItemHolder extends ClassifyBaseHolder {
    public RelativeLayout itemLayout;
    public U17DraweeView image;
    public TextView text;
    public TextView adjustTag;
    public View mask;

    public ClassifyGridItemHolder(View itemView) {
        super(itemView);
        // Each lookup uses the type-inferring findViewById, so a layout view of a different type
        // fails here with ClassCastException. A missing id leaves the field null.
        itemLayout = itemView.findViewById(R.id.classify_grid_item_layout);
        image = itemView.findViewById(R.id.classify_grid_item_image);
        text = itemView.findViewById(R.id.classify_grid_item_text);
        adjustTag = itemView.findViewById(R.id.classify_grid_item_adjust_tag);
        mask = itemView.findViewById(R.id.classify_grid_item_mask);
    }
}
