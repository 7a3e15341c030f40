/*
 * Caches the views of comic list rows for both the general and the ranking layout. One holder
 * class serves both, so any field whose id is absent from the inflated layout stays null.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.FontLoader;
import com.u17.commonui.countDownView.CountdownView;
import com.u17.commonui.drawee.U17DraweeView;

public class ComicTypeOfGeneralAndRankingViewHolder extends RecyclerView.ViewHolder {
    //item_comiclist_general
    public U17DraweeView cover;
    public TextView name;
    public TextView tag;
    public TextView author;
    public TextView description;
    public TextView lastLeft;
    public TextView lastCenter;
    public TextView lastRight;
    public CountdownView countdown;

    //item_comiclist_ranking
    public ImageView sortNum;

    public ComicTypeOfGeneralAndRankingViewHolder(View itemView) {
        super(itemView);
        cover = (U17DraweeView) itemView.findViewById(R.id.ivComicCover);
        name = (TextView) itemView.findViewById(R.id.tvComicName);
        tag = (TextView) itemView.findViewById(R.id.tvComicTag);
        author = (TextView) itemView.findViewById(R.id.tvComicAuthor);
        description = (TextView) itemView.findViewById(R.id.tvComicDescription);
        lastLeft = (TextView) itemView.findViewById(R.id.tvComicLastLeft);
        lastCenter = (TextView) itemView.findViewById(R.id.tvComicLastCenter);
        // The numbers font is applied once, when the holder is built, not on every bind; if the
        // layout lacks this id, FontLoader is given a null view.
        FontLoader.getInstance().setTypeface(lastCenter, "numbers.TTF");
        lastRight = (TextView) itemView.findViewById(R.id.tvComicLastRight);
        sortNum = (ImageView) itemView.findViewById(R.id.ivComicSortNum);
    }

}
