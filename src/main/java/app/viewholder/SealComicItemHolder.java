/*
 * Holds the cover, mask text, name and count views of one comic cell. The three variant subclasses
 * add nothing to it, so every variant relies on the layout providing these same four ids.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class SealComicItemHolder extends RecyclerView.ViewHolder {
    public U17DraweeView cover;
    public TextView mask;
    public TextView name;
    public TextView num;

    public SealComicItemHolder(View itemView) {
        super(itemView);
        cover = (U17DraweeView) itemView.findViewById(R.id.seal_image_comic_item_cover);
        mask = (TextView) itemView.findViewById(R.id.seal_image_comic_item_mask);
        name = (TextView) itemView.findViewById(R.id.seal_image_comic_item_name);
        num = (TextView) itemView.findViewById(R.id.seal_image_comic_item_num);
    }
}
