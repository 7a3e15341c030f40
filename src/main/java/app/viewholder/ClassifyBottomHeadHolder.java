/*
 * Caches the head layout and head image of the classify grid's bottom section, found by id once in
 * the constructor.
 */
package app.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;

public class ClassifyBottomHeadHolder extends ClassifyBaseHolder {
    public RelativeLayout headLayout;
    public ImageView headImage;

    public ClassifyBottomHeadHolder(View itemView) {
        super(itemView);
        // findViewById infers the field's type, so a layout view of another type fails here with
        // ClassCastException.
        headLayout = itemView.findViewById(R.id.classify_grid_bottom_head_layout);
        headImage = itemView.findViewById(R.id.classify_grid_bottom_head_image);
    }
}
