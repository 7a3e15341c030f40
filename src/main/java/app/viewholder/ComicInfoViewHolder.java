/*
 * Looks up, once per holder, the views of a comic's basic information block: cover, name, author,
 * description, a tag container, favourite and unfavourite labels, hot and ticket counts, and a
 * ticket module layout. It only keeps references; the caller binds data and clicks through the
 * public fields.
 */
package app.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

/**
 * 漫画基本信息
 */

public class ComicInfoViewHolder extends RecyclerView.ViewHolder{

    public U17DraweeView cover;
    public TextView name;
    public TextView author;
    public TextView description;
    public LinearLayout tagContainer;
    public TextView favourite;
    public TextView unfavourite;
    public TextView hotNum;
    public TextView ticketNum;
    public RelativeLayout tickModule;

    /**
     * Each lookup casts to the type the layout is expected to hold; a view of another type throws
     * ClassCastException here, and an id absent from itemView leaves that field null.
     */
    public ComicInfoViewHolder(@NonNull View itemView) {
        super(itemView);
        cover = (U17DraweeView)itemView.findViewById(R.id.ivComicCover);
        name = (TextView)itemView.findViewById(R.id.tvComicName);
        author = (TextView)itemView.findViewById(R.id.tvComicAuthor);
        description = (TextView)itemView.findViewById(R.id.tvComicDescription);
        tagContainer = (LinearLayout) itemView.findViewById(R.id.llComicTagContainer);
        favourite = (TextView)itemView.findViewById(R.id.tvComicFavourite);
        unfavourite = (TextView)itemView.findViewById(R.id.tvComicUnfavourite);
        hotNum = (TextView)itemView.findViewById(R.id.tv_comic_hotNum);
        ticketNum = (TextView)itemView.findViewById(R.id.tv_comic_ticketNum);
        tickModule = (RelativeLayout) itemView.findViewById(R.id.rl_tick_module);
    }
}
