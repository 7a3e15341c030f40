/*
 * Holds a comic cover cell. It caches the cover image and name text from the inflated item, so
 * adapters can bind covers without looking the views up again.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ComicCoverHolder extends RecyclerView.ViewHolder {

    public U17DraweeView cover;
    public TextView name;

    public ComicCoverHolder(View itemView) {
        super(itemView);
        cover = (U17DraweeView)itemView.findViewById(R.id.ivComicCover);
        name = (TextView)itemView.findViewById(R.id.tvComicName);
    }
}
