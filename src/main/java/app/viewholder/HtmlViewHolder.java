/*
 * Caches a background cover image, a LinearLayout container and a mask view of an html row; the
 * caller binds them through the public fields.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class HtmlViewHolder extends RecyclerView.ViewHolder {

    public U17DraweeView coverImage;
    public LinearLayout container;
    public View mask;

    public HtmlViewHolder(View itemView) {
        super(itemView);
        coverImage = (U17DraweeView) itemView.findViewById(R.id.html_bg_cover);
        container = (LinearLayout) itemView.findViewById(R.id.html_ll_container);
        mask = itemView.findViewById(R.id.html_view_mask);
    }
}
