/*
 * Holds the header of a game screen: an outer LinearLayout, the cover, title, type and size texts,
 * and a SubmitProcessButton used for download. Views are looked up once in the constructor, and
 * the creating Context is kept alongside them.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.processbutton.imp.SubmitProcessButton;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class GameHeadRecyclerViewHolder extends RecyclerView.ViewHolder{

    /**
     * Set from the constructor argument and public, so binding code can use the same Context the
     * holder was built with.
     */
    public Context context;
    public LinearLayout layout;
    public U17DraweeView cover;
    public TextView title;
    public TextView type;
    public TextView size;

    public SubmitProcessButton downloadButton;

    public GameHeadRecyclerViewHolder(View viewh, Context context){
        super(viewh);
        this.context = context;
        layout = (LinearLayout) viewh.findViewById(R.id.game_head_ll);
        cover = (U17DraweeView) viewh.findViewById(R.id.game_head_img_item);
        title = (TextView) viewh.findViewById(R.id.game_head_title_item);
        type = (TextView) viewh.findViewById(R.id.game_head_type_item);
        size = (TextView) viewh.findViewById(R.id.game_head_size_item);

        // findViewById returns null when the id is absent from the inflated layout, so each field
        // is non-null only if the layout has that view.
        downloadButton = (SubmitProcessButton) viewh.findViewById(R.id.game_head_download);
    }
}
