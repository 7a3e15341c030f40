/*
 * Shared view lookup for seal-image rows: the constructor resolves the cover, mask, name and count
 * views by id. The Close, Comic and Open subclasses reuse it, so any layout they are inflated with
 * must contain all four ids.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class SealImageBaseViewHolder extends RecyclerView.ViewHolder{
    public U17DraweeView coverView;
    public TextView maskView;
    public TextView nameView;
    public TextView numView;

    public SealImageBaseViewHolder(View itemView) {
        super(itemView);
        coverView = (U17DraweeView) itemView.findViewById(R.id.seal_image_comic_item_cover);
        maskView = (TextView) itemView.findViewById(R.id.seal_image_comic_item_mask);
        nameView = (TextView) itemView.findViewById(R.id.seal_image_comic_item_name);
        numView = (TextView) itemView.findViewById(R.id.seal_image_comic_item_num);
    }
}
