/*
 * Caches the top image and its container layout for the classify grid's top row, looked up by id
 * once when the holder is built.
 */
package app.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ClassifyGridTopHolder extends ClassifyBaseHolder {
    public U17DraweeView topImage;
    public RelativeLayout topLayout;

    public ClassifyGridTopHolder(View itemView) {
        super(itemView);
        topImage = itemView.findViewById(R.id.classify_grid_item_top_image);
        topLayout = itemView.findViewById(R.id.classify_grid_item_top_layout);
    }
}
