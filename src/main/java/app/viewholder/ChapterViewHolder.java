/*
 * Caches the views of one chapter list row, from the cover image and its overlays to the name,
 * number, time and status labels. Each is looked up once in the constructor and exposed as a
 * public field that an adapter writes to when binding.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ChapterViewHolder extends RecyclerView.ViewHolder {

    public U17DraweeView coverImage;
    /**
     * coverMask is kept as a plain View, so any view type under that id works. The other fields
     * are cast, so a view of a different type under one of their ids makes this constructor throw
     * ClassCastException.
     */
    public View coverMask;
    public ImageView offlineIcon;
    public TextView lockInfoText;
    public TextView tagText;
    public TextView downloadText;
    public TextView nameText;
    public TextView newText;
    public ImageView lastReadIcon;
    public TextView numberText;
    public TextView timeText;
    public TextView readLendText;

    public ChapterViewHolder(View itemView) {
        super(itemView);
        coverImage = (U17DraweeView) itemView.findViewById(R.id.iv_chapter_cover);
        coverMask = itemView.findViewById(R.id.view_chapter_cover_mask);
        offlineIcon = (ImageView) itemView.findViewById(R.id.iv_chapter_offline);
        lockInfoText = (TextView) itemView.findViewById(R.id.tv_chapter_lock_info);
        tagText = (TextView) itemView.findViewById(R.id.tv_chapter_tag);
        downloadText = (TextView) itemView.findViewById(R.id.tv_chapter_download);
        nameText = (TextView) itemView.findViewById(R.id.tv_chapter_name);
        newText = (TextView) itemView.findViewById(R.id.tv_chapter_new);
        lastReadIcon = (ImageView) itemView.findViewById(R.id.iv_chapter_lastRead);
        numberText = (TextView) itemView.findViewById(R.id.tv_chapter_number);
        timeText = (TextView) itemView.findViewById(R.id.tv_chapter_time);
        readLendText = (TextView) itemView.findViewById(R.id.tv_chapter_read_lend);

    }
}
