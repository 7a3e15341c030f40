/*
 * Caches the item layout, cover image and name text of one opus comic entry, looking each up once
 * in the constructor. The layout view is cast to LinearLayout, so the item layout must use that
 * type under ll_recyclerItem.
 */
package app.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class OpusComicViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout itemLayout;
    public U17DraweeView coverImage;
    public TextView nameText;

    public OpusComicViewHolder(@NonNull View itemView) {
        super(itemView);

        itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_recyclerItem);
        coverImage = (U17DraweeView) itemView.findViewById(R.id.ivOpusComicCover);
        nameText = (TextView) itemView.findViewById(R.id.tvOpusComicName);

    }
}
