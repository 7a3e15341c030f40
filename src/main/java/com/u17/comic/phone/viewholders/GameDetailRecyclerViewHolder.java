/*
 * Holds the single cover image of a game detail list item, found once by id in the constructor, so
 * binding only has to load an image into it.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class GameDetailRecyclerViewHolder extends RecyclerView.ViewHolder{

    public U17DraweeView cover;

    public GameDetailRecyclerViewHolder(View view){
        super(view);

        cover = (U17DraweeView) view.findViewById(R.id.gamedetaid_item);
    }
}
