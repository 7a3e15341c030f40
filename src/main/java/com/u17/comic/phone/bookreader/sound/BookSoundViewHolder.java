/*
 * Holds the name, description and cover views of a book recommendation row, looked up once per
 * inflated row; extending ExpressAdHolder lets the adapter return both kinds of row as that one
 * type.
 */
package com.u17.comic.phone.bookreader.sound;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.ExpressAdHolder;

public class BookSoundViewHolder extends ExpressAdHolder {
    public TextView nameView;
    public TextView infoView;
    public U17DraweeView coverView;

    public BookSoundViewHolder(@NonNull View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_item_name);
        infoView = itemView.findViewById(R.id.tv_item_info);
        coverView = itemView.findViewById(R.id.u17_cover);
    }
}
