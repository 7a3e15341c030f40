/*
 * Holds one entry in the main game list: the cover, download count, title, size and description
 * texts, and a SubmitProcessButton used as the download button. All six views are looked up once
 * in the constructor and exposed as public fields.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dd.processbutton.imp.SubmitProcessButton;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class GameRecyclerViewHolder extends RecyclerView.ViewHolder{

    public U17DraweeView cover;
    public TextView downloadCount;
    public TextView title;
    public TextView size;
    public TextView desc;

    public SubmitProcessButton downloadButton;

    /**
     * An id missing from the inflated layout leaves its field null, and a view of another type
     * makes the cast throw ClassCastException.
     */
    public GameRecyclerViewHolder(View view){
        super(view);
        cover = (U17DraweeView) view.findViewById(R.id.main_game_recycler_item_image);
        downloadCount = (TextView) view.findViewById(R.id.main_game_recycler_item_downloadcount);
        title = (TextView) view.findViewById(R.id.main_game_recycler_item_title);
        size = (TextView) view.findViewById(R.id.main_game_recycler_item_size);
        desc = (TextView) view.findViewById(R.id.main_game_recycler_item_desc);
        downloadButton = (SubmitProcessButton) view.findViewById(R.id.main_game_recycler_item_download);
    }
}
