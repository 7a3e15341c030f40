/*
 * Looks up the cover, delete button, name, size and status views of one download manager row. It
 * exposes them only through getters, so callers cannot replace the fields.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ComicInfoTaskViewHolder extends RecyclerView.ViewHolder {
    private U17DraweeView cover;
    private ImageView deleteButton;
    private TextView comicName;
    private TextView status;
    private TextView size;

    /**
     * The fields are private and set only here, so each getter returns the view found at
     * construction, or null if the layout lacks that id.
     */
    public ComicInfoTaskViewHolder(View itemView) {
        super(itemView);
        cover = (U17DraweeView) itemView.findViewById(R.id.iv_item_download_manager_cover);
        deleteButton = (ImageView) itemView.findViewById(R.id.iv_item_download_manager_delete);
        comicName = (TextView) itemView.findViewById(R.id.tv_item_download_manager_comicName);
        size = (TextView) itemView.findViewById(R.id.tv_item_download_manager_size);
        status = (TextView) itemView.findViewById(R.id.tv_item_download_manager_status);
    }

    public U17DraweeView getCover() {
        return cover;
    }

    public ImageView getDeleteButton() {
        return deleteButton;
    }

    public TextView getComicName() {
        return comicName;
    }

    public TextView getStatus() {
        return status;
    }

    public TextView getSize() {
        return size;
    }

}
