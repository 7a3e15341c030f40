/*
 * Holds the title, tags, read label, cover and divider line of one Today comic row. It extends
 * RecyclerView.ViewHolder directly, not TodayBaseHolder.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class TodayComicHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView tags;
    public TextView read;
    public U17DraweeView cover;
    public View line;

    public TodayComicHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.today_item_comic_title);
        tags = (TextView) itemView.findViewById(R.id.today_item_comic_tags);
        read = (TextView) itemView.findViewById(R.id.today_item_comic_read);
        cover = (U17DraweeView) itemView.findViewById(R.id.today_item_comic_cover);
        // The divider is a plain View, so it needs no cast.
        line = itemView.findViewById(R.id.today_item_comic_line);
    }
}
